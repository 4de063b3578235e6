package obvatia.dal.customer;

import obvatia.bl.customer.FreeOfChargeAdjustment;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * The persistence of free-of-charge adjustments.
 */
public interface IPDFreeOfChargeAdjustment {

    void store(FreeOfChargeAdjustment po) throws ServerArchipelException;

    /**
     * The adjustments of the plant's customers not handled by the renewal process yet that expire on or before the
     * date, by expiration date and type, each with its product of a distribution point.
     */
    List<FreeOfChargeAdjustment> collectDataForProcess(long plantID, Date renewalDate) throws ServerArchipelException;

    /**
     * The adjustment of the type of the product of a distribution point that starts on the date (<code>exact</code>)
     * or runs on it; <code>null</code> when there is none.
     */
    FreeOfChargeAdjustment getFOCA(Date date, int adjustmentType, long productListPerDistributionPointID, boolean exact) throws ServerArchipelException;

    /**
     * Creates the end of the contract of the adjustment: type 3 on its expiration date, its quantity; <code>null</code>
     * when the product has an end of contract on that date already.
     */
    FreeOfChargeAdjustment createType3(FreeOfChargeAdjustment foca) throws ServerArchipelException;

    /**
     * Renews the adjustment: type 4 from the day after its expiration for a year, its quantity; <code>null</code>
     * when the product has a renewal from that date already.
     */
    FreeOfChargeAdjustment createType4(FreeOfChargeAdjustment foca) throws ServerArchipelException;

    /** Adds the quantity (negative: takes it off) to the adjustment's. */
    void updateQuantity(FreeOfChargeAdjustment foca, int quantity) throws ServerArchipelException;

    /** Whether an agreed or renewed adjustment (type 1 or 4) of the product starts on the date. */
    boolean existsFreeOfChargeAdjustmentType1or4(Date date, long productListPerDistributionPointID) throws ServerArchipelException;
}
