/*
 * Persistent bean giving one price for a WearerInventory line from startDate on. It stores the
 * line reference, the start date and the price as a double, and every accessor only reads or
 * writes its field.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The rental price of a wearer's inventory line from a date on.
 */
public class WearerInventoryPrice extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private WearerInventory wearerInventory;
    private Date startDate;
    /**
     * A double, so amounts are held as binary floating point; the value is 0.0 until set.
     */
    private double price;

    public WearerInventoryPrice() {
    }

    public WearerInventoryPrice(long id) {
        super(id);
    }

    public WearerInventory getWearerInventory() {
        return wearerInventory;
    }

    public void setWearerInventory(WearerInventory wearerInventory) {
        this.wearerInventory = wearerInventory;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
