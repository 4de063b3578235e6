package obvatia.dal.plant;

import obvatia.bl.plant.DistrictPlant;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the plants of districts.
 */
public interface IPDDistrictPlant {

    /** The plants of the district (with their codes) and their employees (with their numbers), by plant code. */
    ArrayList<DistrictPlant> getDistrictPlants(long districtID) throws ServerArchipelException;
}
