package obvatia.bl.uhf;

import obvatia.bl.plant.Plant;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.TransactionType;
import obvatia.dto.uhf.ConcentratorConfigurationDTO;
import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.dto.uhf.LicenseCheckerUHFConcentratorDTO;
import obvatia.dto.uhf.MonitorWorkstationDTO;
import obvatia.dto.uhf.ProductionProcessBufferDTO;
import obvatia.dto.uhf.UhfDTO;
import obvatia.dto.uhf.UniqueItemDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's manager of the UHF (RFID) stations, their concentrators and the UHF monitor, as they reach it over
 * the remote bridge. Each call runs in a session of the server in the caller's plant; a plant the server does not
 * know is refused.
 */
public interface IUhfMgr
{
	/** Whether the server is up and running. */
	boolean serverIsUpAndRunning() throws ServerArchipelException;

	/** Saves the new batch; it comes back with its ID. */
	MultiReadScanBatch createMultiReadScanBatch(UhfDTO uhfDTO, MultiReadScanBatch batch) throws ServerArchipelException;

	/** Deletes the batch and the tags read in it. */
	void deleteMultiReadScanBatch(UhfDTO uhfDTO, MultiReadScanBatch batch) throws ServerArchipelException;

	/** Adds the tags read in the sub-batch of the batch and processes them unattended. */
	void registerScannedItems(UhfDTO uhfDTO, long batch, int subatch, Set<UniqueItemDTO> itemsScanned) throws ServerArchipelException;

	/** The plant's UHF workstations for each transaction their readers make, in the monitor's order. */
	Map<TransactionType, List<MonitorWorkstationDTO>> getWorkstationsForTransactionTypes(long plantID, long langaugeID) throws ServerArchipelException;

	/**
	 * The plant with the code.
	 */
	Plant getPlantByCode(String plantCode) throws ServerArchipelException;

	/** Records the status of each reader (by its configuration's ID) of the unattended stations. */
	void updateStatusForUnattendedUhfReaderConfiguration(Map<Long, UhfDTO> uhfReaderConfigurations, int status) throws ServerArchipelException;

	/** What the concentrator with the code needs to run, or <code>null</code> when there is no such concentrator. */
	ConcentratorConfigurationDTO getConcentratorConfiguration(String concentratorCode) throws ServerArchipelException;

	/** How far the plant's concentrators exceed its licence, or <code>null</code> when they do not. */
	LicenseCheckerUHFConcentratorDTO getConcentratorLicenseExceedingInfo(UhfDTO uhfDTO, String plantCode) throws ServerArchipelException;

	/**
	 * How many hours the monitor's graphs cover for the plant.
	 */
	int getNumberOfHoursForGraphDisplay(long plantID) throws ServerArchipelException;

	/**
	 * The plant's production process buffers that pass the filter, grouped by an integer key.
	 */
	Map<Integer, List<ProductionProcessBufferDTO>> findProductionProcessBuffersPerPlant(long plantID, FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException;

	/** The configuration of the reader at the workstation, or <code>null</code> when it has none. */
	UhfReaderConfiguration getUhfReaderConfigForWorkstation(long workstationID) throws ServerArchipelException;
}
