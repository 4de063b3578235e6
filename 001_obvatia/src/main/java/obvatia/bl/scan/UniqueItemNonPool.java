package obvatia.bl.scan;

import obvatia.bl.customer.ResidualValueLostCustomer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A unique item (a garment with its own tag) that belongs to a wearer, not to a pool.
 */
public class UniqueItemNonPool extends UniqueItem {

    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    private Product product;
    private SizeDefinition sizeDefinition;
    private int washesTotal;
    private WearerEmployment wearerEmployment;

    public UniqueItemNonPool() {
    }

    public UniqueItemNonPool(long id) {
        super(id);
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    /** How often it was washed. */
    public int getWashesTotal() {
        return washesTotal;
    }

    public void setWashesTotal(int washesTotal) {
        this.washesTotal = washesTotal;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    /** A record of the item's residual value for the customer that lost it. */
    public ResidualValueLostCustomer makeResidualValueLostCustomer() {
        ResidualValueLostCustomer residualValue = new ResidualValueLostCustomer();
        residualValue.setUniqueItem(this);
        return residualValue;
    }
}
