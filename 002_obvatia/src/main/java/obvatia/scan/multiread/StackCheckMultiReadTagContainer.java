/*
 * Collects filtered barcode scans for a stack-check screen, sends them in batches to validation
 * tasks on a timer, and holds the validated results until a caller processes or rejects them.
 * Scans that pass the screen's filter go into eventsScanned and are echoed to scan and
 * antenna-status listeners. Events without a barcode only become CUSTOM antenna updates. A single
 * consumer thread checks WorkstationValidationRule every tagValidationInterval milliseconds, takes
 * the scanned set and runs a VALIDATE task on the work-stealing pool, which reports back through
 * multiReadBatchValidationFinished. Validated results wait under validationLock until
 * processValidatedItems or rejectValidatedItems, and shutdownContainer stops both executors.
 */
package obvatia.scan.multiread;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.WilgengroepInterfaceRequest;
import obvatia.comm.MultiReadScanEvent;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.devices.AntennaStatus;
import obvatia.scan.multiread.events.AntennaStateEvent;
import obvatia.scan.multiread.events.MultiReadValidationEvent;
import obvatia.scan.multiread.events.TCPMultiReadScanEvent;
import obvatia.scan.multiread.listeners.MultiReadAntennaStatusListener;
import obvatia.scan.multiread.listeners.MultiReadScanAgainListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.MultiReadValidationListener;
import obvatia.scan.multiread.tagfilters.ScanningFilter;
import obvatia.scan.multiread.tagfilters.ScanningFilterMultiReadFactory;
import obvatia.scan.multiread.tasks.TaskOperationType;
import obvatia.scan.multiread.tasks.ValidateAndProcessTask;
import obvatia.scan.multiread.tasks.ValidateAndProcessTaskFactory;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class StackCheckMultiReadTagContainer implements MultiReadTagContainer {

    private Logger logger = Logger.getLogger(this.getClass());

    private int screen;

    /**
     * Runs VALIDATE tasks asynchronously; PROCESS tasks in processValidatedItems run on the
     * caller's thread instead.
     */
    private ExecutorService taskService;

    /**
     * A single thread, so two validation checks never run at the same time.
     */
    private ScheduledExecutorService consumerService;

    private ReadWriteLock validationLock;

    /**
     * Filled by multiReadScanPerformed and drained by the timer; both are synchronized on this
     * container, so a scan cannot arrive between the copy and the clear.
     */
    private Set<MultiReadScanEvent> eventsScanned;

    /**
     * Holds only results that are no longer processing; it is read and cleared only while the
     * write lock of validationLock is held.
     */
    private Set<MultiReadValidationEvent> eventsValidated;

    /**
     * Millisecond time of the last accepted barcode; it is reset to 0 once the stable time is
     * reported, and resetStableTime sets it to now.
     */
    private long lastScannedTimestamp;

    private Set<MultiReadValidationListener> validationListeners;

    private Set<MultiReadScanListener> scanListeners;

    private Set<MultiReadScanAgainListener> scanAgainListeners;

    private Set<MultiReadAntennaStatusListener> antennaStatusListeners;

    /**
     * Set once from the server's module list; it stays false if that lookup throws.
     */
    private boolean hasAutoStackCheckInterface;

    private ScanningFilter scanningFilter;

    /**
     * Last request received; nothing in this class clears it, so once set it keeps stack mode 2
     * open for validation.
     */
    private WilgengroepInterfaceRequest wilgengroepInterfaceRequest;

    public StackCheckMultiReadTagContainer(int screen) {
        this.screen = screen;

        // A failing module lookup is handled here, so construction continues with the flag left
        // false.
        try {
            hasAutoStackCheckInterface = ProxyAppServer.getInstance().hasModule(
                    ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "AUTOSTACKCHECKINTERFACE");
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        taskService = Executors.newWorkStealingPool();
        consumerService = Executors.newSingleThreadScheduledExecutor();

        eventsScanned = Collections.synchronizedSet(new HashSet<>());
        eventsValidated = Collections.synchronizedSet(new HashSet<>());

        validationLock = new ReentrantReadWriteLock();

        validationListeners = new HashSet<>();
        scanListeners = new HashSet<>();
        scanAgainListeners = new HashSet<>();
        antennaStatusListeners = new HashSet<>();

        // The factory may return null; doForBarcodeEvent then accepts every barcode event
        // unfiltered.
        scanningFilter = ScanningFilterMultiReadFactory.createScanningFilter(screen);
        // Scheduled last, so the timer cannot fire before the sets, lock and listeners exist.
        initConsumerThread();
    }

    /**
     * The interval serves as both the initial delay and the gap, e.g. 500 gives a first check
     * after 500 ms and each later one 500 ms after the previous check ends, so a slow check delays
     * the next instead of stacking.
     */
    private void initConsumerThread() {
        long tagValidationInterval = ConfigurationFactory.getConfigurationManager().getWorkstationSettings().getTagValidationInterval();
        consumerService.scheduleWithFixedDelay(this::sendProcessAndValidationTaskWhenNeeded, tagValidationInterval, tagValidationInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Events with a barcode are treated as tag reads; any other event is treated as a reader
     * status message.
     */
    public synchronized void multiReadScanPerformed(MultiReadScanEvent event) {
        if (event.getBarcode() != null) {
            doForBarcodeEvent(event);
        } else {
            processReadStatusMessage(event);
        }
    }

    public synchronized void sendProcessAndValidationTaskWhenNeeded() {
        if (shouldSendToValidation()) {
            sendProcessAndValidationTask();
        }
    }

    /**
     * The filter may return a replacement event; an invalid one is dropped without touching the
     * timestamp or listeners. Each accepted read restarts the stable-time window and signals
     * READING.
     */
    private void doForBarcodeEvent(MultiReadScanEvent event) {
        logger.info(LocalDateTime.now() + " --> doForBarcodeEvent " + event.getBarcode());
        if (scanningFilter != null) {
            event = scanningFilter.getValidEvent(event);
            if (!event.isValid()) {
                return;
            }
        }

        eventsScanned.add(event);
        lastScannedTimestamp = System.currentTimeMillis();

        notifyAntennaStatusListeners(new AntennaStateEvent(AntennaStatus.READING));

        notifyAllContainerScanListeners(event);

    }

    /**
     * Listeners are told before storing, all under the write lock; results still processing are
     * passed on but not kept, so only final results reach processValidatedItems.
     */
    @Override
    public void multiReadBatchValidationFinished(MultiReadValidationEvent event) {
        try {
            validationLock.writeLock().lock();

            notifyAllContainerValidationListeners(event);

            if (!event.isProcessing()) {
                eventsValidated.add(event);
            }
        } finally {
            validationLock.writeLock().unlock();
        }
    }

    @Override
    public void addMultiReadValidationListener(MultiReadValidationListener listener) {
        validationListeners.add(listener);
    }

    public void removeMultiReadValidationListener(MultiReadValidationListener listener) {
        validationListeners.remove(listener);
    }

    private void notifyAllContainerValidationListeners(MultiReadValidationEvent event) {
        validationListeners.forEach((validationListener) -> {
            validationListener.multiReadBatchValidationFinished(event);
        });
    }

    @Override
    public void addMultiReadScanListener(MultiReadScanListener listener) {
        scanListeners.add(listener);
    }

    public void removeMultiReadScanListener(MultiReadScanListener listener) {
        scanListeners.remove(listener);
    }

    private void notifyAllContainerScanListeners(MultiReadScanEvent event) {
        scanListeners.forEach((scanListener) -> {
            scanListener.multiReadScanPerformed(event);
        });
    }

    @Override
    public void addMultiReadScanAgainListener(MultiReadScanAgainListener listener) {
        scanAgainListeners.add(listener);
    }

    public void removeMultiReadScanAgainListener(MultiReadScanAgainListener listener) {
        scanAgainListeners.remove(listener);
    }

    private void notifyAllContainerScanAgainListeners(MultiReadScanEvent event) {
        scanAgainListeners.forEach((scanListener) -> {
            scanListener.multiReadScanPerformedAgain(event);
        });
    }

    @Override
    public void addMultiReadAntennaStatusListener(MultiReadAntennaStatusListener listener) {
        antennaStatusListeners.add(listener);
    }

    public void removeMultiReadAntennaStatusListener(MultiReadAntennaStatusListener listener) {
        antennaStatusListeners.remove(listener);
    }

    private void notifyAntennaStatusListeners(AntennaStateEvent status) {
        antennaStatusListeners.forEach((listener) -> {
            listener.antennaStatusChanged(status);
        });
    }

    /**
     * The copy goes to the task and the live set is emptied, so scans arriving later start the
     * next batch. The container registers itself so the task's result comes back to
     * multiReadBatchValidationFinished.
     */
    private void sendProcessAndValidationTask() {
        Set<MultiReadScanEvent> eventsCopy = eventsScanned.stream().collect(Collectors.toSet());
        eventsScanned.clear();

        ValidateAndProcessTask validateAndProcessTask = ValidateAndProcessTaskFactory.getTask(screen, TaskOperationType.VALIDATE, eventsCopy);
        validateAndProcessTask.addMultiReadValidationListener(this);
        taskService.execute(validateAndProcessTask);
    }

    private boolean shouldSendToValidation() {
        // The rule judges from the current batch size and the time of the last accepted scan.
        WorkstationValidationRule workstationValidationRule = new WorkstationValidationRule(eventsScanned.size(), lastScannedTimestamp);

        // Reaching stable time resets the timestamp to 0 and sends DONE to antenna listeners, even
        // when no batch is sent.
        if (workstationValidationRule.stableTimeReached()) {
            lastScannedTimestamp = 0;
            notifyAntennaStatusListeners(new AntennaStateEvent(AntennaStatus.DONE));
        }

        boolean shouldProcess = workstationValidationRule.validationShouldBeDoneStackCheck();

        if (shouldProcess) {
            int currentStackCheckMode = (Integer) MultiReadFixedParametersManager.getInstance().getParams().get("stackmode");
            boolean hasWilgengroepInterface = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().isWilgengroepInterface();
            boolean shouldProcessForWInterface = hasAutoStackCheckInterface && hasWilgengroepInterface && (wilgengroepInterfaceRequest != null);

            // Only stack mode 2 adds a gate: with the Wilgengroep interface configured but no
            // request received yet the result is false and scans keep waiting; with the interface
            // off, or in any other mode, the rule's answer stands.
            shouldProcess &= (currentStackCheckMode != 2) ||
                    (currentStackCheckMode == 2 && (shouldProcessForWInterface || !hasWilgengroepInterface));
        }

        return shouldProcess;
    }

    public void shutdownContainer() {
        // Each executor gets 1000 ms to finish its work.
        ABSUtil.shutdownAndAwaitTerminationExecutorService(taskService, 1000);
        ABSUtil.shutdownAndAwaitTerminationExecutorService(consumerService, 1000);
    }

    public MultiReadScanBatch createMultiReadScanBatch() {
        return MultiReadScanBatchManager.getInstance().createNewMultiReadScanBatchRecord();
    }

    public void deleteMultiReadScanBatch() {
        MultiReadScanBatchManager.getInstance().deleteMultiReadScanBatchRecord();
    }

    /**
     * Merges the scan events of all stored results into one set, so an event in several results is
     * processed once. The PROCESS task runs on this thread under the write lock, blocking new
     * results until it returns; if it throws, the stored results are kept.
     */
    @Override
    public void processValidatedItems() {
        try {
            validationLock.writeLock().lock();

            Set<MultiReadScanEvent> scanEventsToProcess = new HashSet<>();
            for (MultiReadValidationEvent ev : eventsValidated) {
                scanEventsToProcess.addAll(ev.getScanEvents().stream().collect(Collectors.toSet()));
            }
            ValidateAndProcessTask validateAndProcessTask = ValidateAndProcessTaskFactory.getTask(screen, TaskOperationType.PROCESS, scanEventsToProcess);
            validateAndProcessTask.run();

            eventsValidated.clear();
        } finally {
            validationLock.writeLock().unlock();
        }
    }

    /**
     * Drops the stored results without processing them, under the same lock as processing.
     */
    public void rejectValidatedItems() {
        try {
            validationLock.writeLock().lock();

            eventsValidated.clear();
        } finally {
            validationLock.writeLock().unlock();
        }
    }

    /**
     * Restarts the stable-time window as if a barcode had just been read.
     */
    public void resetStableTime() {
        lastScannedTimestamp = System.currentTimeMillis();
    }

    /**
     * Only TCP events produce a CUSTOM antenna status carrying the event; other status messages
     * are ignored.
     */
    private void processReadStatusMessage(MultiReadScanEvent event) {
        if (event instanceof TCPMultiReadScanEvent) {
            AntennaStateEvent ev = new AntennaStateEvent(AntennaStatus.CUSTOM);
            ev.setScanEvent((TCPMultiReadScanEvent) event);
            notifyAntennaStatusListeners(ev);
        }
    }

    public void wilgengroepMessageReceived(WilgengroepInterfaceRequest event) {
        wilgengroepInterfaceRequest = event;
    }

    /**
     * Repeat reads are forwarded as they are, without filtering or storing.
     */
    public void multiReadScanPerformedAgain(MultiReadScanEvent event) {
        notifyAllContainerScanAgainListeners(event);
    }

    /**
     * Unlike the finished callback, this notification runs without taking validationLock.
     */
    @Override
    public void multiReadBatchValidationStarted() {
        validationListeners.forEach((validationListener) -> {
            validationListener.multiReadBatchValidationStarted();
        });
    }

}
