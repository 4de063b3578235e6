/*
 * Billing operations behind IBillingMgr, run as a Spring service. Soil counts and invoice headers
 * go straight to their data-access objects; payments and open credits go to a
 * PaymentTransactionProcedures built per call on the current session and handed the generic
 * invoice header data access. Between calls it keeps nothing but the three data-access fields.
 */
package obvatia.bl.billing;

import obvatia.bl.GenericManager;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDGenericInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDSoilCount;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of billing. Its calls run in a transaction that is committed when they return.
 */
@Service
@AbsTransactional(doCommit = true, throwToCaller = ServerArchipelException.class)
public class BillingMgr extends GenericManager implements IBillingMgr {

    /** Status of a soil count kept open. */
    public static final int SOILCOUNT_OPEN = 1;

    /** Status of a complete soil count. */
    public static final int SOILCOUNT_COMPLETE = 2;

    private IPDSoilCount pdSoilCount;

    private IPDInvoiceHeader pdInvoiceHeader;

    private IPDGenericInvoiceHeader pdGenericInvoiceHeader;

    /**
     * Marks the count as open or complete, fills a missing date, then creates it: keepOpen true
     * gives status 1, false gives 2. The same object, changed in place, is returned.
     */
    public SoilCount processCompleteSoilCount(SoilCount soilCount, boolean keepOpen) throws ServerArchipelException {
        soilCount.setStatus(keepOpen ? SOILCOUNT_OPEN : SOILCOUNT_COMPLETE);
        // A given date is kept; a null one becomes the current day from the system clock.
        if (soilCount.getCountDate() == null)
            soilCount.setCountDate(new Date(System.currentTimeMillis()));
        pdSoilCount.create(soilCount);
        return soilCount;
    }

    public ArrayList<Product> getProductsForSoilCount(long customerID) throws ServerArchipelException {
        return pdSoilCount.getProductsToCount(customerID);
    }

    public ArrayList<InvoiceHeader> getAllClientInvoiceHeaders(SelectionCriteria sc, String orderBy) throws ServerArchipelException {
        return pdInvoiceHeader.getAllInvoiceHeaders(sc, orderBy);
    }

    public SoilLine updateSoilCountLine(long soilLineID, int countType, Integer value) throws ServerArchipelException {
        // value is unboxed here, so a null value throws NullPointerException before pdSoilCount is
        // called.
        return pdSoilCount.updateLineCount(soilLineID, countType, value.intValue());
    }

    public void processPaymentTransaction(CallbackObject pl, ArrayList<PaymentTransaction> paymentTransactions, String remark) throws ServerArchipelException {
        // A new procedure object for each call, bound to the current session.
        new PaymentTransactionProcedures(AppServer.getCurrentSession()).processPaymentTransaction(pl, paymentTransactions, remark, pdGenericInvoiceHeader);
    }

    public void processOpenCredit(CallbackObject pl, ArrayList<PaymentTransaction> paymentTransactions, String remark) throws ServerArchipelException {
        new PaymentTransactionProcedures(AppServer.getCurrentSession()).processOpenCredit(pl, paymentTransactions, remark, pdGenericInvoiceHeader);
    }
}
