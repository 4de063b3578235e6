package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.plant.Plant;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of packing notes.
 */
public interface IPDPackingNote {

    long create(PackingNote po) throws ServerArchipelException;

    void store(PackingNote po) throws ServerArchipelException;

    void load(PackingNote po) throws ServerArchipelException;

    void remove(PackingNote po) throws ServerArchipelException;

    /**
     * The list of the packing notes the criteria select, with their containers, as <code>DTOPackingNote</code>s;
     * <code>visibleColumnsSpecification</code> names the list's columns to load (their numbers, separated by
     * commas; all when empty). Notes of origin 7 are only listed with status 30 unless <code>bulk</code>.
     */
    ArrayList getDetailsCollection(String visibleColumnsSpecification, SelectionCriteria sc, boolean bulk) throws ServerArchipelException;

    /** Whether the packing note has lines with put-up linen. */
    boolean hasLinesWithPutup(long packingNoteID) throws ServerArchipelException;

    /**
     * The packing notes of the plant department for the delivery date, by note number, each with its customer
     * (through its distribution point and department) and its containers.
     */
    ArrayList<PackingNote> getPackingNotesForPackingAssistant(long plantDepartmentID, Date deliveryDate) throws ServerArchipelException;

    /** The packing note, with its customer and containers, or <code>null</code> when there is none. */
    PackingNote getPackingNoteForPackingAssistant(long packingNoteID) throws ServerArchipelException;

    /** The code of the packing note's status (type PN: 10 new, 20 in progress, 30 packed), or <code>null</code>. */
    String getPackingNoteStatusCode(long packingNoteID) throws ServerArchipelException;

    void updatePackingNoteStatus(long packingNoteID, long statusID) throws ServerArchipelException;

    /**
     * The delivery (packing) notes of the route control for the stop's customer (its delivery point or its
     * departments' distribution points), as the device of the version reads them:
     * <code>&lt;Delnotes&gt;&lt;Delnote StopID="stop" Nr="number" D="delivery date" R="remark"/&gt;...&lt;/Delnotes&gt;</code>.
     */
    String getDelInfoForPDAEU(Stop stop, Plant plant, RouteControl routeControl, double versionPDA) throws ServerArchipelException;

    /** The packing note of the invoice made by the origin (its ID), or -1 when there is none. */
    long getPackingNoteIDForinvoiceAndOrigin(long invoiceHeaderID, int origin) throws ServerArchipelException;
}
