/*
 * Loads and updates route controls and answers queries for mobile devices and the packing
 * assistant. Several queries share one filter for a driver's open route controls: device status
 * below 2, settlement status at most 1, and a driving date of today or later. getSQLWhere and
 * doBindVariables work as a pair: one rewrites a criteria field into a plant condition, the other
 * binds the session user's plant to it. Packing note counts come from one shared query prefix,
 * completed by each caller.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.ra.RouteDeliveryDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>RouteControl</code> persistent object class.
 */
@Repository
public final class PDRouteControl extends TablePersistenceDelegate<RouteControl> implements IPDRouteControl {

    /** The plant's route controls of the driver whose data has not come back from his device, not settled, from today on. */
    private static final String OF_DRIVER = " R.PLANT_ID = ? and R.DRIVER_ID = ? and R.POCKETPCSTATUS < 2 and R.SETTLEMENTSTATUS <= 1 "
            + " and R.DRIVINGDATE >= current_date ";

    public PDRouteControl() {
        super("ROUTECONTROL",
                "DRIVINGDATE", "drivingDate",
                "ROUTE_ID", "route",
                "PLANT_ID", "plant",
                "DRIVER_ID", "driver",
                "TRUCK_ID", "truck",
                "POCKETPCSTATUS", "pocketPCStatus",
                "SETTLEMENTSTATUS", "settlementstatus",
                "STRAIGHTEVENRETURNSTATUS", "straightEvenReturnStatus",
                "SAFETYREMARKS", "safetyRemarks",
                "TOTALCHARGEPREBILLED", "totalChargePreBilled",
                "TOTALCODPREBILLED", "totalCodPreBilled",
                "TOTALCHARGEPLUSADJ", "totalChargePlusAdj",
                "TOTALCODPLUSADJ", "totalCodPlusAdj",
                "TOTALCHARGEMINUSADJ", "totalChargeMinusAdj",
                "TOTALCODMINUSADJ", "totalCodMinusAdj",
                "TOTALCHARGEUNDELIVERED", "totalChargeUndelivered",
                "TOTALCODUNDELIVERED", "totalCodUndelivered",
                "TOTALCHARGEPAYTHISAMNT", "totalChargePayThisAmnt",
                "TOTALCODPAYTHISAMNT", "totalCodPayThisAmnt",
                "TOTALCHARGECOLLECTIONS", "totalChargeCollections",
                "TOTALCASHCOLLECTED", "totalCashCollected",
                "VOUCHERAMOUNT", "voucherAmount");
    }

    @Override
    public void loadInfo(RouteControl po) throws ServerArchipelException {
        // The base load fills the row first; the route, plant, driver and truck it names are
        // loaded afterwards.
        super.loadInfo(po);
        loadReferences(true, po.getRoute());
        loadReferences(false, po.getPlant(), po.getDriver(), po.getTruck());
    }

    @Override
    public ArrayList getRouteControlforPDA(long employeeNumber, long plantID) throws ServerArchipelException {
        // Uses the same filter as OF_DRIVER, except that the driver is found by employee number.
        // Values bind plant first, then employee number, and the earliest driving date comes
        // first.
        ArrayList<RouteControl> routeControls = loadWhere("PLANT_ID = ? and POCKETPCSTATUS < 2 and SETTLEMENTSTATUS <= 1 and DRIVINGDATE >= current_date"
                + " and DRIVER_ID in (select EMPLOYEE_ID from EMPLOYEE where EMPLOYEENUMBER = ?) order by DRIVINGDATE, ROUTECONTROL_ID", plantID, employeeNumber);
        for (RouteControl routeControl : routeControls) {
            loadReferences(true, routeControl.getRoute());
            loadReferences(false, routeControl.getPlant(), routeControl.getDriver(), routeControl.getTruck());
        }
        return routeControls;
    }

    @Override
    public boolean isRouteControlNotImportedFromPocketPC(long routeControlID) throws ServerArchipelException {
        // Returns true whenever no row has status 2 for that ID, which includes an ID that does
        // not exist.
        return queryRows("select 1 from ROUTECONTROL where ROUTECONTROL_ID = ? and POCKETPCSTATUS = 2", routeControlID).isEmpty();
    }

    @Override
    public void updateRouteControlEmailCNTUsageRpt(long routeControlID, int value) throws ServerArchipelException {
        execute("update ROUTECONTROL set EMAILCNTUSAGERPT = ? where ROUTECONTROL_ID = ?", value, routeControlID);
    }

    @Override
    public long getMileagePrevDay(String truckCode, Date date) throws ServerArchipelException {
        // Takes the truck's most recent route control strictly before the date and returns its end
        // mileage, or 0 when there is none or the mileage is null.
        ArrayList<Object[]> rows = queryRows("select R.ENDMILEAGE from ROUTECONTROL R, TRUCK T where R.TRUCK_ID = T.TRUCK_ID and T.CODE = ?"
                + " and R.DRIVINGDATE < ? order by R.DRIVINGDATE desc", truckCode, date);
        return rows.isEmpty() || rows.get(0)[0] == null ? 0 : ((Number) rows.get(0)[0]).longValue();
    }

