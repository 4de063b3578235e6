/*
 * Form for a customer's delivery point. It lays out a required code field and an optional
 * description field, copies them to and from a DeliveryPoint, and ties each new delivery point to
 * the parent customer. It is stored through the customer manager, and its labels come from the
 * Locker_Res bundle that the locker form also uses.
 */
package obvatia.forms.customer;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * The form of a delivery point of a customer: its code and description.
 */
public class JDeliveryPoint extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    private JABSTextField txtCode;
    private JABSTextField txtDescription;

    @Override
    protected void initialize() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("Locker_Res");
        JLabel lblCode = new JLabel(res.getString("lblCode"));
        txtCode = new JABSTextField(10);
        // Only the code is marked required; the description may stay blank.
        txtCode.setNotNull(true);
        lblCode.setLabelFor(txtCode);
        JLabel lblDescription = new JLabel(res.getString("lblDescription"));
        txtDescription = new JABSTextField(25);
        lblDescription.setLabelFor(txtDescription);
        ABSGridBagPanel panel = new ABSGridBagPanel();
        panel.addComponent(lblCode, 1, 1);
        panel.addComponent(txtCode, 1, 2);
        panel.addComponent(lblDescription, 2, 1);
        panel.addComponent(txtDescription, 2, 2);
        setLayout(new BorderLayout());
        // BorderLayout.NORTH keeps the fields at the top at their preferred height instead of
        // stretching them over the whole form.
        add(panel, BorderLayout.NORTH);
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    @Override
    protected PersistentObject createNewObject() {
        DeliveryPoint dp = new DeliveryPoint();
        // The parent object must be a Customer, or this cast throws ClassCastException.
        dp.setCustomer((Customer) getParentObject());
        return dp;
    }

    @Override
    protected void mapObjectToScreen(PersistentObject po) {
        DeliveryPoint dp = (DeliveryPoint) po;
        // A null object clears both fields to empty text instead of failing.
        txtCode.setText(dp == null ? "" : dp.getCode());
        txtDescription.setText(dp == null ? "" : dp.getDescription());
    }

    @Override
    protected void mapScreenToObject(PersistentObject po) {
        DeliveryPoint dp = (DeliveryPoint) po;
        // Both values are trimmed, so " A1 " is stored as "A1" and a blank description as ""
        // rather than null; the object must not be null here.
        dp.setCode(txtCode.getText().trim());
        dp.setDescription(txtDescription.getText().trim());
    }

    @Override
    protected IGenericManager getGenericManager() {
        // Delivery points are saved through the customer manager, while lockers use the garment
        // manager.
        return ProxyAppServer.getInstance().getCustomerMgr();
    }
}
