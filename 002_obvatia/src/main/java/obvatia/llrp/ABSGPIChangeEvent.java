package obvatia.llrp;

/**
 * A general purpose input (a sensor) of an RFID reader changed: its port, its new state and when.
 */
public class ABSGPIChangeEvent {

    private final int port;

    private final boolean state;

    private final long time;

    public ABSGPIChangeEvent(int port, boolean state, long time) {
        this.port = port;
        this.state = state;
        this.time = time;
    }

    public int getPort() {
        return port;
    }

    public boolean isState() {
        return state;
    }

    public long getTime() {
        return time;
    }
}
