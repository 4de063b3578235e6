/*
 * A persistent entry of a customer's receivables, with its type, a debit or credit marker, its
 * date, the full amount, the amount still open and a remittance identification. It holds values
 * only; nothing here relates the open amount to the amount or checks the type and the marker.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * A transaction of a customer's accounts receivable: an invoice, a payment or a credit.
 */
public class ARTransaction extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    /**
     * The type as a bare int rather than an ARTransactionType reference; 0 until set.
     */
    private int aRTransactionType;
    /**
     * A free string; nothing here limits what it holds.
     */
    private String debitCredit;
    private Date artransactionDate;
    private double amount;
    /**
     * Set separately from amount; no setter keeps the two in step.
     */
    private double openAmount;
    private String remitIdentification;

    public ARTransaction() {
    }

    public ARTransaction(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getARTransactionType() {
        return aRTransactionType;
    }

    public void setARTransactionType(int aRTransactionType) {
        this.aRTransactionType = aRTransactionType;
    }

    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }

    public Date getArtransactionDate() {
        return artransactionDate;
    }

    public void setArtransactionDate(Date artransactionDate) {
        this.artransactionDate = artransactionDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getOpenAmount() {
        return openAmount;
    }

    public void setOpenAmount(double openAmount) {
        this.openAmount = openAmount;
    }

    public String getRemitIdentification() {
        return remitIdentification;
    }

    public void setRemitIdentification(String remitIdentification) {
        this.remitIdentification = remitIdentification;
    }
}
