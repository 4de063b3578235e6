/*
 * Maps unique residential items to table UNIQUERESIDENTIALITEM and adds lookups by an item's
 * primary ID. loadDetails replaces the item's bare client reference with a Client or
 * ClientResident built from its CLIENT row. getUniqueResidentialItemID returns an item's ID,
 * optionally locking its row. checksForImportProdAssign checks an item's customer and reports the
 * code of the product it is assigned to.
 */
package obvatia.dal.pwb;

import obvatia.bl.customer.Customer;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UniqueResidentialItem</code> persistent object
 * class. A client (table <code>CLIENT</code>) of type R is a resident, with the room it lives in.
 */
@Repository
public final class PDUniqueResidentialItem extends TablePersistenceDelegate<UniqueResidentialItem> implements IPDUniqueResidentialItem {

    public PDUniqueResidentialItem() {
        super("UNIQUERESIDENTIALITEM",
                "PRIMARYID", "primaryid",
                "CLIENT_ID", "client",
                "BUSINESSUNIT_ID", "businessunit",
                "STATUS_ID", "status",
                "LASTSTATUS_ID", "lastStatus",
                "STATUSCHANGEDATE", "statusChangeDate",
                "LASTCHANGEDATE", "lastChangeDate",
                "REMARK", "remark",
                "STAY_ID", "stay");
    }

    /** Loads the item's status and its client (a resident with its room) with the client's customer. */
    @Override
    public void loadDetails(UniqueResidentialItem po) throws ServerArchipelException {
        loadReferences(false, po.getStatus());
        if (po.getClient() == null)
            return;
        // Only the client's ID is known on entry; its CLIENT row gives customer ID, client type
        // and room, read below by index in that order.
        Object[] row = queryRows("select CUSTOMER_ID, CLIENTTYPE, DEPARTMENTROOM from CLIENT where CLIENT_ID = ?", po.getClient().getID()).get(0);
        // Type R gives a ClientResident that also keeps the room; any other type, null included,
        // gives a plain Client with the same ID.
        Client client = "R".equals(row[1]) ? new ClientResident(po.getClient().getID()) : new Client(po.getClient().getID());
        if (client instanceof ClientResident)
            ((ClientResident) client).setDepartmentRoom((String) row[2]);
        client.setCustomer(new Customer(((Number) row[0]).longValue()));
        po.setClient(client);
    }

    @Override
    public long getUniqueResidentialItemID(String primaryID, boolean forUpdate) throws ServerArchipelException {
        // With forUpdate the select ends in FOR UPDATE, so the row stays locked until the current
        // transaction ends.
        ArrayList<Object[]> found = queryRows("select UNIQUERESIDENTIALITEM_ID from UNIQUERESIDENTIALITEM where PRIMARYID = ?" + (forUpdate ? " for update" : ""), primaryID);
        return found.isEmpty() ? -1 : ((Number) found.get(0)[0]).longValue();
    }

    @Override
    public String checksForImportProdAssign(String primaryID, long customerID) throws ServerArchipelException {
        // The product record is joined on the item's own ID, and left joins keep the item's row
        // when it has no client or product.
        ArrayList<Object[]> found = queryRows("select C.CUSTOMER_ID, P.CODE from UNIQUERESIDENTIALITEM U left join CLIENT C on C.CLIENT_ID = U.CLIENT_ID "
                + "left join UNIQUERESIDENTIALITEMPRODUCT R on R.UNIQUERESIDENTIALITEMPRODUCT_ID = U.UNIQUERESIDENTIALITEM_ID "
                + "left join PRODUCT P on P.PRODUCT_ID = R.PRODUCT_ID where U.PRIMARYID = ?", primaryID);
        // ERROR is returned when no item has the primary ID, the item has no client, or the
        // client's customer differs: an item whose client belongs to customer 12, checked against
        // 15, gives ERROR.
        if (found.isEmpty() || found.get(0)[0] == null || ((Number) found.get(0)[0]).longValue() != customerID)
            return "ERROR";
        // An item with no product record or product gives an empty string, not null.
        return found.get(0)[1] == null ? "" : (String) found.get(0)[1];
    }
}
