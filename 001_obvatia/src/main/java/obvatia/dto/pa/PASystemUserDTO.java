/*
 * Carries a system user's profile ID, name and full name, and the linked employee's ID and name,
 * as one mutable bean.
 */
package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A system user of the packing assistant with the employee he packs as (0 when none).
 */
public class PASystemUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset ID reads as 0.
     */
    private long sysUserProfileID;
    private String name;
    private String fullName;
    /**
     * employeeID and employeeName are set apart, and setting the ID to 0 does not clear the name,
     * so the caller must keep them in step.
     */
    private long employeeID;
    private String employeeName;

    public long getSysUserProfileID() {
        return sysUserProfileID;
    }

    public void setSysUserProfileID(long sysUserProfileID) {
        this.sysUserProfileID = sysUserProfileID;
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

    public long getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(long employeeID) {
        this.employeeID = employeeID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }
}
