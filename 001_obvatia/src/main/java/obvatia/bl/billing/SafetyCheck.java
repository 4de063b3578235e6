/*
 * Defines one truck safety check for a plant, by code and description, with its frequency kept as
 * a bare int.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A check of a truck a driver makes before departure, at a frequency (0 daily, 1 weekly, 2 monthly).
 */
public class SafetyCheck extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Plant plant;
    /**
     * The code is a plain string; nothing here checks that it is unique within a plant.
     */
    private String code;
    private String description;
    private int frequency;

    public SafetyCheck() {
    }

    public SafetyCheck(long id) {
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

    public int getFrequency() {
        return frequency;
    }

    /**
     * Any int is stored as given; a value outside 0 to 2, such as 3, is kept, and callers must
     * reject it themselves.
     */
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
