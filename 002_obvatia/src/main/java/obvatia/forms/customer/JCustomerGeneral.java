/*
 * Builds a grid of a read-only customer label and a main-type combo box, fills both from a
 * Customer, and writes back only the main type; the customer manager from the application-server
 * proxy handles storage. jbInit builds the components, so it must run before either mapping
 * method, which both dereference the fields.
 */
package obvatia.forms.customer;

import obvatia.bl.IGenericManager;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ChangeAwareComponent;
import obvatia.swing.JABSOptionsComboBox;
import obvatia.swing.JAbsPresentationObjectForCompliency;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * The first node of a customer's settings: the customer and its main type (linen, garments, or both), whose
 * changes the other nodes are told as <code>mainCustomerType</code>. It stores the customer.
 */
public class JCustomerGeneral extends JAbsPresentationObjectForCompliency<Customer> {

    private static final long serialVersionUID = 1L;

    private JLabel lblCustomerName;

    /**
     * The annotation names this combo box mainCustomerType; JCustomerLockers listens for that name
     * and enables locker management only when the new value is 3.
     */
    @ChangeAwareComponent(componentName = "mainCustomerType")
    private JABSOptionsComboBox cmbMainCustomerType;

    @Override
    protected void initialize() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("Customer_Res");
        lblCustomerName = new JLabel();
        cmbMainCustomerType = new JABSOptionsComboBox();
        // Options 1 to 3 take their text from keys mainCustomerType1 to mainCustomerType3; for
        // example, type 2 shows the text of mainCustomerType2.
        for (int type = 1; type <= 3; type++)
            cmbMainCustomerType.addOption(type, res.getString("mainCustomerType" + type));
        JLabel lblMainCustomerType = new JLabel(res.getString("lblMainCustomerType"));
        lblMainCustomerType.setLabelFor(cmbMainCustomerType);
        ABSGridBagPanel panel = new ABSGridBagPanel();
        panel.addComponent(new JLabel(res.getString("lblCustomer")), 1, 1);
        panel.addComponent(lblCustomerName, 1, 2);
        panel.addComponent(lblMainCustomerType, 2, 1);
        panel.addComponent(cmbMainCustomerType, 2, 2);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    @Override
    protected void mapObjectToScreen(Customer customer) {
        // The name label is display only, because mapScreenToObject never writes the number or
        // name back.
        lblCustomerName.setText(customer.getNumber() + " " + customer.getName());
        cmbMainCustomerType.setSelectedOption(customer.getMainCustomerType());
    }

    @Override
    protected void mapScreenToObject(Customer customer) {
        customer.setMainCustomerType(cmbMainCustomerType.getSelectedOption());
    }

    @Override
    protected IGenericManager getGenericManager() {
        return ProxyAppServer.getInstance().getCustomerMgr();
    }
}
