package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The driving instructions of a customer; it has the ID of its customer.
 */
public class CustomerRouteInfo extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String routeDescription;

    public CustomerRouteInfo() {
    }

    public CustomerRouteInfo(long id) {
        super(id);
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }
}
