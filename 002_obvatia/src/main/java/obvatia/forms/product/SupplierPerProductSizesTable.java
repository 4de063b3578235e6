/*
 * Lists the supplier sizes of the product size held by the owning JSupplierPerProductSizes form.
 * Each time getCollection runs, it reads that form's product size, reference date and active-only
 * check box, and passes them to the product manager. The model turns each returned DTO into eight
 * columns. The parent must be a JSupplierPerProductSizes, because getCollection casts it to one.
 */
package obvatia.forms.product;

import obvatia.dto.product.DTOSupplierPerProductSizes;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The suppliers' sizes of the product size of its form ({@link JSupplierPerProductSizes}); the list only serves
 * to select a row.
 */
public class SupplierPerProductSizesTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    public SupplierPerProductSizesTable(JABSPresentationObject parent) {
        super(parent);
    }

    @Override
    protected IABSTableModel initTableModel() {
        // There are eight column keys, and their order must match the indexes 0 to 7 in
        // getValueAt.
        return new ABSTableModel("Supplier_Res", "colSupplierNumber", "colSupplierName", "colSupplierProduct", "colSupplierSize",
                "colSupplierSizeDescription", "colPurchasePrice", "colStartDate", "colEndDate") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValueAt(int row, int col) {
                DTOSupplierPerProductSizes dto = (DTOSupplierPerProductSizes) getObjectAt(row);
                switch (col) {
                    case 0: return dto.getSupplierNumber();
                    case 1: return dto.getSupplierName();
                    case 2: return dto.getSupplierProductCode();
                    case 3: return dto.getSupplierSizeCode();
                    case 4: return dto.getSupplierSizeDescription();
                    case 5: return dto.getPurchasePrice();
                    case 6: return dto.getStartDate();
                    // Index 7, the end date, is reached through default, and so is any higher
                    // index.
                    default: return dto.getEndDate();
                }
            }
        };
    }

    /** The suppliers' sizes of the form's product size, at the form's reference date if it has one. */
    @Override
    public Collection getCollection(SelectionCriteria sc) throws Exception {
        // Any other kind of parent presentation object makes this cast throw a ClassCastException.
        JSupplierPerProductSizes form = (JSupplierPerProductSizes) getParentPresentationObject();
        // Without a product size the list is empty, and the server is not called.
        if (form.getProductSize() == null)
            return new ArrayList<>();
        // This is null when the reference field holds no date.
        Date date = form.getDateReference().getSQLDate();
        // The arguments are the product ID, the size ID, the date as a long, the active-only flag,
        // and whether a date was given. For example, with a date entered and the box ticked, the
        // last two are true and true; with the field cleared, the last one is false.
        return ProxyAppServer.getInstance().getProductMgr().getAllAggSupplierProductsForProductSize(form.getProductSize().getProduct().getID(),
                form.getProductSize().getID(), ABSUtil.fromDateToLong(date), form.isOnlyShowActive(), date != null);
    }

    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();
        // Applied after the base refresh, so it has the final say over the tool bar buttons.
        adjustToolbarButtons(true);
    }
}
