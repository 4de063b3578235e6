package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A product of the management information system that turnover is reported on.
 */
public class MISProduct extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;

    public MISProduct() {
    }

    public MISProduct(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
