/*
 * Reads and updates UNIQUEITEM rows by their tag code IDCODE: it records a scan, finds the product
 * or ID of a tag, counts the items of a bundle by product, and loads items with their fixed info
 * and their referenced product, size or status. Single values come through DTOQuery, with -1
 * passed as the default for a tag that is not found. Whole items come from loadWhere, and
 * loadReferences then fills only the references each caller needs. The fixed info of an item has
 * the item's own ID, so it is built from that ID and filled through pdUniqueItemFixedInfo.
 */
package obvatia.dal.scan;

import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.pa.PABundleProductDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads and records the scans of unique items (table <code>UNIQUEITEM</code>), and what every unique item has (its
 * tag, product, size, washes, employment); what a wearer's item has more is its <code>PDUniqueItemNonPool</code>'s.
 */
@Repository
public final class PDUniqueItem extends TablePersistenceDelegate<UniqueItemNonPool> implements IPDUniqueItem {

    /**
     * Fills UNIQUEITEMFIXEDINFO rows, whose ID equals the item's UNIQUEITEM_ID, as the subqueries
     * below compare the two.
     */
    private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

    public PDUniqueItem() {
        // Only the columns every unique item has are mapped here; WEARER_ID on the same table is
        // mapped by PDUniqueItemNonPool.
        super("UNIQUEITEM",
                "IDCODE", "primaryID",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "WASHESTOTAL", "washesTotal",
                "WEAREREMPLOYMENT_ID", "wearerEmployment",
                "STATUS_ID", "status");
    }

    @Override
    public boolean recordScan(String idCode, long transactionTypeID, Long workstationID, Timestamp scanTimestamp) throws ServerArchipelException {
        // A transaction type of 0 or less is stored as null. The result is true when at least one
        // row has the tag, so an unknown tag gives false.
        return DTOQuery.update(" update UNIQUEITEM set LASTTRANSACTIONTYPE_ID = ?, LASTWORKSTATION_ID = ?, LASTSCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, "
                + " TIMESTAMP = ? where IDCODE = ? ", transactionTypeID > 0 ? transactionTypeID : null, workstationID, scanTimestamp,
                AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), idCode) > 0;
    }

    @Override
    public long getProductID(String idCode) throws ServerArchipelException {
        // -1 is passed as the default for a tag that no row has.
        return DTOQuery.number(" select PRODUCT_ID from UNIQUEITEM where IDCODE = ? ", -1, idCode);
    }

    @Override
    public List<PABundleProductDTO> getBundleProducts(String bundleCode) throws ServerArchipelException {
        // One row for each product in the bundle, with its count, sorted by product ID; e.g. three
        // items of product 10 and one of product 12 give (10, 3) and (12, 1).
        return DTOQuery.list(PABundleProductDTO.class, " select PRODUCT_ID, count(*) from UNIQUEITEM where BUNDLECODE = ? group by PRODUCT_ID "
                + " order by PRODUCT_ID ", bundleCode);
    }

    @Override
    public ArrayList getItemsForRecordLostCustomer(long customerID) throws ServerArchipelException {
        // Leaves out only items whose fixed-info row has a RAGDATE; an item with no fixed-info row
        // at all is kept.
        ArrayList<UniqueItemNonPool> items = loadWhere("RELATEDCUSTOMER_ID = ? and UNIQUEITEM_ID not in (select UNIQUEITEMFIXEDINFO_ID from "
                + "UNIQUEITEMFIXEDINFO where RAGDATE is not null) order by IDCODE", customerID);
        for (UniqueItemNonPool item : items) {
            // Each item gets a fixed-info object under its own ID before load is asked to fill it,
            // whether or not such a row exists.
            item.setUniqueItemFixedInfo(new UniqueItemFixedInfo(item.getID()));
            pdUniqueItemFixedInfo.load(item.getUniqueItemFixedInfo());
            // Loads the product and the size of each item for the caller's list.
            loadReferences(false, item.getProduct(), item.getSizeDefinition());
        }
        return items;
    }

    @Override
    public UniqueItemPool getUniqueItemPool(String idCode) throws ServerArchipelException {
        // A tag is taken to name one item, so only the first row found is used.
        ArrayList<UniqueItemNonPool> items = loadWhere("IDCODE = ?", idCode);
        if (items.isEmpty())
            return null;
        // The pool item gets the same ID but only the product and the size; the other columns that
        // were read are dropped.
        UniqueItemPool item = new UniqueItemPool(items.get(0).getID());
        item.setProduct(items.get(0).getProduct());
        item.setSizeDefinition(items.get(0).getSizeDefinition());
        // Product and size are loaded with different first arguments, so merging them into one
        // call would change what is loaded.
        loadReferences(true, item.getProduct());
        loadReferences(false, item.getSizeDefinition());
        // An item without a size gets a size of ID 0, so the item returned never has a null size.
        if (item.getSizeDefinition() == null)
            item.setSizeDefinition(new SizeDefinition(0));
        return item;
    }

    @Override
    public long getUniqueItemID(String idCode) throws ServerArchipelException {
        // -1 is passed as the default for an unknown tag, as in getProductID.
        return DTOQuery.number(" select UNIQUEITEM_ID from UNIQUEITEM where IDCODE = ? ", -1, idCode);
    }

    @Override
    public UniqueItemNonPool getUniqueItemByIDCode(String idCode) throws ServerArchipelException {
        ArrayList<UniqueItemNonPool> items = loadWhere("IDCODE = ?", idCode);
        if (items.isEmpty())
            return null;
        UniqueItemNonPool item = items.get(0);
        // Unlike getItemsForRecordLostCustomer, fixed info is attached only when its row exists; 0
        // is the default count.
        if (DTOQuery.number(" select count(*) from UNIQUEITEMFIXEDINFO where UNIQUEITEMFIXEDINFO_ID = ? ", 0, item.getID()) > 0) {
            item.setUniqueItemFixedInfo(new UniqueItemFixedInfo(item.getID()));
            pdUniqueItemFixedInfo.load(item.getUniqueItemFixedInfo());
        }
        // Only the status reference is loaded; product and size stay as loadWhere left them.
        loadReferences(false, item.getStatus());
        return item;
    }

    @Override
    public ArrayList<UniqueItemNonPool> getStockedItems(long stockRoomLocationID) throws ServerArchipelException {
        // Finds only items whose fixed-info row is at the stock-room location, sorted by tag.
        ArrayList<UniqueItemNonPool> items = loadWhere("UNIQUEITEM_ID in (select UNIQUEITEMFIXEDINFO_ID from UNIQUEITEMFIXEDINFO where "
                + "STOCKROOMLOCATION_ID = ?) order by IDCODE", stockRoomLocationID);
        for (UniqueItemNonPool item : items)
            loadReferences(false, item.getProduct(), item.getSizeDefinition(), item.getStatus());
        return items;
    }
}
