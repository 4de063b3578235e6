package obvatia.dal.scan;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of multi-read scan batches and the tags read in them.
 */
public interface IPDMultiReadScanBatch {

    long create(MultiReadScanBatch po) throws ServerArchipelException;

    /**
     * Deletes the batch with the ID and the tags read in it.
     */
    void remove(long id) throws ServerArchipelException;

    /**
     * Adds a tag read in the sub-batch of the batch, to be processed.
     */
    void createContent(long batchID, int subBatch, String idCode, boolean containerTag) throws ServerArchipelException;

    /**
     * Processes the tags read in the sub-batch that are not processed yet: a unique item's tag is the item's scan of the
     * batch's transaction at its workstation; an unknown tag is rejected; a container's tag is taken as read.
     *
     * @return 0 when done, 1 when there is no such batch
     */
    int doMultiReadProcedureUnattended(long batchID, int subBatch) throws ServerArchipelException;

    /** Finds the unique items of the sub-batch's tags not processed yet; rejects the unknown tags. */
    void resolveContents(long batchID, int subBatch) throws ServerArchipelException;

    /** The unique items of the batch's tags not rejected, counted by customer, product and size. */
    ArrayList<MultiReadStackCheckStackContents> getStackContents(long batchID) throws ServerArchipelException;

    /** The unique items of the tags of the batch not rejected, a line (of quantity 1) an item. */
    ArrayList<MultiReadStackCheckStackContents> getStackItems(long batchID, ArrayList<String> tags) throws ServerArchipelException;

    /** The reason and number of the batch's rejected tags, a row a reason. */
    ArrayList<Object[]> countRejectedContents(long batchID) throws ServerArchipelException;

    /** The sub-batches of the batch with tags not processed yet. */
    ArrayList<Integer> getOpenSubBatches(long batchID) throws ServerArchipelException;
}
