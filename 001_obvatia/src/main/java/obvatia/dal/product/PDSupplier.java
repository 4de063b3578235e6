package obvatia.dal.product;

import obvatia.bl.product.Supplier;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Supplier</code> persistent object class.
 */
@Repository
public final class PDSupplier extends TablePersistenceDelegate<Supplier> implements IPDSupplier {

    public PDSupplier() {
        super("SUPPLIER",
                "SUPPLIERNUMBER", "supplierNumber",
                "NAME", "name",
                "BUYERCODE", "buyerCode");
    }
}
