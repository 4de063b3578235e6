/*
 * Moves unique items through the CGP cycle at the session's workstation and records each step as a
 * scan in a stay. A soil scan puts an item in a batch (a new one when asked), a clean sort places
 * it in one of the workstation's ten numbered sort boxes, and later scans take it out again.
 * Finishing the packing turns every box of the batch into a packing note and marks the batch
 * finished. Every scan resolves its stay number to an ID through stayID, which needs a current
 * session. The multi-read methods pass batch and sub-batch numbers to the data layer.
 */
package obvatia.bl.scan;

import obvatia.bl.GenericManager;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.Flag;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.scan.IPDCGPBatch;
import obvatia.dal.scan.IPDCGPBatchContents;
import obvatia.dal.scan.IPDCGPSortBox;
import obvatia.dal.scan.IPDCGPSortBoxUniqueItem;
import obvatia.dal.scan.IPDMultiReadScanBatch;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.dto.billing.DTOStopDetailsCGP;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The server's manager of scanning. The stays a scan puts a unique item in are known by their numbers (stay type 1).
 */
@Service
@AbsTransactional(doCommit = true, throwToCaller = ServerArchipelException.class)
public class ScanMgr extends GenericManager implements IScanMgr {

    public static final int STAY_TYPE_UNIQUEITEM = 1;
    /**
     * These are stay numbers, not IDs: each goes through stayID before recordScan, and a number
     * with no stay stops the scan with an exception.
     */
    public static final int STAY_OUTSCAN = 20;
    public static final int STAY_INSCAN = 30;
    public static final int STAY_REWASH = 31;
    public static final int STAY_REPAIR = 32;
    public static final int STAY_SORTED = 34;
    public static final int STAY_CHECKPOINT = 35;
    public static final int STAY_REPLACE = 37;
    public static final int STAY_OUTOFCIRCULATION = 90;

    /** The sort boxes a clean workstation has, numbered from 1. */
    public static final int SORT_BOXES = 10;

    /**
     * Supplies the messages of the exceptions and, under keys "reason." plus a code, the
     * reject-reason descriptions.
     */
    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("ScanMgr_Res");

    private IPDCGPBatch pdCGPBatch;
    private IPDCGPBatchContents pdCGPBatchContents;
    private IPDCGPSortBox pdCGPSortBox;
    private IPDCGPSortBoxUniqueItem pdCGPSortBoxUniqueItem;
    private IPDUniqueItemNonPool pdUniqueItemNonPool;
    private IPDFlag pdFlag;
    private IPDStop pdStop;
    private IPDPackingNote pdPackingNote;
    private IPDMultiReadScanBatch pdMultiReadScanBatch;

