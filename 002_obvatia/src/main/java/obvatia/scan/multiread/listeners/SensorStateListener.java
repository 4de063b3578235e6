package obvatia.scan.multiread.listeners;

import obvatia.scan.multiread.events.SensorStateEvent;

/**
 * Is told when a sensor of a multi-read device changes.
 */
public interface SensorStateListener {

    void sensorStateChanged(SensorStateEvent event);
}
