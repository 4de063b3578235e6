package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;

/**
 * A batch of tags that a multi-read (RFID) station reads at once, in sub-batches, for a scan transaction: its
 * contents are the tags read, each processed or rejected with a reason.
 */
public class MultiReadScanBatch extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Workstation workstation;
    private TransactionType transactionType;

    public MultiReadScanBatch() {
    }

    public MultiReadScanBatch(long id) {
        super(id);
    }

    public Workstation getWorkstation() {
        return workstation;
    }

    public void setWorkstation(Workstation workstation) {
        this.workstation = workstation;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }
}
