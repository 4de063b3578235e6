package obvatia.dal.product;

import obvatia.bl.product.Product;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Product</code> persistent object class.
 */
@Repository
public final class PDProduct extends TablePersistenceDelegate<Product> implements IPDProduct {

    public PDProduct() {
        super("PRODUCT",
                "CODE", "code");
    }
}
