package obvatia.comm;

import java.io.Serializable;

/**
 * The serial port a device is on, by its name (such as <code>/dev/ttyS0</code>), and the device.
 */
public class ComportConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String comport;

    private final SerialDevice serialDevice;

    public ComportConfiguration(String comport, SerialDevice serialDevice) {
        this.comport = comport;
        this.serialDevice = serialDevice;
    }

    public String getComport() {
        return comport;
    }

    public SerialDevice getSerialDevice() {
        return serialDevice;
    }
}
