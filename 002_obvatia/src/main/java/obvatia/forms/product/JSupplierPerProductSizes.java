package obvatia.forms.product;

import obvatia.bl.product.ProductSize;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * The suppliers' sizes of a product size, valid at a reference date (none: of any period), only the active ones
 * if asked. The list is made when the reference or the check box changes, or when the table is populated.
 */
public class JSupplierPerProductSizes extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    protected transient ProductSize productSize;

    protected JABSDateField dfDateReference;

    protected JABSCheckBox cbOnlyShowActive;

    protected SupplierPerProductSizesTable tableSupplierPerProductSizes;

    /** The button with which a form of back orders selects a row of the list. */
    protected JABSButton btnSelectForBackOrders;

    public JSupplierPerProductSizes(ProductSize productSize) {
        super();
        this.productSize = productSize;
    }

    @Override
    protected void initialize() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("Supplier_Res");
        JLabel lblDateReference = new JLabel(res.getString("lblDateReference"));
        dfDateReference = new JABSDateField();
        dfDateReference.setDate(ABSUtil.getTruncSysdate());
        dfDateReference.addActionListener(e -> tableSupplierPerProductSizes.populate());
        lblDateReference.setLabelFor(dfDateReference);
        cbOnlyShowActive = new JABSCheckBox(res.getString("cbOnlyShowActive"));
        cbOnlyShowActive.setSelected(true);
        cbOnlyShowActive.addActionListener(e -> tableSupplierPerProductSizes.populate());
        ABSGridBagPanel header = new ABSGridBagPanel();
        header.addComponent(lblDateReference, 1, 1);
        header.addComponent(dfDateReference, 1, 2);
        header.addComponent(cbOnlyShowActive, 1, 3);
        initializeTable();
        setLayout(new BorderLayout());
        add(header, BorderLayout.NORTH);
    }

    /** Makes the list. */
    public void initializeTable() {
        tableSupplierPerProductSizes = new SupplierPerProductSizesTable(getParentPresObj());
    }

    @Override
    protected void jbInit() {
        initialize();
        add(tableSupplierPerProductSizes, BorderLayout.CENTER);
    }

    /** The form the list belongs to. */
    protected JSupplierPerProductSizes getParentPresObj() {
        return this;
    }

    public ProductSize getProductSize() {
        return productSize;
    }

    public JABSDateField getDateReference() {
        return dfDateReference;
    }

    public boolean isOnlyShowActive() {
        return cbOnlyShowActive.isSelected();
    }

    public SupplierPerProductSizesTable getTable() {
        return tableSupplierPerProductSizes;
    }
}
