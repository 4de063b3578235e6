/*
 * Holds the product, size definition and finishing method of a pool item as a plain bean; unlike
 * UniqueItemNonPool it extends PersistentObject directly, not UniqueItem, so it has no tag code,
 * status, business unit or flags of its own.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A unique item of the pool (no wearer's), as it is packed: its product, size and finishing method.
 */
public class UniqueItemPool extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Each reference is null until set.
     */
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;

    public UniqueItemPool() {
    }

    public UniqueItemPool(long id) {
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

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }
}
