package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransaction;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the transactions the drivers make on their devices.
 */
public interface IPDRouteTransaction {

    long create(RouteTransaction po) throws ServerArchipelException;
}
