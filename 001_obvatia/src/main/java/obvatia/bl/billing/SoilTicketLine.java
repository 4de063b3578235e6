/*
 * One counted product on a soil ticket, with the size and finishing method it was counted in. It
 * holds the inventory and the quantities keyed in, soiled automatically, abused and lost. Every
 * field is a plain property, and nothing here adds the quantities up or checks them against the
 * inventory.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a soil ticket: a product counted.
 */
public class SoilTicketLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Back-reference to the owning ticket. Setting it does not add this line to the ticket's list,
     * and setting that list does not set this field, so the caller keeps both in step.
     */
    private SoilTicket soilTicket;
    /**
     * Zero until set; the number is stored as given, with no check that it is unique within the
     * ticket.
     */
    private int invoiceLineNumber;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * These quantities are double and start at 0, unlike the int counts of SoilLine that start at
     * NOT_COUNTED, so here a count never taken reads the same as a count of zero.
     */
    private double inventory;
    private double countKeyPad;
    private double autoSoilQuantity;
    private double countAbused;
    private double countLoss;

    public SoilTicketLine() {
    }

    public SoilTicketLine(long id) {
        super(id);
    }

    public SoilTicket getSoilTicket() {
        return soilTicket;
    }

    public void setSoilTicket(SoilTicket soilTicket) {
        this.soilTicket = soilTicket;
    }

    public int getInvoiceLineNumber() {
        return invoiceLineNumber;
    }

    public void setInvoiceLineNumber(int invoiceLineNumber) {
        this.invoiceLineNumber = invoiceLineNumber;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public double getInventory() {
        return inventory;
    }

    public void setInventory(double inventory) {
        this.inventory = inventory;
    }

    public double getCountKeyPad() {
        return countKeyPad;
    }

    public void setCountKeyPad(double countKeyPad) {
        this.countKeyPad = countKeyPad;
    }

    public double getAutoSoilQuantity() {
        return autoSoilQuantity;
    }

    public void setAutoSoilQuantity(double autoSoilQuantity) {
        this.autoSoilQuantity = autoSoilQuantity;
    }

    public double getCountAbused() {
        return countAbused;
    }

    public void setCountAbused(double countAbused) {
        this.countAbused = countAbused;
    }

    public double getCountLoss() {
        return countLoss;
    }

    public void setCountLoss(double countLoss) {
        this.countLoss = countLoss;
    }
}
