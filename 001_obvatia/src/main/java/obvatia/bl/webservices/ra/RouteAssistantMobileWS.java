package obvatia.bl.webservices.ra;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteTransTypeReasonCode;
import obvatia.dal.garment.IPDMobileDevice;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.ra.MobileDeviceDataDTO;
import obvatia.dto.ra.RouteDTO;
import obvatia.dto.ra.RouteDownloadedDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The calls of the route assistant on the driver's device: the route data it downloads, the transactions of the
 * routes it uploads, and the routes it received. The device is known by its plant and code, the driver (the mobile
 * user) by his employee number in the plant; a call from an unknown plant, device or driver is refused with its
 * error code, and a driver works only on his own route controls.
 */
@Service
@Scope("prototype")
public class RouteAssistantMobileWS implements MethodObject {

	public static final String OK = "OK";
	public static final String ERR_PLANT = "ERR_LOGIN_002";
	public static final String ERR_DEVICE = "ERR_LOGIN_003";
	public static final String ERR_DRIVER = "ERR_LOGIN_005";
	/** A route control that is not the driver's (or not of the plant). */
	public static final String ERR_ROUTE = "ERR_RC_001";

	/** Where a route control's data is: on the driver's device, or back from it. */
	private static final int EXPORTED_TO_PDA = 1;
	private static final int IMPORTED_FROM_PDA = 2;

	private IPDPlant pdPlant;
	private IPDMobileDevice pdMobileDevice;
	private IPDRouteControl pdRouteControl;
	private IPDRouteTransTypeReasonCode pdRouteTransTypeReasonCode;

	private Plant plant;
	private MobileDevice mobileDevice;
	private long driverID;

	/**
	 * The driver's route controls, the packing notes they deliver and the reason codes of the route transactions;
	 * the device is recorded with the app's version and the time of the download.
	 */
	public MobileDeviceDataDTO downloadAllData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode)
			throws WebServicesException, ServerArchipelException {
		checkRequest(appVersion, operationName, mobileUser, plantCode, mobileDeviceCode);
		mobileDevice.setRouteAssistantVersion(appVersion);
		mobileDevice.setInitialLoadRequired(false);
		mobileDevice.setLastLoadStartTimestamp(new Timestamp(System.currentTimeMillis()));
		pdMobileDevice.storeInfo(mobileDevice);
		MobileDeviceDataDTO data = new MobileDeviceDataDTO();
		List<RouteDTO> routes = new ArrayList<>();
		for (Object found : pdRouteControl.getRouteControlforPDA(Long.parseLong(mobileUser), plant.getID())) {
			RouteControl routeControl = (RouteControl) found;
			routes.add(new RouteDTO(routeControl.getID(), routeControl.getRoute() == null ? 0 : routeControl.getRoute().getRouteNumber(),
					routeControl.getDrivingDate()));
		}
		data.setRoutes(routes);
		data.setDeliveries(pdRouteControl.getDeliveriesForMobile(plant.getID(), driverID));
		data.setTransactionTypeReasons(pdRouteTransTypeReasonCode.getAllTransTypeReasonCodesForRA());
		data.setErrorCode(OK);
		return data;
	}

	/** Records the transactions; the route controls they were made on have come back from the device. */
	public String uploadRouteData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode,
			List<TransactionDTO> transactionList) throws WebServicesException, ServerArchipelException {
		checkRequest(appVersion, operationName, mobileUser, plantCode, mobileDeviceCode);
		for (TransactionDTO transaction : transactionList) {
			if (pdRouteControl.updatePocketPCStatus(transaction.routeControlID(), plant.getID(), driverID, IMPORTED_FROM_PDA) == 0)
				throw new WebServicesException(ERR_ROUTE);
			pdRouteControl.createMobileTransaction(transaction, mobileDevice.getID());
		}
		return OK;
	}

	/** Records that the route controls are on the driver's device. */
	public String markRoutesAsExportedToPDA(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode,
			List<RouteDownloadedDTO> routesList) throws WebServicesException, ServerArchipelException {
		checkRequest(appVersion, operationName, mobileUser, plantCode, mobileDeviceCode);
		for (RouteDownloadedDTO route : routesList)
			if (pdRouteControl.updatePocketPCStatus(route.routeControlID(), plant.getID(), driverID, EXPORTED_TO_PDA) == 0)
				throw new WebServicesException(ERR_ROUTE);
		return OK;
	}

	/** Finds the plant, the device and the driver of the call, and logs it. */
	private void checkRequest(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode)
			throws WebServicesException, ServerArchipelException {
		try {
			plant = pdPlant.getPlantByCode(plantCode);
		} catch (NoDataFoundException e) {
			throw new WebServicesException(ERR_PLANT);
		}
		mobileDevice = pdMobileDevice.getMobileDevice(plant.getID(), mobileDeviceCode);
		if (mobileDevice == null)
			throw new WebServicesException(ERR_DEVICE);
		driverID = pdRouteControl.getDriverID(plant.getID(), mobileUser);
		if (driverID == -1)
			throw new WebServicesException(ERR_DRIVER);
		ExceptionHandlerServer.addToLogOnly("Route assistant " + appVersion + ": " + operationName + " of driver " + mobileUser + " on device "
				+ mobileDeviceCode + " of plant " + plantCode);
	}
}
