package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of purchase orders.
 */
public interface IPDPurchaseOrderHeader {

    void loadInfo(PurchaseOrderHeader po) throws ServerArchipelException;

    void store(PurchaseOrderHeader po) throws ServerArchipelException;

    /** The number of the next batch of purchase orders exported on the date. */
    int getNextBatchNr(Date exportDate) throws ServerArchipelException;

    /** The IDs of the purchase orders exported in the batch on the date, by number. */
    ArrayList<Long> getExportedPurchaseOrders(int batchNumber, Date exportDate) throws ServerArchipelException;

    /** The number of wearers whose work order lines the purchase order's lines are for. */
    int getNoWearersForPurchaseOrder(long purchaseOrderID) throws ServerArchipelException;

    /** The code the purchase order's supplier knows the laundry's buyer by; <code>null</code> when it has none. */
    String getBuyerCodeForPurchaseOrder(long purchaseOrderID) throws ServerArchipelException;
}
