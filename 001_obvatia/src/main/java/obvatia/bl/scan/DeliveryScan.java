/*
 * Records that a UniqueItemNonPool was scanned at a DistributionPoint, and when, as plain fields
 * with no logic.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;

import java.sql.Timestamp;

/**
 * A scan of a unique item delivered to a distribution point.
 */
public class DeliveryScan extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private UniqueItemNonPool uniqueItem;
    private DistributionPoint distributionPoint;
    /**
     * Set by the caller. Unlike the scan built in UniqueResidentialItemProduct.makeScan, nothing
     * here stamps the current time.
     */
    private Timestamp scanTimestamp;

    public DeliveryScan() {
    }

    public DeliveryScan(long id) {
        super(id);
    }

    public UniqueItemNonPool getUniqueItem() {
        return uniqueItem;
    }

    public void setUniqueItem(UniqueItemNonPool uniqueItem) {
        this.uniqueItem = uniqueItem;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }
}
