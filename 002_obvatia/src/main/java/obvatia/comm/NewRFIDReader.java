/*
 * Talks LLRP to a network RFID reader over one TCP connection. run connects, starts a receiver
 * thread and adds the reader operation; after that, enableAndStartROSpec and disableAndStopROSpec
 * switch the operation by its ID, and setGPOState drives the outputs. Every outgoing message
 * passes through the synchronized send with rising message IDs. The receiver thread decodes
 * incoming messages: tags go to barcode listeners, input changes go to GPI listeners, and
 * keepalives are answered. The set of tags read decides whether a tag is reported as new or again,
 * until clearBarcodeSet empties it.
 */
package obvatia.comm;

import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.llrp.ABSGPIChangeEvent;
import obvatia.llrp.ABSGPIListener;
import obvatia.llrp.LLRPMessage;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * An Impinj RFID reader on the network, at the address and port of the workstation's reader configuration, spoken
 * to in LLRP: it adds one reader operation (ROSpec) that inventories all antennas and reports every tag, enables and
 * starts it to read, stops and disables it, and sets its outputs. The tags it reports go to the barcode listeners (a
 * tag the first time; again each time it is read again until the set of tags read is cleared), its input (sensor)
 * changes to the GPI listeners.
 */
public class NewRFIDReader implements Runnable {

    private static final Logger logger = Logger.getLogger(NewRFIDReader.class);

    private static final int ROSPEC_ID = 1;

    private static final int CONNECT_TIMEOUT = 3000;

    private final WorkstationUHFReader workstationUHFReader;

    private final List<MultiReadBarcodeListener> barcodeListeners = new CopyOnWriteArrayList<>();

    private final List<ABSGPIListener> gpiListeners = new CopyOnWriteArrayList<>();

    /**
     * Guarded by its own lock, because the receiver thread adds to it while callers clear it.
     */
    private final Set<String> tagsRead = new HashSet<>();

    /**
     * Incremented before each send, so the first message has ID 1.
     */
    private final AtomicInteger messageID = new AtomicInteger();

    /**
     * Set only after the connection succeeds and cleared by stop. receive looks at it to tell a
     * wanted close from a lost connection.
     */
    private volatile Socket socket;

    private volatile OutputStream out;

    private volatile Thread receiver;

    public NewRFIDReader(WorkstationUHFReader workstationUHFReader) {
        this.workstationUHFReader = workstationUHFReader;
    }

    public WorkstationUHFReader getWorkstationUHFReader() {
        return workstationUHFReader;
    }

    public void addBarcodeListener(MultiReadBarcodeListener listener) {
        barcodeListeners.add(listener);
    }

    public void addABSGpiListener(ABSGPIListener listener) {
        gpiListeners.add(listener);
    }

