/*
 * Serves a mobile packing app. Each public operation first runs initialChecks, which loads the
 * plant named by the device and that plant's settings and module flags into instance fields, then
 * refuses the call when the packing module is missing or the app version is incompatible. After
 * that, each operation reads or updates packing notes, their lines and containers through the
 * data-access objects. It answers with a DTO whose error code is "OK", or throws
 * WebServicesException carrying an error code. Write operations share one guard sequence: status
 * check, then setNewPackingNoteInProgress, then the actual update.
 */
package obvatia.bl.webservices.pa;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.Version;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanProceduresHelper;
import obvatia.bl.session.AppServer;
import obvatia.dal.applicationaccess.IPDSystemUserAppDefaults;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.pa.PAContainerDTO;
import obvatia.dto.pa.PAContainerTrackingDTO;
import obvatia.dto.pa.PADeliveryDayDTO;
import obvatia.dto.pa.PADeliveryDaysDTO;
import obvatia.dto.pa.PALoginResponseDTO;
import obvatia.dto.pa.PANumberOfContainersDTO;
import obvatia.dto.pa.PAPackingDepartmentListDTO;
import obvatia.dto.pa.PAPackingNScanRequestDTO;
import obvatia.dto.pa.PAPackingNScanResponseDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PAPlantDepartmentDTO;
import obvatia.dto.pa.PAPrinterDTO;
import obvatia.dto.pa.PAProcessPNDTO;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.pa.PARouteControlListDTO;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.dto.pa.PAUpdatePNLDeliveredQtyDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the container create a new instance for each lookup. The plant, password
 * and module fields are rewritten by initialChecks at the start of every public call, so methods
 * always read values for the plant of the current request.
 */
@Service
@Scope("prototype")
public class PackingAssistantMobileWS implements IPackingAssistantMobileWS, MethodObject {

	/**
	 * Every read and write in this class goes through these data-access objects.
	 */
	private IPDSystemUserAppDefaults pdSystemUserAppDefaults;
	private IPDPlant pdPlant;
	private IPDPlantDepartment pdPlantDepartment;
	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDContainer pdContainer;
	private IPDWorkstation pdWorkstation;
	private IPDPackingNoteContainer pdPackingNoteContainer;
	private IPDRouteControl pdRouteControl;
	
	/**
	 * Used only by processDeliveryNote, to turn a packing note into a delivery note.
	 */
	private DeliveryService deliveryService;

	/**
	 * Set by getPlant during initialChecks. Plant-scoped setting reads and plant.getID() calls
	 * depend on it being loaded first.
	 */
	protected Plant plant;

	/**
	 * Read from the plant's SETTINGSPASSWORDPA setting on every call. If the read fails,
	 * getConfiguration only logs it, so the field keeps its previous value, which is null on a
	 * fresh instance.
	 */
	private String settingsPasswordPA;

	/**
	 * Refreshed per call like the password. On a failed read each flag keeps its prior value,
	 * false on a fresh instance, and a false hasPAAndroidModule makes checkCompabilityAndModules
	 * reject the call.
	 */
	private boolean hasPAAndroidModule;
	private boolean hasUniqueBundleModule;

