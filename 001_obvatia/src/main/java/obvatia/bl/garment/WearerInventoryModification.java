/*
 * Persistent bean for one modification of a WearerInventory line: a back reference to the line, a
 * sequence number, a description and a legacy code. The getters and setters only read and write
 * these fields.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A modification (such as a name tape) made to the garments of a wearer's inventory line.
 */
public class WearerInventoryModification extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private WearerInventory wearerInventory;
    /**
     * A plain int starting at 0. The class does not keep these numbers unique or ordered across
     * one line's modifications, and it is an int, whereas WorkOrderLine.getModification searches
     * by a short.
     */
    private int sequenceNumber;
    private String description;
    private String legacyModificationCode;

    public WearerInventoryModification() {
    }

    public WearerInventoryModification(long id) {
        super(id);
    }

    public WearerInventory getWearerInventory() {
        return wearerInventory;
    }

    public void setWearerInventory(WearerInventory wearerInventory) {
        this.wearerInventory = wearerInventory;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLegacyModificationCode() {
        return legacyModificationCode;
    }

    public void setLegacyModificationCode(String legacyModificationCode) {
        this.legacyModificationCode = legacyModificationCode;
    }
}
