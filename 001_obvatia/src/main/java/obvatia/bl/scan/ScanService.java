package obvatia.bl.scan;

import obvatia.dal.scan.IPDMultiReadScanBatch;
import obvatia.dal.uhf.IPDWorkstationUHFReader;
import obvatia.dto.uhf.MonitorWorkstationDTO;
import obvatia.dto.uhf.UniqueItemDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The scanning work the managers share: the tags of multi-read scan batches, and the UHF workstations that make a
 * scan transaction. It runs in the caller's transaction.
 */
@Service
public class ScanService {

    private IPDMultiReadScanBatch pdMultiReadScanBatch;

    private IPDWorkstationUHFReader pdWorkstationUHFReader;

    /**
     * Processes the tags of the batch's sub-batch that are not processed yet.
     *
     * @return 0 when done, more when the batch could not be processed
     */
    public int doMultiReadProcedureUnattended(long batch, int subBatch) throws ServerArchipelException {
        return pdMultiReadScanBatch.doMultiReadProcedureUnattended(batch, subBatch);
    }

    /**
     * Adds the tag of a container read in the sub-batch.
     */
    public void createMultiReadScanBatchContentKnt(long batch, int subBatch, String idCode) {
        createContent(batch, subBatch, idCode, true);
    }

    /**
     * Adds the tag of a unique item read in the sub-batch.
     */
    public void createMultiReadScanBatchUnattended(long batch, int subBatch, UniqueItemDTO item) {
        createContent(batch, subBatch, item.getIdCode(), false);
    }

    private void createContent(long batch, int subBatch, String idCode, boolean containerTag) {
        try {
            pdMultiReadScanBatch.createContent(batch, subBatch, idCode, containerTag);
        } catch (ServerArchipelException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Puts the plant's UHF workstations that make the transaction in the map, under the transaction.
     */
    public void defineWorkstationsByTransactionTypeForUHFMonitor(Map<TransactionType, List<MonitorWorkstationDTO>> map,
            TransactionType transactionType, long plantID) throws ServerArchipelException {
        map.put(transactionType, pdWorkstationUHFReader.findMonitorWorkstations(plantID, transactionType.getID()));
    }
}
