/*
 * Records one change of a rented quantity for a product line of a distribution point as a
 * persistent record: the desired and adjustment dates, the signed quantity, the quality grade and
 * reason, whether it is a sale and at what price, how many go in the first delivery, flags for
 * mounting and starting service, the work order made for it and a remark. Every member is a plain
 * field with a getter and setter, so nothing here checks the sign of the quantity against the
 * other values.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WorkOrder;

import java.sql.Date;

/**
 * A change of the rented quantity of a product of a distribution point from a desired date: garments to mount (positive) or dismount (negative), with the mounting or dismounting order made for it.
 */
public class RentalQuantityAdjustment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ProductListPerDistributionPoint productListPerDistributionPoint;
    /**
     * The desired mounting date and the adjustment date are kept apart; neither is derived from
     * the other here.
     */
    private Date desiredMountingDate;
    /**
     * The setter takes any int, zero included, and does not compare it with the quantity of the
     * first delivery.
     */
    private int quantity;
    private QualityGrade qualityGrade;
    private ReasonCode reasonCode;
    /**
     * The sales price is held apart from this flag; nothing here clears the price when the flag is
     * false.
     */
    private boolean salesItem;
    private double salesPrice;
    private int quantityFirstDelivery;
    /**
     * Both flags start false on a new record.
     */
    private boolean toBeMounted;
    private boolean startService;
    /**
     * The work order made for the adjustment; null on a new record until set.
     */
    private WorkOrder mountingOrder;
    private Date adjustmentDate;
    private String remark;

    public RentalQuantityAdjustment() {
    }

    public RentalQuantityAdjustment(long id) {
        super(id);
    }

    public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
        this.productListPerDistributionPoint = productListPerDistributionPoint;
    }

    public Date getDesiredMountingDate() {
        return desiredMountingDate;
    }

    public void setDesiredMountingDate(Date desiredMountingDate) {
        this.desiredMountingDate = desiredMountingDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public QualityGrade getQualityGrade() {
        return qualityGrade;
    }

    public void setQualityGrade(QualityGrade qualityGrade) {
        this.qualityGrade = qualityGrade;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public boolean isSalesItem() {
        return salesItem;
    }

    public void setSalesItem(boolean salesItem) {
        this.salesItem = salesItem;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public int getQuantityFirstDelivery() {
        return quantityFirstDelivery;
    }

    public void setQuantityFirstDelivery(int quantityFirstDelivery) {
        this.quantityFirstDelivery = quantityFirstDelivery;
    }

    public boolean isToBeMounted() {
        return toBeMounted;
    }

    public void setToBeMounted(boolean toBeMounted) {
        this.toBeMounted = toBeMounted;
    }

    public boolean isStartService() {
        return startService;
    }

    public void setStartService(boolean startService) {
        this.startService = startService;
    }

    public WorkOrder getMountingOrder() {
        return mountingOrder;
    }

    public void setMountingOrder(WorkOrder mountingOrder) {
        this.mountingOrder = mountingOrder;
    }

    public Date getAdjustmentDate() {
        return adjustmentDate;
    }

    public void setAdjustmentDate(Date adjustmentDate) {
        this.adjustmentDate = adjustmentDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
