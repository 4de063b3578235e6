package obvatia.dal.product;

import obvatia.bl.product.AggSupplierProduct;
import obvatia.dal.TablePersistenceDelegate;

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
}
