package obvatia.dal.billing;

import obvatia.bl.billing.SafetyCheckHistory;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the safety checks made of trucks.
 */
public interface IPDSafetyCheckHistory {

    long create(SafetyCheckHistory po) throws ServerArchipelException;
}
