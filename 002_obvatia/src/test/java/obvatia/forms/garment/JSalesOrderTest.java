/*
 * Seeds sales work order 5001 with two lines, and work order 5002, which credits it and has no
 * lines. The test loads 5001 and reads its line columns. It then loads 5002, runs the correction
 * wizard to copy the lines with negative amounts and saves. Through the garment manager it checks
 * that the credit note has its own two lines while 5001 keeps its two.
 */
package obvatia.forms.garment;

import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.garment.WorkOrderLine;
import obvatia.forms.TestClient;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.IABSTableModel;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A sales order's lines shown; a credit note gets the lines of the sales note it credits from the correction
 * wizard and saves them as lines to be credited.
 */
class JSalesOrderTest {

    @BeforeAll
    static void start() throws Exception {
        TestClient.start("salesorder");
        // The line sequence restarts at 10, so lines inserted by the save get IDs above the seeded
        // 1 and 2.
        TestClient.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (5, 1001, 'Hospital North')",
                "insert into STATUS (STATUS_ID, CODE) values (1, '10')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'JACKET')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (2, 'TROUSERS')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'M')",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (1, 'HANGER')",
                "insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, CUSTOMER_ID, WORKORDERTYPE, ORIGIN, STATUS_ID) values (1, 5001, 5, 4, 6, 1)",
                "insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, CUSTOMER_ID, WORKORDERTYPE, ORIGIN, STATUS_ID, CREDITFORWORKORDER_ID) values (2, 5002, 5, 5, 7, 1, 1)",
                "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITYORDERED, QUANTITYFILLED, "
                        + "QUANTITYCANCELLED, QUANTITYRETURNED, QUANTITYTOBECREDITED, UNITPRICE, DISCOUNTPERCENTAGE) values (1, 1, 1, 1, 1, 4, 4, 0, 0, 0, 25, 10)",
                "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITYORDERED, QUANTITYFILLED, "
                        + "QUANTITYCANCELLED, QUANTITYRETURNED, QUANTITYTOBECREDITED, UNITPRICE, DISCOUNTPERCENTAGE) values (2, 1, 2, 1, 1, 2, 2, 0, 0, 0, 15, 0)",
                "alter sequence WORKORDERLINE_SEQ restart with 10");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void theLinesAreShownAndACreditNoteGetsThemFromTheWizard() throws Exception {
        JSalesOrder form = new JSalesOrder();
        // The model is taken once; the test relies on later loads refilling this same model.
        IABSTableModel lines = form.linesTable.getTableModel();
        onEdt(() -> form.loadSalesOrder("5001"));
        assertEquals(2, lines.getRowCount());
        assertEquals("JACKET", lines.getValueAt(0, 0));
        assertEquals("M", lines.getValueAt(0, 1));
        assertEquals(4, lines.getValueAt(0, 8));
        // The jacket line: 4 at 25 is 100, and a 10% discount leaves 90.0 in column 10.
        assertEquals(90.0, lines.getValueAt(0, 10));

        onEdt(() -> {
            form.loadSalesOrder("5002");
            // The credit note starts empty, with the wizard button enabled.
            assertEquals(0, lines.getRowCount());
            assertTrue(form.linesTable.btnCorrectionWizard.isEnabled());
            form.linesTable.actionCorrectionWizard();
            assertEquals(2, lines.getRowCount());
            // Column 9 holds the 4 jackets to be credited, and column 10 the jacket amount
            // negated, -90.0.
            assertEquals(4, lines.getValueAt(0, 9));
            assertEquals(-90.0, lines.getValueAt(0, 10));
            assertTrue(form.save());
        });
        List<WorkOrderLine> credited = ProxyAppServer.getInstance().getGarmentMgr().getWorkOrderLines(2);
        assertEquals(2, credited.size());
        // The second line is the trousers, with their 2 filled pieces carried over as quantity to
        // be credited and nothing ordered.
        assertEquals("TROUSERS", credited.get(1).getProduct().getCode());
        assertEquals(2, credited.get(1).getQuantityToBeCredited());
        assertEquals(0, credited.get(1).getQuantityOrdered());
        // Work order 1 still has its two lines, so the wizard copied them and did not move them.
        assertEquals(2, ProxyAppServer.getInstance().getGarmentMgr().getWorkOrderLines(1).size());
    }
}
