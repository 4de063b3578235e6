/*
 * Holds a standard delivery as a persistent record: the distribution point it belongs to and the
 * dates it is active and inactive from, each read and written through a plain getter and setter
 * pair with no checks.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The standard delivery of a distribution point (a consumption point).
 */
public class StandardDelivery extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private DistributionPoint distributionPoint;
    private Date dateActive;
    private Date dateInactive;

    public StandardDelivery() {
    }

    /**
     * Hands the ID to the PersistentObject constructor, while the no-argument constructor leaves
     * it to that superclass's default.
     */
    public StandardDelivery(long id) {
        super(id);
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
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
}
