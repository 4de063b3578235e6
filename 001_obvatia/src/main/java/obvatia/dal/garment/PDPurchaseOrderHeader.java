package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;

import java.sql.PreparedStatement;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PurchaseOrderHeader</code> persistent object class.
 */
@Repository
public final class PDPurchaseOrderHeader extends TablePersistenceDelegate<PurchaseOrderHeader> {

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
                "ALLOWPHASEDDELIVERY", "allowPhasedDelivery");
    }

    /** Inserts the purchase order; one without a number gets the next of sequence <code>PURCHASEORDERNUMBER_SEQ</code>. */
    @Override
    public long create(PreparedStatement stmt, PurchaseOrderHeader po, long sysUserID) throws Exception {
        if (po.getPurchaseOrderNumber() == 0)
            po.setPurchaseOrderNumber(getTableNextID(Transaction.getConnection(), "PURCHASEORDERNUMBER"));
        return super.create(stmt, po, sysUserID);
    }
}
