package obvatia.dal.customer;

import obvatia.bl.customer.InterfaceAutomaticBilling;
import obvatia.dal.DTOQuery;
import obvatia.exceptions.ServerArchipelException;

import java.io.FileWriter;

import org.springframework.stereotype.Repository;

/**
 * The adjustments of the rented quantities of the products of distribution points, table
 * RENTALQUANTITYADJUSTMENT; a sample's adjustment has the end of its sample period.
 */
@Repository
public class PDRentalQuantityAdjustment implements IPDRentalQuantityAdjustment {

    @Override
    public void automaticBilling(long plantID, long samplePeriodReasonCodeID, long autoBillingReasonCodeID, FileWriter log)
            throws ServerArchipelException {
        for (Object[] row : DTOQuery.rows("select A.RENTALQUANTITYADJUSTMENT_ID, C.CUSTOMERNUMBER, D.DEPARTMENTNUMBER, DP.DISTRIBUTIONPOINTNUMBER, "
                + "P.CODE, S.CODE, A.QUANTITY, case when A.SAMPLEPERIODENDDATE < trunc(sysdate) then 1 else 0 end "
                + "from RENTALQUANTITYADJUSTMENT A join PRODUCTLISTPERDISTRIBPOINT L on L.PRODUCTLISTPERDISTRIBPOINT_ID = A.PRODUCTLISTPERDISTRIBPOINT_ID "
                + "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = L.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
                + "join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID join BUSINESSUNIT B on B.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID "
                + "join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID left join SIZEDEFINITION S on S.SIZEDEFINITION_ID = L.SIZEDEFINITION_ID "
                + "where B.PLANT_ID = ? and A.REASONCODE_ID = ? order by 2, 3, 4, 5, 1", plantID, samplePeriodReasonCodeID)) {
            boolean billed = ((Number) row[7]).intValue() == 1;
            if (billed)
                DTOQuery.update("update RENTALQUANTITYADJUSTMENT set REASONCODE_ID = ? where RENTALQUANTITYADJUSTMENT_ID = ?", autoBillingReasonCodeID, row[0]);
            InterfaceAutomaticBilling.createLogBody(log, ((Number) row[1]).longValue(), ((Number) row[2]).longValue(), ((Number) row[3]).longValue(),
                    (String) row[4], row[5] == null ? "" : (String) row[5], ((Number) row[6]).intValue(), billed);
        }
    }
}
