package obvatia.dal.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of route controls.
 */
public interface IPDRouteControl {

    void load(RouteControl po) throws ServerArchipelException;

    /** The route control with its route (and the route's driver), plant, driver and truck. */
    void loadInfo(RouteControl po) throws ServerArchipelException;

    void storeInfo(RouteControl po) throws ServerArchipelException;

    /**
     * The route controls of the plant to be driven from today on by the driver with the employee number that are not
     * imported from the device yet and not settled, the next first.
     */
    ArrayList getRouteControlforPDA(long employeeNumber, long plantID) throws ServerArchipelException;

    /** Whether the data of the route control has not come back from the device yet. */
    boolean isRouteControlNotImportedFromPocketPC(long routeControlID) throws ServerArchipelException;

    /** Records whether the usage report of the route control is to be e-mailed (1) or not (0). */
    void updateRouteControlEmailCNTUsageRpt(long routeControlID, int value) throws ServerArchipelException;

    /** The mileage the truck ended its last route before the date with; 0 when none. */
    long getMileagePrevDay(String truckCode, Date date) throws ServerArchipelException;
}
