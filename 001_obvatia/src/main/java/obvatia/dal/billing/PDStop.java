package obvatia.dal.billing;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.billing.DeliverySignature;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.ContactPerson;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.billing.DTOStopDetailsCGP;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Stop</code> persistent object class.
 */
@Repository
public final class PDStop extends TablePersistenceDelegate<Stop> implements IPDStop {

    private static final String OF_ROUTE = "ROUTECONTROL_ID in (select ROUTECONTROL_ID from ROUTECONTROL where ROUTE_ID = ? and DRIVINGDATE = ?)";

    private PDDeliverySignature pdDeliverySignature;

    public PDStop() {
        super("STOP",
                "ROUTECONTROL_ID", "routeControl",
                "ROUTESTOP_ID", "routeStop",
                "STOPNUMBER", "stopNumber",
                "CUSTOMER_ID", "customer",
                "DELIVERYPOINT_ID", "deliveryPoint",
                "CONTACTPERSON_ID", "contactPerson",
                "ARRIVALTIME", "arrivalTime",
                "DEPARTURETIME", "departureTime",
                "REASONCODE_ID", "reasonCode",
                "STATUS", "status",
                "HOUSENAV", "houseNav",
                "STREETNAV", "streetNav",
                "ROUTELISTINSTRUCTIONS", "routeListInstructions",
                "SATISFACSURVEY", "satisfacSurvey");
    }

    @Override
    public ArrayList<Stop> loadStopInfoForHHT(long routeControlID) throws ServerArchipelException {
        ArrayList<Stop> stops = loadWhere("ROUTECONTROL_ID = ? order by STOPNUMBER", routeControlID);
        for (Stop stop : stops) {
            loadReferences(false, stop.getCustomer(), stop.getDeliveryPoint(), stop.getContactPerson(), stop.getRouteStop(), stop.getReasonCode());
            loadReferences(false, stop.getDeliveryPoint() == null ? null : stop.getDeliveryPoint().getDeliveryAddress(),
                    stop.getRouteStop() == null ? null : stop.getRouteStop().getContactPerson());
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", SelectionCriteria.EQUAL, stop.getCustomer().getID(), SelectionCriteria.AND);
            stop.setContactPersons(PersistenceDelegate.getDelegate(ContactPerson.class).getCollection(sc));
            sc.addCondition("status", SelectionCriteria.EQUAL, 0, SelectionCriteria.AND);
            stop.setCalls(PersistenceDelegate.getDelegate(Contact.class).getCollection(sc));
        }
        return stops;
    }

    @Override
    public ArrayList<Stop> loadStopInfoForHHT(RouteControl routeControl, boolean allStops, boolean navigation) throws ServerArchipelException {
        ArrayList<Stop> stops = new ArrayList<>();
        for (Stop stop : loadStopInfoForHHT(routeControl.getID()))
            if (allStops || !isStopVisited(routeControl.getID(), stop.getID())) {
                stop.setRouteControl(routeControl);
                if (!navigation) {
                    stop.setHouseNav(null);
                    stop.setStreetNav(null);
                }
                stops.add(stop);
            }
        return stops;
    }

    @Override
    public boolean isStopVisited(long routeControlID, long stopID) throws ServerArchipelException {
        return !queryRows("select 1 from STOP where ROUTECONTROL_ID = ? and STOP_ID = ? and (ARRIVALTIME is not null or REASONCODE_ID is not null)",
                routeControlID, stopID).isEmpty();
    }

    @Override
    public DeliverySignature getMostRecentDelivSignature(long deliveryPointID, long customerID, boolean withGPS) throws ServerArchipelException {
        return pdDeliverySignature.getMostRecent(deliveryPointID, customerID, withGPS);
    }

    @Override
    public boolean hasRCStopsWithEmailStatusNeedsToCreatePDF(long routeControlID) throws ServerArchipelException {
        return !queryRows("select 1 from STOP where ROUTECONTROL_ID = ? and EMAILSTATUS = 1", routeControlID).isEmpty();
    }

    @Override
    public void updateEmailStatusForStops(long routeControlID) throws ServerArchipelException {
        execute("update STOP set EMAILSTATUS = 1 where ROUTECONTROL_ID = ? and EMAILSTATUS = 0 and DEPARTURETIME is not null", routeControlID);
    }

    @Override
    public Date getNextVisitDate(long customerID, Date date) throws ServerArchipelException {
        Object next = queryRows("select min(R.DRIVINGDATE) from STOP S, ROUTECONTROL R where S.ROUTECONTROL_ID = R.ROUTECONTROL_ID and S.CUSTOMER_ID = ?"
                + " and R.DRIVINGDATE >= ?", customerID, date).get(0)[0];
        return next == null ? null : new Date(((java.util.Date) next).getTime());
    }

    @Override
    public long create(DeliverySignature po) throws ServerArchipelException {
        return pdDeliverySignature.create(po);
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
        for (Object[] row : queryRows(" select RT.ROUTENUMBER, S.STOPNUMBER, C.CUSTOMERNUMBER, C.NAME, C.SORTINGINFO, "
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
