package obvatia.comm;

import java.io.Serializable;

/**
 * A kind of device on a serial port, such as a bar code reader.
 */
public class SerialDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String devicetype;

    public SerialDevice(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getDevicetype() {
        return devicetype;
    }
}
