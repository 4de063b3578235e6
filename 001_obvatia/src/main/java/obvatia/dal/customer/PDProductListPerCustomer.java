/*
 * Maps PRODUCTLISTPERCUSTOMER lines, each a customer's product with size, finishing method, active
 * date range and billing settings, and answers lookups on them. Date lookups load whole lines
 * through loadWhere and keep the one with the latest DATEACTIVE. The billing-method and count
 * checks use queryRows and read the first column of the first row. contractLines turns the
 * selected lines into element text for export and serves both a per-plant and a per-customer
 * query. The copy checks compare a line with a target customer's lines, product groups and
 * activities, and count a null reference as ID 0.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.IRouteAssistantBasicWebServices;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProductListPerCustomer</code> persistent object class.
 */
@Repository
public final class PDProductListPerCustomer extends TablePersistenceDelegate<ProductListPerCustomer> implements IPDProductListPerCustomer {

    /**
     * Used only to build the product list for the ASCII order form.
     */
    private IPDProduct pdProduct;
    /** The customer's lines active today of the line's product (and size) with a finishing method (of the condition). */
    private static final String SAME_PRODUCT = "select count(*) from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? "
            + "and nvl(SIZEDEFINITION_ID, 0) = ? and DATEACTIVE <= trunc(sysdate) and DATEINACTIVE >= trunc(sysdate) and nvl(FINISHINGMETHOD_ID, 0) ";


