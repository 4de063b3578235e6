package obvatia.bl.webservices.la;

import obvatia.bl.webservices.WebUserMobileWS;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAOccupancyLevelsTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAResponseDTO;
import obvatia.dto.la.LAScanTransactionDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The calls of the linen assistant, the app the customers' staff count the linen of their distribution points,
 * order it, scan it and keep their departments' occupancy with. A web user works only on his own customers.
 */
@Service
@Scope("prototype")
public class LinenAssistantMobileWS extends WebUserMobileWS {

	public LAResponseDTO loginWebUserAndRetrieveData(String appVersion, String webUserUsername, String password, String deviceId)
			throws ServerArchipelException {
		return login(new LAResponseDTO(), webUserUsername, password);
	}

	/**
	 * The web user and his customers; with the stock rotation, the stock to be at the customer's distribution
	 * points on each day.
	 */
	public LAResponseDTO downloadUIDataLA(String appVersion, long webUserID, long customerID, boolean downloadStockRotation)
			throws ServerArchipelException {
		LAResponseDTO response = webUser(new LAResponseDTO(), webUserID);
		if (OK.equals(response.getErrorCode()) && downloadStockRotation && isCustomerOfWebUser(response, webUserID, customerID))
			response.setNormStock(pdMobileAppData.getNormStock(customerID));
		return response;
	}

	public LAResponseDTO downloadCustomerProductDataLA(String appVersion, long webUserID, long customerID) throws ServerArchipelException {
		return customerProducts(new LAResponseDTO(), webUserID, customerID);
	}

	public LAResponseDTO downloadCustomerDepartmentDataLA(long customerID) throws ServerArchipelException {
		LAResponseDTO response = new LAResponseDTO();
		response.setDepartments(pdMobileAppData.getDepartments(customerID, 0));
		response.setErrorCode(OK);
		return response;
	}

	public LAResponseDTO downloadDeliveryDataLA(long customerID) throws ServerArchipelException {
		LAResponseDTO response = new LAResponseDTO();
		response.setDeliveries(pdMobileAppData.getDeliveries(customerID));
		response.setErrorCode(OK);
		return response;
	}

	/** The products of the customer's distribution points (their product lists), in the order they are counted. */
	public LAResponseDTO downloadCustomerPLPDDataLA(long customerID) throws ServerArchipelException {
		LAResponseDTO response = new LAResponseDTO();
		response.setDistributionPointProducts(pdMobileAppData.getDistributionPointProducts(customerID));
		response.setErrorCode(OK);
		return response;
	}

	/** The customer's stock count schedules: the days of the week its stock is counted and replenished. */
	public LAResponseDTO downloadReplSchedDataLA(long customerID, long webUserID) throws ServerArchipelException {
		LAResponseDTO response = new LAResponseDTO();
		if (isCustomerOfWebUser(response, webUserID, customerID)) {
			response.setReplenishmentSchedules(pdMobileAppData.getReplenishmentSchedules(customerID));
			response.setErrorCode(OK);
		}
		return response;
	}

	/** The products and departments of all the web user's customers. */
	public LAResponseDTO refreshCustomerDataLA(long webUserID) throws ServerArchipelException {
		return refreshCustomerData(new LAResponseDTO(), webUserID);
	}

	/** Records the counts, as the order when it is confirmed. */
	public LAResponseDTO processCountTransactions(DTOMobileDeviceInfo mobileDeviceInfo, List<LACountTransactionDTO> countTransactions,
			long webUser, boolean confirmOrder) throws ServerArchipelException {
		LAResponseDTO response = webUser(new LAResponseDTO(), webUser);
		if (!OK.equals(response.getErrorCode()))
			return response;
		for (LACountTransactionDTO count : countTransactions)
			pdMobileAppData.createCount(webUser, mobileDeviceInfo.getMobileDeviceCode(), count, confirmOrder);
		response.setProcessed(countTransactions.size());
		return response;
	}

	/** Records the scans at the workstation with the code. */
	public LAResponseDTO processScanTransactions(DTOMobileDeviceInfo mobileDeviceInfo, List<LAScanTransactionDTO> scanTransactions,
			String defaultWorkstationLA) throws ServerArchipelException {
		return processScans(new LAResponseDTO(), defaultWorkstationLA, scanTransactions);
	}

	/** Sets the occupancy of the departments; the response counts the departments that were known. */
	public LAResponseDTO processOccupationLevelsTransactions(DTOMobileDeviceInfo mobileDeviceInfo,
			List<LAOccupancyLevelsTransactionDTO> olTransactions) throws ServerArchipelException {
		LAResponseDTO response = new LAResponseDTO();
		int processed = 0;
		for (LAOccupancyLevelsTransactionDTO level : olTransactions)
			processed += pdMobileAppData.updateDepartmentOccupancy(level.departmentID(), level.occupancy());
		response.setProcessed(processed);
		response.setErrorCode(OK);
		return response;
	}

	/** Sets the order the products of distribution points are counted in; the response counts the known ones. */
	public LAResponseDTO processProductSeqChangeTransactions(DTOMobileDeviceInfo mobileDeviceInfo,
			List<LAProductSeqChangesTransactionDTO> pscTransactions) throws ServerArchipelException {
		LAResponseDTO response = new LAResponseDTO();
		int processed = 0;
		for (LAProductSeqChangesTransactionDTO change : pscTransactions)
			processed += pdMobileAppData.updateCountSequence(change.productListPerDistribPointID(), change.countSequence());
		response.setProcessed(processed);
		response.setErrorCode(OK);
		return response;
	}
}
