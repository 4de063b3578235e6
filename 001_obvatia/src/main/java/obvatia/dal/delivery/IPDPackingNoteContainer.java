package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the containers of packing notes.
 */
public interface IPDPackingNoteContainer {

    long create(PackingNoteContainer po) throws ServerArchipelException;

    void remove(PackingNoteContainer po) throws ServerArchipelException;

    /** The containers of the packing note, by sequence number. */
    ArrayList<PackingNoteContainer> loadAll(long packingNoteID) throws ServerArchipelException;
}
