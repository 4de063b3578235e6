/*
 * Shows a purchase order header's splitting criteria on a form that is opened inside a simple
 * dialog. initialize builds the components and loads the resource bundle, and jbInit lays them
 * out. Both must run before mapObjectToScreen, which fills the fields from the header and leaves
 * priority, executed-by, reason code and phased delivery editable only in mode 1.
 * mapScreenToObject writes those values and the creation business unit back to the header.
 * Choosing a priority in mode 1 reloads the reason codes for that priority, and the close button
 * disposes of the enclosing dialog.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.forms.ABSSimpleDialog;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.forms.plant.BusinessUnitComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class JSplittingCriteria extends JABSPresentationObject {

    /**
     * Loaded in initialize; mapObjectToScreen reads the "Internal" and "External" texts from it,
     * so initialize must run first.
     */
    ABSResourceBundle res;
    //Interface components will be declared here

    private JLabel lblPriority;
    private JLabel lblCreationBU;
    private JLabel lblExecutedBy;
    private JLabel lblCustomer;
    private JLabel lblRequestedDeliveryDate;
    private JLabel lblReasonCode;
    private JLabel lblAllowPhasedDelivery;
    private JComboBox cmbExecutedBy;
    private OrderPriorityComboBox cmbPriority;
    private BusinessUnitComboBox cmbCreationBU;
    private JABSCustomerSearchField srfCustomer;
    private ReasonCodeComboBox cmbReasonCode;
    private JABSDateField dfRequestedDeliveryDate;
    private JABSCheckBox cbAllowPhasedDelivery;
    private JABSButton btnClose;

    /**
     * Dialog hosting this form, disposed by the close button; the no-argument constructor leaves
     * it null.
     */
    ABSSimpleDialog dlg;

    public JSplittingCriteria() {
        this(null);
    }

    public JSplittingCriteria(ABSSimpleDialog _dlg) {
        setCurrentObject(null);
        dlg = _dlg;
    }

    //Map the Object to Screen
    @Override
    protected void mapObjectToScreen(PersistentObject obj) {
        // A null header leaves every field as it was.
        PurchaseOrderHeader poh = (PurchaseOrderHeader) obj;

        if (poh == null) {
            return;
        }

        cmbPriority.setSelectedItem(poh.getOrderPriority());
        cmbPriority.setEnabled(getMode() == 1);
        if (cmbPriority != null && cmbPriority.getSelectedItem() != null) {
            // The combo's background takes the selected priority's hex colour.
            cmbPriority.setBackGroundColor(ABSUtil.getColorFromHexaValue(
                    ((OrderPriority) cmbPriority.getSelectedItem()).
                    getPriorityColor()));
        }

        // In mode 2 the stored creation unit is shown; in mode 1 the header's own business unit is
        // preselected, and mapScreenToObject later saves it as the creation unit. Other modes
        // leave the selection unchanged.
        if (getMode() == 2) {
            cmbCreationBU.setSelectedItem(poh.getCreationBusinessUnit());
        } else if (getMode() == 1) {
            cmbCreationBU.setSelectedItem(poh.getBusinessUnit());
        }
        cmbCreationBU.setEnabled(false);
      // Executed-by code 1 selects "Internal" and 2 selects "External", matching combo indexes 0
      // and 1; any other code leaves the selection as it was.
      if (poh.getExecutedBy() == 1) {
        cmbExecutedBy.setSelectedItem(res.getString("Internal") );
      }
      if (poh.getExecutedBy() == 2) {
        cmbExecutedBy.setSelectedItem(res.getString("External") );
      }
      cmbExecutedBy.setEnabled(getMode() == 1);
      // The split customer is loaded from the server by its link ID; if loading throws, the search
      // field keeps its previous customer.
      try {
        Customer c = (Customer) ProxyAppServer.getInstance().getCustomerMgr().
            genericLoad(poh.getSplitCustomerLink().getID(), Customer.class);
        srfCustomer.setPersistentObject(c);
      }
      catch (Exception e) {

      }
      srfCustomer.setEnabled(false);
      dfRequestedDeliveryDate.setDate(poh.getRequestedDate());

      dfRequestedDeliveryDate.setEnabled(false);
      cmbReasonCode.setSelectedItem(poh.getReasonCode());
        cmbReasonCode.setEnabled(getMode() == 1);
      // Only the exact value "Y" ticks the box; null or any other value clears it.
      if (poh.getAllowPhasedDelivery() != null && poh.getAllowPhasedDelivery().
          equals("Y")) {
        cbAllowPhasedDelivery.setSelected(true);
      }
      else {
        cbAllowPhasedDelivery.setSelected(false);
      }

      cbAllowPhasedDelivery.setEnabled(getMode() == 1);
    }

    //Map the Screen to Object
    @Override
    protected void mapScreenToObject(PersistentObject obj) {
      PurchaseOrderHeader poh = (PurchaseOrderHeader) obj;
        poh.setOrderPriority( (OrderPriority) cmbPriority.getSelectedItem());
        // The index is converted back to the code, so index 0 is stored as 1 (Internal) and index
        // 1 as 2 (External).
        poh.setExecutedBy(cmbExecutedBy.getSelectedIndex() + 1);
        poh.setReasonCode( (ReasonCode) cmbReasonCode.getSelectedItem());
        // The flag is always written as "Y" or "N", the values mapObjectToScreen reads.
        poh.setAllowPhasedDelivery(cbAllowPhasedDelivery.isSelected() ? "Y" : "N");
        poh.setCreationBusinessUnit((BusinessUnit) cmbCreationBU.getSelectedItem());
    }

    //Implementation of Abstract Methods
    @Override
    public PersistentObject load(long p_currentObjectID) throws Exception {
        return null;
    }

    @Override
    public void store() throws Exception {
    }

    @Override
    public void create() throws Exception {
    }

    @Override
    public void remove() throws Exception {
    }

    //Initialization of Components
    protected void initialize() {
      res = ABSResourceBundle.getBundle("PurchaseOrder_Res");

        lblPriority = new JLabel();
        lblPriority.setText(res.getString("lblPriority"));
      // Starts empty and is filled with purchase-order priorities only.
      cmbPriority = OrderPriorityComboBox.
          createComboBoxEmptyCombobox();
        cmbPriority.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
      cmbPriority.refreshForOrderType(OrderPriority.OrderType.
                                      PURCHASEORDER
                                      , false);
        // On every priority change a condition on PURCHASEORDERPRIORITY_ID is built from the
        // selected priority's ID, but the reason codes are refreshed only in mode 1, so other
        // modes keep the list shown.
        cmbPriority.addActionListener( (e) -> {
          SelectionCriteria sc = new SelectionCriteria();
          sc.addCondition("PURCHASEORDERPRIORITY_ID",
            1,
            Long.valueOf(((OrderPriority)cmbPriority.getSelectedItem()).getID())
                        ,
                        9);
          if (getMode() == 1) {
            cmbReasonCode.refresh(sc);
          }
        });

        lblCreationBU = new JLabel();
        lblCreationBU.setText(res.getString("lblCreationBU"));
        cmbCreationBU = BusinessUnitComboBox.createComboBox();
        cmbCreationBU.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        cmbCreationBU.refresh();

        lblExecutedBy = new JLabel();
      lblExecutedBy.setText(res.getString("lblExecutedBy"));
        cmbExecutedBy = new JComboBox();
      // The insertion order fixes the index-to-code mapping used in mapScreenToObject: Internal
      // first, External second.
      cmbExecutedBy.addItem(res.getString("Internal"));
      cmbExecutedBy.addItem(res.getString("External"));
        cmbExecutedBy.setPreferredSize(ABSGridBagPanel.SHORT_4_FIELD);

        lblCustomer = new JLabel();
        lblCustomer.setText(res.getString("Customer"));
        srfCustomer = new JABSCustomerSearchField();
        srfCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

        lblRequestedDeliveryDate = new JLabel();
        lblRequestedDeliveryDate.setText(res.getString(
            "lblRequestedDeliveryDate"));
        dfRequestedDeliveryDate = new JABSDateField();
      dfRequestedDeliveryDate.setPreferredSize(ABSGridBagPanel.SHORT_4_FIELD);

        lblReasonCode = new JLabel();
        lblReasonCode.setText(res.getString("lblReasonCode"));
        cmbReasonCode = ReasonCodeComboBox.createComboBox();
        cmbReasonCode.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

        lblAllowPhasedDelivery = new JLabel();
        lblAllowPhasedDelivery.setText(res.getString("lblAllowPhasedDelivery"));
        cbAllowPhasedDelivery = new JABSCheckBox();

        btnClose = new JABSButton(false);
        btnClose.setText(res.getString("Close"));
      btnClose.addActionListener(e -> dlg.dispose());

    }

    @Override
    protected void jbInit() {
        initialize();
        // Row counter: each field goes on its own row, labels in column 1 and editors in column 3,
        // giving the close button row 8.
        int i = 1;

        ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();
        gridBagPanel.addComponent(lblPriority, i, 1);
        gridBagPanel.addComponent(cmbPriority, i, 3);
        i++;
        gridBagPanel.addComponent(lblCreationBU, i, 1);
        gridBagPanel.addComponent(cmbCreationBU, i, 3);
        i++;
        gridBagPanel.addComponent(lblExecutedBy, i, 1);
        gridBagPanel.addComponent(cmbExecutedBy, i, 3);
        i++;
      gridBagPanel.addComponent(lblCustomer, i, 1);
      gridBagPanel.addComponent(srfCustomer, i, 3);
        i++;
        gridBagPanel.addComponent(lblRequestedDeliveryDate, i,
                                  1);
        gridBagPanel.addComponent(dfRequestedDeliveryDate, i,
                                  3);
        i++;
        gridBagPanel.addComponent(lblReasonCode, i, 1);
        gridBagPanel.addComponent(cmbReasonCode, i, 3);
        i++;
      // The phased-delivery checkbox sits in column 2, ahead of its label in column 3.
      gridBagPanel.addComponent(cbAllowPhasedDelivery, i, 2);
      gridBagPanel.addComponent(lblAllowPhasedDelivery, i, 3);
        i++;
        gridBagPanel.addComponent(btnClose, i, 3);

        this.setLayout(new BorderLayout());
        this.add(gridBagPanel, BorderLayout.NORTH);
    }

    @Override
    protected boolean validateObject() {
        return super.validateObject();
    }

}
