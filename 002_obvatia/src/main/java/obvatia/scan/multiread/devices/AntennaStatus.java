package obvatia.scan.multiread.devices;

/**
 * What the antennas of a multi-read station are doing: reading tags, done (no new tag for a while), or a status
 * message of the device.
 */
public enum AntennaStatus {
    READING, DONE, CUSTOM
}
