/*
 * Lets the user pick a PWB customer, then one of its clients, and shows that client's invoices. An
 * action in the customer field calls loadClients, which refills the client combo box. A change of
 * the combo box's selected item makes that client, or null, the form's current object.
 * mapObjectToScreen then clears the invoice table for null. Otherwise it first attaches the chosen
 * customer to the client and then populates the table. The three fields are package-private.
 */
package obvatia.forms.pwb;

import obvatia.bl.pwb.Client;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The invoices of a client of a customer (PWB): the customer chosen offers its clients; the client chosen becomes
 * the form's object, whose test invoices, or final invoices since a date, the list shows.
 */
public class JClientInvoices extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    JABSCustomerSearchField srfCustomer;
    JABSComboBox cmbClient;
    ClientInvoicesTable invoicesTable;

    @Override
    protected void initialize() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("Client_Res");
        srfCustomer = new JABSCustomerSearchField();
        // Limits the customer search to PWB customers.
        srfCustomer.setFilterForPWB(true);
        // Each action in the customer field reloads the clients, so the combo box always follows
        // the current customer.
        srfCustomer.addActionListener(e -> loadClients());
        cmbClient = new JABSComboBox() {
            private static final long serialVersionUID = 1L;

            @Override
            protected String getDisplayText(Object item) {
                // For example, client number 42 named Depot shows as "42 Depot".
                return ((Client) item).getClientNumber() + " " + ((Client) item).getName();
            }
        };
        // A null selection, such as the empty item, is passed on as null, because casting null is
        // allowed.
        cmbClient.addPropertyChangeListener("selectedItem", e -> setCurrentObject((Client) cmbClient.getSelectedItem()));
        // The table gets this form as its parent.
        invoicesTable = new ClientInvoicesTable(this);
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel lblCustomer = new JLabel(res.getString("lblCustomer"));
        lblCustomer.setLabelFor(srfCustomer);
        JLabel lblClient = new JLabel(res.getString("lblClient"));
        lblClient.setLabelFor(cmbClient);
        north.add(lblCustomer);
        north.add(srfCustomer);
        north.add(lblClient);
        north.add(cmbClient);
        setLayout(new BorderLayout());
        add(north, BorderLayout.NORTH);
        add(invoicesTable, BorderLayout.CENTER);
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    /** Offers the clients of the customer chosen, by number. */
    private void loadClients() {
        // It starts empty, so with no customer, or when the query fails, the combo box gets only
        // its empty item.
        ArrayList<Client> clients = new ArrayList<>();
        if (srfCustomer.getSelectedCustomer() != null) {
            SelectionCriteria sc = new SelectionCriteria();
            // Selects the clients whose customer is the chosen customer's ID.
            sc.addCondition("customer", SelectionCriteria.EQUAL, srfCustomer.getSelectedCustomer().getID(), SelectionCriteria.AND);
            try {
                clients = ProxyAppServer.getInstance().getBillingMgr().genericGetAll(sc, Client.class);
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
        // This is called in every case, so the clients of a previous customer are removed. true
        // adds an empty first item.
        cmbClient.setItems(clients, true);
    }

    /** Shows the client's invoices; none without a client. */
    @Override
    protected void mapObjectToScreen(obvatia.bl.PersistentObject po) {
        // With no client the table is emptied rather than left showing the previous client's
        // invoices.
        if (po == null)
            invoicesTable.clearTable();
        else {
            ((Client) po).setCustomer(srfCustomer.getSelectedCustomer());
            // This comes after the customer is set on the client, so the population sees that
            // customer.
            invoicesTable.populate();
        }
    }
}
