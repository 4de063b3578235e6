/*
 * Runs the SQL behind the mobile apps of web users: reads customer products, departments,
 * distribution point stock data, deliveries, schedules, wearers, lockers and unique items, and
 * writes counts, department occupancy and count sequences. Each method builds one statement and
 * hands it to DTOQuery with its arguments in the order of the ? placeholders. The methods share no
 * state beyond two constants and two static helpers. Reads take a customer ID or a web user ID.
 * The customer and department reads also accept customer 0 to mean all customers linked to the web
 * user through WEBUSERCUSTOMER. Writes stamp the current system user and the JVM's clock time.
 */
package obvatia.dal.webservices;

import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dto.MobileCustomerProductDTO;
import obvatia.dto.MobileDepartmentDTO;
import obvatia.dto.ga.GALockerDTO;
import obvatia.dto.ga.GAWearerDTO;
import obvatia.dto.id.ItemDispenseItemDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LADeliveryDTO;
import obvatia.dto.la.LADistributionPointProductDTO;
import obvatia.dto.la.LANormStockDTO;
import obvatia.dto.la.LAReplenishmentScheduleDTO;
import obvatia.dto.si.SIClientItemDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads and writes what the mobile apps of web users work on, from and to the tables of their customers.
 */
@Repository
public final class PDMobileAppData implements IPDMobileAppData {

    /**
     * Holds exactly one placeholder, which takes the web user ID; the spaces on both ends let it
     * be pasted between other SQL fragments.
     */
    private static final String OF_WEBUSER = " in (select CUSTOMER_ID from WEBUSERCUSTOMER where WEBUSER_ID = ?) ";

    /** The condition on the customer column: the customer, or (customer 0) the web user's customers. */
    private static String ofCustomer(String column, long customerID) {
        // Any ID above zero selects the one customer, and zero or below selects the web user's
        // customers; both branches hold one placeholder, so callers pass one argument chosen by
        // the same test. For example, ("CUSTOMER_ID", 42) gives "CUSTOMER_ID = ? " bound to 42,
        // and ("CUSTOMER_ID", 0) gives the subquery bound to the web user ID.
        return column + (customerID > 0 ? " = ? " : OF_WEBUSER);
    }

    /**
     * Lists the customer product list entries still active today (no inactive date, or one not yet
     * past), with the product code, ordered by customer and then product code.
     */
    @Override
    public List<MobileCustomerProductDTO> getCustomerProducts(long customerID, long webUserID) throws ServerArchipelException {
        return DTOQuery.list(MobileCustomerProductDTO.class, " select L.PRODUCTLISTPERCUSTOMER_ID, L.CUSTOMER_ID, L.PRODUCT_ID, P.CODE, "
                + " L.CUSTOMCODE, L.CUSTOMDESCRIPTION from PRODUCTLISTPERCUSTOMER L, PRODUCT P where P.PRODUCT_ID = L.PRODUCT_ID and "
                + ofCustomer("L.CUSTOMER_ID", customerID) + " and (L.DATEINACTIVE is null or L.DATEINACTIVE >= current_date) "
                + " order by L.CUSTOMER_ID, P.CODE ", customerID > 0 ? customerID : webUserID);
    }

    /**
     * Only departments flagged ACTIVE = 'Y' are returned; the occupancy read here is what
     * updateDepartmentOccupancy writes.
     */
    @Override
    public List<MobileDepartmentDTO> getDepartments(long customerID, long webUserID) throws ServerArchipelException {
        return DTOQuery.list(MobileDepartmentDTO.class, " select DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION, OCCUPANCY "
                + " from DEPARTMENT where ACTIVE = 'Y' and " + ofCustomer("CUSTOMER_ID", customerID) + " order by CUSTOMER_ID, DEPARTMENTNUMBER ",
                customerID > 0 ? customerID : webUserID);
    }

