package obvatia.scan.multiread.events;

import obvatia.scan.multiread.devices.AntennaStatus;

/**
 * What the antennas of a multi-read station are doing now; with a status message of the device, if any.
 */
public class AntennaStateEvent {

    private final AntennaStatus status;

    private TCPMultiReadScanEvent scanEvent;

    public AntennaStateEvent(AntennaStatus status) {
        this.status = status;
    }

    public AntennaStatus getStatus() {
        return status;
    }

    public TCPMultiReadScanEvent getScanEvent() {
        return scanEvent;
    }

    public void setScanEvent(TCPMultiReadScanEvent scanEvent) {
        this.scanEvent = scanEvent;
    }
}
