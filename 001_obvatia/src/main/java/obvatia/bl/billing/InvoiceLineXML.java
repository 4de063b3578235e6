/*
 * Carries one invoice line as parsed from a device's reply: the product, size and finishing method
 * as code strings, and the adjustment, order and pick-up figures as plain numbers. It is a
 * serializable value holder with no persistence base and no logic. Each setter stores its argument
 * unchanged and each getter returns it.
 */
package obvatia.bl.billing;

import java.io.Serializable;

/**
 * An invoice line as a device sends it back: the product, the quantities and amount adjusted, the quantity ordered and
 * the quantity picked up (of a straight even exchange: SER 1 or 2).
 */
public class InvoiceLineXML implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A plain long that reads 0 until setID is called; the accessors use the getID/setID spelling.
     */
    private long id;
    private String code;
    private String sizeCode;
    private String finCode;
    /**
     * The billed and delivered quantity adjustments and the adjustment amount are independent; the
     * amount is not derived from either quantity.
     */
    private double adjustmentBilledQty;
    private double adjustmentDeliveredQty;
    private double adjustmentAmount;
    private double overAmount;
    /**
     * The reasons for the adjustment and for the order are kept as separate raw codes; nothing
     * here resolves them.
     */
    private String adjustmentReasonCode;
    private String orderingReasonCode;
    private double orderQty;
    private double pickUpQty;
    /**
     * Starts at 0 until set. setSER stores any int without checking it against the values 1 and 2
     * named above.
     */
    private int ser;

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getFinCode() {
        return finCode;
    }

    public void setFinCode(String finCode) {
        this.finCode = finCode;
    }

    public double getAdjustmentBilledQty() {
        return adjustmentBilledQty;
    }

    public void setAdjustmentBilledQty(double adjustmentBilledQty) {
        this.adjustmentBilledQty = adjustmentBilledQty;
    }

    public double getAdjustmentDeliveredQty() {
        return adjustmentDeliveredQty;
    }

    public void setAdjustmentDeliveredQty(double adjustmentDeliveredQty) {
        this.adjustmentDeliveredQty = adjustmentDeliveredQty;
    }

    public double getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(double adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }

    public double getOverAmount() {
        return overAmount;
    }

    public void setOverAmount(double overAmount) {
        this.overAmount = overAmount;
    }

    public String getAdjustmentReasonCode() {
        return adjustmentReasonCode;
    }

    public void setAdjustmentReasonCode(String adjustmentReasonCode) {
        this.adjustmentReasonCode = adjustmentReasonCode;
    }

    public String getOrderingReasonCode() {
        return orderingReasonCode;
    }

    public void setOrderingReasonCode(String orderingReasonCode) {
        this.orderingReasonCode = orderingReasonCode;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    public double getPickUpQty() {
        return pickUpQty;
    }

    public void setPickUpQty(double pickUpQty) {
        this.pickUpQty = pickUpQty;
    }

    public int getSER() {
        return ser;
    }

    public void setSER(int ser) {
        this.ser = ser;
    }
}
