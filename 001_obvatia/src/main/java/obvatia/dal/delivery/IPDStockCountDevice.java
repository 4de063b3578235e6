package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StockCountDevice;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of the mobile devices of stock count schedules, and what a device counts: its customers, their
 * days, routes (schedules), departments and distribution points with their products.
 */
public interface IPDStockCountDevice {

    long create(StockCountDevice po) throws ServerArchipelException;

    void store(StockCountDevice po) throws ServerArchipelException;

    void remove(StockCountDevice po) throws ServerArchipelException;

    void load(StockCountDevice po) throws ServerArchipelException;

    /** The devices of the stock count schedule. */
    ArrayList loadAll(long parentID) throws ServerArchipelException;

    /** The customers whose schedules the device counts, as its schedules with their customers. */
    ArrayList getCustomers(long mobileDeviceID) throws ServerArchipelException;

    /** The days the device counts for the customer, described in the customer's language or else the plant's. */
    ArrayList getDays(long mobileDeviceID, long customerID, long customerLanguageID, long plantLanguageID) throws ServerArchipelException;

    /** The schedules (routes) the device counts for the customer on the day. */
    ArrayList getRoutes(long mobileDeviceID, long customerID, long dayID) throws ServerArchipelException;

    /** The active departments of the schedule, in count sequence. */
    ArrayList getDepartments(long routeID) throws ServerArchipelException;

    /** The distribution points of the schedule, with their active departments, in count sequence. */
    List<DistributionPoint> getDepartmentAndDistributionPointForLA(long routeID) throws ServerArchipelException;

    /**
     * The products of the distribution point with a standard delivery today, each followed by its norm stock on
     * the day, with the customer's own codes and descriptions.
     */
    ArrayList getDistributionPoints(long customerID, long distributionPointID, long dayID, long customerLanguageID, long plantLanguageID) throws ServerArchipelException;

    /** As <code>getDistributionPoints</code>, for the laundry assistant's device. */
    ArrayList getDistributionPointsForLAPDA(long customerID, long distributionPointID, long dayID, long customerLanguageID, long plantLanguageID) throws ServerArchipelException;
}
