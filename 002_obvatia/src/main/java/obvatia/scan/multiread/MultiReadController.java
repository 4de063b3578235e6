/*
 * Builds one multi-read device paired with one tag container and passes the screen's commands on
 * to them. create picks the device from the workstation's settings: the reader at the configured
 * IP address when the UHF reader configuration has one, else a serial reader on the workstation's
 * bar code port. It pairs that device with a stack-check container for the screen type. The
 * constructor subscribes the container to the device's scan and scan-again events, so reads reach
 * it without further wiring.
 */
package obvatia.scan.multiread;

import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.comm.BarCodeReader;
import obvatia.comm.ComportConfiguration;
import obvatia.comm.NewRFIDReader;
import obvatia.comm.SerialDevice;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.devices.impinj.ImpinjMultiReadDevice;
import obvatia.scan.multiread.devices.serial.SerialMultiReadDevice;

/**
 * Drives the multi-read device of a screen and the container of its tags: the workstation's RFID reader on the
 * network when it has one, else the RFID reader on its serial port.
 */
public class MultiReadController {

    private final MultiReadDevice device;

    private final MultiReadTagContainer container;

    public MultiReadController(MultiReadDevice device, MultiReadTagContainer container) {
        this.device = device;
        this.container = container;
        device.addMultiReadScanListener(container);
        device.addMultiReadScanAgainListener(container);
    }

    /** The controller of the screen, with the workstation's device connected. */
    public static MultiReadController create(int screenType) {
        UhfReaderConfiguration configuration = ConfigurationFactory.getConfigurationManager().getUhfReaderConfiguration();
        MultiReadDevice device;
        // A configuration that is present but has no IP address falls through to the serial
        // branch, as does no configuration at all.
        if (configuration != null && configuration.getIpAddress() != null) {
            WorkstationUHFReader workstationReader = new WorkstationUHFReader();
            workstationReader.setWorkstation(ConfigurationFactory.getConfigurationManager().getWorkstationSettings());
            workstationReader.setUhfReaderConfiguration(configuration);
            ImpinjMultiReadDevice impinj = new ImpinjMultiReadDevice();
            impinj.setReader(new NewRFIDReader(workstationReader));
            // The network reader is opened here, so create returns it ready; the serial device
            // only gets its reader set, with no open call in this method.
            impinj.openReader();
            device = impinj;
        } else {
            String port = ConfigurationFactory.getConfigurationManager().getWorkstationSettings().getBarcodeComport();
            // A missing or empty port throws IllegalStateException, so create never returns a
            // controller without a device.
            if (port == null || port.isEmpty())
                throw new IllegalStateException("The workstation has no RFID reader: neither a reader configuration nor a serial port");
            device = new SerialMultiReadDevice();
            device.setReader(new BarCodeReader(new ComportConfiguration(port, new SerialDevice("RFID"))), true);
        }
        return new MultiReadController(device, new StackCheckMultiReadTagContainer(screenType));
    }

    public MultiReadDevice getDevice() {
        return device;
    }

    public MultiReadTagContainer getContainer() {
        return container;
    }

    /** Starts reading into a new batch (unless one is open). */
    public void startReading() {
        // The batch is looked up in the shared singleton manager, so a batch still open from an
        // earlier start is read into again rather than replaced.
        if (MultiReadScanBatchManager.getInstance().get() == null)
            container.createMultiReadScanBatch();
        device.startReading();
    }

    public void stopReading() {
        device.stopReading();
    }

    public void deleteCurrentMultiReadScanBatch() {
        container.deleteMultiReadScanBatch();
    }

    /** Disconnects the device and stops the container. */
    public void shutdown() {
        device.disconnect();
        container.shutdownContainer();
    }
}
