package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the budget protections of distribution points (each keyed by its distribution point's ID).
 */
public interface IPDDistribPointBgProtection {

    /** The customer's distribution points that have no protection get the customer's. */
    void createAllDPBudgetProtectionForCustomer(CustomerBudgetProtection customerProtection) throws ServerArchipelException;

    /** The protections of the customer's distribution points that are the customer's old ones become its new ones. */
    void storeAllDPBudgetProtectionForCustomer(CustomerBudgetProtection newProtection, CustomerBudgetProtection oldProtection)
            throws ServerArchipelException;
}
