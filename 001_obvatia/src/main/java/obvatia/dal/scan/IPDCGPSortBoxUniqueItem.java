package obvatia.dal.scan;

import obvatia.bl.scan.CGPSortBoxUniqueItem;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the unique items sorted into CGP sort boxes.
 */
public interface IPDCGPSortBoxUniqueItem {

    long create(CGPSortBoxUniqueItem po) throws ServerArchipelException;

    void store(CGPSortBoxUniqueItem po) throws ServerArchipelException;

    void load(CGPSortBoxUniqueItem po) throws ServerArchipelException;

    ArrayList<CGPSortBoxUniqueItem> loadAll(long parentID) throws ServerArchipelException;

    /**
     * How many records the sort box has of the unique item (of any item when its ID is not positive); -1 when it
     * cannot be counted.
     */
    int getCGPSortBoxUniqueItemForUIAndSortBox(long sortBoxID, long uniqueItemID) throws ServerArchipelException;

    /**
     * The IDs of the unique items in the sort box.
     */
    ArrayList getCGPSortBoxUniqueItemForSortBox(long sortBoxID) throws ServerArchipelException;

    void removeCGPSortBoxUniqueItem(long sortBoxID, long uniqueItemID) throws ServerArchipelException;
}
