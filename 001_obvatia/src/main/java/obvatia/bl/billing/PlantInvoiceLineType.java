package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * An invoice line type that a plant uses (its ID the invoice line type's).
 */
public class PlantInvoiceLineType extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Plant plant;

    public PlantInvoiceLineType() {
    }

    public PlantInvoiceLineType(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    /** Line types of plants are the same when their invoice line types are. */
    @Override
    public boolean equals(Object other) {
        return other instanceof PlantInvoiceLineType && ((PlantInvoiceLineType) other).getID() == getID();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }
}
