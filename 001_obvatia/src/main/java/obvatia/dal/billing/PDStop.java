package obvatia.dal.billing;

import obvatia.bl.billing.Stop;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.billing.DTOStopDetailsCGP;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Stop</code> persistent object class.
 */
@Repository
public final class PDStop extends TablePersistenceDelegate<Stop> implements IPDStop {

    private static final String OF_ROUTE = "ROUTECONTROL_ID in (select ROUTECONTROL_ID from ROUTECONTROL where ROUTE_ID = ? and DRIVINGDATE = ?)";

    public PDStop() {
        super("STOP",
                "ROUTECONTROL_ID", "routeControl",
                "STOPNUMBER", "stopNumber",
                "CUSTOMER_ID", "customer");
    }

    public Stop getStopForCustomerForRoute(long customerID, long routeID, Date drivingDate) throws ServerArchipelException {
        ArrayList<Stop> stops = loadWhere("CUSTOMER_ID = ? and " + OF_ROUTE + " order by STOPNUMBER", customerID, routeID, drivingDate);
        return stops.isEmpty() ? null : stops.get(0);
    }

    public ArrayList<Stop> getStopsForRoute(long routeID, Date drivingDate) throws ServerArchipelException {
        return loadWhere(OF_ROUTE + " order by STOPNUMBER", routeID, drivingDate);
    }

    public ArrayList<DTOStopDetailsCGP> getStopDetailsCGP(long routeID, Date drivingDate, long cgpBatchID, long inscanStayID)
            throws ServerArchipelException {
        ArrayList<DTOStopDetailsCGP> details = new ArrayList<>();
        for (Object[] row : query(" select RT.ROUTENUMBER, S.STOPNUMBER, C.CUSTOMERNUMBER, C.NAME, C.SORTINGINFO, "
                + " (select count(*) from UNIQUEITEM U where U.CGPBATCH_ID = ? and U.RELATEDCUSTOMER_ID = C.CUSTOMER_ID and U.STAY_ID = ?), "
                + " (select count(*) from UNIQUEITEM U where U.CGPBATCH_ID = ? and U.RELATEDCUSTOMER_ID = C.CUSTOMER_ID), "
                + " (select count(*) from CGPSORTBOX B where B.CGPBATCH_ID = ? and B.CUSTOMER_LINK_ID = C.CUSTOMER_ID) "
                + " from STOP S join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID join ROUTE RT on RT.ROUTE_ID = RC.ROUTE_ID "
                + " join CUSTOMER C on C.CUSTOMER_ID = S.CUSTOMER_ID where RC.ROUTE_ID = ? and RC.DRIVINGDATE = ? order by S.STOPNUMBER ",
                cgpBatchID, inscanStayID, cgpBatchID, cgpBatchID, routeID, drivingDate)) {
            DTOStopDetailsCGP dto = new DTOStopDetailsCGP();
            dto.setRouteNumber(((Number) row[0]).intValue());
            dto.setStopNumber(((Number) row[1]).intValue());
            dto.setCustomerNumber(row[2] == null ? 0 : ((Number) row[2]).intValue());
            dto.setCustomerName((String) row[3]);
            int missing = ((Number) row[5]).intValue();
            int inBatch = ((Number) row[6]).intValue();
            dto.setCount(missing);
            dto.setManco(inBatch == 0 ? null : missing > 0);
            if (inBatch == 0)
                dto.setCgpStatus(1);
            else if (row[4] != null && ((Number) row[4]).intValue() == 1)
                dto.setCgpStatus(2);
            else if (missing == inBatch)
                dto.setCgpStatus(4);
            else if (((Number) row[7]).intValue() > 0)
                dto.setCgpStatus(5);
            else
                dto.setCgpStatus(6);
            details.add(dto);
        }
        return details;
    }
}
