package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of unique items: what every unique item has (its tag, product, size, washes, employment).
 */
public interface IPDUniqueItem {

    void loadInfo(UniqueItemNonPool po) throws ServerArchipelException;

    /**
     * The customer's unique items that are in circulation (not ragged), by tag, each with its fixed information,
     * product and size.
     */
    ArrayList getItemsForRecordLostCustomer(long customerID) throws ServerArchipelException;

    void store(UniqueItemNonPool po) throws ServerArchipelException;
}
