package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A reason code (of an adjustment, a garment transaction, a free delivery), known by its code.
 */
public class ReasonCode extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private int invoiceAdjustment;
    private int cancelInvoice;
    private int inventoryTrigger;
    private boolean affectCurrentInvoice;
    private boolean affectNextInvoice;
    private boolean customerUndelivered;
    private boolean garmentReason;
    private boolean linenReason;
    private boolean exportToHandHeld;

    public ReasonCode() {
    }

    public ReasonCode(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getInvoiceAdjustment() {
        return invoiceAdjustment;
    }

    public void setInvoiceAdjustment(int invoiceAdjustment) {
        this.invoiceAdjustment = invoiceAdjustment;
    }

    public int getCancelInvoice() {
        return cancelInvoice;
    }

    public void setCancelInvoice(int cancelInvoice) {
        this.cancelInvoice = cancelInvoice;
    }

    public int getInventoryTrigger() {
        return inventoryTrigger;
    }

    public void setInventoryTrigger(int inventoryTrigger) {
        this.inventoryTrigger = inventoryTrigger;
    }

    public boolean isAffectCurrentInvoice() {
        return affectCurrentInvoice;
    }

    public void setAffectCurrentInvoice(boolean affectCurrentInvoice) {
        this.affectCurrentInvoice = affectCurrentInvoice;
    }

    public boolean isAffectNextInvoice() {
        return affectNextInvoice;
    }

    public void setAffectNextInvoice(boolean affectNextInvoice) {
        this.affectNextInvoice = affectNextInvoice;
    }

    public boolean isCustomerUndelivered() {
        return customerUndelivered;
    }

    public void setCustomerUndelivered(boolean customerUndelivered) {
        this.customerUndelivered = customerUndelivered;
    }

    public boolean isGarmentReason() {
        return garmentReason;
    }

    public void setGarmentReason(boolean garmentReason) {
        this.garmentReason = garmentReason;
    }

    public boolean isLinenReason() {
        return linenReason;
    }

    public void setLinenReason(boolean linenReason) {
        this.linenReason = linenReason;
    }

    public boolean isExportToHandHeld() {
        return exportToHandHeld;
    }

    public void setExportToHandHeld(boolean exportToHandHeld) {
        this.exportToHandHeld = exportToHandHeld;
    }
}
