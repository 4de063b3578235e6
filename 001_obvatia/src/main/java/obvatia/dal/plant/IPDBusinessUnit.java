package obvatia.dal.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of business units.
 */
public interface IPDBusinessUnit {

    void loadInfo(BusinessUnit po) throws ServerArchipelException;

    void load(BusinessUnit po) throws ServerArchipelException;

    /** The business unit of the plant with the lowest ID; <code>null</code> when it has none. */
    BusinessUnit getFirstBusinessUnitOfPlant(long plantID) throws ServerArchipelException;

    /** The first business unit of the route control's plant; <code>null</code> when it has none. */
    BusinessUnit getFirstBusinessUnitOfPlantOfRouteControl(long routeControlID) throws ServerArchipelException;

    /** The business units of the plant, by code. */
    ArrayList getAllBusinessUnitsOfPlant(long plantID) throws ServerArchipelException;
}