    /**
     * The customer is reached through the distribution point's department; rows come in count
     * sequence within each distribution point, the order updateCountSequence changes.
     */
    @Override
    public List<LADistributionPointProductDTO> getDistributionPointProducts(long customerID) throws ServerArchipelException {
        return DTOQuery.list(LADistributionPointProductDTO.class, " select L.PRODUCTLISTPERDISTRIBPOINT_ID, D.DISTRIBUTIONPOINT_ID, "
                + " D.DISTRIBUTIONPOINTNUMBER, L.PRODUCT_ID, P.CODE, L.COUNTSEQUENCE from PRODUCTLISTPERDISTRIBPOINT L, DISTRIBUTIONPOINT D, "
                + " DEPARTMENT DE, PRODUCT P where D.DISTRIBUTIONPOINT_ID = L.DISTRIBUTIONPOINT_ID and DE.DEPARTMENT_ID = D.DEPARTMENT_ID "
                + " and P.PRODUCT_ID = L.PRODUCT_ID and DE.CUSTOMER_ID = ? order by D.DISTRIBUTIONPOINTNUMBER, L.COUNTSEQUENCE ", customerID);
    }

    /**
     * Joins each norm stock amount through its product list entry, distribution point and
     * department to the customer; ordering by entry and then day number keeps all days of one
     * entry together.
     */
    @Override
    public List<LANormStockDTO> getNormStock(long customerID) throws ServerArchipelException {
        return DTOQuery.list(LANormStockDTO.class, " select N.PRODUCTLISTPERDISTRIBPOINT_ID, DA.DAYNUMBER, N.AMOUNT from NORMSTOCKAMOUNT N, "
                + " DAY DA, PRODUCTLISTPERDISTRIBPOINT L, DISTRIBUTIONPOINT D, DEPARTMENT DE where DA.DAY_ID = N.DAY_ID "
                + " and L.PRODUCTLISTPERDISTRIBPOINT_ID = N.PRODUCTLISTPERDISTRIBPOINT_ID and D.DISTRIBUTIONPOINT_ID = L.DISTRIBUTIONPOINT_ID "
                + " and DE.DEPARTMENT_ID = D.DEPARTMENT_ID and DE.CUSTOMER_ID = ? order by N.PRODUCTLISTPERDISTRIBPOINT_ID, DA.DAYNUMBER ",
                customerID);
    }

    /**
     * The left join keeps packing notes without a status, whose status code is then null; only
     * deliveries dated today or later by the database's date are listed.
     */
    @Override
    public List<LADeliveryDTO> getDeliveries(long customerID) throws ServerArchipelException {
        return DTOQuery.list(LADeliveryDTO.class, " select P.PACKINGNOTE_ID, P.NOTENUMBER, P.DELIVERYDATE, P.DISTRIBUTIONPOINT_ID, S.CODE "
                + " from PACKINGNOTE P left join STATUS S on S.STATUS_ID = P.STATUS_ID, DISTRIBUTIONPOINT D, DEPARTMENT DE "
                + " where D.DISTRIBUTIONPOINT_ID = P.DISTRIBUTIONPOINT_ID and DE.DEPARTMENT_ID = D.DEPARTMENT_ID and DE.CUSTOMER_ID = ? "
                + " and P.DELIVERYDATE >= current_date order by P.DELIVERYDATE, P.NOTENUMBER ", customerID);
    }

    /**
     * Gives one row per schedule and day; because the day tables are inner joined, a schedule with
     * no days is not returned at all.
     */
    @Override
    public List<LAReplenishmentScheduleDTO> getReplenishmentSchedules(long customerID) throws ServerArchipelException {
        return DTOQuery.list(LAReplenishmentScheduleDTO.class, " select S.STOCKCOUNTSCHEDULE_ID, S.CODE, S.DESCRIPTION, S.REPLENISHMENTTYPE, "
                + " DA.DAYNUMBER from STOCKCOUNTSCHEDULE S, STOCKCOUNTSCHEDULEDAY SD, DAY DA where SD.STOCKCOUNTSCHEDULE_ID = S.STOCKCOUNTSCHEDULE_ID "
                + " and DA.DAY_ID = SD.DAY_ID and S.CUSTOMER_ID = ? order by S.CODE, DA.DAYNUMBER ", customerID);
    }

    /**
     * Lists only wearers not yet inactive, that is, with no inactive date or one that is today or
     * later.
     */
    @Override
    public List<GAWearerDTO> getWearers(long customerID) throws ServerArchipelException {
        return DTOQuery.list(GAWearerDTO.class, " select WEARER_ID, CUSTOMER_ID, WEARERNUMBER, NAME from WEARER where CUSTOMER_ID = ? "
                + " and (DATEINACTIVE is null or DATEINACTIVE >= current_date) order by WEARERNUMBER ", customerID);
    }

