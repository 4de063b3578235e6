/*
 * Holds one line of an internet order: the order it belongs to, the product with its size and
 * finishing method, and the quantity. All are plain fields with getters and setters and no checks.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of an internet order: the quantity of a product in a size and finishing method.
 */
public class InternetOrderLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Points back to the owning order, which lists its lines separately in InternetOrder; nothing
     * here keeps the two sides in step.
     */
    private InternetOrder internetOrder;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * Starts at 0 and takes any int, negatives included, since the setter checks nothing.
     */
    private int quantity;

    public InternetOrderLine() {
    }

    public InternetOrderLine(long id) {
        super(id);
    }

    public InternetOrder getInternetOrder() {
        return internetOrder;
    }

    public void setInternetOrder(InternetOrder internetOrder) {
        this.internetOrder = internetOrder;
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
