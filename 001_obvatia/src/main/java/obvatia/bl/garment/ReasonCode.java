package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A reason code (of an adjustment, a garment transaction, a free delivery), known by its code.
 */
public class ReasonCode extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public ReasonCode() {
    }

    public ReasonCode(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
