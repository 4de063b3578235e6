package obvatia.dto.la;

import obvatia.dto.MobileScanDTO;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A unique item the linen assistant scanned: its ID code, the transaction (type) it was scanned for and when.
 */
public record LAScanTransactionDTO(String idCode, long transactionTypeID, Timestamp scanTimestamp) implements MobileScanDTO, Serializable {
}
