/*
 * Maps work order line emblems onto the WORKORDERLINEEMBLEM table; each emblem links a work order
 * line to an emblem template line. loadAll reads a line's emblems in ID order and fills in each
 * template line together with its fabric, font, colours and placement.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WorkOrderLineEmblem</code> persistent object
 * class.
 */
@Repository
public final class PDWorkOrderLineEmblem extends TablePersistenceDelegate<WorkOrderLineEmblem> implements IPDWorkOrderLineEmblem {

    public PDWorkOrderLineEmblem() {
        super("WORKORDERLINEEMBLEM",
                "WORKORDERLINE_ID", "workOrderLine",
                "EMBLEMTEMPLATELINE_ID", "emblemTemplateLine");
    }

    @Override
    public ArrayList loadAll(long workOrderLineID) throws ServerArchipelException {
        // A line without emblems gives an empty list.
        ArrayList<WorkOrderLineEmblem> emblems = loadWhere("WORKORDERLINE_ID = ? order by WORKORDERLINEEMBLEM_ID", workOrderLineID);
        for (WorkOrderLineEmblem emblem : emblems) {
            EmblemTemplateLine line = emblem.getEmblemTemplateLine();
            loadReferences(false, line);
            // The template line's own references come from the loaded line, so they are read only
            // after it and only when it is set.
            if (line != null)
                loadReferences(false, line.getFabric(), line.getFont(), line.getBorderColor(), line.getBkgColor(), line.getTextColor(), line.getPlacement());
        }
        return emblems;
    }
}
