package obvatia.scan.multiread.listeners;

import obvatia.scan.multiread.events.DeviceConnectionStatusEvent;

/**
 * Is told when the connection to a multi-read device changes.
 */
public interface DeviceConnectionListener {

    void deviceConnectionChanged(DeviceConnectionStatusEvent event);
}
