package obvatia.dto.ga;

import obvatia.dto.MobileScanDTO;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A garment the garment assistant scanned: its ID code, the transaction (type) it was scanned for and when.
 */
public record GAScanTransactionDTO(String idCode, long transactionTypeID, Timestamp scanTimestamp) implements MobileScanDTO, Serializable {
}
