/*
 * Keeps a customer's billing settings as plain fields behind getters and setters, with no checks
 * and no links between fields. Numbers start at 0, booleans at false and references at null until
 * set. When a CUSTOMER web-service request is applied, CustomerWebSrv treats this class as a part
 * and merges it field by field into the stored customer's record, creating one if the customer has
 * none. Its boolean fields are skipped in that merge and change only through the request's yes/no
 * flags.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FormLayout;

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
    /**
     * In a web-service merge, a billing part's numbers are copied unless they equal -999, and a
     * part's own numbers are not preset to -999. So a credit limit left at its default 0 in the
     * request's part overwrites the stored one.
     */
    private double creditLimit;
    /**
     * Stored as a plain int; the setter keeps any value, so codes other than 1 and 2 are saved as
     * given.
     */
    private int payByCustomerType;
    /**
     * A java.sql.Date, holding a day without a time of day; a merge never clears it, because null
     * values from the request are skipped.
     */
    private Date statementCutOffDate;
    private int printInvoice;
    /**
     * Primitive boolean, so a merge cannot tell false from absent. It changes only through the
     * flag customerBillingInfo.attachInvoiceCopies, and only when the customer has billing info
     * once the values are copied.
     */
    private boolean attachInvoiceCopies;

    /**
     * The public no-argument constructor is needed: CustomerWebSrv creates a missing billing part
     * through getConstructor().newInstance().
     */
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

    // what the CUSTOMER web-service function adds, modifies and retrieves
    private FormLayout consolidatedInvoiceLayout;
    private int sendInvoiceBy;
    /**
     * A whole Customer, not one of the merged parts, so a merge replaces the stored reference with
     * the request's object instead of merging into it.
     */
    private Customer payByCustomer;
    private double creditSqueezePerc;
    /**
     * Copied in a merge whenever the request's part holds a non-null value; no format check is
     * done here.
     */
    private String ibanno;
    private int delinquentMarkAfter;
    /**
     * Like payByCustomer, replaced as a whole reference in a merge; a null from the request leaves
     * the stored employee.
     */
    private Employee collectionResponsible;
    private int financeChargePutOn;
    private int financeChargeDays;
    private int statementCopies;
    private int sendStatement;
    private FormLayout statementLayout;
    private InvoiceFrequency statementFrequency;
    /**
     * These three booleans, like attachInvoiceCopies, are reached in a merge only through their
     * customerBillingInfo flags.
     */
    private boolean consolidatedInvoice;
    private boolean consolidatedReportInv;
    private boolean statementPerCustomer;

    public FormLayout getConsolidatedInvoiceLayout() {
        return consolidatedInvoiceLayout;
    }

    public void setConsolidatedInvoiceLayout(FormLayout consolidatedInvoiceLayout) {
        this.consolidatedInvoiceLayout = consolidatedInvoiceLayout;
    }

    public int getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }

    public Customer getPayByCustomer() {
        return payByCustomer;
    }

    public void setPayByCustomer(Customer payByCustomer) {
        this.payByCustomer = payByCustomer;
    }

    public double getCreditSqueezePerc() {
        return creditSqueezePerc;
    }

    public void setCreditSqueezePerc(double creditSqueezePerc) {
        this.creditSqueezePerc = creditSqueezePerc;
    }

    public String getIbanno() {
        return ibanno;
    }

    public void setIbanno(String ibanno) {
        this.ibanno = ibanno;
    }

    public int getDelinquentMarkAfter() {
        return delinquentMarkAfter;
    }

    public void setDelinquentMarkAfter(int delinquentMarkAfter) {
        this.delinquentMarkAfter = delinquentMarkAfter;
    }

    public Employee getCollectionResponsible() {
        return collectionResponsible;
    }

    public void setCollectionResponsible(Employee collectionResponsible) {
        this.collectionResponsible = collectionResponsible;
    }

    public int getFinanceChargePutOn() {
        return financeChargePutOn;
    }

    public void setFinanceChargePutOn(int financeChargePutOn) {
        this.financeChargePutOn = financeChargePutOn;
    }

    public int getFinanceChargeDays() {
        return financeChargeDays;
    }

    public void setFinanceChargeDays(int financeChargeDays) {
        this.financeChargeDays = financeChargeDays;
    }

    public int getStatementCopies() {
        return statementCopies;
    }

    public void setStatementCopies(int statementCopies) {
        this.statementCopies = statementCopies;
    }

    public int getSendStatement() {
        return sendStatement;
    }

    public void setSendStatement(int sendStatement) {
        this.sendStatement = sendStatement;
    }

    public FormLayout getStatementLayout() {
        return statementLayout;
    }

    public void setStatementLayout(FormLayout statementLayout) {
        this.statementLayout = statementLayout;
    }

    public InvoiceFrequency getStatementFrequency() {
        return statementFrequency;
    }

    public void setStatementFrequency(InvoiceFrequency statementFrequency) {
        this.statementFrequency = statementFrequency;
    }

    public boolean isConsolidatedInvoice() {
        return consolidatedInvoice;
    }

    public void setConsolidatedInvoice(boolean consolidatedInvoice) {
        this.consolidatedInvoice = consolidatedInvoice;
    }

    public boolean isConsolidatedReportInv() {
        return consolidatedReportInv;
    }

    public void setConsolidatedReportInv(boolean consolidatedReportInv) {
        this.consolidatedReportInv = consolidatedReportInv;
    }

    public boolean isStatementPerCustomer() {
        return statementPerCustomer;
    }

    public void setStatementPerCustomer(boolean statementPerCustomer) {
        this.statementPerCustomer = statementPerCustomer;
    }
}
