package obvatia.bl.billing;

/**
 * An invoice line of a special charge, a tax or the minimum invoice amount: a percentage of the invoice or an amount over it.
 */
public class InvoiceLineVarious extends InvoiceLine {

    private static final long serialVersionUID = 1L;

    private double percentage;
    private double overAmount;

    public InvoiceLineVarious() {
    }

    public InvoiceLineVarious(long id) {
        super(id);
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getOverAmount() {
        return overAmount;
    }

    public void setOverAmount(double overAmount) {
        this.overAmount = overAmount;
    }
}
