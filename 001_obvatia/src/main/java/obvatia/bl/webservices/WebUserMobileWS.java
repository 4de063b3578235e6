package obvatia.bl.webservices;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.scan.ScanProceduresHelper;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.dal.webservices.IPDMobileAppData;
import obvatia.dto.MobileResponseDTO;
import obvatia.dto.MobileScanDTO;
import obvatia.dto.MobileWebUserDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * What the mobile apps of web users (linen assistant, garment assistant, SI tag, item dispenser) share: the web
 * user's login and data, the check that a customer is his and the recording of the scans they send.
 */
public abstract class WebUserMobileWS implements MethodObject {

	public static final String OK = "OK";
	/** A login with a wrong name or password. */
	public static final String ERR_LOGIN = "ERR_LOGIN_001";
	/** A web user the server does not know. */
	public static final String ERR_WEBUSER = "ERR_LOGIN_004";
	/** A customer that is not the web user's. */
	public static final String ERR_CUSTOMER = "ERR_CUST_001";
	/** A workstation the server does not know. */
	public static final String ERR_WORKSTATION = "ERR_WS_001";

	protected IPDWEBUser pdWEBUser;
	protected IPDMobileAppData pdMobileAppData;
	protected IPDWorkstation pdWorkstation;

	/**
	 * Logs the web user in with his login name and password: the response gets him and his customers, or
	 * {@link #ERR_LOGIN}.
	 */
	protected <R extends MobileWebUserDTO> R login(R response, String loginName, String password) throws ServerArchipelException {
		WEBUser webUser = pdWEBUser.getWEBUserForLogin(loginName, password);
		if (webUser == null) {
			response.setErrorCode(ERR_LOGIN);
			return response;
		}
		return withWebUser(response, webUser);
	}

	/** The response with the web user and his customers, or {@link #ERR_WEBUSER} when there is no such web user. */
	protected <R extends MobileWebUserDTO> R webUser(R response, long webUserID) throws ServerArchipelException {
		WEBUser webUser = new WEBUser(webUserID);
		try {
			pdWEBUser.loadInfo(webUser);
		} catch (NoDataFoundException e) {
			response.setErrorCode(ERR_WEBUSER);
			return response;
		}
		return withWebUser(response, webUser);
	}

	private <R extends MobileWebUserDTO> R withWebUser(R response, WEBUser webUser) throws ServerArchipelException {
		response.setWebUserID(webUser.getID());
		response.setWebUserName(webUser.getName());
		response.setCustomers(pdWEBUser.getCustomers(webUser.getID()));
		response.setErrorCode(OK);
		return response;
	}

	/** The response with the products of the customer, or {@link #ERR_CUSTOMER} when it is not the web user's. */
	protected <R extends MobileWebUserDTO> R customerProducts(R response, long webUserID, long customerID) throws ServerArchipelException {
		if (isCustomerOfWebUser(response, webUserID, customerID)) {
			response.setCustomerProducts(pdMobileAppData.getCustomerProducts(customerID, webUserID));
			response.setErrorCode(OK);
		}
		return response;
	}

	/** The response with the web user and the products and departments of all his customers. */
	protected <R extends MobileWebUserDTO> R refreshCustomerData(R response, long webUserID) throws ServerArchipelException {
		webUser(response, webUserID);
		if (OK.equals(response.getErrorCode())) {
			response.setCustomerProducts(pdMobileAppData.getCustomerProducts(0, webUserID));
			response.setDepartments(pdMobileAppData.getDepartments(0, webUserID));
		}
		return response;
	}

	/** Whether the customer is the web user's; the response gets {@link #ERR_CUSTOMER} when not. */
	protected boolean isCustomerOfWebUser(MobileResponseDTO response, long webUserID, long customerID) throws ServerArchipelException {
		if (pdWEBUser.isCustomerOfWEBUser(webUserID, customerID))
			return true;
		response.setErrorCode(ERR_CUSTOMER);
		return false;
	}

	/**
	 * What records the scans made at the workstation with the code; <code>null</code>, and the response gets
	 * {@link #ERR_WORKSTATION}, when there is no such workstation.
	 */
	protected ScanProceduresHelper getScanHelper(MobileResponseDTO response, String workstationCode) throws ServerArchipelException {
		Workstation workstation = pdWorkstation.getWorkstationByCode(workstationCode);
		if (workstation == null) {
			response.setErrorCode(ERR_WORKSTATION);
			return null;
		}
		ScanProceduresHelper helper = Main.getBean(ScanProceduresHelper.class);
		helper.initialize(workstation);
		return helper;
	}

	/**
	 * Records the scans made at the workstation with the code; the response counts the items that were known, or
	 * gets {@link #ERR_WORKSTATION}.
	 */
	protected <R extends MobileWebUserDTO> R processScans(R response, String workstationCode, List<? extends MobileScanDTO> scans)
			throws ServerArchipelException {
		ScanProceduresHelper helper = getScanHelper(response, workstationCode);
		if (helper == null)
			return response;
		int processed = 0;
		for (MobileScanDTO scan : scans)
			if (helper.processScan(scan.idCode(), scan.transactionTypeID(), scan.scanTimestamp()))
				processed++;
		response.setProcessed(processed);
		response.setErrorCode(OK);
		return response;
	}
}
