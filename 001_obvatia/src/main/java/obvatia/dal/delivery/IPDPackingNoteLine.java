package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNoteLine;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the lines of packing notes.
 */
public interface IPDPackingNoteLine {

    long create(PackingNoteLine po) throws ServerArchipelException;

    /**
     * The lines of the packing note, in the order they were made, with their products (and descriptions), sizes
     * and finishing methods.
     */
    ArrayList<PackingNoteLine> getPackingNoteLines(long packingNoteID) throws ServerArchipelException;
}
