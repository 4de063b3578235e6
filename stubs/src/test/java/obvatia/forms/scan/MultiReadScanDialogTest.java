package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.forms.TestClient;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.view.AllowConfirmMultiReadPanel;
import obvatia.scan.multiread.view.AllowConfirmRejectScanMultiReadPanel;
import obvatia.scan.multiread.view.GeneralMultiReadPanel;
import obvatia.scan.multiread.view.MultiReadScanModeDetailsPanel;
import obvatia.scan.multiread.view.factory.MultiReadPanelFactory;
import obvatia.stubs.rfid.ImpinjReaderStandIn;
import obvatia.swing.ABSSettings;

import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client's multi-read scan dialog against a server started in the test, reading with the Impinj reader's
 * stand-in: the stack's contents and exceptions (an unknown tag) shown, grouped and kept as items are removed, or the
 * items on the stack; the scans confirmed; the switch to the reject scan.
 */
class MultiReadScanDialogTest {

    private static final String TAG1 = "E2000000000000000000B001";
    private static final String TAG2 = "E2000000000000000000B002";
    private static final String UNKNOWN = "E2000000000000000000FFFF";

    private static ImpinjReaderStandIn reader;

    @BeforeAll
    static void start() throws Exception {
        TestClient.start("multireaddialog");
        reader = new ImpinjReaderStandIn(0);
        TestClient.sql("insert into WORKSTATION (WORKSTATION_ID, CODE, TAGVALIDATIONINTERVAL) values (1, 'WS1', 300)",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (3, 'STACKCHECKWILGENGROEP', 'N')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 501, 'Hotel Aurora')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'TOWEL')",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, RELATEDCUSTOMER_ID, IDCODE) values (1, 1, 1, '" + TAG1 + "')",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, RELATEDCUSTOMER_ID, IDCODE) values (2, 1, 1, '" + TAG2 + "')",
                "insert into UHFCONCENTRATOR (UHFCONCENTRATOR_ID, CODE, PLANT_ID) values (1, 'C1', 1)",
                "insert into UHFREADERCONFIGURATION (UHFREADERCONFIGURATION_ID, IPADDRESS, PORTNUMBER) values (1, '127.0.0.1', " + reader.getPort() + ")",
                "insert into WORKSTATIONUHFREADER (WORKSTATIONUHFREADER_ID, WORKSTATION_ID, UHFREADERCONFIGURATION_ID, UHFCONCENTRATOR_ID) values (1, 1, 1, 1)");
        ABSSettings.setWorkstationSettings(ProxyAppServer.getInstance().getAppServerMgr().getWorkstation("WS1"));
    }

    @AfterAll
    static void stop() throws Exception {
        reader.close();
        TestClient.stop();
    }

    @Test
    void inscanShowsTheStackGroupedWithTheUnknownTagKeepsItAsItemsAreRemovedAndConfirms() throws Exception {
        MultiReadScanDialog dialog = open(MultiReadPanelFactory.INSCAN);
        AllowConfirmMultiReadPanel panel = (AllowConfirmMultiReadPanel) dialog.multiReadPanel;
        assertTrue(panel.getContentPanel() instanceof MultiReadStackCheckNoRefreshUponRemoveItemsPanel);
        reader.setTags(TAG1, TAG2, UNKNOWN);
        click(panel, "Start reading");
        waitFor(() -> panel.getContentPanel().getNoOfItemsInMainTable() == 2 && panel.getRejectionReasonsTable().getNoOfRejectedItems() == 1);
        MultiReadStackCheckStackContents stack = panel.getContentPanel().getTableData().get(0);
        assertEquals("TOWEL", stack.getProductCode());
        MultiReadStackCheckStackExceptionsTable exceptions = TestClient.find(panel, MultiReadStackCheckStackExceptionsTable.class).get(0);
        assertEquals("Unknown tag", ((MultiReadExceptionReasonInfo) exceptions.getTableModel().getObjectAt(0)).getReasonDescription());

        // a towel taken off the stack: the grouped contents read so far stay
        reader.setTags(TAG1);
        Thread.sleep(1500);
        assertEquals(2, panel.getContentPanel().getNoOfItemsInMainTable());

        click(panel, "Confirm");
        assertEquals(2, TestClient.count("select count(*) from UNIQUEITEM where LASTWORKSTATION_ID = 1"));
        assertEquals(0, TestClient.count("select count(*) from MULTIREADSCANBATCH"));

        TestClient.onEdt(() -> ((MultiReadScanModeDetailsPanel) panel.getBatchContentsDetailsPanel()).getSwitchModeButton().doClick());
        assertTrue(dialog.multiReadPanel instanceof AllowConfirmRejectScanMultiReadPanel, "the reject scan");
        close(dialog);
    }

    @Test
    void stackCheckThatRefreshesShowsTheItemsLeftOnTheStack() throws Exception {
        TestClient.sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (2, 'STACKCHECKREFRESHUPONREMOVEITEMS', 'Y')");
        MultiReadScanDialog dialog = open(GeneralMultiReadPanel.STACK_CHECK);
        AllowConfirmMultiReadPanel panel = (AllowConfirmMultiReadPanel) dialog.multiReadPanel;
        assertTrue(panel.getContentPanel() instanceof MultiReadStackCheckRefreshUponRemoveItemsPanel);
        reader.setTags(TAG1, TAG2);
        click(panel, "Start reading");
        waitFor(() -> panel.getContentPanel().getNoOfItemsInMainTable() == 2);
        reader.setTags(TAG2);
        waitFor(() -> panel.getContentPanel().getNoOfItemsInMainTable() == 1);
        assertEquals(TAG2, panel.getContentPanel().getTableData().get(0).getIdCode());
        click(panel, "Reject");
        assertEquals(0, TestClient.count("select count(*) from MULTIREADSCANBATCH"));
        TestClient.sql("delete from SYSTEMSETTING where SYSTEMSETTING_ID = 2");
        close(dialog);
    }

    private static MultiReadScanDialog open(int screenType) throws Exception {
        MultiReadScanDialog[] dialog = new MultiReadScanDialog[1];
        TestClient.onEdt(() -> dialog[0] = new MultiReadScanDialog(null, null, new CountInfo(), screenType));
        return dialog[0];
    }

    private static void close(MultiReadScanDialog dialog) throws Exception {
        reader.setTags();
        TestClient.onEdt(() -> {
            dialog.actionClose();
            dialog.dispose();
        });
    }

    private static void click(GeneralMultiReadPanel panel, String text) throws Exception {
        TestClient.onEdt(() -> {
            List<AbstractButton> buttons = TestClient.find(panel, AbstractButton.class);
            buttons.stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow().doClick();
        });
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            TestClient.onEdt(() -> { });
        }
        assertTrue(condition.getAsBoolean());
    }
}
