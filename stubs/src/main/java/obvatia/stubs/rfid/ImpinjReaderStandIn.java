package obvatia.stubs.rfid;

import obvatia.llrp.LLRPMessage;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an Impinj RFID reader on the network (its LLRP interface, normally on port 5084), which cannot be had
 * here.
 * <p>
 * It listens on loopback at the port given and answers the LLRP messages the system's reader class sends (adding,
 * enabling, starting, stopping and disabling its reader operation, setting outputs, closing) with success. While its
 * reader operation runs, it reports the tags in its field: the EPCs it is given ({@link #setTags}, or typed on its
 * standard input, one a line), each in an RO_ACCESS_REPORT, every half second; <code>gpi PORT 1|0</code> on its
 * input sends a change of that input.
 */
public class ImpinjReaderStandIn implements AutoCloseable {

    private final ServerSocket server;

    private final List<String> tags = new ArrayList<>();

    private volatile boolean running;

    private volatile OutputStream client;

    private int messageID;

    public ImpinjReaderStandIn(int port) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "Impinj stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        Thread reporter = new Thread(this::report, "Impinj stand-in reports");
        reporter.setDaemon(true);
        reporter.start();
    }

    public static void main(String[] args) throws Exception {
        ImpinjReaderStandIn reader = new ImpinjReaderStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 5084);
        System.out.println("Impinj reader stand-in on port " + reader.getPort() + ": type tags (EPCs) in its field, one a line");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        List<String> field = new ArrayList<>();
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("gpi") && words.length == 3)
                reader.sendGPIEvent(Integer.parseInt(words[1]), words[2].equals("1"));
            else if (!words[0].isEmpty()) {
                field.add(words[0]);
                reader.setTags(field.toArray(new String[0]));
            }
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The tags now in the reader's field. */
    public synchronized void setTags(String... epcs) {
        tags.clear();
        tags.addAll(List.of(epcs));
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                OutputStream out = new BufferedOutputStream(socket.getOutputStream());
                client = out;
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true)
                    answer(LLRPMessage.read(in));
            } catch (IOException e) {
                running = false;
                client = null;
            }
        }
    }

    private void answer(LLRPMessage message) throws IOException {
        if (message.getType() == LLRPMessage.START_ROSPEC)
            running = true;
        else if (message.getType() == LLRPMessage.STOP_ROSPEC)
            running = false;
        if (message.getType() == LLRPMessage.KEEPALIVE_ACK)
            return;
        byte[] success = LLRPMessage.tlv(LLRPMessage.PARAM_LLRP_STATUS, LLRPMessage.fields(0, 2, 0, 2));
        send(new LLRPMessage(message.getType() + LLRPMessage.RESPONSE, message.getId(), success));
    }

    private synchronized void send(LLRPMessage message) throws IOException {
        if (client != null)
            message.write(client);
    }

    private void report() {
        while (!server.isClosed()) {
            try {
                Thread.sleep(500);
                List<String> field;
                synchronized (this) {
                    field = new ArrayList<>(tags);
                }
                if (running && !field.isEmpty()) {
                    byte[] reports = new byte[0];
                    for (String epc : field) {
                        byte[] report = LLRPMessage.tlv(LLRPMessage.PARAM_TAG_REPORT_DATA,
                                LLRPMessage.tlv(LLRPMessage.PARAM_EPC_DATA, LLRPMessage.fields(epc.length() * 4L, 2), bytes(epc)));
                        byte[] joined = new byte[reports.length + report.length];
                        System.arraycopy(reports, 0, joined, 0, reports.length);
                        System.arraycopy(report, 0, joined, reports.length, report.length);
                        reports = joined;
                    }
                    send(new LLRPMessage(LLRPMessage.RO_ACCESS_REPORT, ++messageID, reports));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (IOException e) {
                running = false;
            }
        }
    }

    /** Sends a change of the input (sensor) of the port. */
    public void sendGPIEvent(int port, boolean state) throws IOException {
        byte[] data = LLRPMessage.tlv(LLRPMessage.PARAM_READER_EVENT_NOTIFICATION_DATA,
                LLRPMessage.tlv(LLRPMessage.PARAM_UTC_TIMESTAMP, LLRPMessage.fields(System.currentTimeMillis() * 1000, 8)),
                LLRPMessage.tlv(LLRPMessage.PARAM_GPI_EVENT, LLRPMessage.fields(port, 2, state ? 0x80 : 0, 1)));
        send(new LLRPMessage(LLRPMessage.READER_EVENT_NOTIFICATION, ++messageID, data));
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
