package obvatia.scan;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.comm.BarCodeReader;
import obvatia.comm.ComportConfiguration;
import obvatia.comm.DeviceEvent;
import obvatia.comm.DeviceListener;
import obvatia.comm.SerialDevice;
import obvatia.swing.ABSSettings;

import java.util.function.Consumer;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The field a scan form takes ID codes in: typed and ended with Enter, or scanned by the bar code reader on the
 * workstation's serial port while its ports are open. Each code goes to the form's scan work, and the field is
 * emptied for the next.
 */
public class JIDCodeField extends JTextField {

    private static final long serialVersionUID = 1L;

    private transient Consumer<String> scanWork;

    private transient BarCodeReader reader;

    public JIDCodeField() {
        super(20);
        addActionListener(e -> scanned(getText().trim()));
    }

    /** The work each code scanned goes to. */
    public void setScanWork(Consumer<String> scanWork) {
        this.scanWork = scanWork;
    }

    /** Starts reading the bar code reader on the workstation's serial port, when it has one. */
    public void openComPorts() throws Exception {
        Workstation workstation = ABSSettings.getWorkstationSettings();
        String port = workstation == null ? null : workstation.getBarcodeComport();
        if (reader != null || port == null || port.isEmpty())
            return;
        BarCodeReader barCodeReader = new BarCodeReader(new ComportConfiguration(port, new SerialDevice("BARCODE")));
        barCodeReader.addBarCodeReaderListener(new DeviceListener() {
            @Override
            public void receiveMessage(DeviceEvent e) {
                SwingUtilities.invokeLater(() -> {
                    setText(e.getString());
                    scanned(e.getString());
                });
            }

            @Override
            public void receiveMessageRFID(DeviceEvent e) {
                receiveMessage(e);
            }
        });
        barCodeReader.openPortBarCode();
        reader = barCodeReader;
    }

    /** Stops reading the bar code reader. */
    public void closeComPorts() {
        if (reader != null)
            reader.close();
        reader = null;
    }

    private void scanned(String code) {
        if (isEditable() && !code.isEmpty() && scanWork != null) {
            setText("");
            scanWork.accept(code);
        }
    }
}
