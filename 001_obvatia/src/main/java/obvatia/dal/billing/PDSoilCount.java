/*
 * Reads and writes soil counts in SOILCOUNT and, in code of its own, their lines in SOILCOUNTLINE.
 * Lines are inserted once the count itself is created. They are read back through one shared
 * joined query, LINES, and turned into line objects by toLine. Counting on a line goes through
 * updateLineCount, which adds to a key pad or abused tally in the database and then copies the key
 * pad tally into the quantity. Products to count come from the customer's active product list, and
 * a count can be found by batch number, the highest ID first.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.billing.SoilLine;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.AppServer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SoilCount</code> persistent object class and its
 * lines (table <code>SOILCOUNTLINE</code>).
 */
@Repository
public final class PDSoilCount extends TablePersistenceDelegate<SoilCount> implements IPDSoilCount {

    public PDSoilCount() {
        super("SOILCOUNT",
                "CUSTOMER_ID", "customer",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "COUNTDATE", "countDate",
                "BATCHNUMBER", "batchNumber",
                "STATUS", "status",
                "DELIVERYPOINT_ID", "deliveryPoint",
                "PROCESSBUSINESSUNIT_ID", "processBusinessUnit",
                "MAXWEIGHT", "maxWeight");
    }

    /** Saves the lines of the new count. */
    @Override
    protected void actionsAfterCreatePO(SoilCount po) throws ServerArchipelException {
        // A count created with a null line list gets no lines inserted; an empty list inserts
        // nothing either.
        if (po.getLines() == null)
            return;
        try {
            for (SoilCountLine line : po.getLines()) {
                // Each line takes the next SOILCOUNTLINE ID from the current transaction's
                // connection before its insert and keeps it on the line object.
                line.setID(getTableNextID(Transaction.getConnection(), "SOILCOUNTLINE"));
                // QUANTITY and COUNTKEYPAD both start at the line's quantity, the same pairing
                // updateLineCount keeps later; COUNTABUSED is not set by this insert.
                execute(" insert into SOILCOUNTLINE (SOILCOUNTLINE_ID, SOILCOUNT_ID, PRODUCT_ID, QUANTITY, COUNTKEYPAD, SYSTEMUSER_ID, TIMESTAMP) values ( "
                        + getParams(7) + " )", line.getID(), po.getID(), line.getProduct().getID(), line.getQuantity(), line.getQuantity(),
                        AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
            }
        } catch (SQLException e) {
            // An SQLException is handed to ExceptionHandlerServer; lines inserted before it are
            // not removed here.
            ExceptionHandlerServer.handle(e);
        }
    }

    public ArrayList<Product> getProductsToCount(long customerID) throws ServerArchipelException {
        ArrayList<Product> products = new ArrayList<>();
        // Each product appears once even if listed several times, only while its list entry has no
        // inactive date or one still ahead, ordered by code; only ID and code are filled in, and a
        // customer with no such entries gives an empty list.
        for (Object[] row : queryRows(" select distinct P.PRODUCT_ID, P.CODE from PRODUCTLISTPERCUSTOMER L join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID "
                + " where L.CUSTOMER_ID = ? and (L.DATEINACTIVE is null or L.DATEINACTIVE > CURRENT_DATE) order by P.CODE ", customerID)) {
            Product product = new Product(((Number) row[0]).longValue());
            product.setCode((String) row[1]);
            products.add(product);
        }
        return products;
    }

    /**
     * The column positions 0 to 11 are what toLine reads, so adding or reordering a column must
     * change toLine too; the product group and customer product list are left joins, so a line
     * without them still appears, with nulls in positions 4, 8 and 9.
     */
    private static final String LINES = " select L.SOILCOUNTLINE_ID, L.SOILCOUNT_ID, L.PRODUCT_ID, P.CODE, G.LEGACYPRODUCTGROUPCODE, L.QUANTITY, L.COUNTKEYPAD, "
            + " L.COUNTABUSED, L.PRODUCTLISTPERCUSTOMER_ID, PL.SOILWEIGHT, L.SYSTEMUSER_ID, L.TIMESTAMP from SOILCOUNTLINE L join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID "
            + " left join PRODUCTGROUP G on G.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID "
            + " left join PRODUCTLISTPERCUSTOMER PL on PL.PRODUCTLISTPERCUSTOMER_ID = L.PRODUCTLISTPERCUSTOMER_ID ";

    /** The lines of the count, by product code, each with its product (and the product's group) and counts. */
    @Override
    public void loadDetails(SoilCount po) throws ServerArchipelException {
        ArrayList<SoilCountLine> lines = new ArrayList<>();
        for (Object[] row : queryRows(LINES + " where L.SOILCOUNT_ID = ? order by P.CODE", po.getID())) {
            SoilCountLine line = toLine(row);
            // Replaces the bare SoilCount that toLine sets with the count being loaded, so every
            // line points back to this object.
            line.setSoilCount(po);
            lines.add(line);
        }
        // Set even when no row is found, so the count then holds an empty list rather than null.
        po.setLines(lines);
    }

    private static SoilCountLine toLine(Object[] row) {
        SoilCountLine line = new SoilCountLine(((Number) row[0]).longValue());
        line.setSoilCount(new SoilCount(((Number) row[1]).longValue()));
        Product product = new Product(((Number) row[2]).longValue());
        product.setCode((String) row[3]);
        // A product group is only created when the product has a legacy group code.
        if (row[4] != null) {
            product.setProductGroup(new ProductGroup());
            product.getProductGroup().setLegacyProductGroupCode((String) row[4]);
        }
        line.setProduct(product);
        // These three counts are read as numbers without a null check, so the columns must not be
        // null.
        line.setQuantity(((Number) row[5]).intValue());
        line.setCountKeyPad(((Number) row[6]).intValue());
        line.setCountAbused(((Number) row[7]).intValue());
        if (row[8] != null) {
            line.setPlpc(new ProductListPerCustomer(((Number) row[8]).longValue()));
            // A product list entry without a soil weight gets 0.
            line.getPlpc().setSoilWeight(row[9] == null ? 0 : ((Number) row[9]).doubleValue());
        }
        line.setSystemUserID(((Number) row[10]).longValue());
        line.setTimestamp((Timestamp) row[11]);
        return line;
    }

    /**
     * Adds the number to the line's key pad count (count type 3, the line's quantity) or abused count (type 4); a
     * total below 0 is refused.
     *
     * @return the line with its new counts, <code>null</code> when there is no such line
     */
    @Override
    public SoilLine updateLineCount(long soilLineID, int countType, int value) throws ServerArchipelException {
        // Only types 3 and 4 pass; for example countType 5 throws before anything is updated.
        if (countType != 3 && countType != 4)
            throw new ServerArchipelException("Unknown count type " + countType);
        String column = countType == 3 ? "COUNTKEYPAD" : "COUNTABUSED";
        // The guard makes a sum below zero match no row: COUNTKEYPAD 2 and value -3 give 2 + -3 =
        // -1, so nothing changes and changed is 0. The column name comes only from the two fixed
        // strings above, and value is bound twice.
        int changed = execute(" update SOILCOUNTLINE set " + column + " = " + column + " + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SOILCOUNTLINE_ID = ? and "
                + column + " + ? >= 0 ", value, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), soilLineID, value);
        // A changed count of 0 has two causes, told apart by looking the line up: no such line
        // returns null, while an existing line means the guard refused the sum.
        if (changed == 0 && queryRows(LINES + " where L.SOILCOUNTLINE_ID = ?", soilLineID).isEmpty())
            return null;
        if (changed == 0)
            throw new ServerArchipelException(getResourceBundle().getString("msgNegativeSoilCount"));
        // The quantity always follows the key pad count, also after a type 4 change that leaves
        // the key pad as it was.
        execute(" update SOILCOUNTLINE set QUANTITY = COUNTKEYPAD where SOILCOUNTLINE_ID = ? ", soilLineID);
        // Re-reads the line so the result holds the stored values; its SoilCount carries only the
        // ID.
        return toLine(queryRows(LINES + " where L.SOILCOUNTLINE_ID = ?", soilLineID).get(0));
    }

    @Override
    public SoilCount getSoilCountByBatchNumber(String batchNumber) throws ServerArchipelException {
        // When several counts share a batch number, the one with the highest ID is returned; null
        // when none has it.
        ArrayList<SoilCount> counts = loadWhere("BATCHNUMBER = ? order by SOILCOUNT_ID desc", batchNumber);
        return counts.isEmpty() ? null : counts.get(0);
    }
}
