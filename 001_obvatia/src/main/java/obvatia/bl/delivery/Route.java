package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A delivery route, known by its number.
 */
public class Route extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int routeNumber;
    private String description;

    public Route() {
    }

    public Route(long id) {
        super(id);
    }

    public int getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(int routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
