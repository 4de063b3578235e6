package obvatia.scan.multiread.listeners;

import obvatia.scan.multiread.events.AntennaStateEvent;

/**
 * Is told what the antennas are doing.
 */
public interface MultiReadAntennaStatusListener {

    void antennaStatusChanged(AntennaStateEvent event);
}
