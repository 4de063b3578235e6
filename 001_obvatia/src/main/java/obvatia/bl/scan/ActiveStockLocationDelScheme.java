/*
 * Links one DeliveryScheme to an ActiveStockLocation and is the element type of that location's
 * list of delivery schemes.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryScheme;

/**
 * A delivery scheme an active stock location is kept for.
 */
public class ActiveStockLocationDelScheme extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Back reference to the owning location; setting it does not add this object to that
     * location's allDelSchemes list.
     */
    private ActiveStockLocation activeStockLocation;
    private DeliveryScheme deliveryScheme;

    public ActiveStockLocationDelScheme() {
    }

    public ActiveStockLocationDelScheme(long id) {
        super(id);
    }

    public ActiveStockLocation getActiveStockLocation() {
        return activeStockLocation;
    }

    public void setActiveStockLocation(ActiveStockLocation activeStockLocation) {
        this.activeStockLocation = activeStockLocation;
    }

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }
}
