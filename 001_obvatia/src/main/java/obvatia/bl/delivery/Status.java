package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/**
 * A status of a type of object (such as PN, packing notes, or IN, invoices), known by its code.
 */
public class Status extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public Status() {
    }

    public Status(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
