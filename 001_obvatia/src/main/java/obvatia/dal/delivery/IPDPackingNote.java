package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.FileWriter;
import java.io.OutputStreamWriter;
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

    /** Whether the packing note has lines with put-up linen. */
    boolean hasLinesWithPutup(long packingNoteID) throws ServerArchipelException;
}
