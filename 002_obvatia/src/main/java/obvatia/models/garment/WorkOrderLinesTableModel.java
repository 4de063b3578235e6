package obvatia.models.garment;

import obvatia.bl.garment.WorkOrderLine;
import obvatia.swing.table.ABSTableModel;

/**
 * The model of the lines of a work order: the product, size, finishing method and grade, the price, the
 * quantities filled, cancelled, returned, ordered and to be credited, the amount and the discount.
 */
public class WorkOrderLinesTableModel extends ABSTableModel {

    private static final long serialVersionUID = 1L;

    public WorkOrderLinesTableModel() {
        super("WorkOrder_Res", "colProductCode", "colSize", "colFinishingMethod", "colGrade", "colUnitPrice", "colFilled", "colCancelled",
                "colReturned", "colQuantity", "colToBeCredited", "colAmount", "colDiscount");
    }

    /** The amount of the line: what is ordered less what is to be credited, at its price less its discount. */
    public static double getAmount(WorkOrderLine wol) {
        return (wol.getQuantityOrdered() - wol.getQuantityToBeCredited()) * wol.getUnitPrice() * (1 - wol.getDiscountPercentage() / 100);
    }

    @Override
    public Object getValueAt(int row, int col) {
        WorkOrderLine wol = (WorkOrderLine) getObjectAt(row);
        switch (col) {
            case 0: return wol.getProduct() == null ? null : wol.getProduct().getCode();
            case 1: return wol.getSizeDefinition() == null ? null : wol.getSizeDefinition().getCode();
            case 2: return wol.getFinishingMethod() == null ? null : wol.getFinishingMethod().getCode();
            case 3: return wol.getRequestedGrade() == null ? null : wol.getRequestedGrade().getCode();
            case 4: return wol.getUnitPrice();
            case 5: return wol.getQuantityFilled();
            case 6: return wol.getQuantityCancelled();
            case 7: return wol.getQuantityReturned();
            case 8: return wol.getQuantityOrdered();
            case 9: return wol.getQuantityToBeCredited();
            case 10: return Math.round(getAmount(wol) * 100) / 100.0;
            default: return wol.getDiscountPercentage();
        }
    }
}
