/*
 * Tests the per-consumption-point soil count form against a server started by TestClient, with
 * customer 1001 (ID 21), its department, distribution point 41 numbered 7 and two products on the
 * customer's list. The form is built and shown in a frame on the event thread. The test then
 * starts a count with no customer, starts one for point 7 and enters counts on the first line. The
 * database is checked with TestClient.count, which returns the first column of the first row and
 * so here also reads IDs and stored counts.
 */
package obvatia.forms.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.forms.TestClient;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.swing.JABSTable;


import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Soil counts entered per consumption point against a server started in the test: a count of the customer's
 * consumption point started with its products, a number entered stored on its line, an entry without a customer and
 * a count that would go below 0 refused with the form's messages.
 */
class JSoilCountEntryPerConsPointTest {

    @BeforeAll
    static void start() throws Exception {
        TestClient.start("soilcountperconspoint");
        TestClient.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, MAINCUSTOMERTYPE) values (21, 1001, 'Hotel', 1, 1)",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (31, 21, 1)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (41, 31, 7)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (151, 'SHEET')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (152, 'TOWEL')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID) values (181, 21, 151)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID) values (182, 21, 152)");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void countsAreEnteredPerConsumptionPointAndANegativeCountOrNoCustomerRefused() throws Exception {
        JFrame frame = new JFrame();
        JSoilCountEntryPerConsPoint[] form = new JSoilCountEntryPerConsPoint[1];
        MessageCatcher[] messages = new MessageCatcher[1];
        // The form and its message catcher are built on the event thread, and actionStartCount
        // runs there with no customer chosen yet.
        TestClient.onEdt(() -> {
            form[0] = new JSoilCountEntryPerConsPoint();
            messages[0] = new MessageCatcher(form[0]);
            frame.add(form[0]);
            frame.pack();
            frame.setVisible(true);
            form[0].actionStartCount();
        });
        assertEquals("Choose the customer first.", messages[0].message);

        TestClient.onEdt(() -> {
            // Point 7 is entered by its number; starting the count makes one line for each product
            // on the customer's list.
            TestClient.find(form[0], JABSCustomerSearchField.class).get(0).searchCustomer("1001");
            form[0].txtConsumptionPoint.setText("7");
            form[0].actionStartCount();
        });
        assertEquals(2, form[0].linesTable.getTableModel().getRowCount(), "a line a product of the customer's list");
        // The single SOILCOUNT row holds ID 41, which is the point whose number 7 was entered.
        assertEquals(41, TestClient.count("select DISTRIBUTIONPOINT_ID from SOILCOUNT"));

        // enter returns true when the first line's editor accepts 5, which is then stored for
        // product 151.
        TestClient.onEdt(() -> assertTrue(enter(form[0].linesTable.getTable(), "5")));
        assertEquals(5, TestClient.count("select COUNTKEYPAD from SOILCOUNTLINE where PRODUCT_ID = 151"));
        assertEquals(5, form[0].linesTable.getTableModel().getValueAt(0, 5));

        // The refused -7 shows a message box, and invokeAndWait would not return until that box
        // closed, so the entry is queued with invokeLater and closeMessageBox waits for the box,
        // reads it and closes it.
        SwingUtilities.invokeLater(() -> enter(form[0].linesTable.getTable(), "-7"));
        assertEquals("The count cannot be below 0.", TestClient.closeMessageBox());
        // The stored count is still 5, so the refused entry changed nothing.
        assertEquals(5, TestClient.count("select COUNTKEYPAD from SOILCOUNTLINE where PRODUCT_ID = 151"));
        TestClient.onEdt(frame::dispose);
    }

    /** Enters the number in the first row's count to add; whether it is taken. */
    private static boolean enter(JABSTable table, String number) {
        // Model column 4 is the count to add; convertColumnIndexToView finds where it stands on
        // screen in case the columns were moved.
        int col = table.convertColumnIndexToView(4);
        table.editCellAt(0, col);
        ((JTextField) table.getEditorComponent()).setText(number);
        // stopCellEditing returns whether the editor's value was accepted.
        return table.getCellEditor().stopCellEditing();
    }
}
