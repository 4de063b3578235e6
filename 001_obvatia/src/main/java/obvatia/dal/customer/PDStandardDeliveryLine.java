/*
 * Maps standard delivery lines to table STANDARDDELIVERYLINE through the inherited table delegate,
 * and keeps each line's day amounts in step by hooking its create, store and remove callbacks. Two
 * loaders return the lines active on a date, for one product list entry or for every entry of a
 * distribution point. A renewal batch finds lines whose inactive date falls in a range and, unless
 * a line already covers the next day, inserts a copy starting that day with copies of its amounts,
 * logging one fixed-width line per candidate. A last query builds lightweight lines of a customer
 * straight from rows.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.AmountPerDayPDHelper;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StandardDeliveryLine</code> persistent object
 * class: a line's amounts per day are the records of table <code>STANDARDDELIVERYAMOUNT</code>.
 */
@Repository
public final class PDStandardDeliveryLine extends TablePersistenceDelegate<StandardDeliveryLine> implements IPDStandardDeliveryLine {

    /**
     * Shared from-clause: the inner joins drop lines missing any link up to the customer or the
     * product, while size definition and finishing method are left joins, so their columns may be
     * null. The leading and trailing spaces let it sit between a select list and a where clause.
     */
    private static final String OF_PRODUCT_LIST = " from STANDARDDELIVERYLINE SDL join PRODUCTLISTPERDISTRIBPOINT L "
            + "on L.PRODUCTLISTPERDISTRIBPOINT_ID = SDL.PRODUCTLISTPERDISTRIBPOINT_ID join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = L.DISTRIBUTIONPOINT_ID "
            + "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID "
            + "left join SIZEDEFINITION S on S.SIZEDEFINITION_ID = L.SIZEDEFINITION_ID left join FINISHINGMETHOD F on F.FINISHINGMETHOD_ID = L.FINISHINGMETHOD_ID ";


