package obvatia.dal.product;

import obvatia.bl.product.ProductGroupPerCustomer;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProductGroupPerCustomer</code> persistent object class.
 */
@Repository
public final class PDProductGroupPerCustomer extends TablePersistenceDelegate<ProductGroupPerCustomer> {

    public PDProductGroupPerCustomer() {
        super("PRODUCTGROUPPERCUSTOMER",
                "PRODUCTGROUP_ID", "productGroup",
                "CUSTOMER_ID", "customer",
                "ACTIVE", "active");
    }
}
