/*
 * Holds a general price list known by its code, with a description. Price rows such as
 * GeneralPriceListPrice and GenericPrice refer to it; the list holds no prices of its own.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A general price list, known by its code.
 */
public class GeneralPriceList extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public GeneralPriceList() {
    }

    public GeneralPriceList(long id) {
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
