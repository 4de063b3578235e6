package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the inventories of wearers.
 */
public interface IPDWearerInventory {

    long create(WearerInventory po) throws ServerArchipelException;

    void store(WearerInventory po) throws ServerArchipelException;

    void remove(WearerInventory po) throws ServerArchipelException;

    /** The inventories of the employment. */
    ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException;
}
