package obvatia.dal.customer;

import obvatia.bl.customer.DistributionPoint;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the distribution points of customers' departments.
 */
public interface IPDDistributionPoint {

    /** The distribution points of the customer's departments, by department and number, each with its department and delivery point. */
    ArrayList<DistributionPoint> getDistributionPoints(long customerID) throws ServerArchipelException;
}
