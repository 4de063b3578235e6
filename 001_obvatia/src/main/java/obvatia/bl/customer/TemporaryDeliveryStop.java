/*
 * Records a stop period for one product list entry of a distribution point as a persistent record
 * with a start and end date, which are stored and returned as given.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A period in which a product of a distribution point is not delivered.
 */
public class TemporaryDeliveryStop extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ProductListPerDistributionPoint productListPerDistributionPoint;
    private Date startDate;
    /**
     * Nothing here ties endDate to startDate or requires either date to be set, and a null stays
     * null.
     */
    private Date endDate;

    public TemporaryDeliveryStop() {
    }

    public TemporaryDeliveryStop(long id) {
        super(id);
    }

    public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
        this.productListPerDistributionPoint = productListPerDistributionPoint;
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
}
