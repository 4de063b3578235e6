/*
 * Builds the settings dialog of one customer as a tree of two nodes, a general form and a lockers
 * form, with titles and labels from the Customer_Res bundle. A static entry point first asks the
 * user for a customer in a confirm dialog and then opens the dialog in modify mode for that
 * customer.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JAbsTreeDialog;
import obvatia.swing.JAbsTreeDialogPresentationObject;
import obvatia.util.ABSResourceBundle;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The settings of a customer in a tree dialog: its main type, and under it its lockers.
 */
public class JCustomerSettingsDialog extends JAbsTreeDialog<Customer> {

    private static final long serialVersionUID = 1L;

    /**
     * Static because the static node builder and the static entry point both read it, and the
     * builder runs before any instance exists.
     */
    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("Customer_Res");

    public JCustomerSettingsDialog(Frame owner) {
        super(owner, res.getString("titleCustomerSettings"), nodes());
    }

    /**
     * Static because its result is an argument of the super call, which runs before the instance
     * can be used.
     */
    private static List<JAbsTreeDialogPresentationObject<Customer>> nodes() {
        List<JAbsTreeDialogPresentationObject<Customer>> nodes = new ArrayList<>();
        nodes.add(new JAbsTreeDialogPresentationObject<Customer>(1, 0, res.getString("nodeGeneral"), new JCustomerGeneral(), true, false) {
        });
        nodes.add(new JAbsTreeDialogPresentationObject<Customer>(2, 1, res.getString("nodeLockers"), new JCustomerLockers(), true, true) {
        });
        return nodes;
    }

    /** Asks the user for a customer and opens its settings. */
    public static void open(Frame owner) {
        JABSCustomerSearchField srfCustomer = new JABSCustomerSearchField();
        srfCustomer.setFilterForBusinessUnit(true);
        if (JOptionPane.showConfirmDialog(owner, srfCustomer, res.getString("titleCustomerSettings"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return;
        // When nothing was picked from the list, the typed text is searched so that a unique match
        // can still be found.
        if (srfCustomer.getSelectedCustomer() == null)
            srfCustomer.searchCustomer(srfCustomer.getSearchText());
        // If the search still finds no customer, the method ends without opening anything.
        if (srfCustomer.getSelectedCustomer() != null)
            new JCustomerSettingsDialog(owner).openForm(JABSPresentationObjectGeneric.MODE_MODIFY, srfCustomer.getSelectedCustomer(), null);
    }
}
