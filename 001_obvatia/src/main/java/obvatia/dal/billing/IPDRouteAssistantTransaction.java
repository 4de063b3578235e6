package obvatia.dal.billing;

import obvatia.bl.billing.RouteAssistantTransaction;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the transactions received from the devices as they came.
 */
public interface IPDRouteAssistantTransaction {

    long create(RouteAssistantTransaction po) throws ServerArchipelException;
}
