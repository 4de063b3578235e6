package obvatia.dto;

import java.sql.Timestamp;

/**
 * A unique item a mobile app scanned: its ID code, the transaction (type) it was scanned for and when.
 */
public interface MobileScanDTO {

    String idCode();

    long transactionTypeID();

    Timestamp scanTimestamp();
}
