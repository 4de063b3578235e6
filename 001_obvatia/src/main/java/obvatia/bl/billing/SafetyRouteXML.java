package obvatia.bl.billing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The safety checks a driver made before driving a route.
 */
public class SafetyRouteXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private long routeID;
    private final ArrayList<SafetyXML> safetyList = new ArrayList<>();

    /** The ID the checks are known by: their route control's. */
    public long getID() {
        return routeID;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public ArrayList<SafetyXML> getSafetyList() {
        return safetyList;
    }

    public void addSafety(SafetyXML safety) {
        safetyList.add(safety);
    }
}
