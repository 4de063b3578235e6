package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the unique items of wearers, and what scans find of and record on unique items.
 */
public interface IPDUniqueItemNonPool {

    /** Whether the wearer has unique items. */
    boolean existsUINPForWearer(long wearerID) throws ServerArchipelException;

    /** What a scan of the tag finds, or <code>null</code> when no unique item has it. */
    UniqueItemScanInfo getUniqueItemScanInfo(String idCode) throws ServerArchipelException;

    /** What a scan of the unique item with the ID finds, or <code>null</code> when there is none. */
    UniqueItemScanInfo getUniqueItemScanInfo(long uniqueItemID) throws ServerArchipelException;

    /** The unique items of the CGP batch that are in the stay, by customer and tag. */
    ArrayList<UniqueItemScanInfo> getUniqueItemsOfCGPBatchInStay(long cgpBatchID, long stayID) throws ServerArchipelException;

    /**
     * Records the item's scan of the transaction: the stay it is in now and, when a column is given
     * (<code>CGPBATCH_ID</code>, <code>REPAIRTYPE_ID</code>, <code>REASONCODE_ID</code> or <code>PACKINGNOTE_ID</code>), what
     * the scan put it in or with.
     */
    void recordScan(long uniqueItemID, long stayID, int transactionType, String referenceColumn, long referenceID) throws ServerArchipelException;

    /** The emblems and modifications of the unique item to confirm before it is sorted. */
    ArrayList<String> getModifications(long uniqueItemID) throws ServerArchipelException;
}
