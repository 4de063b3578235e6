/*
 * Describes one role an employee can hold, with a code, a description and an active flag. The flag
 * starts as true, so a function made by either constructor counts as active until setActive(false)
 * is called.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A function an employee has in the plant (driver, packer, ...), known by its code.
 */
public class EmployeeFunction extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;

    private String description;

    /**
     * Initialised here, so it is true after both constructors run.
     */
    private boolean active = true;

    public EmployeeFunction() {
    }

    public EmployeeFunction(long id) {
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

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
