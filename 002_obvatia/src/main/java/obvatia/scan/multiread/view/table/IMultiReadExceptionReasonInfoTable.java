package obvatia.scan.multiread.view.table;

import obvatia.bl.scan.MultiReadExceptionReasonInfo;

/**
 * The list of the exceptions of a multi-read scan batch: the tags rejected, counted by reason.
 */
public interface IMultiReadExceptionReasonInfoTable {

    /** Lists the exceptions of the current batch. */
    void populate();

    long getNoOfRejectedItems();

    void setRejectionsBecauseOfLength(MultiReadExceptionReasonInfo rejectionsBecauseOfLength);

    void increaseQuantityRejectionsBecauseOfLength(String errorMessage);

    /** Empties the list. */
    void dispose();
}
