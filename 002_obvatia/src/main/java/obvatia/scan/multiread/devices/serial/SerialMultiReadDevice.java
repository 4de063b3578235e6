/*
 * Adapts a serial bar-code reader to the multi-read device interface. setReader stores the reader,
 * opens its port in multiscanner mode and registers this object as its listener. Messages then
 * arrive through receiveMessage or receiveMessageRFID, are wrapped as scan events and pass through
 * barcodeReceived to the scan listeners. Connection and reading status live in fields and are
 * announced to listeners whenever they change. The output and GPI methods do nothing.
 */
package obvatia.scan.multiread.devices.serial;

import obvatia.comm.BarCodeReader;
import obvatia.comm.ComPortCannotInputException;
import obvatia.comm.ComPortInUseException;
import obvatia.comm.ComPortNotFoundException;
import obvatia.comm.DeviceEvent;
import obvatia.comm.DeviceListener;
import obvatia.comm.MultiReadScanEvent;
import obvatia.llrp.ABSGPIChangeEvent;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.devices.ConnectionStatus;
import obvatia.scan.multiread.devices.GeneralMultiReadDevice;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.events.DeviceConnectionStatusEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.scan.multiread.tagfilters.ScanningFilter;
import obvatia.scan.multiread.tagfilters.ScanningUHFTagFilter;
import obvatia.scan.multiread.tagfilters.ScanningUniqueIDConfigurationsFilter;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.util.List;

public class SerialMultiReadDevice extends GeneralMultiReadDevice
		implements DeviceListener {

	private BarCodeReader reader;
	private ConnectionStatus readerConnectionStatus = ConnectionStatus.DISCONNECTED;
	private MultiReadDevice.ReadingStatus readingStatus = MultiReadDevice.ReadingStatus.ON;
	private ScanningFilter scanningFilter;
	/**
	 * Read once in the constructor. When it is true, scanningFilter is built and 24-character
	 * codes must pass it; when it is false, scanningFilter stays null and is never touched.
	 */
	private boolean useUhfTagFilterForIPAndCOM;

	public SerialMultiReadDevice() {
		ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");

		try {
			// If reading the setting throws, the error is only logged and filtering falls back to
			// off, so construction does not fail here.
			useUhfTagFilterForIPAndCOM = ProxyAppServer.getInstance().getBooleanSettingValue("USEUHFTAGFLTERFORIPANDCOM");
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex
					, res.getString("msgError"));
			useUhfTagFilterForIPAndCOM = false;
		}

		if (useUhfTagFilterForIPAndCOM) {
			scanningFilter = new ScanningUniqueIDConfigurationsFilter(new ScanningUHFTagFilter(null));
		}
	}

	@Override
	public void setReader(BarCodeReader reader, boolean multireader) {
		this.reader = reader;
		// The port is opened before the listener is registered. If opening throws one of the port
		// exceptions, the factory handles it, the status stays DISCONNECTED, and the listener is
		// still added.
		openDevice(reader);
		reader.addBarCodeReaderListener(this);
	}

	
	private void openDevice(BarCodeReader reader) {
		try {
			reader.openPortBarCode();
			reader.setMultiscanner(true);
			// CONNECTED is set only after both the port open and the multiscanner switch succeed.
			readerConnectionStatus = ConnectionStatus.CONNECTED;
			
			notifyDeviceConnectionListeners(new DeviceConnectionStatusEvent(
					readerConnectionStatus));
		} catch (ComPortNotFoundException | ComPortInUseException
				| ComPortCannotInputException e) {
			ExceptionHandlerFactory.getFactory().handle(e);
		}
	}

	@Override
	public String getDeviceInfo() {
		// Needs setReader to have been called first; it builds text such as "COM " + port + " " +
		// device type.
		return "COM "
				+ reader.getComportConfiguration().getComport()
				+ " "
				+ reader.getComportConfiguration().getSerialDevice()
						.getDevicetype();
	}

	@Override
	public ConnectionStatus getReaderConnectionStatus() {
		return readerConnectionStatus;
	}

	@Override
	public MultiReadDevice.ReadingStatus getReadingStatus() {
		return readingStatus;
	}

	@Override
	public void setOutputs(List<Integer> ports) {
		setOutputs(ports, true);
	}

	@Override
	public void setOutputs(List<Integer> ports, boolean state) {
	}

	@Override
	public void startReading() {
		// Only the status flag changes and listeners are notified; the reader itself is not told
		// to start.
		readingStatus = MultiReadDevice.ReadingStatus.ON;
		notifyDeviceReadingStatusListeners(readingStatus);
	}

	@Override
	public void stopReading() {
		reader.stopReading();
		try {
			// Waits 50 ms after asking the reader to stop before reporting OFF; an interruption is
			// only logged and the status still becomes OFF.
			Thread.sleep(50);
		} catch (InterruptedException ie) {
			ExceptionHandler.handleWithLogOnly(ie, "An exception has occurred: " + ie.getMessage());
		}
		readingStatus = MultiReadDevice.ReadingStatus.OFF;
		notifyDeviceReadingStatusListeners(readingStatus);
	}

	@Override
	public void disconnect() {
		reader.close();
		readerConnectionStatus = ConnectionStatus.DISCONNECTED;

		notifyDeviceConnectionListeners(new DeviceConnectionStatusEvent(
				readerConnectionStatus));
	}

	@Override
	public void barcodeReceived(MultiReadScanEvent event) {
		boolean isUHFTagCode = isUHFTagCode(event);

		// Only 24-character codes go through the filter, which may return null; a null result
		// drops the event at the next check.
		if (useUhfTagFilterForIPAndCOM && isUHFTagCode) {
			event = scanningFilter.getValidEvent(event);
		}
		// With filtering off, every non-null event is forwarded. With it on, every event must also
		// report isValid, including short codes: a 12-character code skips the filter but still
		// needs to be valid to be forwarded.
		if (event != null && (!useUhfTagFilterForIPAndCOM || event.isValid())) {
			notifyMultiReadScanListeners(event);
		}
	}

	// UHF tag codes are recognised by their length of 24 characters
	private boolean isUHFTagCode(MultiReadScanEvent event) {
		return event.getBarcode() != null && event.getBarcode().length() == 24;
	}

	@Override
	public void stateGPIChanged(ABSGPIChangeEvent event) {
	}

	@Override
	public void receiveMessage(DeviceEvent e) {
		// Plain and RFID messages take the same path, with the message string used as the barcode.
		MultiReadScanEvent event = new MultiReadScanEvent(e.getString());
		barcodeReceived(event);
	}

	@Override
	public void receiveMessageRFID(final DeviceEvent e) {
		MultiReadScanEvent event = new MultiReadScanEvent(e.getString());
		barcodeReceived(event);
	}

	@Override
	public void clearBarcodeSet() {
	}

	@Override
	public void barcodeReceivedAgain(MultiReadScanEvent event) {
	}

	@Override
	public BarCodeReader getReader() {
		return reader;
	}

	@Override
	public void setOutput(Integer port, boolean state) {
	}
}
