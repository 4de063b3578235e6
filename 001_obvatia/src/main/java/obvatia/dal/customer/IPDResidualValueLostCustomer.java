package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueLostCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the residual values of the garments of lost customers.
 */
public interface IPDResidualValueLostCustomer {

    long create(ResidualValueLostCustomer po) throws ServerArchipelException;

    /** The residual values the criteria select (by <code>customer</code>). */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    void deleteRecordsForCustomer(long customerID) throws ServerArchipelException;

    /** The customer's garments' residual value: each one's price times its percentage, rounded to the decimals. */
    double getCustomerResidualValue(long customerID, int decimals) throws ServerArchipelException;
}
