/*
 * Turns the locker sort groups setting on and seeds two customers through the sequence: 1001 with
 * main type 3 and locker management, and 1002 with main type 1 and none. The test checks that the
 * form has no tabbed pane and that only 1001 becomes the selected customer. It then adds a
 * delivery point through its dialog and adds a locker after a non-numeric number is refused.
 * Finally it reads the locker's row and deletes it. Entry dialogs are filled by the position of
 * their text fields and combo boxes.
 */
package obvatia.forms.garment;

import static obvatia.forms.TestClient.find;
import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.forms.TestClient;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JABSTextField;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;

import java.awt.Window;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The locker banks' form: a customer's delivery points and lockers maintained; without the sorting system's
 * licence (even with the setting of locker sort groups on) there are no sort groups.
 */
class JBankLockerTest {

    @BeforeAll
    static void start() throws Exception {
        TestClient.start("banklocker");
        // IDs come from CUSTOMER_SEQ, so the test finds the customers by number, never by ID.
        TestClient.sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (1, 'LOCKERSORTINGGROUPS', '1')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, MAINCUSTOMERTYPE, LOCKERMANAGEMENT, STARTDATE) "
                        + "values (CUSTOMER_SEQ.nextval, 1001, 'Hospital North', 1, 3, 'Y', DATE '2020-01-01')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, MAINCUSTOMERTYPE) values (CUSTOMER_SEQ.nextval, 1002, 'Hotel', 1, 1)");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void aCustomersDeliveryPointsAndLockersAreMaintained() throws Exception {
        JBankLocker form = new JBankLocker();
        // With the setting on, the absence of a tabbed pane is what stands for the absence of sort
        // groups here.
        assertTrue(find(form, JTabbedPane.class).isEmpty());
        JABSTablePanel lockers = form.getTableForCounter();
        // The form's first button is taken as the delivery points' button.
        JABSButton btnDeliveryPoints = find(form, JABSButton.class).get(0);

        onEdt(() -> form.srfCustomer.searchCustomer("1002"));
        // 1002 leaves no customer selected; it differs from 1001 in main type and in having no
        // locker management.
        assertEquals(null, form.getSelectedCustomer());
        onEdt(() -> form.srfCustomer.searchCustomer("1001"));
        assertEquals("Hospital North", form.getSelectedCustomer().getName());
        assertTrue(btnDeliveryPoints.isVisible());
        assertEquals(0, lockers.getTableModel().getRowCount());

        // The helper below looks only once, without waiting, so the dialog must be visible by the
        // time onEdt returns.
        onEdt(form::actionDeliveryPoints);
        JABSTablePanel deliveryPoints = openDeliveryPointsDialog().getDeliveryPointTable();
        onEdt(() -> deliveryPoints.actionOpen(1));
        JDataEntryDialog dpEntry = (JDataEntryDialog) deliveryPoints.getDataEntryDialog();
        onEdt(() -> {
            List<JABSTextField> fields = find(dpEntry.getPresentationObject(), JABSTextField.class);
            // The first field gets the code DP1, which the locker row shows later.
            fields.get(0).setText("DP1");
            fields.get(1).setText("Entrance");
            assertTrue(dpEntry.actionSave());
        });
        assertEquals(1, deliveryPoints.getTableModel().getRowCount());
        JABSComboBox lockersDeliveryPoint = ((LockerTable) lockers).getDeliveryPointComboBox();
        // The locker table's delivery point combo box now holds the one point saved.
        assertEquals(1, lockersDeliveryPoint.getItemCount());

        onEdt(() -> lockers.actionOpen(1));
        JDataEntryDialog lockerEntry = (JDataEntryDialog) lockers.getDataEntryDialog();
        onEdt(() -> {
            List<JABSTextField> fields = find(lockerEntry.getPresentationObject(), JABSTextField.class);
            fields.get(0).setText("A");
            fields.get(1).setText("x");
            // With x as the locker number the save fails and leaves the message checked below.
            assertFalse(lockerEntry.actionSave());
            assertEquals("The locker number must be a number.", lockerEntry.getMessage());
            fields.get(1).setText("12");
            // Index 1 of the entry's first combo box is expected to give DP1.
            find(lockerEntry.getPresentationObject(), JABSComboBox.class).get(0).setSelectedIndex(1);
            assertTrue(lockerEntry.actionSave());
        });
        // The table's delivery point check box is clicked before the row is read; the number comes
        // back as the integer 12 and the status as Free.
        onEdt(() -> {
            ((LockerTable) lockers).getDeilveryPointCheckBox().doClick();
            assertEquals(1, lockers.getTableModel().getRowCount());
            assertEquals("A", lockers.getTableModel().getValueAt(0, 0));
            assertEquals(12, lockers.getTableModel().getValueAt(0, 1));
            assertEquals("DP1", lockers.getTableModel().getValueAt(0, 2));
            assertEquals("Free", lockers.getTableModel().getValueAt(0, 3));
            lockers.getTable().setRowSelectionInterval(0, 0);
            lockers.deleteSelectedRecord();
            // Refreshed so the count below reads what is left on the server.
            lockers.actionRefreshGrid();
        });
        assertEquals(0, lockers.getTableModel().getRowCount());
    }

    private static LockerDeliveryPointsDialog openDeliveryPointsDialog() {
        for (Window w : Window.getWindows())
            if (w instanceof LockerDeliveryPointsDialog && w.isVisible())
                return (LockerDeliveryPointsDialog) w;
        throw new AssertionError("The delivery points' dialog is not open");
    }
}