    /**
     * The returned user and time are taken after the store, from the session and the clock, not
     * read back from the stored object.
     */
    public POUpdateInfo genericUpdateAndReturnUpdateInfo(PersistentObject po) throws ServerArchipelException {
        genericStore(po);
        return new POUpdateInfo(AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
    }

    /**
     * Gives null for an unknown code, unlike getUniqueItemID, which throws; flags are added only
     * to a found item.
     */
    public UniqueItemScanInfo getUniqueItemScanInfo(String idCode) throws ServerArchipelException {
        UniqueItemScanInfo info = pdUniqueItemNonPool.getUniqueItemScanInfo(idCode);
        if (info != null)
            info.setFlags(pdFlag.getFlagsOfUniqueItem(info.getId()));
        return info;
    }

    public long getUniqueItemID(String primaryID) throws ServerArchipelException {
        UniqueItemScanInfo info = pdUniqueItemNonPool.getUniqueItemScanInfo(primaryID);
        if (info == null)
            throw new ServerArchipelException(res.getString("msgUnknownItem") + " " + primaryID, primaryID);
        return info.getId();
    }

    /**
     * The batch is the given one when its ID is positive, otherwise a new soil batch when
     * createBatch is set; with ID 0 and createBatch false the scan fails before anything is
     * written. The returned batch ID lets the caller pass it back for the next scans of the same
     * batch.
     */
    public long processCGPScan(long uniqueItemID, int dialogType, ArrayList<Flag> scanFlags, boolean createBatch, long cgpBatchID,
            long scanDate, int cartNumber, int batchNumber) throws ServerArchipelException {
        UniqueItemScanInfo info = scanInfo(uniqueItemID);
        CGPBatch batch;
        if (cgpBatchID > 0)
            batch = loadBatch(cgpBatchID);
        else if (createBatch)
            batch = createSoilBatch(batchNumber, cartNumber, scanDate);
        else
            throw new ServerArchipelException(res.getString("msgNoBatch"), String.valueOf(uniqueItemID));
        // Batch contents are kept once per customer: an item without a customer (ID 0) adds none,
        // and a second item of a customer already in the batch reuses its row.
        if (info.getCustomerID() > 0 && batch.getBatchContentsForCustomer(info.getCustomerID()) == null) {
            CGPBatchContents contents = new CGPBatchContents();
            contents.setCgpBatch(batch);
            contents.setCustomerLink(new CustomerLink(info.getCustomerID()));
            contents.setRoute(info.getPlannedOutRouteID() > 0 ? new Route(info.getPlannedOutRouteID()) : null);
            contents.setDeliveryDate(info.getPlannedOutDate());
            pdCGPBatchContents.create(contents);
        }
        // The in-scan record names the batch through the CGPBATCH_ID column, which
        // getMissingItemsOfCGPBatch later relies on.
        pdUniqueItemNonPool.recordScan(uniqueItemID, stayID(STAY_INSCAN), dialogType, "CGPBATCH_ID", batch.getID());
        removeFlags(uniqueItemID, scanFlags);
        return batch.getID();
    }

    /**
     * Builds the batch from the session's user and workstation, with the workstation's CGP
     * district and the scan time the caller gives.
     */
    private CGPBatch createSoilBatch(int batchNumber, int cartNumber, long scanDate) throws ServerArchipelException {
        Session session = AppServer.getCurrentSession();
        Workstation workstation = workstation();
        CGPBatch batch = new CGPBatch();
        batch.setBatchNumber(batchNumber);
        batch.setSoilWorkstation(workstation);
        batch.setSoilSystemUser(session.getSysUserProfile());
        batch.setSoilTimestamp(new Timestamp(scanDate));
        batch.setDistrict(workstation.getCgpDistrict());
        // A cart number of 0 or less is stored as no cart.
        batch.setCartNumber(cartNumber > 0 ? cartNumber : null);
        batch.setStatus(CGPBatch.STATUS_SOIL);
        pdCGPBatch.create(batch);
        // The new batch gets an empty contents list so processCGPScan can look up customer
        // contents on it without loading it.
        batch.setAllCGPBatchContents(new ArrayList<>());
        return batch;
    }

    public String determineHighestCGPBatchSequenceNumber(String year, String week, int region) throws ServerArchipelException {
        return pdCGPBatch.determineHighestCGPBatchSequenceNumber(year, week, region);
    }

    /**
     * Only a batch on this clean workstation whose status lies from STATUS_SORTING to
     * STATUS_PACKING counts; when several match, the first returned is reloaded in full.
     */
    public CGPBatch getCurrentCGPBatch(long workstationID) throws ServerArchipelException {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("CLEANWORKSTATION_ID", SelectionCriteria.EQUAL, workstationID, SelectionCriteria.AND);
        sc.addCondition("STATUS", SelectionCriteria.GREATER_OR_EQUAL, CGPBatch.STATUS_SORTING, SelectionCriteria.AND);
        sc.addCondition("STATUS", SelectionCriteria.LESS_OR_EQUAL, CGPBatch.STATUS_PACKING, SelectionCriteria.AND);
        ArrayList<CGPBatch> batches = pdCGPBatch.getCollection(sc);
        return batches.isEmpty() ? null : loadBatch(batches.get(0).getID());
    }

    /**
     * The first batch with the number is claimed for this workstation and the session's user, and
     * its status moves to sorting.
     */
    public CGPBatch startCGPCleanSort(int batchNumber, long workstationID) throws ServerArchipelException {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("BATCHNUMBER", SelectionCriteria.EQUAL, batchNumber, SelectionCriteria.AND);
        ArrayList<CGPBatch> batches = pdCGPBatch.getCollection(sc);
        if (batches.isEmpty())
            throw new ServerArchipelException(res.getString("msgNoBatchNumber") + " " + batchNumber, String.valueOf(batchNumber));
        CGPBatch batch = loadBatch(batches.get(0).getID());
        batch.setCleanWorkstation(new Workstation(workstationID));
        batch.setCleanSystemUser(AppServer.getCurrentSession().getSysUserProfile());
        batch.setCleanTimestamp(new Timestamp(System.currentTimeMillis()));
        batch.setStatus(CGPBatch.STATUS_SORTING);
        pdCGPBatch.store(batch);
        return batch;
    }

    /**
     * Undoes startCGPCleanSort. All sort boxes go first, then the current batch, if any, loses its
     * clean workstation, user and time and falls back to soil.
     */
    public void deleteCGPSortBoxesForWorkstation(long workstationID) throws ServerArchipelException {
        for (CGPSortBox box : pdCGPSortBox.getSortBoxesForWorkstation(workstationID))
            pdCGPSortBox.remove(box.getID());
        CGPBatch batch = getCurrentCGPBatch(workstationID);
        if (batch != null) {
            batch.setCleanWorkstation(null);
            batch.setCleanSystemUser(null);
            batch.setCleanTimestamp(null);
            batch.setStatus(CGPBatch.STATUS_SOIL);
            pdCGPBatch.store(batch);
        }
    }

    /**
     * Reuses the workstation's box for this batch and customer; otherwise a new box takes the
     * lowest free number. Example: boxes 1, 2 and 4 in use gives the new box number 3.
     */
    public CGPSortBox processCGPCleanSortScan(long uniqueItemID, int dialogType, ArrayList<Flag> scanFlags, long cgpBatchID,
            CGPBatchContents batchContents) throws ServerArchipelException {
        UniqueItemScanInfo info = scanInfo(uniqueItemID);
        Workstation workstation = workstation();
        ArrayList<CGPSortBox> boxes = pdCGPSortBox.getSortBoxesForWorkstation(workstation.getID());
        CGPSortBox box = null;
        // Indexed by box number, so slot 0 stays unused and slots 1 to SORT_BOXES mark the numbers
        // taken.
        boolean[] used = new boolean[SORT_BOXES + 1];
        for (CGPSortBox b : boxes) {
            used[b.getBoxNumber()] = true;
            if (b.getCgpBatch().getID() == cgpBatchID && b.getCustomerLink().getID() == info.getCustomerID())
                box = b;
        }
        if (box == null) {
            box = new CGPSortBox();
            // The loop stops once a number is set, and the check below treats a number still 0 as
            // all ten boxes taken.
            for (int number = 1; number <= SORT_BOXES && box.getBoxNumber() == 0; number++)
                if (!used[number])
                    box.setBoxNumber(number);
            if (box.getBoxNumber() == 0)
                throw new ServerArchipelException(res.getString("msgBoxesFull"), workstation.getCode());
            box.setWorkstation(workstation);
            box.setCgpBatch(new CGPBatch(cgpBatchID));
            box.setCustomerLink(new CustomerLink(info.getCustomerID()));
            box.setRoute(batchContents.getRoute());
            // A stop is looked up only when the batch contents has a route; without one the box
            // gets stop number -1.
            Stop stop = batchContents.getRoute() == null ? null
                    : pdStop.getStopForCustomerForRoute(info.getCustomerID(), batchContents.getRoute().getID(), batchContents.getDeliveryDate());
            box.setStopNumber(stop == null ? -1 : stop.getStopNumber());
            pdCGPSortBox.create(box);
        }
        // The item is linked and its volume added only when the box does not hold it yet, so a
        // repeated scan does not count its volume twice.
        if (pdCGPSortBoxUniqueItem.getCGPSortBoxUniqueItemForUIAndSortBox(box.getID(), uniqueItemID) == 0) {
            CGPSortBoxUniqueItem boxItem = new CGPSortBoxUniqueItem();
            boxItem.setCgpSortBox(box);
            boxItem.setUniqueItem(new UniqueItemNonPool(uniqueItemID));
            pdCGPSortBoxUniqueItem.create(boxItem);
            box.setVolumeUnits(box.getVolumeUnits() + info.getProductVolumeUnits());
            pdCGPSortBox.store(box);
        }
        pdUniqueItemNonPool.recordScan(uniqueItemID, stayID(STAY_SORTED), dialogType, null, 0);
        removeFlags(uniqueItemID, scanFlags);
        return box;
    }

    /**
     * A manco item skips the boxes and gets its own packing note, with stop number 0 when no stop
     * is found. It is taken out of every box it sits in without reducing their volume, because the
     * volume passed is 0.
     */
    public PackingNote processCGPCleanSortScanForManco(long uniqueItemID, int dialogType, ArrayList<Flag> scanFlags, long cgpBatchID,
            CGPBatchContents batchContents) throws ServerArchipelException {
        UniqueItemScanInfo info = scanInfo(uniqueItemID);
        Stop stop = batchContents.getRoute() == null ? null
                : pdStop.getStopForCustomerForRoute(info.getCustomerID(), batchContents.getRoute().getID(), batchContents.getDeliveryDate());
        PackingNote note = createPackingNote(batchContents, info.getDistributionPointID(), stop == null ? 0 : stop.getStopNumber(),
                res.getString("msgManco") + " " + info.getPrimaryID());
        takeOutOfSortBoxes(uniqueItemID, 0, 0);
        pdUniqueItemNonPool.recordScan(uniqueItemID, stayID(STAY_SORTED), dialogType, "PACKINGNOTE_ID", note.getID());
        removeFlags(uniqueItemID, scanFlags);
        return note;
    }

    /**
     * The note is created first to obtain its ID, then stored again with that ID as its note
     * number; a distribution point ID of 0 or less leaves it without one.
     */
    private PackingNote createPackingNote(CGPBatchContents batchContents, long distributionPointID, int stopNumber, String remark)
            throws ServerArchipelException {
        PackingNote note = new PackingNote();
        note.setDeliveryDate(batchContents.getDeliveryDate());
        note.setProductionDate(new Date(System.currentTimeMillis()));
        note.setRoute(batchContents.getRoute());
        note.setStopNumber(stopNumber);
        note.setDistributionPoint(distributionPointID > 0 ? new DistributionPoint(distributionPointID) : null);
        note.setRemark(remark);
        note.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
        pdPackingNote.create(note);
        note.setNoteNumber(note.getID());
        pdPackingNote.store(note);
        return note;
    }

    /**
     * The caller gives the volume to subtract and the box number, 0 or less meaning every box that
     * holds the item.
     */
    public void processCGPCheckPointScan(long uniqueItemID, float volumeUnits, int boxNumber) throws ServerArchipelException {
        takeOutOfSortBoxes(uniqueItemID, volumeUnits, boxNumber);
        pdUniqueItemNonPool.recordScan(uniqueItemID, stayID(STAY_CHECKPOINT), 0, null, 0);
    }

    public void processCGPRewashScan(long uniqueItemID, float volumeUnits, int boxNumber) throws ServerArchipelException {
        takeOutOfSortBoxes(uniqueItemID, volumeUnits, boxNumber);
        pdUniqueItemNonPool.recordScan(uniqueItemID, stayID(STAY_REWASH), 0, null, 0);
    }

    /**
     * Unlike checkpoint and rewash, the volume removed here is the product's own, read from the
     * item's scan info.
     */
    public void processCGPRepairScan(long uniqueItemID, long repairTypeID, int boxNumber) throws ServerArchipelException {
        takeOutOfSortBoxes(uniqueItemID, (float) scanInfo(uniqueItemID).getProductVolumeUnits(), boxNumber);
        pdUniqueItemNonPool.recordScan(uniqueItemID, stayID(STAY_REPAIR), 0, "REPAIRTYPE_ID", repairTypeID);
    }

    /**
     * Mode 1 records the replace stay and any other mode out of circulation; box number 0 takes
     * the item out of all its boxes.
     */
    public void processCGPReplacement(long uniqueItemID, long reasonCodeID, int mode) throws ServerArchipelException {
        takeOutOfSortBoxes(uniqueItemID, (float) scanInfo(uniqueItemID).getProductVolumeUnits(), 0);
        pdUniqueItemNonPool.recordScan(uniqueItemID, stayID(mode == 1 ? STAY_REPLACE : STAY_OUTOFCIRCULATION), 0, "REASONCODE_ID", reasonCodeID);
    }

    /**
     * Takes the item out of the workstation's sort box with the number (out of every box of the workstation that has
     * it when the number is not positive); the box loses the item's volume and goes when it is empty.
     */
    private void takeOutOfSortBoxes(long uniqueItemID, float volumeUnits, int boxNumber) throws ServerArchipelException {
        for (CGPSortBox box : pdCGPSortBox.getSortBoxesOfUniqueItem(workstation().getID(), uniqueItemID)) {
            if (boxNumber > 0 && box.getBoxNumber() != boxNumber)
                continue;
            pdCGPSortBoxUniqueItem.removeCGPSortBoxUniqueItem(box.getID(), uniqueItemID);
            // With -1 for the item the call is taken as the box's remaining item count; at zero
            // the box itself is removed instead of storing its new volume.
            if (pdCGPSortBoxUniqueItem.getCGPSortBoxUniqueItemForUIAndSortBox(box.getID(), -1) == 0) {
                pdCGPSortBox.remove(box.getID());
            } else {
                // Volume never goes below 0: a box at 1.5 units losing an item of 2.0 stores 0.
                box.setVolumeUnits(Math.max(0, box.getVolumeUnits() - volumeUnits));
                pdCGPSortBox.store(box);
            }
        }
    }

    public ArrayList<String> getEmblemsAndModifications(long uniqueItemID) throws ServerArchipelException {
        return pdUniqueItemNonPool.getModifications(uniqueItemID);
    }

    /**
     * Missing items are those of the batch still recorded in the in-scan stay, not yet moved on by
     * a later scan.
     */
    public ArrayList<UniqueItemScanInfo> getMissingItemsOfCGPBatch(long cgpBatchID) throws ServerArchipelException {
        return pdUniqueItemNonPool.getUniqueItemsOfCGPBatchInStay(cgpBatchID, stayID(STAY_INSCAN));
    }

    /**
     * Stop details are fetched once per route and delivery date, keyed as route ID, a slash and
     * the date; contents of route 12 for one date seen twice give one query, and contents without
     * a route are skipped.
     */
    public ArrayList<DTOStopDetailsCGP> getRouteCollectionDetailsCGP(long cgpBatchID) throws ServerArchipelException {
        ArrayList<DTOStopDetailsCGP> details = new ArrayList<>();
        List<String> routesDone = new ArrayList<>();
        for (CGPBatchContents contents : loadBatch(cgpBatchID).getAllCGPBatchContents()) {
            if (contents.getRoute() == null || routesDone.contains(contents.getRoute().getID() + "/" + contents.getDeliveryDate()))
                continue;
            routesDone.add(contents.getRoute().getID() + "/" + contents.getDeliveryDate());
            details.addAll(pdStop.getStopDetailsCGP(contents.getRoute().getID(), contents.getDeliveryDate(), cgpBatchID, stayID(STAY_INSCAN)));
        }
        return details;
    }

    /**
     * Each box of this batch at the workstation becomes one packing note for its customer's batch
     * contents, boxes of other batches are left alone, and the batch is marked finished even when
     * no box matched.
     */
    public ArrayList<PackingNote> finishCGPBatchPacking(long cgpBatchID, long workstationID) throws ServerArchipelException {
        CGPBatch batch = loadBatch(cgpBatchID);
        ArrayList<PackingNote> notes = new ArrayList<>();
        for (CGPSortBox box : pdCGPSortBox.getSortBoxesForWorkstation(workstationID)) {
            if (box.getCgpBatch().getID() != cgpBatchID)
                continue;
            ArrayList<?> items = pdCGPSortBoxUniqueItem.getCGPSortBoxUniqueItemForSortBox(box.getID());
            // The items come back as numeric IDs; the first one supplies the note's distribution
            // point, and an empty box gets none.
            UniqueItemScanInfo first = items.isEmpty() ? null : scanInfo(((Number) items.get(0)).longValue());
            PackingNote note = createPackingNote(batch.getBatchContentsForCustomer(box.getCustomerLink().getID()),
                    first == null ? 0 : first.getDistributionPointID(), Math.max(0, box.getStopNumber()), null);
            for (Object item : items)
                pdUniqueItemNonPool.recordScan(((Number) item).longValue(), stayID(STAY_SORTED), 0, "PACKINGNOTE_ID", note.getID());
            pdCGPSortBox.remove(box.getID());
            notes.add(note);
        }
        batch.setStatus(CGPBatch.STATUS_FINISHED);
        pdCGPBatch.store(batch);
        return notes;
    }

    /**
     * The tags are stored as item tags, not container tags, before the sub-batch is resolved; the
     * stack contents returned cover the whole batch, not only this sub-batch.
     */
    public ArrayList<MultiReadStackCheckStackContents> validateMultiReadStackCheck(long batchID, int subBatch, ArrayList<String> tags)
            throws ServerArchipelException {
        for (String tag : tags)
            pdMultiReadScanBatch.createContent(batchID, subBatch, tag, false);
        pdMultiReadScanBatch.resolveContents(batchID, subBatch);
        return pdMultiReadScanBatch.getStackContents(batchID);
    }

    public ArrayList<MultiReadStackCheckStackContents> getMultiReadStackCheckItems(long batchID, ArrayList<String> tags) throws ServerArchipelException {
        return pdMultiReadScanBatch.getStackItems(batchID, tags);
    }

    public Collection<MultiReadExceptionReasonInfo> getAllRejectReasonsForBatch(long batchID) throws ServerArchipelException {
        ArrayList<MultiReadExceptionReasonInfo> reasons = new ArrayList<>();
        // Each row holds a reason code and a count; the code forms the bundle key of the
        // description, so a code without a key has no description.
        for (Object[] row : pdMultiReadScanBatch.countRejectedContents(batchID)) {
            MultiReadExceptionReasonInfo reason = new MultiReadExceptionReasonInfo();
            reason.setReasonDescription(res.getString("reason." + row[0]));
            reason.setQuantity(((Number) row[1]).longValue());
            reasons.add(reason);
        }
        return reasons;
    }

    /**
     * Open sub-batches are processed one after another, and the result each returns is not
     * checked.
     */
    public void processMultiReadScanBatch(long batchID) throws ServerArchipelException {
        for (int subBatch : pdMultiReadScanBatch.getOpenSubBatches(batchID))
            pdMultiReadScanBatch.doMultiReadProcedureUnattended(batchID, subBatch);
    }

    private CGPBatch loadBatch(long cgpBatchID) throws ServerArchipelException {
        CGPBatch batch = new CGPBatch(cgpBatchID);
        pdCGPBatch.load(batch);
        return batch;
    }

    /**
     * Throws for an unknown item, so callers of the process methods get an exception instead of a
     * null.
     */
    private UniqueItemScanInfo scanInfo(long uniqueItemID) throws ServerArchipelException {
        UniqueItemScanInfo info = pdUniqueItemNonPool.getUniqueItemScanInfo(uniqueItemID);
        if (info == null)
            throw new ServerArchipelException(res.getString("msgUnknownItem") + " " + uniqueItemID, String.valueOf(uniqueItemID));
        return info;
    }

    /**
     * A null flag list removes nothing.
     */
    private void removeFlags(long uniqueItemID, ArrayList<Flag> scanFlags) throws ServerArchipelException {
        if (scanFlags != null)
            pdFlag.removeFlagsFromUniqueItem(uniqueItemID, scanFlags);
    }

    /** The workstation of the caller's session, with its settings. */
    private Workstation workstation() throws ServerArchipelException {
        // The session's workstation only supplies the ID; it is reloaded so settings such as the
        // CGP district come from storage.
        Workstation workstation = AppServer.getCurrentSession().getCurrentWorkstation();
        if (workstation == null)
            throw new ServerArchipelException(res.getString("msgNoWorkstation"), "");
        return genericLoad(workstation.getID(), Workstation.class);
    }

    private static long stayID(int stayNumber) throws ServerArchipelException {
        // The stay ID depends on the session's locale, and -1 means no stay exists for the number,
        // so the scan is refused.
        long id = AppServer.getInstance().getStayID(STAY_TYPE_UNIQUEITEM, stayNumber, AppServer.getCurrentSession().getLocale());
        if (id == -1)
            throw new ServerArchipelException(res.getString("msgNoStay") + " " + stayNumber, String.valueOf(stayNumber));
        return id;
    }
}
