/*
 * Ties one size of a supplier's product listing to a ProductSize, with the supplier's own size
 * code and description, a purchase price, a start and end date, and an active flag. Each accessor
 * only stores or returns its field as given. No method checks that the start date comes before the
 * end date, that the price is positive, or that the flag agrees with the dates.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A size of a supplier's product: the supplier's size code for a product size, and its purchase price in a period.
 */
public class AggSupplierProductSize extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private AggSupplierProduct aggSupplierProduct;
    private ProductSize productSize;
    private String supplierSizeCode;
    private String supplierSizeDescription;
    /**
     * A primitive double, so it starts at 0.0 and can never be null; an unset price cannot be told
     * apart from a price of zero.
     */
    private double purchasePrice;
    /**
     * Both dates start null, since no constructor sets them, and either may stay null.
     */
    private Date startDate;
    private Date endDate;
    private boolean active;

    public AggSupplierProductSize() {
    }

    public AggSupplierProductSize(long id) {
        super(id);
    }

    public AggSupplierProduct getAggSupplierProduct() {
        return aggSupplierProduct;
    }

    public void setAggSupplierProduct(AggSupplierProduct aggSupplierProduct) {
        this.aggSupplierProduct = aggSupplierProduct;
    }

    public ProductSize getProductSize() {
        return productSize;
    }

    public void setProductSize(ProductSize productSize) {
        this.productSize = productSize;
    }

    public String getSupplierSizeCode() {
        return supplierSizeCode;
    }

    public void setSupplierSizeCode(String supplierSizeCode) {
        this.supplierSizeCode = supplierSizeCode;
    }

    public String getSupplierSizeDescription() {
        return supplierSizeDescription;
    }

    public void setSupplierSizeDescription(String supplierSizeDescription) {
        this.supplierSizeDescription = supplierSizeDescription;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
