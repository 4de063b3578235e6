package obvatia.bl.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A standard delivery of a product of a distribution point in a delivery scheme, active between two dates, with its amounts per day.
 */
public class StandardDeliveryLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ProductListPerDistributionPoint productListPerDistributionPoint;
    private Date dateActive;
    private Date dateInactive;
    private DeliveryScheme deliveryScheme;
    private ArrayList<AmountPerDay> allAmounts;

    public StandardDeliveryLine() {
    }

    public StandardDeliveryLine(long id) {
        super(id);
    }

    public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
        this.productListPerDistributionPoint = productListPerDistributionPoint;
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

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }

    public ArrayList<AmountPerDay> getAllAmounts() {
        return allAmounts;
    }

    public void setAllAmounts(ArrayList<AmountPerDay> allAmounts) {
        this.allAmounts = allAmounts;
    }
}
