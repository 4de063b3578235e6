package obvatia.scan.multiread;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.dto.uhf.UhfDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

/**
 * The multi-read scan batch the client's workstation reads into, saved on the server: for the transaction of the
 * workstation's reader, its tags sent in numbered sub-batches.
 */
public class MultiReadScanBatchManager {

    private static final MultiReadScanBatchManager instance = new MultiReadScanBatchManager();

    private MultiReadScanBatch batch;

    private int subBatch;

    private MultiReadScanBatchManager() {
    }

    public static MultiReadScanBatchManager getInstance() {
        return instance;
    }

    /** The current batch, <code>null</code> when there is none. */
    public synchronized MultiReadScanBatch get() {
        return batch;
    }

    /** A new batch of the workstation, saved on the server, is the current one. */
    public synchronized MultiReadScanBatch createNewMultiReadScanBatchRecord() {
        try {
            MultiReadScanBatch newBatch = new MultiReadScanBatch();
            newBatch.setWorkstation(ABSSettings.getWorkstationSettings());
            UhfReaderConfiguration reader = ConfigurationFactory.getConfigurationManager().getUhfReaderConfiguration();
            newBatch.setTransactionType(reader == null ? null : reader.getTransactionType());
            batch = ProxyAppServer.getInstance().getUhfMgr().createMultiReadScanBatch(uhfDTO(), newBatch);
            subBatch = 0;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return batch;
    }

    /** Deletes the current batch on the server. */
    public synchronized void deleteMultiReadScanBatchRecord() {
        if (batch == null)
            return;
        try {
            ProxyAppServer.getInstance().getUhfMgr().deleteMultiReadScanBatch(uhfDTO(), batch);
            batch = null;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /** The number of the batch's next sub-batch. */
    public synchronized int nextSubBatch() {
        return ++subBatch;
    }

    private static UhfDTO uhfDTO() {
        UhfDTO dto = new UhfDTO();
        dto.setPlantID(ABSSettings.getCurrentBusinessUnit().getPlant().getID());
        return dto;
    }
}