	/**
	 * Builds the login answer: the user's packing profile looked up by mobile user name, the
	 * exported configuration for the plant, that plant's packing departments and the settings
	 * password. An unknown user or a missing employee code throws instead.
	 */
	public PALoginResponseDTO loginPAUserAndRetrieveData(DTOMobileDeviceInfo mobileDeviceInfo)
			throws WebServicesException, Exception {
		initialChecks(mobileDeviceInfo);

		PALoginResponseDTO paResponse = new PALoginResponseDTO();

		PASystemUserDTO paSystemUserDTO = pdSystemUserAppDefaults
				.getSystemUserPackingAssistantInfo(mobileDeviceInfo.getMobileUser());

		if (paSystemUserDTO == null)
			throw new WebServicesException("ERR_LOGIN_005");

		// An employee ID of 0 or below counts as missing here.
		if (isSSAllowParkedPackNote() && paSystemUserDTO.getEmployeeID() <= 0)
			throw new WebServicesException("ERR_LOGIN_013"); // If allow parked packnote is set, then mobile user must
																// have
																// an employee code.

		PAMobileExportConfiguration paConfig = Main.getBean(PAMobileExportConfiguration.class);
		// The configuration exporter is fetched as a separate bean and works on the plant loaded
		// by initialChecks.
		paResponse.setConfigurationList(paConfig.exportConfigurationInfo(plant));

		paResponse.setPaSystemUserDTO(paSystemUserDTO);
		paResponse.setPlantDeparmentList(pdPlantDepartment.getAllPlantDepartmentsForPA(plant.getID()));

		paResponse.setSettingsPasswordPA(settingsPasswordPA);
		paResponse.setErrorCode("OK");

		return paResponse;
	}

	/**
	 * The scanned value is tried first as a packing note number and only then, if the request
	 * allows it, as a container id. A found note must have an accepted status and belong to the
	 * requested department; a container must pass validateAndGetContainer and the same department
	 * check.
	 */
	public PAPackingNScanResponseDTO scanPackingNote(DTOMobileDeviceInfo mobileDeviceInfo,
			PAPackingNScanRequestDTO packingNScanRequestDTO) throws WebServicesException, Exception {
		initialChecks(mobileDeviceInfo);
		
		PAPackingNScanResponseDTO paResponse = pdPackingNote.getPackingNoteInfoForScanPA(packingNScanRequestDTO.getPNNumberOrContainerID());

		if (paResponse == null) { // Packing note not found => then check for container id
			if (packingNScanRequestDTO.isAllowScanContainers()) {				
				PAContainerDTO paContainerDTO = validateAndGetContainer(packingNScanRequestDTO);
				paResponse = new PAPackingNScanResponseDTO();

				// A department mismatch is returned, not thrown, and carries the container's own
				// department. Example: the request names department 3 and the container's note
				// belongs to 5, so the answer has ERR_CT_005 and department 5.
				if (packingNScanRequestDTO.getPlantDepartmentID() != paContainerDTO.getPNPlantDepartmentID()) {
					paResponse.setErrorCode("ERR_CT_005");
					paResponse.setPlantDepartmentID(paContainerDTO.getPNPlantDepartmentID());
					return paResponse;
				}	

				// The container path copies the data of the container's last packing note and
				// returns early, so DnContainerScan is never set for it, and packingNote false
				// tells the device which path was taken.
				paResponse.setDnTimestamp(paContainerDTO.getDnTimestamp());
				paResponse.setNoteNumber(paContainerDTO.getLastNoteNumber());
				paResponse.setStatus(paContainerDTO.getPnStatus());
				paResponse.setEmployeeName(paContainerDTO.getEmployeeName());

				paResponse.setPackingNote(false);
				paResponse.setErrorCode("OK");
				return paResponse;
			} else {
				throw new WebServicesException("ERR_PN_001");
			}
		} else { // Packing note found
			/*
			 * If PA cannot process packing note because it is not in a valid status, simply inform PA
			 */
			if ("30".equals(paResponse.getStatus())) { 
				// Statuses 30, 40 and 60 each map to their own code, ERR_PN_002 to ERR_PN_004; any
				// other status goes on to the department check.
				throw new WebServicesException("ERR_PN_002");
			}
			if ("40".equals(paResponse.getStatus())) {
				throw new WebServicesException("ERR_PN_003");
			}
			if ("60".equals(paResponse.getStatus())) {
				throw new WebServicesException("ERR_PN_004");
			}
			
			// The mismatch answer keeps the note data the DAO filled in, including its department,
			// and returns before DnContainerScan is set.
			if (paResponse.getPlantDepartmentID() != packingNScanRequestDTO.getPlantDepartmentID()) { 
				paResponse.setPackingNote(true);
				paResponse.setErrorCode("ERR_PN_005");
				return paResponse;
			}
		}
		paResponse.setDnContainerScan(getSSDnContainerScan());

		paResponse.setPackingNote(true);
		// An error code already set by the DAO lookup is kept; only a null or empty one becomes
		// "OK".
		if (paResponse.getErrorCode() == null || paResponse.getErrorCode().isEmpty())
			paResponse.setErrorCode("OK");

		return paResponse;
	}

