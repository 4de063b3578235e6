package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A way products are finished (folded, on hanger), known by its code.
 */
public class FinishingMethod extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public FinishingMethod() {
    }

    public FinishingMethod(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
