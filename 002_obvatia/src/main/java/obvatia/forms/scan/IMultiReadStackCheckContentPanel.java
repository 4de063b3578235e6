package obvatia.forms.scan;

import obvatia.bl.scan.MultiReadStackCheckStackContents;

import java.util.List;

/**
 * What a multi-read screen shows of a stack it checks: its contents (the main list) and the exceptions found in it.
 * One panel shows the items on the stack, so that items removed from it leave the list; the other shows the
 * contents read so far grouped by customer, product and size, with the exceptions.
 */
public interface IMultiReadStackCheckContentPanel {

    /** How many items the main list shows. */
    int getNoOfItemsInMainTable();

    /** Empties the lists. */
    void clearTable();

    /** Shows the contents in the main list. */
    void setTableData(List<?> data);

    /** The contents the main list shows. */
    List<MultiReadStackCheckStackContents> getTableData();

    /** Shows the exceptions (the tags rejected, by reason). */
    void setExceptionsData(List<?> data);

    /** Closes the lists for good. */
    boolean actionDestroy(boolean poolJPO);
}
