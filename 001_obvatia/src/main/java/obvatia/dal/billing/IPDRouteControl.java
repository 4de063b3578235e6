package obvatia.dal.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.ra.RouteDeliveryDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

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

    /** The ID of the plant's employee (driver) with the employee number; -1 when there is none. */
    long getDriverID(long plantID, String employeeNumber) throws ServerArchipelException;

    /**
     * The packing notes of the plant's route controls of the driver to be driven from today on whose data has not
     * come back from his device and that are not settled, by route control and stop.
     */
    List<RouteDeliveryDTO> getDeliveriesForMobile(long plantID, long driverID) throws ServerArchipelException;

    /**
     * Sets where the data of the plant's route control of the driver is (1 exported to his device, 2 came back from
     * it); the number of route controls changed: 0 when it is no route control of his.
     */
    int updatePocketPCStatus(long routeControlID, long plantID, long driverID, int pocketPCStatus) throws ServerArchipelException;

    /** Records the transaction the device made. */
    void createMobileTransaction(TransactionDTO transaction, long mobileDeviceID) throws ServerArchipelException;

    /** The route controls with packing notes of the plant department for the delivery date, by route number. */
    List<PARouteControlDTO> getRouteControlListForPA(long plantDepartmentID, Date deliveryDate) throws ServerArchipelException;
    /**
     * The route controls of the plant driven in the period on the routes that subcontractors drive and that are
     * not settled yet (settlement status below 3), by driving date and route number.
     */
    ArrayList<RouteControl> getUnsettledSubcontractorRouteControls(long plantID, Date fromDate, Date toDate) throws ServerArchipelException;
    /**
     * The route controls with packing notes of the plant department for the delivery date, by route number, each with
     * its route and how many of those notes are new, in progress and packed.
     */
    ArrayList<RouteControl> getRouteControlsForPackingAssistant(long plantDepartmentID, Date deliveryDate) throws ServerArchipelException;
    /** Counts the route control's packing notes that are new, in progress and packed. */
    void loadPackingNoteQuantities(RouteControl routeControl) throws ServerArchipelException;
}
