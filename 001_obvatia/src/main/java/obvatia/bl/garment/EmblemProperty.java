package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * What an emblem is made with: its fabric, font, colours or placement, known by its code and description.
 */
public class EmblemProperty extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public EmblemProperty() {
    }

    public EmblemProperty(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
