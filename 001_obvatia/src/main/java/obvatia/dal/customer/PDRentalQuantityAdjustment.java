package obvatia.dal.customer;

import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.StandardDelivery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>RentalQuantityAdjustment</code> persistent
 * object class.
 */
@Repository
public final class PDRentalQuantityAdjustment extends TablePersistenceDelegate<RentalQuantityAdjustment> implements IPDRentalQuantityAdjustment {

    public PDRentalQuantityAdjustment() {
        super("RENTALQUANTITYADJUSTMENT",
                "PRODUCTLISTPERDISTRIBPOINT_ID", "productListPerDistributionPoint",
                "DESIREDMOUNTINGDATE", "desiredMountingDate",
                "QUANTITY", "quantity",
                "QUALITYGRADE_ID", "qualityGrade",
                "REASONCODE_ID", "reasonCode",
                "SALESITEM", "salesItem",
                "SALESPRICE", "salesPrice",
                "QUANTITYFIRSTDELIVERY", "quantityFirstDelivery",
                "TOBEMOUNTED", "toBeMounted",
                "STARTSERVICE", "startService",
                "MOUNTINGORDER_ID", "mountingOrder");
    }

    @Override
    public ArrayList getRQAForMountDismountOrder(ArrayList consumptionPoints, boolean mount) throws ServerArchipelException {
        StringBuilder ids = new StringBuilder("-1");
        for (Object consumptionPoint : consumptionPoints)
            ids.append(", ").append(((StandardDelivery) consumptionPoint).getDistributionPoint().getID());
        ArrayList<RentalQuantityAdjustment> adjustments = loadWhere("MOUNTINGORDER_ID is null and TOBEMOUNTED = 'Y' and QUANTITY " + (mount ? "> 0" : "< 0")
                + " and PRODUCTLISTPERDISTRIBPOINT_ID in (select PRODUCTLISTPERDISTRIBPOINT_ID from PRODUCTLISTPERDISTRIBPOINT where DISTRIBUTIONPOINT_ID in ("
                + ids + ")) order by (select DISTRIBUTIONPOINT_ID from PRODUCTLISTPERDISTRIBPOINT P where P.PRODUCTLISTPERDISTRIBPOINT_ID = "
                + "RENTALQUANTITYADJUSTMENT.PRODUCTLISTPERDISTRIBPOINT_ID), DESIREDMOUNTINGDATE, RENTALQUANTITYADJUSTMENT_ID");
        for (RentalQuantityAdjustment adjustment : adjustments) {
            loadReferences(true, adjustment.getProductListPerDistributionPoint());
            loadReferences(false, adjustment.getQualityGrade(), adjustment.getReasonCode());
        }
        return adjustments;
    }

    @Override
    public void updateMountingOrder(long rentalQuantityAdjustmentID, long workOrderID) throws ServerArchipelException {
        execute("update RENTALQUANTITYADJUSTMENT set MOUNTINGORDER_ID = ? where RENTALQUANTITYADJUSTMENT_ID = ?", workOrderID, rentalQuantityAdjustmentID);
    }
}
