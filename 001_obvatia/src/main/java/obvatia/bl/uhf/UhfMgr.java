/*
 * Handles requests from UHF readers and the monitor: it creates and deletes multi-read scan
 * batches, stores scanned items and runs the multi-read procedure, tracks reader status changes
 * and sends an email on failure or reconnection, and builds concentrator configuration,
 * licence-excess, graph-hours and buffer data. Nearly every public entry point opens a dummy
 * server session for a plant through callInServerSession or runInServerSession, runs a matching
 * Inner method through self(this) inside it, and ends the nested session afterwards. Write steps
 * sit in methods marked doCommit = true, while the outer wrappers are marked SUPPORTS. Data access
 * goes through the pd fields, and the heavier logic goes through scanService and uhfService.
 */
package obvatia.bl.uhf;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.TransactionTypeComparatorForUhfMonitor;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.ArchipelConsumer;
import obvatia.bl.session.ArchipelFunction;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSystemSetting;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.scan.IPDMultiReadScanBatch;
import obvatia.dal.scan.IPDTransactionType;
import obvatia.dal.uhf.IPDUHFConcentrator;
import obvatia.dal.uhf.IPDUHFReaderStatus;
import obvatia.dal.uhf.IPDUHFTagFilter;
import obvatia.dal.uhf.IPDUhfReaderConfiguration;
import obvatia.dal.uhf.IPDUhfRegion;
import obvatia.dal.uhf.IPDWorkstationUHFReader;
import obvatia.dto.uhf.ConcentratorConfigurationDTO;
import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.dto.uhf.LicenseCheckerUHFConcentratorDTO;
import obvatia.dto.uhf.MonitorWorkstationDTO;
import obvatia.dto.uhf.ProductionProcessBufferDTO;
import obvatia.dto.uhf.UhfDTO;
import obvatia.dto.uhf.UniqueItemDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * TARGET_CLASS makes Spring build a class-based proxy, so callers get a proxy of UhfMgr itself
 * rather than only of the IUhfMgr interface.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class UhfMgr extends GenericManager implements IUhfMgr
{
	/**
	 * Data-access handles used by the Inner methods; transient keeps them out of Java
	 * serialization of the bean.
	 */
	private transient IPDWorkstation pdWorkstation;
	private transient IPDMultiReadScanBatch pdMultiReadScanBatch;
	private transient IPDWorkstationUHFReader pdWorkstationUHFReader;
	private transient IPDUhfReaderConfiguration pdUhfReaderConfiguration;
	private transient IPDPlant pdPlant;
	private transient IPDTransactionType pdTransactionType;
	private transient IPDUHFConcentrator pdUHFConcentrator;
	private transient IPDUhfRegion pdUhfRegion;
	private transient IPDUHFTagFilter pdUhfTagFilter;
	private transient IPDUHFReaderStatus pdUhfReaderStatus;
	private transient IPDSystemSetting pdSystemSetting;

	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public boolean serverIsUpAndRunning() throws ServerArchipelException
	{
		// Reports the server as up only when its state is exactly 0; any other state gives false.
		return ServerMgr.getInstance().getServerState() == 0;
	}

	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public MultiReadScanBatch createMultiReadScanBatch(UhfDTO uhfDTO, MultiReadScanBatch batch) throws ServerArchipelException
	{
		// The session is opened for the plant in uhfDTO, and the result is the same batch object
		// the caller passed in, now carrying its database ID.
		return self(this).callInServerSession(i -> self(this).createMultiReadScanBatchInner(uhfDTO, batch), uhfDTO.getPlantID());
	}

	@AbsTransactional(doCommit = true)
	public MultiReadScanBatch createMultiReadScanBatchInner(UhfDTO uhfDTO, MultiReadScanBatch batch) throws ServerArchipelException
	{
		// The ID returned by create is written back into the caller's batch, so the argument is
		// mutated as well as returned.
		long multiReadScanBatchID = pdMultiReadScanBatch.create(batch);
		batch.setID(multiReadScanBatchID);
		return batch;
	}

	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public void deleteMultiReadScanBatch(UhfDTO uhfDTO, MultiReadScanBatch batch) throws ServerArchipelException
	{
		// Only the plant ID is taken from uhfDTO; the batch is removed by its ID alone.
		runInServerSession(i -> self(this).deleteMultiReadScanBatchInner(uhfDTO, batch), uhfDTO.getPlantID());
	}
	
	@AbsTransactional(doCommit = true)
	public void deleteMultiReadScanBatchInner(UhfDTO uhfDTO, MultiReadScanBatch batch) throws ServerArchipelException
	{
		pdMultiReadScanBatch.remove(batch.getID());
	}

	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public void registerScannedItems(UhfDTO uhfDTO, long batch, int subatch, Set<UniqueItemDTO> itemsScanned) throws ServerArchipelException
	{
		runInServerSession(i -> self(this).registerScannedItemsInner(uhfDTO, batch, subatch, itemsScanned), uhfDTO.getPlantID());
	}
	
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public void registerScannedItemsInner(UhfDTO uhfDTO, long batch, int subatch, Set<UniqueItemDTO> itemsScanned) throws ServerArchipelException
	{
		// Items are stored before the procedure runs, because the procedure works on the content
		// already recorded for this batch and sub-batch; each step is its own call marked doCommit
		// = true.
		self(this).createMultiReadScanBatchUnattended(batch, subatch, itemsScanned);
		int res = self(this).doMultiReadProcedureUnattended(batch, subatch);
		// Only a positive result is treated as a problem, and it is just logged, so the caller
		// gets no exception; zero or a negative result passes silently.
		if (res > 0)
		{
			ExceptionHandlerServer.handleWithLogOnly(new Exception("Problem when calling procedure from pack_multiread"),
					"Problem when calling procedure from pack_multiread. Result " + res);
		}
	}
	
	@AbsTransactional(doCommit = true)
	public int doMultiReadProcedureUnattended(long batch, int subatch) throws ServerArchipelException
	{
		return scanService.doMultiReadProcedureUnattended(batch, subatch);
	}
	
	@AbsTransactional(doCommit = true)
	public void createMultiReadScanBatchUnattended(long batch, int subatch, Set<UniqueItemDTO> itemsScanned)
	{
		// An empty set stores nothing, but the procedure above still runs for the batch.
		for (UniqueItemDTO item : itemsScanned)
		{
			// Container tags are stored by their idCode as container content, while any other tag
			// is passed whole to the unattended batch creation.
			if (item.isContainerTag())
			{
				scanService.createMultiReadScanBatchContentKnt(batch, subatch, item.getIdCode());
			}
			else
			{
				scanService.createMultiReadScanBatchUnattended(batch, subatch, item);
			}
		}
	}

	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public Map<TransactionType, List<MonitorWorkstationDTO>> getWorkstationsForTransactionTypes(long plantID, long langaugeID) throws ServerArchipelException
	{
		return callInServerSession(i -> self(this).getWorkstationsForTransactionTypesInner(plantID, langaugeID), plantID);
	}
	
	public Map<TransactionType, List<MonitorWorkstationDTO>> getWorkstationsForTransactionTypesInner(long plantID, long langaugeID) throws ServerArchipelException
	{
		// LinkedHashMap keeps keys in insertion order, so the monitor sees transaction types in
		// the sorted order the loop below visits them.
		Map<TransactionType, List<MonitorWorkstationDTO>> map = new LinkedHashMap<TransactionType, List<MonitorWorkstationDTO>>();
		
		// A language ID below 1, such as 0 or -1, means none was given, so the plant's own
		// language is loaded and used instead.
		if (langaugeID < 1)
		{
			Plant plant = new Plant(plantID);
			pdPlant.load(plant);
			langaugeID = plant.getLanguage().getID();
		}
		
		List<TransactionType> transactionTypes = pdTransactionType.findTransactionTypesForUHFScans(plantID, langaugeID);
		// Sorts the list returned by the DAO in place, before the service fills the map one type
		// at a time.
		Collections.sort(transactionTypes, new TransactionTypeComparatorForUhfMonitor());
		for (TransactionType tt : transactionTypes)
		{
			scanService.defineWorkstationsByTransactionTypeForUHFMonitor(map, tt, plantID);
		}

		return map;
	}
	
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public Plant getPlantByCode(String plantCode) throws ServerArchipelException
	{
		// The plant is not known yet, so the session is opened with plant ID -1.
		return callInServerSession(i -> self(this).getPlantByCodeInner(plantCode), -1);
	}
	
	public Plant getPlantByCodeInner(String plantCode) throws ServerArchipelException
	{
		Plant plant = pdPlant.getPlantByCode(plantCode);
		pdPlant.load(plant);
		return plant;
	}

	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public void updateStatusForUnattendedUhfReaderConfiguration(Map<Long, UhfDTO> uhfReaderConfigurations, int status) throws ServerArchipelException
	{
		// Each reader gets its own nested session under its own plant, so readers from different
		// plants can be updated in one call. The whole map is passed on, but the Inner method only
		// uses the ID.
		for (Map.Entry<Long, UhfDTO> readerConfigEntry : uhfReaderConfigurations.entrySet())	// for each reader.
		{
			Long uhfReaderConfigurationId = readerConfigEntry.getKey();
			UhfDTO uhfDTO = readerConfigEntry.getValue();		
			runInServerSession(i -> self(this).updateStatusForUnattendedUhfReaderConfigurationInner(uhfReaderConfigurations, status, uhfReaderConfigurationId), uhfDTO.getPlantID());
		}
	}
	
	@AbsTransactional(doCommit = true)
	public void updateStatusForUnattendedUhfReaderConfigurationInner(Map<Long, UhfDTO> uhfReaderConfigurations, int status, Long uhfReaderConfigurationId) throws ServerArchipelException
	{	
		// -999 marks that no previous status was read; it matches neither 1 nor -1, so it never
		// triggers an email.
		int previousStatus = -999;
		boolean statusChangedToFailure, connected;
		
		try 
		{
			previousStatus = updateUhfReaderStatus(uhfReaderConfigurationId, status);
			
			// 1 -> -1 counts as a failure, -1 -> 1 as a reconnection
			statusChangedToFailure  = previousStatus == 1 	 && status == -1;
			// Example: previous 1 and new -1 gives a failure; previous -1 and new 1 gives a
			// reconnection; previous -999 or 0, or an unchanged status, gives neither.
			connected 			    = previousStatus == -1  && status == 1;
		}
		catch (Exception e)
		{
			// If the update throws, the error is only logged and the method returns before any
			// email is considered.
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			return;
		}
		
		final boolean statusChangedToConnected = connected;
		
		if (statusChangedToFailure || statusChangedToConnected)
		{
			// The flag tells the email whether the reader failed (true) or reconnected (false).
			uhfService.sendEmailForUhfReaderStatusChange(uhfReaderConfigurationId, statusChangedToFailure);
		}
	}
	
	public int updateUhfReaderStatus(Long uhfReaderConfigurationId, int status) throws ServerArchipelException
	{
		// Returns the stored status from before the update, or -999 when no status row exists yet.
		// The possibly null status object is still passed on to the service together with the
		// reader ID.
		int previousStatus = -999;
		try
		{
			UHFReaderStatus uhfReaderStatus = pdUhfReaderStatus.findUHFReaderStatus(uhfReaderConfigurationId);
			if (uhfReaderStatus != null)
			{
				previousStatus = uhfReaderStatus.getStatus();
			}
			uhfService.updateStatusForUhfReaderConfiguration(uhfReaderStatus, uhfReaderConfigurationId, status);
		}
		catch (Exception e)
		{
			// If handle returns instead of rethrowing, the caller gets whatever previousStatus
			// held when the error occurred.
			ExceptionHandlerServer.handle(e);
		}
		return previousStatus;
	}
	
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public ConcentratorConfigurationDTO getConcentratorConfiguration(String concentratorCode) throws ServerArchipelException
	{
		// Looked up by concentrator code alone, so the session uses plant ID -1.
		return callInServerSession(i -> self(this).getConcentratorConfigurationInner(concentratorCode), -1);
	}
	
	public ConcentratorConfigurationDTO getConcentratorConfigurationInner(String concentratorCode) throws ServerArchipelException
	{
		ConcentratorConfigurationDTO config = null;
	
		SelectionCriteria sc = new SelectionCriteria();			
		sc.addCondition("UHFConcentrator.code", 1, concentratorCode, 9);
		// Returns null when no concentrator has this code; when several match, only the first is
		// used.
		List<UHFConcentrator> concentrator = pdUHFConcentrator.getCollection(sc);
		
		if (concentrator != null && !concentrator.isEmpty())
		{
			config = new ConcentratorConfigurationDTO();
			config.setPlantCode(concentrator.get(0).getPlant().getCode());
			config.setPlantName(concentrator.get(0).getPlant().getName());
			config.setPort(concentrator.get(0).getHttpPortNumber());
			// Tag filters and regions are fetched with null criteria, so they do not depend on the
			// concentrator found.
			config.setUhfTagFilters(pdUhfTagFilter.getCollection(null));
			config.setUhfRegions(pdUhfRegion.getCollection(null));
			config.setConcentratorDescription(concentrator.get(0).getDescription());
			List<WorkstationUHFReader> uhfReaders = pdWorkstationUHFReader.findWorkstationUHFReaderForConcentratorCode(concentratorCode);
			// Each reader is filled with its own info, its workstation info and its reader
			// configuration before the list is attached to the result.
			for (WorkstationUHFReader wur : uhfReaders)
			{
				pdWorkstationUHFReader.loadInfo(wur);
				pdWorkstation.loadInfo(wur.getWorkstation());
				pdUhfReaderConfiguration.load(wur.getUhfReaderConfiguration());
			}
			config.setUhfReaders(uhfReaders);
		
		}
		return config;
	}
	
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public LicenseCheckerUHFConcentratorDTO getConcentratorLicenseExceedingInfo(UhfDTO uhfDTO, String plantCode) throws ServerArchipelException
	{
		return callInServerSession(i -> self(this).getConcentratorLicenseExceedingInfoInner(uhfDTO, plantCode), uhfDTO.getPlantID());
	}
	
	public LicenseCheckerUHFConcentratorDTO getConcentratorLicenseExceedingInfoInner(UhfDTO uhfDTO, String plantCode) throws ServerArchipelException
	{
		// An empty module value means no concentrator limit is checked, and the method returns
		// null.
		if (!AppServer.getInstance().getModuleValue(plantCode,"UHFREADER").isEmpty())			// Check whether the plant's UHF concentrators exceed the licensed number.
		{
			int numberOfConcentratorOnDB = pdUHFConcentrator.getNumberOfConcentratorOnPlant(plantCode);
			// A module value that is not numeric makes parseInt throw NumberFormatException.
			int numberOfConcentratorOnLicense = Integer.parseInt(AppServer.getInstance().getModuleValue(plantCode,"UHFREADER"));
			
			// Example: 5 concentrators in the database and a licence value of 3 give an exceeded
			// value of 2 and a max of 3; 3 or fewer in the database gives null.
			if (numberOfConcentratorOnDB > numberOfConcentratorOnLicense)
			{
				LicenseCheckerUHFConcentratorDTO licenceCheckerValues = new LicenseCheckerUHFConcentratorDTO();
				licenceCheckerValues.setLicenseExceededValue(numberOfConcentratorOnDB - numberOfConcentratorOnLicense);
				licenceCheckerValues.setLicenseMaxValue(numberOfConcentratorOnLicense);
				
				return licenceCheckerValues;
			}
		}
		return null;
	}
	
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public int getNumberOfHoursForGraphDisplay(long plantID) throws ServerArchipelException
	{
		return callInServerSession(i -> self(this).getNumberOfHoursForGraphDisplayInner(plantID), plantID);
	}

	public int getNumberOfHoursForGraphDisplayInner(long plantID) throws ServerArchipelException
	{
		try
		{
			return pdSystemSetting.getNumberOfHoursForGraphDisplay(plantID);
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
			// -1 signals a failed lookup when handle does not rethrow.
			return -1;
		}
	}
	
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public Map<Integer,List<ProductionProcessBufferDTO>> findProductionProcessBuffersPerPlant(long plantID, FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException
	{
		return callInServerSession(i -> self(this).findProductionProcessBuffersPerPlantInner(plantID, filterOptions), plantID);
	}
	
	public Map<Integer,List<ProductionProcessBufferDTO>> findProductionProcessBuffersPerPlantInner(long plantID, FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException
	{
		try
		{
			return uhfService.findProductionProcessBuffersPerPlant(plantID, filterOptions);
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
			// null signals a failed lookup when handle does not rethrow.
			return null;
		}
	}

	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public <R> R callInServerSession(ArchipelFunction<UhfMgr, R> method, long plantID) throws ServerArchipelException
	{
		// The dummy session is bound to a Plant built from the ID only. The function receives the
		// bean from Main.getBean, but the shown lambdas ignore it and call self(this).
		Session serverSession = AppServer.getInstance().createDummySession(new Plant(plantID));
		UhfMgr uhfMgr = Main.getBean(UhfMgr.class);
		try
		{
			AppServer.startNestedSession(serverSession);
			return method.accept(uhfMgr);
		}
		finally
		{
			// The nested session is ended in finally, so an exception from the method still leaves
			// the session stack balanced.
			AppServer.endNestedSession();
		}
	}
	
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public void runInServerSession(ArchipelConsumer<UhfMgr> method, long plantID) throws ServerArchipelException
	{
		// Same session handling as callInServerSession, for work that returns no result.
		Session serverSession = AppServer.getInstance().createDummySession(new Plant(plantID));
		UhfMgr uhfMgr = Main.getBean(UhfMgr.class);
		try
		{
			AppServer.startNestedSession(serverSession);
			method.accept(uhfMgr);
		}
		finally
		{
			AppServer.endNestedSession();
		}
	}
	
	public UhfReaderConfiguration getUhfReaderConfigForWorkstation(long workstationID) throws ServerArchipelException
	{
		// Unlike the other entry points, this lookup opens no server session and runs in the
		// caller's current session.
		return pdUhfReaderConfiguration.getUhfReaderConfigForWorkstation(workstationID);
	}
}
