package obvatia.dal.delivery;

import java.util.HashMap;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.plant.Plant;
import obvatia.dto.pa.PADeliveryDayDTO;
import obvatia.dto.pa.PAPackingNScanResponseDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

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

    /** The packing notes delivered on the date, by note number, with their routes and distribution points. */
    ArrayList<PackingNote> getPackingNotesForDeliveryDate(Date deliveryDate) throws ServerArchipelException;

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

    void loadInfo(PackingNote po) throws ServerArchipelException;

    /**
     * The packing note with the note number as the packing assistant's scan finds it, or <code>null</code> when
     * there is none.
     */
    PAPackingNScanResponseDTO getPackingNoteInfoForScanPA(String noteNumber) throws ServerArchipelException;

    /**
     * The packing note with the note number and its lines, when it is delivered within the days to show from today
     * (any day when not positive); <code>null</code> when there is none.
     */
    PAPackingNoteDTO getPackingNoteInfoForPASA(long noteNumber, int dayToShow) throws ServerArchipelException;

    /** The ID of the packing note's status. */
    long getPackingNoteStatus(long packingNoteID) throws ServerArchipelException;

    /** Sets the quantity packed of each line of the packing note. */
    void updatePackingNoteLinesDeliveredAmount(long packingNoteID, int deliveredAmount) throws ServerArchipelException;

    /** Whether the packing note's status is new (10) or in progress (20). */
    boolean isPackingNoteNewOrInProgress(long packingNoteID) throws ServerArchipelException;

    /** Records who parked the packing note (its ID); -999 for nobody: it is no longer parked. */
    void updatePackingNoteParkedBy(PAPackingNoteDTO packingNote) throws ServerArchipelException;

    /** The delivery dates from today on with new or in progress packing notes of the plant department. */
    List<PADeliveryDayDTO> getDeliveryDaysForPA(long plantDepartmentID) throws ServerArchipelException;

    /**
     * The next new or in progress packing note of the route control that is not parked by another employee than
     * the user's, by stop (the last stop first when the pack order is 1); an empty one when there is none.
     */
    PAPackingNoteDTO getNextPackingNoteForPA(PARouteControlDTO routeControl, PASystemUserDTO systemUser, int packOrder) throws ServerArchipelException;

    /**
     * Calculates the prices of the packing note: each line's amount (nothing for the customer's own goods) and
     * their total.
     */
    void calculatePrices(long packingNoteID) throws ServerArchipelException;

    /**
     * The packing notes delivered from the first to the last date, by customer number, delivery date and note
     * number, each with its distribution point's department and customer and its lines.
     */
    ArrayList<PackingNote> getAllForExportToPassePartout(Date minDate, Date maxDate) throws ServerArchipelException;

    /**
     * Writes the packing notes of the plant's business units not exported to delivery notes yet, by note number,
     * each a line of the export file and of its log; the number of notes written.
     */
    long getPackingNotesForExportToDelNote(Plant plant, OutputStreamWriter osw, FileWriter log) throws ServerArchipelException;

    /** Marks the packing notes of the plant's business units exported to delivery notes. */
    void updateExportedPackingNotes(Plant plant) throws ServerArchipelException;
    /**
     * The packing note with the note number as the packing assistant shows it: its status, distribution point with its
     * department and customer, transport article and route (with their descriptions), route control with how many of
     * its notes are new, in progress and packed, and its containers; <code>null</code> when there is none.
     */
    PackingNote getPackingNoteDetailsForPackingAssistant(long noteNumber) throws ServerArchipelException;
    /** The customer's packing instructions (each compressed text), by the customer's ID. */
    HashMap<Long, ArrayList<byte[]>> getPackingInstructions(long customerID) throws ServerArchipelException;
}
