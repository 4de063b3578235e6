package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/**
 * A type of container (a cart, a cage, a bag) linen is transported in, known by its code.
 */
public class ContainerType extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    /** The weight of an empty container of the type, in kg. */
    private double defaultTareWeight;

    public ContainerType() {
    }

    public ContainerType(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getDefaultTareWeight() {
        return defaultTareWeight;
    }

    public void setDefaultTareWeight(double defaultTareWeight) {
        this.defaultTareWeight = defaultTareWeight;
    }
}
