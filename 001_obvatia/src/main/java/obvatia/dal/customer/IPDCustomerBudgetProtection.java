package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the budget protections of customers (each keyed by its customer's ID).
 */
public interface IPDCustomerBudgetProtection {

    long create(CustomerBudgetProtection po) throws ServerArchipelException;

    void remove(long customerID) throws ServerArchipelException;

    /** Updates the protection's record. */
    void storeInfo(CustomerBudgetProtection po) throws ServerArchipelException;

    /** Inserts (I), updates (U) or deletes (D) the protection as its db flag says; leaves it otherwise. */
    void storeAsFlagged(CustomerBudgetProtection po) throws ServerArchipelException;

    /** The customer's protection, or <code>null</code> when it has none. */
    CustomerBudgetProtection getCustomerBudgetProtection(long customerID) throws ServerArchipelException;

    /** The protection of the department's customer, or <code>null</code> when it has none. */
    CustomerBudgetProtection getCustomerBGProtectionForDepartment(long departmentID) throws ServerArchipelException;

    boolean existsCustomerBudgetProtection(long customerID) throws ServerArchipelException;
}
