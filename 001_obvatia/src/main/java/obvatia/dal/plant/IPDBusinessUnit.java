package obvatia.dal.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of business units.
 */
public interface IPDBusinessUnit {

    void loadInfo(BusinessUnit po) throws ServerArchipelException;
}
