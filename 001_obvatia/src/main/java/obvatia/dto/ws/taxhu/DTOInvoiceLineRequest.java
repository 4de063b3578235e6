package obvatia.dto.ws.taxhu;

import java.io.Serializable;

import obvatia.bl.billing.InvoiceLine;

/**
 * A line of an invoice as it is reported to the Hungarian tax authority: its number (and the number of the line it
 * modifies on the invoice it corrects, else 0), description, billed quantity, price, amount and tax rate (percent).
 */
public class DTOInvoiceLineRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int lineNumber;
    private final int originalLineNumber;
    private final String description;
    private final double billedQty;
    private final double price;
    private final double amount;
    private final double taxRate;

    public DTOInvoiceLineRequest(InvoiceLine line, boolean modifiesOriginal) {
        lineNumber = line.getLineNumber();
        originalLineNumber = modifiesOriginal ? line.getLineNumber() : 0;
        description = line.getDescription();
        billedQty = line.getBilledQty();
        price = line.getPrice();
        amount = line.getAmount();
        taxRate = line.getTaxGroup() != null ? line.getTaxGroup().getTaxRate() : 0;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getOriginalLineNumber() {
        return originalLineNumber;
    }

    public String getDescription() {
        return description;
    }

    public double getBilledQty() {
        return billedQty;
    }

    public double getPrice() {
        return price;
    }

    public double getAmount() {
        return amount;
    }

    /** The unit the quantity is counted in: invoice lines carry none, so the quantity's own (<code>null</code>). */
    public String getRegistrationUnit() {
        return null;
    }

    public double getTaxRate() {
        return taxRate;
    }
}
