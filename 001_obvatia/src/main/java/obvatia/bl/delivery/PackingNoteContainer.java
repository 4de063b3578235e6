package obvatia.bl.delivery;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A container a packing note's linen is packed in, by its sequence number on the note.
 */
public class PackingNoteContainer extends PersistentObject implements IPOChild {

    private static final long serialVersionUID = 1L;

    private long packingNoteID;
    private ContainerType containerType;
    private int sequenceNumber;
    private double tareWeight;
    private Container container;

    public PackingNoteContainer() {
    }

    public PackingNoteContainer(long id) {
        super(id);
    }

    public long getPackingNoteID() {
        return packingNoteID;
    }

    public void setPackingNoteID(long packingNoteID) {
        this.packingNoteID = packingNoteID;
    }

    /** The packing note's ID. */
    @Override
    public long getParentID() {
        return packingNoteID;
    }

    public ContainerType getContainerType() {
        return containerType;
    }

    public void setContainerType(ContainerType containerType) {
        this.containerType = containerType;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public double getTareWeight() {
        return tareWeight;
    }

    public void setTareWeight(double tareWeight) {
        this.tareWeight = tareWeight;
    }

    /** The container itself (when it is tracked), <code>null</code> when only its type is known. */
    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }
}
