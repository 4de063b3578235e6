package obvatia.comm;

import java.util.EventObject;

/**
 * What a device (a bar code reader on a serial port) sent: one code.
 */
public class DeviceEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String string;

    public DeviceEvent(Object source, String string) {
        super(source);
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
