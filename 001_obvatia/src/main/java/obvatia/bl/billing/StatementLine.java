/*
 * One transaction on a customer's statement of account, linked both to the statement it is printed
 * on and to the invoice it concerns. Plain properties with no checks or derived values.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A line of a statement of account: a transaction of the customer's accounts receivable, its type, date, reference,
 * side (D debit, C credit) and amount, and the invoice it is of.
 */
public class StatementLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The statement this line belongs to. It is held as an InvoiceHeader, the same type as
     * invoiceHeader, so the two fields differ only by role and must not be swapped.
     */
    private InvoiceHeader statementHeader;
    private ARTransactionType transaction;
    private Date transactionDate;
    private String transactionReference;
    /**
     * Kept as free text, and the setter accepts any string, so a value other than D or C, or null,
     * reaches whatever reads it unchanged.
     */
    private String debitCredit;
    /**
     * A double, so sums over many lines can carry rounding error, and nothing here ties its sign
     * to debitCredit.
     */
    private double amount;
    private InvoiceHeader invoiceHeader;

    public StatementLine() {
    }

    public StatementLine(long id) {
        super(id);
    }

    public InvoiceHeader getStatementHeader() {
        return statementHeader;
    }

    public void setStatementHeader(InvoiceHeader statementHeader) {
        this.statementHeader = statementHeader;
    }

    public ARTransactionType getTransaction() {
        return transaction;
    }

    public void setTransaction(ARTransactionType transaction) {
        this.transaction = transaction;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }
}
