/*
 * Lists, adds, changes and deletes a customer's tax and turnover group definitions for one kind of
 * item. Subclasses supply the kind through loadItems and getItemCode, and the definition type
 * through the constructor. getCollection loads all items of the kind into a map by ID and then
 * queries the definitions for the form's customer and type. The table model and the definition
 * form both read that map to show items by their code. DefinitionForm edits one definition and
 * keeps its tax group in a one-row table model that is handed to the tax group chooser;
 * validateObject refuses an item that already has a definition among the listed rows.
 */
package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerTaxDefinition;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The tax groups and turnover groups a customer (that of the form) is invoiced with for items of one kind (a
 * subclass's): added, changed and deleted here. A definition of no customer, of no item or of an item that has one
 * already is refused.
 */
public abstract class CustomerTaxTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("SpecificTaxTurnoverDefinition_Res");

    /**
     * The customer is read from the form at each use, so the definitions follow whichever customer
     * the form holds at that moment.
     */
    private final JSpecificTaxAndTurnoverDefinition form;

    private final int definitionType;

    /** The items of the kind, by their ID. */
    private final Map<Long, PersistentObject> items = new HashMap<>();

    protected CustomerTaxTable(JSpecificTaxAndTurnoverDefinition form, int definitionType) {
        // super(form) runs before form and definitionType are assigned, so neither can be used
        // while the superclass is being constructed.
        super(form);
        this.form = form;
        this.definitionType = definitionType;
    }

    /** The items of the list's kind, all of the server's. */
    protected abstract Collection<? extends PersistentObject> loadItems() throws Exception;

    /** The code of the item. */
    protected abstract String getItemCode(PersistentObject item);

    @Override
    protected IABSTableModel initTableModel() {
        return new ABSTableModel("SpecificTaxTurnoverDefinition_Res", "colItem", "colTaxGroup", "colTurnoverGroup") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValueAt(int row, int col) {
                CustomerTaxDefinition definition = (CustomerTaxDefinition) getObjectAt(row);
                switch (col) {
                    // Shows nothing for a definition whose item was not among the items last
                    // loaded.
                    case 0: return items.containsKey(definition.getItemID()) ? getItemCode(items.get(definition.getItemID())) : null;
                    case 1: return definition.getTaxGroup() == null ? null : definition.getTaxGroup().getCode();
                    default: return definition.getTurnoverGroup() == null ? null : definition.getTurnoverGroup().getCode();
                }
            }
        };
    }

    /** The definitions of the list's kind of the form's customer; none without a customer. */
    @Override
    public Collection getCollection(SelectionCriteria sc) throws Exception {
        // Without a saved customer (none, or one with ID 0), nothing is listed and the item map
        // keeps its earlier contents.
        if (form.customer == null || form.customer.getID() == 0)
            return new ArrayList<>();
        // The map is rebuilt on each listing, so the item codes match the server's current items.
        items.clear();
        for (PersistentObject item : loadItems())
            items.put(item.getID(), item);
        // Both conditions are added to the given criteria, so only the definitions of this
        // customer and of this list's kind are fetched.
        sc.addCondition("customer", SelectionCriteria.EQUAL, form.customer.getID(), SelectionCriteria.AND);
        sc.addCondition("definitionType", SelectionCriteria.EQUAL, definitionType, SelectionCriteria.AND);
        return ProxyAppServer.getInstance().getBillingMgr().genericGetAll(sc, CustomerTaxDefinition.class);
    }

    @Override
    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getBillingMgr().genericDelete(id, CustomerTaxDefinition.class);
    }

    @Override
    protected DataEntryFormIC createDataEntryDialog() {
        // The dialog uses the list's table model and edits each definition through DefinitionForm.
        return new JDataEntryDialog(getAccessLevel(), tableModel) {
            private static final long serialVersionUID = 1L;

            @Override
            protected JABSPresentationObject createPresentationObject() {
                return new DefinitionForm();
            }
        };
    }

    /** The form of a definition: its item, its tax group (chosen in the tax groups' chooser) and its turnover group. */
    public class DefinitionForm extends JABSPresentationObject {

        private static final long serialVersionUID = 1L;

        JABSComboBox cmbItem;
        JTextField txtTaxGroup;
        JABSButton btnTaxGroup;
        JABSComboBox cmbTurnoverGroup;
        /**
         * Holds the chosen tax group as its only row; an empty model means the definition has no
         * tax group.
         */
        final IABSTableModel taxGroupModel = new ABSTableModel("SpecificTaxTurnoverDefinition_Res", "colTaxGroup") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValueAt(int row, int col) {
                return getObjectAt(row);
            }

            @Override
            public void fireTableDataChanged() {
                super.fireTableDataChanged();
                // Whenever the data changes, the read-only text field shows the code of row 0, or
                // is cleared when getObjectAt gives null.
                PersistentObject taxGroup = getObjectAt(0);
                txtTaxGroup.setText(taxGroup == null ? "" : ((obvatia.bl.billing.TaxGroup) taxGroup).getCode());
            }
        };

        @Override
        protected void initialize() {
            cmbItem = new JABSComboBox() {
                private static final long serialVersionUID = 1L;

                @Override
                protected String getDisplayText(Object item) {
                    return getItemCode((PersistentObject) item);
                }
            };
            txtTaxGroup = new JTextField(10);
            txtTaxGroup.setEditable(false);
            btnTaxGroup = new JABSButton();
            btnTaxGroup.setText("...");
            // The chooser is given taxGroupModel, so a tax group set there reaches txtTaxGroup
            // through the fireTableDataChanged override above.
            btnTaxGroup.addActionListener(e -> new JABSTaxGroupChooser((JFrame) getParentFrame(), taxGroupModel, this, getAccessLevel()).setVisible(true));
            cmbTurnoverGroup = new JABSComboBox() {
                private static final long serialVersionUID = 1L;

                @Override
                protected String getDisplayText(Object item) {
                    return ((TurnoverGroup) item).getCode();
                }
            };
            try {
                // The turnover groups are loaded once, when the form is built; a failure is passed
                // to ExceptionHandler rather than thrown.
                cmbTurnoverGroup.setItems(ProxyAppServer.getInstance().getBillingMgr().genericGetAll(new SelectionCriteria(), TurnoverGroup.class), true);
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }

        @Override
        protected void jbInit() {
            initialize();
            JPanel taxGroup = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            taxGroup.add(txtTaxGroup);
            taxGroup.add(btnTaxGroup);
            setLayout(new GridLayout(3, 2, 4, 4));
            add(new JLabel(res.getString("colItem")));
            add(cmbItem);
            add(new JLabel(res.getString("colTaxGroup")));
            add(taxGroup);
            add(new JLabel(res.getString("colTurnoverGroup")));
            add(cmbTurnoverGroup);
        }

        @Override
        protected PersistentObject createNewObject() {
            CustomerTaxDefinition definition = new CustomerTaxDefinition();
            definition.setCustomer(form.customer);
            definition.setDefinitionType(definitionType);
            return definition;
        }

        @Override
        protected void mapObjectToScreen(PersistentObject po) {
            CustomerTaxDefinition definition = (CustomerTaxDefinition) po;
            // The item choices are refilled from the map of the last listing each time a
            // definition is shown.
            cmbItem.setItems(items.values(), true);
            cmbItem.setSelectedItem(definition == null ? null : items.get(definition.getItemID()));
            // A definition without a tax group gives an empty model, which also clears
            // txtTaxGroup.
            taxGroupModel.setData(definition == null || definition.getTaxGroup() == null ? new ArrayList<>() : java.util.List.of(definition.getTaxGroup()));
            cmbTurnoverGroup.setSelectedItem(definition == null ? null : definition.getTurnoverGroup());
        }

        @Override
        protected void mapScreenToObject(PersistentObject po) {
            CustomerTaxDefinition definition = (CustomerTaxDefinition) po;
            definition.setItemID(((PersistentObject) cmbItem.getSelectedItem()).getID());
            // The tax group is taken from row 0 of taxGroupModel, the same row that txtTaxGroup
            // shows.
            definition.setTaxGroup((obvatia.bl.billing.TaxGroup) taxGroupModel.getObjectAt(0));
            definition.setTurnoverGroup((TurnoverGroup) cmbTurnoverGroup.getSelectedItem());
        }

        /** A customer must be chosen, an item and a tax or turnover group given, and the item have no other definition. */
        @Override
        protected boolean validateObject() {
            // The checks run in order, and the first failing one sets the message. A tax group
            // alone, a turnover group alone, or both are enough. For item 7, for example, a listed
            // definition with item 7 and ID 12 refuses a new definition for item 7, but not the
            // edit of definition 12 itself.
            String message = null;
            PersistentObject item = (PersistentObject) cmbItem.getSelectedItem();
            if (form.customer == null || form.customer.getID() == 0)
                message = res.getString("msgNoCustomer");
            else if (item == null)
                message = res.getString("msgNoItem");
            else if (taxGroupModel.getRowCount() == 0 && cmbTurnoverGroup.getSelectedItem() == null)
                message = res.getString("msgNoGroup");
            else
                for (Object o : tableModel.getDataArray())
                    if (((CustomerTaxDefinition) o).getItemID() == item.getID() && ((CustomerTaxDefinition) o).getID() != getCurrentObject().getID())
                        message = res.getString("msgItemDefined");
            if (message == null)
                return true;
            // Shows the message of the failing check and refuses the object.
            showMessage(message);
            return false;
        }

        @Override
        protected obvatia.bl.IGenericManager getGenericManager() {
            // Definitions are saved through the billing manager, the same manager that lists and
            // deletes them.
            return ProxyAppServer.getInstance().getBillingMgr();
        }
    }
}
