package obvatia.dto.ws.taxhu;

import java.io.Serializable;

/**
 * The net amount and the VAT of the lines of an invoice that have one tax rate (percent).
 */
public class DTOInvoiceVATSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double taxRate;
    private double netAmount;

    public DTOInvoiceVATSummary(double taxRate) {
        this.taxRate = taxRate;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void addNetAmount(double amount) {
        netAmount += amount;
    }

    public double getVatAmount() {
        return netAmount * taxRate / 100.0;
    }
}
