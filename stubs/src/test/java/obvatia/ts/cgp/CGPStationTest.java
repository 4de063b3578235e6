package obvatia.ts.cgp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.billing.BillingMgr;
import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.bl.session.AppServer;
import obvatia.dto.billing.DTOStopDetailsCGP;
import obvatia.forms.TestClient;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.view.GeneralMultiReadPanel;
import obvatia.stubs.rfid.ImpinjReaderStandIn;
import obvatia.stubs.winwash.WinWashStandIn;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ws.winwash.BatchInfo;
import obvatia.ts.newts.uhf.MultiReadExceptionReasonInfoTableTS;
import obvatia.ts.newts.uhf.MultiReadToolBarPanelAllowConfirm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.ws.Endpoint;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The CGP station's screens against the server started as the README starts it, with the washing line's WinWash
 * and an Impinj reader as their stand-ins: logging in, soil receiving, clean sort with its packing list, an RFID stack check and soil receiving into carts.
 */
@TestMethodOrder(OrderAnnotation.class)
class CGPStationTest {

    private static final String DB = "jdbc:h2:mem:cgp;MODE=Oracle;DB_CLOSE_DELAY=-1";
    private static final String TAG1 = "E2000000000000000000A001";
    private static final String TAG2 = "E2000000000000000000A002";
    private static final String TAG3 = "E2000000000000000000A003";
    private static final String UNKNOWN = "E2000000000000000000FFFF";

    private static Endpoint winWash;
    private static ImpinjReaderStandIn reader;

