/*
 * Supports copying a customer's product list lines to other customers. It selects the active lines
 * to copy and the target customers, checks and finds delivery schemes, and inserts the copies'
 * delivery days and customer-specific prices. Prices are copied through a statement held in a
 * field, so prepareStatementCustomerSpecificPriceAndDiscount must run before any
 * createCustomerSpecificPriceAndDiscount call, and closeStatementCustomerSpecificPriceAndDiscount
 * after the last one.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * The copies of a customer's product list to other customers: the lines and customers to copy, the delivery
 * schemes and days and the customer-specific prices (table CUSTOMERSPECIFICPRICE, by line) of the copies. It
 * holds the statement of the prices while it copies, so each copy has its own.
 */
@Repository
@Scope("prototype")
public class ProductListPerCustomerPDAdditional implements IPDProductListPerCustomerAdditional {

    private IPDProductListPerCustomer pdProductListPerCustomer;

    /**
     * Loads each target customer's record in getAllCustomersForCopyPLPC.
     */
    private IPDCustomer pdCustomer;

    /**
     * Prepared on the transaction's connection. It is null before prepare and after close.
     */
    private PreparedStatement stmtCustomerSpecificPrice;

    @Override
    public ArrayList getAllActivePLPCforCopy(long customerID, long productGroupID, boolean allProductGroups, boolean allProducts, String fromProductCode,
            String toProductCode, ArrayList allowedTypesOfMerchandise) throws ServerArchipelException {
        ArrayList<ProductListPerCustomer> lines = new ArrayList<ProductListPerCustomer>();
        // Only lines active today are kept, with trunc(sysdate) dropping the time of day. A 'Y'
        // flag switches off its filter: with allProducts true, "? = 'Y'" holds, so the code range
        // is ignored. The code range includes both ends. Lines are sorted by product code and then
        // by line ID.
        for (Object[] row : DTOQuery.rows("select L.PRODUCTLISTPERCUSTOMER_ID, P.TYPEOFMERCHANDISE from PRODUCTLISTPERCUSTOMER L join PRODUCT P "
                + "on P.PRODUCT_ID = L.PRODUCT_ID where L.CUSTOMER_ID = ? and L.DATEACTIVE <= trunc(sysdate) and L.DATEINACTIVE >= trunc(sysdate) "
                + "and (? = 'Y' or P.PRODUCTGROUP_ID = ?) and (? = 'Y' or P.CODE between ? and ?) order by P.CODE, L.PRODUCTLISTPERCUSTOMER_ID",
                customerID, allProductGroups ? "Y" : "N", productGroupID, allProducts ? "Y" : "N", fromProductCode, toProductCode)) {
            // Types of merchandise are filtered in Java. The check compares with Integer.valueOf,
            // so allowedTypesOfMerchandise must hold Integer values for any line to pass.
            if (!allowedTypesOfMerchandise.contains(Integer.valueOf(((Number) row[1]).intValue())))
                continue;
            ProductListPerCustomer line = PersistenceDelegate.<ProductListPerCustomer>getDelegate(ProductListPerCustomer.class)
                    .loadByID(((Number) row[0]).longValue());
            Product product = line.getProduct();
            // Product, size definition, finishing method and delivery scheme are each loaded. Any
            // that is null is skipped by load.
            load(product, line.getSizeDefinition(), line.getFinishingMethod(), line.getDeeDeliveryScheme());
            // The group and its activity are loaded only when the product has a group. The group
            // comes first because the activity reference is read from the group's record.
            if (product.getProductGroup() != null) {
                load(product.getProductGroup());
                load(product.getProductGroup().getActivity());
            }
            lines.add(line);
        }
        return lines;
    }

    /** Loads the records of the objects that there are. */
    private static void load(PersistentObject... objects) throws ServerArchipelException {
        // Null entries are skipped. The delegate is chosen by each object's runtime class.
        for (PersistentObject object : objects)
            if (object != null)
                PersistenceDelegate.getDelegate(object.getClass()).loadInfo(object);
    }

    @Override
    public ArrayList getAllCustomersForCopyPLPC(long sourceCustomerID, long minCustomerNumber, long maxCustomerNumber, boolean onlyChain, long chainID,
            boolean onlyMarketSegment, long marketSegmentID, boolean onlyBU, long businessUnitID) throws ServerArchipelException {
        ArrayList<Customer> customers = new ArrayList<Customer>();
        // The source customer is always excluded, and the customer number range includes both
        // ends. Each 'N' flag switches off its filter: with onlyChain false, "'N' = 'N'" holds and
        // any chain passes.
        for (Object[] row : DTOQuery.rows("select CUSTOMER_ID from CUSTOMER where CUSTOMER_ID <> ? and CUSTOMERNUMBER between ? and ? "
                + "and (? = 'N' or CHAIN_ID = ?) and (? = 'N' or MARKETSEGMENT_ID = ?) and (? = 'N' or DEFAULTBUSINESSUNIT_ID = ?) order by CUSTOMERNUMBER",
                sourceCustomerID, minCustomerNumber, maxCustomerNumber, onlyChain ? "Y" : "N", chainID, onlyMarketSegment ? "Y" : "N", marketSegmentID,
                onlyBU ? "Y" : "N", businessUnitID)) {
            Customer customer = new Customer(((Number) row[0]).longValue());
            pdCustomer.loadInfo(customer);
            // The customer's record is loaded before its default business unit, which is read from
            // that record. A customer without one is skipped by load.
            load(customer.getDefaultBU());
            customers.add(customer);
        }
        return customers;
    }

