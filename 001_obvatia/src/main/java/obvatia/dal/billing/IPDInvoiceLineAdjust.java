package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineAdjust;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the adjustments of invoice lines ordered on the devices.
 */
public interface IPDInvoiceLineAdjust {

    /**
     * Inserts the adjustment, under a new ID when asked, else under its own: that of the invoice line it adjusts.
     */
    long create(InvoiceLineAdjust po, boolean newID) throws ServerArchipelException;

    void storeInfo(InvoiceLineAdjust po) throws ServerArchipelException;
}
