/*
 * Wraps an RFID reader as a multi-read device: it drives the reader's read spec on start and stop,
 * filters incoming barcodes before passing them to scan listeners, forwards GPI sensor changes and
 * keeps the connection alive. The reader field stays null until setReader, which also registers
 * this object as the reader's barcode and GPI listener. A background thread checks connectivity
 * every 5 seconds while reading is ON. On loss or timeout it closes, stops and reopens the reader,
 * and the isDisconnecting flag lets disconnect cut that cycle short. Each connection state change
 * is published as a DeviceConnectionStatusEvent carrying the reader's configuration.
 */
package obvatia.scan.multiread.devices.impinj;

import obvatia.comm.MultiReadScanEvent;
import obvatia.comm.NewRFIDReader;
import obvatia.llrp.ABSGPIChangeEvent;
import obvatia.scan.multiread.devices.ConnectionStatus;
import obvatia.scan.multiread.devices.GeneralMultiReadDevice;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.events.DeviceConnectionStatusEvent;
import obvatia.scan.multiread.events.SensorStateEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.scan.multiread.tagfilters.ScanningFilter;
import obvatia.scan.multiread.tagfilters.ScanningUHFTagFilter;
import obvatia.scan.multiread.tagfilters.ScanningUniqueIDConfigurationsFilter;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ImpinjMultiReadDevice extends GeneralMultiReadDevice {

    private NewRFIDReader reader;

    /**
     * TIMED_OUT makes the reconnect loop rebuild the connection even if the connectivity test
     * passes.
     */
    private ConnectionStatus readerConnectionStatus = ConnectionStatus.DISCONNECTED;

    /**
     * Starts ON, so the reconnect loop is active from construction; only stopReading sets OFF and
     * startReading sets ON again.
     */
    private MultiReadDevice.ReadingStatus readingStatus = MultiReadDevice.ReadingStatus.ON;

    private ScheduledExecutorService reconnectionExecutorService;

    private ScanningFilter scanningFilter;

    /**
     * True only while disconnect runs; the reconnect thread reads it between steps to abandon a
     * retry.
     */
    private boolean isDisconnecting = false;
    /**
     * Set by tryToReconnect so the next start or stop call skips clearing the reader's barcode set
     * once; both calls reset it.
     */
    private boolean isReconnected = false;
    /**
     * Last barcode passed on, used to drop an immediate repeat of the same barcode.
     */
    private String lastBarcodeScanned;

    private Logger logger = Logger.getLogger(ImpinjMultiReadDevice.class);

    /**
     * The check first runs 5 seconds after construction and then 5 seconds after each previous run
     * ends. The filter chain wraps a unique-ID filter around a UHF tag filter.
     */
    public ImpinjMultiReadDevice() {
        reconnectionExecutorService = Executors.newSingleThreadScheduledExecutor();
        reconnectionExecutorService.scheduleWithFixedDelay(this::reconnect, 5, 5, TimeUnit.SECONDS);
        scanningFilter = new ScanningUniqueIDConfigurationsFilter(new ScanningUHFTagFilter(null));
    }

    public void startReading() {
        try {
            // Right after a reconnection the barcode set is kept once instead of cleared.
            if (!isReconnected) {
                reader.clearBarcodeSet();
            }
            isReconnected = false;

            reader.enableAndStartROSpec();
            readingStatus = MultiReadDevice.ReadingStatus.ON;
            notifyDeviceReadingStatusListeners(readingStatus);
        } catch (Exception e) {
            // A failure is published as TIMED_OUT, which makes the next reconnect cycle retry the
            // connection.
            setReadingStatus(ConnectionStatus.TIMED_OUT);
            ExceptionHandlerFactory.getFactory().handle(e);
        }
    }

    public void stopReading() {
        try {
            if (!isReconnected) {
                reader.clearBarcodeSet();
            }
            isReconnected = false;

            // OFF is set before stopping the spec, so the reconnect loop stands down even if the
            // stop call fails.
            readingStatus = MultiReadDevice.ReadingStatus.OFF;
            reader.disableAndStopROSpec();
            notifyDeviceReadingStatusListeners(readingStatus);
        } catch (Exception e) {
            setReadingStatus(ConnectionStatus.TIMED_OUT);
            ExceptionHandlerFactory.getFactory().handle(e);
        }
    }

    /**
     * Only the previous barcode is compared: reads A, A, B, A report A, B, A. The barcode is
     * remembered before the validity check, so an invalid A also suppresses a following valid A.
     */
    public void barcodeReceived(MultiReadScanEvent event) {
        event = scanningFilter.getValidEvent(event);
        if ((event == null) || (event.getBarcode() != null && event.getBarcode().equals(lastBarcodeScanned))) {
            return;
        }

        lastBarcodeScanned = event.getBarcode();

        if (event.isValid()) {
            notifyMultiReadScanListeners(event);
        }
    }

    /**
     * Repeat reads skip both the filter and the duplicate check.
     */
    public void barcodeReceivedAgain(MultiReadScanEvent event) {
        notifyMultiReadScanListenersForEachRead(event);
    }

    public void stateGPIChanged(ABSGPIChangeEvent event) {
        int sensorConfiguration = reader.getWorkstationUHFReader().getUhfReaderConfiguration().getSensorConfiguration();
        // The sensor event adds the reader's sensor configuration and start-stop control to the
        // GPI port, state and time.
        notifySensorStateListeners(new SensorStateEvent(event.getPort(), event.isState(), event.getTime(), sensorConfiguration, true, reader.getWorkstationUHFReader().getUhfReaderConfiguration().getReaderStartStopControl()));
    }

    public void setReader(NewRFIDReader reader) {
        this.reader = reader;
        this.reader.addBarcodeListener(this);
        this.reader.addABSGpiListener(this);
    }

    public void openReader() {
        try {
            reader.run();
            setReadingStatus(ConnectionStatus.CONNECTED);
        } catch (Exception e) {
            setReadingStatus(ConnectionStatus.TIMED_OUT);
            ExceptionHandlerFactory.getFactory().handle(e);
        }
    }

    /**
     * Despite the name, it records the connection status and notifies connection listeners.
     */
    private void setReadingStatus(ConnectionStatus connectionStatus) {
        readerConnectionStatus = connectionStatus;
        notifyDeviceConnectionListeners(createDeviceConnectionStatusEvent(connectionStatus));
    }

    private DeviceConnectionStatusEvent createDeviceConnectionStatusEvent(ConnectionStatus connectionStatus) {
        DeviceConnectionStatusEvent event = new DeviceConnectionStatusEvent(connectionStatus);
        event.setUhfReaderConfiguration(reader.getWorkstationUHFReader().getUhfReaderConfiguration());
        return event;
    }

    public void disconnect() {
        try {
            isDisconnecting = true;
            // Stopping the reconnection thread first, waiting up to 10 seconds, keeps a retry from
            // reopening the reader after it is stopped.
            stopReconnectionExecutorService();
            reader.stop();

            setReadingStatus(ConnectionStatus.DISCONNECTED);
        } catch (Exception e) {
            setReadingStatus(ConnectionStatus.TIMED_OUT);
            ExceptionHandlerFactory.getFactory().handle(e);
        } finally {
            // Cleared even when stopping fails, so a later reconnect is not blocked for good.
            isDisconnecting = false;
        }
    }

    public ConnectionStatus getReaderConnectionStatus() {
        return readerConnectionStatus;
    }

    public String getDeviceInfo() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");

        String address = res.getString("lblIPAddress") + " " + reader.getWorkstationUHFReader().getUhfReaderConfiguration().getIpAddress()
                + ":" + reader.getWorkstationUHFReader().getUhfReaderConfiguration().getPortNumber();
        return address;
    }

    public MultiReadDevice.ReadingStatus getReadingStatus() {
        return readingStatus;
    }

    public void setOutputs(List<Integer> ports) {
        setOutputs(ports, true);
    }

    public void setOutputs(List<Integer> ports, boolean state) {
        reader.setGPOState(ports, state);
    }

    public void setOutput(Integer port, boolean state) {
        reader.setGPOStateOnePort(port, state);
    }

    /**
     * Skips while disconnecting or reading is OFF; a live, non-timed-out reader has CONNECTED
     * republished each cycle, otherwise a reconnection is tried.
     */
    private void reconnect() {
        if (isDisconnecting) {
            return;
        }

        if (readingStatus == MultiReadDevice.ReadingStatus.OFF) {
            return;
        }

        if (!isDisconnected() && readerConnectionStatus != ConnectionStatus.TIMED_OUT) {
            setReadingStatus(ConnectionStatus.CONNECTED);
        } else {
            if (isDisconnecting) {
                return;
            }
            tryToReconnect();
        }
    }

    /**
     * A failing connectivity test counts as disconnected and also marks TIMED_OUT.
     */
    public boolean isDisconnected() {
        try {
            return !reader.testDeviceConnectivity();
        } catch (Exception e) {
            setReadingStatus(ConnectionStatus.TIMED_OUT);
            ExceptionHandlerFactory.getFactory().handle(e, "DEVICE DISCONNECTED. RECONNECTING." + LocalDateTime.now());
            return true;
        }
    }

    public void tryToReconnect() {
        ABSUtil.logMessage(logger, Level.INFO, "tryToReconnect() -> readerConnectionStatus: " + readerConnectionStatus);
        setReadingStatus(ConnectionStatus.RECONNECTING);
        try {
            // The flag is checked after each blocking step, so a disconnect arriving mid-retry
            // stops the sequence.
            if (isDisconnecting) {
                return;
            }
            reader.closeReaderConnection();
            if (isDisconnecting) {
                return;
            }
            reader.stop();
            if (isDisconnecting) {
                return;
            }
            isReconnected = true;

            // openReader handles its own errors, so enableAndStartROSpec still runs after a failed
            // reopen, and its exception leaves the status at TIMED_OUT.
            openReader();
            reader.enableAndStartROSpec();
        } catch (Exception e) {
            setReadingStatus(ConnectionStatus.TIMED_OUT);
            ABSUtil.logMessage(logger, Level.INFO, "tryToReconnect() failed: " + e.toString() + " " + e.getMessage());
            ExceptionHandlerFactory.getFactory().handle(e, "FAILED TO RECONNECT " + LocalDateTime.now());
        }
    }

    public void clearBarcodeSet() {
        reader.clearBarcodeSet();
    }

    public void stopReconnectionExecutorService() {
        ABSUtil.shutdownAndAwaitTerminationExecutorService(reconnectionExecutorService, 10000);
    }

    /**
     * Lets the same barcode be reported again on its next read.
     */
    public void resetLastBarcodeScanned() {
        lastBarcodeScanned = null;
    }

}
