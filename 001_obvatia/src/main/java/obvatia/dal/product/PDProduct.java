package obvatia.dal.product;

import obvatia.bl.Main;
import obvatia.bl.customer.BudgetProtectionHelper;
import obvatia.bl.product.Product;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Product</code> persistent object class.
 */
@Repository
public final class PDProduct extends TablePersistenceDelegate<Product> implements IPDProduct {

    public PDProduct() {
        super("PRODUCT",
                "CODE", "code",
                "PRODUCTGROUP_ID", "productGroup",
                "TYPEOFMERCHANDISE", "typeOfMerchandise",
                "MATERIALMAINTENANCEPROTECTION", "materialMaintenanceProtection");
    }

    /** The budget protections of the product's linen follow a change of its material maintenance protection. */
    @Override
    protected void actionsBeforeStorePO(Product product) throws ServerArchipelException {
        Main.getBean(BudgetProtectionHelper.class).actionsBeforeStoreProduct(product);
    }

    @Override
    public int getMaterialMaintenanceProtection(long productID) throws ServerArchipelException {
        ArrayList<Object[]> rows = DbUtils.query("select MATERIALMAINTENANCEPROTECTION from PRODUCT where PRODUCT_ID = ?", productID);
        return rows.isEmpty() ? 0 : ((Number) rows.get(0)[0]).intValue();
    }
}
