package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.BankInstitution;

import java.sql.Date;

/**
 * How a customer is billed (one record a customer, under the customer's ID): its payment terms, its own bank and
 * account, the laundry's bank it pays into, its credit limit, how a pay-by customer receives the list of what it pays
 * (1 with the invoices, 2 on its own) and the day its statements are cut off.
 */
public class CustomerBillingInfo extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private PaymentTerms paymentTerms;
    private BankInstitution bankInstitution;
    private String bankAccount;
    private BankInstitution laundryBankInstitution;
    private double creditLimit;
    private int payByCustomerType;
    private Date statementCutOffDate;
    private int printInvoice;
    private boolean attachInvoiceCopies;

    public CustomerBillingInfo() {
    }

    public CustomerBillingInfo(long id) {
        super(id);
    }

    public PaymentTerms getPaymentTerms() {
        return paymentTerms;
    }

    public void setPaymentTerms(PaymentTerms paymentTerms) {
        this.paymentTerms = paymentTerms;
    }

    public BankInstitution getBankInstitution() {
        return bankInstitution;
    }

    public void setBankInstitution(BankInstitution bankInstitution) {
        this.bankInstitution = bankInstitution;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public BankInstitution getLaundryBankInstitution() {
        return laundryBankInstitution;
    }

    public void setLaundryBankInstitution(BankInstitution laundryBankInstitution) {
        this.laundryBankInstitution = laundryBankInstitution;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(double creditLimit) {
        this.creditLimit = creditLimit;
    }

    public int getPayByCustomerType() {
        return payByCustomerType;
    }

    public void setPayByCustomerType(int payByCustomerType) {
        this.payByCustomerType = payByCustomerType;
    }

    public Date getStatementCutOffDate() {
        return statementCutOffDate;
    }

    public void setStatementCutOffDate(Date statementCutOffDate) {
        this.statementCutOffDate = statementCutOffDate;
    }

    public int getPrintInvoice() {
        return printInvoice;
    }

    public void setPrintInvoice(int printInvoice) {
        this.printInvoice = printInvoice;
    }

    public boolean isAttachInvoiceCopies() {
        return attachInvoiceCopies;
    }

    public void setAttachInvoiceCopies(boolean attachInvoiceCopies) {
        this.attachInvoiceCopies = attachInvoiceCopies;
    }
}
