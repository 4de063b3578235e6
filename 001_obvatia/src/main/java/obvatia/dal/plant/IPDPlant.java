package obvatia.dal.plant;

import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of plants.
 */
public interface IPDPlant {

    void loadInfo(Plant po) throws ServerArchipelException;
}
