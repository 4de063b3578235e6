/*
 * Holds one raw device transaction as text, with the route control, stop and device it belongs to
 * and the time it was imported. It only stores what its setters are given and does no parsing or
 * checking of its own.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;

import java.sql.Timestamp;

/**
 * A transaction received from a device (for a route, a stop or a delivery) as it came, kept with the time it was imported.
 */
public class RouteAssistantTransaction extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private RouteControl routeControl;
    private Stop stop;
    private MobileDevice mobileDevice;
    private String transactionKind;
    /**
     * The transaction is kept as text exactly as set; nothing here checks that it is well-formed
     * XML or that it matches transactionKind.
     */
    private String transactionXML;
    private Timestamp importedTimestamp;

    public RouteAssistantTransaction() {
    }

    public RouteAssistantTransaction(long id) {
        super(id);
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public MobileDevice getMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    public String getTransactionKind() {
        return transactionKind;
    }

    public void setTransactionKind(String transactionKind) {
        this.transactionKind = transactionKind;
    }

    public String getTransactionXML() {
        return transactionXML;
    }

    public void setTransactionXML(String transactionXML) {
        this.transactionXML = transactionXML;
    }

    public Timestamp getImportedTimestamp() {
        return importedTimestamp;
    }

    /**
     * The Timestamp is kept by reference, so changing the passed or returned object afterwards
     * also changes this record's import time.
     */
    public void setImportedTimestamp(Timestamp importedTimestamp) {
        this.importedTimestamp = importedTimestamp;
    }
}
