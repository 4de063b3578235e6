/*
 * Holds one line of a web order: a quantity of one entry of a distribution point's product list,
 * with a link back to its WebOrder. The accessors only store and return their fields, so setting
 * the order here does not add the line to that order's list.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;

/**
 * A line of an order placed on the web portal: the quantity of a product of a distribution point.
 */
public class WebOrderLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private WebOrder webOrder;
    private ProductListPerDistributionPoint productListPerDistributionPoint;
    /**
     * A plain int with no check, so zero or negative quantities are stored as given.
     */
    private int quantity;

    public WebOrderLine() {
    }

    public WebOrderLine(long id) {
        super(id);
    }

    public WebOrder getWebOrder() {
        return webOrder;
    }

    public void setWebOrder(WebOrder webOrder) {
        this.webOrder = webOrder;
    }

    public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
        this.productListPerDistributionPoint = productListPerDistributionPoint;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
