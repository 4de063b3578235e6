package obvatia.forms.garment;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.DTOStockReservationPerGradeForProductsInStock;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.Supplier;
import obvatia.dto.product.DTOSupplierPerProductSizes;
import obvatia.forms.product.JSupplierPerProductSizes;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The execution of back orders: for a back order (the stock of a product size in a grade in a stockroom that is
 * asked for but missing) the user chooses where it comes from, the free stock of a stockroom of the internal
 * supply chain (whose internal supplier then supplies it) or a supplier's size of the product size, and saves the
 * choice with the back order.
 */
public class JBackOrderExecution extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    ABSResourceBundle res;
    transient DTOStockReservationPerGradeForProductsInStock dtoStockReservationPerGradeForProductsInStock;
    transient DTOSupplierPerProductSizes dtoSupplierPerProductSizes;
    transient Supplier supplier;
    transient AggSupplierProductSize aggsps;
    transient AggSupplierProduct aggsp;
    JABSRedisplayField txtSupplier;
    JABSRedisplayField txtSupplierModel;
    JABSRedisplayField txtSupplierProduct;
    JABSRedisplayField txtSupplierSize;
    JABSCheckBox cbPrewashedBySupplier;
    JABSCheckBox cbUniquelyCodedBySupplier;
    JABSButton btnSupplier;

    private JABSComboBox cmbBackOrder;
    private JABSButton btnProductsInStock;
    private JABSButton btnSuppliers;
    private JLabel lblMessage;
    private boolean somethingChanged;

    public JBackOrderExecution() {
        super();
        refreshBackOrders();
    }

    @Override
    protected void initialize() {
        res = ABSResourceBundle.getBundle("Supplier_Res");
        JLabel lblBackOrder = new JLabel(res.getString("lblBackOrder"));
        cmbBackOrder = new JABSComboBox() {
            private static final long serialVersionUID = 1L;

            @Override
            protected String getDisplayText(Object item) {
                StockReservationPerGrade srg = (StockReservationPerGrade) item;
                return srg.getStockRoom().getCode() + " " + srg.getProductSize().getProduct().getCode() + " " + srg.getProductSize().getSizeDefinition().getCode()
                        + " " + srg.getQualityGrade().getCode() + ": " + srg.getQuantityBackOrder();
            }
        };
        cmbBackOrder.addActionListener(e -> {
            setMode(MODE_MODIFY);
            setCurrentObject((PersistentObject) cmbBackOrder.getSelectedItem());
        });
        lblBackOrder.setLabelFor(cmbBackOrder);
        btnProductsInStock = new JABSButton();
        btnProductsInStock.setText(res.getString("btnProductsInStock"));
        btnProductsInStock.addActionListener(e -> actionShowProductsInStock());
        btnSuppliers = new JABSButton();
        btnSuppliers.setText(res.getString("btnSuppliers"));
        btnSuppliers.addActionListener(e -> actionShowSuppliers());
        txtSupplier = new JABSRedisplayField();
        txtSupplierModel = new JABSRedisplayField();
        txtSupplierProduct = new JABSRedisplayField();
        txtSupplierSize = new JABSRedisplayField();
        cbPrewashedBySupplier = new JABSCheckBox(res.getString("cbPrewashedBySupplier"));
        cbUniquelyCodedBySupplier = new JABSCheckBox(res.getString("cbUniquelyCodedBySupplier"));
        cbUniquelyCodedBySupplier.setEnabled(false);
        btnSupplier = new JABSButton();
        btnSupplier.setText(res.getString("btnSupplier"));
        btnSupplier.addActionListener(e -> {
            if (save())
                showMessage(res.getString("msgSaved"));
        });
        lblMessage = new JLabel(" ");
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(lblBackOrder, 1, 1);
        fields.addComponent(cmbBackOrder, 1, 2);
        String[] keys = { "lblSupplier", "lblSupplierModel", "lblSupplierProduct", "lblSupplierSize" };
        JABSRedisplayField[] supplierFields = { txtSupplier, txtSupplierModel, txtSupplierProduct, txtSupplierSize };
        for (int i = 0; i < keys.length; i++) {
            fields.addComponent(new JLabel(res.getString(keys[i])), i + 2, 1);
            fields.addComponent(supplierFields[i], i + 2, 2);
        }
        fields.addComponent(cbPrewashedBySupplier, 6, 2);
        fields.addComponent(cbUniquelyCodedBySupplier, 7, 2);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(btnProductsInStock);
        buttons.add(btnSuppliers);
        buttons.add(btnSupplier);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
        add(buttons, BorderLayout.CENTER);
        add(lblMessage, BorderLayout.SOUTH);
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    /** Lists the back orders: the stock of which more is asked for than there is. */
    public void refreshBackOrders() {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("QUANTITYBACKORDER", SelectionCriteria.GREATER, 0, SelectionCriteria.AND);
        try {
            cmbBackOrder.setItems(ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, StockReservationPerGrade.class), false);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /** The back order shown. */
    public StockReservationPerGrade getSRG() {
        return (StockReservationPerGrade) getCurrentObject();
    }

    /** Shows the back order with the supplier chosen for it, if any. */
    @Override
    protected void mapObjectToScreen(PersistentObject po) {
        StockReservationPerGrade srg = (StockReservationPerGrade) po;
        supplier = null;
        aggsp = null;
        aggsps = null;
        txtSupplier.setText("");
        txtSupplierModel.setText("");
        txtSupplierProduct.setText("");
        txtSupplierSize.setText("");
        cbPrewashedBySupplier.setSelected(false);
        cbUniquelyCodedBySupplier.setSelected(false);
        if (srg != null && srg.getSupplier() != null) {
            try {
                supplier = ProxyAppServer.getInstance().getProductMgr().genericLoad(srg.getSupplier().getID(), Supplier.class);
                txtSupplier.setText(String.valueOf(supplier.getSupplierNumber()), supplier.getName());
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
        btnProductsInStock.setEnabled(srg != null);
        btnSuppliers.setEnabled(srg != null);
        setSomethingChanged(false);
    }

    /** Takes the supplier chosen (and the supplier's size, when an external supplier was chosen) into the back order. */
    @Override
    protected void mapScreenToObject(PersistentObject po) {
        StockReservationPerGrade srg = (StockReservationPerGrade) po;
        srg.setSupplier(supplier);
        srg.setAggSupplierProductSize(aggsps);
    }

    /** Whether the back order's supplier was chosen anew; only then it may be saved. */
    public void setSomethingChanged(boolean somethingChanged) {
        this.somethingChanged = somethingChanged;
        btnSupplier.setEnabled(somethingChanged && getAccessLevel() == 0);
    }

    public boolean isSomethingChanged() {
        return somethingChanged;
    }

    /** Opens the free stock of the back order's product size and grade in the stockrooms of its internal supply chain. */
    public ShowProductsInStockDialog actionShowProductsInStock() {
        ShowProductsInStockDialog dialog = new ShowProductsInStockDialog(this);
        dialog.setVisible(true);
        return dialog;
    }

    /** Opens the suppliers' sizes of the back order's product size. */
    public SupplierPerProductSizesDialog actionShowSuppliers() {
        SupplierPerProductSizesDialog dialog = new SupplierPerProductSizesDialog(this);
        dialog.setVisible(true);
        return dialog;
    }

    @Override
    public void showMessage(String message) {
        lblMessage.setText(message);
    }

    @Override
    protected IGenericManager getGenericManager() {
        return ProxyAppServer.getInstance().getGarmentMgr();
    }

    /**
     * The free stock of the back order's product size and grade in the stockrooms of its internal supply chain, of
     * which the user selects one.
     */
    public static class ShowProductsInStockDialog extends JDialog {

        private static final long serialVersionUID = 1L;

        final transient JBackOrderExecution backOrderExecution;

        private final JBackOrderExecutionShowProductsInStockDialogClosure form;

        ShowProductsInStockDialog(JBackOrderExecution backOrderExecution) {
            super(backOrderExecution.getParentFrame(), backOrderExecution.res.getString("titleProductsInStock"), false);
            this.backOrderExecution = backOrderExecution;
            StockReservationPerGrade srg = backOrderExecution.getSRG();
            form = new JBackOrderExecutionShowProductsInStockDialogClosure(this, srg.getProductSize().getProduct().getID(),
                    srg.getProductSize().getSizeDefinition(), srg.getQualityGrade());
            getContentPane().add(form);
            setSize(800, 350);
            setLocationRelativeTo(getOwner());
            form.actionPopulateTable();
        }

        public JProductsInStockForm getForm() {
            return form;
        }

        /** Whether the stock selected (if any) has enough free to fill the back order. */
        boolean validateSelections(DTOStockReservationPerGradeForProductsInStock dto) {
            if (dto == null) {
                backOrderExecution.showMessage(backOrderExecution.res.getString("msgSelectStock"));
                return false;
            }
            if (dto.getQuantityInStock() - dto.getQuantityReserved() < backOrderExecution.getSRG().getQuantityBackOrder()) {
                backOrderExecution.showMessage(backOrderExecution.res.getString("msgNotEnoughStock"));
                return false;
            }
            return true;
        }
    }

    /**
     * The suppliers' sizes of the back order's product size, of which the user selects one.
     */
    public static class SupplierPerProductSizesDialog extends JDialog {

        private static final long serialVersionUID = 1L;

        final transient JBackOrderExecution backOrderExecution;

        private final JBackOrderExecutionSupplierPerProductSizesDialogClosure form;

        SupplierPerProductSizesDialog(JBackOrderExecution backOrderExecution) {
            super(backOrderExecution.getParentFrame(), backOrderExecution.res.getString("titleSuppliers"), false);
            this.backOrderExecution = backOrderExecution;
            form = new JBackOrderExecutionSupplierPerProductSizesDialogClosure(this, backOrderExecution.getSRG().getProductSize());
            getContentPane().add(form);
            setSize(800, 350);
            setLocationRelativeTo(getOwner());
            form.getTable().populate();
        }

        public JSupplierPerProductSizes getForm() {
            return form;
        }
    }
}
