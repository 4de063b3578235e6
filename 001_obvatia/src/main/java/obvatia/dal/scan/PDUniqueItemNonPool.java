/*
 * Reads and records what a scan needs to know about a unique item in table UNIQUEITEM. The
 * scan-info lookups share one query, SELECT_SCAN_INFO, which left-joins the item's customer, that
 * customer's route with its next driving date, the product, the size and the stay. getScanInfos
 * appends a where clause and turns each row into a UniqueItemScanInfo, reading nulls as 0.
 * recordScan moves the item to a stay, stamps the scan and may also set one reference column from
 * a fixed list. The mapping itself holds only WEARER_ID.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.bl.session.AppServer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UniqueItemNonPool</code> persistent object class,
 * and what scans find of and record on unique items.
 */
@Repository
public final class PDUniqueItemNonPool extends TablePersistenceDelegate<UniqueItemNonPool> implements IPDUniqueItemNonPool {

    /** The item, its customer and the route that customer is delivered on (driven next from today), product, size and stay. */
    private static final String SELECT_SCAN_INFO = " select U.UNIQUEITEM_ID, U.IDCODE, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, C.SORTINFOCOLOR, "
            + " C.SORTINGINFO, U.DISTRIBUTIONPOINT_ID, R.ROUTE_ID, R.ROUTENUMBER, R.DESCRIPTION, "
            + " (select min(RC.DRIVINGDATE) from ROUTECONTROL RC where RC.ROUTE_ID = R.ROUTE_ID and RC.DRIVINGDATE >= CURRENT_DATE), P.CODE, "
            + " (select min(D.DESCRIPTION) from PRODUCT_DESC D where D.PRODUCT_ID = P.PRODUCT_ID), P.VOLUMEUNITS, S.CODE, U.STAY_ID, ST.FACTORYDESCRIPTION "
            + " from UNIQUEITEM U left join CUSTOMER C on C.CUSTOMER_ID = U.RELATEDCUSTOMER_ID left join ROUTE R on R.ROUTE_ID = C.ROUTE_ID "
            + " left join PRODUCT P on P.PRODUCT_ID = U.PRODUCT_ID left join SIZEDEFINITION S on S.SIZEDEFINITION_ID = U.SIZEDEFINITION_ID "
            + " left join STAY ST on ST.STAY_ID = U.STAY_ID ";

    /** The columns that {@link #recordScan} may set: what the scan put the item in or with. */
    private static final List<String> REFERENCE_COLUMNS = List.of("CGPBATCH_ID", "REPAIRTYPE_ID", "REASONCODE_ID", "PACKINGNOTE_ID");

    public PDUniqueItemNonPool() {
        super("UNIQUEITEM",
                "WEARER_ID", "wearer");
    }

    @Override
    public boolean existsUINPForWearer(long wearerID) throws ServerArchipelException {
        // True as soon as any one item belongs to the wearer.
        return count("select count(*) from UNIQUEITEM where WEARER_ID = ?", wearerID) > 0;
    }

    public UniqueItemScanInfo getUniqueItemScanInfo(String idCode) throws ServerArchipelException {
        ArrayList<UniqueItemScanInfo> found = getScanInfos(" where U.IDCODE = ? ", idCode);
        // An unknown tag gives null; if several rows had the tag, only the first one returned
        // would be used.
        return found.isEmpty() ? null : found.get(0);
    }

    public UniqueItemScanInfo getUniqueItemScanInfo(long uniqueItemID) throws ServerArchipelException {
        ArrayList<UniqueItemScanInfo> found = getScanInfos(" where U.UNIQUEITEM_ID = ? ", uniqueItemID);
        return found.isEmpty() ? null : found.get(0);
    }

    public ArrayList<UniqueItemScanInfo> getUniqueItemsOfCGPBatchInStay(long cgpBatchID, long stayID) throws ServerArchipelException {
        // Sorted by customer number and then by tag, so the items of each customer come together.
        return getScanInfos(" where U.CGPBATCH_ID = ? and U.STAY_ID = ? order by C.CUSTOMERNUMBER, U.IDCODE ", cgpBatchID, stayID);
    }

