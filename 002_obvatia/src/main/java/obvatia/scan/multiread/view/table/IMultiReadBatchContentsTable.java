package obvatia.scan.multiread.view.table;

import obvatia.bl.scan.MultiReadStackCheckStackContents;

import java.util.List;

/**
 * The list of the contents of the tags read at a multi-read screen.
 */
public interface IMultiReadBatchContentsTable {

    void setContents(List<MultiReadStackCheckStackContents> contents);

    List<MultiReadStackCheckStackContents> getContents();

    void clearTable();
}
