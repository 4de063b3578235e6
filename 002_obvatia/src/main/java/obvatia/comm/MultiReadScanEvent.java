package obvatia.comm;

import java.util.Objects;

/**
 * A code a multi-read device read: an RFID tag (or a bar code), valid unless a scanning filter refused it. Two events
 * of the same code are equal.
 */
public class MultiReadScanEvent {

    private final String barcode;

    private boolean valid = true;

    private final long time = System.currentTimeMillis();

    public MultiReadScanEvent(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcode() {
        return barcode;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MultiReadScanEvent && Objects.equals(barcode, ((MultiReadScanEvent) o).barcode);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(barcode);
    }
}