	/**
	 * Checks run in order and the first failure throws: the container must exist, have a last note
	 * number other than 0, have a note in status "20" (the code setNewPackingNoteInProgress uses
	 * for in progress), and be within its active dates.
	 */
	private PAContainerDTO validateAndGetContainer(PAPackingNScanRequestDTO packingNScanRequestDTO)
			throws WebServicesException, Exception {
		PAContainerDTO paContainerDTO = pdContainer.getContainerForPA(packingNScanRequestDTO.getPNNumberOrContainerID());

		if (paContainerDTO == null)
			throw new WebServicesException("ERR_CT_001");
		if (paContainerDTO.getLastNoteNumber() == 0)
			throw new WebServicesException("ERR_CT_002");
		if (!"20".equals(paContainerDTO.getPnStatus()))
			throw new WebServicesException("ERR_CT_003");
		// Refused with ERR_CT_004 when comparing the active date with today yields 1, or comparing
		// the inactive date with today yields -1. scanContainerTracking applies the same rule to a
		// loaded Container.
		if (ABSUtil.compareSQLDates(paContainerDTO.getDateActive(), ABSUtil.getTruncSysdate()) == 1
				|| ABSUtil.compareSQLDates(paContainerDTO.getDateInactive(), ABSUtil.getTruncSysdate()) == -1)
			throw new WebServicesException("ERR_CT_004");
	
		return paContainerDTO;
	}

	/**
	 * Marks each department sent by the device with "OK" and its container tracking flag, or with
	 * ERR_WS_001 when its workstation code is unknown. The request's own objects are updated and
	 * returned in order.
	 */
	public PAPackingDepartmentListDTO validatePackingDeptWSCodes(DTOMobileDeviceInfo mobileDeviceInfo,
			PAPackingDepartmentListDTO packingDepartmentListDTO) throws WebServicesException {
		initialChecks(mobileDeviceInfo);

		PAPackingDepartmentListDTO paResponse = new PAPackingDepartmentListDTO();
		List<PAPlantDepartmentDTO> plantDepartmentListResponse = new ArrayList<>();
		try {
			for (PAPlantDepartmentDTO packingDept : packingDepartmentListDTO.getPackingDepartmentList()) {
				if (pdWorkstation.isWorkstationCodeValid(packingDept.getWorkstationCode())) {
					packingDept.setErrorCode("OK");
					packingDept.setContainerTracking(pdWorkstation.isContainerTracking(packingDept.getWorkstationCode()));
				} else {
					packingDept.setErrorCode("ERR_WS_001");
				}
				
				plantDepartmentListResponse.add(packingDept);
			}
		} catch (ServerArchipelException e) {
			// A data-access failure anywhere in the loop discards the partial list: the answer
			// holds only the code -999 and no departments.
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			paResponse.setErrorCode("-999");
			return paResponse;

		}

		paResponse.setErrorCode("OK");
		paResponse.setPackingDepartmentList(plantDepartmentListResponse);
		return paResponse;
	}
	

