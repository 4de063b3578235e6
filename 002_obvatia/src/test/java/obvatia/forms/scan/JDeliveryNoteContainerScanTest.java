package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.forms.TestClient;
import obvatia.scan.JIDCodeField;

import java.sql.Date;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The scan of containers onto the delivery notes of a date, against a server started in the test: the note's
 * containers are listed, a container scanned is added and stored, an unknown or repeated one is refused; each scan
 * is read on its own.
 */
class JDeliveryNoteContainerScanTest {

    private static JFrame frame;

    private static JDeliveryNoteContainerScanPanel panel;

    @BeforeAll
    static void start() throws Exception {
        TestClient.start("containerscan");
        // Container C100 is already on note 9001 at sequence 1. C200 is of the same type but on no
        // note, so it is the one a scan can add.
        TestClient.sql("insert into CONTAINERTYPE (CONTAINERTYPE_ID, CODE, DEFAULTTAREWEIGHT) values (1, 'CART', 12.5)",
                "insert into CONTAINER (CONTAINER_ID, PRIMARYID, CONTAINERTYPE_ID) values (1, 'C100', 1)",
                "insert into CONTAINER (CONTAINER_ID, PRIMARYID, CONTAINERTYPE_ID) values (2, 'C200', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (21, 1001, 'Hotel')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (31, 21, 1, 'Rooms')",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (41, 31, 7)",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION) values (61, 40, 'North')",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, ROUTE_ID) values (51, 9001, DATE '2026-03-02', 41, 61)",
                "insert into PACKINGNOTECONTAINER (PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, CONTAINERTYPE_ID, SEQUENCENUMBER, TAREWEIGHT, CONTAINER_ID) "
                        + "values (71, 51, 1, 1, 12.5, 1)");
        // The panel and its frame are built and shown on the event thread, as Swing components are
        // meant to be.
        TestClient.onEdt(() -> {
            panel = new JDeliveryNoteContainerScanPanel();
            frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @AfterAll
    static void stop() throws Exception {
        TestClient.onEdt(frame::dispose);
        TestClient.stop();
    }

    @Test
    void containersAreScannedOntoTheNotesOfTheDateAndUnknownOrRepeatedOnesRefused() throws Exception {
        TestClient.onEdt(() -> {
            // The date equals the DELIVERYDATE of note 9001, so loading it makes that note the
            // current one.
            panel.getDateField().setDate(Date.valueOf("2026-03-02"));
            panel.actionLoad();
        });
        assertEquals(9001, panel.getScanForm().getCurrentPN().getNoteNumber());
        assertEquals(1, rows(), "the note's container is listed");

        scan("C200");
        assertEquals(2, rows());
        // The added row takes the next sequence number (2) and its tare weight from the type's
        // DEFAULTTAREWEIGHT (12.5).
        assertEquals(1, TestClient.count("select count(*) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = 51 and CONTAINER_ID = 2 "
                + "and SEQUENCENUMBER = 2 and TAREWEIGHT = 12.5 and CONTAINERTYPE_ID = 1"));

        assertEquals("Unknown container: C999", scanRefused("C999"));
        assertEquals("The container is already on the delivery note.", scanRefused("C100"));
        // Neither refused scan adds a listed row or a stored container, so both counts stay at 2.
        assertEquals(2, rows());
        assertEquals(2, TestClient.count("select count(*) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = 51"));
    }

    /** Scans the code: types it into the ID code field, as a scanner does, and ends it with Enter. */
    private static void scan(String code) throws Exception {
        TestClient.onEdt(() -> type(code));
    }

    /** Scans the code and answers the message the form refuses it with (and closes). */
    private static String scanRefused(String code) throws Exception {
        // This uses invokeLater, not onEdt, because the refusal opens a message box while the
        // event thread handles the scan. closeMessageBox has to run on this thread to close it and
        // read its text.
        SwingUtilities.invokeLater(() -> type(code));
        return TestClient.closeMessageBox();
    }

    private static void type(String code) {
        JIDCodeField field = TestClient.find(panel, JIDCodeField.class).get(0);
        // replaceSelection overwrites any text still selected in the field, so a code left from an
        // earlier scan is not joined to the new one.
        field.replaceSelection(code);
        field.postActionEvent();
    }

    /** The rows of the form's list of containers. */
    private static int rows() {
        return TestClient.find(panel, ContainerScanTable.class).get(0).getTableModel().getRowCount();
    }
}
