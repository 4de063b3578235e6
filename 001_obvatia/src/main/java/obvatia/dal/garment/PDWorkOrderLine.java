package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderLine;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WorkOrderLine</code> persistent object class.
 */
@Repository
public final class PDWorkOrderLine extends TablePersistenceDelegate<WorkOrderLine> implements IPDWorkOrderLine {

    public PDWorkOrderLine() {
        super("WORKORDERLINE",
                "WORKORDER_ID", "workOrder",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "REQUESTEDGRADE_ID", "requestedGrade",
                "QUANTITYORDERED", "quantityOrdered",
                "QUANTITYFILLED", "quantityFilled",
                "QUANTITYCANCELLED", "quantityCancelled",
                "QUANTITYRETURNED", "quantityReturned",
                "QUANTITYTOBECREDITED", "quantityToBeCredited",
                "UNITPRICE", "unitPrice",
                "DISCOUNTPERCENTAGE", "discountPercentage");
    }

    /** The lines of the work order, in the order they were made, with their products, sizes, finishing methods and grades. */
    @Override
    public ArrayList<WorkOrderLine> getWorkOrderLines(long workOrderID) throws ServerArchipelException {
        ArrayList<WorkOrderLine> lines = loadWhere("WORKORDER_ID = ? order by WORKORDERLINE_ID", workOrderID);
        for (WorkOrderLine line : lines)
            loadDetails(line);
        return lines;
    }

    /** Loads the line's product, size, finishing method and requested grade. */
    @Override
    public void loadDetails(WorkOrderLine po) throws ServerArchipelException {
        if (po.getProduct() != null)
            genericLoadInfo(po.getProduct());
        if (po.getSizeDefinition() != null)
            genericLoadInfo(po.getSizeDefinition());
        if (po.getFinishingMethod() != null)
            genericLoadInfo(po.getFinishingMethod());
        if (po.getRequestedGrade() != null)
            genericLoadInfo(po.getRequestedGrade());
    }
}
