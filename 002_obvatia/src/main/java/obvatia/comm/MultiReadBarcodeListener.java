package obvatia.comm;

/**
 * Is given the tags an RFID reader reads: each the first time, and again each time it is read again.
 */
public interface MultiReadBarcodeListener {

    void barcodeReceived(MultiReadScanEvent event);

    void barcodeReceivedAgain(MultiReadScanEvent event);
}
