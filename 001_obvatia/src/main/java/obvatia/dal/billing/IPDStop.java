package obvatia.dal.billing;

import obvatia.bl.billing.Stop;
import obvatia.dto.billing.DTOStopDetailsCGP;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the stops of route controls.
 */
public interface IPDStop {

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
