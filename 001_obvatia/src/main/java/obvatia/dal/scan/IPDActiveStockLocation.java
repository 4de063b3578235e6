package obvatia.dal.scan;

import obvatia.bl.scan.ActiveStockLocation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of active stock locations, with the days and delivery schemes they are kept for.
 */
public interface IPDActiveStockLocation {

    long create(ActiveStockLocation po) throws ServerArchipelException;

    void store(ActiveStockLocation po) throws ServerArchipelException;

    void load(ActiveStockLocation po) throws ServerArchipelException;

    void remove(ActiveStockLocation po) throws ServerArchipelException;

    ArrayList<ActiveStockLocation> getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * The first free location of the business unit (by priority, section and location) that can take an item of
     * the customer, product and size with the measures, kept for none or one of the delivery schemes and days
     * (lists of IDs such as <code>(3, 4)</code>, empty for none); <code>null</code> when there is none.
     */
    ActiveStockLocation getAvailableActiveStockLocation(long businessUnitID, long customerID, long productID, long sizeID,
            int width, int length, String schemes, String days) throws ServerArchipelException;
}
