package obvatia.scan.multiread.listeners;

import obvatia.scan.multiread.devices.MultiReadDevice;

/**
 * Is told when a multi-read device starts or stops reading.
 */
public interface DeviceReadingStatusListener {

    void readingStatusChanged(MultiReadDevice.ReadingStatus status);
}
