package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * An article linen is transported in, known by its code.
 */
public class TransportArticle extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public TransportArticle() {
    }

    public TransportArticle(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
