package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

import java.io.FileWriter;

/**
 * The persistence of the adjustments of the rented quantities of the products of distribution points.
 */
public interface IPDRentalQuantityAdjustment {

    /**
     * Bills the samples of the plant's customers whose sample period is over: their adjustments with the reason
     * code of sample periods get the reason code of automatic billing. Each adjustment of a sample is logged, as
     * billed or not.
     */
    void automaticBilling(long plantID, long samplePeriodReasonCodeID, long autoBillingReasonCodeID, FileWriter log)
            throws ServerArchipelException;
}
