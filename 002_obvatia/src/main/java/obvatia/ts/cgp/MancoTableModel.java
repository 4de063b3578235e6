/*
 * Maps each missing item of a batch onto six columns, reading ID, product code, description,
 * sticker size, customer and planned out route straight from the item and joining the customer and
 * route fields into single texts.
 */
package obvatia.ts.cgp;

import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.swing.table.ABSTableModel;

/**
 * The rows of the manco table: the items of a batch still missing, with their product, size, customer and route.
 */
public class MancoTableModel extends ABSTableModel {

    private static final long serialVersionUID = 1L;

    public MancoTableModel() {
        super("TSCGP_Res", "colManco.ID", "colManco.Product", "colManco.Description", "colManco.Size", "colManco.Customer", "colManco.Route");
    }

    @Override
    public Object getValueAt(int row, int col) {
        // Every row object is taken to be a UniqueItemScanInfo, so the rows set on the model must
        // be of that type or the cast fails.
        UniqueItemScanInfo item = (UniqueItemScanInfo) getDataArray().get(row);
        switch (col) {
            case 0:
                return item.getPrimaryID();
            case 1:
                return item.getProductCode();
            case 2:
                return item.getProductDescription();
            case 3:
                return item.getSizeCodeCrSticker();
            case 4:
                return item.getCustomerNumber() + " " + item.getCustomerName();
            default:
                // The default branch serves the route column, 5, and any higher index; a route
                // with no description shows only its number and a trailing space, e.g. "12 ".
                return item.getPlannedOutRouteNumber() + " " + (item.getPlannedOutRouteDescription() == null ? "" : item.getPlannedOutRouteDescription());
        }
    }
}
