package obvatia.dal.product;

import obvatia.bl.product.AggSupplierProduct;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>AggSupplierProduct</code> persistent object class.
 */
@Repository
public final class PDAggSupplierProduct extends TablePersistenceDelegate<AggSupplierProduct> {

    public PDAggSupplierProduct() {
        super("AGGSUPPLIERPRODUCT",
                "SUPPLIER_ID", "supplier",
                "PRODUCT_ID", "product",
                "SUPPLIERMODEL_ID", "supplierModel",
                "CODE", "code",
                "DESCRIPTION", "description",
                "PREWASH", "preWash",
                "CODEUNIQUELY", "codeUniquely");
    }

    /** Loads the supplier and the supplier's model of the product. */
    @Override
    public void loadDetails(AggSupplierProduct po) throws ServerArchipelException {
        if (po.getSupplier() != null)
            genericLoadInfo(po.getSupplier());
        if (po.getSupplierModel() != null)
            genericLoadInfo(po.getSupplierModel());
    }
}