    /**
     * Connects to the reader and adds its reader operation.
     *
     * @throws IllegalStateException when the reader cannot be reached
     */
    @Override
    public void run() {
        UhfReaderConfiguration configuration = workstationUHFReader.getUhfReaderConfiguration();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(configuration.getIpAddress(), configuration.getPortNumber()), CONNECT_TIMEOUT);
            socket = s;
            out = new BufferedOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(s.getInputStream());
            // socket and out are set first, because send refuses to write without them. The
            // receiver starts before ADD_ROSPEC is sent, so the reader's response gets read.
            receiver = new Thread(() -> receive(in), "LLRP " + configuration.getIpAddress());
            receiver.setDaemon(true);
            receiver.start();
            send(LLRPMessage.ADD_ROSPEC, rospec());
        } catch (IOException e) {
            // A failed connect, including the 3 second timeout, or a failed first send surfaces as
            // an unchecked exception from run.
            throw new IllegalStateException("The RFID reader " + configuration.getIpAddress() + ":" + configuration.getPortNumber()
                    + " cannot be reached", e);
        }
    }

    /** The reader operation: started and stopped when asked, all antennas, Gen2 tags, each tag reported. */
    private static byte[] rospec() {
        byte[] boundary = LLRPMessage.tlv(178, LLRPMessage.tlv(179, LLRPMessage.fields(0, 1)), LLRPMessage.tlv(182, LLRPMessage.fields(0, 1, 0, 4)));
        byte[] aiSpec = LLRPMessage.tlv(183, LLRPMessage.fields(1, 2, 0, 2), LLRPMessage.tlv(184, LLRPMessage.fields(0, 1, 0, 4)),
                LLRPMessage.tlv(186, LLRPMessage.fields(1, 2, 1, 1)));
        byte[] report = LLRPMessage.tlv(237, LLRPMessage.fields(1, 1, 1, 2), LLRPMessage.tlv(238, LLRPMessage.fields(0, 2)));
        // The reader operation carries ROSPEC_ID, the same ID that the enable, start, stop and
        // disable messages name.
        return LLRPMessage.tlv(LLRPMessage.PARAM_ROSPEC, LLRPMessage.fields(ROSPEC_ID, 4, 0, 1, 0, 1), boundary, aiSpec, report);
    }

    public void enableAndStartROSpec() throws IOException {
        send(LLRPMessage.ENABLE_ROSPEC, LLRPMessage.fields(ROSPEC_ID, 4));
        send(LLRPMessage.START_ROSPEC, LLRPMessage.fields(ROSPEC_ID, 4));
    }

    public void disableAndStopROSpec() throws IOException {
        // Stop is sent before disable. Once stop() has cleared the socket, send throws IOException
        // here.
        send(LLRPMessage.STOP_ROSPEC, LLRPMessage.fields(ROSPEC_ID, 4));
        send(LLRPMessage.DISABLE_ROSPEC, LLRPMessage.fields(ROSPEC_ID, 4));
    }

    /** Sets the outputs of the ports to the state. */
    public void setGPOState(List<Integer> ports, boolean state) {
        // Each port is set in its own message; a failure is logged and the remaining ports are
        // still tried.
        for (Integer port : ports)
            setGPOStateOnePort(port, state);
    }

    public void setGPOStateOnePort(Integer port, boolean state) {
        try {
            // true sends 0x80 in the state field; false sends 0.
            send(LLRPMessage.SET_READER_CONFIG, LLRPMessage.fields(0, 1),
                    LLRPMessage.tlv(LLRPMessage.PARAM_GPO_WRITE_DATA, LLRPMessage.fields(port, 2, state ? 0x80 : 0, 1)));
        } catch (IOException e) {
            logger.error("The output " + port + " of the RFID reader cannot be set", e);
        }
    }

    /** The tags read so far count as not read. */
    public void clearBarcodeSet() {
        synchronized (tagsRead) {
            // After this, a tag read again is reported through barcodeReceived as if it were new.
            tagsRead.clear();
        }
    }

    /** Whether the connection to the reader is open. */
    public boolean testDeviceConnectivity() {
        Socket s = socket;
        // Returns false before run, after stop, or once the receiver thread has ended because the
        // stream failed.
        return s != null && s.isConnected() && !s.isClosed() && receiver != null && receiver.isAlive();
    }

    /** Asks the reader to close the connection. */
    public void closeReaderConnection() throws IOException {
        if (testDeviceConnectivity())
            send(LLRPMessage.CLOSE_CONNECTION);
    }

    /** Closes the connection. */
    public void stop() throws IOException {
        Socket s = socket;
        // The socket is cleared before closing, so the receiver's resulting IOException is not
        // logged as a lost connection. out is left as it is, but send checks the socket too.
        socket = null;
        if (s != null)
            s.close();
    }

    /**
     * Synchronized so that the caller's messages and the receiver's keepalive acks never
     * interleave on the stream. Parameters are appended to the payload in order; two of 8 and 12
     * bytes add 20 bytes.
     */
    private synchronized void send(int type, byte[]... parameters) throws IOException {
        if (out == null || socket == null)
            throw new IOException("The RFID reader is not connected");
        byte[] payload = LLRPMessage.fields();
        for (byte[] parameter : parameters) {
            byte[] joined = new byte[payload.length + parameter.length];
            System.arraycopy(payload, 0, joined, 0, payload.length);
            System.arraycopy(parameter, 0, joined, payload.length, parameter.length);
            payload = joined;
        }
        new LLRPMessage(type, messageID.incrementAndGet(), payload).write(out);
    }

    private void receive(DataInputStream in) {
        try {
            // Reads until the stream fails, which ends the thread; stop brings that about by
            // closing the socket.
            while (true)
                handle(LLRPMessage.read(in));
        } catch (IOException e) {
            if (socket != null)
                logger.warn("The connection to the RFID reader ended", e);
        }
    }

    private void handle(LLRPMessage message) throws IOException {
        byte[] payload = message.getPayload();
        if (message.getType() == LLRPMessage.RO_ACCESS_REPORT) {
            for (int i = 0; i + 4 <= payload.length; ) {
                // Each parameter's length sits big-endian in its bytes 2 and 3 and counts the
                // whole parameter. So bytes 0x00 0x1C copy 28 bytes, and the next parameter starts
                // 28 further on. The loop stops when fewer than 4 bytes remain.
                int length = ((payload[i + 2] & 0xFF) << 8) | (payload[i + 3] & 0xFF);
                byte[] tagReport = new byte[length];
                System.arraycopy(payload, i, tagReport, 0, length);
                tagRead(tagReport);
                i += length;
            }
        } else if (message.getType() == LLRPMessage.READER_EVENT_NOTIFICATION) {
            byte[] gpi = LLRPMessage.find(payload, 0, LLRPMessage.PARAM_GPI_EVENT);
            byte[] time = LLRPMessage.find(payload, 0, LLRPMessage.PARAM_UTC_TIMESTAMP);
            if (gpi != null) {
                // The port comes from the first two bytes and the state from the top bit of the
                // third, so 0x00 0x02 0x80 is port 2, on. The reader's timestamp divided by 1000
                // is used, or the local clock when the reader sends none.
                ABSGPIChangeEvent event = new ABSGPIChangeEvent(((gpi[0] & 0xFF) << 8) | (gpi[1] & 0xFF), (gpi[2] & 0x80) != 0,
                        time == null ? System.currentTimeMillis() : java.nio.ByteBuffer.wrap(time).getLong() / 1000);
                for (ABSGPIListener listener : gpiListeners)
                    listener.stateGPIChanged(event);
            }
        } else if (message.getType() == LLRPMessage.KEEPALIVE) {
            send(LLRPMessage.KEEPALIVE_ACK);
        } else if (message.getType() > LLRPMessage.RESPONSE) {
            byte[] status = LLRPMessage.find(payload, 0, LLRPMessage.PARAM_LLRP_STATUS);
            // A status whose first two bytes are not both zero is logged with the message ID and
            // the type less RESPONSE.
            if (status != null && (status[0] != 0 || status[1] != 0))
                logger.error("The RFID reader refused the message " + message.getId() + " of type " + (message.getType() - LLRPMessage.RESPONSE));
        }
    }

    /** A tag report: its EPC (96 bits, or of the length the EPC data says). */
    private void tagRead(byte[] tagReport) {
        byte[] epc = LLRPMessage.find(tagReport, 0, LLRPMessage.PARAM_EPC_96);
        if (epc == null) {
            byte[] data = LLRPMessage.find(tagReport, 0, LLRPMessage.PARAM_EPC_DATA);
            if (data == null)
                return;
            // Without an EPC_96 parameter, the EPC data is used with its first two bytes dropped.
            // A report with neither is ignored.
            epc = new byte[data.length - 2];
            System.arraycopy(data, 2, epc, 0, epc.length);
        }
        MultiReadScanEvent event = new MultiReadScanEvent(LLRPMessage.hex(epc));
        boolean first;
        synchronized (tagsRead) {
            // Whether the tag is new is decided under the lock. Listeners are called outside it,
            // each with the same event.
            first = tagsRead.add(event.getBarcode());
        }
        for (MultiReadBarcodeListener listener : barcodeListeners) {
            if (first)
                listener.barcodeReceived(event);
            else
                listener.barcodeReceivedAgain(event);
        }
    }
}
