package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * Why a garment is ragged (taken out of circulation for good), known by its code.
 */
public class RagReason extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;

    public RagReason() {
    }

    public RagReason(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
