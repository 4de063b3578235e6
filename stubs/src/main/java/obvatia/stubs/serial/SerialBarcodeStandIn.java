package obvatia.stubs.serial;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a bar code reader (or an RFID reader) on a serial port, which cannot be had here.
 * <p>
 * The port is a named pipe at the path given (made when it does not exist), which the system's reader class opens by
 * its name as it opens a serial port: each code the stand-in is given ({@link #send}, or typed on its standard input,
 * one a line) is written to it as the reader sends a scan, a line ended by CR LF.
 */
public class SerialBarcodeStandIn {

    private final File port;

    public SerialBarcodeStandIn(String path) throws IOException, InterruptedException {
        port = new File(path);
        if (!port.exists() && new ProcessBuilder("mkfifo", path).inheritIO().start().waitFor() != 0)
            throw new IOException("The named pipe " + path + " cannot be made");
    }

    public static void main(String[] args) throws Exception {
        SerialBarcodeStandIn reader = new SerialBarcodeStandIn(args.length > 0 ? args[0] : "/tmp/obvatia-barcode");
        System.out.println("Bar code reader stand-in on " + reader.port + ": type the codes to scan, one a line");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
            if (!line.trim().isEmpty())
                reader.send(line.trim());
    }

    /** Scans the code: writes it to the port, waiting until the port is open. */
    public void send(String code) throws IOException {
        try (OutputStream out = new FileOutputStream(port)) {
            out.write((code + "\r\n").getBytes(StandardCharsets.US_ASCII));
        }
    }
}
