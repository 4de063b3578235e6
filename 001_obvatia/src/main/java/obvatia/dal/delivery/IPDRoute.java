package obvatia.dal.delivery;

import obvatia.bl.delivery.Route;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of routes.
 */
public interface IPDRoute {

    /** The days of the week (1 Monday to 7 Sunday) that the customer is visited on the plant's routes, as <code>1,3,5</code>. */
    String getAllDrivingsDaysForCustAndPlant(long customerID, long plantID) throws ServerArchipelException;

    void loadInfo(Route po) throws ServerArchipelException;
}
