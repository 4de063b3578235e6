/*
 * Maps standard deliveries to table STANDARDDELIVERY and returns them with their distribution
 * points filled in. Both ways of loading, one delivery through loadInfo and a customer's
 * deliveries on a date, first read the delivery rows and then call loadReferences on each
 * distribution point, so callers can read the point's fields without another query.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.StandardDelivery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StandardDelivery</code> persistent object class.
 */
@Repository
public final class PDStandardDelivery extends TablePersistenceDelegate<StandardDelivery> implements IPDStandardDelivery {

    public PDStandardDelivery() {
        // The superclass gets the table name, then column and property names in pairs:
        // DISTRIBUTIONPOINT_ID maps to distributionPoint, DATEACTIVE to dateActive, and so on.
        super("STANDARDDELIVERY",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive");
    }

    /** Loads the standard delivery's own record and its distribution point's. */
    @Override
    public void loadInfo(StandardDelivery po) throws ServerArchipelException {
        // The delivery's own record has to be loaded first, because the distribution point object
        // comes from that record.
        super.loadInfo(po);
        loadReferences(false, po.getDistributionPoint());
    }

    @Override
    public ArrayList<StandardDelivery> getStandardDeliveries(long customerID, long distributionPointID, Date date) throws ServerArchipelException {
        // The subquery keeps the points of the customer's departments, and a distributionPointID
        // of -1 keeps all of them because "? = -1" is then true. A delivery counts when DATEACTIVE
        // <= date and DATEINACTIVE is null or >= date, since nvl turns a missing end into the date
        // itself. Example: active from 1 March with no end, date 10 March, gives 1 March <= 10
        // March and 10 March >= 10 March, so the row is kept. The date is bound three times and
        // the point ID twice, once per placeholder.
        ArrayList<StandardDelivery> deliveries = loadWhere("DISTRIBUTIONPOINT_ID in (select DP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DP join DEPARTMENT D "
                + "on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ? and (? = -1 or DP.DISTRIBUTIONPOINT_ID = ?)) and DATEACTIVE <= ? "
                + "and nvl(DATEINACTIVE, ?) >= ? order by (select DISTRIBUTIONPOINTNUMBER from DISTRIBUTIONPOINT DP "
                + "where DP.DISTRIBUTIONPOINT_ID = STANDARDDELIVERY.DISTRIBUTIONPOINT_ID), DATEACTIVE", customerID, distributionPointID, distributionPointID,
                date, date, date);
        // Each delivery's point is loaded separately, one call per delivery, in the order the
        // query sorted them.
        for (StandardDelivery delivery : deliveries)
            loadReferences(false, delivery.getDistributionPoint());
        return deliveries;
    }
}
