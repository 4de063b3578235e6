package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * The layout of a printed form (its type: DN delivery note, CN consignment note, IN invoice, CI consolidated invoice, ST statement), known by its code.
 */
public class FormLayout extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String type;
    private String description;

    public FormLayout() {
    }

    public FormLayout(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
