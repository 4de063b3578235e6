package obvatia.dal.billing;

import obvatia.bl.billing.DeliverySignature;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.dto.billing.DTOStopDetailsCGP;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the stops of route controls.
 */
public interface IPDStop {

    void loadInfo(Stop po) throws ServerArchipelException;

    void storeInfo(Stop po) throws ServerArchipelException;

    /**
     * The stops of the route control by stop number, each with its customer, delivery point, contact persons,
     * open calls, route stop and reason code.
     */
    ArrayList<Stop> loadStopInfoForHHT(long routeControlID) throws ServerArchipelException;

    /**
     * The stops of the route control for the device: all of them or only those not visited yet, with the
     * navigation data of their addresses when asked.
     */
    ArrayList<Stop> loadStopInfoForHHT(RouteControl routeControl, boolean allStops, boolean navigation) throws ServerArchipelException;

    /** Whether the driver was at the stop of the route control (arrived, or a reason given why not). */
    boolean isStopVisited(long routeControlID, long stopID) throws ServerArchipelException;

    /**
     * The signature given last at a stop of the customer (at the delivery point, when one is given, not -1), only
     * one with its place when asked; <code>null</code> when none.
     */
    DeliverySignature getMostRecentDelivSignature(long deliveryPointID, long customerID, boolean withGPS) throws ServerArchipelException;

    /** Whether a stop of the route control waits for the PDF of its delivery note to be e-mailed. */
    boolean hasRCStopsWithEmailStatusNeedsToCreatePDF(long routeControlID) throws ServerArchipelException;

    /** Marks the departed stops of the route control whose delivery note is not e-mailed yet as waiting for its PDF. */
    void updateEmailStatusForStops(long routeControlID) throws ServerArchipelException;

    /** The first day on or after the date that the customer is a stop of a route control; <code>null</code> when none. */
    Date getNextVisitDate(long customerID, Date date) throws ServerArchipelException;

    long create(DeliverySignature po) throws ServerArchipelException;

    /** The stop of the customer on the route driven on the date, or <code>null</code> when there is none. */
    Stop getStopForCustomerForRoute(long customerID, long routeID, Date drivingDate) throws ServerArchipelException;

    /** The stops of the route driven on the date, by number. */
    ArrayList<Stop> getStopsForRoute(long routeID, Date drivingDate) throws ServerArchipelException;

    /**
     * The stops of the route driven on the date as the packing list of the CGP batch shows them: the items of each
     * stop's customer still in the stay they were received in (missing), and how far the customer's packing is: 1 no
     * items in the batch (from storage), 2 sealed, 4 none seen yet, 5 in a sort box (not packed), 6 packed.
     */
    ArrayList<DTOStopDetailsCGP> getStopDetailsCGP(long routeID, Date drivingDate, long cgpBatchID, long inscanStayID) throws ServerArchipelException;
}
