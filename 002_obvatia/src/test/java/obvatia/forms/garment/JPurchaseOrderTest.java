/*
 * Seeds customer 5 with default business unit 1, two purchase-order priorities, one work-order
 * priority and three reason codes tied to priorities. A new order is refused until a customer and
 * a requested date are set. Its splitting criteria dialog is then filled by the position of its
 * combo boxes and confirmed with its first button. The saved order is fetched by number and
 * checked field by field. A second form loads that order and expects its criteria dialog to show
 * the priority in its colour, disabled.
 */
package obvatia.forms.garment;

import static obvatia.forms.TestClient.find;
import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.forms.TestClient;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.button.JABSButton;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A new purchase order's splitting criteria edited in their dialog and stored with it; those of one that exists
 * are only shown.
 */
class JPurchaseOrderTest {

    @BeforeAll
    static void start() throws Exception {
        TestClient.start("purchaseorder");
        TestClient.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, MAINCUSTOMERTYPE) values (5, 1001, 'Hospital North', 1, 2)",
                "insert into ORDERPRIORITY (ORDERPRIORITY_ID, CODE, PRIORITYCOLOR, ORDERTYPE) values (1, 'NORMAL', 'FFFFFF', 'PURCHASEORDER')",
                "insert into ORDERPRIORITY (ORDERPRIORITY_ID, CODE, PRIORITYCOLOR, ORDERTYPE) values (2, 'URGENT', 'FF0000', 'PURCHASEORDER')",
                "insert into ORDERPRIORITY (ORDERPRIORITY_ID, CODE, ORDERTYPE) values (3, 'WO', 'WORKORDER')",
                "insert into REASONCODE (REASONCODE_ID, CODE, PURCHASEORDERPRIORITY_ID) values (1, 'STOCK', 1)",
                "insert into REASONCODE (REASONCODE_ID, CODE, PURCHASEORDERPRIORITY_ID) values (2, 'NEWWEARER', 2)",
                "insert into REASONCODE (REASONCODE_ID, CODE, PURCHASEORDERPRIORITY_ID) values (3, 'REPAIR', 2)");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void aNewPurchaseOrdersSplittingCriteriaAreStored() throws Exception {
        JPurchaseOrder form = new JPurchaseOrder();
        onEdt(() -> {
            assertFalse(form.save());
            find(form, JABSCustomerSearchField.class).get(0).searchCustomer("1001");
            find(form, JABSDateField.class).get(0).setText("2030-05-01");
        });
        // A one-element array lets the lambda hand the dialog out, since a lambda cannot assign a
        // local variable.
        JSplittingCriteria[] criteria = new JSplittingCriteria[1];
        onEdt(() -> criteria[0] = form.actionSplittingCriteria());
        List<JComboBox> combos = find(criteria[0], JComboBox.class);
        // Combo boxes are taken by position: 0 is the priority, 2 sets executed-by and 3 is the
        // reason code.
        OrderPriorityComboBox priority = (OrderPriorityComboBox) combos.get(0);
        ReasonCodeComboBox reasonCode = (ReasonCodeComboBox) combos.get(3);
        // Priority WO has order type WORKORDER, so only NORMAL and URGENT are listed.
        assertEquals(2, priority.getItemCount());
        onEdt(() -> {
            // Index 1 is URGENT, ID 2, as the stored priority confirms; the reason code list then
            // holds 3 entries.
            priority.setSelectedIndex(1);
            assertEquals(3, reasonCode.getItemCount());
            // Index 2 gives REPAIR, ID 3.
            reasonCode.setSelectedIndex(2);
            combos.get(2).setSelectedIndex(1);
            find(criteria[0], JABSCheckBox.class).get(0).setSelected(true);
            find(criteria[0], JABSButton.class).get(0).doClick();
        });
        onEdt(() -> assertTrue(form.save()));

        SelectionCriteria sc = new SelectionCriteria();
        // The order saved is fetched by purchase order number 1.
        sc.addCondition("PURCHASEORDERNUMBER", SelectionCriteria.EQUAL, 1, SelectionCriteria.AND);
        PurchaseOrderHeader stored = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, PurchaseOrderHeader.class).get(0);
        assertEquals(2, stored.getOrderPriority().getID());
        assertEquals(3, stored.getReasonCode().getID());
        assertEquals(2, stored.getExecutedBy());
        assertEquals("Y", stored.getAllowPhasedDelivery());
        // Business unit 1 matches the customer's default business unit.
        assertEquals(1, stored.getCreationBusinessUnit().getID());
        assertEquals(5, stored.getSplitCustomerLink().getID());
        assertEquals("2030-05-01", stored.getRequestedDate().toString());

        JPurchaseOrder shown = new JPurchaseOrder();
        onEdt(() -> {
            shown.loadPurchaseOrder("1");
            JSplittingCriteria existing = shown.actionSplittingCriteria();
            OrderPriorityComboBox shownPriority = find(existing, OrderPriorityComboBox.class).get(0);
            assertEquals(2, ((OrderPriority) shownPriority.getSelectedItem()).getID());
            // PRIORITYCOLOR FF0000 is red 255, green 0, blue 0, which equals Color.RED.
            assertEquals(Color.RED, shownPriority.getBackground());
            // Disabled for an order that was loaded rather than created.
            assertFalse(shownPriority.isEnabled());
        });
    }
}