    /**
     * Lists every locker of the customer, whatever its status, by bank and then locker ID.
     */
    @Override
    public List<GALockerDTO> getLockers(long customerID) throws ServerArchipelException {
        return DTOQuery.list(GALockerDTO.class, " select LOCKER_ID, BANK, LOCKERSTATUS, CONNECTEDWEAREREMPLOYMENT_ID from LOCKER "
                + " where CUSTOMER_ID = ? order by BANK, LOCKER_ID ", customerID);
    }

    /**
     * Takes no customer: items of all the web user's customers are returned, ordered by ID code.
     */
    @Override
    public List<ItemDispenseItemDTO> getItems(long webUserID) throws ServerArchipelException {
        return DTOQuery.list(ItemDispenseItemDTO.class, " select UNIQUEITEM_ID, IDCODE, PRODUCT_ID, RELATEDCUSTOMER_ID, WEARER_ID "
                + " from UNIQUEITEM where RELATEDCUSTOMER_ID " + OF_WEBUSER + " order by IDCODE ", webUserID);
    }

    /**
     * The code is bound twice, so it matches either the ID code or the client code. The left joins
     * keep items without a product or wearer. The item must belong to one of the web user's
     * customers. Only the first matching row is returned.
     */
    @Override
    public SIClientItemDTO getClientItem(long webUserID, String code) throws ServerArchipelException {
        return DTOQuery.first(SIClientItemDTO.class, " select U.UNIQUEITEM_ID uniqueItemID, U.IDCODE idCode, U.CLIENTCODE clientCode, "
                + " P.CODE productCode, C.NAME customerName, W.NAME wearerName, U.LASTSCANTIMESTAMP lastScanTimestamp from UNIQUEITEM U "
                + " left join PRODUCT P on P.PRODUCT_ID = U.PRODUCT_ID left join WEARER W on W.WEARER_ID = U.WEARER_ID, CUSTOMER C "
                + " where (U.IDCODE = ? or U.CLIENTCODE = ?) and C.CUSTOMER_ID = U.RELATEDCUSTOMER_ID and U.RELATEDCUSTOMER_ID " + OF_WEBUSER,
                code, code, webUserID);
    }

    /**
     * The record ID comes from the sequence's next value. The confirmation flag is stored as Y or
     * N. The count's own timestamp is kept apart from the row's write timestamp.
     */
    @Override
    public void createCount(long webUserID, String mobileDeviceCode, LACountTransactionDTO count, boolean orderConfirmed) throws ServerArchipelException {
        DTOQuery.update(" insert into LACOUNTTRANSACTION (LACOUNTTRANSACTION_ID, WEBUSER_ID, MOBILEDEVICECODE, PRODUCTLISTPERDISTRIBPOINT_ID, "
                + " COUNTEDQUANTITY, COUNTTIMESTAMP, ORDERCONFIRMED, SYSTEMUSER_ID, TIMESTAMP) values (LACOUNTTRANSACTION_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?) ",
                webUserID, mobileDeviceCode, count.productListPerDistribPointID(), count.countedQuantity(), count.countTimestamp(),
                orderConfirmed ? "Y" : "N", AppServer.getCurrentSysUserID(), now());
    }

    /**
     * Also stamps the system user and time, so the row shows who changed the occupancy and when;
     * the result is DTOQuery.update's.
     */
    @Override
    public int updateDepartmentOccupancy(long departmentID, int occupancy) throws ServerArchipelException {
        return DTOQuery.update(" update DEPARTMENT set OCCUPANCY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DEPARTMENT_ID = ? ", occupancy,
                AppServer.getCurrentSysUserID(), now(), departmentID);
    }

    /**
     * Changes where the entry falls in the count order that getDistributionPointProducts returns.
     */
    @Override
    public int updateCountSequence(long productListPerDistribPointID, int countSequence) throws ServerArchipelException {
        return DTOQuery.update(" update PRODUCTLISTPERDISTRIBPOINT set COUNTSEQUENCE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where PRODUCTLISTPERDISTRIBPOINT_ID = ? ", countSequence, AppServer.getCurrentSysUserID(), now(), productListPerDistribPointID);
    }

    /**
     * Uses the JVM's clock, not the database's, while the reads compare against the database's
     * current_date.
     */
    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
