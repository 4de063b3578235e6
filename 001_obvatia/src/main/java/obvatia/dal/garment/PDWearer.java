/*
 * Reads and writes the wearers of customers. It selects the wearers of a plant to make inactive or
 * to delete, finds a wearer by customer number and wearer number, and gathers through the
 * employment delegate the employments of the wearers active on a date. It also records
 * transactions against a wearer keyed by a bag ID, creating that wearer when it does not exist
 * yet.
 */
package obvatia.dal.garment;

import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Wearer</code> persistent object class.
 */
@Repository
public final class PDWearer extends TablePersistenceDelegate<Wearer> implements IPDWearer {

    /**
     * Loads the employments of each wearer for getCollectionForPDA.
     */
    private PDWearerEmployment pdWearerEmployment;

    public PDWearer() {
        super("WEARER",
                "CUSTOMER_ID", "customer",
                "WEARERNUMBER", "wearerNumber",
                "NAME", "name",
                "DATEINACTIVE", "dateInactive",
                "LASTCIRCULATIONDATE", "lastCirculationDate",
                "FIRSTNAME", "firstName",
                "CUSTOMEREMPLOYEENUMBER", "customerEmployeeNumber",
                "EMBLEMNAME", "emblemName",
                "DATEACTIVE", "dateActive",
                "REMARK", "remark");
    }

    /**
     * The IDs of the wearers of the plant's customers (by their default business unit) that have had no
     * circulation since the date (active wearers), or, to delete, that are inactive since before the date.
     */
    @Override
    public ArrayList<Long> getAllWearersByDateAndPlantForInactivateOrDelete(Date refDate, long plantID, boolean delete) throws ServerArchipelException {
        // Runs its own JDBC statement. The finally block closes the result set and the statement
        // whether the query succeeds or fails, and any exception goes to the server exception
        // handler.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<Long> ids = new ArrayList<>();
        try {
            // The plant is reached through each customer's default business unit. Both branches
            // have exactly one date placeholder after the plant's, so the two binds below fit
            // either one. In delete mode it selects wearers inactive since before the date;
            // otherwise it selects active wearers whose last circulation is before the date, or
            // who have never circulated.
            stmt = Transaction.getConnection().prepareStatement(" select W.WEARER_ID from WEARER W, CUSTOMER C, BUSINESSUNIT B "
                    + " where W.CUSTOMER_ID = C.CUSTOMER_ID and C.DEFAULTBUSINESSUNIT_ID = B.BUSINESSUNIT_ID and B.PLANT_ID = ? and "
                    + (delete ? " W.DATEINACTIVE < ? " : " W.DATEINACTIVE is null and (W.LASTCIRCULATIONDATE < ? or W.LASTCIRCULATIONDATE is null) ")
                    + " order by W.WEARER_ID ");
            stmt.setLong(1, plantID);
            stmt.setDate(2, refDate);
            rs = stmt.executeQuery();
            while (rs.next())
                ids.add(rs.getLong(1));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return ids;
    }

    @Override
    public Wearer getWearerByNumber(long customerNumber, String wearerNumber) throws ServerArchipelException {
        // The customer is matched by customer number, not by ID; the first match is returned, or
        // null when none.
        ArrayList<Wearer> wearers = loadWhere("WEARERNUMBER = ? and CUSTOMER_ID in (select CUSTOMER_ID from CUSTOMER where CUSTOMERNUMBER = ?)",
                wearerNumber, customerNumber);
        return wearers.isEmpty() ? null : wearers.get(0);
    }

    @Override
    public ArrayList<WearerEmployment> getCollectionForPDA(Date date, long customerID) throws ServerArchipelException {
        ArrayList<WearerEmployment> employments = new ArrayList<>();
        // A wearer who becomes inactive on the date itself still counts as active. Each employment
        // gets its wearer set, and the list follows wearer number order.
        for (Wearer wearer : loadWhere("CUSTOMER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE >= ?) order by WEARERNUMBER", customerID, date))
            for (WearerEmployment employment : pdWearerEmployment.loadEmployments(wearer.getID())) {
                employment.setWearer(wearer);
                employments.add(employment);
            }
        return employments;
    }

    @Override
    public boolean createOrStoreWearerForLtcTransaction(long customerID, long bagID, String productCode, String transactionNumber, Date deliveryDate)
            throws ServerArchipelException {
        // A missing or empty product code leaves the transaction without a product.
        Long productID = productCode == null || productCode.isEmpty() ? null : HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", productCode);
        // The bag ID serves as the wearer number within the customer.
        ArrayList<Wearer> found = loadWhere("CUSTOMER_ID = ? and WEARERNUMBER = ?", customerID, String.valueOf(bagID));
        Wearer wearer = found.isEmpty() ? new Wearer() : found.get(0);
        // The last circulation date only moves forward: an earlier delivery date, or none, leaves
        // it as it is.
        if (deliveryDate != null && (wearer.getLastCirculationDate() == null || wearer.getLastCirculationDate().before(deliveryDate)))
            wearer.setLastCirculationDate(deliveryDate);
        if (found.isEmpty()) {
            wearer.setCustomer(new Customer(customerID));
            wearer.setWearerNumber(String.valueOf(bagID));
            create(wearer);
        } else {
            store(wearer);
        }
        // The transaction row is written after the wearer is created or stored, so that it refers
        // to the wearer just written. The method returns true whenever it completes.
        execute("insert into LCTTRANSACTION (LCTTRANSACTION_ID, WEARER_ID, TRANSACTIONNUMBER, PRODUCT_ID, DELIVERYDATE, SYSTEMUSER_ID, TIMESTAMP) "
                + "values (LCTTRANSACTION_SEQ.nextval, ?, ?, ?, ?, ?, systimestamp)", wearer.getID(), transactionNumber, productID, deliveryDate, getSysUserID());
        return true;
    }
}
