package obvatia.bl.scan;

import obvatia.bl.IGenericManager;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.Flag;
import obvatia.dto.billing.DTOStopDetailsCGP;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The server's manager of scanning: the CGP station's soil receiving and clean sorting of unique items in CGP
 * batches, its sort boxes and packing, and the multi-read (RFID) stack check. The station's workstation is its
 * session's.
 */
public interface IScanMgr extends IGenericManager {

    /** What a scan of the tag finds, or <code>null</code> when no unique item has it. */
    UniqueItemScanInfo getUniqueItemScanInfo(String idCode) throws ServerArchipelException;

    /** The ID of the unique item with the tag. */
    long getUniqueItemID(String primaryID) throws ServerArchipelException;

    /**
     * Soil receiving: the unique item joins the CGP batch with the ID (a new batch with the number when the ID is
     * -1 and a new batch may be made), with its customer's route and delivery date; the flags scanned are done.
     *
     * @return the batch's ID
     */
    long processCGPScan(long uniqueItemID, int dialogType, ArrayList<Flag> scanFlags, boolean createBatch, long cgpBatchID,
            long scanDate, int cartNumber, int batchNumber) throws ServerArchipelException;

    /** Stores the object and answers who changed it when. */
    POUpdateInfo genericUpdateAndReturnUpdateInfo(PersistentObject po) throws ServerArchipelException;

    /** The last three digits of the highest CGP batch number of the year, week and region, or <code>null</code>. */
    String determineHighestCGPBatchSequenceNumber(String year, String week, int region) throws ServerArchipelException;

    /** The batch that the clean workstation sorts or packs and has not finished, or <code>null</code>. */
    CGPBatch getCurrentCGPBatch(long workstationID) throws ServerArchipelException;

    /** The clean workstation starts sorting the washed batch with the number. */
    CGPBatch startCGPCleanSort(int batchNumber, long workstationID) throws ServerArchipelException;

    /** Drops the workstation's sort boxes and the batch it sorts (which can be sorted again). */
    void deleteCGPSortBoxesForWorkstation(long workstationID) throws ServerArchipelException;

    /** Clean sort: the unique item goes into the sort box of its customer, which is made when needed. */
    CGPSortBox processCGPCleanSortScan(long uniqueItemID, int dialogType, ArrayList<Flag> scanFlags, long cgpBatchID,
            CGPBatchContents batchContents) throws ServerArchipelException;

    /** Clean sort of an item packed separately (manco): it goes on a packing note of its own, answered to print. */
    PackingNote processCGPCleanSortScanForManco(long uniqueItemID, int dialogType, ArrayList<Flag> scanFlags, long cgpBatchID,
            CGPBatchContents batchContents) throws ServerArchipelException;

    /** The unique item leaves the sort box with the number for the checkpoint. */
    void processCGPCheckPointScan(long uniqueItemID, float volumeUnits, int boxNumber) throws ServerArchipelException;

    /** The unique item leaves the sort box with the number to be washed again. */
    void processCGPRewashScan(long uniqueItemID, float volumeUnits, int boxNumber) throws ServerArchipelException;

    /** The unique item leaves the sort box with the number to be repaired with the repair type. */
    void processCGPRepairScan(long uniqueItemID, long repairTypeID, int boxNumber) throws ServerArchipelException;

    /** The unique item leaves its sort boxes to be replaced (mode 1) or taken out of circulation (2) for the reason. */
    void processCGPReplacement(long uniqueItemID, long reasonCodeID, int mode) throws ServerArchipelException;

    /** The emblems and modifications of the unique item to confirm before it is sorted. */
    ArrayList<String> getEmblemsAndModifications(long uniqueItemID) throws ServerArchipelException;

    /** The unique items received into the batch and not seen at clean sort yet. */
    ArrayList<UniqueItemScanInfo> getMissingItemsOfCGPBatch(long cgpBatchID) throws ServerArchipelException;

    /** The stops of the routes of the batch's customers, with what is missing and how far their packing is. */
    ArrayList<DTOStopDetailsCGP> getRouteCollectionDetailsCGP(long cgpBatchID) throws ServerArchipelException;

    /** Packs the workstation's sort boxes onto packing notes, answered to print, and finishes the batch. */
    ArrayList<PackingNote> finishCGPBatchPacking(long cgpBatchID, long workstationID) throws ServerArchipelException;

    /**
     * Stack check: the tags read in the sub-batch of the multi-read batch are added and checked; answers what the
     * batch's known tags are, counted by customer, product and size.
     */
    ArrayList<MultiReadStackCheckStackContents> validateMultiReadStackCheck(long batchID, int subBatch, ArrayList<String> tags)
            throws ServerArchipelException;

    /** The items of the tags (those on the stack) of the multi-read batch that are not rejected, a line (of quantity 1) an item. */
    ArrayList<MultiReadStackCheckStackContents> getMultiReadStackCheckItems(long batchID, ArrayList<String> tags) throws ServerArchipelException;

    /** The rejected tags of the batch, counted by reason. */
    Collection<MultiReadExceptionReasonInfo> getAllRejectReasonsForBatch(long batchID) throws ServerArchipelException;

    /** Processes the batch's checked tags: each known item's scan of the batch's transaction. */
    void processMultiReadScanBatch(long batchID) throws ServerArchipelException;
}
