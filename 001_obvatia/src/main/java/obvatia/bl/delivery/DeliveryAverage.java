/*
 * Keeps one average per product list entry of a distribution point and per day of the week, as a
 * persistent record with plain getters and setters.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;

/**
 * The average amount of a product of a distribution point delivered on a day of the week (1 Monday to 7 Sunday).
 */
public class DeliveryAverage extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ProductListPerDistributionPoint productListPerDistribPoint;
    /**
     * The class comment gives 1 to 7, but any int is accepted, and the value is zero until set.
     */
    private int dayNumber;
    /**
     * A float, so a fractional average such as 2.5 is kept.
     */
    private float average;

    public DeliveryAverage() {
    }

    public DeliveryAverage(long id) {
        super(id);
    }

    public ProductListPerDistributionPoint getProductListPerDistribPoint() {
        return productListPerDistribPoint;
    }

    public void setProductListPerDistribPoint(ProductListPerDistributionPoint productListPerDistribPoint) {
        this.productListPerDistribPoint = productListPerDistribPoint;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }
}
