package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * An appendix that can be printed with invoices, of a type (1 and 2 cost reports, 4 garment charges, 12 and 23
 * delivery notes, 18 accept-giro form), known by its code.
 */
public class InvoiceAppendix extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private int invoiceAppendixType;

    public InvoiceAppendix() {
    }

    public InvoiceAppendix(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getInvoiceAppendixType() {
        return invoiceAppendixType;
    }

    public void setInvoiceAppendixType(int invoiceAppendixType) {
        this.invoiceAppendixType = invoiceAppendixType;
    }
}
