/*
 * Keeps the listener lists of a multi-read device and the bar code reader attached to it.
 * Subclasses call the protected notify methods to pass each kind of event to every listener of
 * that kind, in the order the listeners were added. The kinds are new scans, repeated reads,
 * connection changes, reading status and sensor changes. The lists are copy-on-write, so a
 * listener may be added while another thread notifies; that listener misses the notification in
 * progress.
 */
package obvatia.scan.multiread.devices;

import obvatia.comm.BarCodeReader;
import obvatia.comm.MultiReadScanEvent;
import obvatia.scan.multiread.events.DeviceConnectionStatusEvent;
import obvatia.scan.multiread.events.SensorStateEvent;
import obvatia.scan.multiread.listeners.DeviceConnectionListener;
import obvatia.scan.multiread.listeners.DeviceReadingStatusListener;
import obvatia.scan.multiread.listeners.MultiReadScanAgainListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.SensorStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What multi-read devices share: their listeners, and the bar code reader attached to them.
 */
public abstract class GeneralMultiReadDevice implements MultiReadDevice {

    private final List<MultiReadScanListener> scanListeners = new CopyOnWriteArrayList<>();
    private final List<MultiReadScanAgainListener> scanAgainListeners = new CopyOnWriteArrayList<>();
    private final List<DeviceConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<DeviceReadingStatusListener> readingStatusListeners = new CopyOnWriteArrayList<>();
    private final List<SensorStateListener> sensorStateListeners = new CopyOnWriteArrayList<>();

    /**
     * Null until setReader is called; getReader answers null before that.
     */
    private BarCodeReader barCodeReader;

    /**
     * Calling it again replaces the reader, and the previous reader keeps the multiscanner flag it
     * was given.
     */
    public void setReader(BarCodeReader reader, boolean multireader) {
        barCodeReader = reader;
        reader.setMultiscanner(multireader);
    }

    public BarCodeReader getReader() {
        return barCodeReader;
    }

    /**
     * Duplicates are not checked: a listener added twice is notified twice.
     */
    public void addMultiReadScanListener(MultiReadScanListener listener) {
        scanListeners.add(listener);
    }

    public void addMultiReadScanAgainListener(MultiReadScanAgainListener listener) {
        scanAgainListeners.add(listener);
    }

    public void addDeviceConnectionListener(DeviceConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void addDeviceReadingStatusListener(DeviceReadingStatusListener listener) {
        readingStatusListeners.add(listener);
    }

    public void addSensorStateListener(SensorStateListener listener) {
        sensorStateListeners.add(listener);
    }

    protected void notifyMultiReadScanListeners(MultiReadScanEvent event) {
        // A listener that throws ends the notification: the listeners after it are not called, and
        // the exception goes back to the subclass that notified.
        scanListeners.forEach(l -> l.multiReadScanPerformed(event));
    }

    protected void notifyMultiReadScanListenersForEachRead(MultiReadScanEvent event) {
        scanAgainListeners.forEach(l -> l.multiReadScanPerformedAgain(event));
    }

    protected void notifyDeviceConnectionListeners(DeviceConnectionStatusEvent event) {
        connectionListeners.forEach(l -> l.deviceConnectionChanged(event));
    }

    protected void notifyDeviceReadingStatusListeners(MultiReadDevice.ReadingStatus status) {
        readingStatusListeners.forEach(l -> l.readingStatusChanged(status));
    }

    protected void notifySensorStateListeners(SensorStateEvent event) {
        sensorStateListeners.forEach(l -> l.sensorStateChanged(event));
    }
}
