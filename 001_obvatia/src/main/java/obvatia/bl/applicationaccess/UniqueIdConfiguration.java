package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A kind of unique ID (tag) a plant uses: its type and its length.
 */
public class UniqueIdConfiguration extends PersistentObject {

    /**
     * Both ends of the range are kept as text; the class sets no relation between them and either
     * may be null until set.
     */
    private static final long serialVersionUID = 1L;

    private Plant plant;
    private int idType;
    private int idLength;
    /** The lowest and highest ID of the range. */
    private String minimumRange;
    private String maximumRange;

    public UniqueIdConfiguration() {
    }

    public UniqueIdConfiguration(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public int getIdLength() {
        return idLength;
    }

    public void setIdLength(int idLength) {
        this.idLength = idLength;
    }

    /** The length of the IDs. */
    public int getLength() {
        // Returns the same field as getIdLength, so the two always agree; set the length through
        // setIdLength.
        return idLength;
    }

    public String getMinimumRange() {
        return minimumRange;
    }

    public void setMinimumRange(String minimumRange) {
        this.minimumRange = minimumRange;
    }

    public String getMaximumRange() {
        return maximumRange;
    }

    public void setMaximumRange(String maximumRange) {
        this.maximumRange = maximumRange;
    }
}
