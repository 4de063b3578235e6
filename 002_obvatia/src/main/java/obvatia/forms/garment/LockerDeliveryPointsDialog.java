/*
 * A non-modal dialog listing one customer's delivery points in a table of code and description.
 * The inner table reads the points by the customer's ID, deletes them, and opens a data-entry
 * dialog with the JDeliveryPoint form for adding or editing, giving the customer as parent object.
 * After each successful delete or save it calls forceRefreshDeliveryPointComboBox on the
 * JBankLocker passed in, so that form's list of delivery points keeps up with the changes.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.forms.customer.JDeliveryPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.JDialog;

/**
 * The delivery points of a customer whose lockers are at them: listed, added, changed and deleted; the locker
 * banks' form lists them anew after each change.
 */
public class LockerDeliveryPointsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("Locker_Res");

    private final transient JBankLocker bankLocker;

    private final transient Customer customer;

    private final DeliveryPointTable deliveryPointTable = new DeliveryPointTable();

    public LockerDeliveryPointsDialog(Frame owner, JBankLocker bankLocker, Customer customer) {
        // The title is built from the customer's number and name, so customer must not be null.
        super(owner, res.getString("titleDeliveryPoints") + " " + customer.getNumber() + " " + customer.getName(), false);
        this.bankLocker = bankLocker;
        this.customer = customer;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(deliveryPointTable, BorderLayout.CENTER);
        setSize(500, 350);
        setLocationRelativeTo(owner);
        // The points are read once here, for the customer given when the dialog is built.
        deliveryPointTable.populate();
    }

    public JABSTablePanel getDeliveryPointTable() {
        return deliveryPointTable;
    }

    /** Closes the dialog and the delivery point's dialog with it. */
    public void actionDestroy() {
        // The data-entry dialog exists only once it has been opened; if it exists it is closed
        // first so it doesn't stay open after this dialog is hidden.
        if (deliveryPointTable.getDataEntryDialog() != null)
            deliveryPointTable.getDataEntryDialog().actionDestroy();
        // The dialog is hidden, not disposed.
        setVisible(false);
    }

    /** The delivery points of the customer. */
    private class DeliveryPointTable extends JABSTablePanel {

        private static final long serialVersionUID = 1L;

        @Override
        protected IABSTableModel initTableModel() {
            return new ABSTableModel("Locker_Res", "colCode", "colDescription") {
                private static final long serialVersionUID = 1L;

                @Override
                public Object getValueAt(int row, int col) {
                    DeliveryPoint dp = (DeliveryPoint) getObjectAt(row);
                    // Column 0 is the code; any other column index gives the description.
                    return col == 0 ? dp.getCode() : dp.getDescription();
                }
            };
        }

        @Override
        public Collection getCollection(SelectionCriteria sc) throws Exception {
            // The customer filter is added with AND to whatever criteria the table passes in.
            sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, customer.getID(), SelectionCriteria.AND);
            return ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(sc, DeliveryPoint.class);
        }

        @Override
        public void deleteRecord(long id) throws Exception {
            ProxyAppServer.getInstance().getCustomerMgr().genericDelete(id, DeliveryPoint.class);
            // Runs only after the delete succeeds; if the delete throws, the refresh is skipped.
            bankLocker.forceRefreshDeliveryPointComboBox();
        }

        @Override
        protected DataEntryFormIC createDataEntryDialog() throws Exception {
            JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel) {
                private static final long serialVersionUID = 1L;

                @Override
                protected JABSPresentationObject createPresentationObject() {
                    return new JDeliveryPoint();
                }

                @Override
                public void actionAfterSave() {
                    // super.actionAfterSave runs first, then the locker form's delivery-point list
                    // is refreshed.
                    super.actionAfterSave();
                    bankLocker.forceRefreshDeliveryPointComboBox();
                }
            };
            dialog.setTitleForm(res.getString("titleDeliveryPoint"));
            return dialog;
        }

        /** The customer a new delivery point is for. */
        @Override
        public PersistentObject getParentObject() {
            return customer;
        }
    }
}
