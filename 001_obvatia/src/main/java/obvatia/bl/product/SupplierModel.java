/*
 * Holds a supplier model's code and description, the model an AggSupplierProduct links to. The
 * accessors store and return both fields as given, and both start null.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A model of a supplier's products, known by its code.
 */
public class SupplierModel extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public SupplierModel() {
    }

    public SupplierModel(long id) {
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
