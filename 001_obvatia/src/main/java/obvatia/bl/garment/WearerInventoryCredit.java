/*
 * Persistent bean recording a quantity credited to a WearerInventory line from creditDate on. It
 * holds only the line reference, the count and the date, and the setters store them as given, so
 * the quantity is not compared with the line's own quantity.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A credit of garments of a wearer's inventory from a date on.
 */
public class WearerInventoryCredit extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private WearerInventory wearerInventory;
    private int quantity;
    private Date creditDate;

    public WearerInventoryCredit() {
    }

    public WearerInventoryCredit(long id) {
        super(id);
    }

    public WearerInventory getWearerInventory() {
        return wearerInventory;
    }

    public void setWearerInventory(WearerInventory wearerInventory) {
        this.wearerInventory = wearerInventory;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Date getCreditDate() {
        return creditDate;
    }

    public void setCreditDate(Date creditDate) {
        this.creditDate = creditDate;
    }
}
