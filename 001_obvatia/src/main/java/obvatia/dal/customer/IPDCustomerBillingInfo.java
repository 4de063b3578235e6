package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the billing information of customers.
 */
public interface IPDCustomerBillingInfo {

    /** The billing information with its payment terms and its banks (their IDs). */
    void load(CustomerBillingInfo po) throws ServerArchipelException;

    void loadInfo(CustomerBillingInfo po) throws ServerArchipelException;
}
