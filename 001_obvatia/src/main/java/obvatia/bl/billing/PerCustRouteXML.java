package obvatia.bl.billing;

import java.io.Serializable;

/**
 * Data a device sends for a customer on a route: the customer, the route control (0 when the device's version sends
 * the customer only) and the stop (-1 when none).
 */
public abstract class PerCustRouteXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private long custID;
    private long routeID;
    private long stopID = -1;

    public long getCustID() {
        return custID;
    }

    public void setCustID(long custID) {
        this.custID = custID;
    }

    public long getRouteID() {
        return routeID;
    }

    public long getStopID() {
        return stopID;
    }

    /**
     * Sets the customer, route control and stop from the key the device sends from version 20 on:
     * <code>customerID_routeControlID[_stopID]</code>.
     */
    public void setCust_RouteID(String key) {
        String[] ids = key.split("_");
        custID = Long.parseLong(ids[0].trim());
        routeID = ids.length > 1 ? Long.parseLong(ids[1].trim()) : 0;
        stopID = ids.length > 2 ? Long.parseLong(ids[2].trim()) : -1;
    }
}
