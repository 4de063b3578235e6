package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;

import java.sql.Date;

/**
 * An adjustment of the quantity of an invoice line ordered on the device, for a period; it has the ID of its line.
 */
public class InvoiceLineAdjust extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private double quantity;
    private ReasonCode reasonCode;
    private Date startDate;
    private Date endDate;

    public InvoiceLineAdjust() {
    }

    public InvoiceLineAdjust(long id) {
        super(id);
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
