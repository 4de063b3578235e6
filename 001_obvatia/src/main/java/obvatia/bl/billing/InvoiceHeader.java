package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;

import java.sql.Date;
import java.util.ArrayList;

/**
 * An invoice of a customer, made at a stop of a route, with its lines and the amounts settled on the device.
 */
public class InvoiceHeader extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long invoiceNumber;
    private Date invoiceDate;
    private int invoiceType;
    private Customer customer;
    private Customer debtor;
    private Stop stop;
    private Status status;
    private int originalCollectionType;
    private double preBilledAmount;
    private double totalPlusAdjustment;
    private double totalMinusAdjustment;
    private double payThisAmount;
    private double cashCollected;
    private double totalAmountExclVAT;
    private String checkNumber;
    private ReasonCode adjustmentReason;
    private ArrayList<InvoiceLine> invoiceLines;

    public InvoiceHeader() {
    }

    public InvoiceHeader(long id) {
        super(id);
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Customer getDebtor() {
        return debtor;
    }

    public void setDebtor(Customer debtor) {
        this.debtor = debtor;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getOriginalCollectionType() {
        return originalCollectionType;
    }

    public void setOriginalCollectionType(int originalCollectionType) {
        this.originalCollectionType = originalCollectionType;
    }

    public double getPreBilledAmount() {
        return preBilledAmount;
    }

    public void setPreBilledAmount(double preBilledAmount) {
        this.preBilledAmount = preBilledAmount;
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

    public double getTotalAmountExclVAT() {
        return totalAmountExclVAT;
    }

    public void setTotalAmountExclVAT(double totalAmountExclVAT) {
        this.totalAmountExclVAT = totalAmountExclVAT;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public ReasonCode getAdjustmentReason() {
        return adjustmentReason;
    }

    public void setAdjustmentReason(ReasonCode adjustmentReason) {
        this.adjustmentReason = adjustmentReason;
    }

    public ArrayList<InvoiceLine> getInvoiceLines() {
        return invoiceLines;
    }

    public void setInvoiceLines(ArrayList<InvoiceLine> invoiceLines) {
        this.invoiceLines = invoiceLines;
    }
}
