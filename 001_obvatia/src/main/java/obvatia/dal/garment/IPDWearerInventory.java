package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.sql.Date;

/**
 * The persistence of the inventories of wearers.
 */
public interface IPDWearerInventory {

    long create(WearerInventory po) throws ServerArchipelException;

    void store(WearerInventory po) throws ServerArchipelException;

    void remove(WearerInventory po) throws ServerArchipelException;

    /** The inventories of the employment. */
    ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException;

    /**
     * The inventory lines of the wearer's employment active on the date, each with its product, size, finishing
     * method, emblem template, the price on the date and its modifications.
     */
    ArrayList<WearerInventory> getInfoWearerInventoryForPDA(long wearerEmploymentID, Date date) throws ServerArchipelException;

    /** The inventory lines of the wearer's employment active on the date, as above, with the descriptions of their products. */
    ArrayList<WearerInventory> getInfoWearerInventoryForPDA(long wearerEmploymentID, Date date, Language language) throws ServerArchipelException;

    /** The inventory line of the product and size of one of the wearer's employments; <code>null</code> when there is none. */
    WearerInventory getWearerInventory(long wearerID, long productID, long sizeDefinitionID) throws ServerArchipelException;

    /** Replaces the line's modifications by those it has, each with its sequence number. */
    void storeModifications(WearerInventory po) throws ServerArchipelException;
}
