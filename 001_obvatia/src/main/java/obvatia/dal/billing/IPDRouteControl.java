package obvatia.dal.billing;

import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.ra.RouteDTO;
import obvatia.dto.ra.RouteDeliveryDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * The persistence of route controls, as the drivers' devices and the packing assistant work on them.
 */
public interface IPDRouteControl {

    /** The ID of the plant's employee (driver) with the employee number; -1 when there is none. */
    long getDriverID(long plantID, String employeeNumber) throws ServerArchipelException;

    /**
     * The plant's route controls of the driver to be driven from today on whose data has not come back from his
     * device, by driving date.
     */
    List<RouteDTO> getRoutesForMobile(long plantID, long driverID) throws ServerArchipelException;

    /** The packing notes of those route controls, by route control and stop. */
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
}
