package obvatia.forms.billing;

import obvatia.bl.customer.Customer;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The invoices by status: the unsettled, settled and (where the setting SSETTLEMENT is Y) cancelled invoices of all
 * customers, and the unsettled and settled ones (since a date) of the customer chosen. The load lists them; the
 * unsettled ones are assigned to a route control; the e-mail status of an invoice is chosen in its row.
 */
public class JMaintainInvoices extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    protected ABSResourceBundle res;
    protected JABSCustomerSearchField srfCustomer;
    protected JABSDateField dfSettledFrom;
    protected JABSButton btnLoad;
    protected JABSButton btnRoute;
    protected boolean isSSettlementActive;
    protected boolean hasInvoicePerActivity;
    private boolean hasHuTaxExport;
    protected InvoiceHeaderTableAllUnsettled allUnsettledTable;
    protected InvoiceHeaderTableAllSettled allSettledTable;
    protected InvoiceHeaderTableAllCancelled allCancelledTable;
    protected InvoiceHeaderTableForStatus customerUnsettledTable;
    protected InvoiceHeaderTableCustomerSettled customerSettledTable;
    protected JTabbedPane tabs;
    private JPanel northPanel;

    public JMaintainInvoices() {
        this(false);
    }

    /** @param forPWB whether the form shows the invoices of the clients (PWB) of the customers */
    public JMaintainInvoices(boolean forPWB) {
        for (InvoiceHeaderTableForStatus table : new InvoiceHeaderTableForStatus[] { allUnsettledTable, allSettledTable, allCancelledTable,
                customerUnsettledTable, customerSettledTable })
            if (table != null)
                table.setPWBClientInvoice(forPWB);
    }

    /** Whether the invoices' exports to the Hungarian tax authority are shown (its module is licensed). */
    static boolean access$000(JMaintainInvoices form) {
        return form.hasHuTaxExport;
    }

    @Override
    protected void initialize() {
        res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
        isSSettlementActive = getBooleanSetting("SSETTLEMENT");
        hasInvoicePerActivity = getBooleanSetting("INVOICEPERACTIVITY");
        hasHuTaxExport = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "HUTAX");
        srfCustomer = new JABSCustomerSearchField();
        dfSettledFrom = new JABSDateField();
        dfSettledFrom.setDate(ABSUtil.getDatePlusYears(ABSUtil.getTruncSysdate(), -1));
        btnLoad = new JABSButton();
        btnLoad.setText(res.getString("btnLoad"));
        btnLoad.addActionListener(e -> actionLoad());
        srfCustomer.addActionListener(e -> btnLoad.doClick());
        initializeGrids();
        tabs = new JTabbedPane();
        tabs.addTab(res.getString("tabAllUnsettled"), allUnsettledTable);
        tabs.addTab(res.getString("tabAllSettled"), allSettledTable);
        if (allCancelledTable != null)
            tabs.addTab(res.getString("tabAllCancelled"), allCancelledTable);
        tabs.addTab(res.getString("tabCustomerUnsettled"), customerUnsettledTable);
        tabs.addTab(res.getString("tabCustomerSettled"), customerSettledTable);
        JLabel lblCustomer = new JLabel(res.getString("lblCustomer"));
        lblCustomer.setLabelFor(srfCustomer);
        JLabel lblSettledFrom = new JLabel(res.getString("lblSettledFrom"));
        lblSettledFrom.setLabelFor(dfSettledFrom);
        northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        northPanel.add(lblCustomer);
        northPanel.add(srfCustomer);
        northPanel.add(lblSettledFrom);
        northPanel.add(dfSettledFrom);
        northPanel.add(btnLoad);
    }

    private static boolean getBooleanSetting(String name) {
        try {
            return ProxyAppServer.getInstance().getBooleanSettingValue(name);
        } catch (Exception e) {
            return false;
        }
    }

    /** Makes the lists of the invoices of each status. */
    protected void initializeGrids() {
        allUnsettledTable = new InvoiceHeaderTableAllUnsettled(this, this, false, true, 119, false, true, true, true);
        allSettledTable = new InvoiceHeaderTableAllSettled(this, 112);
        if (isSSettlementActive)
            allCancelledTable = new InvoiceHeaderTableAllCancelled(this);
        customerUnsettledTable = new JMaintainInvoicesClosure4(this, this, 119, "1");
        customerSettledTable = new JMaintainInvoicesClosure5(this, this);
    }

    /** Adds the button that assigns the selected unsettled invoices to a route control. */
    protected void jbInitRoute() {
        btnRoute = new JABSButton();
        btnRoute.setText(res.getString("btnAssignToRoute"));
        btnRoute.addActionListener(e -> new JABSRouteControlChooser(allUnsettledTable, btnRoute));
        northPanel.add(btnRoute);
    }

    @Override
    protected void jbInit() {
        initialize();
        jbInitRoute();
        setLayout(new BorderLayout());
        add(northPanel, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Lists the invoices of all customers by status, and those of the customer chosen: its unsettled ones and those
     * settled since the date. Without a customer its lists are emptied and the user is asked to choose one.
     */
    public void actionLoad() {
        allUnsettledTable.populate(new SelectionCriteria());
        allSettledTable.populate(new SelectionCriteria());
        if (allCancelledTable != null)
            allCancelledTable.populate(new SelectionCriteria());
        Customer customer = srfCustomer.getSelectedCustomer();
        if (customer == null) {
            customerUnsettledTable.clearTable();
            customerSettledTable.clearTable();
            showMessage(res.getString("msgChooseCustomer"));
            return;
        }
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", SelectionCriteria.EQUAL, customer.getID(), SelectionCriteria.AND);
        customerUnsettledTable.populate(sc);
        sc = new SelectionCriteria();
        sc.addCondition("customer", SelectionCriteria.EQUAL, customer.getID(), SelectionCriteria.AND);
        Date from = dfSettledFrom.getSQLDate();
        if (from != null)
            sc.addCondition("invoiceDate", SelectionCriteria.GREATER_OR_EQUAL, from, SelectionCriteria.AND);
        customerSettledTable.populate(sc);
    }
}
