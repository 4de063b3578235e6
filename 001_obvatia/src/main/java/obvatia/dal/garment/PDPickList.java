/*
 * Reads and updates pick lists (PICKLIST) and their lines (PICKLISTLINE). A pick list found by
 * number carries its status and counts of locations, products and lines. One joined query reads a
 * single line into a DTOPickList, which the two work order line delegate fields then fill with
 * modifications and emblems. Recording a picked quantity updates a line once and adds the quantity
 * to its work order line.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PickList;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.garment.DTOPickList;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PickList</code> persistent object class and of
 * its lines (table <code>PICKLISTLINE</code>).
 */
@Repository
public final class PDPickList extends TablePersistenceDelegate<PickList> implements IPDPickList {

    /**
     * Loads the modifications of a line's work order line in getPickLine.
     */
    private IPDWorkOrderLine pdWorkOrderLine;

    /**
     * Loads the emblems of a line's work order line in getPickLine.
     */
    private IPDWorkOrderLineEmblem pdWorkOrderLineEmblem;

    public PDPickList() {
        super("PICKLIST",
                "PICKLISTNUMBER", "picklistNumber",
                "STATUS_ID", "status",
                "QTYLOCATIONSMAX", "qtyLocationsMax",
                "QTYPRODUCTSMAX", "qtyProductsMax");
    }

    @Override
    public PickList getPickListByNumber(long picklistNumber) throws ServerArchipelException {
        ArrayList<PickList> pickLists = loadWhere("PICKLISTNUMBER = ?", picklistNumber);
        if (pickLists.isEmpty())
            return null;
        PickList pickList = pickLists.get(0);
        // Only the status reference is loaded here.
        loadReferences(false, pickList.getStatus());
        // An aggregate without group by returns one row even for a list with no lines, giving
        // zeros; the distinct reservation count serves as the number of products.
        Object[] counts = queryRows(" select count(distinct STOCKROOMLOCATION_ID), count(distinct STOCKRESERVATIONPERGRADE_ID), count(*) "
                + " from PICKLISTLINE where PICKLIST_ID = ? ", pickList.getID()).get(0);
        pickList.setQtyLocations(((Number) counts[0]).intValue());
        pickList.setQtyProducts(((Number) counts[1]).intValue());
        pickList.setQtyPickLines(((Number) counts[2]).intValue());
        return pickList;
    }

    @Override
    public void setStatus(long pickListID, String statusCode) throws ServerArchipelException {
        // The status is found by code among statuses of type 'PL'; a code with no match makes the
        // subquery empty and so sets STATUS_ID to null.
        execute(" update PICKLIST set STATUS_ID = (select STATUS_ID from STATUS where STATUSTYPE = 'PL' and CODE = ?) where PICKLIST_ID = ? ",
                statusCode, pickListID);
    }

    @Override
    public DTOPickList getPickLine(long pickListID, long pickListLineID, long languageID) throws ServerArchipelException {
        // The two language IDs are bound first because their placeholders sit in the product
        // columns and joins ahead of the where clause. A pickListLineID of -1 selects the unpicked
        // lines instead of one line, so the first by picking sequence, then line ID, comes back. A
        // missing work order line is read as -1.
        DTOPickList line = DTOQuery.first(DTOPickList.class, " select X.PICKLISTLINE_ID ID, X.PICKLIST_ID PICKLISTID, coalesce(X.WORKORDERLINE_ID, -1) WORKORDERLINEID, "
                + " X.PICKINGSEQUENCE PICKLISTPICKINGSEQUENCEID, X.STOCKROOMLOCATION_ID STOCKROOMLOCATIONID, X.STOCKRESERVATIONPERGRADE_ID STOCKRESERVATIONPERGRADEID, L.UNIQUEID STOCKROOMLOCATIONUNIQUEID, "
                + PDStockRoomLocation.PRODUCT_COLUMNS + ", X.QTYTOPICK, W.INSTRUCTIONS, X.FORCEDSTOCK, 10 STATUSCODE from PICKLISTLINE X "
                + " join STOCKROOMLOCATION L on L.STOCKROOMLOCATION_ID = X.STOCKROOMLOCATION_ID " + PDStockRoomLocation.PRODUCT_JOINS
                + " left join WORKORDERLINE W on W.WORKORDERLINE_ID = X.WORKORDERLINE_ID left join WORKORDER O on O.WORKORDER_ID = W.WORKORDER_ID "
                + " left join CUSTOMER C on C.CUSTOMER_ID = O.CUSTOMER_ID where X.PICKLIST_ID = ? and (X.PICKLISTLINE_ID = ? or ? = -1 and X.QTYPICKED is null) "
                + " order by X.PICKINGSEQUENCE, X.PICKLISTLINE_ID ", languageID, languageID, pickListID, pickListLineID, pickListLineID);
        // Only lines tied to a work order line get details; every emblem is pointed at the same
        // loaded work order line object.
        if (line != null && line.getWorkOrderLineID() != -1) {
            WorkOrderLine workOrderLine = new WorkOrderLine(line.getWorkOrderLineID());
            genericLoadInfo(workOrderLine);
            if (workOrderLine.getEmblemTemplate() != null)
                genericLoadInfo(workOrderLine.getEmblemTemplate());
            line.setWorkOrderLineModifList(pdWorkOrderLine.loadAllModifications(workOrderLine.getID()));
            ArrayList<WorkOrderLineEmblem> emblems = pdWorkOrderLineEmblem.loadAll(workOrderLine.getID());
            for (WorkOrderLineEmblem emblem : emblems)
                emblem.setWorkOrderLine(workOrderLine);
            line.setWorkOrderLineEmblemList(emblems);
        }
        return line;
    }

    @Override
    public boolean setQtyPicked(long pickListLineID, long workOrderLineID, int qtyPicked) throws ServerArchipelException {
        // The QTYPICKED is null test lets a line take one pick: a second call updates no row,
        // returns false and leaves the work order line alone. Otherwise QUANTITYFILLED grows by
        // the quantity, a null counting as 0; 2 filled plus 3 picked gives 5.
        if (execute(" update PICKLISTLINE set QTYPICKED = ? where PICKLISTLINE_ID = ? and QTYPICKED is null ", qtyPicked, pickListLineID) == 0)
            return false;
        execute(" update WORKORDERLINE set QUANTITYFILLED = coalesce(QUANTITYFILLED, 0) + ? where WORKORDERLINE_ID = ? ", qtyPicked, workOrderLineID);
        return true;
    }
}
