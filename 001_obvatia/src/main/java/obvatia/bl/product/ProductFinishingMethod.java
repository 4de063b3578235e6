/*
 * Links one Product to one FinishingMethod through two reference fields that start null. The (long
 * id) constructor passes its id unchanged to the superclass, so the caller must supply the
 * finishing method's ID itself; nothing here checks that it matches the linked FinishingMethod.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A finishing method a product may have; its ID is the finishing method's.
 */
public class ProductFinishingMethod extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Product product;
    private FinishingMethod finishingMethod;

    public ProductFinishingMethod() {
    }

    public ProductFinishingMethod(long id) {
        super(id);
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }
}
