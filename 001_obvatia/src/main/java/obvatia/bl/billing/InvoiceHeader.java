/*
 * Holds one invoice as a set of stored fields: who is invoiced and who pays, the stop and route
 * control it was made at, its period and contract dates, payment terms, print and e-mail state,
 * the amounts settled on the device and the lines it bills. Nothing is computed from lines or
 * amounts; a few getters derive the parent invoice, the bill-to customer, the route stop and the
 * start and end weeks. InvoiceFinalization builds one from an ID and loads it. It then sets the
 * number, optionally the date, and the status before updating the amounts.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Client;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;

/**
 * An invoice of a customer, made at a stop of a route, with its lines and the amounts settled on the device.
 */
public class InvoiceHeader extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Zero until a number is given; the finalization query picks only invoices whose stored number
     * is null or 0, then fills this from the invoice number sequence, so a nonzero value goes with
     * an invoice already numbered.
     */
    private long invoiceNumber;
    private Date invoiceDate;
    private int invoiceType;
    /**
     * Customer, debtor and payByCustomer are three separate fields; this class never fills one
     * from another.
     */
    private Customer customer;
    private Customer debtor;
    private Stop stop;
    /**
     * Finalization replaces this with the final status (IN 1) only when the ID lookup for that
     * status returns a positive ID; otherwise the loaded status stays.
     */
    private Status status;
    private int originalCollectionType;
    private double preBilledAmount;
    /**
     * The adjustment totals, pay-this amount, cash collected and check number below share their
     * names with InvoiceHeaderXML, which carries the values a device sends back from the stop.
     */
    private double totalPlusAdjustment;
    private double totalMinusAdjustment;
    private double payThisAmount;
    private double cashCollected;
    private double totalAmountExclVAT;
    private String checkNumber;
    private ReasonCode adjustmentReason;
    /**
     * Has no initializer, so it is null, not empty, until setInvoiceLines is called; code that
     * loops over the lines has to allow for that.
     */
    private ArrayList<InvoiceLine> invoiceLines;
    private BusinessUnit invoiceBusinessUnit;
    private Currency currency;
    private Customer payByCustomer;
    /**
     * -999 stands for no parent invoice and is the value from the start; the boxed parent getter
     * and setter translate it to and from null.
     */
    private long parentInvoiceHeaderID = -999;
    private InvoiceFrequency invoiceFrequency;
    private Date startDate;
    private Date endDate;
    private Date nextPeriodStartDate;
    private Date nextPeriodEndDate;
    private Date contractStartDate;
    private Date contractEndDate;
    private Date printDate;
    private Date externalPrintDate;
    private int paymentTermsType;
    private Date paymentTermsDueDate;
    private String paymentTermsDescription;
    private String formLayoutCode;
    private String splitUpCode;
    private String splitUpDesc;
    private String purchaseOrder;
    private String invoiceComments;
    private String acceptGiroReference;
    private String acceptGiroCodeLine;
    private int realCollectionType;
    private boolean taxable;
    private boolean attachInvoiceCopies;
    private int containResidentialService;
    private String customerMarkingGarment;
    private Address address;
    private Address deliveryAddress;
    private ContactPerson contactPerson;
    private String bankAccount;
    private BankInstitution laundryBankInstitution;
    private String sicCode;
    private Client client;
    /**
     * InvoiceHeaderXML takes its route ID from the second part of the device's key, while here the
     * route control is held as an object.
     */
    private RouteControl routeControl;
    private int emailStatus;
    private double totalAmountInclVAT;
    private double paidAmount;
    private int documentType;

    /**
     * Leaves every field at its default: numbers 0, references null, the parent ID -999 and the
     * line list null.
     */
    public InvoiceHeader() {
    }

    /**
     * Names a stored invoice by ID with all other fields unset; finalization uses this and then
     * loads the rest before changing anything.
     */
    public InvoiceHeader(long id) {
        super(id);
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * Any value is stored; it is the finalization query that passes over invoices already
     * numbered.
     */
    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * Finalization calls this only when asked to set the invoice date, so otherwise the loaded
     * date is kept.
     */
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

    /**
     * The same field is returned by getBillToCustomer, so setting the debtor also changes the
     * bill-to customer.
     */
    public void setDebtor(Customer debtor) {
        this.debtor = debtor;
    }

    public Stop getStop() {
        return stop;
    }

    /**
     * getRouteStop reads through this stop, so a null stop gives a null route stop rather than an
     * error.
     */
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

    /**
     * Returns the list itself, not a copy: adding or removing lines through it changes this
     * invoice.
     */
    public ArrayList<InvoiceLine> getInvoiceLines() {
        return invoiceLines;
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it show here too;
     * null is accepted and stored.
     */
    public void setInvoiceLines(ArrayList<InvoiceLine> invoiceLines) {
        this.invoiceLines = invoiceLines;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public BusinessUnit getInvoiceBusinessUnit() {
        return invoiceBusinessUnit;
    }

    public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
        this.invoiceBusinessUnit = invoiceBusinessUnit;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Customer getPayByCustomer() {
        return payByCustomer;
    }

    public void setPayByCustomer(Customer payByCustomer) {
        this.payByCustomer = payByCustomer;
    }

    /**
     * The raw value, including -999 for no parent; getParentInvoiceHeader gives null instead.
     */
    public long getParentInvoiceHeaderID() {
        return parentInvoiceHeaderID;
    }

    /**
     * Passing -999 here records no parent, the same as passing null to setParentInvoiceHeader.
     */
    public void setParentInvoiceHeaderID(long parentInvoiceHeaderID) {
        this.parentInvoiceHeaderID = parentInvoiceHeaderID;
    }

    /** The parent's ID as its column holds it: an invoice with no parent (-999) has none. */
    public Long getParentInvoiceHeader() {
        // The conditional boxes the long into a Long, so -999 yields null and, for example, 42
        // yields 42; any other negative ID is passed through as it is.
        return parentInvoiceHeaderID == -999 ? null : parentInvoiceHeaderID;
    }

    public void setParentInvoiceHeader(Long parentInvoiceHeader) {
        // Only the non-null branch unboxes the Long, so null never throws here; for example null
        // stores -999 and 42 stores 42, and storing -999 directly later reads back as null.
        parentInvoiceHeaderID = parentInvoiceHeader == null ? -999 : parentInvoiceHeader;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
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

    public Date getNextPeriodStartDate() {
        return nextPeriodStartDate;
    }

    public void setNextPeriodStartDate(Date nextPeriodStartDate) {
        this.nextPeriodStartDate = nextPeriodStartDate;
    }

    public Date getNextPeriodEndDate() {
        return nextPeriodEndDate;
    }

    public void setNextPeriodEndDate(Date nextPeriodEndDate) {
        this.nextPeriodEndDate = nextPeriodEndDate;
    }

    public Date getContractStartDate() {
        return contractStartDate;
    }

    public void setContractStartDate(Date contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    public Date getContractEndDate() {
        return contractEndDate;
    }

    public void setContractEndDate(Date contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public Date getPrintDate() {
        return printDate;
    }

    public void setPrintDate(Date printDate) {
        this.printDate = printDate;
    }

    public Date getExternalPrintDate() {
        return externalPrintDate;
    }

    public void setExternalPrintDate(Date externalPrintDate) {
        this.externalPrintDate = externalPrintDate;
    }

    public int getPaymentTermsType() {
        return paymentTermsType;
    }

    public void setPaymentTermsType(int paymentTermsType) {
        this.paymentTermsType = paymentTermsType;
    }

    public Date getPaymentTermsDueDate() {
        return paymentTermsDueDate;
    }

    public void setPaymentTermsDueDate(Date paymentTermsDueDate) {
        this.paymentTermsDueDate = paymentTermsDueDate;
    }

    public String getPaymentTermsDescription() {
        return paymentTermsDescription;
    }

    public void setPaymentTermsDescription(String paymentTermsDescription) {
        this.paymentTermsDescription = paymentTermsDescription;
    }

    public String getFormLayoutCode() {
        return formLayoutCode;
    }

    public void setFormLayoutCode(String formLayoutCode) {
        this.formLayoutCode = formLayoutCode;
    }

    public String getSplitUpCode() {
        return splitUpCode;
    }

    public void setSplitUpCode(String splitUpCode) {
        this.splitUpCode = splitUpCode;
    }

    public String getSplitUpDesc() {
        return splitUpDesc;
    }

    public void setSplitUpDesc(String splitUpDesc) {
        this.splitUpDesc = splitUpDesc;
    }

    public String getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    public String getInvoiceComments() {
        return invoiceComments;
    }

    public void setInvoiceComments(String invoiceComments) {
        this.invoiceComments = invoiceComments;
    }

    public String getAcceptGiroReference() {
        return acceptGiroReference;
    }

    public void setAcceptGiroReference(String acceptGiroReference) {
        this.acceptGiroReference = acceptGiroReference;
    }

    public String getAcceptGiroCodeLine() {
        return acceptGiroCodeLine;
    }

    public void setAcceptGiroCodeLine(String acceptGiroCodeLine) {
        this.acceptGiroCodeLine = acceptGiroCodeLine;
    }

    public int getRealCollectionType() {
        return realCollectionType;
    }

    public void setRealCollectionType(int realCollectionType) {
        this.realCollectionType = realCollectionType;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public boolean isAttachInvoiceCopies() {
        return attachInvoiceCopies;
    }

    public void setAttachInvoiceCopies(boolean attachInvoiceCopies) {
        this.attachInvoiceCopies = attachInvoiceCopies;
    }

    public int getContainResidentialService() {
        return containResidentialService;
    }

    public void setContainResidentialService(int containResidentialService) {
        this.containResidentialService = containResidentialService;
    }

    public String getCustomerMarkingGarment() {
        return customerMarkingGarment;
    }

    public void setCustomerMarkingGarment(String customerMarkingGarment) {
        this.customerMarkingGarment = customerMarkingGarment;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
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

    /** The standard industrial classification of the invoiced customer's business. */
    public String getSICCode() {
        return sicCode;
    }

    public void setSICCode(String sicCode) {
        this.sicCode = sicCode;
    }

    /** The customer the invoice is billed to: its debtor. */
    public Customer getBillToCustomer() {
        return debtor;
    }

    /** The stop of the route the invoice's stop makes, or <code>null</code> when it has no stop. */
    public RouteStop getRouteStop() {
        // Guarded so an invoice with no stop returns null; a stop whose route stop is null also
        // returns null.
        return stop == null ? null : stop.getRouteStop();
    }

    /** The ISO week the invoiced period starts in. */
    public int getStartWeek() {
        // Worked out anew on each call from the current start date; nothing is cached, so changing
        // startDate changes both this and getStartYear.
        return ABSUtil.getWeekNumber(startDate);
    }

    /** The year of the ISO week the invoiced period starts in. */
    public int getStartYear() {
        // Derived from the same date as getStartWeek and meant to be read with it, since near a
        // year boundary the week's year may differ from the date's calendar year.
        return ABSUtil.getYearNumberOfWeek(startDate);
    }

    /** The ISO week the invoiced period ends in. */
    public int getEndWeek() {
        // Like getStartWeek but from endDate, recomputed on each call.
        return ABSUtil.getWeekNumber(endDate);
    }

    /** The year of the ISO week the invoiced period ends in. */
    public int getEndYear() {
        // Pairs with getEndWeek; read the two together for the same reason as the start pair.
        return ABSUtil.getYearNumberOfWeek(endDate);
    }

    public int getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(int emailStatus) {
        this.emailStatus = emailStatus;
    }

    public double getTotalAmountInclVAT() {
        // Stored as set: this class does not derive it from totalAmountExclVAT or the lines.
        return totalAmountInclVAT;
    }

    public void setTotalAmountInclVAT(double totalAmountInclVAT) {
        this.totalAmountInclVAT = totalAmountInclVAT;
    }

    /**
     * Kept apart from cashCollected and payThisAmount; nothing in this class links them.
     */
    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    /** 1 an invoice, 2 a credit note. */
    public int getDocumentType() {
        return documentType;
    }

    /**
     * Accepts any int; nothing here checks that only 1 or 2 is stored.
     */
    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

}
