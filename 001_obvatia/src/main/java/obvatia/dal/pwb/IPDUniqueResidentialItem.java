package obvatia.dal.pwb;

import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the items of clients.
 */
public interface IPDUniqueResidentialItem {

    /**
     * Loads the item into the object given.
     */
    void load(UniqueResidentialItem po) throws ServerArchipelException;

    /**
     * Writes the item; getUniqueResidentialItemID finds it by its primary ID, answering -1 when
     * there is none.
     */
    void store(UniqueResidentialItem po) throws ServerArchipelException;

    /** The ID of the item with the primary ID (its tag), locked when asked; -1 when there is none. */
    long getUniqueResidentialItemID(String primaryID, boolean forUpdate) throws ServerArchipelException;

    /**
     * What an import of a product assignment finds of the item with the primary ID for the customer:
     * <code>ERROR</code> when the item is not of a client of the customer, the code of the product it is assigned
     * to already (a warning), else nothing.
     */
    String checksForImportProdAssign(String primaryID, long customerID) throws ServerArchipelException;
}
