package obvatia.bl.billing;

import java.io.Serializable;

/**
 * The voice message a driver recorded on the device for a call (contact) of a route.
 */
public class CallXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private long routeID;
    private long callNumber;
    private String voiceMessageStr;

    public long getRouteID() {
        return routeID;
    }

    public long getCallNumber() {
        return callNumber;
    }

    /** Sets the route control and the call from the key the device sends: <code>routeControlID_callNumber</code>. */
    public void setRoute_CallNumber(String key) {
        String[] ids = key.split("_");
        routeID = Long.parseLong(ids[0].trim());
        callNumber = ids.length > 1 ? Long.parseLong(ids[1].trim()) : 0;
    }

    public String getVoiceMessageStr() {
        return voiceMessageStr;
    }

    public void setVoiceMessageStr(String voiceMessageStr) {
        this.voiceMessageStr = voiceMessageStr;
    }
}
