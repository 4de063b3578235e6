package obvatia.bl.billing;

import java.io.Serializable;

/**
 * The signature given for the delivery at a stop of a route, as the device sends it.
 */
public class SignXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private long stopID;
    private long routeID;
    private String signBmpStr;

    public long getStopID() {
        return stopID;
    }

    public long getRouteID() {
        return routeID;
    }

    /** Sets the stop and the route control from the key the device sends: <code>stopID_routeControlID</code>. */
    public void setStop_Route(String key) {
        String[] ids = key.split("_");
        stopID = Long.parseLong(ids[0].trim());
        routeID = ids.length > 1 ? Long.parseLong(ids[1].trim()) : 0;
    }

    public String getSignBmpStr() {
        return signBmpStr;
    }

    public void setSignBmpStr(String signBmpStr) {
        this.signBmpStr = signBmpStr;
    }
}
