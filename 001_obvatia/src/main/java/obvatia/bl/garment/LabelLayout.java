package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The layout of the code or name labels sewn into garments, known by its code.
 */
public class LabelLayout extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public LabelLayout() {
    }

    public LabelLayout(long id) {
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
