package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The standard delivery of a distribution point (a consumption point).
 */
public class StandardDelivery extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private DistributionPoint distributionPoint;

    public StandardDelivery() {
    }

    public StandardDelivery(long id) {
        super(id);
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }
}
