/*
 * Builds a Swing form for a purchase order header: a number field, a customer search field limited
 * to garment customers of the business unit, a requested date, and New, Splitting criteria and
 * Save buttons. Pressing Enter in the number field loads an existing header in modify mode, while
 * construction and New start a fresh one in create mode. In create mode the screen is copied into
 * the header before the splitting-criteria dialog opens, and the dialog's fields are copied back
 * when it closes, so both forms edit the same header object. The mode decides which fields, and
 * whether Save, are enabled when the header is mapped to the screen.
 */
package obvatia.forms.garment;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.forms.ABSSimpleDialog;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTextField;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A purchase order of garments: a new one is made for a customer and a requested date, with the splitting criteria
 * the user sets in their dialog before saving it; one that exists is found by its number and shows its criteria.
 */
public class JPurchaseOrder extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    /**
     * Loaded in initialize; every label and message text of the form comes from this bundle.
     */
    private ABSResourceBundle res;
    private JABSTextField txtNumber;
    private JABSCustomerSearchField srfCustomer;
    private JABSDateField dfRequestedDate;
    private JABSButton btnSave;
    private JLabel lblMessage;

    public JPurchaseOrder() {
        super();
        // actionNew writes to lblMessage, so the components built in initialize must already exist
        // when the constructor reaches this call.
        actionNew();
    }

    @Override
    protected void initialize() {
        res = ABSResourceBundle.getBundle("PurchaseOrder_Res");
        JLabel lblNumber = new JLabel(res.getString("lblNumber"));
        txtNumber = new JABSTextField(8);
        // The text is trimmed so that surrounding spaces don't make an otherwise valid number fail
        // to parse.
        txtNumber.addActionListener(e -> loadPurchaseOrder(txtNumber.getText().trim()));
        lblNumber.setLabelFor(txtNumber);
        JLabel lblCustomer = new JLabel(res.getString("Customer"));
        srfCustomer = new JABSCustomerSearchField();
        srfCustomer.setNotNull(true);
        srfCustomer.setFilterForBusinessUnit(true);
        srfCustomer.setFilterForGarmentCustomers(true);
        lblCustomer.setLabelFor(srfCustomer);
        JLabel lblRequestedDate = new JLabel(res.getString("lblRequestedDeliveryDate"));
        dfRequestedDate = new JABSDateField();
        dfRequestedDate.setNotNull(true);
        lblRequestedDate.setLabelFor(dfRequestedDate);
        JABSButton btnNew = new JABSButton();
        btnNew.setText(res.getString("btnNew"));
        btnNew.addActionListener(e -> actionNew());
        JABSButton btnSplittingCriteria = new JABSButton();
        btnSplittingCriteria.setText(res.getString("btnSplittingCriteria"));
        btnSplittingCriteria.addActionListener(e -> actionSplittingCriteria());
        btnSave = new JABSButton();
        btnSave.setText(res.getString("btnSave"));
        btnSave.addActionListener(e -> {
            if (save()) {
                // After a successful save the same header is set again, so its number, customer
                // and date are redrawn as saved; a failed save leaves the screen and the message
                // unchanged.
                setCurrentObject(getCurrentObject());
                showMessage(res.getString("msgSaved"));
            }
        });
        // A single space rather than empty text keeps the label's line height, so the layout
        // doesn't shift when a message appears.
        lblMessage = new JLabel(" ");
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(lblNumber, 1, 1);
        fields.addComponent(txtNumber, 1, 2);
        fields.addComponent(lblCustomer, 2, 1);
        fields.addComponent(srfCustomer, 2, 2);
        fields.addComponent(lblRequestedDate, 3, 1);
        fields.addComponent(dfRequestedDate, 3, 2);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(btnNew);
        buttons.add(btnSplittingCriteria);
        buttons.add(btnSave);
        // Fields on top, buttons below, message line at the bottom; the block is docked north so
        // it keeps its preferred height.
        JPanel north = new JPanel(new BorderLayout());
        north.add(fields, BorderLayout.NORTH);
        north.add(buttons, BorderLayout.CENTER);
        north.add(lblMessage, BorderLayout.SOUTH);
        setLayout(new BorderLayout());
        add(north, BorderLayout.NORTH);
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    /** Starts a new purchase order. */
    public void actionNew() {
        // The mode is set before the new header so that mapObjectToScreen, run for it, already
        // sees MODE_CREATE and enables customer, date and Save.
        setMode(MODE_CREATE);
        setCurrentObject(createNewObject());
        lblMessage.setText(" ");
    }

    /**
     * A new purchase order of the user's business unit, executed internally, of the first priority of purchase
     * orders.
     */
    @Override
    protected PersistentObject createNewObject() {
        PurchaseOrderHeader poh = new PurchaseOrderHeader();
        poh.setBusinessUnit(ABSSettings.getCurrentBusinessUnit());
        poh.setCreationBusinessUnit(ABSSettings.getCurrentBusinessUnit());
        poh.setExecutedBy(1);
        poh.setAllowPhasedDelivery("N");
        SelectionCriteria sc = new SelectionCriteria();
        // Only priorities whose ORDERTYPE equals the purchase-order type name are read.
        sc.addCondition("ORDERTYPE", SelectionCriteria.EQUAL, OrderPriority.OrderType.PURCHASEORDER.name(), SelectionCriteria.AND);
        try {
            ArrayList<OrderPriority> priorities = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, OrderPriority.class);
            // The first priority the query returns is taken; with none found the header keeps no
            // priority, and a failed query is reported while the header is still returned without
            // one.
            if (!priorities.isEmpty())
                poh.setOrderPriority(priorities.get(0));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return poh;
    }

    /** Shows the purchase order with the number. */
    public void loadPurchaseOrder(String number) {
        SelectionCriteria sc = new SelectionCriteria();
        try {
            // Long.valueOf throws NumberFormatException for empty or non-numeric text such as
            // "12a", which is reported as not found rather than as an error.
            sc.addCondition("PURCHASEORDERNUMBER", SelectionCriteria.EQUAL, Long.valueOf(number), SelectionCriteria.AND);
            ArrayList<PurchaseOrderHeader> found = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, PurchaseOrderHeader.class);
            // With no match the mode and the current order stay as they were and only the message
            // changes; with several matches the first is shown.
            if (found.isEmpty()) {
                showMessage(res.getString("msgNotFound"));
                return;
            }
            // Mode before object, so the fields are mapped read-only and Save is disabled for an
            // existing order.
            setMode(MODE_MODIFY);
            setCurrentObject(found.get(0));
            lblMessage.setText(" ");
        } catch (NumberFormatException e) {
            showMessage(res.getString("msgNotFound"));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Opens the dialog of the purchase order's splitting criteria: a new purchase order's criteria may be changed
     * and are taken when the dialog closes; those of one that exists are shown.
     *
     * @return the criteria's form
     */
    public JSplittingCriteria actionSplittingCriteria() {
        PurchaseOrderHeader poh = (PurchaseOrderHeader) getCurrentObject();
        // A new header first takes the customer and date typed so far, so the criteria form sees
        // them; an existing header is passed as loaded.
        if (getMode() == MODE_CREATE)
            mapScreenToObject(poh);
        ABSSimpleDialog dialog = new ABSSimpleDialog(getParentFrame(), res.getString("titleSplittingCriteria"), false);
        JSplittingCriteria criteria = new JSplittingCriteria(dialog);
        criteria.setMode(getMode());
        criteria.setCurrentObject(poh);
        dialog.setContent(criteria);
        // poh is the header captured when the dialog opened, while the mode is tested again at
        // closing: the criteria are copied back only if the form is still in create mode then.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (getMode() == MODE_CREATE)
                    criteria.mapScreenToObject(poh);
            }
        });
        dialog.setVisible(true);
        return criteria;
    }

    @Override
    protected void mapObjectToScreen(PersistentObject po) {
        PurchaseOrderHeader poh = (PurchaseOrderHeader) po;
        // An unsaved header has number 0, shown as an empty field rather than "0".
        txtNumber.setText(poh.getPurchaseOrderNumber() == 0 ? "" : String.valueOf(poh.getPurchaseOrderNumber()));
        Customer customer = null;
        // The header holds only a link, so the full customer is loaded by the link's ID for the
        // search field to display; a failed load is reported and the field is cleared.
        if (poh.getSplitCustomerLink() != null) {
            try {
                customer = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(poh.getSplitCustomerLink().getID(), Customer.class);
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
        srfCustomer.setSelectedCustomer(customer);
        dfRequestedDate.setDate(poh.getRequestedDate());
        // Customer and date are editable only while creating; Save is enabled only in create mode
        // at access level 0.
        srfCustomer.setEnabled(getMode() == MODE_CREATE);
        dfRequestedDate.setEnabled(getMode() == MODE_CREATE);
        btnSave.setEnabled(getMode() == MODE_CREATE && getAccessLevel() == 0);
    }

    @Override
    protected void mapScreenToObject(PersistentObject po) {
        PurchaseOrderHeader poh = (PurchaseOrderHeader) po;
        Customer customer = srfCustomer.getSelectedCustomer();
        // No customer clears the link; otherwise a new link is built from the customer's ID alone.
        poh.setSplitCustomerLink(customer == null ? null : new CustomerLink(customer.getID()));
        poh.setRequestedDate(dfRequestedDate.getSQLDate());
    }

    @Override
    public void showMessage(String message) {
        lblMessage.setText(message);
    }

    @Override
    protected IGenericManager getGenericManager() {
        return ProxyAppServer.getInstance().getGarmentMgr();
    }
}
