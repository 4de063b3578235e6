package obvatia.forms.billing;

import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.billing.CustomerTaxDefinition;
import obvatia.forms.TestClient;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.SelectionCriteria;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A customer's own tax group for a product: refused without a customer, then chosen in the tax groups' chooser and
 * stored, listed again for the customer.
 */
class JSpecificTaxAndTurnoverDefinitionTest {

    @BeforeAll
    static void start() throws Exception {
        BillingTestData.start("specifictax");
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

        // without a customer a definition is refused with the form's message
        onEdt(() -> products.actionOpen(1));
        JDataEntryDialog dialog = (JDataEntryDialog) products.getDataEntryDialog();
        CustomerTaxTable.DefinitionForm definition = (CustomerTaxTable.DefinitionForm) dialog.getPresentationObject();
        onEdt(() -> assertFalse(dialog.actionSave()));
        assertEquals("Choose a customer first.", dialog.getMessage());
        onEdt(() -> dialog.setVisible(false));

        onEdt(() -> form.srfCustomer.searchCustomer("1001"));
        onEdt(() -> {
            products.actionOpen(1);
            definition.cmbItem.setSelectedIndex(1);
            JABSTaxGroupChooser chooser = new JABSTaxGroupChooser(null, definition.taxGroupModel, definition, 0);
            assertEquals(2, chooser.getList().getModel().getSize());
            chooser.getList().setSelectedIndex(1);
            assertTrue(chooser.actionSelect());
            assertEquals("HIGH", definition.txtTaxGroup.getText());
            assertTrue(dialog.actionSave());
        });
        assertEquals(1, products.getTableModel().getRowCount());
        assertEquals("SHEET", products.getTableModel().getValueAt(0, 0));
        assertEquals("HIGH", products.getTableModel().getValueAt(0, 1));
        List<CustomerTaxDefinition> stored = ProxyAppServer.getInstance().getBillingMgr().genericGetAll(new SelectionCriteria(), CustomerTaxDefinition.class);
        assertEquals(50, stored.get(0).getItemID());
        assertEquals(61, stored.get(0).getTaxGroup().getID());
        assertEquals(10, stored.get(0).getCustomer().getID());
    }
}
