/*
 * Holds a truck as a plain bean with the plant it belongs to, a code and a description, each
 * stored as given with no checks or derived values.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A truck the drivers drive the routes with.
 */
public class Truck extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; a Truck built from an id alone has no plant.
     */
    private Plant plant;
    private String code;
    private String description;

    public Truck() {
    }

    public Truck(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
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
