package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the distribution points of customers' departments.
 */
public interface IPDDistributionPoint {

    /**
     * The ID of the distribution point with the number, of the department with the number, of the customer with the
     * number; -1 when there is none.
     */
    long getDistributionPointID(long customerNumber, long departmentNumber, long distributionPointNumber) throws ServerArchipelException;
}
