/*
 * Records one date on which a given Plant does not work, with a description. Plant and date are
 * stored as given, and the class does not prevent two entries with the same plant and date.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A day a plant does not work (a holiday).
 */
public class NonBusinessDay extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Plant plant;
    /**
     * A java.sql.Date, so only the day counts; null until set.
     */
    private Date nonBusinessDate;
    private String description;

    public NonBusinessDay() {
    }

    public NonBusinessDay(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public Date getNonBusinessDate() {
        return nonBusinessDate;
    }

    public void setNonBusinessDate(Date nonBusinessDate) {
        this.nonBusinessDate = nonBusinessDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
