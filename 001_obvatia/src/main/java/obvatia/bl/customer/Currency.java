package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A currency, known by its code.
 */
public class Currency extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private int decimals;

    public Currency() {
    }

    public Currency(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }
}
