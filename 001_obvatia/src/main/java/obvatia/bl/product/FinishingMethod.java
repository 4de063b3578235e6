package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A way products are finished (folded, on hanger), known by its code.
 */
public class FinishingMethod extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private String sortAddress;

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

    /** The address of the sorting the finishing method's garments go to. */
    public String getSortAddress() {
        return sortAddress;
    }

    public void setSortAddress(String sortAddress) {
        this.sortAddress = sortAddress;
    }
}
