package obvatia.scan.multiread.events;

import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.scan.multiread.devices.ConnectionStatus;

/**
 * The connection to a multi-read device changed; with the reader's configuration when it is an RFID reader.
 */
public class DeviceConnectionStatusEvent {

    private final ConnectionStatus connectionStatus;

    private UhfReaderConfiguration uhfReaderConfiguration;

    public DeviceConnectionStatusEvent(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public UhfReaderConfiguration getUhfReaderConfiguration() {
        return uhfReaderConfiguration;
    }

    public void setUhfReaderConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
        this.uhfReaderConfiguration = uhfReaderConfiguration;
    }
}
