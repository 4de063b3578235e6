package obvatia.scan.multiread.devices;

import obvatia.comm.BarCodeReader;
import obvatia.comm.MultiReadBarcodeListener;
import obvatia.llrp.ABSGPIListener;
import obvatia.scan.multiread.listeners.DeviceConnectionListener;
import obvatia.scan.multiread.listeners.MultiReadScanAgainListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;

import java.util.List;

/**
 * A device that reads many tags at once (an RFID reader on the network or on a serial port): it reads while it is
 * on and gives the tags it reads to its scan listeners.
 */
public interface MultiReadDevice extends MultiReadBarcodeListener, ABSGPIListener {

    /** Whether the device reads. */
    enum ReadingStatus {
        ON, OFF
    }

    /** Attaches the bar code reader (a multi-reader: an RFID reader on a serial port). */
    void setReader(BarCodeReader reader, boolean multireader);

    BarCodeReader getReader();

    /** The device's address, as the station shows it. */
    String getDeviceInfo();

    ConnectionStatus getReaderConnectionStatus();

    ReadingStatus getReadingStatus();

    /** Switches the outputs (lights) of the ports on. */
    void setOutputs(List<Integer> ports);

    void setOutputs(List<Integer> ports, boolean state);

    void setOutput(Integer port, boolean state);

    void startReading();

    void stopReading();

    void disconnect();

    /** The tags read so far count as not read. */
    void clearBarcodeSet();

    void addMultiReadScanListener(MultiReadScanListener listener);

    void addMultiReadScanAgainListener(MultiReadScanAgainListener listener);

    void addDeviceConnectionListener(DeviceConnectionListener listener);
}
