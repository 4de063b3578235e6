package obvatia.dal.garment;

import obvatia.bl.garment.GarmentTransaction;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the garment orderings of the devices.
 */
public interface IPDGarmentTransaction {

    long create(GarmentTransaction po) throws ServerArchipelException;
}
