/*
 * Seeds one back-order reservation in PLANT and stock in two other stockrooms, of which only
 * CENTRAL is tied to an internal supplier. It also seeds one supplier product with a current size
 * and an ended size. The test first picks stock in the products-in-stock dialog and saves, then
 * picks a supplier size in the suppliers dialog and saves again. After each save the reservation
 * is reloaded and its supplier checked. Each pick selects the first row and calls the closure's
 * actionSelectForBackOrders on the EDT.
 */
package obvatia.forms.garment;

import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.forms.TestClient;
import obvatia.forms.product.JSupplierPerProductSizes;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * During back-order execution, the free stock of the internal supply chain and the suppliers per product size are
 * shown, and the one chosen is stored with the back order.
 */
class JBackOrderExecutionTest {

    @BeforeAll
    static void start() throws Exception {
        TestClient.start("backorder");
        // Only stockroom 2 names an internal supplier, so the stock dialog is expected to list
        // CENTRAL alone and leave out SHOP's 30 pieces. Supplier size 2 has an end date and
        // supplier size 1 has none, so the suppliers dialog is expected to list size 1 alone, at
        // 21.5.
        TestClient.sql("insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'JACKET')",
                "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Chef''s jacket')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'M')",
                "insert into PRODUCTSIZE (PRODUCTSIZE_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (1, 1, 1)",
                "insert into QUALITYGRADE (QUALITYGRADE_ID, CODE) values (1, 'NEW')",
                "insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME) values (1, 900, 'Central stock')",
                "insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME) values (2, 120, 'Workwear Ltd')",
                "insert into STOCKROOM (STOCKROOM_ID, CODE) values (1, 'PLANT')",
                "insert into STOCKROOM (STOCKROOM_ID, CODE, INTERNALSUPPLIER_ID) values (2, 'CENTRAL', 1)",
                "insert into STOCKROOM (STOCKROOM_ID, CODE) values (3, 'SHOP')",
                "insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKROOM_ID, PRODUCTSIZE_ID, QUALITYGRADE_ID, QUANTITYBACKORDER) values (1, 1, 1, 1, 5)",
                "insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKROOM_ID, PRODUCTSIZE_ID, QUALITYGRADE_ID, QUANTITYINSTOCK, QUANTITYRESERVED) values (2, 2, 1, 1, 12, 2)",
                "insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKROOM_ID, PRODUCTSIZE_ID, QUALITYGRADE_ID, QUANTITYINSTOCK) values (3, 3, 1, 1, 30)",
                "insert into SUPPLIERMODEL (SUPPLIERMODEL_ID, CODE, DESCRIPTION) values (1, 'CJ', 'Chef line')",
                "insert into AGGSUPPLIERPRODUCT (AGGSUPPLIERPRODUCT_ID, SUPPLIER_ID, PRODUCT_ID, SUPPLIERMODEL_ID, CODE, DESCRIPTION, PREWASH, CODEUNIQUELY) "
                        + "values (1, 2, 1, 1, 'WW-CJ', 'Chef jacket', 1, 0)",
                "insert into AGGSUPPLIERPRODUCTSIZE (AGGSUPPLIERPRODUCTSIZE_ID, AGGSUPPLIERPRODUCT_ID, PRODUCTSIZE_ID, SUPPLIERSIZECODE, SUPPLIERSIZEDESCRIPTION, "
                        + "PURCHASEPRICE, STARTDATE, ACTIVE) values (1, 1, 1, '50', 'Size 50', 21.5, DATE '2020-01-01', 'Y')",
                "insert into AGGSUPPLIERPRODUCTSIZE (AGGSUPPLIERPRODUCTSIZE_ID, AGGSUPPLIERPRODUCT_ID, PRODUCTSIZE_ID, SUPPLIERSIZECODE, PURCHASEPRICE, "
                        + "STARTDATE, ENDDATE, ACTIVE) values (2, 1, 1, '50', 19, DATE '2018-01-01', DATE '2019-12-31', 'Y')");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void stockOfTheSupplyChainAndSuppliersAreShownAndChosen() throws Exception {
        JBackOrderExecution form = new JBackOrderExecution();
        // Reservation 1 is the only row seeded with a back-order quantity.
        assertEquals(1, form.getSRG().getID());
        assertFalse(form.btnSupplier.isEnabled());

        onEdt(() -> {
            JBackOrderExecution.ShowProductsInStockDialog dialog = form.actionShowProductsInStock();
            JABSTablePanel stock = dialog.getForm().getProductsInStockTable();
            assertEquals(1, stock.getTableModel().getRowCount());
            assertEquals("CENTRAL", stock.getTableModel().getValueAt(0, 0));
            // The doubled quote in the SQL literal stores a single apostrophe.
            assertEquals("Chef's jacket", stock.getTableModel().getValueAt(0, 2));
            stock.getTable().setRowSelectionInterval(0, 0);
            ((JBackOrderExecutionShowProductsInStockDialogClosure) dialog.getForm()).actionSelectForBackOrders();
            // Not displayable means the pick disposed of the stock dialog.
            assertFalse(dialog.isDisplayable());
            // Supplier number and name of supplier 1, the internal supplier of CENTRAL.
            assertEquals("900 - Central stock", form.txtSupplier.getText());
            assertTrue(form.save());
        });
        // Reloaded through the garment manager so the check reads the stored reservation.
        StockReservationPerGrade stored = ProxyAppServer.getInstance().getGarmentMgr().genericLoad(1, StockReservationPerGrade.class);
        assertEquals(1, stored.getSupplier().getID());

        onEdt(() -> {
            JBackOrderExecution.SupplierPerProductSizesDialog dialog = form.actionShowSuppliers();
            JSupplierPerProductSizes suppliers = dialog.getForm();
            JABSTablePanel sizes = suppliers.getTable();
            assertEquals(1, sizes.getTableModel().getRowCount());
            // Column 5 holds the purchase price of size 1.
            assertEquals(21.5, sizes.getTableModel().getValueAt(0, 5));
            sizes.getTable().setRowSelectionInterval(0, 0);
            ((JBackOrderExecutionSupplierPerProductSizesDialogClosure) suppliers).actionSelectForBackOrders();
            assertEquals("CJ - Chef line", form.txtSupplierModel.getText());
            // PREWASH 1 on the supplier product ticks the prewash box.
            assertTrue(form.cbPrewashedBySupplier.isSelected());
            assertTrue(form.save());
        });
        stored = ProxyAppServer.getInstance().getGarmentMgr().genericLoad(1, StockReservationPerGrade.class);
        // The second pick replaces supplier 1 with supplier 2 and links supplier size 1.
        assertEquals(2, stored.getSupplier().getID());
        assertEquals(1, stored.getAggSupplierProductSize().getID());
    }
}
