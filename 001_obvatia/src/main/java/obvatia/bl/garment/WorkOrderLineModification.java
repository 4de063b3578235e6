package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A modification of the garments of a work order line, the first to the third.
 */
public class WorkOrderLineModification extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private WorkOrderLine workOrderLine;
    private short sequenceNumber;
    private Modification modification;
    private String legacyModificationCode;

    public WorkOrderLineModification() {
    }

    public WorkOrderLineModification(long id) {
        super(id);
    }

    public WorkOrderLine getWorkOrderLine() {
        return workOrderLine;
    }

    public void setWorkOrderLine(WorkOrderLine workOrderLine) {
        this.workOrderLine = workOrderLine;
    }

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(short sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public Modification getModification() {
        return modification;
    }

    public void setModification(Modification modification) {
        this.modification = modification;
    }

    /** The code of the modification. */
    public String getCode() {
        return modification != null ? modification.getCode() : null;
    }

    /** The code the modification had in the system it came from. */
    public String getLegacyModificationCode() {
        return legacyModificationCode;
    }

    public void setLegacyModificationCode(String legacyModificationCode) {
        this.legacyModificationCode = legacyModificationCode;
    }
}
