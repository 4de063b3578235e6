package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

import java.util.ArrayList;

/**
 * A unique item: a garment or piece of linen with its own tag, of a business unit, with the flags it has.
 */
public abstract class UniqueItem extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String primaryID;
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
