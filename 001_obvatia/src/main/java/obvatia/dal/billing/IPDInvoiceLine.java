package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of invoice lines.
 */
public interface IPDInvoiceLine {

    void storeInfo(InvoiceLine po) throws ServerArchipelException;

    long createInfo(InvoiceLine po) throws ServerArchipelException;

    /** The lines the criteria select (on the columns of table INVOICELINE), locked when asked. */
    ArrayList getCollection(SelectionCriteria sc, boolean forUpdate) throws ServerArchipelException;

    /**
     * The lines the criteria select, locked when asked; the other flags ask for details the lines are loaded with
     * anyway (their types, products, sizes, finishing methods, wearers and customer product lists).
     */
    ArrayList getCollection(SelectionCriteria sc, boolean forUpdate, boolean withType, boolean withProduct, boolean withSize,
            boolean withFinishingMethod, boolean withPLPC) throws ServerArchipelException;

    /** The quantity delivered on the invoice line that the soil ticket line counted the soiled linen of. */
    int getDeliveredQtyForSoilTicketLine(long soilTicketLineID) throws ServerArchipelException;

    /** The codes of the special charges levied on the invoice line. */
    ArrayList<String> getSpecChargeCodes(long invoiceLineID) throws ServerArchipelException;

    /** The sum of the amounts of the lines the criteria select: the adjusted amount of an adjusted line. */
    double getSumOfAmountsOrAdjustments(SelectionCriteria sc) throws ServerArchipelException;

    /** The line with the objects it refers to. */
    void load(InvoiceLine po) throws ServerArchipelException;

    /** The lines for the Stralfors export, as the other method, with all of them (charged or not). */
    ArrayList getAllInvoiceLinesForStralforsExport(long invoiceHeaderID, long parentInvoiceHeaderID, boolean layout2, int lineType, Language language,
            boolean loadCostReportLines) throws ServerArchipelException;

    /**
     * The lines of the invoice (or, without it, of the invoices of the consolidated invoice) of the type (a negative
     * type: of all types but that one), only those with an amount when asked; by customer, invoice, type and number
     * (for layout 2 by the invoices' split-up codes first). Each has its type and product with their descriptions in
     * every language (the language's among them) and, when asked, its cost report lines.
     */
    ArrayList getAllInvoiceLinesForStralforsExport(long invoiceHeaderID, long parentInvoiceHeaderID, boolean layout2, int lineType, Language language,
            boolean loadCostReportLines, boolean chargedOnly) throws ServerArchipelException;

    /**
     * The cost report lines of the invoice (or, without it, of the invoices of the consolidated invoice), each with its
     * invoice line (with its invoice and type, its descriptions in every language) and cost centre.
     */
    ArrayList getAllInvoiceLinesForStralforsExportCostReport(long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException;

    long create(InvoiceLine po) throws ServerArchipelException;

    /**
         * What the customer was invoiced for each product (product lines of its invoices): the total amount, with the
         * first and last year and week (<code>yyyyww</code>) it was invoiced in as the line's abused quantity and billing
         * method; by product code.
         */
    ArrayList getLinesToRecordLostCustomer(long customerID) throws ServerArchipelException;
}
