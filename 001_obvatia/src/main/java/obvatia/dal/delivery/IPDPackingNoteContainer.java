package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.dto.pa.PANumberOfContainersDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the containers of packing notes.
 */
public interface IPDPackingNoteContainer {

    long create(PackingNoteContainer po) throws ServerArchipelException;

    void remove(PackingNoteContainer po) throws ServerArchipelException;

    /** The containers of the packing note, by sequence number, with their containers and types. */
    ArrayList<PackingNoteContainer> loadAll(long packingNoteID) throws ServerArchipelException;

    /** Whether the container is on the packing note. */
    boolean existsPackingNoteContainerForPN(long packingNoteID, long containerID) throws ServerArchipelException;

    /** The sequence number the next container of the packing note gets: one after the highest, 1 for the first. */
    int getNextAvailableSequenceNrForPackingNote(long packingNoteID) throws ServerArchipelException;

    /** How many containers the packing note with the note number has (0 for no such note). */
    PANumberOfContainersDTO getNumberOfContainersForPackingNote(String noteNumber) throws ServerArchipelException;
}
