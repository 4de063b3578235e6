/*
 * Records when and where a stop was visited, as a stop, a timestamp and two GPS values, with plain
 * accessors and no checks.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;

import java.sql.Timestamp;

/**
 * The proof that a driver visited a stop: the time and place (GPS) the device recorded.
 */
public class ProofOfVisitHistory extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Stop stop;
    private Timestamp visitTimestamp;
    /**
     * Both GPS values are held as strings, so no number format or range is checked when they are
     * set.
     */
    private String gpsWidth;
    private String gpsLength;

    public ProofOfVisitHistory() {
    }

    public ProofOfVisitHistory(long id) {
        super(id);
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public Timestamp getVisitTimestamp() {
        return visitTimestamp;
    }

    public void setVisitTimestamp(Timestamp visitTimestamp) {
        this.visitTimestamp = visitTimestamp;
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
