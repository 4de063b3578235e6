package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The number of garments of a product and size a wearer has for an employment.
 */
public class WearerInventory extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private WearerEmployment wearerEmployment;
    private Product product;
    private SizeDefinition sizeDefinition;
    private int quantity;

    public WearerInventory() {
    }

    public WearerInventory(long id) {
        super(id);
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
