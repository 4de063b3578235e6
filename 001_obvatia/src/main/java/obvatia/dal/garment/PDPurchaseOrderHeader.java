/*
 * Maps purchase order headers to table PURCHASEORDERHEADER and numbers new orders on insert. It
 * supports exports, which are grouped by export date and a batch number within that date. Further
 * queries count the wearers behind an order and fetch its supplier's buyer code.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PurchaseOrderHeader</code> persistent object class.
 */
@Repository
public final class PDPurchaseOrderHeader extends TablePersistenceDelegate<PurchaseOrderHeader> implements IPDPurchaseOrderHeader {

    public PDPurchaseOrderHeader() {
        super("PURCHASEORDERHEADER",
                "PURCHASEORDERNUMBER", "purchaseOrderNumber",
                "BUSINESSUNIT_ID", "businessUnit",
                "CREATIONBUSINESSUNIT_ID", "creationBusinessUnit",
                "PURCHASEORDERPRIORITY_ID", "orderPriority",
                "EXECUTEDBY", "executedBy",
                "SPLITCUSTOMER_LINK_ID", "splitCustomerLink",
                "REQUESTEDDATE", "requestedDate",
                "REASONCODE_ID", "reasonCode",
                "ALLOWPHASEDDELIVERY", "allowPhasedDelivery",
                "SUPPLIER_ID", "supplier",
                "STATUS_ID", "status",
                "SHIPMENTTYPE_ID", "shipmentType",
                "ORDERTYPE", "ordertype",
                "ORDERDATE", "orderDate",
                "EXPORTBATCHNUMBER", "exportBatchnumber",
                "EXPORTDATE", "exportDate",
                "EXPORTUSER_ID", "exportUser_id");
    }

    /** Inserts the purchase order; one without a number gets the next of sequence <code>PURCHASEORDERNUMBER_SEQ</code>. */
    @Override
    public long create(PreparedStatement stmt, PurchaseOrderHeader po, long sysUserID) throws Exception {
        // A number of 0 means unset; the next value is taken on the current transaction's
        // connection before the base insert writes the row.
        if (po.getPurchaseOrderNumber() == 0)
            po.setPurchaseOrderNumber(getTableNextID(Transaction.getConnection(), "PURCHASEORDERNUMBER"));
        return super.create(stmt, po, sysUserID);
    }

    @Override
    public int getNextBatchNr(Date exportDate) throws ServerArchipelException {
        // Batch numbers restart per export date. For a date's first batch, nvl turns the empty max
        // into 0, giving 1; with batches 1 and 2 already on that date, the result is 3.
        return ((Number) queryRows("select nvl(max(EXPORTBATCHNUMBER), 0) + 1 from PURCHASEORDERHEADER where EXPORTDATE = ?", exportDate).get(0)[0]).intValue();
    }

    @Override
    public ArrayList<Long> getExportedPurchaseOrders(int batchNumber, Date exportDate) throws ServerArchipelException {
        ArrayList<Long> ids = new ArrayList<>();
        // Loads whole headers only to collect their IDs, in purchase order number order; an
        // unknown batch gives an empty list.
        for (PurchaseOrderHeader po : loadWhere("EXPORTBATCHNUMBER = ? and EXPORTDATE = ? order by PURCHASEORDERNUMBER", batchNumber, exportDate))
            ids.add(po.getID());
        return ids;
    }

    @Override
    public int getNoWearersForPurchaseOrder(long purchaseOrderID) throws ServerArchipelException {
        // Follows each purchase order line to its work order line and work order, counting each
        // wearer employment once; lines without a work order line drop out of the inner joins.
        return count("select count(distinct W.WEAREREMPLOYMENT_ID) from PURCHASEORDERLINE P join WORKORDERLINE L on L.WORKORDERLINE_ID = P.WORKORDERLINE_ID "
                + "join WORKORDER W on W.WORKORDER_ID = L.WORKORDER_ID where P.PURCHASEORDERHEADER_ID = ?", purchaseOrderID);
    }

    @Override
    public String getBuyerCodeForPurchaseOrder(long purchaseOrderID) throws ServerArchipelException {
        ArrayList<Object[]> found = queryRows("select S.BUYERCODE from PURCHASEORDERHEADER P join SUPPLIER S on S.SUPPLIER_ID = P.SUPPLIER_ID "
                + "where P.PURCHASEORDERHEADER_ID = ?", purchaseOrderID);
        // Null when the header does not exist or the join finds no supplier; otherwise the
        // supplier's buyer code, which may itself be null.
        return found.isEmpty() ? null : (String) found.get(0)[0];
    }
}
