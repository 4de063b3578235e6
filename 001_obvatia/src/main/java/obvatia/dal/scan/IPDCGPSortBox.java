package obvatia.dal.scan;

import obvatia.bl.scan.CGPSortBox;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the sort boxes of CGP clean-sort workstations.
 */
public interface IPDCGPSortBox {

    long create(CGPSortBox po) throws ServerArchipelException;

    void store(CGPSortBox po) throws ServerArchipelException;

    /** Deletes the box with the ID and its unique items. */
    void remove(long id) throws ServerArchipelException;

    /** The sort boxes of the workstation, by number. */
    ArrayList<CGPSortBox> getSortBoxesForWorkstation(long workstationID) throws ServerArchipelException;

    /** The sort boxes of the workstation that have the unique item. */
    ArrayList<CGPSortBox> getSortBoxesOfUniqueItem(long workstationID, long uniqueItemID) throws ServerArchipelException;
}
