package obvatia.ts.cgp;

import obvatia.comm.BarCodeReader;
import obvatia.comm.ComPortCannotInputException;
import obvatia.comm.ComPortInUseException;
import obvatia.comm.ComPortNotFoundException;
import obvatia.comm.ComportConfiguration;
import obvatia.comm.DeviceEvent;
import obvatia.comm.DeviceListener;
import obvatia.comm.SerialDevice;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.JABSRoundTextField;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * The field a CGP screen's tags are scanned into: typed and confirmed with Enter, or read by the bar code reader on
 * the workstation's serial port while the ports are open.
 */
public class JCGPIDCodeField extends JABSRoundTextField implements DeviceListener {

    private static final long serialVersionUID = 1L;

    private final transient Consumer<String> scanner;

    private transient BarCodeReader reader;

    public JCGPIDCodeField(int columns, Consumer<String> scanner) {
        super(columns);
        this.scanner = scanner;
        addActionListener(e -> scanner.accept(getText()));
    }

    /** Opens the bar code reader of the workstation, if it has one. */
    public void openComPorts() throws ComPortNotFoundException, ComPortInUseException, ComPortCannotInputException {
        String port = ABSSettings.getWorkstationSettings() == null ? null : ABSSettings.getWorkstationSettings().getBarcodeComport();
        if (reader != null || port == null || port.isEmpty())
            return;
        BarCodeReader opened = new BarCodeReader(new ComportConfiguration(port, new SerialDevice("BARCODE")));
        opened.addBarCodeReaderListener(this);
        opened.openPortBarCode();
        reader = opened;
    }

    /** Closes the bar code reader. */
    public void closeComPorts() {
        if (reader != null)
            reader.close();
        reader = null;
    }

    @Override
    public void receiveMessage(DeviceEvent e) {
        SwingUtilities.invokeLater(() -> scanner.accept(e.getString()));
    }

    @Override
    public void receiveMessageRFID(DeviceEvent e) {
        receiveMessage(e);
    }
}
