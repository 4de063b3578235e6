package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A free-of-charge adjustment of a product of a distribution point: a quantity free of charge from its adjustment date to its expiration date. Types: 1 agreed, 2 supplied more, 3 the end of the contract, 4 renewed.
 */
public class FreeOfChargeAdjustment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ProductListPerDistributionPoint productListPerDistributionPoint;
    private int adjustmentType;
    private Date adjustmentDate;
    private Date expirationDate;
    private int quantity;
    private int renewOnExpirationDate;
    private int autoProcessed;

    public FreeOfChargeAdjustment() {
    }

    public FreeOfChargeAdjustment(long id) {
        super(id);
    }

    public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
        this.productListPerDistributionPoint = productListPerDistributionPoint;
    }

    public int getAdjustmentType() {
        return adjustmentType;
    }

    public void setAdjustmentType(int adjustmentType) {
        this.adjustmentType = adjustmentType;
    }

    public Date getAdjustmentDate() {
        return adjustmentDate;
    }

    public void setAdjustmentDate(Date adjustmentDate) {
        this.adjustmentDate = adjustmentDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /** 1 when the adjustment is renewed when it expires. */
    public int getRenewOnExpirationDate() {
        return renewOnExpirationDate;
    }

    public void setRenewOnExpirationDate(int renewOnExpirationDate) {
        this.renewOnExpirationDate = renewOnExpirationDate;
    }

    /** 1 when the renewal process has handled the adjustment. */
    public int getAutoProcessed() {
        return autoProcessed;
    }

    public void setAutoProcessed(int autoProcessed) {
        this.autoProcessed = autoProcessed;
    }
}
