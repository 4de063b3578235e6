package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * Terms of payment of customers: the days they have to pay an invoice.
 * It has a description in each language.
 */
public class PaymentTerms extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private int netPaymentDays;

    public PaymentTerms() {
    }

    public PaymentTerms(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getNetPaymentDays() {
        return netPaymentDays;
    }

    public void setNetPaymentDays(int netPaymentDays) {
        this.netPaymentDays = netPaymentDays;
    }
}
