package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;

/**
 * A unique item: a garment or piece of linen with its own tag, with its status and what stays fixed of it (such as
 * the stockroom location it is stocked at).
 */
public abstract class UniqueItem extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String primaryID;
    private Status status;
    private UniqueItemFixedInfo uniqueItemFixedInfo;

    protected UniqueItem() {
    }

    protected UniqueItem(long id) {
        super(id);
    }

    /** The code on its tag. */
    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public UniqueItemFixedInfo getUniqueItemFixedInfo() {
        return uniqueItemFixedInfo;
    }

    public void setUniqueItemFixedInfo(UniqueItemFixedInfo uniqueItemFixedInfo) {
        this.uniqueItemFixedInfo = uniqueItemFixedInfo;
    }
}
