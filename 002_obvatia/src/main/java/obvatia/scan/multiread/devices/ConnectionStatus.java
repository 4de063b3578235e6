package obvatia.scan.multiread.devices;

/**
 * The state of the connection to a multi-read device.
 */
public enum ConnectionStatus {
    CONNECTED, DISCONNECTED, TIMED_OUT, RECONNECTING
}
