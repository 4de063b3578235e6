package obvatia.dal.product;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.Main;
import obvatia.bl.customer.BudgetProtectionHelper;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.bl.product.FinishingMethod;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Product</code> persistent object class.
 */
@Repository
public final class PDProduct extends TablePersistenceDelegate<Product> implements IPDProduct {

    private IPDProductSize pdProductSize;

    public PDProduct() {
        super("PRODUCT",
                "CODE", "code",
                "SHORTDESCRIPTION", "shortDescription",
                "TYPEOFMERCHANDISE", "typeOfMerchandise",
                "PRODUCTGROUP_ID", "productGroup",
                "MATERIALMAINTENANCEPROTECTION", "materialMaintenanceProtection");
    }

    /** Loads the product's descriptions and sizes. */
    @Override
    public void loadDetails(Product po) throws ServerArchipelException {
        loadDescriptions(po);
        po.setAllProductSizes(pdProductSize.loadAll(po));
    }

    @Override
    public ArrayList<Product> getAllProductListPerCustomerforPDAExport(long customerID, long languageID, Date date) throws ServerArchipelException {
        ArrayList<Product> products = loadWhere("PRODUCT_ID in (select L.PRODUCT_ID from PRODUCTLISTPERCUSTOMER L where L.CUSTOMER_ID = ?"
                + " and (L.DATEACTIVE is null or L.DATEACTIVE <= ?) and (L.DATEINACTIVE is null or L.DATEINACTIVE >= ?)) order by CODE", customerID, date, date);
        for (Product product : products) {
            loadDetails(product);
            product.setStrDescription(product.getDescription(languageID));
        }
        return products;
    }

    @Override
    public ArrayList<FinishingMethod> getAllFinMethodPLPCForPDAExport(long customerID, long productID, Date date) throws ServerArchipelException {
        ArrayList<FinishingMethod> methods = new ArrayList<>();
        for (Object[] row : queryRows("select distinct FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ?"
                + " and FINISHINGMETHOD_ID is not null and (DATEACTIVE is null or DATEACTIVE <= ?) and (DATEINACTIVE is null or DATEINACTIVE >= ?)"
                + " order by FINISHINGMETHOD_ID", customerID, productID, date, date))
            methods.add(new FinishingMethod(((Number) row[0]).longValue()));
        return methods;
    }

    /** The budget protections of the product's linen follow a change of its material maintenance protection. */
    @Override
    protected void actionsBeforeStorePO(Product product) throws ServerArchipelException {
        Main.getBean(BudgetProtectionHelper.class).actionsBeforeStoreProduct(product);
    }

    @Override
    public int getMaterialMaintenanceProtection(long productID) throws ServerArchipelException {
        ArrayList<Object[]> rows = DTOQuery.rows("select MATERIALMAINTENANCEPROTECTION from PRODUCT where PRODUCT_ID = ?", productID);
        return rows.isEmpty() ? 0 : ((Number) rows.get(0)[0]).intValue();
    }

    private IPDCustomerActivities pdCustomerActivities;

    @Override
    public void createPgpcAndCustomerActivities(Product product, Customer customer) throws ServerArchipelException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        execute("insert into PRODUCTGROUPPERCUSTOMER (PRODUCTGROUPPERCUSTOMER_ID, PRODUCTGROUP_ID, CUSTOMER_ID, ACTIVE, SYSTEMUSER_ID, TIMESTAMP) "
                + "select PRODUCTGROUPPERCUSTOMER_SEQ.nextval, PRODUCTGROUP_ID, ?, 'Y', ?, ? from PRODUCT where PRODUCT_ID = ? and PRODUCTGROUP_ID not in "
                + "(select PRODUCTGROUP_ID from PRODUCTGROUPPERCUSTOMER where CUSTOMER_ID = ?)", customer.getID(), getSysUserID(), now, product.getID(),
                customer.getID());
        pdCustomerActivities.createCustomerActivityOfProduct(product, customer);
    }
}
