/*
 * A way of communicating with a customer, kept as a code and a description with plain getters and
 * setters.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The way a customer is communicated with, known by its code.
 */
public class CommunicationMethod extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Both are null until set; the code is not checked for uniqueness or format here.
     */
    private String code;
    private String description;

    public CommunicationMethod() {
    }

    public CommunicationMethod(long id) {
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