    @Override
    public long getDriverID(long plantID, String employeeNumber) throws ServerArchipelException {
        // The employee number column is cast to varchar(20) so it can be compared as text with the
        // given string.
        return DTOQuery.number(" select EMPLOYEE_ID from EMPLOYEE where PLANT_ID = ? and cast(EMPLOYEENUMBER as varchar(20)) = ? ", -1, plantID,
                employeeNumber);
    }

    @Override
    public List<RouteDeliveryDTO> getDeliveriesForMobile(long plantID, long driverID) throws ServerArchipelException {
        // The left joins keep packing notes that have no distribution point, department or
        // customer, leaving their customer columns null. The OF_DRIVER filter binds plant, then
        // driver, and rows sort by route control, stop number and note number.
        return DTOQuery.list(RouteDeliveryDTO.class, " select R.ROUTECONTROL_ID, P.PACKINGNOTE_ID, P.NOTENUMBER, P.STOPNUMBER, C.CUSTOMER_ID, C.NAME "
                + " from ROUTECONTROL R, PACKINGNOTE P left join DISTRIBUTIONPOINT D on D.DISTRIBUTIONPOINT_ID = P.DISTRIBUTIONPOINT_ID "
                + " left join DEPARTMENT DE on DE.DEPARTMENT_ID = D.DEPARTMENT_ID left join CUSTOMER C on C.CUSTOMER_ID = DE.CUSTOMER_ID "
                + " where P.ROUTECONTROL_ID = R.ROUTECONTROL_ID and " + OF_DRIVER + " order by R.ROUTECONTROL_ID, P.STOPNUMBER, P.NOTENUMBER ",
                plantID, driverID);
    }

    @Override
    public int updatePocketPCStatus(long routeControlID, long plantID, long driverID, int pocketPCStatus) throws ServerArchipelException {
        // The where clause also checks plant and driver, so a route control of another plant or
        // driver stays unchanged; each update stamps the session user and the current time.
        return DTOQuery.update(" update ROUTECONTROL set POCKETPCSTATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTECONTROL_ID = ? "
                + " and PLANT_ID = ? and DRIVER_ID = ? ", pocketPCStatus, AppServer.getCurrentSysUserID(), now(), routeControlID, plantID, driverID);
    }

    @Override
    public void createMobileTransaction(TransactionDTO transaction, long mobileDeviceID) throws ServerArchipelException {
        // IDs come from ROUTETRANSACTION_SEQ, and reason code or product list IDs of 0 or less are
        // stored as null. The quantity goes to NUMBERVALUE1, and the import and change timestamps
        // are both taken now.
        DTOQuery.update(" insert into ROUTETRANSACTION (ROUTETRANSACTION_ID, ROUTECONTROL_ID, ROUTETRANSACTIONTYPE_ID, REASONCODE_ID, MOBILEDEVICE_ID, "
                + " PRODUCTLISTPERCUSTOMER_ID, NUMBERVALUE1, PDACREATIONTIMESTAMP, IMPORTEDTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) "
                + " values (ROUTETRANSACTION_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ", transaction.routeControlID(),
                transaction.routeTransactionTypeID(), transaction.reasonCodeID() > 0 ? transaction.reasonCodeID() : null, mobileDeviceID,
                transaction.productListPerCustomerID() > 0 ? transaction.productListPerCustomerID() : null, transaction.quantity(),
                transaction.pdaCreationTimestamp(), now(), AppServer.getCurrentSysUserID(), now());
    }

    @Override
    public List<PARouteControlDTO> getRouteControlListForPA(long plantDepartmentID, Date deliveryDate) throws ServerArchipelException {
        // Returns, per route control, the count of its packing notes for that plant department and
        // date, and how many of them are not status 10 or 20. A note with no status counts among
        // the latter, because its null code falls to the else branch. Route controls without a
        // route keep a null route number through the left join.
        return DTOQuery.list(PARouteControlDTO.class, " select R.ROUTECONTROL_ID, RT.ROUTENUMBER, R.DRIVINGDATE, count(*), "
                + " sum(case when S.CODE in ('10', '20') then 0 else 1 end) from ROUTECONTROL R left join ROUTE RT on RT.ROUTE_ID = R.ROUTE_ID, "
                + " PACKINGNOTE P left join STATUS S on S.STATUS_ID = P.STATUS_ID where P.ROUTECONTROL_ID = R.ROUTECONTROL_ID "
                + " and P.PLANTDEPARTMENT_ID = ? and P.DELIVERYDATE = ? group by R.ROUTECONTROL_ID, RT.ROUTENUMBER, R.DRIVINGDATE "
                + " order by RT.ROUTENUMBER, R.ROUTECONTROL_ID ", plantDepartmentID, deliveryDate);
    }

