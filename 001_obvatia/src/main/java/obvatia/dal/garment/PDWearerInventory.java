/*
 * Reads and writes the inventory lines of a wearer's employment. The PDA reads select the lines
 * active on a date and fill each one with its references, the price valid on that date from the
 * price delegate, and its modifications from the modification delegate. storeModifications
 * replaces a line's modifications as a whole.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.sql.Date;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WearerInventory</code> persistent object class.
 */
@Repository
public final class PDWearerInventory extends TablePersistenceDelegate<WearerInventory> implements IPDWearerInventory {

    private PDWearerInventoryPrice pdWearerInventoryPrice;

    private PDWearerInventoryModification pdWearerInventoryModification;

    public PDWearerInventory() {
        super("WEARERINVENTORY",
                "WEAREREMPLOYMENT_ID", "wearerEmployment",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "QUANTITY", "quantity",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "MAXINVENTORY", "maxInventory",
                "CHANGESPERWEEK", "changesPerWeek",
                "EMBLEMTEMPLATE_ID", "emblemTemplate",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive");
    }

    @Override
    public ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException {
        return loadWhere("WEAREREMPLOYMENT_ID = ? order by WEARERINVENTORY_ID", wearerEmploymentID);
    }

    @Override
    public ArrayList<WearerInventory> getInfoWearerInventoryForPDA(long wearerEmploymentID, Date date) throws ServerArchipelException {
        // A line is active when the date lies between its active and inactive dates, both
        // included, with either end open when null. The date is bound once for each of its two
        // placeholders.
        ArrayList<WearerInventory> inventory = loadWhere("WEAREREMPLOYMENT_ID = ? and (DATEACTIVE is null or DATEACTIVE <= ?)"
                + " and (DATEINACTIVE is null or DATEINACTIVE >= ?)"
                + " order by WEARERINVENTORY_ID", wearerEmploymentID, date, date);
        for (WearerInventory line : inventory) {
            // Each line costs one price query and one modification query on top of loading its
            // references.
            loadReferences(false, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod(), line.getEmblemTemplate());
            line.setActualPrice(pdWearerInventoryPrice.getActualPrice(line.getID(), date));
            line.setAllModifications(pdWearerInventoryModification.loadModifications(line.getID()));
        }
        return inventory;
    }

    @Override
    public ArrayList<WearerInventory> getInfoWearerInventoryForPDA(long wearerEmploymentID, Date date, Language language) throws ServerArchipelException {
        // Runs the full load above, then loads each line's product references once more with the
        // flag set to true.
        ArrayList<WearerInventory> inventory = getInfoWearerInventoryForPDA(wearerEmploymentID, date);
        for (WearerInventory line : inventory)
            loadReferences(true, line.getProduct());
        return inventory;
    }

    @Override
    public WearerInventory getWearerInventory(long wearerID, long productID, long sizeDefinitionID) throws ServerArchipelException {
        // Searches across all employments of the wearer. When several lines match, the one with
        // the lowest ID is returned; when none match, the result is null.
        ArrayList<WearerInventory> inventory = loadWhere("WEAREREMPLOYMENT_ID in (select WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT where WEARER_ID = ?)"
                + " and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? order by WEARERINVENTORY_ID", wearerID, productID, sizeDefinitionID);
        return inventory.isEmpty() ? null : inventory.get(0);
    }

    @Override
    public void storeModifications(WearerInventory po) throws ServerArchipelException {
        // The stored modifications are deleted first, and every modification in the object is then
        // created again, pointing at this line. An empty list leaves the line with no
        // modifications.
        execute("delete from WEARERINVENTORYMODIFICATION where WEARERINVENTORY_ID = ?", po.getID());
        for (WearerInventoryModification modification : po.getAllModifications()) {
            modification.setWearerInventory(po);
            pdWearerInventoryModification.create(modification);
        }
    }
}
