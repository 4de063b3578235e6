package obvatia.dal.product;

import obvatia.bl.product.ProductSize;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProductSize</code> persistent object class.
 */
@Repository
public final class PDProductSize extends TablePersistenceDelegate<ProductSize> {

    public PDProductSize() {
        super("PRODUCTSIZE",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition");
    }
}
