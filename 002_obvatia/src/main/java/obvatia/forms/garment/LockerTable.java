/*
 * Lists a customer's lockers, with a check box and a delivery-point combo added to the toolbar to
 * restrict the list to one delivery point. The combo's items are the customer's delivery points,
 * read by forceRefreshDeliveryPointComboBox; they serve both as the filter and as the lookup that
 * turns a locker's delivery-point link into a code in the table. setCustomer only stores the
 * customer, and actionAfterSelectingCustomer refreshes the combo before repopulating so the codes
 * can be found. Lockers are edited in a JLocker form given this table.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The lockers of a customer, by bank, with the delivery point each belongs to; the list may be restricted to one
 * delivery point of the customer.
 */
public class LockerTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("Locker_Res");

    private transient Customer customer;

    private final JABSCheckBox cbDeliveryPoint = new JABSCheckBox(res.getString("cbDeliveryPoint"));

    private final JABSComboBox cmbDeliveryPoint = new JABSComboBox() {
        private static final long serialVersionUID = 1L;

        @Override
        protected String getDisplayText(Object item) {
            return ((DeliveryPoint) item).getCode();
        }
    };

    public LockerTable() {
        super();
        // Toggling the check box enables the combo only while the restriction is on, and reads the
        // list again either way.
        cbDeliveryPoint.addActionListener(e -> {
            cmbDeliveryPoint.setEnabled(cbDeliveryPoint.isSelected());
            populate();
        });
        cmbDeliveryPoint.addActionListener(e -> {
            // A combo change reloads only while the restriction is on; otherwise the selection
            // waits until the box is checked.
            if (cbDeliveryPoint.isSelected())
                populate();
        });
    }

    @Override
    protected IABSTableModel initTableModel() {
        return new ABSTableModel("Locker_Res", "colBank", "colLockerNumber", "colDeliveryPoint", "colStatus") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValueAt(int row, int col) {
                Locker locker = (Locker) getObjectAt(row);
                switch (col) {
                    case 0: return locker.getBank();
                    case 1: return locker.getLockerNumber();
                    // The code comes from the combo's items; a point not among them is a bare
                    // DeliveryPoint built from its ID alone.
                    case 2: return locker.getDeliveryPoint() == null ? null : findDeliveryPoint(locker.getDeliveryPoint().getID()).getCode();
                    // The status text is looked up under "status" followed by the status value,
                    // e.g. status 3 uses the key "status3".
                    default: return res.getString("status" + locker.getLockerStatus());
                }
            }
        };
    }

    @Override
    protected ArrayList getButtonsToolBarSpecial() {
        // The check box and the combo are appended after the inherited toolbar buttons.
        ArrayList buttons = super.getButtonsToolBarSpecial();
        buttons.add(cbDeliveryPoint);
        buttons.add(cmbDeliveryPoint);
        return buttons;
    }

    /** The lockers of the customer, of the selected delivery point if the list is restricted to one. */
    @Override
    public Collection getCollection(SelectionCriteria sc) throws Exception {
        // Without a customer the list is empty and nothing is read.
        if (customer == null)
            return new ArrayList<>();
        sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, customer.getID(), SelectionCriteria.AND);
        DeliveryPoint dp = getSelectedDeliveryPoint();
        // If the restriction is on but the combo has no selection, dp is null and all the
        // customer's lockers are listed.
        if (dp != null)
            sc.addCondition("DELIVERYPOINT_ID", SelectionCriteria.EQUAL, dp.getID(), SelectionCriteria.AND);
        return ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Locker.class);
    }

    @Override
    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getGarmentMgr().genericDelete(id, Locker.class);
    }

    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel) {
            private static final long serialVersionUID = 1L;

            @Override
            protected JABSPresentationObject createPresentationObject() {
                return new JLocker(LockerTable.this);
            }
        };
        dialog.setTitleForm(res.getString("titleLocker"));
        return dialog;
    }

    /** The customer a new locker is for. */
    @Override
    public PersistentObject getParentObject() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /** Lists the delivery points and the lockers of the customer selected. */
    public void actionAfterSelectingCustomer() {
        // The combo is refreshed first, since the table's delivery-point column looks codes up
        // among its items.
        forceRefreshDeliveryPointComboBox();
        populate();
    }

    /** Lists the delivery points of the customer again, keeping the one selected. */
    public void forceRefreshDeliveryPointComboBox() {
        ArrayList<DeliveryPoint> deliveryPoints = new ArrayList<>();
        // With no customer, or when the read fails (the error is reported), the combo is left
        // without items.
        if (customer != null) {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, customer.getID(), SelectionCriteria.AND);
            try {
                deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(sc, DeliveryPoint.class);
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
        cmbDeliveryPoint.setItems(deliveryPoints, false);
    }

    /** The delivery points of the customer. */
    public ArrayList<DeliveryPoint> getDeliveryPoints() {
        ArrayList<DeliveryPoint> deliveryPoints = new ArrayList<>();
        // Read from the combo, so this holds the points of its last refresh, not a new server
        // read.
        for (int i = 0; i < cmbDeliveryPoint.getItemCount(); i++)
            deliveryPoints.add((DeliveryPoint) cmbDeliveryPoint.getItemAt(i));
        return deliveryPoints;
    }

    private DeliveryPoint findDeliveryPoint(long id) {
        // A linear search over the combo's items, done for every delivery-point cell drawn.
        for (DeliveryPoint dp : getDeliveryPoints())
            if (dp.getID() == id)
                return dp;
        return new DeliveryPoint(id);
    }

    /** The delivery point the list is restricted to; <code>null</code> when it is not. */
    public DeliveryPoint getSelectedDeliveryPoint() {
        return cbDeliveryPoint.isSelected() ? (DeliveryPoint) cmbDeliveryPoint.getSelectedItem() : null;
    }

    public JABSComboBox getDeliveryPointComboBox() {
        return cmbDeliveryPoint;
    }

    public JABSCheckBox getDeilveryPointCheckBox() {
        return cbDeliveryPoint;
    }
}
