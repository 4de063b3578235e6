/*
 * A persistent system user: a login name, a full name and the business unit the user belongs to,
 * held as plain values with no checks.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A user of the system.
 */
public class SysUserProfile extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private String fullName;
    /**
     * The user's business unit, stored as given; null until set.
     */
    private BusinessUnit businessUnit;

    public SysUserProfile() {
    }

    /**
     * Hands the id to PersistentObject, for a user that already has one.
     */
    public SysUserProfile(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }
}
