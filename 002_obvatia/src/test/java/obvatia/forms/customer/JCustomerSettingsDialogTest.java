/*
 * Opens the tree dialog of customer settings for a seeded customer of main type 1. It checks that
 * the tree has three rows, the third being the lockers' node, and that the locker check box and
 * Save start disabled. Choosing main type 3 must enable both, and a save must reload with type 3
 * and locker management on. Each control is picked as the first of its class in the content pane.
 */
package obvatia.forms.customer;

import static obvatia.forms.TestClient.find;
import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Customer;
import obvatia.forms.TestClient;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSOptionsComboBox;
import obvatia.swing.button.JABSButton;

import javax.swing.JTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tree dialog of a customer's settings shows its nodes, enables the lockers' node by the main type chosen in
 * the first node, and stores the change.
 */
class JCustomerSettingsDialogTest {

    @BeforeAll
    static void start() throws Exception {
        TestClient.start("customersettings");
        TestClient.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, MAINCUSTOMERTYPE) values (5, 1001, 'Hospital North', 1)");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void theTreeShowsItsNodesAndStoresAChange() throws Exception {
        JCustomerSettingsDialog dialog = new JCustomerSettingsDialog(null);
        Customer customer = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(5, Customer.class);
        // Mode 2, with the customer loaded from the server and no parent object.
        onEdt(() -> dialog.openForm(2, customer, null));
        // Each control is the first of its class in the content pane, so another of the same class
        // placed ahead of it would point the test at the wrong one.
        JTree tree = find(dialog.getContentPane(), JTree.class).get(0);
        JABSOptionsComboBox mainType = find(dialog.getContentPane(), JABSOptionsComboBox.class).get(0);
        JABSCheckBox lockerManagement = find(dialog.getContentPane(), JABSCheckBox.class).get(0);
        JABSButton btnSave = find(dialog.getContentPane(), JABSButton.class).get(0);
        onEdt(() -> {
            assertEquals(3, tree.getRowCount());
            assertEquals("Lockers", tree.getPathForRow(2).getLastPathComponent().toString());
            assertFalse(lockerManagement.isEnabled());
            assertFalse(btnSave.isEnabled());
            mainType.setSelectedOption(3);
            assertTrue(lockerManagement.isEnabled());
            assertTrue(btnSave.isEnabled());
            lockerManagement.setSelected(true);
            btnSave.doClick();
            assertEquals("Saved.", dialog.getMessage());
        });
        // Loaded again from the server, so the checks read what was stored and not the dialog's
        // copy.
        Customer stored = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(5, Customer.class);
        assertEquals(3, stored.getMainCustomerType());
        assertTrue(stored.isLockerManagement());
    }
}
