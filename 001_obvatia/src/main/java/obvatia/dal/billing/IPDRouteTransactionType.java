package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransactionType;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the types of the transactions on the devices.
 */
public interface IPDRouteTransactionType {

    void load(RouteTransactionType po) throws ServerArchipelException;
}
