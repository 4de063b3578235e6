package obvatia.bl.scan;

import java.util.Comparator;

/**
 * Orders transaction types as the UHF monitor shows them: by their place in the production process, then by ID.
 */
public class TransactionTypeComparatorForUhfMonitor implements Comparator<TransactionType> {

    public int compare(TransactionType t1, TransactionType t2) {
        int bySequence = Integer.compare(t1.getUhfMonitorSequence(), t2.getUhfMonitorSequence());
        return bySequence != 0 ? bySequence : Long.compare(t1.getID(), t2.getID());
    }
}
