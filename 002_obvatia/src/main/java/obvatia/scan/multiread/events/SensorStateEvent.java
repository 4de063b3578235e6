package obvatia.scan.multiread.events;

/**
 * A sensor (general purpose input) of a multi-read device changed: its port, state and time, with how the reader's
 * sensors are configured and whether they start and stop its reading.
 */
public class SensorStateEvent {

    private final int port;
    private final boolean state;
    private final long time;
    private final int sensorConfiguration;
    private final boolean fromReader;
    private final int readerStartStopControl;

    public SensorStateEvent(int port, boolean state, long time, int sensorConfiguration, boolean fromReader, int readerStartStopControl) {
        this.port = port;
        this.state = state;
        this.time = time;
        this.sensorConfiguration = sensorConfiguration;
        this.fromReader = fromReader;
        this.readerStartStopControl = readerStartStopControl;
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

    public int getSensorConfiguration() {
        return sensorConfiguration;
    }

    public boolean isFromReader() {
        return fromReader;
    }

    public int getReaderStartStopControl() {
        return readerStartStopControl;
    }
}
