package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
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
                "EMBLEMTEMPLATE_ID", "emblemTemplate");
    }

    @Override
    public ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException {
        return loadWhere("WEAREREMPLOYMENT_ID = ? order by WEARERINVENTORY_ID", wearerEmploymentID);
    }

    @Override
    public ArrayList<WearerInventory> getInfoWearerInventoryForPDA(long wearerEmploymentID, Date date) throws ServerArchipelException {
        ArrayList<WearerInventory> inventory = loadWhere("WEAREREMPLOYMENT_ID = ? and (DATEACTIVE is null or DATEACTIVE <= ?)"
                + " and (DATEINACTIVE is null or DATEINACTIVE >= ?)"
                + " order by WEARERINVENTORY_ID", wearerEmploymentID, date, date);
        for (WearerInventory line : inventory) {
            loadReferences(false, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod(), line.getEmblemTemplate());
            line.setActualPrice(pdWearerInventoryPrice.getActualPrice(line.getID(), date));
            line.setAllModifications(pdWearerInventoryModification.loadModifications(line.getID()));
        }
        return inventory;
    }

    @Override
    public ArrayList<WearerInventory> getInfoWearerInventoryForPDA(long wearerEmploymentID, Date date, Language language) throws ServerArchipelException {
        ArrayList<WearerInventory> inventory = getInfoWearerInventoryForPDA(wearerEmploymentID, date);
        for (WearerInventory line : inventory)
            loadReferences(true, line.getProduct());
        return inventory;
    }
}
