package obvatia.bl.billing;

import obvatia.bl.IGenericManager;
import obvatia.bl.product.Product;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The server's manager of billing: the soil counts of customers, the payments of their invoices.
 */
public interface IBillingMgr extends IGenericManager {

    /** Saves the soil count with its lines: complete, unless it is kept open. */
    SoilCount processCompleteSoilCount(SoilCount soilCount, boolean keepOpen) throws ServerArchipelException;

    /** The products the customer's soiled linen is counted in: those of its product list, by code. */
    ArrayList<Product> getProductsForSoilCount(long customerID) throws ServerArchipelException;

    /** The invoices the criteria select (by status code and type, customer, client, date...), in the order of the property. */
    ArrayList<InvoiceHeader> getAllClientInvoiceHeaders(SelectionCriteria sc, String orderBy) throws ServerArchipelException;

    /**
     * Adds the number to the soil count line's key pad count (count type 3) or abused count (type 4); a total below 0
     * is refused.
     *
     * @return the line with its new counts
     */
    SoilLine updateSoilCountLine(long soilLineID, int countType, Integer value) throws ServerArchipelException;

    /** Applies the payments (of a bank file) to the invoices of their references, as the caller's user. */
    void processPaymentTransaction(CallbackObject pl, ArrayList<PaymentTransaction> paymentTransactions, String remark) throws ServerArchipelException;

    /** Applies the payments to the open credit of their customers, as the caller's user. */
    void processOpenCredit(CallbackObject pl, ArrayList<PaymentTransaction> paymentTransactions, String remark) throws ServerArchipelException;
}
