package obvatia.dal.garment;

import obvatia.bl.garment.GDTransaction;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>GDTransaction</code> persistent object class.
 */
@Repository
public final class PDGDTransaction extends TablePersistenceDelegate<GDTransaction> implements IPDGDTransaction {

    public PDGDTransaction() {
        super("GDTRANSACTION",
                "UNIQUEITEM_ID", "uniqueItem",
                "TRANSACTIONTYPE", "transactionType",
                "TRANSACTIONDATE", "transactionDate");
    }
}
