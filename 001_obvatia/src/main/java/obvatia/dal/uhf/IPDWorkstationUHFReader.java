package obvatia.dal.uhf;

import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.dto.uhf.MonitorWorkstationDTO;
import obvatia.dto.uhf.ProductionProcessBufferDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * The persistence of the UHF readers of workstations. A plant's UHF workstations are those with a reader on one of
 * the plant's concentrators.
 */
public interface IPDWorkstationUHFReader {

	/**
	 * Loads the reader into the object given; the finders below select readers by concentrator
	 * code or by the plant's UHF workstations.
	 */
	void loadInfo(WorkstationUHFReader po) throws ServerArchipelException;

	/** The readers that the concentrator with the code runs, by workstation. */
	List<WorkstationUHFReader> findWorkstationUHFReaderForConcentratorCode(String concentratorCode) throws ServerArchipelException;

	/** The plant's UHF workstations whose reader makes the transaction, by code, with their readers' status. */
	List<MonitorWorkstationDTO> findMonitorWorkstations(long plantID, long transactionTypeID) throws ServerArchipelException;

	/**
	 * The buffers of the plant's UHF workstations: for each, the unique items whose last scan, since the time, is its
	 * reader's transaction; by the transactions' place in the production process.
	 */
	Map<Integer, List<ProductionProcessBufferDTO>> findProductionProcessBuffersPerPlant(long plantID, Timestamp since) throws ServerArchipelException;
}
