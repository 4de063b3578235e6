/*
 * Holds a distribution point: the department it belongs to, its number, a description and the
 * delivery point it uses. It only links those objects, holding the department and delivery point
 * by reference, and either may be null until set.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A distribution point of a department, where its linen is delivered and counted, known by its number.
 */
public class DistributionPoint extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Department department;
    /**
     * A primitive long, so it reads 0 until set; the constructors never assign it, and it is a
     * separate value from the id.
     */
    private long distributionPointNumber;
    private String description;
    private DeliveryPoint deliveryPoint;

    public DistributionPoint() {
    }

    public DistributionPoint(long id) {
        super(id);
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    public void setDistributionPointNumber(long distributionPointNumber) {
        this.distributionPointNumber = distributionPointNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }
}
