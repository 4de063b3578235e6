package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * An employee of a plant.
 */
public class Employee extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String name;

    public Employee() {
    }

    public Employee(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
