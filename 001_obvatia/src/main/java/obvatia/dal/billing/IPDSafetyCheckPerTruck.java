package obvatia.dal.billing;

import obvatia.bl.billing.SafetyCheckPerTruck;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the safety checks of trucks.
 */
public interface IPDSafetyCheckPerTruck {

    /**
     * The safety checks of trucks the criteria select: by the plant (<code>plant</code>) and code (<code>code</code>)
     * of the truck and the code of the check (<code>safetycheck_code</code>), each with its truck and check.
     */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** Stores the date the check was last made of the truck. */
    void storeSafetyCheckPerTruck(long truckID, SafetyCheckPerTruck po) throws ServerArchipelException;
}
