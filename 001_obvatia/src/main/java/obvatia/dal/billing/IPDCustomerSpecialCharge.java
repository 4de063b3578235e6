package obvatia.dal.billing;

import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the minimum and maximum amounts of special charges for customers.
 */
public interface IPDCustomerSpecialCharge {

    /**
     * The minimum and maximum of the special charge for the customer: the customer's own, else the one for all
     * customers (no customer); <code>null</code> when neither.
     */
    CustomerSpecialCharge getCustomerSpecialChargeMinMaxSpecificOrDefault(long customerID, String specialChargeCode) throws ServerArchipelException;
}
