/*
 * Maps sort boxes to table CGPSORTBOX and reads the boxes of a workstation: either all of them in
 * box order, or only those that hold a given unique item through the link table
 * CGPSORTBOXUNIQUEITEM.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.CGPSortBox;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CGPSortBox</code> persistent object class.
 */
@Repository
public final class PDCGPSortBox extends TablePersistenceDelegate<CGPSortBox> implements IPDCGPSortBox {

    public PDCGPSortBox() {
        // Each pair after the table name is a column followed by the property it fills, e.g.
        // BOXNUMBER fills boxNumber.
        super("CGPSORTBOX",
                "WORKSTATION_ID", "workstation",
                "CGPBATCH_ID", "cgpBatch",
                "BOXNUMBER", "boxNumber",
                "CUSTOMER_LINK_ID", "customerLink",
                "ROUTE_ID", "route",
                "STOPNUMBER", "stopNumber",
                "VOLUMEUNITS", "volumeUnits");
    }

    /** Deletes the unique items of the box. */
    @Override
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
        // The link rows point at the box through CGPSORTBOX_ID, so they are deleted before the box
        // row itself.
        execute(" delete from CGPSORTBOXUNIQUEITEM where CGPSORTBOX_ID = ? ", id);
    }

    public ArrayList<CGPSortBox> getSortBoxesForWorkstation(long workstationID) throws ServerArchipelException {
        // Sorting by BOXNUMBER gives callers the boxes in box order; a workstation with no boxes
        // gives an empty list.
        return loadWhere("WORKSTATION_ID = ? order by BOXNUMBER", workstationID);
    }

    public ArrayList<CGPSortBox> getSortBoxesOfUniqueItem(long workstationID, long uniqueItemID) throws ServerArchipelException {
        // A box qualifies only if it belongs to the workstation and the link table joins it to the
        // item.
        return loadWhere("WORKSTATION_ID = ? and CGPSORTBOX_ID in (select CGPSORTBOX_ID from CGPSORTBOXUNIQUEITEM where UNIQUEITEM_ID = ?)",
                workstationID, uniqueItemID);
    }
}
