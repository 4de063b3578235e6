package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dto.pa.PABundleProductDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of unique items (garments and linen known by their ID code, a tag or barcode).
 */
public interface IPDUniqueItem {

    /**
     * Records the item's scan: the transaction (type; none when not positive), the workstation (none when
     * <code>null</code>) and the time. Whether an item has the ID code.
     */
    boolean recordScan(String idCode, long transactionTypeID, Long workstationID, Timestamp scanTimestamp) throws ServerArchipelException;

    /** The product of the item with the ID code; -1 when there is no such item. */
    long getProductID(String idCode) throws ServerArchipelException;

    /** The products of the items of the bundle with the code, each with how many of them there are. */
    List<PABundleProductDTO> getBundleProducts(String bundleCode) throws ServerArchipelException;

    void loadInfo(UniqueItemNonPool po) throws ServerArchipelException;

    void store(UniqueItemNonPool po) throws ServerArchipelException;

    /**
     * The customer's unique items that are in circulation (not ragged), by tag, each with its fixed information,
     * product and size.
     */
    ArrayList getItemsForRecordLostCustomer(long customerID) throws ServerArchipelException;

    /** The item with the ID code, with its status and fixed information; <code>null</code> when there is none. */
    UniqueItemNonPool getUniqueItemByIDCode(String idCode) throws ServerArchipelException;

    /** The items stocked at the stockroom location, by ID code, each with its product, size and status. */
    ArrayList<UniqueItemNonPool> getStockedItems(long stockRoomLocationID) throws ServerArchipelException;

    /** The unique item with the ID code as the pool item packed, with its product (and descriptions) and size; <code>null</code> when there is none. */
    UniqueItemPool getUniqueItemPool(String idCode) throws ServerArchipelException;

    /** The ID of the item with the ID code; -1 when there is none. */
    long getUniqueItemID(String idCode) throws ServerArchipelException;
}
