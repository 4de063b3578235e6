/*
 * Shows free stock rows per stockroom, product, size and grade. The model maps each column index
 * to a getter of the row's DTO. getCollection fetches the rows from the stockroom manager for the
 * given criteria. A refresh is passed back to the owning form, so the form, not the panel, decides
 * what is listed.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.DTOStockReservationPerGradeForProductsInStock;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The free stock of a product in the stockrooms, per size and grade; the list only serves to select a row.
 */
public class ProductsInStockTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Kept so that a refresh can go back to the form; it is transient, so it is not serialized
     * with the panel.
     */
    private final transient JProductsInStockForm form;

    public ProductsInStockTable(JProductsInStockForm form) {
        super(form);
        this.form = form;
    }

    @Override
    protected IABSTableModel initTableModel() {
        // There are nine column keys from the Supplier_Res bundle, and their order must match the
        // indexes 0 to 8 in getValueAt; for example, index 6 is colInStock and returns the
        // quantity in stock.
        return new ABSTableModel("Supplier_Res", "colStockRoom", "colProduct", "colProductDescription", "colSize", "colSizeDescription", "colGrade",
                "colInStock", "colReserved") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValueAt(int row, int col) {
                DTOStockReservationPerGradeForProductsInStock dto = (DTOStockReservationPerGradeForProductsInStock) getObjectAt(row);
                switch (col) {
                    case 0: return dto.getStockRoomCode();
                    case 1: return dto.getProductCode();
                    case 2: return dto.getProductDescription().getDescription();
                    case 3: return dto.getSizeCode();
                    case 4: return dto.getSizeDescription().getDescription();
                    case 5: return dto.getGradeCode();
                    case 6: return dto.getQuantityInStock();
                    // Index 8 (colReserved) is reached through default, and so is any higher
                    // index.
                    default: return dto.getQuantityReserved();
                }
            }
        };
    }

    @Override
    public Collection getCollection(SelectionCriteria sc) throws Exception {
        return ProxyAppServer.getInstance().getStockRoomMgr().getProductsInStock(sc);
    }

    /** Lists the stock again with the form's criteria. */
    @Override
    public void actionRefreshGrid() {
        // This does not repopulate the panel directly; the form rebuilds the list.
        form.actionPopulateTable();
    }

    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();
        // Runs after the base refresh, so this adjustment is the last one applied to the buttons.
        adjustToolbarButtons(true);
    }
}
