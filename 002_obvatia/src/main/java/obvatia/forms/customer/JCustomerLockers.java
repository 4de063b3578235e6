package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ComponentValueChangedEvent;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JAbsPresentationObjectForCompliency;
import obvatia.swing.TreeComponentChangeAwareListener;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

/**
 * The node of a customer's settings for its lockers: whether the laundry manages the customer's lockers, which
 * only a customer of garments and linen (main type 3) may have.
 */
public class JCustomerLockers extends JAbsPresentationObjectForCompliency<Customer> implements TreeComponentChangeAwareListener {

    private static final long serialVersionUID = 1L;

    private JABSCheckBox cbLockerManagement;

    @Override
    protected void initialize() {
        cbLockerManagement = new JABSCheckBox(ABSResourceBundle.getBundle("Customer_Res").getString("cbLockerManagement"));
        ABSGridBagPanel panel = new ABSGridBagPanel();
        panel.addComponent(cbLockerManagement, 1, 1);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    @Override
    protected void mapObjectToScreen(Customer customer) {
        cbLockerManagement.setSelected(customer.isLockerManagement());
    }

    /** Takes the locker management, which a customer of another main type than 3 does not have. */
    @Override
    protected void mapScreenToObject(Customer customer) {
        customer.setLockerManagement(cbLockerManagement.isEnabled() && cbLockerManagement.isSelected());
    }

    /** The customer's main type enables the locker management (type 3) or disables it. */
    @Override
    public void componentValueChanged(ComponentValueChangedEvent evt) {
        if ("mainCustomerType".equals(evt.getComponentName()))
            setFieldsEnabled(Integer.valueOf(3).equals(evt.getNewValue()));
    }
}
