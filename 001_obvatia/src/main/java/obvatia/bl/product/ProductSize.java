package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A product in one of its sizes.
 */
public class ProductSize extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Product product;
    private SizeDefinition sizeDefinition;

    public ProductSize() {
    }

    public ProductSize(long id) {
        super(id);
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
}