    @BeforeAll
    static void start() throws Exception {
        TestClient.startDisplay();
        TestServer.start(DB);
        reader = new ImpinjReaderStandIn(0);
        sql("insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (1, 'BU1', 1)",
                "insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, FULLNAME, PASSWORD, BUSINESSUNIT_ID) values (1, 'ANNA', 'Anna Berg', 'secret', 1)",
                "insert into DISTRICT (DISTRICT_ID, CODE) values (1, '2')",
                "insert into WORKSTATION (WORKSTATION_ID, CODE, CGPTABLENUMBER, CGPDISTRICT_ID, TAGVALIDATIONINTERVAL) values (1, 'WS1', 7, 1, 300)",
                "insert into STAY (STAY_ID, FACTORYDESCRIPTION, STAYTYPE, STAYNUMBER) select X, 'Stay ' || X, 1, X from system_range(20, 90)",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION) values (1, 12, 'North')",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE, ROUTE_ID) values (1, CURRENT_DATE + 1, 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, ROUTE_ID, SORTINFOCOLOR) values (1, 501, 'Hotel Aurora', 1, 'Blue')",
                "insert into STOP (STOP_ID, ROUTECONTROL_ID, STOPNUMBER, CUSTOMER_ID) values (1, 1, 3, 1)",
                "insert into PRODUCT (PRODUCT_ID, CODE, VOLUMEUNITS) values (1, 'TOWEL', 2)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID) values (1, 1, 1)",
                "insert into WASHINGPROCESS (WASHINGPROCESS_ID, CODE, DESCRIPTION) values (1, '4', 'Hot wash')",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, RELATEDCUSTOMER_ID, IDCODE, STAY_ID) values (1, 1, 1, '" + TAG1 + "', 20)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, RELATEDCUSTOMER_ID, IDCODE, STAY_ID) values (2, 1, 1, '" + TAG2 + "', 20)",
                "insert into UHFCONCENTRATOR (UHFCONCENTRATOR_ID, CODE, PLANT_ID) values (1, 'C1', 1)",
                "insert into UHFREADERCONFIGURATION (UHFREADERCONFIGURATION_ID, IPADDRESS, PORTNUMBER) values (1, '127.0.0.1', " + reader.getPort() + ")",
                "insert into WORKSTATIONUHFREADER (WORKSTATIONUHFREADER_ID, WORKSTATION_ID, UHFREADERCONFIGURATION_ID, UHFCONCENTRATOR_ID) values (1, 1, 1, 1)");
        ProxyAppServer.setInstance(ProxyAppServer.connect("localhost", AppServer.getInstance().getPortNumber()));
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/WinWashServer/WinWashSoap";
        winWash = WinWashStandIn.publish(address);
        WSPInterface.setInstance(new WSPInterface(new URL(address + "?wsdl")));
    }

    @AfterAll
    static void stop() throws Exception {
        winWash.stop();
        reader.close();
        Main.stop();
    }

    @Test
    @Order(1)
    void theStationLogsAUserInAndRefusesAWrongPassword() {
        ScreenLogin login = new ScreenLogin(null);
        assertFalse(login.login("ANNA", "wrong"));
        assertTrue(login.login("ANNA", "secret"));
        assertEquals("Anna Berg", TSSettingsCGP.currentUser.getFullName());
        assertEquals(7, obvatia.swing.ABSSettings.getWorkstationSettings().getCgpTableNumber());
        assertTrue(WSPInterface.getInstance().isWspActive(), "the workstation's team is logged on at its table");
    }

    @Test
    @Order(2)
    void soilReceivingStartsAndJoinsTheBatchAndRefusesAnUnknownTag() throws Exception {
        ScreenSoilReceiving soil = new ScreenSoilReceiving(null, ScreenSoilReceiving.NORMAL_MODE);
        TSSettingsCGP.startFromScratch();
        soil.scan(UNKNOWN);
        assertTrue(soil.lblMessage.getText().startsWith("Unknown tag"), soil.lblMessage.getText());
        assertNull(TSSettingsCGP.currentBatch);

        soil.scan(TAG1);
        soil.scan(TAG2);
        assertEquals(" ", soil.lblMessage.getText());
        assertEquals(540, soil.txtCustomer.getPreferredSize().width, "the screen's own width of its fields");
        assertNotNull(TSSettingsCGP.currentBatch);
        assertEquals(1, TSSettingsCGP.currentBatch.getAllCGPBatchContents().size());
        assertEquals(1, TSSettingsCGP.currentBatch.getAllCGPBatchContents().get(0).getRoute().getID());
        assertEquals(2, count("select count(*) from UNIQUEITEM where STAY_ID = 30 and CGPBATCH_ID = " + TSSettingsCGP.currentBatch.getID()));
        int batchNumber = TSSettingsCGP.currentBatch.getBatchNumber();

        // two towels counted, 12.5 kg on the table's lift; the weighing button asks for the washing process
        JButton towels = find(soil, CountButtonsPane.class, ButtonTSUI.class, b -> b.getText().contains("TOWEL"));
        TestClient.onEdt(() -> { towels.doClick(); towels.doClick(); });
        ((WinWashStandIn) winWash.getImplementor()).putLoad(7, 12.5);
        JCGPWeighingButton weighing = find(soil, JPanel.class, JCGPWeighingButton.class, b -> true);
        weighing.startTimer();
        waitFor(() -> weighing.getWeight() == 12.5);
        startWithHotWash(weighing);
        weighing.stopTimer();
        assertEquals(1, count("select count(*) from CGPBATCH where BATCHNUMBER = " + batchNumber + " and WEIGHT = 12.5 and WASHINGPROCESS_ID = 1"));
        assertEquals(2, count("select L.QUANTITY from SOILCOUNT C join SOILCOUNTLINE L on L.SOILCOUNT_ID = C.SOILCOUNT_ID where C.CUSTOMER_ID = 1 "
                + "and C.BATCHNUMBER = '" + batchNumber + "' and C.STATUS = " + BillingMgr.SOILCOUNT_COMPLETE));
        BatchInfo started = ((WinWashStandIn) winWash.getImplementor()).getBatchesOfRoute("").getBatchInfo().get(0);
        assertEquals(List.of(batchNumber, 7), List.of(started.getBatchID(), started.getLocationCode()), "started in the washing line from the table's lift");
    }

    /** Presses the weighing button and chooses the hot wash: the batch is started in WinWash. */
    private static void startWithHotWash(JCGPWeighingButton weighing) throws Exception {
        SwingUtilities.invokeLater(weighing::doClick);
        waitFor(() -> List.of(Window.getWindows()).stream().anyMatch(w -> w instanceof DialogFindWashProcess && w.isShowing()));
        Window dialog = List.of(Window.getWindows()).stream().filter(w -> w instanceof DialogFindWashProcess && w.isShowing()).findFirst().get();
        JButton hotWash = find(dialog, JPanel.class, ButtonTSUI.class, b -> b.getText().startsWith("4 "));
        TestClient.onEdt(hotWash::doClick);
        waitFor(() -> TSSettingsCGP.currentBatch == null);
    }

    @Test
    @Order(5)
    void soilIntoCartsAsksForTheCartFirstAndStartsTheBatchInIt() throws Exception {
        ScreenSoilReceiving carts = new ScreenSoilReceiving(null, ScreenSoilReceiving.HICARE_MODE);
        TestClient.onEdt(carts::setInitialMode);
        assertEquals("Cart number", carts.IDCodeLabel.getText());
        carts.scan("14");
        carts.scan(TAG1);
        assertEquals(14, TSSettingsCGP.currentBatch.getCartNumber());
        int batchNumber = TSSettingsCGP.currentBatch.getBatchNumber();
        startWithHotWash(find(carts, JPanel.class, JCGPWeighingButton.class, b -> true));
        TestClient.onEdt(carts::close);
        assertEquals(List.of(batchNumber), ((WinWashStandIn) winWash.getImplementor()).getBatchFromCart(14).getInt(), "started in the cart");
        assertEquals("Cart number", carts.IDCodeLabel.getText(), "the next batch's cart is asked");
    }

    /** The first component of the type in the container whose parent is of the parent type and that matches. */
    private static <T extends Component> T find(Container container, Class<?> parentType, Class<T> type, Predicate<T> matches) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && parentType.isInstance(container) && matches.test(type.cast(c)))
                return type.cast(c);
            T found = c instanceof Container ? find((Container) c, parentType, type, matches) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    @Order(3)
    void cleanSortPutsItemsInSortBoxesAndShowsWhatIsMissing() throws Exception {
        ScreenCleanSort clean = new ScreenCleanSort(null);
        TSSettingsCGP.currentBatch = null;
        clean.scan(TAG1);
        assertEquals(" ", clean.lblMessage.getText());
        assertNotNull(TSSettingsCGP.currentBatch, "the batch called off to the table is sorted");
        assertEquals(1, count("select count(*) from CGPSORTBOX B join CGPSORTBOXUNIQUEITEM I on I.CGPSORTBOX_ID = B.CGPSORTBOX_ID "
                + "where B.BOXNUMBER = 1 and B.STOPNUMBER = 3 and I.UNIQUEITEM_ID = 1"));

        List<DTOStopDetailsCGP> stops = ProxyAppServer.getInstance().getScanMgr().getRouteCollectionDetailsCGP(TSSettingsCGP.currentBatch.getID());
        assertEquals(1, stops.size());
        assertEquals(1, stops.get(0).getCount(), "the second towel is missing");
        assertEquals(5, stops.get(0).getCgpStatus(), "not packed");
        assertEquals(TAG2, ProxyAppServer.getInstance().getScanMgr().getMissingItemsOfCGPBatch(TSSettingsCGP.currentBatch.getID()).get(0).getPrimaryID());

        ScreenPackingList packing = new ScreenPackingList(null);
        TestClient.onEdt(packing::setInitialMode);
        JTable details = TestClient.find(packing, JTable.class).get(0);
        JTable manco = TestClient.find(packing, JTable.class).get(1);
        assertEquals(List.of(1, 1), List.of(details.getRowCount(), manco.getRowCount()));
        assertEquals("Not packed", ((JLabel) details.prepareRenderer(details.getCellRenderer(0, 6), 0, 6)).getText(), "the stop's status is drawn");

        clean.actionCheckpoint();
        assertEquals(35, count("select STAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 1"));
        assertEquals(0, count("select count(*) from CGPSORTBOX"), "the empty box is gone");
        clean.scan(TAG2);
        clean.actionRewash();
        assertEquals(31, count("select STAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 2"));

        // after Hotel Aurora's box (stop 3), a Hotel Linden item of the batch in the checkpoint's stay is packed as manco: its own stop 4
        sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, ROUTE_ID) values (2, 502, 'Hotel Linden', 1)",
                "insert into STOP (STOP_ID, ROUTECONTROL_ID, STOPNUMBER, CUSTOMER_ID) values (2, 1, 4, 2)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, RELATEDCUSTOMER_ID, IDCODE, STAY_ID) values (3, 1, 2, '" + TAG3 + "', 35)",
                "insert into CGPBATCHCONTENTS (CGPBATCH_ID, CUSTOMER_LINK_ID, ROUTE_ID, DELIVERYDATE) select CGPBATCH_ID, 2, ROUTE_ID, DELIVERYDATE "
                        + "from CGPBATCHCONTENTS where CGPBATCH_ID = " + TSSettingsCGP.currentBatch.getID());
        TSSettingsCGP.currentBatch = ProxyAppServer.getInstance().getScanMgr().getCurrentCGPBatch(1);
        SwingUtilities.invokeLater(() -> clean.scan(TAG3));
        waitFor(() -> List.of(Window.getWindows()).stream().anyMatch(w -> w.isShowing() && !TestClient.find(w, JOptionPane.class).isEmpty()));
        Window question = List.of(Window.getWindows()).stream().filter(w -> w.isShowing() && !TestClient.find(w, JOptionPane.class).isEmpty()).findFirst().get();
        TestClient.onEdt(TestClient.find(question, JButton.class).get(0)::doClick);
        waitFor(() -> clean.lblPreviousID.getText().endsWith(TAG3));
        assertEquals("12/4 North", clean.txtRoute.getText());
    }

    @Test
    @Order(4)
    void stackCheckReadsTheReadersTagsAndShowsTheUnknownOneAsAnException() throws Exception {
        MultiReadToolBarPanelAllowConfirm panel = new MultiReadToolBarPanelAllowConfirm(GeneralMultiReadPanel.STACK_CHECK);
        panel.initializeMultiReadController(GeneralMultiReadPanel.STACK_CHECK);
        reader.setTags(TAG1, TAG2, UNKNOWN);
        panel.getController().startReading();
        MultiReadExceptionReasonInfoTableTS exceptions = (MultiReadExceptionReasonInfoTableTS) panel.getRejectionReasonsTable();
        waitFor(() -> exceptions.getTableModel().getRowCount() == 1 && panel.getContentTable().getContents().size() == 1);
        MultiReadStackCheckStackContents stack = panel.getContentTable().getContents().get(0);
        assertEquals(2, stack.getQuantity());
        assertEquals("TOWEL", stack.getProductCode());
        MultiReadExceptionReasonInfo unknown = (MultiReadExceptionReasonInfo) exceptions.getTableModel().getObjectAt(0);
        assertEquals("Unknown tag", unknown.getReasonDescription());
        assertEquals(1, unknown.getQuantity());

        panel.getController().stopReading();
        panel.getController().getContainer().processValidatedItems();
        assertEquals(2, count("select count(*) from UNIQUEITEM where LASTWORKSTATION_ID = 1"));
        panel.getController().deleteCurrentMultiReadScanBatch();
        panel.getController().shutdown();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sql(String... statements) throws Exception {
        try (Connection con = DriverManager.getConnection(DB, "obvatia", "obvatia"); Statement stmt = con.createStatement()) {
            for (String statement : statements)
                stmt.executeUpdate(statement);
        }
    }

    private static long count(String query) throws Exception {
        try (Connection con = DriverManager.getConnection(DB, "obvatia", "obvatia"); Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery(query)) {
            rs.next();
            return rs.getLong(1);
        }
    }
}
