package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;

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
     * Sums the amounts of the invoices of the route control's stops into the route control's totals, on account
     * (charge, collection type 1) and cash on delivery (COD, 2), and stores it.
     */
    void fillRouteControlTotalAmountsFromInvoiceHeader(RouteControl routeControl) throws ServerArchipelException;

    /**
     * Recalculates the invoice's amounts from its lines: the plus and minus adjustments, the pre-billed amount and
     * the amount to pay, as asked, and stores them when asked.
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
}
