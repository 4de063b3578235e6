/*
 * Edits one WorkOrderLine of a parent WorkOrder: three combo boxes holding every product, size and
 * finishing method from the server, and text fields for quantity, unit price and discount. The
 * dbFlag drives the flow: a new line is created with 'I', which keeps the combos editable, and an
 * existing line is marked 'U' when the screen is copied into it. validateObject checks the number
 * formats, create and store both send the single line to storeWorkOrderLines, and the line the
 * server returns becomes the current object.
 */
package obvatia.forms.garment;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * The form of a line of a sales order: for a new line its product, size and finishing method; for every line the
 * quantity ordered, the price and the discount. The line is saved as a line of the form's order.
 */
public class JSalesOrderLine extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    private ABSResourceBundle res;
    private JABSComboBox cmbProduct;
    private JABSComboBox cmbSize;
    private JABSComboBox cmbFinishingMethod;
    private JABSTextField txtQuantity;
    private JABSTextField txtUnitPrice;
    private JABSTextField txtDiscount;

    @Override
    protected void initialize() {
        res = ABSResourceBundle.getBundle("WorkOrder_Res");
        cmbProduct = codeComboBox(Product.class);
        cmbSize = codeComboBox(SizeDefinition.class);
        cmbFinishingMethod = codeComboBox(FinishingMethod.class);
        txtQuantity = new JABSTextField(6);
        txtQuantity.setNotNull(true);
        txtUnitPrice = new JABSTextField(8);
        txtUnitPrice.setNotNull(true);
        txtDiscount = new JABSTextField(5);
        ABSGridBagPanel panel = new ABSGridBagPanel();
        // keys and fields are parallel arrays; entry i becomes grid row i+1 with its label in
        // column 1, so both must keep the same length and order.
        String[] keys = { "colProductCode", "colSize", "colFinishingMethod", "colQuantity", "colUnitPrice", "colDiscount" };
        javax.swing.JComponent[] fields = { cmbProduct, cmbSize, cmbFinishingMethod, txtQuantity, txtUnitPrice, txtDiscount };
        for (int i = 0; i < keys.length; i++) {
            JLabel label = new JLabel(res.getString(keys[i]));
            label.setLabelFor(fields[i]);
            panel.addComponent(label, i + 1, 1);
            panel.addComponent(fields[i], i + 1, 2);
        }
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }

    /** A combo box of all the objects of the class, shown by their codes. */
    private static JABSComboBox codeComboBox(Class<? extends PersistentObject> businessClass) {
        // The display text depends on the item's class: Product and SizeDefinition show their
        // code, and anything else is cast to FinishingMethod, so the box may only hold these three
        // types.
        JABSComboBox comboBox = new JABSComboBox() {
            private static final long serialVersionUID = 1L;

            @Override
            protected String getDisplayText(Object item) {
                if (item instanceof Product)
                    return ((Product) item).getCode();
                return item instanceof SizeDefinition ? ((SizeDefinition) item).getCode() : ((FinishingMethod) item).getCode();
            }
        };
        try {
            // All objects of the class are read with empty criteria, once, when the form is built;
            // if the read fails the error is reported and the box stays empty.
            comboBox.setItems(ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(new SelectionCriteria(), businessClass), false);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return comboBox;
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    /** A new line of the order. */
    @Override
    protected PersistentObject createNewObject() {
        WorkOrderLine wol = new WorkOrderLine();
        // The parent object is the work order the line belongs to; store sends the line under that
        // parent's ID.
        wol.setWorkOrder((WorkOrder) getParentObject());
        wol.setDbFlag('I');
        return wol;
    }

    @Override
    protected void mapObjectToScreen(PersistentObject po) {
        WorkOrderLine wol = (WorkOrderLine) po;
        cmbProduct.setSelectedItem(wol.getProduct());
        cmbSize.setSelectedItem(wol.getSizeDefinition());
        cmbFinishingMethod.setSelectedItem(wol.getFinishingMethod());
        txtQuantity.setText(String.valueOf(wol.getQuantityOrdered()));
        txtUnitPrice.setText(String.valueOf(wol.getUnitPrice()));
        txtDiscount.setText(String.valueOf(wol.getDiscountPercentage()));
        // Product, size and finishing method can be chosen only for a line flagged 'I'; on an
        // existing line they are locked while quantity, price and discount stay editable.
        boolean newLine = wol.getDbFlag() == 'I';
        cmbProduct.setEnabled(newLine);
        cmbSize.setEnabled(newLine);
        cmbFinishingMethod.setEnabled(newLine);
    }

    @Override
    protected void mapScreenToObject(PersistentObject po) {
        WorkOrderLine wol = (WorkOrderLine) po;
        wol.setProduct((Product) cmbProduct.getSelectedItem());
        wol.setSizeDefinition((SizeDefinition) cmbSize.getSelectedItem());
        wol.setFinishingMethod((FinishingMethod) cmbFinishingMethod.getSelectedItem());
        // An empty discount is stored as 0; quantity and price must hold numbers of the forms
        // validateObject checks.
        wol.setQuantityOrdered(Integer.parseInt(txtQuantity.getText().trim()));
        wol.setUnitPrice(Double.parseDouble(txtUnitPrice.getText().trim()));
        wol.setDiscountPercentage(txtDiscount.getText().trim().isEmpty() ? 0 : Double.parseDouble(txtDiscount.getText().trim()));
        // A new line keeps 'I'; any other line becomes 'U', even when nothing was changed.
        if (wol.getDbFlag() != 'I')
            wol.setDbFlag('U');
    }

    /** The fields may be saved when those required are filled in and the numbers are numbers. */
    @Override
    protected boolean validateObject() {
        // The superclass checks, among them the not-null fields, run first; the number formats are
        // checked only if they pass.
        if (!super.validateObject())
            return false;
        // Quantity is an integer, optionally negative: "-2" passes, "2.5" fails. Unit price is
        // digits with an optional decimal part and no sign: "12.50" passes, ".5" and "-1" fail.
        // Discount is empty or of the price's form.
        if (!txtQuantity.getText().trim().matches("-?\\d+") || !txtUnitPrice.getText().trim().matches("\\d+(\\.\\d+)?")
                || !txtDiscount.getText().trim().matches("(\\d+(\\.\\d+)?)?")) {
            showMessage(res.getString("msgNumbers"));
            return false;
        }
        return true;
    }

    @Override
    public void create() throws Exception {
        // A new line is saved the same way as an existing one, its 'I' flag travelling with it to
        // storeWorkOrderLines.
        store();
    }

    /** Saves the line with the order's lines on the server. */
    @Override
    public void store() throws Exception {
        ArrayList<WorkOrderLine> lines = new ArrayList<>();
        lines.add((WorkOrderLine) getCurrentObject());
        // The line is sent as a one-element list under the parent order's ID, and the first
        // element of the returned list replaces the current object, so it reflects what the server
        // stored.
        setCurrentObject(ProxyAppServer.getInstance().getGarmentMgr().storeWorkOrderLines(getParentObject().getID(), lines).get(0));
    }

    @Override
    protected IGenericManager getGenericManager() {
        return ProxyAppServer.getInstance().getGarmentMgr();
    }
}
