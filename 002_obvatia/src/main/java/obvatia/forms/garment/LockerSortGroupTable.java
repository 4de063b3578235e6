/*
 * Lists a customer's locker sort groups with number, description and active flag. The rows are
 * read by customer ID when the panel becomes displayable, and again whenever setCustomer is called
 * while it is displayable; otherwise setCustomer only clears the table and leaves the read to
 * addNotify.
 */
package obvatia.forms.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.LockerSortGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The sort groups of a customer's lockers (where the sorting system is licensed): listed once the list is shown,
 * and again for each customer selected while it is.
 */
public class LockerSortGroupTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    private transient Customer customer;

    @Override
    protected IABSTableModel initTableModel() {
        return new ABSTableModel("Locker_Res", "colSortGroupNumber", "colDescription", "colActive") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValueAt(int row, int col) {
                LockerSortGroup group = (LockerSortGroup) getObjectAt(row);
                switch (col) {
                    // Column 0 is the number, 1 the description; any higher index gives the active
                    // flag.
                    case 0: return group.getLockerSortGroupNumber();
                    case 1: return group.getDescription();
                    default: return group.isActive();
                }
            }
        };
    }

    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();
        adjustToolbarButtons(true);
    }

    @Override
    public Collection getCollection(SelectionCriteria sc) throws Exception {
        // Without a customer the list is empty and no server call is made.
        if (customer == null)
            return new ArrayList<>();
        sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, customer.getID(), SelectionCriteria.AND);
        return ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, LockerSortGroup.class);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        populate();
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
        // Reading only while displayable avoids a server call for a hidden panel; the clear keeps
        // the previous customer's groups from showing until addNotify reads the new ones.
        if (isDisplayable())
            populate();
        else
            clearTable();
    }
}
