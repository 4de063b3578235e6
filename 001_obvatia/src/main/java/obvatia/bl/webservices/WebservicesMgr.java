package obvatia.bl.webservices;

import obvatia.bl.GenericManager;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.session.SessionLockedException;
import obvatia.bl.webservice.ProcessRequestHelper;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservices.ga.GarmentAssistantMobileWS;
import obvatia.bl.webservices.id.ItemDispenseMobileWS;
import obvatia.bl.webservices.la.LinenAssistantMobileWS;
import obvatia.bl.webservices.pa.PackingAssistantMobileWS;
import obvatia.bl.webservices.ra.RouteAssistantMobileWS;
import obvatia.bl.webservices.si.SITagMobileWS;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.PDWEBUser;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.ga.GAResponseDTO;
import obvatia.dto.ga.GAScanTransactionDTO;
import obvatia.dto.id.ItemDispenseSyncronizeRequestDTO;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAOccupancyLevelsTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAResponseDTO;
import obvatia.dto.la.LAScanTransactionDTO;
import obvatia.dto.pa.PAContainerTrackingDTO;
import obvatia.dto.pa.PADeliveryDaysDTO;
import obvatia.dto.pa.PALoginResponseDTO;
import obvatia.dto.pa.PANumberOfContainersDTO;
import obvatia.dto.pa.PAPackingDepartmentListDTO;
import obvatia.dto.pa.PAPackingNScanRequestDTO;
import obvatia.dto.pa.PAPackingNScanResponseDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PAProcessPNDTO;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.pa.PARouteControlListDTO;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.dto.pa.PAUpdatePNLDeliveredQtyDTO;
import obvatia.dto.ra.MobileDeviceDataDTO;
import obvatia.dto.ra.RouteDownloadedDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.dto.si.SIClientItemDTO;
import obvatia.dto.si.SIWebUserDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class WebservicesMgr extends GenericManager implements IWebservicesMgr{

	/*
	 * Mobile Web Services code area, used to exchange data with the mobile devices.
	 */
	/**
	 * Downloads all the data from the Route Assistant that is required by the mobile device
	 * @param appVersion
	 * @param operationName
	 * @param mobileUser
	 * @param plantCode
	 * @param mobileDeviceCode
	 * @return
	 */
	@AbsTransactional(doCommit=true, throwToCaller={Exception.class})
	public MobileDeviceDataDTO downloadAllData(
				String appVersion,
				String operationName,
				String mobileUser,
				String plantCode,
				String mobileDeviceCode) throws Exception {
		RouteAssistantMobileWS ws4Mobile = Main.getBean(RouteAssistantMobileWS.class);
		return ws4Mobile.downloadAllData(appVersion, operationName, mobileUser, plantCode, mobileDeviceCode);
	}
	
	/**
	 * Uploads all the data from the collect done on mobile device to the Route Assistant
	 * @param appVersion
	 * @param operationName
	 * @param mobileUser
	 * @param plantCode
	 * @param mobileDeviceCode
	 * @return
	 */
	@AbsTransactional(doCommit=true, throwToCaller={Exception.class})
	public String uploadRouteData(
			String appVersion,
			String operationName,
			String mobileUser,
			String plantCode,
			String mobileDeviceCode,
			List<TransactionDTO> transactionList) throws Exception {
		RouteAssistantMobileWS ws4Mobile = Main.getBean(RouteAssistantMobileWS.class);
		return ws4Mobile.uploadRouteData(appVersion, operationName, mobileUser, plantCode, mobileDeviceCode, transactionList);
	}
	
	/**
	 * Set the routes that were exported on the mobile device as that.
	 * @param appVersion
	 * @param operationName
	 * @param mobileUser
	 * @param plantCode
	 * @param mobileDeviceCode
	 * @return
	 * @throws Exception
	 */
	@AbsTransactional(doCommit=true, throwToCaller={Exception.class})
	public String markRoutesAsExportedToPDA(
				String appVersion,
				String operationName,
				String mobileUser,
				String plantCode,
				String mobileDeviceCode,
				List<RouteDownloadedDTO> routesList) throws Exception {
		RouteAssistantMobileWS ws4Mobile = Main.getBean(RouteAssistantMobileWS.class);
		return ws4Mobile.markRoutesAsExportedToPDA(appVersion, operationName, mobileUser, plantCode, mobileDeviceCode, routesList);
	}
	
	/**
	 * Authenticates the web user and returns user's data
	 * @param appVersion
	 * @param webUserUsername
	 * @param password
	 * @param deviceId
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO loginWebUserAndRetrieveData(String appVersion, String webUserUsername, String password, String deviceId) {
		LAResponseDTO response = new LAResponseDTO();
		try{
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.loginWebUserAndRetrieveData(appVersion, webUserUsername, password, deviceId);
			Transaction.commit();
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}
	
	/**
	 * Returns all User Interface related data, such customers list for web user logged in
	 * @param appVersion
	 * @param webUserID
	 * @param customerID
	 * @param downloadStockRotation
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO downloadUIDataLA(
			String appVersion,
			long webUserID,
			long customerID,
			boolean downloadStockRotation) {
		LAResponseDTO response = new LAResponseDTO();
		try{
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadUIDataLA(appVersion, webUserID, customerID, downloadStockRotation);
			Transaction.commit();
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}
	
	/**
	 * Returns all customer product data, such as products and customer products lists
	 * @param appVersion
	 * @param webUserID
	 * @param customerID
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO downloadCustomerProductDataLA(String appVersion, long webUserID, long customerID) {
		LAResponseDTO response = new LAResponseDTO();
		try{
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadCustomerProductDataLA(appVersion, webUserID, customerID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}
	
	/**
	 * Returns the customer departments
	 * @param customerID
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO downloadCustomerDepartmentDataLA(long customerID) {
		LAResponseDTO response = new LAResponseDTO();
		try{
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadCustomerDepartmentDataLA(customerID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}
	
	/**
	 * Returns the delivery data for the given customer
	 * @param customerID
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO downloadDeliveryDataLA(long customerID){
		LAResponseDTO response = new LAResponseDTO();
		try{
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadDeliveryDataLA(customerID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}
	
	/**
	 * Returns the Product Label Plant Department Data
	 * @param customerID
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO downloadCustomerPLPDDataLA(long customerID) {
		LAResponseDTO response = new LAResponseDTO();
		try{
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadCustomerPLPDDataLA(customerID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO downloadReplSchedDataLA(long customerID, long webUserID) {
		LAResponseDTO response = new LAResponseDTO();
		try{
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadReplSchedDataLA(customerID, webUserID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}
	
	/**
	 * Returns the newest refreshed data of the customer that can be changed:<br />
	 * 1. CustomerProduct <br />
	 * 2. CustomerProductPrice<br />
	 * @param webUserID
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO refreshCustomerDataLA(long webUserID){
		LAResponseDTO response = new LAResponseDTO();
		try{
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.refreshCustomerDataLA(webUserID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}
	
	/**
	 * Receives a list with the transactions made in collects and sync them with the server.
	 * Also receives information about the mobile device that made the transaction.
	 * In case of the packing stock zone type, validations are required to be performed regarding the transactions made
	 * to allow an adequate usage of the packing transaction from system like Route Assistant
	 * @param mobileDeviceInfo
	 * @param countTransactions
	 * @param webUser
	 * @param confirmOrder
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO uploadCountTransactions(
			DTOMobileDeviceInfo mobileDeviceInfo,
			List<LACountTransactionDTO> countTransactions,
			long webUser,
			boolean confirmOrder) {
		LAResponseDTO response = new LAResponseDTO();
		try{
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.processCountTransactions(mobileDeviceInfo, countTransactions, webUser, confirmOrder);
			Transaction.commit();
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}
	
	/**
	 * Receives a list with the transactions made in scans and sync them with the server.
	 * @param mobileDeviceInfo
	 * @param scanTransactions
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO uploadScanTransactions(DTOMobileDeviceInfo mobileDeviceInfo, List<LAScanTransactionDTO> scanTransactions, String defaultWorkstationLA) {
		LAResponseDTO response = new LAResponseDTO();
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.processScanTransactions(mobileDeviceInfo, scanTransactions, defaultWorkstationLA);
			Transaction.commit();
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Receives a list with the occupation levels transactions made by customer and sync them with the server.
	 * @param mobileDeviceInfo
	 * @param olTransactions
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO uploadOccupationLevelsTransactions(DTOMobileDeviceInfo mobileDeviceInfo,
			List<LAOccupancyLevelsTransactionDTO> olTransactions) {
		LAResponseDTO response = new LAResponseDTO();
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.processOccupationLevelsTransactions(mobileDeviceInfo, olTransactions);
			Transaction.commit();
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}
	
	/**
	 * Receives a list with the product sequence changes transactions and sync them with the server.
	 * @param mobileDeviceInfo
	 * @param pscTransactions
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public LAResponseDTO uploadProductSeqChangesTransactions(DTOMobileDeviceInfo mobileDeviceInfo,
			List<LAProductSeqChangesTransactionDTO> pscTransactions) {
		LAResponseDTO response = new LAResponseDTO();
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.processProductSeqChangeTransactions(mobileDeviceInfo, pscTransactions);
			Transaction.commit();
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	// Garment Assistant

	/**
	 * Authenticates the web user and returns user's data for Garment Assistant customers
	 * @param appVersion
	 * @param webUserUsername
	 * @param password
	 * @param deviceId
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public GAResponseDTO loginWebUserAndRetrieveDataGA(String appVersion, String webUserUsername, String password, String deviceId) {
		GAResponseDTO response = new GAResponseDTO();
		try{
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.loginWebUserAndRetrieveDataGA(appVersion, webUserUsername, password, deviceId);
			Transaction.commit();
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Returns the newest refreshed data of the customer that can be changed at GA level:<br />
	 * 1. Customer Products <br />
	 * 2. Customer Product Prices<br />
	 * 3. Customer Departments (locations)<br />
	 * @param webUserID
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public GAResponseDTO refreshCustomerDataGA(long webUserID){
		GAResponseDTO response = new GAResponseDTO();
		try{
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.refreshCustomerDataGA(webUserID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Returns all customer product data, such as products and customer products lists for Garment Assistant
	 * @param appVersion
	 * @param webUserID
	 * @param customerID
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public GAResponseDTO downloadCustomerProductDataGA(String appVersion, long webUserID, long customerID) {
		GAResponseDTO response = new GAResponseDTO();
		try{
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.downloadCustomerProductDataGA(appVersion, webUserID, customerID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Returns all User Interface related data, such customers list for web user logged in
	 * @param appVersion
	 * @param webUserID
	 * @param customerID
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public GAResponseDTO downloadUIDataGA(String appVersion, long webUserID, long customerID) {
		GAResponseDTO response = new GAResponseDTO();
		try{
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.downloadUIDataGA(appVersion, webUserID, customerID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Receives a list with the transactions made in scans and sync them with the server.
	 * @param scanTransactions
	 * @param defaultWorkstationGA
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public GAResponseDTO uploadScanTransactionsGA(List<GAScanTransactionDTO> scanTransactions, String defaultWorkstationGA) {
		GAResponseDTO response = new GAResponseDTO();
		try {
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.processScanTransactions(scanTransactions, defaultWorkstationGA);
			Transaction.commit();
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Returns all Locker related data, such lockers list for web user logged in and him given customer
	 * @param appVersion
	 * @param webUserID
	 * @param customerID
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public GAResponseDTO downloadLockerDataGA(String appVersion, long webUserID, long customerID) {
		GAResponseDTO response = new GAResponseDTO();
		try{
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.downloadLockerDataGA(appVersion, webUserID, customerID);
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}


	/**
	 * Logs in the web user and get his customers, used by the mobile SI Tag
	 * @param appVersion mobile version
	 * @param webUserLoginName web user's login name
	 * @param webUserPassword web user's password
	 * @param deviceUID device UID or IMEI code
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public SIWebUserDTO loginWebUserSI(String appVersion, String webUserLoginName, String webUserPassword, String deviceUID) {
		SIWebUserDTO responseDTO = new SIWebUserDTO();
		try{
			SITagMobileWS siTagMobile = Main.getBean(SITagMobileWS.class);
			responseDTO = siTagMobile.loginWebUserSI(appVersion, webUserLoginName, webUserPassword, deviceUID);
			Transaction.commit();
		} catch (Exception ex){
			responseDTO.setErrorCode("-999");
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
		return responseDTO;
	}

	/**
	 * Retrieve client item data
	 * @param idCode item's ID code (besides the internal code, it can be client code too)
	 * @param webUserID web user's ID
	 * @param versionNumber mobile version
	 * @param deviceUID device UID or IMEI code
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public SIClientItemDTO retrieveClientItemSI(String idCode, long webUserID, String versionNumber, String deviceUID) {
		SIClientItemDTO responseDTO = new SIClientItemDTO();
		try {
			SITagMobileWS siTagMobile = Main.getBean(SITagMobileWS.class);;
			responseDTO = siTagMobile.retrieveClientItem(webUserID, idCode, versionNumber, deviceUID);
			Transaction.commit();
		} catch (Exception ex) {
			responseDTO.setErrorCode("-999");
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
		return responseDTO;
	}

	/**
	 * Authenticates the web user and performs data synchronization for Item Dispense
	 * @param itemDispenseDownloadDTO contains webuser, static data, workstation and the current timestamp
	 * @return web user, customer, location, item, item category and databases date and time
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public ItemDispenseWebUserDTO synchronizeDataItemDispense(ItemDispenseSyncronizeRequestDTO itemDispenseDownloadDTO) {
		ItemDispenseWebUserDTO response = new ItemDispenseWebUserDTO();
		try{
			ItemDispenseMobileWS itDispenseMobile = Main.getBean(ItemDispenseMobileWS.class);
			response = itDispenseMobile.synchronizeData(itemDispenseDownloadDTO);
			Transaction.commit();
		} catch (Exception e){
			response.setErrorCode("-999");
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return response;
	}

	public @AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	WebServiceResponse processWebServiceRequest(WebServiceRequest webServiceRequest) throws ServerArchipelException{
		ProcessRequestHelper processRequestHelper = new ProcessRequestHelper(getSession(),webServiceRequest);
		processRequestHelper.runWebService();
		return processRequestHelper.getWebServiceResponse();
	}

	@AbsTransactional(propagation = AbsPropagation.REQUIRED)
	public Session createAndLoadWebServiceSession(Session session, String wsCode) throws ServerArchipelException,SessionLockedException {
		//Load Plant
		long plantID = HelperService.getIDByCode("WORKSTATION", "CODE", "PLANT_ID", wsCode);
		IPDPlant pdPlant = Main.getBean(IPDPlant.class);
		Plant plant = new Plant(plantID);
		pdPlant.load(plant);
		
		//Load BusinessUnit
		long businessID = HelperService.getIDByCode("WORKSTATION", "CODE", "BUSINESSUNIT_ID", wsCode);
		IPDBusinessUnit pdBusinessUnit = Main.getBean(IPDBusinessUnit.class);
		BusinessUnit businessUnit = new BusinessUnit(businessID);
		pdBusinessUnit.load(businessUnit);
		businessUnit.setPlant(plant);
		
		//Create WebService Session
		Session webserviceSession = AppServer.getInstance().createDummySession(plant);
		webserviceSession.setBusinessUnit(businessUnit);
		
		//Load Workstation
		long wsID = HelperService.getIDByCode("WORKSTATION", "CODE", "WORKSTATION_ID", wsCode);
		IPDWorkstation pdWorkstation = Main.getBean(IPDWorkstation.class);
		Workstation ws = new Workstation(wsID);
		pdWorkstation.load(ws);
		webserviceSession.setWorkstation(ws);
		
		//Set SysUserProfile
		webserviceSession.setSysUserProfile(session.getSysUserProfile());
		
		//Set current department
		webserviceSession.setCurrentPlantDepartmentID(ws.getPlantDepartment().getID());
		return webserviceSession;	
	}
	
	/**
	 * Checks web user credentials
	 * @param userName
	 * @param password
	 * @return
	 */
	@Override
	public boolean checkCredentialsForAuthentication(String userName, String password) {		
		return Main.getBean(PDWEBUser.class).checkCredentialsForAuthentication(userName, password);
	}

	//======================================PACKING ASSISTANT CODE AREA=================================================//

	/**
	 * Using the Employee ID sent in as parameter, bring the list of packing depts associated with this user and arrange
	 * it into the packingDepartmentList from DTOMobileDeviceInfo
	 * @param mobileDeviceInfo
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public PALoginResponseDTO loginPAUserAndRetrieveData(DTOMobileDeviceInfo mobileDeviceInfo){
		PALoginResponseDTO response = new PALoginResponseDTO();
		try{
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.loginPAUserAndRetrieveData(mobileDeviceInfo);
		} catch (WebServicesException webServEx) {
		response.setErrorCode(webServEx.getErrorCode());
	} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Perform the Packing Note scan and returns all the list of Packing Deps ID received from the mobile device and the packing note
	 * @param mobileDeviceInfo
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public PAPackingNScanResponseDTO scanPackingNote(DTOMobileDeviceInfo mobileDeviceInfo,
			PAPackingNScanRequestDTO packingNScanRequestDTO){
		PAPackingNScanResponseDTO response = new PAPackingNScanResponseDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.scanPackingNote(mobileDeviceInfo,packingNScanRequestDTO);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e) {
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Validates the packing department WS codes received from mobile
	 * @param mobileDeviceInfo
	 * @param packingDepartmentListDTO
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public PAPackingDepartmentListDTO validatePackingDeptWSCodes(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingDepartmentListDTO packingDepartmentListDTO){
		PAPackingDepartmentListDTO response = new PAPackingDepartmentListDTO();
		try {
			PackingAssistantMobileWS packingAssistantMobile = Main.getBean(PackingAssistantMobileWS.class);
			return packingAssistantMobile.validatePackingDeptWSCodes(mobileDeviceInfo, packingDepartmentListDTO);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception ex) {
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Scan the container tracking and performs all validation / operations required in order to move the container to the PN
	 * @param mobileDeviceInfo
	 * @param paContainerTrackingRequest
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	@AbsTransactional(doCommit = true)
	public PAContainerTrackingDTO scanContainerTracking(DTOMobileDeviceInfo mobileDeviceInfo, PAContainerTrackingDTO paContainerTrackingRequest) {
		PAContainerTrackingDTO response = new PAContainerTrackingDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.scanContainerTracking(mobileDeviceInfo, paContainerTrackingRequest);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e) {
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Gets all the required info for the Packing Note
	 * @param mobileDeviceInfo
	 * @param packingNoteDTO
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	@AbsTransactional(doCommit = true)
	public PAPackingNoteDTO getPackingNoteInfo(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO packingNoteDTO){
		PAPackingNoteDTO response = new PAPackingNoteDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.getPackingNoteInfo(mobileDeviceInfo, packingNoteDTO);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Updates the information from the PNL of current packingNote
	 * @param mobileDeviceInfo
	 * @param updatePnlDeliveredQtyDTO
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	@AbsTransactional(doCommit = true)
	public PAUpdatePNLDeliveredQtyDTO updatePNLDeliveredQty(DTOMobileDeviceInfo mobileDeviceInfo, PAUpdatePNLDeliveredQtyDTO updatePnlDeliveredQtyDTO) {
		PAUpdatePNLDeliveredQtyDTO response = new PAUpdatePNLDeliveredQtyDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.updatePNLDeliveredQty(mobileDeviceInfo, updatePnlDeliveredQtyDTO);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e) {
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Perform operations into PN / PNL based on the UniqueItemPool received from mobile
	 * @param uniqueItemPool
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	@AbsTransactional(doCommit = true)
	public PAUniqueItemPoolValidationAndProcessingDTO validateAndProcessUniqueItemPool(DTOMobileDeviceInfo mobileDeviceInfo, PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool) {
		PAUniqueItemPoolValidationAndProcessingDTO response = new PAUniqueItemPoolValidationAndProcessingDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.validateAndProcessUniqueItemPool(mobileDeviceInfo, uniqueItemPool);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e){
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Update the packing note with loggedUserName as ParkedBy and save it on database
	 * @param pn - Packing Note that we request it to be updated
	 *
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	@AbsTransactional(doCommit = true)
	public PAPackingNoteDTO updatePackingNoteParkedBy(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO pn) {
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.updatePackingNoteParkedBy(mobileDeviceInfo, pn);
		} catch (WebServicesException webServEx) {
			pn.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e){
			pn.setErrorCode("-999");
		}
		return pn;
	}

	/**
	 * Gets the number of containers for the current packing note
	 * @param mobileDeviceInfo
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public PANumberOfContainersDTO getNumberOfContainersForPackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAContainerTrackingDTO paContainerTrackingRequest){
		PANumberOfContainersDTO response = new PANumberOfContainersDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.getNumberOfContainersForPackingNote(mobileDeviceInfo, paContainerTrackingRequest);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e) {
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Based on the request object, complete selected Packing Note
	 * @param mobileDeviceInfo
	 * @param paProcessPNDTO
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	@AbsTransactional(doCommit = true)
	public PAProcessPNDTO completePackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAProcessPNDTO paProcessPNDTO){
		PAProcessPNDTO response = new PAProcessPNDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.completePackingNote(mobileDeviceInfo, paProcessPNDTO);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e) {
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Get the delivery days for customerID sent through the request
	 * @param paDeliveryDaysRequest
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public PADeliveryDaysDTO getDeliveryDays(DTOMobileDeviceInfo mobileDeviceInfo, PADeliveryDaysDTO paDeliveryDaysRequest){
		PADeliveryDaysDTO response = new PADeliveryDaysDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.getDeliveryDays(mobileDeviceInfo, paDeliveryDaysRequest);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e) {
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Get the list of available Route Control based on the request parameters sent through the request
	 * @param mobileDeviceInfo
	 * @param paRouteControlListRequest
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public PARouteControlListDTO getRouteControlList(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlListDTO paRouteControlListRequest){
		PARouteControlListDTO response = new PARouteControlListDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.getRouteControlList(mobileDeviceInfo, paRouteControlListRequest);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e) {
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Gets the next packing note for the selected route control and system user
	 * @param mobileDeviceInfo
	 * @param selectedRouteControl
	 * @param systemUser
	 * @return
	 */
	@Override
	@SuppressWarnings("Duplicates")
	public PAPackingNoteDTO getNextPackingNoteAutomatically(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlDTO selectedRouteControl, PASystemUserDTO systemUser){
		PAPackingNoteDTO response = new PAPackingNoteDTO();
		try {
			PackingAssistantMobileWS ws4Mobile = Main.getBean(PackingAssistantMobileWS.class);
			return ws4Mobile.getNextPackingNoteAutomatically(mobileDeviceInfo, selectedRouteControl, systemUser);
		} catch (WebServicesException webServEx) {
			response.setErrorCode(webServEx.getErrorCode());
		} catch (Exception e) {
			response.setErrorCode("-999");
		}
		return response;
	}

}
