package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A fixed quantity of a product of a distribution point's product list, rented and delivered as standard from date to date.
 */
public class StandardDeliveryLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ProductListPerDistributionPoint productListPerDistrPoint;
    private Date dateActive;
    private Date dateInactive;
    private int fixedRentQuantity;

    public StandardDeliveryLine() {
    }

    public StandardDeliveryLine(long id) {
        super(id);
    }

    public ProductListPerDistributionPoint getProductListPerDistrPoint() {
        return productListPerDistrPoint;
    }

    public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistrPoint) {
        this.productListPerDistrPoint = productListPerDistrPoint;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public int getFixedRentQuantity() {
        return fixedRentQuantity;
    }

    public void setFixedRentQuantity(int fixedRentQuantity) {
        this.fixedRentQuantity = fixedRentQuantity;
    }
}