    @Override
    public void prepareStatementCustomerSpecificPriceAndDiscount() throws ServerArchipelException {
        try {
            // The insert-select copies every price row of the source line, the last placeholder,
            // to the new line. It keeps price type, price and discount, takes a new ID from the
            // sequence, and sets a new start date, user and timestamp. A source line with no
            // prices inserts nothing.
            stmtCustomerSpecificPrice = Transaction.getConnection().prepareStatement("insert into CUSTOMERSPECIFICPRICE (CUSTOMERSPECIFICPRICE_ID, "
                    + "PRODUCTLISTPERCUSTOMER_ID, PRICETYPE, PRICE, DISCOUNTPERCENTAGE, DATEACTIVE, SYSTEMUSER_ID, TIMESTAMP) select "
                    + "CUSTOMERSPECIFICPRICE_SEQ.nextval, ?, PRICETYPE, PRICE, DISCOUNTPERCENTAGE, ?, ?, ? from CUSTOMERSPECIFICPRICE "
                    + "where PRODUCTLISTPERCUSTOMER_ID = ?");
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
    }

    @Override
    public void closeStatementCustomerSpecificPriceAndDiscount() throws ServerArchipelException {
        DbUtils.close(stmtCustomerSpecificPrice);
        // The field is cleared so a closed statement is not used again.
        stmtCustomerSpecificPrice = null;
    }

    @Override
    public boolean existsCustomerDeliveryScheme(long customerID, long deliverySchemeID) throws ServerArchipelException {
        // True as soon as one link row exists between the customer and the scheme.
        return !DTOQuery.rows("select 1 from CUSTOMERDELIVERYSCHEME where CUSTOMER_ID = ? and DELIVERYSCHEME_ID = ?", customerID, deliverySchemeID).isEmpty();
    }

    @Override
    public long getDEEDeliverySchemeID(long customerID, int frequency) throws ServerArchipelException {
        ArrayList<Object[]> rows = DTOQuery.rows("select C.DELIVERYSCHEME_ID from CUSTOMERDELIVERYSCHEME C join DELIVERYSCHEME D "
                + "on D.DELIVERYSCHEME_ID = C.DELIVERYSCHEME_ID where C.CUSTOMER_ID = ? and D.FREQUENCY = ? order by D.CODE", customerID, frequency);
        // If the customer has several schemes of the frequency, the one with the lowest code wins.
        // -1 means the customer has none.
        return rows.isEmpty() ? -1 : ((Number) rows.get(0)[0]).longValue();
    }

    /** The type of merchandise does not change the days. */
    @Override
    public void createProductDeliveryDay(long customerID, long plpcID, long deliverySchemeID, int typeOfMerchandise) throws ServerArchipelException {
        // Every day of the delivery scheme becomes a delivery day of the new line, stamped with
        // the current system user and time. A scheme with no days inserts nothing.
        DTOQuery.update("insert into PRODUCTDELIVERYDAY (PRODUCTLISTPERCUSTOMER_ID, DAY_ID, SYSTEMUSER_ID, TIMESTAMP) select ?, DAY_ID, ?, ? "
                + "from DELIVERYSCHEMEDAY where DELIVERYSCHEME_ID = ?", plpcID, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()),
                deliverySchemeID);
    }

    @Override
    public void createCustomerSpecificPriceAndDiscount(long sourcePLPCID, long newPLPCID, long productID, long sizeDefinitionID, long sourceCustomerID,
            long customerID, Date dateActive) throws ServerArchipelException {
        try {
            // Parameter numbers follow the placeholders in order: 1 the new line, 2 the start
            // date, 3 the user, 4 the timestamp and 5 the source line in the where clause.
            stmtCustomerSpecificPrice.setLong(1, newPLPCID);
            stmtCustomerSpecificPrice.setDate(2, dateActive);
            stmtCustomerSpecificPrice.setLong(3, AppServer.getCurrentSysUserID());
            stmtCustomerSpecificPrice.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            stmtCustomerSpecificPrice.setLong(5, sourcePLPCID);
            stmtCustomerSpecificPrice.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
    }
}
