package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A type of the transactions of the accounts receivable (1 invoice, 4 discount, 5 payment, ...), known by its code and
 * its number. It has a description in each language.
 */
public class ARTransactionType extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private int typeNumber;

    public ARTransactionType() {
    }

    public ARTransactionType(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }
}
