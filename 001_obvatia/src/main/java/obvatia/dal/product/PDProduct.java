/*
 * Maps table PRODUCT and serves the product queries of several exports and of customer set-up.
 * Loading a product in detail adds its descriptions and, through the product size delegate, its
 * sizes ordered by size code. The export queries load products by condition and then fill in
 * details, descriptions in one language, referenced records or modification group prices. Linking
 * a product to a customer first adds the product's group to the customer, then has the customer
 * activities delegate create the activities.
 */
package obvatia.dal.product;

import obvatia.bl.Main;
import obvatia.bl.customer.BudgetProtectionHelper;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Product</code> persistent object class.
 */
@Repository
public final class PDProduct extends TablePersistenceDelegate<Product> implements IPDProduct {

    /**
     * Used by loadDetails to load the product's sizes, so it must be set before details are
     * loaded.
     */
    private IPDProductSize pdProductSize;
    private IPDCustomerActivities pdCustomerActivities;

    public PDProduct() {
        super("PRODUCT",
                "CODE", "code",
                "SHORTDESCRIPTION", "shortDescription",
                "TYPEOFMERCHANDISE", "typeOfMerchandise",
                "PRODUCTGROUP_ID", "productGroup",
                "PARENTPRODUCT_ID", "parentProduct",
                "WEIGHINGCATEGORY_ID", "weighingCategory",
                "WASHTURNOVERGROUP_ID", "washTurnoverGroup",
                "REGISTRATIONUNIT_ID", "registrationUnit",
                "THEORETICALWEIGHT", "theoreticalWeight",
                "EXCHANGEMETHOD", "exchangeMethod",
                "ACTIVE", "active",
                "EXPORTDATE", "exportDate",
                "EANNUMBER", "EANNumber",
                "RECORDPASSIVESTOCK", "recordPassiveStock",
                "VOLUMEUNITS", "volumeUnits",
                "LEGACYPRODUCTCODE", "legacyProductCode",
                "DELIVERFROMONPICKLISTRSCMO", "deliverFromOnPickListRSCMO",
                "FINISHINGCODE_ID", "finishingCode",
                "MATERIALMAINTENANCEPROTECTION", "materialMaintenanceProtection");
    }

    /** Loads the product's own record and its descriptions. */
    @Override
    public void loadInfo(Product po) throws ServerArchipelException {
        super.loadInfo(po);
        loadDescriptions(po);
    }

    /** Loads the product's descriptions and sizes. */
    @Override
    public void loadDetails(Product po) throws ServerArchipelException {
        loadDescriptions(po);
        po.setAllProductSizes(pdProductSize.loadAll(po));
    }

    @Override
    public ArrayList<Product> getAllProductListPerCustomerforPDAExport(long customerID, long languageID, Date date) throws ServerArchipelException {
        // A list entry counts when the date lies in its active period, and an empty bound is open.
        // For example, an entry with no DATEINACTIVE and a DATEACTIVE on or before the date is
        // included. A product listed more than once appears only once, since products are selected
        // by ID.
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
        // Only distinct, non-null finishing methods of list entries active at the date are taken,
        // and the returned objects carry only their IDs.
        for (Object[] row : queryRows("select distinct FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ?"
                + " and FINISHINGMETHOD_ID is not null and (DATEACTIVE is null or DATEACTIVE <= ?) and (DATEINACTIVE is null or DATEINACTIVE >= ?)"
                + " order by FINISHINGMETHOD_ID", customerID, productID, date, date))
            methods.add(new FinishingMethod(((Number) row[0]).longValue()));
        return methods;
    }

