package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A type of invoice lines (product, special charge, tax, minimum invoice amount, ...).
 * It has a description in each language besides its own.
 */
public class InvoiceLineType extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private int type;
    private String code;
    private String description;
    private int taxType;

    public InvoiceLineType() {
    }

    public InvoiceLineType(long id) {
        super(id);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }
}
