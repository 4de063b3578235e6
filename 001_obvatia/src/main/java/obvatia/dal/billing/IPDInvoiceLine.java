package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLine;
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
}
