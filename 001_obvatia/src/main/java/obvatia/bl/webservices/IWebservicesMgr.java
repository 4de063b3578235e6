/*
 * Declares the entry points that the mobile devices and the generic web-service path call on the
 * server. The three route assistant methods take the app version, operation name, mobile user,
 * plant code and device code as strings, and they declare Exception. The linen and garment
 * assistant methods mostly take a web user ID and a customer ID, the web user ID being the one a
 * login response carries. The packing assistant methods each take the device's DTOMobileDeviceInfo
 * plus a request DTO and answer with a DTO. Generic requests go through processWebServiceRequest,
 * alongside session setup and a credentials check.
 */
package obvatia.bl.webservices;

import obvatia.bl.session.Session;
import obvatia.bl.session.SessionLockedException;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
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
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The server's manager of the mobile devices' calls (route assistant, linen assistant, garment assistant, SI tag,
 * item dispenser, packing assistant), as what serves the devices reaches it over the remote bridge. A call that
 * cannot be served is answered with its error code in the response (-999 when it failed); the route assistant's
 * calls throw it.
 */
public interface IWebservicesMgr {

	/**
	 * Answers with all the data for the device in one DTO, and failure surfaces as a thrown
	 * exception rather than in the DTO.
	 */
	MobileDeviceDataDTO downloadAllData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode)
			throws Exception;

	/**
	 * Takes the route transactions collected on the device and answers with a string.
	 */
	String uploadRouteData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode,
			List<TransactionDTO> transactionList) throws Exception;

	/**
	 * Takes the list of routes the device reports as downloaded.
	 */
	String markRoutesAsExportedToPDA(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode,
			List<RouteDownloadedDTO> routesList) throws Exception;

	/**
	 * Failure shows in the response's error code, and the web user ID the response carries is the
	 * one the later linen assistant calls take.
	 */
	LAResponseDTO loginWebUserAndRetrieveData(String appVersion, String webUserUsername, String password, String deviceId);

	LAResponseDTO downloadUIDataLA(String appVersion, long webUserID, long customerID, boolean downloadStockRotation);

	LAResponseDTO downloadCustomerProductDataLA(String appVersion, long webUserID, long customerID);

	/**
	 * This call and the next two take only a customer ID, with no web user to check it against.
	 */
	LAResponseDTO downloadCustomerDepartmentDataLA(long customerID);

	LAResponseDTO downloadDeliveryDataLA(long customerID);

	LAResponseDTO downloadCustomerPLPDDataLA(long customerID);

	/**
	 * Takes the web user ID as well as the customer ID, unlike the three downloads above.
	 */
	LAResponseDTO downloadReplSchedDataLA(long customerID, long webUserID);

	LAResponseDTO refreshCustomerDataLA(long webUserID);

	/**
	 * webUser is the web user's ID as a long, and confirmOrder tells whether the counts are sent
	 * as a confirmed order.
	 */
	LAResponseDTO uploadCountTransactions(DTOMobileDeviceInfo mobileDeviceInfo, List<LACountTransactionDTO> countTransactions, long webUser,
			boolean confirmOrder);

	/**
	 * defaultWorkstationLA is the code of the workstation the scans are recorded at.
	 */
	LAResponseDTO uploadScanTransactions(DTOMobileDeviceInfo mobileDeviceInfo, List<LAScanTransactionDTO> scanTransactions, String defaultWorkstationLA);

	LAResponseDTO uploadOccupationLevelsTransactions(DTOMobileDeviceInfo mobileDeviceInfo, List<LAOccupancyLevelsTransactionDTO> olTransactions);

	LAResponseDTO uploadProductSeqChangesTransactions(DTOMobileDeviceInfo mobileDeviceInfo, List<LAProductSeqChangesTransactionDTO> pscTransactions);

	/**
	 * The garment assistant's counterparts of the linen assistant's login, refresh and downloads,
	 * each answered with a GAResponseDTO.
	 */
	GAResponseDTO loginWebUserAndRetrieveDataGA(String appVersion, String webUserUsername, String password, String deviceId);

	GAResponseDTO refreshCustomerDataGA(long webUserID);

	GAResponseDTO downloadCustomerProductDataGA(String appVersion, long webUserID, long customerID);

	GAResponseDTO downloadUIDataGA(String appVersion, long webUserID, long customerID);

	/**
	 * Unlike its linen assistant counterpart, takes no device info, only the scans and the
	 * workstation code.
	 */
	GAResponseDTO uploadScanTransactionsGA(List<GAScanTransactionDTO> scanTransactions, String defaultWorkstationGA);

	GAResponseDTO downloadLockerDataGA(String appVersion, long webUserID, long customerID);

	/**
	 * The SI tag login takes a device UID in place of the device info the packing assistant sends.
	 */
	SIWebUserDTO loginWebUserSI(String appVersion, String webUserLoginName, String webUserPassword, String deviceUID);

	/**
	 * Looks up a client item by its ID code for a web user, with a version number and the device
	 * UID passed along.
	 */
	SIClientItemDTO retrieveClientItemSI(String idCode, long webUserID, String versionNumber, String deviceUID);

	/**
	 * The item dispenser's single call, with one request DTO carrying everything the
	 * synchronization needs.
	 */
	ItemDispenseWebUserDTO synchronizeDataItemDispense(ItemDispenseSyncronizeRequestDTO itemDispenseDownloadDTO);

	/** Serves the web-service request (header and request XML) in the caller's session. */
	WebServiceResponse processWebServiceRequest(WebServiceRequest webServiceRequest) throws ServerArchipelException;

	/**
	 * A session of the server for the workstation with the code: its plant, business unit, workstation and plant
	 * department, and the system user of the session given.
	 */
	Session createAndLoadWebServiceSession(Session session, String wsCode) throws ServerArchipelException, SessionLockedException;

	/** Whether a web user has the login name and password. */
	boolean checkCredentialsForAuthentication(String userName, String password);

	/**
	 * The packing assistant's login takes only the device info, with no separate name and password
	 * parameters.
	 */
	PALoginResponseDTO loginPAUserAndRetrieveData(DTOMobileDeviceInfo mobileDeviceInfo);

	PAPackingNScanResponseDTO scanPackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNScanRequestDTO packingNScanRequestDTO);

	/**
	 * Like several packing assistant calls below, this one takes and returns the same DTO type,
	 * with the request in one instance and the answer in another.
	 */
	PAPackingDepartmentListDTO validatePackingDeptWSCodes(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingDepartmentListDTO packingDepartmentListDTO);

	PAContainerTrackingDTO scanContainerTracking(DTOMobileDeviceInfo mobileDeviceInfo, PAContainerTrackingDTO paContainerTrackingRequest);

	PAPackingNoteDTO getPackingNoteInfo(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO packingNoteDTO);

	PAUpdatePNLDeliveredQtyDTO updatePNLDeliveredQty(DTOMobileDeviceInfo mobileDeviceInfo, PAUpdatePNLDeliveredQtyDTO updatePnlDeliveredQtyDTO);

	PAUniqueItemPoolValidationAndProcessingDTO validateAndProcessUniqueItemPool(DTOMobileDeviceInfo mobileDeviceInfo,
			PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool);

	PAPackingNoteDTO updatePackingNoteParkedBy(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO pn);

	/**
	 * Takes a container tracking DTO as the request but answers with a number-of-containers DTO.
	 */
	PANumberOfContainersDTO getNumberOfContainersForPackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAContainerTrackingDTO paContainerTrackingRequest);

	PAProcessPNDTO completePackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAProcessPNDTO paProcessPNDTO);

	PADeliveryDaysDTO getDeliveryDays(DTOMobileDeviceInfo mobileDeviceInfo, PADeliveryDaysDTO paDeliveryDaysRequest);

	PARouteControlListDTO getRouteControlList(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlListDTO paRouteControlListRequest);

	/**
	 * Takes the chosen route control and the system user as DTOs, and answers with a packing note
	 * DTO.
	 */
	PAPackingNoteDTO getNextPackingNoteAutomatically(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlDTO selectedRouteControl,
			PASystemUserDTO systemUser);
}