    private ArrayList<UniqueItemScanInfo> getScanInfos(String where, Object... values) throws ServerArchipelException {
        ArrayList<UniqueItemScanInfo> infos = new ArrayList<>();
        // The column positions below follow the select list of SELECT_SCAN_INFO; adding or moving
        // a column there means renumbering here.
        for (Object[] row : queryRows(SELECT_SCAN_INFO + where, values)) {
            UniqueItemScanInfo info = new UniqueItemScanInfo();
            info.setId(number(row[0]));
            info.setPrimaryID((String) row[1]);
            // The left joins leave customer, route, product and size null for an item that has
            // none, and number turns a null into 0; e.g. an item with no customer gets customer ID
            // 0 and customer number 0.
            info.setCustomerID(number(row[2]));
            info.setCustomerNumber((int) number(row[3]));
            info.setCustomerName((String) row[4]);
            info.setSortInfoColor((String) row[5]);
            info.setSortingInfo((int) number(row[6]));
            info.setDistributionPointID(number(row[7]));
            info.setPlannedOutRouteID(number(row[8]));
            info.setPlannedOutRouteNumber((int) number(row[9]));
            info.setPlannedOutRouteDescription((String) row[10]);
            // Column 11 is the route's earliest driving date from today on; when there is none,
            // because there is no route or no drive is planned, today is used.
            info.setPlannedOutDate(new Date(row[11] != null ? ((java.util.Date) row[11]).getTime() : System.currentTimeMillis()));
            info.setProductCode((String) row[12]);
            info.setProductDescription((String) row[13]);
            // Volume units keep their fraction, e.g. 1.5, while the other numbers are cut down to
            // long or int.
            info.setProductVolumeUnits(row[14] == null ? 0 : ((Number) row[14]).doubleValue());
            info.setSizeCodeCrSticker((String) row[15]);
            info.setStayID(number(row[16]));
            info.setStayDescription((String) row[17]);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Null reads as 0, and any other Number is cut down to a long, so 2.9 gives 2.
     */
    private static long number(Object value) {
        return value == null ? 0 : ((Number) value).longValue();
    }

    public void recordScan(long uniqueItemID, long stayID, int transactionType, String referenceColumn, long referenceID) throws ServerArchipelException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Stays empty unless a reference column is given; the update then sets only the stay and
        // the scan fields.
        String reference = "";
        if (referenceColumn != null) {
            // The column name is placed into the SQL text itself, so only a name in
            // REFERENCE_COLUMNS is accepted, and any other name throws before the update runs.
            if (!REFERENCE_COLUMNS.contains(referenceColumn))
                throw new IllegalArgumentException("No reference of a unique item: " + referenceColumn);
            // e.g. PACKINGNOTE_ID with 42 gives "PACKINGNOTE_ID = 42, ", placed before
            // LASTTRANSACTIONTYPE_ID; the ID is a long, so only digits and a sign enter the SQL.
            reference = referenceColumn + " = " + referenceID + ", ";
        }
        // The same time fills LASTSCANTIMESTAMP and TIMESTAMP; an unknown item ID matches no row.
        execute(" update UNIQUEITEM set STAY_ID = ?, " + reference + "LASTTRANSACTIONTYPE_ID = ?, LASTSCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where UNIQUEITEM_ID = ? ", stayID, transactionType, now, AppServer.getCurrentSysUserID(), now, uniqueItemID);
    }

    public ArrayList<String> getModifications(long uniqueItemID) throws ServerArchipelException {
        ArrayList<String> modifications = new ArrayList<>();
        // Rows are sorted by modification type and then by description, but only the descriptions
        // are returned, so the type affects only the order.
        for (Object[] row : queryRows(" select DESCRIPTION from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ? order by MODIFICATIONTYPE, DESCRIPTION ",
                uniqueItemID))
            modifications.add((String) row[0]);
        return modifications;
    }
}
