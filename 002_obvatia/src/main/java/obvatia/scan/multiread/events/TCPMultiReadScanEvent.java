package obvatia.scan.multiread.events;

import obvatia.comm.MultiReadScanEvent;

/**
 * A status message a multi-read device sent over TCP in place of a tag.
 */
public class TCPMultiReadScanEvent extends MultiReadScanEvent {

    private final String message;

    public TCPMultiReadScanEvent(String message) {
        super(null);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
