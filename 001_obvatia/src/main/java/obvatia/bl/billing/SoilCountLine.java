/*
 * Holds one counted product of a soil count, with its quantity and a ProductListPerCustomer entry,
 * adding these to what SoilLine supplies.
 */
package obvatia.bl.billing;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;

/**
 * A line of a soil count: how many items of the product were counted.
 */
public class SoilCountLine extends SoilLine {

    private static final long serialVersionUID = 1L;

    private SoilCount soilCount;
    private Product product;
    /**
     * Any int is kept, including zero or a negative number; nothing here checks it.
     */
    private int quantity;
    private ProductListPerCustomer plpc;

    public SoilCountLine() {
    }

    public SoilCountLine(long id) {
        super(id);
    }

    public SoilCount getSoilCount() {
        return soilCount;
    }

    /**
     * Only this side of the link is set; the line is not added to the count's list of lines.
     */
    public void setSoilCount(SoilCount soilCount) {
        this.soilCount = soilCount;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


    public ProductListPerCustomer getPlpc() {
        return plpc;
    }

    public void setPlpc(ProductListPerCustomer plpc) {
        this.plpc = plpc;
    }
}