    public PDProductListPerCustomer() {
        // The table name comes first, then each column paired with the property it fills.
        super("PRODUCTLISTPERCUSTOMER",
                "CUSTOMER_ID", "customer",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive",
                "CUSTOMCODE", "customCode",
                "CUSTOMDESCRIPTION", "customDescription",
                "SOILWEIGHT", "soilWeight",
                "MINFREQUENCY", "minFrequency",
                "SOILCOUNTMETHOD", "soilCountMethod",
                "STRAIGHTEVENEXCHANGE", "straightEvenExchange",
                "SRCMETHOD", "srcMethod",
                "SRCPERCENTAGESOILCOUNT", "srcPercentageSoilCount",
                "SRCPERCENTAGEINVENTORY", "srcPercentageInventory",
                "SRCPERCENTAGEBILLEDQTY", "srcPercentageBilledQty",
                "RENTPRICEFREQUENCY", "rentPriceFrequency",
                "CODEUNIQUELY", "codeUniquely",
                "FINISHINGCODE_ID", "finishingCode",
                "SALESEMPLOYEE1_ID", "salesEmployee1",
                "SALESEMPLOYEE2_ID", "salesEmployee2",
                "CUSTOMERRELATED", "customerRelated",
                "AUTOMATICSALES", "automaticSales",
                "CHARGEWASHESONLYFORCOG", "chargeWashesOnlyForCOG",
                "SALESPERSON_ID", "salesPerson",
                "DEEDELIVERYSCHEME_ID", "deeDeliveryScheme",
                "BUDGETUSAGE", "budgetUsage",
                "CUSTOMERBUDGETDEF_ID", "customerBudegetDef",
                "EMBLEMTEMPLATE_ID", "emblemTemplate",
                "MINQTYTODELIVER", "minQtyToDeliver",
                "MAXQTYTODELIVER", "maxQtyToDeliver");
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, long excludeID, boolean forUpdate) throws ServerArchipelException {
        // Size, finishing and exclusion filters are added only for IDs above zero, with the number
        // written into the SQL. For example, sizeDefinitionID 0 adds nothing, while 12 adds "and
        // SIZEDEFINITION_ID = 12". The date is bound twice, once for each end of the range.
        ArrayList<ProductListPerCustomer> found = loadWhere(" CUSTOMER_ID = ? and PRODUCT_ID = ? and DATEACTIVE <= ? and DATEINACTIVE >= ? "
                + (sizeDefinitionID > 0 ? " and SIZEDEFINITION_ID = " + sizeDefinitionID : "")
                + (finishingMethodID > 0 ? " and FINISHINGMETHOD_ID = " + finishingMethodID : "")
                + (excludeID > 0 ? " and PRODUCTLISTPERCUSTOMER_ID <> " + excludeID : "")
                + " order by DATEACTIVE desc " + (forUpdate ? " for update " : ""), customerID, productID, date, date);
        // The latest DATEACTIVE sorts first, so the newest line active on the date wins. The
        // result is null when no line matches.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException {
        // An exclusion ID of -1 and false mean no line is excluded and no rows are locked.
        return getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID, -1, false);
    }

    @Override
    public int getPLPCBillingMethod(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        // There is no date filter, so the line with the latest DATEACTIVE counts whatever its
        // range. The size must be equal, so lines with a null size never match here.
        ArrayList<Object[]> rows = queryRows("select BILLINGMETHOD from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ?"
                + " and FINISHINGMETHOD_ID = ? order by DATEACTIVE desc", customerID, productID, sizeDefinitionID, finishingMethodID);
        // Returns -1 when no line matches.
        return rows.isEmpty() ? -1 : ((Number) rows.get(0)[0]).intValue();
    }

    @Override
    public int getPLPCBillingMethodForSizeStar(long customerID, long productID, long finishingMethodID) throws ServerArchipelException {
        // The counterpart for lines without a size: only rows whose SIZEDEFINITION_ID is null.
        ArrayList<Object[]> rows = queryRows("select BILLINGMETHOD from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID is null"
                + " and FINISHINGMETHOD_ID = ? order by DATEACTIVE desc", customerID, productID, finishingMethodID);
        return rows.isEmpty() ? -1 : ((Number) rows.get(0)[0]).intValue();
    }

    @Override
    public String getPDAContractProducts(long plantID, Timestamp changedSince, long languageID, boolean forDevice) throws ServerArchipelException {
        // Selects lines of customers whose default business unit belongs to the plant and that are
        // not yet inactive. A null changedSince makes the cast test true and selects all of them.
        // changedSince is passed twice because it fills two placeholders.
        return contractLines(" join BUSINESSUNIT B on B.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID where B.PLANT_ID = ? and (L.DATEINACTIVE is null"
                + " or L.DATEINACTIVE >= current_date) and (cast(? as timestamp) is null or L.TIMESTAMP >= ?)", forDevice, languageID, plantID, changedSince,
                changedSince).toString();
    }

    @Override
    public StringBuffer getPDAContractCustomer(long customerID, long customerNumber, long routeControlID, Date drivingDate, int dayOfWeek, long languageID,
            boolean forDevice) throws ServerArchipelException {
        // Selects the customer's lines active on the driving date. A null DATEACTIVE or
        // DATEINACTIVE counts as open, and drivingDate fills both placeholders.
        return contractLines(" where L.CUSTOMER_ID = ? and (L.DATEACTIVE is null or L.DATEACTIVE <= ?) and (L.DATEINACTIVE is null or L.DATEINACTIVE >= ?)",
                forDevice, languageID, customerID, drivingDate, drivingDate);
    }

    /** The product list lines the condition selects as the device reads them; the product's description in the language. */
    private StringBuffer contractLines(String condition, boolean forDevice, long languageID, Object... values) throws ServerArchipelException {
        // The language ID goes first because its placeholder in the join comes before those of the
        // condition. For example, (plantID, changedSince, changedSince) becomes (languageID,
        // plantID, changedSince, changedSince).
        Object[] all = new Object[values.length + 1];
        all[0] = languageID;
        System.arraycopy(values, 0, all, 1, values.length);
        StringBuffer line = new StringBuffer();
        for (Object[] row : queryRows("select L.CUSTOMER_ID, L.PRODUCT_ID, L.SIZEDEFINITION_ID, L.FINISHINGMETHOD_ID, L.BILLINGMETHOD, L.CUSTOMCODE, D.DESCRIPTION"
                + " from PRODUCTLISTPERCUSTOMER L join CUSTOMER C on C.CUSTOMER_ID = L.CUSTOMER_ID"
                + " left join PRODUCT_DESC D on D.PRODUCT_ID = L.PRODUCT_ID and D.LANGUAGE_ID = ?" + condition + " order by L.CUSTOMER_ID, L.PRODUCT_ID", all)) {
            // Each row becomes one CP element. A null size, finishing method, custom code or
            // description is written as an empty attribute, and the text fields pass through
            // formatXMLString.
            line.append(IRouteAssistantBasicWebServices.ST).append("CP C=\"").append(row[0]).append("\" P=\"").append(row[1])
                    .append("\" S=\"").append(row[2] == null ? "" : row[2]).append("\" F=\"").append(row[3] == null ? "" : row[3])
                    .append("\" BM=\"").append(row[4]).append("\" CC=\"").append(row[5] == null ? "" : ABSUtil.formatXMLString((String) row[5]))
                    .append("\" D=\"").append(row[6] == null ? "" : ABSUtil.formatXMLString((String) row[6])).append("\"/").append(IRouteAssistantBasicWebServices.ED);
            // Only output not meant for the device puts each element on its own line.
            if (!forDevice)
                line.append("\r\n");
        }
        return line;
    }

    @Override
    public boolean isPLPCCodeUniquely(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException {
        ProductListPerCustomer plpc = getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID);
        // Returns false when no line is active on the date.
        return plpc != null && plpc.isCodeUniquely();
    }

    @Override
    public int checkImpProductAssignPLPC(long customerID, long productID, long finishingMethodID, Date date) throws ServerArchipelException {
        // Loads lines regardless of date, so -1 means the customer has never had this product with
        // this finishing method.
        ArrayList<ProductListPerCustomer> found = loadWhere("CUSTOMER_ID = ? and PRODUCT_ID = ? and FINISHINGMETHOD_ID = ?", customerID, productID, finishingMethodID);
        if (found.isEmpty())
            return -1;
        // Returns 1 when any line covers the date and 0 otherwise. For example, a line active from
        // day 1 to day 10 gives 0 for day 12, and a null DATEINACTIVE never ends the range.
        return found.stream().anyMatch(plpc -> !date.before(plpc.getDateActive())
                && (plpc.getDateInactive() == null || !date.after(plpc.getDateInactive()))) ? 1 : 0;
    }

    @Override
    public ArrayList<Product> getAllProductsForASCIIOrderForm(long customerID, long languageID) throws ServerArchipelException {
        return pdProduct.getAllProductListPerCustomerforPDAExport(customerID, languageID, ABSUtil.getTruncSysdate());
    }

    @Override
    public ArrayList<String> runCheckPriceListPerCustomer(long sourceCustomerID, Customer customer, Date date) throws ServerArchipelException {
        ArrayList<String> missing = new ArrayList<String>();
        // Lists the source customer's price lists active on the date that the target customer has
        // no active price list for, matched on the same general price list and price type. Each
        // entry is "CODE (PRICETYPE)", sorted by code and then type, and a null DATEINACTIVE
        // counts as open through nvl.
        for (Object[] row : queryRows("select G.CODE, S.PRICETYPE from PRICELISTPERCUSTOMER S join GENERALPRICELIST G on G.GENERALPRICELIST_ID = "
                + "S.GENERALPRICELIST_ID where S.CUSTOMER_ID = ? and S.DATEACTIVE <= ? and nvl(S.DATEINACTIVE, ?) >= ? and not exists (select 1 "
                + "from PRICELISTPERCUSTOMER D where D.CUSTOMER_ID = ? and D.GENERALPRICELIST_ID = S.GENERALPRICELIST_ID and D.PRICETYPE = S.PRICETYPE "
                + "and D.DATEACTIVE <= ? and nvl(D.DATEINACTIVE, ?) >= ?) order by 1, 2", sourceCustomerID, date, date, date, customer.getID(), date, date, date))
            missing.add(row[0] + " (" + row[1] + ")");
        return missing;
    }

    @Override
    public int checkProductAlreadyDefinedForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException {
        // Counts the target customer's lines active today with the same product, size and
        // finishing method.
        return count(SAME_PRODUCT + "= ?", customer, plpc);
    }

    @Override
    public int checkProductAlreadyDefinedFMForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException {
        // Counts the same as above, except the finishing method must differ.
        return count(SAME_PRODUCT + "<> ?", customer, plpc);
    }

    private int count(String sql, Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException {
        // count(*) always returns one row, so get(0) is safe to read here.
        return ((Number) queryRows(sql, customer.getID(), plpc.getProduct().getID(), id(plpc.getSizeDefinition()), id(plpc.getFinishingMethod()))
                .get(0)[0]).intValue();
    }

    private static long id(PersistentObject po) {
        // A null reference maps to 0 to match the nvl(..., 0) comparisons in SAME_PRODUCT.
        return po == null ? 0 : po.getID();
    }

    @Override
    public String checkProductGroupNotDefinedForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException {
        // Returns the ACTIVE value of the customer's row for the product's group, or null when the
        // customer has no such row.
        ArrayList<Object[]> rows = queryRows("select ACTIVE from PRODUCTGROUPPERCUSTOMER where CUSTOMER_ID = ? and PRODUCTGROUP_ID = ?",
                customer.getID(), id(plpc.getProduct().getProductGroup()));
        return rows.isEmpty() ? null : (String) rows.get(0)[0];
    }

    @Override
    public int checkActivityNotDefinedForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException {
        // Counts activities of the customer's default business unit that match the activity of the
        // product's group; 0 means none.
        return ((Number) queryRows("select count(*) from BUSINESSUNITACTIVITIES B join PRODUCTGROUP G on G.ACTIVITY_ID = B.ACTIVITY_ID "
                + "where B.BUSINESSUNIT_ID = ? and G.PRODUCTGROUP_ID = ?", id(customer.getDefaultBU()), id(plpc.getProduct().getProductGroup())).get(0)[0])
                .intValue();
    }

    @Override
    public int checkCustomerActivityExistForCopyPLPC(Customer customer, ProductListPerCustomer plpc) throws ServerArchipelException {
        // Counts the customer's own activities that match the activity of the product's group.
        return ((Number) queryRows("select count(*) from CUSTOMERACTIVITIES A join PRODUCTGROUP G on G.ACTIVITY_ID = A.ACTIVITY_ID "
                + "where A.CUSTOMER_ID = ? and G.PRODUCTGROUP_ID = ?", customer.getID(), id(plpc.getProduct().getProductGroup())).get(0)[0]).intValue();
    }
}
