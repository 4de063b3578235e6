/*
 * Runs the customer-specific tax definition form against a test server seeded with one product and
 * two tax groups. The form sits in a shown frame so that its entry dialog has an owner. With no
 * customer, a save is refused. Once a customer is searched and a product and tax group are chosen,
 * the save is checked in the table, in its record counter and through the billing manager. Swing
 * calls go through onEdt, except the tax group button: its click is queued with invokeLater while
 * the test thread polls the open windows for the chooser.
 */
package obvatia.forms.billing;

import static obvatia.forms.TestClient.find;
import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.billing.CustomerTaxDefinition;
import obvatia.forms.TestClient;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.SelectionCriteria;

import java.awt.Window;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A customer's own tax group for a product: refused without a customer, then chosen in the tax groups' chooser (its
 * "..." button, in the dialog that belongs to the form's window) and stored, listed again and counted for the customer.
 */
class JSpecificTaxAndTurnoverDefinitionTest {

    @BeforeAll
    static void start() throws Exception {
        // Customer 1001, searched later and expected with ID 10, is not inserted below, so it
        // comes from the billing data this starts.
        BillingTestData.start("specifictax");
        // The chooser is expected to list exactly these two groups, with HIGH (ID 61) at index 1.
        TestClient.sql("insert into PRODUCT (PRODUCT_ID, CODE) values (50, 'SHEET')",
                "insert into TAXGROUP (TAXGROUP_ID, CODE, DESCRIPTION, TAXRATE) values (60, 'LOW', 'Low rate', 9), (61, 'HIGH', 'High rate', 21)");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void productTaxGroupIsChosenAndStored() throws Exception {
        JSpecificTaxAndTurnoverDefinition form = new JSpecificTaxAndTurnoverDefinition();
        CustomerProductTaxTurnoverTable products = form.productsTable;
        JFrame frame = new JFrame();
        onEdt(() -> {
            frame.add(form);
            frame.pack();
            frame.setVisible(true);
        });

        // without a customer a definition is refused with the form's message
        onEdt(() -> products.actionOpen(1));
        // The dialog and its definition form are taken once and used again after the second open,
        // so the table must hand back the same dialog each time.
        JDataEntryDialog dialog = (JDataEntryDialog) products.getDataEntryDialog();
        CustomerTaxTable.DefinitionForm definition = (CustomerTaxTable.DefinitionForm) dialog.getPresentationObject();
        onEdt(() -> assertFalse(dialog.actionSave()));
        assertEquals("Choose a customer first.", dialog.getMessage());
        // Hidden so that the next actionOpen shows it again.
        onEdt(() -> dialog.setVisible(false));

        onEdt(() -> form.srfCustomer.searchCustomer("1001"));
        onEdt(() -> {
            products.actionOpen(1);
            // Index 1 is expected to be SHEET, product 50, as the stored item ID checks below.
            definition.cmbItem.setSelectedIndex(1);
        });
        assertSame(frame, dialog.getOwner());
        SwingUtilities.invokeLater(definition.btnTaxGroup::doClick);
        JABSTaxGroupChooser chooser = shownChooser();
        onEdt(() -> {
            assertEquals(2, chooser.getList().getModel().getSize());
            chooser.getList().setSelectedIndex(1);
            assertTrue(chooser.actionSelect());
            assertEquals("HIGH", definition.txtTaxGroup.getText());
            assertTrue(dialog.actionSave());
        });
        assertEquals(1, products.getTableModel().getRowCount());
        assertEquals("SHEET", products.getTableModel().getValueAt(0, 0));
        assertEquals("HIGH", products.getTableModel().getValueAt(0, 1));
        assertTrue(find(products, JLabel.class).stream().anyMatch(label -> "1 records".equals(label.getText())), "the counter counts the row saved");
        // Empty criteria select all definitions, and the first is taken as the one just saved.
        List<CustomerTaxDefinition> stored = ProxyAppServer.getInstance().getBillingMgr().genericGetAll(new SelectionCriteria(), CustomerTaxDefinition.class);
        assertEquals(50, stored.get(0).getItemID());
        assertEquals(61, stored.get(0).getTaxGroup().getID());
        assertEquals(10, stored.get(0).getCustomer().getID());
        onEdt(frame::dispose);
    }

    /** The tax groups' chooser the client shows (waited for). */
    private static JABSTaxGroupChooser shownChooser() throws Exception {
        // Polls up to 100 times, 50 ms apart, so for about five seconds, for a chooser window that
        // is showing.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows())
                if (window instanceof JABSTaxGroupChooser && window.isShowing())
                    return (JABSTaxGroupChooser) window;
            Thread.sleep(50);
        }
        throw new AssertionError("the tax groups' chooser is not shown");
    }
}
