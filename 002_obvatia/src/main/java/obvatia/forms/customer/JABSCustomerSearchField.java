package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.IABSField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A field that finds a customer: the user writes the start of the customer's number or name and presses Enter; one
 * customer found is selected, of several the user chooses one. The customers offered are those of the field's
 * filters. A new selection is told to the field's action listeners; a form of customers that holds the field shows
 * the customer selected.
 */
public class JABSCustomerSearchField extends JPanel implements IABSField {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("Customer_Res");

    private final JTextField txtSearch = new JTextField(8);

    private final JLabel lblName = new JLabel();

    private final List<ActionListener> actionListeners = new ArrayList<>();

    private transient Customer selectedCustomer;

    private boolean notNull;
    private boolean filterForBusinessUnit;
    private boolean filterForActive = true;
    private boolean filterForFutureActive;
    private boolean filterForGarmentCustomers;
    private boolean filterForPWB;
    private boolean filterForInvoicedOrDefaultBU2;
    private boolean searchForDebtor;
    private boolean searchForNotExisting;
    private boolean calledFromMainFrame;

    public JABSCustomerSearchField() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        add(txtSearch);
        add(lblName);
        txtSearch.addActionListener(e -> searchCustomer(txtSearch.getText()));
    }

    /**
     * Finds the customers whose number or name starts with the text and selects the one found (of several, the one
     * the user chooses); none for an empty text. The action listeners are told.
     */
    public void searchCustomer(String text) {
        Customer found = null;
        if (text != null && !text.trim().isEmpty()) {
            try {
                ArrayList<Customer> customers = ProxyAppServer.getInstance().getCustomerMgr().getAllCustomersForSearchField(text.trim(),
                        createSelectionCriteriaFromFilters(), searchForDebtor, searchForNotExisting);
                found = customers.size() == 1 ? customers.get(0) : chooseCustomer(customers);
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
        setSelectedCustomer(found);
        JABSPresentationObject form = (JABSPresentationObject) SwingUtilities.getAncestorOfClass(JABSPresentationObject.class, this);
        if (found != null && form != null && form.getCurrentObject() instanceof Customer)
            form.setCurrentObject(found);
        if (found == null && text != null && !text.trim().isEmpty())
            lblName.setText(res.getString("msgCustomerNotFound"));
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "customerSelected");
        for (ActionListener listener : actionListeners)
            listener.actionPerformed(event);
    }

    private Customer chooseCustomer(ArrayList<Customer> customers) {
        if (customers.isEmpty())
            return null;
        String[] choices = new String[customers.size()];
        for (int i = 0; i < choices.length; i++)
            choices[i] = customers.get(i).getNumber() + " " + customers.get(i).getName();
        Component owner = calledFromMainFrame && MainFrame.getInstance() != null ? MainFrame.getInstance() : SwingUtilities.getWindowAncestor(this);
        Object choice = JOptionPane.showInputDialog(owner, res.getString("msgChooseCustomer"), res.getString("titleChooseCustomer"),
                JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
        for (int i = 0; i < choices.length; i++)
            if (choices[i].equals(choice))
                return customers.get(i);
        return null;
    }

    /**
     * The criteria of the field's filters: the customers of the user's business unit, whose contract runs now
     * (active) or has not ended yet (future active), of garments, with clients (PWB), invoiced by the user's
     * business unit (else of it by default).
     */
    public SelectionCriteria createSelectionCriteriaFromFilters() {
        SelectionCriteria sc = new SelectionCriteria();
        if (filterForBusinessUnit && ABSSettings.getCurrentBusinessUnit() != null)
            sc.addCondition("businessunit", SelectionCriteria.EQUAL, ABSSettings.getCurrentBusinessUnit().getID(), SelectionCriteria.AND);
        if (filterForActive || filterForFutureActive)
            sc.addCondition("activeuntil", SelectionCriteria.GREATER_OR_EQUAL, ABSUtil.getTruncSysdate(), SelectionCriteria.AND);
        if (filterForActive && !filterForFutureActive)
            sc.addCondition("activefrom", SelectionCriteria.LESS_OR_EQUAL, ABSUtil.getTruncSysdate(), SelectionCriteria.AND);
        if (filterForGarmentCustomers)
            sc.addCondition("maincustomertype", SelectionCriteria.GREATER_OR_EQUAL, 2, SelectionCriteria.AND);
        if (filterForPWB)
            sc.addCondition("clientcount", SelectionCriteria.GREATER, 0, SelectionCriteria.AND);
        if (filterForInvoicedOrDefaultBU2 && ABSSettings.getCurrentBusinessUnit() != null)
            sc.addCondition("invoicedordefaultbu", SelectionCriteria.EQUAL, ABSSettings.getCurrentBusinessUnit().getID(), SelectionCriteria.AND);
        return sc;
    }

    /** What the user wrote to search by. */
    public String getSearchText() {
        return txtSearch.getText();
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public Customer getSelectedCustomer() {
        return selectedCustomer;
    }

    /** Shows the customer (none: <code>null</code>) as the field's. */
    public void setSelectedCustomer(Customer customer) {
        selectedCustomer = customer;
        txtSearch.setText(customer == null ? "" : String.valueOf(customer.getNumber()));
        lblName.setText(customer == null ? "" : customer.getName());
    }

    public PersistentObject getPersistentObject() {
        return selectedCustomer;
    }

    public void setPersistentObject(PersistentObject po) {
        setSelectedCustomer((Customer) po);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        txtSearch.setEnabled(enabled);
    }

    public void setABSToolTipText(String text) {
        txtSearch.setToolTipText(text);
    }

    @Override
    public boolean isNotNull() {
        return notNull;
    }

    @Override
    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    @Override
    public boolean isEmptyValue() {
        return selectedCustomer == null;
    }

    public void setFilterForBusinessUnit(boolean filter) {
        filterForBusinessUnit = filter;
    }

    public void setFilterForActive(boolean filter) {
        filterForActive = filter;
    }

    public void setFilterForFutureActive(boolean filter) {
        filterForFutureActive = filter;
    }

    public void setFilterForGarmentCustomers(boolean filter) {
        filterForGarmentCustomers = filter;
    }

    /** Whether only the customers with clients (PWB) are offered. */
    public void setFilterForPWB(boolean filter) {
        filterForPWB = filter;
    }

    /** Whether only the customers the user's business unit invoices (else has by default) are offered. */
    public void setFilterForInvoicedOrDefaultBU2(boolean filter) {
        filterForInvoicedOrDefaultBU2 = filter;
    }

    /** Whether only debtors are offered. */
    public boolean isSearchForDebtor() {
        return searchForDebtor;
    }

    public void setSearchForDebtor(boolean searchForDebtor) {
        this.searchForDebtor = searchForDebtor;
    }

    /** Whether prospects (customers that do not exist yet) are offered instead of customers. */
    public boolean isSearchForNotExisting() {
        return searchForNotExisting;
    }

    public void setSearchForNotExisting(boolean searchForNotExisting) {
        this.searchForNotExisting = searchForNotExisting;
    }

    /** Whether the field's choice dialog belongs to the main window (rather than to the field's window). */
    public void setCalledFromMainFrame(boolean calledFromMainFrame) {
        this.calledFromMainFrame = calledFromMainFrame;
    }
}
