package obvatia.forms.garment;

import obvatia.bl.garment.QualityGrade;
import obvatia.bl.product.SizeDefinition;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.button.JABSButton;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;

/**
 * The free stock of a product, in a size and grade if given, in the stockrooms, with its descriptions in the
 * client's language. The list is made when <code>actionPopulateTable</code> is called.
 */
public class JProductsInStockForm extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    protected ProductsInStockTable productsInStockTable;

    /** The button with which a form of back orders selects a row of the list. */
    protected JABSButton btnSelectForBackOrders;

    private final long productID;

    private final transient SizeDefinition sizeDefinition;

    private final transient QualityGrade qualityGrade;

    public JProductsInStockForm(long productID, SizeDefinition sizeDefinition, QualityGrade qualityGrade) {
        super();
        this.productID = productID;
        this.sizeDefinition = sizeDefinition;
        this.qualityGrade = qualityGrade;
    }

    @Override
    public void initialize() {
        productsInStockTable = new ProductsInStockTable(this);
    }

    @Override
    protected void jbInit() {
        initialize();
        setLayout(new BorderLayout());
        add(productsInStockTable, BorderLayout.CENTER);
    }

    /** Lists the stock. */
    public void actionPopulateTable() {
        productsInStockTable.populate(updateSelectionCriteria(new SelectionCriteria()));
    }

    /** The criteria of the list: the product, its size and grade if given, and the client's language. */
    public SelectionCriteria updateSelectionCriteria(SelectionCriteria sc) {
        sc.addCondition("PRODUCT_ID", SelectionCriteria.EQUAL, productID, SelectionCriteria.AND);
        if (sizeDefinition != null)
            sc.addCondition("SIZEDEFINITION_ID", SelectionCriteria.EQUAL, sizeDefinition.getID(), SelectionCriteria.AND);
        if (qualityGrade != null)
            sc.addCondition("QUALITYGRADE_ID", SelectionCriteria.EQUAL, qualityGrade.getID(), SelectionCriteria.AND);
        if (ABSSettings.getCurrentLanguage() != null)
            sc.addCondition("LANGUAGE_ID", SelectionCriteria.EQUAL, ABSSettings.getCurrentLanguage().getID(), SelectionCriteria.AND);
        return sc;
    }

    public ProductsInStockTable getProductsInStockTable() {
        return productsInStockTable;
    }
}
