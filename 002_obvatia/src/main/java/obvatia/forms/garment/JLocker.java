/*
 * Form for a customer's locker: bank, locker number and delivery point. It depends on the
 * LockerTable it is given. On each display, the delivery-point choices are reloaded from that
 * table, and a new locker takes the table's selected delivery point. New lockers belong to the
 * parent customer and start with status 1. Validation requires the number to be 1 to 5 digits
 * before it is parsed, and lockers are saved through the garment manager.
 */
package obvatia.forms.garment;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * The form of a locker of a customer: its bank, its number in the bank and the delivery point it is at.
 */
public class JLocker extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies both the delivery-point list and the default delivery point, so it must be set
     * before a locker is created or shown.
     */
    private final transient LockerTable lockerTable;

    /**
     * Kept as a field because validateObject needs it for its message after initialize has run.
     */
    private ABSResourceBundle res;
    private JABSTextField txtBank;
    private JABSTextField txtLockerNumber;
    private JABSComboBox cmbDeliveryPoint;

    public JLocker(LockerTable lockerTable) {
        super();
        this.lockerTable = lockerTable;
    }

    @Override
    protected void initialize() {
        res = ABSResourceBundle.getBundle("Locker_Res");
        JLabel lblBank = new JLabel(res.getString("lblBank"));
        txtBank = new JABSTextField(10);
        txtBank.setNotNull(true);
        lblBank.setLabelFor(txtBank);
        JLabel lblLockerNumber = new JLabel(res.getString("lblLockerNumber"));
        // Five columns wide, matching the at most five digits that validateObject accepts.
        txtLockerNumber = new JABSTextField(5);
        txtLockerNumber.setNotNull(true);
        lblLockerNumber.setLabelFor(txtLockerNumber);
        JLabel lblDeliveryPoint = new JLabel(res.getString("lblDeliveryPoint"));
        cmbDeliveryPoint = new JABSComboBox() {
            private static final long serialVersionUID = 1L;

            @Override
            protected String getDisplayText(Object item) {
                DeliveryPoint dp = (DeliveryPoint) item;
                // A delivery point without a description shows only its code; code "D1" with
                // description "Hall" shows as "D1 Hall".
                return dp.getDescription() == null ? dp.getCode() : dp.getCode() + " " + dp.getDescription();
            }
        };
        lblDeliveryPoint.setLabelFor(cmbDeliveryPoint);
        ABSGridBagPanel panel = new ABSGridBagPanel();
        panel.addComponent(lblBank, 1, 1);
        panel.addComponent(txtBank, 1, 2);
        panel.addComponent(lblLockerNumber, 2, 1);
        panel.addComponent(txtLockerNumber, 2, 2);
        panel.addComponent(lblDeliveryPoint, 3, 1);
        panel.addComponent(cmbDeliveryPoint, 3, 2);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    /** A free locker of the customer, at the delivery point the list is restricted to. */
    @Override
    protected PersistentObject createNewObject() {
        Locker locker = new Locker();
        locker.setCustomer((Customer) getParentObject());
        locker.setLockerStatus((short) 1);
        locker.setDeliveryPoint(lockerTable.getSelectedDeliveryPoint());
        return locker;
    }

    @Override
    protected void mapObjectToScreen(PersistentObject po) {
        Locker locker = (Locker) po;
        // The choices are filled before the selection is set, so the locker's delivery point can
        // be found among them; they are refreshed from the table on every display.
        cmbDeliveryPoint.setItems(lockerTable.getDeliveryPoints(), true);
        txtBank.setText(locker == null ? "" : locker.getBank());
        // A locker number of 0, as on a locker not yet filled in, shows as an empty field rather
        // than "0".
        txtLockerNumber.setText(locker == null || locker.getLockerNumber() == 0 ? "" : String.valueOf(locker.getLockerNumber()));
        cmbDeliveryPoint.setSelectedItem(locker == null ? null : locker.getDeliveryPoint());
    }

    @Override
    protected void mapScreenToObject(PersistentObject po) {
        Locker locker = (Locker) po;
        locker.setBank(txtBank.getText().trim());
        // This parse is safe only because validateObject has already accepted one to five digits;
        // "007" is stored as 7, and any value up to 99999 fits in an int.
        locker.setLockerNumber(Integer.parseInt(txtLockerNumber.getText().trim()));
        locker.setDeliveryPoint((DeliveryPoint) cmbDeliveryPoint.getSelectedItem());
    }

    /** The fields may be saved when those required are filled in and the locker's number is a number. */
    @Override
    protected boolean validateObject() {
        // The superclass checks run first, and if they fail the locker number message is never
        // shown.
        if (!super.validateObject())
            return false;
        // The trimmed text must be one to five ASCII digits: "12" passes, while "", "-3" and
        // "123456" are rejected with a message.
        if (!txtLockerNumber.getText().trim().matches("\\d{1,5}")) {
            showMessage(res.getString("msgLockerNumber"));
            return false;
        }
        return true;
    }

    @Override
    protected IGenericManager getGenericManager() {
        // Lockers are saved through the garment manager, unlike delivery points.
        return ProxyAppServer.getInstance().getGarmentMgr();
    }
}
