/*
 * Maps purchase order lines to table PURCHASEORDERLINE, lists lines by selection criteria, and
 * gathers, starting from a line's work order line, the objects an export reads.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PurchaseOrderLine</code> persistent object
 * class.
 */
@Repository
public final class PDPurchaseOrderLine extends TablePersistenceDelegate<PurchaseOrderLine> implements IPDPurchaseOrderLine {

    public PDPurchaseOrderLine() {
        super("PURCHASEORDERLINE",
                "PURCHASEORDERHEADER_ID", "purchaseOrderHeader",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "QUANTITYORDERED", "quantityOrdered",
                "QUANTITYCANCELLED", "quantityCancelled",
                "MODIFICATION1_ID", "modification1",
                "MODIFICATION2_ID", "modification2",
                "MODIFICATION3_ID", "modification3",
                "WORKORDERLINE_ID", "workOrderLine");
    }

    /** The column of a property of a line: its own of the property's name, that of a reference with <code>_ID</code>. */
    @Override
    public String getDBColumnByProperty(String property) {
        // Only purchaseOrderHeader gets its _ID column; every other property is just upper-cased,
        // so quantityOrdered becomes QUANTITYORDERED and product becomes PRODUCT.
        return "purchaseOrderHeader".equals(property) ? "PURCHASEORDERHEADER_ID" : property.toUpperCase();
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc, boolean withDetails) throws ServerArchipelException {
        // Without conditions the where text is null and 1 = 1 is used, so the order by still
        // follows a valid clause; the condition values are bound in list order.
        String where = getSQLWhere(sc);
        ArrayList<PurchaseOrderLine> lines = loadWhere((where == null ? "1 = 1" : where) + " order by PURCHASEORDERLINE_ID",
                sc.getConditions().stream().map(SelectionCriteria.Condition::getValue).toArray());
        // With details, each line's product, size and three modifications are loaded as well.
        if (withDetails)
            for (PurchaseOrderLine line : lines)
                loadReferences(false, line.getProduct(), line.getSizeDefinition(), line.getModification1(), line.getModification2(), line.getModification3());
        return lines;
    }

    @Override
    public WorkOrderLine getExportInformation(long purchaseOrderLineID) throws ServerArchipelException {
        PurchaseOrderLine line = new PurchaseOrderLine(purchaseOrderLineID);
        // Returns null when the line has no work order line. Otherwise each loadReferences call
        // comes after the one that loads the objects it reads from: first the work order and the
        // line's references, then the customer, route and wearer employment, then the customer's
        // visit address, and the wearer only when an employment exists.
        loadInfo(line);
        WorkOrderLine wol = line.getWorkOrderLine();
        if (wol == null)
            return null;
        genericLoadInfo(wol);
        WorkOrder wo = wol.getWorkOrder();
        loadReferences(false, wo, wol.getReasonCode(), wol.getFinishingMethod(), wol.getRequestedGrade(), wol.getProduct(), wol.getSizeDefinition());
        loadReferences(false, wo.getCustomer(), wo.getRoute(), wo.getWearerEmployment());
        loadReferences(false, wo.getCustomer().getVisitAddress());
        if (wo.getWearerEmployment() != null)
            loadReferences(false, wo.getWearerEmployment().getWearer());
        return wol;
    }
}
