/*
 * Holds a sales area's code and description as a persistent record; both are plain strings, null
 * until set, with no check here that the code is unique or filled.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An area of the sales persons' customers, known by its code.
 */
public class SalesArea extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public SalesArea() {
    }

    public SalesArea(long id) {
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