    private static Timestamp now() {
        // Timestamp of the current system time, used for the change and import timestamp columns.
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * The where clause of the criteria; the condition <code>checkInvoiceBU</code> (true) keeps the route controls of
     * the plant of the caller's (invoicing) business unit.
     */
    @Override
    public String getSQLWhere(SelectionCriteria sc) {
        // Rewrites each "checkInvoiceBU = ?" of the base clause, in any letter case, to "PLANT_ID
        // = ?". It keeps one placeholder per condition so doBindVariables can bind in the same
        // order, and a null clause stays null.
        String where = super.getSQLWhere(sc);
        return where == null ? null : where.replaceAll("(?i)checkInvoiceBU = \\?", "PLANT_ID = ?");
    }

    @Override
    public void doBindVariables(int index, PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
        // Binds from index onward, one value per condition in condition order; a checkInvoiceBU
        // condition gets the plant ID of the session user's business unit instead of its own
        // value.
        for (SelectionCriteria.Condition c : sc.getConditions())
            stmt.setObject(index++, c.getField().equalsIgnoreCase("checkInvoiceBU")
                    ? AppServer.getCurrentSession().getSysUserProfile().getBusinessUnit().getPlant().getID() : c.getValue());
    }

    @Override
    public ArrayList<RouteControl> getUnsettledSubcontractorRouteControls(long plantID, Date fromDate, Date toDate) throws ServerArchipelException {
        // Selects settlement status below 3, a driving date within the inclusive range, and only
        // routes flagged SUBCONTRACTOR 'Y'; each route is then loaded.
        ArrayList<RouteControl> routeControls = loadWhere("PLANT_ID = ? and DRIVINGDATE between ? and ? and SETTLEMENTSTATUS < 3 and ROUTE_ID in "
                + "(select ROUTE_ID from ROUTE where SUBCONTRACTOR = 'Y') order by DRIVINGDATE, ROUTECONTROL_ID", plantID, fromDate, toDate);
        for (RouteControl routeControl : routeControls)
            loadReferences(false, routeControl.getRoute());
        return routeControls;
    }

    /** How many packing notes of each route control are new, in progress and packed. */
    private static final String PACKING_QUANTITIES = " select P.ROUTECONTROL_ID, sum(case when S.CODE = '10' then 1 else 0 end), "
            + " sum(case when S.CODE = '20' then 1 else 0 end), sum(case when S.CODE = '30' then 1 else 0 end) from PACKINGNOTE P "
            + " left join STATUS S on S.STATUS_ID = P.STATUS_ID join ROUTECONTROL R on R.ROUTECONTROL_ID = P.ROUTECONTROL_ID "
            + " left join ROUTE RT on RT.ROUTE_ID = R.ROUTE_ID where ";

    @Override
    public ArrayList<RouteControl> getRouteControlsForPackingAssistant(long plantDepartmentID, Date deliveryDate) throws ServerArchipelException {
        ArrayList<RouteControl> routeControls = new ArrayList<>();
        // Appends the condition after the prefix's trailing "where"; grouping also by route number
        // lets the rows sort by it.
        for (Object[] row : queryRows(PACKING_QUANTITIES + " P.PLANTDEPARTMENT_ID = ? and P.DELIVERYDATE = ? group by P.ROUTECONTROL_ID, RT.ROUTENUMBER "
                + " order by RT.ROUTENUMBER, P.ROUTECONTROL_ID ", plantDepartmentID, deliveryDate)) {
            RouteControl routeControl = new RouteControl(((Number) row[0]).longValue());
            // Each route control is loaded with its references, one load per row, before its
            // counts are set.
            loadInfo(routeControl);
            setPackingNoteQuantities(routeControl, row);
            routeControls.add(routeControl);
        }
        return routeControls;
    }

    @Override
    public void loadPackingNoteQuantities(RouteControl routeControl) throws ServerArchipelException {
        // A route control without packing notes returns no row, so its counts stay as they were.
        for (Object[] row : queryRows(PACKING_QUANTITIES + " P.ROUTECONTROL_ID = ? group by P.ROUTECONTROL_ID ", routeControl.getID()))
            setPackingNoteQuantities(routeControl, row);
    }

    private static void setPackingNoteQuantities(RouteControl routeControl, Object[] row) {
        // Columns 1 to 3 hold the counts for status codes 10, 20 and 30; a note with any other
        // status, or none, counts in none of them.
        routeControl.setQtyNew(((Number) row[1]).intValue());
        routeControl.setQtyInProgress(((Number) row[2]).intValue());
        routeControl.setQtyCompleted(((Number) row[3]).intValue());
    }
}
