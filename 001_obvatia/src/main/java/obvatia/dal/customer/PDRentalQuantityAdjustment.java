/*
 * Selects and updates rental quantity adjustments, which are quantity changes on a distribution
 * point's product line. getRQAForMountDismountOrder picks the adjustments still waiting for a
 * mounting order. updateMountingOrder links one of them to a work order, which keeps it out of
 * later picks. automaticBilling moves sample-period adjustments whose period has ended to the
 * automatic billing reason code and writes each adjustment it reads to a log.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.InterfaceAutomaticBilling;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.StandardDelivery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.io.FileWriter;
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
                "MOUNTINGORDER_ID", "mountingOrder",
                "ADJUSTMENTDATE", "adjustmentDate",
                "REMARK", "remark");
    }

    @Override
    public ArrayList getRQAForMountDismountOrder(ArrayList consumptionPoints, boolean mount) throws ServerArchipelException {
        // Starting with -1 keeps the IN list valid when no consumption points are given. Each
        // element must be a StandardDelivery, and its distribution point ID is appended to the
        // text.
        StringBuilder ids = new StringBuilder("-1");
        for (Object consumptionPoint : consumptionPoints)
            ids.append(", ").append(((StandardDelivery) consumptionPoint).getDistributionPoint().getID());
        // Positive quantities are mounts and negative ones dismounts, so a zero quantity is never
        // returned. Only adjustments marked to be mounted and not yet on a mounting order qualify.
        // They are ordered by distribution point, desired mounting date and ID.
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
        // Once MOUNTINGORDER_ID is set, getRQAForMountDismountOrder no longer returns this
        // adjustment.
        execute("update RENTALQUANTITYADJUSTMENT set MOUNTINGORDER_ID = ? where RENTALQUANTITYADJUSTMENT_ID = ?", workOrderID, rentalQuantityAdjustmentID);
    }

    @Override
    public void automaticBilling(long plantID, long samplePeriodReasonCodeID, long autoBillingReasonCodeID, FileWriter log)
            throws ServerArchipelException {
        // Reads the adjustments with the sample-period reason code whose customer's default
        // business unit belongs to the plant. They are ordered by customer, department,
        // distribution point, product code and ID. The last column is 1 when the sample period
        // ended before today.
        for (Object[] row : queryRows("select A.RENTALQUANTITYADJUSTMENT_ID, C.CUSTOMERNUMBER, D.DEPARTMENTNUMBER, DP.DISTRIBUTIONPOINTNUMBER, "
                + "P.CODE, S.CODE, A.QUANTITY, case when A.SAMPLEPERIODENDDATE < trunc(sysdate) then 1 else 0 end "
                + "from RENTALQUANTITYADJUSTMENT A join PRODUCTLISTPERDISTRIBPOINT L on L.PRODUCTLISTPERDISTRIBPOINT_ID = A.PRODUCTLISTPERDISTRIBPOINT_ID "
                + "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = L.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
                + "join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID join BUSINESSUNIT B on B.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID "
                + "join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID left join SIZEDEFINITION S on S.SIZEDEFINITION_ID = L.SIZEDEFINITION_ID "
                + "where B.PLANT_ID = ? and A.REASONCODE_ID = ? order by 2, 3, 4, 5, 1", plantID, samplePeriodReasonCodeID)) {
            boolean billed = ((Number) row[7]).intValue() == 1;
            // An ended period moves the adjustment to the automatic billing reason code, so a
            // later run no longer selects it; adjustments still in their period are only logged,
            // with billed false.
            if (billed)
                execute("update RENTALQUANTITYADJUSTMENT set REASONCODE_ID = ? where RENTALQUANTITYADJUSTMENT_ID = ?", autoBillingReasonCodeID, row[0]);
            // A line without a size gets an empty size code in place of the left join's null.
            InterfaceAutomaticBilling.createLogBody(log, ((Number) row[1]).longValue(), ((Number) row[2]).longValue(), ((Number) row[3]).longValue(),
                    (String) row[4], row[5] == null ? "" : (String) row[5], ((Number) row[6]).intValue(), billed);
        }
    }
}
