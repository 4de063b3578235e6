/*
 * Carries one invoice's settlement as a device returns it: the stop's amounts, the check and
 * adjustment reason, the signer's identification and signature, and the adjusted lines. The
 * invoice and route IDs arrive together as one key string that setInv_RouteID splits; the rest are
 * plain fields.
 */
package obvatia.bl.billing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An invoice as a device sends it back: the amounts settled at the stop, the lines adjusted, the check paid with and
 * the signature given.
 */
public class InvoiceHeaderXML implements Serializable {

    /**
     * Fixed so serialized copies stay readable across builds while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private long routeID;
    private double totalPlusAdjustment;
    private double totalMinusAdjustment;
    private double payThisAmount;
    private double cashCollected;
    private String checkNumber;
    private String adjustmentReasonCode;
    private String personIdentification;
    private String signature;
    /**
     * Starts as an empty list rather than null, unlike InvoiceHeader's lines, so a header sent
     * without lines can be read without a null check.
     */
    private ArrayList<InvoiceLineXML> allInvoiceLines = new ArrayList<>();

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public long getRouteID() {
        return routeID;
    }

    /** Sets the invoice and the route control from the key the device sends: <code>invoiceID_routeControlID</code>. */
    public void setInv_RouteID(String key) {
        // For example "120_7" splits to 120 and 7, and "120" alone gives route ID 0; parts after
        // the second are ignored.
        String[] ids = key.split("_");
        // trim lets spaces around each part pass; a part that is not a whole number makes
        // Long.parseLong throw NumberFormatException.
        id = Long.parseLong(ids[0].trim());
        routeID = ids.length > 1 ? Long.parseLong(ids[1].trim()) : 0;
    }

    public double getTotalPlusAdjustment() {
        return totalPlusAdjustment;
    }

    public void setTotalPlusAdjustment(double totalPlusAdjustment) {
        this.totalPlusAdjustment = totalPlusAdjustment;
    }

    public double getTotalMinusAdjustment() {
        return totalMinusAdjustment;
    }

    public void setTotalMinusAdjustment(double totalMinusAdjustment) {
        this.totalMinusAdjustment = totalMinusAdjustment;
    }

    public double getPayThisAmount() {
        return payThisAmount;
    }

    public void setPayThisAmount(double payThisAmount) {
        this.payThisAmount = payThisAmount;
    }

    public double getCashCollected() {
        return cashCollected;
    }

    public void setCashCollected(double cashCollected) {
        this.cashCollected = cashCollected;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public String getAdjustmentReasonCode() {
        return adjustmentReasonCode;
    }

    public void setAdjustmentReasonCode(String adjustmentReasonCode) {
        this.adjustmentReasonCode = adjustmentReasonCode;
    }

    public String getPersonIdentification() {
        return personIdentification;
    }

    public void setPersonIdentification(String personIdentification) {
        this.personIdentification = personIdentification;
    }

    /** The signature (the device's picture of it, as text). */
    public String getSignature() {
        return signature;
    }

    /**
     * Named differently from getSignature, so the property is written as signatureStr but read as
     * signature.
     */
    public void setSignatureStr(String signature) {
        this.signature = signature;
    }

    public ArrayList<InvoiceLineXML> getAllInvoiceLines() {
        return allInvoiceLines;
    }

    public void setAllInvoiceLines(ArrayList<InvoiceLineXML> allInvoiceLines) {
        this.allInvoiceLines = allInvoiceLines;
    }
}
