package obvatia.dal.product;

import obvatia.bl.product.ProductGroup;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProductGroup</code> persistent object class.
 */
@Repository
public final class PDProductGroup extends TablePersistenceDelegate<ProductGroup> {

    public PDProductGroup() {
        super("PRODUCTGROUP",
                "CODE", "code",
                "ACTIVITY_ID", "activity",
                "LEGACYPRODUCTGROUPCODE", "legacyProductGroupCode");
    }
}
