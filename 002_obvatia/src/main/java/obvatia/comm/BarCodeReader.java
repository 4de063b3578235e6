package obvatia.comm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * A bar code reader on a serial port, which the system names (such as <code>/dev/ttyS0</code>, or a named pipe): it
 * reads the port's lines, each a code, and gives them to its listeners while it reads (as RFID tags when it is a
 * multi-scanner). The device opens the port as a file; when its sender closes the port it waits for the next one.
 */
public class BarCodeReader {

    private static final Logger logger = Logger.getLogger(BarCodeReader.class);

    /** The ports open in this program. */
    private static final Set<String> portsInUse = new HashSet<>();

    private final ComportConfiguration comportConfiguration;

    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();

    private volatile boolean open;

    private volatile boolean reading = true;

    private volatile boolean multiscanner;

    private volatile FileInputStream input;

    public BarCodeReader(ComportConfiguration comportConfiguration) {
        this.comportConfiguration = comportConfiguration;
    }

    public ComportConfiguration getComportConfiguration() {
        return comportConfiguration;
    }

    public void addBarCodeReaderListener(DeviceListener listener) {
        listeners.add(listener);
    }

    public void setMultiscanner(boolean multiscanner) {
        this.multiscanner = multiscanner;
    }

    /** Opens the port and starts reading it. */
    public void openPortBarCode() throws ComPortNotFoundException, ComPortInUseException, ComPortCannotInputException {
        String port = comportConfiguration.getComport();
        File file = new File(port);
        if (!file.exists())
            throw new ComPortNotFoundException(port);
        if (!file.canRead())
            throw new ComPortCannotInputException(port);
        synchronized (portsInUse) {
            if (!portsInUse.add(port))
                throw new ComPortInUseException(port);
        }
        open = true;
        reading = true;
        Thread thread = new Thread(() -> read(file), "BarCodeReader " + port);
        thread.setDaemon(true);
        thread.start();
    }

    private void read(File file) {
        while (open) {
            try (FileInputStream in = new FileInputStream(file);
                    BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII))) {
                input = in;
                for (String line; open && (line = lines.readLine()) != null; )
                    if (reading && open && !line.trim().isEmpty())
                        send(line.trim());
            } catch (IOException e) {
                if (open)
                    logger.error("The serial port " + file + " cannot be read", e);
                return;
            } finally {
                input = null;
            }
        }
    }

    private void send(String code) {
        DeviceEvent event = new DeviceEvent(this, code);
        for (DeviceListener listener : listeners) {
            if (multiscanner)
                listener.receiveMessageRFID(event);
            else
                listener.receiveMessage(event);
        }
    }

    /** The codes that arrive from now on are not given to the listeners. */
    public void stopReading() {
        reading = false;
    }

    /** Closes the port. */
    public void close() {
        if (!open)
            return;
        open = false;
        String port = comportConfiguration.getComport();
        try {
            if (input != null)
                input.close();
            else
                new FileOutputStream(port, true).close();
        } catch (IOException e) {
            logger.warn("The serial port " + port + " did not close cleanly", e);
        }
        synchronized (portsInUse) {
            portsInUse.remove(port);
        }
    }
}
