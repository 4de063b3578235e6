package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A delivery route.
 */
public class Route extends PersistentObject {

    private static final long serialVersionUID = 1L;


    public Route() {
    }

    public Route(long id) {
        super(id);
    }
}
