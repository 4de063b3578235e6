/*
 * Declares the one persistence operation for statuses: filling a given Status.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.Status;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of statuses.
 */
public interface IPDStatus {

    void loadInfo(Status po) throws ServerArchipelException;
}
