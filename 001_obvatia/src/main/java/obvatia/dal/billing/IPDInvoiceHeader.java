package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.dto.billing.DTOInvoiceHeaderForExportStralfors;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of invoices.
 */
public interface IPDInvoiceHeader {

    /** The invoice with its customer, stop, status and adjustment reason. */
    void loadInfo(InvoiceHeader po) throws ServerArchipelException;

    /** The lines of the invoice, by line number. */
    void loadDetails(InvoiceHeader po) throws ServerArchipelException;

    void storeInfo(InvoiceHeader po) throws ServerArchipelException;

    /** The invoices of the stop that do not have the (cancelled) status, each loaded. */
    ArrayList<InvoiceHeader> getInvoicesForStop(Stop stop, long excludedStatusID) throws ServerArchipelException;

    /** The invoices (not credit notes) of the stop to be settled on the device: those without the (cancelled) status. */
    ArrayList<InvoiceHeader> getInvoicesForPDAStop(Stop stop, long excludedStatusID) throws ServerArchipelException;

    /** The codes of the special charges levied on the lines of the invoice. */
    ArrayList<String> getSpecChargeCodes(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * Sums the amounts of the invoices of the route control's stops into the route control's totals, cash on
     * delivery (COD, original collection type 1) and on account (charge, any other), and stores it.
     */
    void fillRouteControlTotalAmountsFromInvoiceHeader(RouteControl routeControl) throws ServerArchipelException;

    /**
     * Recalculates the invoice's amounts from its extended lines, as asked: the plus and minus adjustments (of the
     * lines adjusted for a reason), the pre-billed amount (their amounts) and the amount to pay (their adjusted
     * amounts, or amounts when not adjusted); and stores them when asked.
     */
    void updateInvoiceHeaderAmounts(InvoiceHeader po, boolean adjustments, boolean preBilled, boolean payThisAmount, boolean store) throws ServerArchipelException;

    void updateInvoiceCheckNumber(long invoiceHeaderID, String checkNumber) throws ServerArchipelException;

    /** Keeps the signature given for the invoice by the person. */
    void createInvoiceSignature(long invoiceHeaderID, String personIdentification, String signature) throws ServerArchipelException;

    /**
     * The invoice as the database exports it for the device: the invoice and its lines with the special charges of
     * the invoice that each carries, the prices with the decimals given, and the minimum invoice amount.
     */
    String getExportInvoiceForPDA(long invoiceHeaderID, ArrayList specialCharges, int decimals, double minimumInvoiceAmount) throws ServerArchipelException;

    /** The invoice with its lines. */
    void load(InvoiceHeader po) throws ServerArchipelException;

    /**
     * The invoice's information of its customers: its debtor's invoice address, its customer's visit address and first
     * contact person, and its debtor's bank account, laundry bank and description of the payment terms.
     */
    void getInvoiceExtraInfo(InvoiceHeader ih) throws ServerArchipelException;

    /** Keeps the invoice's accept-giro reference and OCR line; with the Stralfors print the invoice is exported again. */
    void fillInvoiceExtraInfoForAcceptGiro(InvoiceHeader ih, boolean externalPrintStralfors) throws ServerArchipelException;

    /** The invoice with the number (its ID only), or <code>null</code> when there is none. */
    InvoiceHeader getInvoiceHeaderByNumber(long invoiceNumber) throws ServerArchipelException;

    /** The document of the type (1 invoice, 2 statement) with the number (its ID only), or <code>null</code>. */
    InvoiceHeader getDocumentHeaderByNumber(long number, int documentType) throws ServerArchipelException;

    /**
     * The invoices to export to Stralfors (not exported yet; of the invoice job when it has an ID; no invoice of a
     * consolidated one: that one is) by plant, pay-by customer, debtor and number; rows from the first to the last
     * when given.
     */
    ArrayList<DTOInvoiceHeaderForExportStralfors> getInvoicesForStralforsExportDTO(int firstRow, int lastRow, long invoiceJobSchedulerID)
            throws ServerArchipelException;

    /** The invoice of the export's row, loaded with its extra information. */
    InvoiceHeader fromDTOToInvoiceHeader(DTOInvoiceHeaderForExportStralfors dto) throws ServerArchipelException;

    /** The invoice, loaded with its extra information, or <code>null</code> when it has no number. */
    InvoiceHeader getInvoiceInfoForStralforsExport(long invoiceHeaderID) throws ServerArchipelException;

    /** The invoices of the consolidated invoice for its front page, by customer and number, each loaded. */
    ArrayList<InvoiceHeader> getChildFrontPageInfoForStralforsExport(long parentInvoiceHeaderID, Language language) throws ServerArchipelException;

    /** The invoices of the consolidated invoice, by customer and number, each loaded. */
    ArrayList<InvoiceHeader> getAllChildsForPayByDeatilStralforsExport(long parentInvoiceHeaderID) throws ServerArchipelException;

    /** Records the invoice (and those of a consolidated one) exported to Stralfors, and printed externally, on the dates. */
    void updateInvoiceForStralfors(long invoiceHeaderID, long parentInvoiceHeaderID, Date exportDate, Date externalPrintDate) throws ServerArchipelException;

    /** Whether the customer's invoices are printed with an appendix of the type. */
    boolean isInvoiceAppendixDefinedForCustomer(long customerID, int invoiceAppendixType) throws ServerArchipelException;

    /** The general remark of the invoices of the invoice's plant; empty when it has none. */
    String getGeneralInvoiceRemark(long invoiceHeaderID) throws ServerArchipelException;

    /** The number of invoices in advance (of frequency number 0) of the consolidated invoice. */
    int hasChildInvoiceInAdvance(long parentInvoiceHeaderID) throws ServerArchipelException;

    ArrayList<InvoiceAppendix> getAppendixesToPrintForInvoiceWithSC(long invoiceHeaderID, SelectionCriteria sc, boolean ofCustomer, boolean ofDebtor,
            boolean ofPayByCustomer) throws ServerArchipelException;

    /** The next value of the database sequence. */
    long getSequenceNextVal(String sequenceName) throws ServerArchipelException;

    /**
     * The balance (debits less credits) of the lines of the statement with the number dated from the days before the
     * statement's date (not included) to the other days before it.
     */
    double getOldTransactionsAmountByDays(long statementNumber, int fromDays, int toDays) throws ServerArchipelException;

    /** The balance of the delivery customer's (else the bill-to customer's) AR transactions before the date. */
    double getPreviousBalanceForStatement(Date statementDate, Customer billToCustomer, Customer deliveryCustomer) throws ServerArchipelException;

    /** The number of the first route that stopped at the customer on the date, or -1. */
    int getFirstRouteNumberForDateAndCustomer(long customerID, Date date) throws ServerArchipelException;

    /**
     * The invoices the criteria select (see <code>getSQLWhere</code>), in the order of the property, each with its
     * customer, status, client and route control.
     */
    ArrayList<InvoiceHeader> getAllInvoiceHeaders(SelectionCriteria sc, String orderBy) throws ServerArchipelException;
    long create(InvoiceHeader po) throws ServerArchipelException;
}
