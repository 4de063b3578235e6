/*
 * Holds a mobile device as plain data: the plant it belongs to, its code, the route assistant
 * version it runs, whether it needs a full initial load, and when its last load started. Every
 * field has a getter and setter that store values unchecked.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

import java.sql.Timestamp;

/**
 * A mobile (hand-held) device stock is counted and garments are scanned with.
 */
public class MobileDevice extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Plant plant;
    private String code;
    private String routeAssistantVersion;
    /**
     * Reads false on a new object, so no initial load is asked for until it is set.
     */
    private boolean initialLoadRequired;
    /**
     * A Timestamp, unlike the Date fields elsewhere, so it keeps the time of day at which the load
     * started.
     */
    private Timestamp lastLoadStartTimestamp;

    public MobileDevice() {
    }

    public MobileDevice(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRouteAssistantVersion() {
        return routeAssistantVersion;
    }

    public void setRouteAssistantVersion(String routeAssistantVersion) {
        this.routeAssistantVersion = routeAssistantVersion;
    }

    public boolean isInitialLoadRequired() {
        return initialLoadRequired;
    }

    public void setInitialLoadRequired(boolean initialLoadRequired) {
        this.initialLoadRequired = initialLoadRequired;
    }

    public Timestamp getLastLoadStartTimestamp() {
        return lastLoadStartTimestamp;
    }

    public void setLastLoadStartTimestamp(Timestamp lastLoadStartTimestamp) {
        this.lastLoadStartTimestamp = lastLoadStartTimestamp;
    }
}
