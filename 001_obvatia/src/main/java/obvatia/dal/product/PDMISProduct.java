package obvatia.dal.product;

import obvatia.bl.product.MISProduct;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>MISProduct</code> persistent object class.
 */
@Repository
public final class PDMISProduct extends TablePersistenceDelegate<MISProduct> {

    public PDMISProduct() {
        super("MISPRODUCT",
                "CODE", "code");
    }
}