    public PDStandardDeliveryLine() {
        // The table name, then column and property names in pairs.
        super("STANDARDDELIVERYLINE",
                "PRODUCTLISTPERDISTRIBPOINT_ID", "productListPerDistributionPoint",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive",
                "DELIVERYSCHEME_ID", "deliveryScheme",
                "FIXEDRENTQUANTITY", "fixedRentQuantity");
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<StandardDeliveryLine> getStandardDeliveryLineForPLPD(long productListPerDistributionPointID, Date date, boolean withAmounts)
            throws ServerArchipelException {
        // The between is inclusive at both ends: a line active 1 to 31 January is selected for the
        // date 31 January.
        List<StandardDeliveryLine> lines = loadWhere("PRODUCTLISTPERDISTRIBPOINT_ID = ? and ? between DATEACTIVE and DATEINACTIVE "
                + "order by STANDARDDELIVERYLINE_ID", productListPerDistributionPointID, date);
        // One helper serves the whole loop.
        AmountPerDayPDHelper amounts = amounts();
        try {
            for (StandardDeliveryLine line : lines) {
                loadReferences(false, line.getDeliveryScheme());
                if (withAmounts)
                    line.setAllAmounts(amounts.loadAll(Transaction.getConnection(), line.getID()));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        return lines;
    }

    /** The amounts per day of lines: the records of <code>STANDARDDELIVERYAMOUNT</code>. */
    private AmountPerDayPDHelper amounts() {
        // The helper gets its insert, delete and select statements; the select returns a line's
        // amounts ordered by day number.
        return new AmountPerDayPDHelper(
                "insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT, PREVIOUSAMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)",
                "delete from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ?",
                "select A.DAY_ID, D.DAYNUMBER, A.AMOUNT, A.PREVIOUSAMOUNT from STANDARDDELIVERYAMOUNT A join DAY D on D.DAY_ID = A.DAY_ID "
                        + "where A.STANDARDDELIVERYLINE_ID = ? order by D.DAYNUMBER", getSession());
    }

    /** Saves the amounts per day of the line, when it has them. */
    private void storeAmounts(StandardDeliveryLine po) throws ServerArchipelException {
        // A line whose amounts were never set or loaded leaves its stored amounts as they are.
        if (po.getAllAmounts() == null)
            return;
        try {
            amounts().storeAll(Transaction.getConnection(), po.getID(), po.getAllAmounts());
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
    }

    @Override
    protected void actionsAfterCreatePO(StandardDeliveryLine po) throws ServerArchipelException {
        storeAmounts(po);
    }

    @Override
    protected void actionsAfterStorePO(StandardDeliveryLine po) throws ServerArchipelException {
        storeAmounts(po);
    }

    @Override
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
        // The amounts are removed first, as their records hold the line's ID.
        execute("delete from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ?", id);
    }

    @Override
    public ArrayList<StandardDeliveryLine> getStandardDeliveryLinesOfDistributionPoint(long distributionPointID, Date date) throws ServerArchipelException {
        // The subquery takes every product list entry of the distribution point.
        ArrayList<StandardDeliveryLine> lines = loadWhere("PRODUCTLISTPERDISTRIBPOINT_ID in (select PRODUCTLISTPERDISTRIBPOINT_ID from PRODUCTLISTPERDISTRIBPOINT "
                + "where DISTRIBUTIONPOINT_ID = ?) and ? between DATEACTIVE and DATEINACTIVE order by STANDARDDELIVERYLINE_ID", distributionPointID, date);
        try {
            for (StandardDeliveryLine line : lines) {
                // The product list entry is loaded first, since its product and size definition
                // are only reached through it.
                loadReferences(false, line.getProductListPerDistributionPoint());
                loadReferences(false, line.getProductListPerDistributionPoint().getProduct(), line.getProductListPerDistributionPoint().getSizeDefinition());
                line.setAllAmounts(amounts().loadAll(Transaction.getConnection(), line.getID()));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        return lines;
    }

    @Override
    public long processRenewal(long custMin, long custMax, Date fromDate, Date toDate, String prodMin, String prodMax, String minCluster,
            String maxCluster, long freq, boolean testRun, FileWriter log, String statusOk, String statusExists,
            ProxyCallbackProgressListener proxyPL) throws ServerArchipelException, IOException {
        SimpleDateFormat dateFormat = ABSUtil.getDefaultDateFormat();
        long renewed = 0;
        // Result columns: 0 entry ID, 1 and 2 active and inactive dates, 3 fixed rent quantity, 4
        // to 8 customer number, distribution point number and the product, size and finishing
        // codes, 9 delivery scheme, 10 old line ID; they are ordered by columns 4 to 8. The nvl
        // lets customers without a cluster code match a range that contains a space, and a
        // frequency of -1 turns its filter off.
        for (Object[] row : DTOQuery.rows("select SDL.PRODUCTLISTPERDISTRIBPOINT_ID, SDL.DATEACTIVE, SDL.DATEINACTIVE, SDL.FIXEDRENTQUANTITY, C.CUSTOMERNUMBER, "
                + "DP.DISTRIBUTIONPOINTNUMBER, P.CODE, S.CODE, F.CODE, SDL.DELIVERYSCHEME_ID, SDL.STANDARDDELIVERYLINE_ID" + OF_PRODUCT_LIST
                + "where C.CUSTOMERNUMBER between ? and ? and P.CODE between ? and ? "
                + "and nvl(C.CLUSTERCODE, ' ') between ? and ? and (? = -1 or C.INVOICEFREQUENCY_ID = ?) and SDL.DATEINACTIVE between ? and ? "
                + "order by 5, 6, 7, 8, 9", custMin, custMax, prodMin, prodMax, minCluster, maxCluster, freq, freq, fromDate, toDate)) {
            // The renewed line starts the day after the old one ends: an old line ending 31 March
            // gives 1 April. The cast to java.util.Date accepts a java.sql.Date or a Timestamp
            // alike.
            Date newDate = ABSUtil.getDatePlusDays(new Date(((java.util.Date) row[2]).getTime()), 1);
            // Any line of the same product list entry already covering the new start date, such as
            // an earlier renewal, counts as existing.
            boolean exists = !DTOQuery.rows("select 1 from STANDARDDELIVERYLINE where PRODUCTLISTPERDISTRIBPOINT_ID = ? and DATEACTIVE <= ? "
                    + "and DATEINACTIVE >= ?", row[0], newDate, newDate).isEmpty();
            if (!exists) {
                // Counted in a test run too, so a test run reports how many lines would be
                // renewed.
                renewed++;
                if (!testRun) {
                    // The copy keeps the delivery scheme and fixed rent quantity and stays active
                    // up to the maximum date.
                    DTOQuery.update("insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE, "
                            + "DELIVERYSCHEME_ID, FIXEDRENTQUANTITY, SYSTEMUSER_ID, TIMESTAMP) values (STANDARDDELIVERYLINE_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?)", row[0], newDate,
                            ABSUtil.getABSMaxDate(), row[9], row[3], getSysUserID(), new Timestamp(System.currentTimeMillis()));
                    // currval is the ID nextval just drew in the insert above on the same session,
                    // so these two statements must run in this order; the amounts are copied from
                    // the old line.
                    DTOQuery.update("insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT, PREVIOUSAMOUNT, SYSTEMUSER_ID, TIMESTAMP) "
                            + "select STANDARDDELIVERYLINE_SEQ.currval, DAY_ID, AMOUNT, PREVIOUSAMOUNT, ?, ? from STANDARDDELIVERYAMOUNT "
                            + "where STANDARDDELIVERYLINE_ID = ?", getSysUserID(), new Timestamp(System.currentTimeMillis()), row[10]);
                }
            }
            // Fixed-width columns of 15, 7, 15, 15, 15, 12, 12 and 12 characters, with the old
            // start date, the new start date and the status.
            String line = ABSUtil.rightPad(String.valueOf(row[4]), 15, ' ') + ABSUtil.rightPad(String.valueOf(row[5]), 7, ' ')
                    + ABSUtil.rightPad((String) row[6], 15, ' ') + ABSUtil.rightPad((String) row[7], 15, ' ') + ABSUtil.rightPad((String) row[8], 15, ' ')
                    + ABSUtil.rightPad(dateFormat.format(row[1]), 12, ' ') + ABSUtil.rightPad(dateFormat.format(newDate), 12, ' ')
                    + ABSUtil.rightPad(exists ? statusExists : statusOk, 12, ' ');
            // Each log line ends with a carriage return and line feed and is also shown as the
            // progress message.
            log.write(line + "\r\n");
            proxyPL.setMessage(line);
        }
        return renewed;
    }

    @Override
    public ArrayList<StandardDeliveryLine> getLinesToRecordLostCustomer(long customerID, Date date) throws ServerArchipelException {
        ArrayList<StandardDeliveryLine> lines = new ArrayList<StandardDeliveryLine>();
        // Only lines with a positive fixed rent quantity active on the date, ordered by product
        // and size code.
        for (Object[] row : DTOQuery.rows("select SDL.STANDARDDELIVERYLINE_ID, SDL.FIXEDRENTQUANTITY, L.PRODUCTLISTPERDISTRIBPOINT_ID, P.PRODUCT_ID, P.CODE, "
                + "S.SIZEDEFINITION_ID, S.CODE" + OF_PRODUCT_LIST + "where C.CUSTOMER_ID = ? and SDL.FIXEDRENTQUANTITY > 0 and SDL.DATEACTIVE <= ? "
                + "and SDL.DATEINACTIVE >= ? order by P.CODE, S.CODE", customerID, date, date)) {
            // Lines are built from the row alone: the ID, the fixed rent quantity and the product
            // list entry with its product and size, without delivery scheme or amounts.
            StandardDeliveryLine line = new StandardDeliveryLine(((Number) row[0]).longValue());
            line.setFixedRentQuantity(((Number) row[1]).intValue());
            ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint(((Number) row[2]).longValue());
            plpdp.setProduct(new Product(((Number) row[3]).longValue()));
            plpdp.getProduct().setCode((String) row[4]);
            // The size definition is null when the left join found none, and is then left unset.
            if (row[5] != null) {
                plpdp.setSizeDefinition(new SizeDefinition(((Number) row[5]).longValue()));
                plpdp.getSizeDefinition().setCode((String) row[6]);
            }
            line.setProductListPerDistrPoint(plpdp);
            lines.add(line);
        }
        return lines;
    }
}
