package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionType;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the types of AR transactions.
 */
public interface IPDARTransactionType {

    /** The type with its descriptions. */
    void loadInfo(ARTransactionType po) throws ServerArchipelException;
}
