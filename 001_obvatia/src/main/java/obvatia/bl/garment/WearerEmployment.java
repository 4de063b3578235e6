/*
 * Links one Wearer to where its garments go, a Locker, a DeliveryPoint and a DistributionPoint,
 * plus a WearerFunction and the list of WearerInventory rows. Accessors only store and return, so
 * the locker-or-delivery-point choice in the class comment isn't enforced here, and any of them
 * may be set or null.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

import java.util.ArrayList;

/**
 * An employment of a wearer, whose garments are delivered to a locker or else to a delivery point, with the wearer's inventory of garments for it.
 */
public class WearerEmployment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Back-reference to the Wearer, which also holds a list of employments; nothing here keeps the
     * two sides in step.
     */
    private Wearer wearer;
    private Locker locker;
    private DeliveryPoint deliveryPoint;
    /**
     * The setter stores the caller's list itself rather than a copy, so changes to it show here;
     * null until set.
     */
    private ArrayList<WearerInventory> wearerInventories;
    private DistributionPoint distributionPoint;
    private WearerFunction wearerFunction;

    public WearerEmployment() {
    }

    public WearerEmployment(long id) {
        super(id);
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public Locker getLocker() {
        return locker;
    }

    public void setLocker(Locker locker) {
        this.locker = locker;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public ArrayList<WearerInventory> getWearerInventories() {
        return wearerInventories;
    }

    public void setWearerInventories(ArrayList<WearerInventory> wearerInventories) {
        this.wearerInventories = wearerInventories;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public WearerFunction getWearerFunction() {
        return wearerFunction;
    }

    public void setWearerFunction(WearerFunction wearerFunction) {
        this.wearerFunction = wearerFunction;
    }
}
