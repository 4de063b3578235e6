package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A line of an order placed on the web portal.
 */
public class WebOrderLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public WebOrderLine() {
    }

    public WebOrderLine(long id) {
        super(id);
    }
}
