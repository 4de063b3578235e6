/*
 * Holds one signature taken at a stop, together with the GPS position where it was given. It is a
 * persistent object, built empty or from a known ID, with plain accessors.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * The signature given for a delivery at a stop, with the place (GPS) it was given.
 */
public class DeliverySignature extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Stop stop;
    private String signature;
    /**
     * Both GPS parts are kept as strings exactly as received; nothing here parses or checks them.
     */
    private String gpsWidth;
    private String gpsLength;

    public DeliverySignature() {
    }

    public DeliverySignature(long id) {
        super(id);
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGpsWidth() {
        return gpsWidth;
    }

    public void setGpsWidth(String gpsWidth) {
        this.gpsWidth = gpsWidth;
    }

    public String getGpsLength() {
        return gpsLength;
    }

    public void setGpsLength(String gpsLength) {
        this.gpsLength = gpsLength;
    }
}
