package obvatia.dal.product;

import obvatia.bl.product.SupplierModel;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SupplierModel</code> persistent object class.
 */
@Repository
public final class PDSupplierModel extends TablePersistenceDelegate<SupplierModel> {

    public PDSupplierModel() {
        super("SUPPLIERMODEL",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
