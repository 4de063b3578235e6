package obvatia.bl.webservices.ga;

import obvatia.bl.webservices.WebUserMobileWS;
import obvatia.dto.ga.GAResponseDTO;
import obvatia.dto.ga.GAScanTransactionDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The calls of the garment assistant, the app the customers' staff look after their wearers' garments and lockers
 * and scan garments with. A web user works only on his own customers.
 */
@Service
@Scope("prototype")
public class GarmentAssistantMobileWS extends WebUserMobileWS {

	public GAResponseDTO loginWebUserAndRetrieveDataGA(String appVersion, String webUserUsername, String password, String deviceId)
			throws ServerArchipelException {
		return login(new GAResponseDTO(), webUserUsername, password);
	}

	/** The products and departments (locations) of all the web user's customers. */
	public GAResponseDTO refreshCustomerDataGA(long webUserID) throws ServerArchipelException {
		return refreshCustomerData(new GAResponseDTO(), webUserID);
	}

	public GAResponseDTO downloadCustomerProductDataGA(String appVersion, long webUserID, long customerID) throws ServerArchipelException {
		return customerProducts(new GAResponseDTO(), webUserID, customerID);
	}

	/** The web user, his customers and the wearers of the customer. */
	public GAResponseDTO downloadUIDataGA(String appVersion, long webUserID, long customerID) throws ServerArchipelException {
		GAResponseDTO response = webUser(new GAResponseDTO(), webUserID);
		if (OK.equals(response.getErrorCode()) && isCustomerOfWebUser(response, webUserID, customerID))
			response.setWearers(pdMobileAppData.getWearers(customerID));
		return response;
	}

	/** Records the scans at the workstation with the code. */
	public GAResponseDTO processScanTransactions(List<GAScanTransactionDTO> scanTransactions, String defaultWorkstationGA)
			throws ServerArchipelException {
		return processScans(new GAResponseDTO(), defaultWorkstationGA, scanTransactions);
	}

	public GAResponseDTO downloadLockerDataGA(String appVersion, long webUserID, long customerID) throws ServerArchipelException {
		GAResponseDTO response = new GAResponseDTO();
		if (isCustomerOfWebUser(response, webUserID, customerID)) {
			response.setLockers(pdMobileAppData.getLockers(customerID));
			response.setErrorCode(OK);
		}
		return response;
	}
}
