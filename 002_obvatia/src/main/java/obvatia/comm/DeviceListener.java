package obvatia.comm;

/**
 * Is given the codes a device sends: bar codes, or the tags of an RFID reader on a serial port (multi-scanner).
 */
public interface DeviceListener {

    void receiveMessage(DeviceEvent e);

    void receiveMessageRFID(DeviceEvent e);
}
