package obvatia.dal.customer;

import obvatia.bl.customer.StandardDelivery;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the standard deliveries of distribution points.
 */
public interface IPDStandardDelivery {

    long create(StandardDelivery po) throws ServerArchipelException;

    void store(StandardDelivery po) throws ServerArchipelException;

    void remove(StandardDelivery po) throws ServerArchipelException;

    /**
     * The standard deliveries of the customer's distribution points (only of the one with the ID, when not -1) active
     * on the date, by distribution point number, each with its distribution point.
     */
    ArrayList<StandardDelivery> getStandardDeliveries(long customerID, long distributionPointID, Date date) throws ServerArchipelException;
}
