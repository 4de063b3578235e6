/*
 * Maps a garment transaction to table GARMENTTRANSACTION by giving the base class the table name
 * and column-and-property pairs: customer and stop are references, the rest (kind, garment, codes,
 * quantity, date) plain values. It has no queries of its own.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.GarmentTransaction;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>GarmentTransaction</code> persistent object class.
 */
@Repository
public final class PDGarmentTransaction extends TablePersistenceDelegate<GarmentTransaction> implements IPDGarmentTransaction {

    public PDGarmentTransaction() {
        super("GARMENTTRANSACTION",
                "CUSTOMER_ID", "customer",
                "STOP_ID", "stop",
                "TRANSACTIONKIND", "transactionKind",
                "GARMENT", "garment",
                "CODE", "code",
                "SIZECODE", "sizeCode",
                "FINCODE", "finCode",
                "QUANTITY", "quantity",
                "TRANSACTIONDATE", "transactionDate");
    }
}
