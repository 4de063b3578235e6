/*
 * Runs one test of the invoices form over BillingTestData, a settlement setting, a route and two
 * route controls, one tomorrow and one in 30 days. The test loads with no customer chosen,
 * searches customer 1001, sets the settled invoice's e-mail status and assigns the unsettled
 * invoice to a route control through the chooser. Each change is confirmed by reloading the
 * invoice from the server with genericLoad. setMainFrame has to run before the chooser is built.
 */
package obvatia.forms.billing;

import static obvatia.forms.TestClient.find;
import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.forms.MainFrame;
import obvatia.forms.TestClient;
import obvatia.models.billing.InvoiceHeaderTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSTable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Invoices by status: listed for all customers and for the customer chosen (none without one, with the form's
 * message), the e-mail status chosen and stored, unsettled invoices assigned to a route control chosen by date.
 */
class JMaintainInvoicesTest {

    @BeforeAll
    static void start() throws Exception {
        BillingTestData.start("maintaininvoices");
        // Route control 41 drives tomorrow and 42 in 30 days; the test expects the chooser to
        // offer only 41.
        TestClient.sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (1, 'SSETTLEMENT', 'Y')",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION) values (40, 7, 'North')",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE, ROUTE_ID, PLANT_ID) values (41, current_date + 1, 40, 1), (42, current_date + 30, 40, 1)");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void invoicesAreListedByStatusAndChanged() throws Exception {
        JMaintainInvoices form = new JMaintainInvoices();
        // The catcher's message field holds the message the form shows.
        MessageCatcher messages = new MessageCatcher(form);
        JFrame frame = new JFrame();
        onEdt(() -> {
            frame.add(form);
            frame.pack();
            // With no customer chosen, actionLoad fills the three lists of all customers, one
            // invoice of each status, and leaves the customer's lists empty.
            form.actionLoad();
        });
        assertEquals("Choose a customer to list its invoices.", messages.message);
        assertEquals(1, form.allUnsettledTable.getTableModel().getRowCount());
        assertEquals(1, form.allSettledTable.getTableModel().getRowCount());
        assertEquals(1, form.allCancelledTable.getTableModel().getRowCount());
        assertEquals(0, form.customerUnsettledTable.getTableModel().getRowCount());

        onEdt(() -> form.srfCustomer.searchCustomer("1001"));
        // getValueAt returns an Object, so assertEquals compares objects, and the invoice number
        // must be a Long equal to 5001.
        assertEquals(5001L, form.customerUnsettledTable.getTableModel().getValueAt(0, InvoiceHeaderTableModel.INV_NUMBER));
        assertEquals("Status", form.customerUnsettledTable.getTable().getColumnModel().getColumn(0).getHeaderValue(), "the list's columns have their titles");
        assertEquals(5002L, form.customerSettledTable.getTableModel().getValueAt(0, InvoiceHeaderTableModel.INV_NUMBER));

        // the e-mail status chosen in the settled invoice's row is stored
        onEdt(() -> form.customerSettledTable.getTableModel().setValueAt(1, 0, InvoiceHeaderTableModel.EMAIL_STATUS));
        // Invoice 31 is reloaded from the server, which shows that setValueAt on the e-mail status
        // column stored the value and not only the row.
        assertEquals(1, ProxyAppServer.getInstance().getBillingMgr().genericLoad(31, InvoiceHeader.class).getEmailStatus());

        // the unsettled invoice is assigned to the route control of tomorrow (the one in a month is not offered)
        setMainFrame();
        // The unsettled invoice's row is selected before the chooser is built with the list.
        onEdt(() -> form.allUnsettledTable.getTable().setRowSelectionInterval(0, 0));
        JABSRouteControlChooser[] chooser = new JABSRouteControlChooser[1];
        onEdt(() -> chooser[0] = new JABSRouteControlChooser(form.allUnsettledTable, form.btnRoute));
        onEdt(() -> {
            // The chooser's first table lists the route controls offered; one row means the
            // control 30 days out is left out.
            JABSTable routeControls = find(chooser[0].getContentPane(), JABSTable.class).get(0);
            assertEquals(1, routeControls.getRowCount());
            routeControls.setRowSelectionInterval(0, 0);
            chooser[0].actionSave();
        });
        // Invoice 30, the selected unsettled one, now has route control 41, while settled invoice
        // 31 has none.
        RouteControl routeControl = ProxyAppServer.getInstance().getBillingMgr().genericLoad(30, InvoiceHeader.class).getRouteControl();
        assertEquals(41, routeControl.getID());
        assertNull(ProxyAppServer.getInstance().getBillingMgr().genericLoad(31, InvoiceHeader.class).getRouteControl());
        onEdt(frame::dispose);
    }

    /** The main window the route chooser takes its icon from. */
    private static void setMainFrame() throws Exception {
        Workstation workstation = new Workstation(1);
        workstation.setCode("W1");
        // The workstation is set in the settings before the main window is built.
        ABSSettings.setWorkstationSettings(workstation);
        // MainFrame's constructor that takes a user is not public, so reflection opens it.
        Constructor<MainFrame> constructor = MainFrame.class.getDeclaredConstructor(obvatia.bl.applicationaccess.SysUserProfile.class);
        constructor.setAccessible(true);
        obvatia.bl.applicationaccess.SysUserProfile user = new obvatia.bl.applicationaccess.SysUserProfile();
        user.setName("ANNA");
        MainFrame[] frame = new MainFrame[1];
        onEdt(() -> frame[0] = constructor.newInstance(user));
        // The built frame is stored in MainFrame's static field instance, so code that reads that
        // field finds it.
        Field instance = MainFrame.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, frame[0]);
    }
}
