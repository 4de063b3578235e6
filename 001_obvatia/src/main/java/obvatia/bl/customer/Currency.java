/*
 * A currency with its code, two decimal-place settings and an exchange rate; the values are stored
 * here but not applied.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A currency, known by its code.
 */
public class Currency extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * Two decimal counts are kept, one general and one for invoice amounts, so the two may differ;
     * neither is range checked.
     */
    private int decimals;
    private int invoiceAmountDecimals;
    /**
     * A double, 0 until set; nothing here defines which way it converts.
     */
    private double exchangeRate;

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

    public int getInvoiceAmountDecimals() {
        return invoiceAmountDecimals;
    }

    public void setInvoiceAmountDecimals(int invoiceAmountDecimals) {
        this.invoiceAmountDecimals = invoiceAmountDecimals;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
}
