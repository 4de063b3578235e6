package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;

import java.util.ArrayList;

/**
 * A unique item: a garment or piece of linen with its own tag, with its status and what stays fixed of it (such as
 * the stockroom location it is stocked at), of a business unit, with the flags it has.
 */
public abstract class UniqueItem extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String primaryID;
    private Status status;
    private UniqueItemFixedInfo uniqueItemFixedInfo;
    private BusinessUnit businessUnit;
    private ArrayList<UniqueItemFlag> allUniqueItemFlags;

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

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public ArrayList<UniqueItemFlag> getAllUniqueItemFlags() {
        return allUniqueItemFlags;
    }

    public void setAllUniqueItemFlags(ArrayList<UniqueItemFlag> allUniqueItemFlags) {
        this.allUniqueItemFlags = allUniqueItemFlags;
    }
}
