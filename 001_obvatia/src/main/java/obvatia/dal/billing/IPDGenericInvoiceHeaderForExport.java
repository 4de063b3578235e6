package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of invoices for their exports to external systems.
 */
public interface IPDGenericInvoiceHeaderForExport {

    /**
     * The invoices of the business unit with the status that are not exported to SMG yet (no invoice of a
     * consolidated one: that one is), by customer and number, each loaded.
     */
    ArrayList<InvoiceHeader> getCollectionForProcessExportInvoicesSmg(long businessUnitID, long statusID) throws ServerArchipelException;

    /** Records the run of the export to SMG that exported the invoice, today. */
    void updateInvoiceForSmgExport(long invoiceHeaderID, long runNumber) throws ServerArchipelException;

    /**
     * The invoices of the customers of the cluster (with an ID; else of those with numbers in the range), of the date
     * (else of the month of the year), only those not exported yet when asked, by customer and number, each with its
     * lines as the Proteus export reads them and its business unit's stockrooms.
     */
    ArrayList<InvoiceHeader> getInvoicesForProteus(long clusterID, long customerMin, long customerMax, int year, int period, Date invoiceDate,
            boolean onlyNotExported) throws ServerArchipelException;

    /**
     * The invoices (not statements, no invoice of a consolidated one: that one is) of the plant's business units not reported to the Hungarian tax authority yet, by number, each
     * with its lines and invoice address.
     */
    ArrayList<InvoiceHeader> getInvoicesForTaxHuExport(long plantID) throws ServerArchipelException;

    /** Records the transaction of the tax authority's invoice service that took the invoice. */
    void updateInvoiceForTaxHuExport(long invoiceHeaderID, String transactionID) throws ServerArchipelException;
}
