package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A place a container or garment stays at (at the customer, in the plant, on a route), with the plant's own description.
 */
public class Stay extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String factoryDescription;

    public Stay() {
    }

    public Stay(long id) {
        super(id);
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }
}