	// Container Tracking
	public PAContainerTrackingDTO scanContainerTracking(DTOMobileDeviceInfo mobileDeviceInfo,
			PAContainerTrackingDTO paContainerTrackingRequest) throws WebServicesException, Exception {
		initialChecks(mobileDeviceInfo);

		// Resolves the container by its primary id and the packing note by its number, then
		// records the pair once. The answer carries no data beyond the error code.
		Container container = getContainer(paContainerTrackingRequest);

		// Same active-date rule as validateAndGetContainer, applied to the loaded Container's
		// dates.
		if (ABSUtil.compareSQLDates(container.getDateActive(), ABSUtil.getTruncSysdate()) == 1
				|| ABSUtil.compareSQLDates(container.getDateInactive(), ABSUtil.getTruncSysdate()) == -1) {
			throw new WebServicesException("ERR_CT_004");
		}	

		PackingNote packingNote = getPackingNote(paContainerTrackingRequest);

		/*
		 * Before creating a record, check if a container with the same id has already
		 * been scanned for this particular packing note.
		 */
		if (!pdPackingNoteContainer.existsPackingNoteContainerForPN(packingNote.getID(), container.getID())) {
			
			// Only a new note and container pair gets a row, so scanning the same container again
			// for the same note still answers OK without a second record.
			PackingNoteContainer packingNoteContainer = new PackingNoteContainer();
			setPackingNoteContainerInfo(container, packingNoteContainer, packingNote);

			pdPackingNoteContainer.create(packingNoteContainer);
		}

		PAContainerTrackingDTO paResponse = new PAContainerTrackingDTO();
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Maps the primary id to the CONTAINER_ID key. A code with no row becomes ERR_CT_001; other
	 * data-access errors propagate as ServerArchipelException.
	 */
	private Container getContainer(PAContainerTrackingDTO paContainerTrackingRequest)
			throws WebServicesException, ServerArchipelException {
		long containerID = -1;
		try {
			containerID = HelperService.getIDByCode("CONTAINER", "PRIMARYID",
					"CONTAINER_ID", paContainerTrackingRequest.getContainerPrimaryID());
		} catch (ExhaustedResultSetException erse) {
			throw new WebServicesException("ERR_CT_001");
		}

		Container container = new Container(containerID);
		pdContainer.loadInfo(container);

		return container;
	}

	/**
	 * Same lookup pattern as getContainer, by note number, with ERR_PN_001 for an unknown number.
	 */
	private PackingNote getPackingNote(PAContainerTrackingDTO paContainerTrackingRequest)
			throws WebServicesException, ServerArchipelException {
		long packingNoteID = -1;
		try {
			packingNoteID = HelperService.getIDByCode("PACKINGNOTE",
					"NOTENUMBER", "PACKINGNOTE_ID", paContainerTrackingRequest.getPackingNote());
		} catch (ExhaustedResultSetException erse) {
			throw new WebServicesException("ERR_PN_001");
		}
		PackingNote packingNote = new PackingNote(packingNoteID);
		pdPackingNote.loadInfo(packingNote);

		return packingNote;
	}

	/**
	 * The sequence number is the next free one for this packing note, so containers scanned for a
	 * note are numbered in scan order.
	 */
	private void setPackingNoteContainerInfo(Container container, PackingNoteContainer packingNoteContainer,
			PackingNote packingNote) throws ServerArchipelException {
		packingNoteContainer
				.setSequenceNumber(pdPackingNoteContainer.getNextAvailableSequenceNrForPackingNote(packingNote.getID()));
		packingNoteContainer.setContainerType(container.getContainerType());

		packingNoteContainer.setPackingNoteID(packingNote.getID());
		packingNoteContainer.setContainer(container);
	}

	/**
	 * The note lookup is limited by the PADAYTOSHOW setting, and the answer also carries the
	 * parked-note switch and the short-count entry type, so the device gets them with the note.
	 */
	public PAPackingNoteDTO getPackingNoteInfo(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO packingNoteDTO)
			throws WebServicesException, Exception {
		initialChecks(mobileDeviceInfo);
		PAPackingNoteDTO paResponse = pdPackingNote.getPackingNoteInfoForPASA(packingNoteDTO.getNoteNumber(), getSSPaDayToShow());
		paResponse.setSsAllowParkedPackNote(isSSAllowParkedPackNote());
		paResponse.setSsEnterShortCountType(getSSPaEnterShortCountType());
		paResponse.setErrorCode("OK");

		return paResponse;
	}

	/*
	 * Sets Packing note in progress and updates lines to set their delivered amount to 0,
	 * if the packing note currently has the status new
	 */
	private void setNewPackingNoteInProgress(long packingNoteID) throws ServerArchipelException {
		// Status IDs are looked up by code with the session locale. A note already in progress is
		// left untouched, so delivered amounts recorded earlier are not reset; only a new note has
		// all its lines zeroed.
		long pnStatus = pdPackingNote.getPackingNoteStatus(packingNoteID);
		long statusNew = AppServer.getInstance().getStatusID("PN",
				"10", AppServer.getCurrentSession().getLocale());
		if (pnStatus == statusNew) {
			long statusInProgress = AppServer.getInstance().getStatusID("PN",
					"20", AppServer.getCurrentSession().getLocale());
			pdPackingNote.updatePackingNoteStatus(packingNoteID, statusInProgress);
			pdPackingNote.updatePackingNoteLinesDeliveredAmount(packingNoteID, 0);
		}		
	}
	
	/**
	 * Guard used by every method that changes a packing note or its lines.
	 */
	private void checkPackingNoteStatusIsNewOrInProgress(long pnID)
			throws WebServicesException, ServerArchipelException {
		if (!pdPackingNote.isPackingNoteNewOrInProgress(pnID))
			throw new WebServicesException("ERR_PN_006");
	}

	/**
	 * Order matters: a new note has every line zeroed by setNewPackingNoteInProgress, and only
	 * afterwards is the one line's quantity written. The reverse order would wipe that update.
	 */
	public PAUpdatePNLDeliveredQtyDTO updatePNLDeliveredQty(DTOMobileDeviceInfo mobileDeviceInfo,
			PAUpdatePNLDeliveredQtyDTO updatePnlDeliveredQtyDTO) throws WebServicesException, Exception {
		initialChecks(mobileDeviceInfo);
		checkPackingNoteStatusIsNewOrInProgress(updatePnlDeliveredQtyDTO.getPnID());

		// Set packing note as In Progress and update all PN lines
		setNewPackingNoteInProgress(updatePnlDeliveredQtyDTO.getPnID());

		// Continue with updating delivered quantities and/or unique item pool
		PAUpdatePNLDeliveredQtyDTO paResponse = new PAUpdatePNLDeliveredQtyDTO();

		// The line's COG flag decides the first argument to the quantity update; the last argument
		// is always false here.
		boolean isCOG = pdPackingNoteLine.isPNLForCog(updatePnlDeliveredQtyDTO.getPackingNoteLineID());
		pdPackingNoteLine.updateDeliveredQty(!isCOG, updatePnlDeliveredQtyDTO.getUpdatedDeliveredQty(), 
											updatePnlDeliveredQtyDTO.getPackingNoteLineID(), false);

		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * After the same status guard and in-progress step as updatePNLDeliveredQty, the scan takes
	 * the bundle path when the bundle module is on and the scanned value is in the bundle range,
	 * otherwise the unique item pool path.
	 */
	public PAUniqueItemPoolValidationAndProcessingDTO validateAndProcessUniqueItemPool(
			DTOMobileDeviceInfo mobileDeviceInfo, PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool)
			throws WebServicesException, Exception {

		initialChecks(mobileDeviceInfo);
		
		checkPackingNoteStatusIsNewOrInProgress(uniqueItemPool.getPnID());
		
		// Set packing note as In Progress and update all PN lines
		setNewPackingNoteInProgress(uniqueItemPool.getPnID());

		// Continue with updating delivered quantities and/or unique item pool
		PAUniqueItemPoolValidationAndProcessingDTO paResponse = new PAUniqueItemPoolValidationAndProcessingDTO();

		PAUniqueBundleScan paUniqueBundleScan = Main.getBean(PAUniqueBundleScan.class);
		paUniqueBundleScan.initComponents(uniqueItemPool, plant);
		
		if (hasUniqueBundleModule && paUniqueBundleScan.isBundleInValidRange()) {

			// A bundle validation answer carrying any error code is returned as it is; without one
			// it falls through and is stamped "OK".
			paResponse = paUniqueBundleScan.validateUniqueBundle();
			if (paResponse.getErrorCode() != null)
				return paResponse;

		} else {
			// The item pool path returns nothing itself: unless validateAndProcessIDCode throws,
			// the answer is the fresh DTO marked "OK". The helper is initialized with null before
			// use.
			PAUniqueItemPoolScan paUniqueItemPoolScan = Main.getBean(PAUniqueItemPoolScan.class);
			paUniqueItemPoolScan.initComponents(uniqueItemPool, plant);
			ScanProceduresHelper scanProceduresHelper = Main.getBean(ScanProceduresHelper.class);
			scanProceduresHelper.initialize(null);

			paUniqueItemPoolScan.validateAndProcessIDCode(scanProceduresHelper);
		}

		paResponse.setErrorCode("OK");
		return paResponse;
	}

	public PAPackingNoteDTO updatePackingNoteParkedBy(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO pn)
			throws WebServicesException, Exception {
		initialChecks(mobileDeviceInfo);
		// For any employee ID other than -999, a park sheet request first needs printer data for
		// the workstation; -999, or no sheet, goes straight to the update.
		if (pn.getParkedByEmployeeId() != -999L) {
			if (pn.isPrintParkSheet()) {
				// The report name passed is "ParkedNote", the part of the file name before its
				// first dot.
				PAPrinterDTO paPrinterDTO = pdWorkstation.getPrintingAndProcessingInfo(
						pn.getPaPrinterDTO().getWorkstationCode(),
						"PackingAssistantAndroid",
						"ParkedNote.rpt".split("\\.")[0]);
				if (paPrinterDTO == null)
					throw new WebServicesException("ERR_WS_001");

				//calledSecondTime is a property that comes from the device and can have a true value in case of problem in the communication with the server.
				if (pn.isCalledSecondTime()) { 
					pdPackingNote.updatePackingNoteParkedBy(pn);
					pn.setPaPrinterDTO(paPrinterDTO);
				} else {
					pn.setPaPrinterDTO(paPrinterDTO);
					pdPackingNote.updatePackingNoteParkedBy(pn);
				}
			} else {
				pdPackingNote.updatePackingNoteParkedBy(pn);
			}
		} else {
			pdPackingNote.updatePackingNoteParkedBy(pn);
		}

		// Set packing note as In Progress and update all PN lines
		setNewPackingNoteInProgress(pn.getId());

		pn.setErrorCode("OK");
		return pn;
	}

	/**
	 * Counts the containers recorded for the note number given in the tracking request.
	 */
	public PANumberOfContainersDTO getNumberOfContainersForPackingNote(DTOMobileDeviceInfo mobileDeviceInfo,
			PAContainerTrackingDTO paContainerTrackingRequest) throws WebServicesException, Exception {
		initialChecks(mobileDeviceInfo);
		
		PANumberOfContainersDTO numberOfContainersDTO = 
				pdPackingNoteContainer.getNumberOfContainersForPackingNote(paContainerTrackingRequest.getPackingNote());
		
		numberOfContainersDTO.setErrorCode("OK");
		return numberOfContainersDTO;
	}

	/**
	 * Completing requires a note that is new or in progress and has lines, plus printer data for
	 * the workstation and the "DeliveryNote" report.
	 */
	public PAProcessPNDTO completePackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAProcessPNDTO paProcessPNDTO)
			throws WebServicesException, ServerArchipelException {

		initialChecks(mobileDeviceInfo);
		checkPackingNoteStatusIsNewOrInProgress(paProcessPNDTO.getPackingNoteID());
		
		if (pdPackingNoteLine.isPackingNoteEmpty(paProcessPNDTO.getPackingNoteID())) {
			throw new WebServicesException("ERR_PN_007");
		}

		PAPrinterDTO paPrinterDTO = pdWorkstation.getPrintingAndProcessingInfo(
				paProcessPNDTO.getPaPrinterDTO().getWorkstationCode(),
				"PackingAssistantAndroid",
				"DeliveryNote.rpt".split("\\.")[0]);

		if (paPrinterDTO == null)
			throw new WebServicesException("ERR_WS_001");

		PAProcessPNDTO paResponse = new PAProcessPNDTO();

		//calledSecondTime is a property that comes from the device and can have a true value in case of problem in the communication with the server.  
		// In that case the delivery note is always processed.
		if (paProcessPNDTO.isCalledSecondTime()) { 
			processDeliveryNote(paProcessPNDTO);
		} else {
			switch (paPrinterDTO.getDelNotePrintAndProcess()) {
			case 1:
				
				if (paPrinterDTO.getLocalPrintServerID() != 0) {
					processDeliveryNote(paProcessPNDTO);
				}

				break;

			case 2:
				processDeliveryNote(paProcessPNDTO);
				break;

			default:
				break;
			}	
		}

		paResponse.setPaPrinterDTO(paPrinterDTO);
		paResponse.setErrorCode("OK");
		return paResponse;
	}
	
	/**
	 * A failure to load the note propagates as ServerArchipelException, but any exception from
	 * delivery processing becomes ERR_PN_008 and its detail is not passed on.
	 */
	private void processDeliveryNote(PAProcessPNDTO paProcessPNDTO)
			throws ServerArchipelException, WebServicesException {		
		PackingNote packingNote = new PackingNote(paProcessPNDTO.getPackingNoteID());
		pdPackingNote.loadInfo(packingNote);
		try {
			deliveryService.processDeliveryNote(null, packingNote, plant, false, true);
		} catch (Exception e) {
			throw new WebServicesException("ERR_PN_008");
		}
	}

	@Override
	public PADeliveryDaysDTO getDeliveryDays(DTOMobileDeviceInfo mobileDeviceInfo, PADeliveryDaysDTO paDeliveryDaysRequest)
			throws WebServicesException, ServerArchipelException {
		initialChecks(mobileDeviceInfo);
		PADeliveryDaysDTO paResponse = new PADeliveryDaysDTO();
		// Delivery days are listed per plant department, as given in the request.
		List<PADeliveryDayDTO> deliveryDayList = pdPackingNote.getDeliveryDaysForPA(paDeliveryDaysRequest.getPlantDepartmentID());
		paResponse.setDeliveryDayList(deliveryDayList);
		
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	@Override
	public PARouteControlListDTO getRouteControlList(DTOMobileDeviceInfo mobileDeviceInfo,
			PARouteControlListDTO paRouteControlListRequest) throws WebServicesException, ServerArchipelException {
		initialChecks(mobileDeviceInfo);
		PARouteControlListDTO paResponse = new PARouteControlListDTO();
		// The route list is filtered by department and delivery date. The amber and red deadlines
		// come from global settings and fall back to 0 when they cannot be read.
		List<PARouteControlDTO> routeControlList = pdRouteControl
				.getRouteControlListForPA(paRouteControlListRequest.getPlantDepartmentID(), paRouteControlListRequest.getDeliveryDate());
		
		paResponse.setRouteControlList(routeControlList);
		paResponse.setPaAmberWarningDeadlineSS(getSSPaAmberWarningDeadline());
		paResponse.setPaRedWarningDeadlineSS(getSSPaRedWarningDeadline());
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Every public operation starts here. Loading must come first, because the module check reads
	 * flags that getConfiguration has just set.
	 */
	private void initialChecks(DTOMobileDeviceInfo mobileDeviceInfo) throws WebServicesException {
		initializeComponents(mobileDeviceInfo);
		checkCompabilityAndModules(mobileDeviceInfo);
	}

	private void initializeComponents(DTOMobileDeviceInfo mobileDeviceInfo) throws WebServicesException {
		// getConfiguration and the plant-scoped settings below read the plant field, so it is
		// loaded before them.
		getPlant(mobileDeviceInfo.getPlantCode()); // Plant must be retrieved at first place
		getConfiguration(plant);
	}

	/**
	 * Any failure, whether an unknown plant code or a failed load, becomes ERR_LOGIN_002.
	 */
	private void getPlant(String plantCode) throws WebServicesException {
		try {
			long plantId;
			plantId = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID",
					plantCode);
			plant = new Plant(plantId);
			pdPlant.loadInfo(plant);
		} catch (Exception e) {
			throw new WebServicesException("ERR_LOGIN_002");
		}
	}

	/**
	 * Each value is read in its own try, so one failing setting or module lookup is logged without
	 * stopping the others.
	 */
	private void getConfiguration(Plant plant) {
		try {
			settingsPasswordPA = AppServer.getInstance().getStringSettingValue(plant, "SETTINGSPASSWORDPA");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}

		try {
			hasPAAndroidModule = AppServer.getInstance().hasModule(plant.getCode(), "PACKINGASSISTANTANDROID");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}

		try {
			hasUniqueBundleModule = AppServer.getInstance().hasModule(plant.getCode(), "UNIQUEBUNDLES");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
	}	

	/**
	 * The module check runs first, so a plant without the module gets ERR_LOGIN_011 even when the
	 * app version is also out of range, which would give "998".
	 */
	private void checkCompabilityAndModules(DTOMobileDeviceInfo mobileDeviceInfo)
			throws WebServicesException {
		// Check if PA module exists
		if (!hasPAAndroidModule)
			throw new WebServicesException("ERR_LOGIN_011");
		// Check if PA version is compatible
		if (!Version.isAndroidAppVersionCompatible(MobileAppCode.PA, mobileDeviceInfo.getAppVersion()))
			throw new WebServicesException("998");
	}
	
	/**
	 * This and getSSDnContainerScan read plant-scoped settings. Those after them use the global
	 * overload without a plant. All of them log a failure and fall back to false or 0.
	 */
	private boolean isSSAllowParkedPackNote() {
		try {
			return AppServer.getInstance().getBooleanSettingValue(plant, "PAALLOWEDPARKEDPACKNOTE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return false;
		}	
	}
	private int getSSDnContainerScan() {
		try {
			return AppServer.getInstance().getIntSettingValue(plant, "DNCONTAINERSCAN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return 0;
		}			
	}	
	
	private int getSSPaEnterShortCountType() { 
		try {
			return AppServer.getIntSettingValue("PAENTERSHORTCOUNTTYPE"); 
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return 0;
		}	
	}
	
	private int getSSPaDayToShow() {
		try {
			return AppServer.getIntSettingValue("PADAYTOSHOW"); 
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return 0;
		}	
	}
	
	private int getSSPaAmberWarningDeadline() {
		try {
			return AppServer.getIntSettingValue("PAAMBERWARNINGDEADLINE"); 
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return 0;
		}	
	}
	
	private int getSSPaRedWarningDeadline() {
		try {
			return AppServer.getIntSettingValue("PAREDWARNINGDEADLINE"); 
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return 0;
		}	
	}
	
	/**
	 * Pack order setting, used only to choose the next packing note automatically.
	 */
	private int getPackOrderSetting() {
		try {
			return AppServer.getIntSettingValue("PAPACKORDER"); 
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return 0;
		}	
	}

	/**
	 * Asks the DAO for the next packing note for the chosen route control and user, ordered by the
	 * pack order setting, and stamps it "OK".
	 */
	@Override
	public PAPackingNoteDTO getNextPackingNoteAutomatically(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlDTO selectedRouteControl, PASystemUserDTO systemUser) throws WebServicesException, Exception {
		initialChecks(mobileDeviceInfo);
		PAPackingNoteDTO paResponse = pdPackingNote.getNextPackingNoteForPA(selectedRouteControl, systemUser, getPackOrderSetting());
			
		paResponse.setErrorCode("OK");
		return paResponse;
	}
}
