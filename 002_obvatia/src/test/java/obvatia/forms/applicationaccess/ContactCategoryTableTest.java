/*
 * Drives the contact causes list of the contact categories form against a server started by
 * TestClient, with one cause seeded. The single test takes the list through an empty code refused,
 * a new default cause added, a duplicate code refused, a description changed and a cause deleted.
 * Every step reuses the one data-entry dialog and its text fields and depends on the rows the step
 * before left, so the steps' order cannot change. Results are checked in the list's model, and at
 * the end in what the server returns.
 */
package obvatia.forms.applicationaccess;

import static obvatia.forms.TestClient.find;
import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.applicationaccess.ContactCause;
import obvatia.forms.TestClient;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSTextField;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.SelectionCriteria;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The contact categories' form: causes listed, added, changed and deleted through its lists and dialogs.
 */
class ContactCategoryTableTest {

    @BeforeAll
    static void start() throws Exception {
        // The name picks this class's own in-memory database, kept apart from the other test
        // classes' databases.
        TestClient.start("contactcategories");
        // The description row takes currval, so it joins the cause that nextval just numbered; 7
        // is the user TestClient inserts and logs in as, and language 1 is EN.
        TestClient.sql("insert into CONTACTCAUSE (CONTACTCAUSE_ID, CODE, DEFAULTCAUSE, SYSTEMUSER_ID) values (CONTACTCAUSE_SEQ.nextval, '9', 'Y', 7)",
                "insert into CONTACTCAUSE_DESC (CONTACTCAUSE_ID, LANGUAGE_ID, DESCRIPTION) values (CONTACTCAUSE_SEQ.currval, 1, 'Complaint')");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void causesAreListedAddedChangedAndDeleted() throws Exception {
        ContactCategoryTable form = new ContactCategoryTable(null);
        ContactCategoryBaseTable causes = form.contactCausesTable;
        // Columns by model index: 1 the description, 2 whether the cause is the default, 3 the
        // name of the user with ID 7.
        assertEquals(1, causes.getTableModel().getRowCount());
        assertEquals("Complaint", causes.getTableModel().getValueAt(0, 1));
        assertEquals("ANNA", causes.getTableModel().getValueAt(0, 3));
        assertEquals("Code", causes.getTable().getColumnModel().getColumn(0).getHeaderValue(), "the list's columns have their titles");

        // an empty code is refused with the form's message, and nothing is saved
        onEdt(() -> causes.actionOpen(1));
        // The dialog that actionOpen(1) opened is kept and reused by every later step, and so are
        // its text fields: field 0 holds the code and field 1 the description.
        JDataEntryDialog dialog = (JDataEntryDialog) causes.getDataEntryDialog();
        List<JABSTextField> fields = find(dialog.getPresentationObject(), JABSTextField.class);
        onEdt(() -> {
            fields.get(1).setText("Phone call");
            // actionSave returns false when the entry is refused; the dialog's message is read
            // after the work on the event thread is done.
            assertFalse(dialog.actionSave());
        });
        assertEquals("The field \"Code\" must be filled in.", dialog.getMessage());
        assertEquals(1, causes.getTableModel().getRowCount());

        // a new default cause takes the default from the other
        onEdt(() -> {
            fields.get(0).setText("10");
            // The dialog's first check box marks the cause as the default; after the save the
            // seeded cause in row 0 shows false and the new one true.
            find(dialog.getPresentationObject(), JABSCheckBox.class).get(0).setSelected(true);
            assertTrue(dialog.actionSave());
        });
        assertEquals(2, causes.getTableModel().getRowCount());
        assertEquals(false, causes.getTableModel().getValueAt(0, 2));
        assertEquals(true, causes.getTableModel().getValueAt(1, 2));

        // a code in use already is refused with the form's message, and nothing is saved
        onEdt(() -> {
            // actionOpen(1) opens the dialog for a new cause again, and code 10 is the one just
            // saved.
            causes.actionOpen(1);
            fields.get(0).setText("10");
            fields.get(1).setText("Visit");
            assertFalse(dialog.actionSave());
            // The dialog is hidden after the refused save, before the next open.
            dialog.setVisible(false);
        });
        assertEquals("The code is already in use.", dialog.getMessage());
        assertEquals(2, causes.getTableModel().getRowCount());

        onEdt(() -> {
            causes.getTable().setRowSelectionInterval(1, 1);
            // With row 1 selected, actionOpen(2) opens that cause for a change; its code field is
            // disabled, so only the description can change.
            causes.actionOpen(2);
            assertFalse(fields.get(0).isEnabled());
            fields.get(1).setText("Telephone");
            assertTrue(dialog.actionSave());
        });
        assertEquals("Telephone", causes.getTableModel().getValueAt(1, 1));

        onEdt(() -> {
            causes.getTable().setRowSelectionInterval(0, 0);
            // Deletes the seeded cause with code 9, leaving the cause with code 10.
            causes.deleteSelectedRecord();
        });
        assertEquals(1, causes.getTableModel().getRowCount());
        // The server's list shows that the deletion and the changed description were stored, not
        // only shown in the list.
        List<ContactCause> stored = ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(new SelectionCriteria(), ContactCause.class);
        assertEquals(1, stored.size());
        assertEquals("10", stored.get(0).getCode());
        assertEquals("Telephone", stored.get(0).getDescription(1));
    }
}
