/*
 * Maps table FREEOFCHARGEADJUSTMENT to FreeOfChargeAdjustment, each tied to a product of a
 * distribution point. collectDataForProcess finds a plant's expired, unprocessed adjustments with
 * their details loaded. createType3 and createType4 write copies of an adjustment with a new type
 * and period. The unique rule on product, type and date makes a copy that already exists come back
 * as null. updateQuantity changes the stored and in-memory quantity together.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.FreeOfChargeAdjustment;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>FreeOfChargeAdjustment</code> persistent object
 * class. A product of a distribution point has one adjustment of a type starting on a date.
 */
@Repository
public final class PDFreeOfChargeAdjustment extends TablePersistenceDelegate<FreeOfChargeAdjustment> implements IPDFreeOfChargeAdjustment {

    public PDFreeOfChargeAdjustment() {
        super("FREEOFCHARGEADJUSTMENT",
                "PRODUCTLISTPERDISTRIBPOINT_ID", "productListPerDistributionPoint",
                "ADJUSTMENTTYPE", "adjustmentType",
                "ADJUSTMENTDATE", "adjustmentDate",
                "EXPIRATIONDATE", "expirationDate",
                "QUANTITY", "quantity",
                "RENEWONEXPIRATIONDATE", "renewOnExpirationDate",
                "AUTOPROCESSED", "autoProcessed");
    }

    /** Loads the adjustment's product of a distribution point, with its customer and product. */
    @Override
    public void loadDetails(FreeOfChargeAdjustment po) throws ServerArchipelException {
        // A true flag here makes the load go further than the false flag used for plain
        // references, reaching the product's customer and product.
        loadReferences(true, po.getProductListPerDistributionPoint());
    }

    @Override
    public List<FreeOfChargeAdjustment> collectDataForProcess(long plantID, Date renewalDate) throws ServerArchipelException {
        // Selects rows not yet auto-processed whose expiration date is on or before renewalDate.
        // They must belong to customers whose default business unit lies in the plant. The results
        // are ordered by expiration, then type, then ID, so processing follows expiry order.
        ArrayList<FreeOfChargeAdjustment> adjustments = loadWhere("AUTOPROCESSED = 0 and EXPIRATIONDATE <= ? and PRODUCTLISTPERDISTRIBPOINT_ID in "
                + "(select PL.PRODUCTLISTPERDISTRIBPOINT_ID from PRODUCTLISTPERDISTRIBPOINT PL "
                + "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PL.DISTRIBUTIONPOINT_ID "
                + "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID "
                + "join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID where BU.PLANT_ID = ?) "
                + "order by EXPIRATIONDATE, ADJUSTMENTTYPE, FREEOFCHARGEADJUSTMENT_ID", renewalDate, plantID);
        // Details are loaded one adjustment at a time after the query.
        for (FreeOfChargeAdjustment adjustment : adjustments)
            loadDetails(adjustment);
        return adjustments;
    }

    @Override
    public FreeOfChargeAdjustment getFOCA(Date date, int adjustmentType, long productListPerDistributionPointID, boolean exact) throws ServerArchipelException {
        // With exact set, only an adjustment starting on the date matches. Otherwise any
        // adjustment whose period contains the date matches, both ends inclusive. Sorting by start
        // date descending returns the latest one.
        ArrayList<FreeOfChargeAdjustment> found = loadWhere("PRODUCTLISTPERDISTRIBPOINT_ID = ? and ADJUSTMENTTYPE = ? and "
                + (exact ? "ADJUSTMENTDATE = ?" : "? between ADJUSTMENTDATE and EXPIRATIONDATE") + " order by ADJUSTMENTDATE desc",
                productListPerDistributionPointID, adjustmentType, date);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public FreeOfChargeAdjustment createType3(FreeOfChargeAdjustment foca) throws ServerArchipelException {
        // The copy starts and ends on the original's expiration date and keeps its auto-processed
        // value.
        return createCopy(foca, 3, foca.getExpirationDate(), foca.getExpirationDate(), foca.getAutoProcessed());
    }

    @Override
    public FreeOfChargeAdjustment createType4(FreeOfChargeAdjustment foca) throws ServerArchipelException {
        // The copy runs from the day after expiry to one year after expiry and is unprocessed. For
        // expiry day E, it covers E plus one day to E plus one year.
        return createCopy(foca, 4, ABSUtil.getDatePlusDays(foca.getExpirationDate(), 1), ABSUtil.getDatePlusYears(foca.getExpirationDate(), 1), 0);
    }

    /**
     * Copies only the distribution point product, quantity and renewal setting. The new ID is set
     * by create.
     */
    private FreeOfChargeAdjustment createCopy(FreeOfChargeAdjustment foca, int type, Date from, Date to, int autoProcessed) throws ServerArchipelException {
        FreeOfChargeAdjustment copy = new FreeOfChargeAdjustment();
        copy.setProductListPerDistributionPoint(foca.getProductListPerDistributionPoint());
        copy.setAdjustmentType(type);
        copy.setAdjustmentDate(from);
        copy.setExpirationDate(to);
        copy.setQuantity(foca.getQuantity());
        copy.setRenewOnExpirationDate(foca.getRenewOnExpirationDate());
        copy.setAutoProcessed(autoProcessed);
        try {
            create(copy);
        } catch (UniqueConstrainedException e) {
            // A unique-constraint failure means an adjustment with this product, type and start
            // date already exists, so null tells the caller nothing was created. Other exceptions
            // propagate.
            return null;
        }
        return copy;
    }

    @Override
    public void updateQuantity(FreeOfChargeAdjustment foca, int quantity) throws ServerArchipelException {
        // The delta is added in SQL, so a negative quantity lowers the stored value.
        execute("update FREEOFCHARGEADJUSTMENT set QUANTITY = QUANTITY + ? where FREEOFCHARGEADJUSTMENT_ID = ?", quantity, foca.getID());
        // Applies the same delta to the object, so it matches the row without a reload. For
        // example, 5 plus 3 gives 8.
        foca.setQuantity(foca.getQuantity() + quantity);
    }

    @Override
    public boolean existsFreeOfChargeAdjustmentType1or4(Date date, long productListPerDistributionPointID) throws ServerArchipelException {
        // Tests types 1 and 4 together, matching the start date exactly.
        return !loadWhere("PRODUCTLISTPERDISTRIBPOINT_ID = ? and ADJUSTMENTTYPE in (1, 4) and ADJUSTMENTDATE = ?",
                productListPerDistributionPointID, date).isEmpty();
    }
}
