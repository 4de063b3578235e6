/*
 * A persistent group of system users, a code and a description held as plain values; nothing here
 * checks the code's form or that it is unique.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A group of system users, known by its code.
 */
public class UserGroup extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public UserGroup() {
    }

    /**
     * Hands the id to PersistentObject, for a group that already has one.
     */
    public UserGroup(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