    @Override
    public ArrayList getProductsForProteusExport(String minProduct, String maxProduct, int select, boolean activeOnly) throws ServerArchipelException {
        // select chooses the products: 1 takes every product in the code range, any other value
        // takes only those never exported, and 3 also takes those changed since their export
        // (TIMESTAMP later than EXPORTDATE). With activeOnly the bound 'Y' makes the test against
        // 'N' false, so ACTIVE must be Y. For example, select 2 with activeOnly gives the active
        // products that have no export date.
        ArrayList<Product> products = loadWhere("CODE between ? and ? and (? = 1 or EXPORTDATE is null or ? = 3 and TIMESTAMP > EXPORTDATE)"
                + " and (? = 'N' or ACTIVE = 'Y') order by CODE", minProduct, maxProduct, select, select, activeOnly ? "Y" : "N");
        for (Product product : products) {
            loadDescriptions(product);
            loadReferences(false, product.getProductGroup(), product.getRegistrationUnit(), product.getWeighingCategory(), product.getWashTurnoverGroup(),
                    product.getParentProduct());
            ArrayList<Double> prices = new ArrayList<>();
            // The prices follow modification group order, so a price's position in the list
            // matches its group's position in that order.
            for (Object[] row : queryRows("select PRICE from PRODUCTMODIFICATIONGROUP where PRODUCT_ID = ? order by MODIFICATIONGROUP", product.getID()))
                prices.add(((Number) row[0]).doubleValue());
            product.setAllModificationGroups(prices);
        }
        return products;
    }

    @Override
    public void updateExportDate(long productID) throws ServerArchipelException {
        // The database clock sets the export date, so the product drops out of the never-exported
        // selection and, with select 3, returns only once its TIMESTAMP is later.
        execute("update PRODUCT set EXPORTDATE = current_timestamp where PRODUCT_ID = ?", productID);
    }

    /**
     * The sizes, with their products and descriptions, of the products the criteria select, by product code and
     * size.
     */
    @Override
    public ArrayList<ProductSize> getCollectionToExportForLeanLift(SelectionCriteria sc) throws ServerArchipelException {
        ArrayList<ProductSize> sizes = new ArrayList<>();
        String where = getSQLWhere(sc);
        // The values are taken in the order of the criteria's conditions, which must match the
        // order of the placeholders getSQLWhere writes; with no where clause every product is
        // read.
        Object[] values = sc.getConditions().stream().map(SelectionCriteria.Condition::getValue).toArray();
        for (Product product : loadWhere((where == null ? "1 = 1" : where) + " order by CODE", values)) {
            loadDetails(product);
            // The description uses the session's current language, so a session with a language
            // must be present.
            product.setStrDescription(product.getDescription(getSession().getCurrentLanguage().getID()));
            sizes.addAll(product.getAllProductSizes());
        }
        return sizes;
    }

    /** The budget protections of the product's linen follow a change of its material maintenance protection. */
    @Override
    protected void actionsBeforeStorePO(Product product) throws ServerArchipelException {
        Main.getBean(BudgetProtectionHelper.class).actionsBeforeStoreProduct(product);
    }

    @Override
    public int getMaterialMaintenanceProtection(long productID) throws ServerArchipelException {
        ArrayList<Object[]> rows = DTOQuery.rows("select MATERIALMAINTENANCEPROTECTION from PRODUCT where PRODUCT_ID = ?", productID);
        // A product with no row gives 0.
        return rows.isEmpty() ? 0 : ((Number) rows.get(0)[0]).intValue();
    }

    @Override
    public void createPgpcAndCustomerActivities(Product product, Customer customer) throws ServerArchipelException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The insert adds the product's group only when the customer has no record for that group
        // yet, so a second call for the same pair inserts nothing. The new row is active and
        // carries the system user and the current time.
        execute("insert into PRODUCTGROUPPERCUSTOMER (PRODUCTGROUPPERCUSTOMER_ID, PRODUCTGROUP_ID, CUSTOMER_ID, ACTIVE, SYSTEMUSER_ID, TIMESTAMP) "
                + "select PRODUCTGROUPPERCUSTOMER_SEQ.nextval, PRODUCTGROUP_ID, ?, 'Y', ?, ? from PRODUCT where PRODUCT_ID = ? and PRODUCTGROUP_ID not in "
                + "(select PRODUCTGROUP_ID from PRODUCTGROUPPERCUSTOMER where CUSTOMER_ID = ?)", customer.getID(), getSysUserID(), now, product.getID(),
                customer.getID());
        pdCustomerActivities.createCustomerActivityOfProduct(product, customer);
    }
}
