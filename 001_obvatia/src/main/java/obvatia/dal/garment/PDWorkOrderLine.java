/*
 * Maps work order lines onto the WORKORDERLINE table and reads the data that belongs with them.
 * getWorkOrderLines loads a work order's lines and then passes each one through loadDetails, which
 * fills in the line's product, size, finishing method and requested grade. findSalesEmployee takes
 * the first or second sales employee from the customer's product list entry that is active on a
 * rental quantity adjustment's desired mounting date. loadAllModifications builds a line's
 * modifications row by row from WORKORDERLINEMODIFICATION.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderLine;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.garment.Modification;
import obvatia.bl.garment.WorkOrderLineModification;
import obvatia.bl.plant.Employee;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WorkOrderLine</code> persistent object class.
 */
@Repository
public final class PDWorkOrderLine extends TablePersistenceDelegate<WorkOrderLine> implements IPDWorkOrderLine {

    public PDWorkOrderLine() {
        // The table name comes first, then column and property names in pairs; the *_ID columns
        // map to referenced objects such as workOrder, product and salesEmployee1.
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
                "DISCOUNTPERCENTAGE", "discountPercentage",
                "REASONCODE_ID", "reasonCode",
                "COMPLETIONDATE", "completionDate",
                "SALESITEM", "salesItem",
                "SALESPRICE", "salesPrice",
                "QTYFIRSTDELIVERY", "qtyFirstDelivery",
                "QTYMOUNTED", "qtyMounted",
                "TOBEMOUNTED", "toBeMounted",
                "STARTSERVICE", "startService",
                "RENTALQUANTITYADJUSTMENT_ID", "rentalQuantityAdjustment",
                "CODEUNIQUELY", "codeUniquely",
                "SALESEMPLOYEE1_ID", "salesEmployee1",
                "SALESEMPLOYEE2_ID", "salesEmployee2",
                "INSTRUCTIONS", "instructions",
                "QUANTITYRESERVED", "quantityReserved",
                "EMBLEMTEMPLATE_ID", "emblemTemplate");
    }

    /** The lines of the work order, in the order they were made, with their products, sizes, finishing methods and grades. */
    @Override
    public ArrayList<WorkOrderLine> getWorkOrderLines(long workOrderID) throws ServerArchipelException {
        // The ? binds workOrderID; a work order without lines gives an empty list, and the loop
        // below then does nothing.
        ArrayList<WorkOrderLine> lines = loadWhere("WORKORDER_ID = ? order by WORKORDERLINE_ID", workOrderID);
        // Each line is completed in turn, so every line adds up to four genericLoadInfo calls.
        for (WorkOrderLine line : lines)
            loadDetails(line);
        return lines;
    }

    /** Loads the line's product, size, finishing method and requested grade. */
    @Override
    public void loadDetails(WorkOrderLine po) throws ServerArchipelException {
        // A reference is loaded only when it is set; an unset one stays null instead of being
        // looked up.
        if (po.getProduct() != null)
            genericLoadInfo(po.getProduct());
        if (po.getSizeDefinition() != null)
            genericLoadInfo(po.getSizeDefinition());
        if (po.getFinishingMethod() != null)
            genericLoadInfo(po.getFinishingMethod());
        if (po.getRequestedGrade() != null)
            genericLoadInfo(po.getRequestedGrade());
    }

    @Override
    public Employee findSalesEmployee(long rentalQuantityAdjustmentID, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, int number) throws ServerArchipelException {
        // number picks the column: 2 reads SALESEMPLOYEE2_ID, and any other value, such as 1 or 0,
        // reads SALESEMPLOYEE1_ID. The sub-select takes the adjustment's desired mounting date and
        // keeps the list rows whose DATEACTIVE to DATEINACTIVE period contains it. Sorting by
        // DATEACTIVE desc puts the most recently activated row first.
        ArrayList<Object[]> found = queryRows("select SALESEMPLOYEE" + (number == 2 ? 2 : 1) + "_ID from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? "
                + "and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? and (select DESIREDMOUNTINGDATE from RENTALQUANTITYADJUSTMENT "
                + "where RENTALQUANTITYADJUSTMENT_ID = ?) between DATEACTIVE and DATEINACTIVE order by DATEACTIVE desc",
                customerID, productID, sizeDefinitionID, finishingMethodID, rentalQuantityAdjustmentID);
        // Only the first row counts. No matching row, or a row whose employee column is null,
        // gives null; otherwise an Employee is built from the ID alone.
        return found.isEmpty() || found.get(0)[0] == null ? null : new Employee(((Number) found.get(0)[0]).longValue());
    }

    @Override
    public ArrayList<WorkOrderLineModification> loadAllModifications(long workOrderLineID) throws ServerArchipelException {
        ArrayList<WorkOrderLineModification> modifications = new ArrayList<>();
        // Columns come back in select order: row[0] the link ID, row[1] the sequence number,
        // row[2] the modification ID and row[3] the legacy code. The list keeps the SEQUENCENUMBER
        // order.
        for (Object[] row : queryRows("select M.WORKORDERLINEMODIFICATION_ID, M.SEQUENCENUMBER, M.MODIFICATION_ID, M.LEGACYMODIFICATIONCODE from WORKORDERLINEMODIFICATION M "
                + "where M.WORKORDERLINE_ID = ? order by M.SEQUENCENUMBER", workOrderLineID)) {
            // Numeric columns are read through Number and then converted, so the exact numeric
            // class the driver returns does not matter.
            WorkOrderLineModification modification = new WorkOrderLineModification(((Number) row[0]).longValue());
            // The back reference carries only the line's ID.
            modification.setWorkOrderLine(new WorkOrderLine(workOrderLineID));
            modification.setSequenceNumber(((Number) row[1]).shortValue());
            modification.setModification(new Modification(((Number) row[2]).longValue()));
            modification.setLegacyModificationCode((String) row[3]);
            // Only the referenced Modification is loaded in full; the WorkOrderLineModification
            // itself keeps just what the row gave it.
            genericLoadInfo(modification.getModification());
            modifications.add(modification);
        }
        // A line without modifications gives an empty list, not null.
        return modifications;
    }
}
