package obvatia.dal.plant;

import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of plants.
 */
public interface IPDPlant {

    void loadInfo(Plant po) throws ServerArchipelException;

    void load(Plant po) throws ServerArchipelException;

    /**
     * The plant with the code.
     *
     * @throws ServerArchipelException when there is none
     */
    Plant getPlantByCode(String code) throws ServerArchipelException;
}
