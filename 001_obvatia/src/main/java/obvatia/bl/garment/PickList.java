package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;

/**
 * A pick list: the lines of work orders a picker picks from the stockroom's locations, known by its number, with its
 * status (type PL), the most locations and products it may have, and how many locations, products and lines it has.
 */
public class PickList extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /** The codes of its statuses: new, being picked, picked. */
    public static final String NEW = "NEW";
    public static final String PICKING = "PICKING";
    public static final String PICKED = "PICKED";

    private long picklistNumber;
    private Status status;
    private int qtyLocationsMax;
    private int qtyProductsMax;
    private int qtyLocations;
    private int qtyProducts;
    private int qtyPickLines;

    public PickList() {
    }

    public PickList(long id) {
        super(id);
    }

    public long getPicklistNumber() {
        return picklistNumber;
    }

    public void setPicklistNumber(long picklistNumber) {
        this.picklistNumber = picklistNumber;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getQtyLocationsMax() {
        return qtyLocationsMax;
    }

    public void setQtyLocationsMax(int qtyLocationsMax) {
        this.qtyLocationsMax = qtyLocationsMax;
    }

    public int getQtyProductsMax() {
        return qtyProductsMax;
    }

    public void setQtyProductsMax(int qtyProductsMax) {
        this.qtyProductsMax = qtyProductsMax;
    }

    /** The stockroom locations its lines are picked at. */
    public int getQtyLocations() {
        return qtyLocations;
    }

    public void setQtyLocations(int qtyLocations) {
        this.qtyLocations = qtyLocations;
    }

    /** The product sizes and grades its lines pick. */
    public int getQtyProducts() {
        return qtyProducts;
    }

    public void setQtyProducts(int qtyProducts) {
        this.qtyProducts = qtyProducts;
    }

    public int getQtyPickLines() {
        return qtyPickLines;
    }

    public void setQtyPickLines(int qtyPickLines) {
        this.qtyPickLines = qtyPickLines;
    }
}
