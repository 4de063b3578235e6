package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the adjustments of the rented quantities of the products of distribution points.
 */
public interface IPDRentalQuantityAdjustment {

    /**
     * The adjustments of the distribution points of the consumption points (<code>StandardDelivery</code>s) to mount
     * (positive quantities) or dismount (negative) that have no mounting order yet, by distribution point and desired
     * date, each with its product of a distribution point, grade and reason code.
     */
    ArrayList getRQAForMountDismountOrder(ArrayList consumptionPoints, boolean mount) throws ServerArchipelException;

    /** Links the adjustment to the (dis)mounting order made for it. */
    void updateMountingOrder(long rentalQuantityAdjustmentID, long workOrderID) throws ServerArchipelException;
}
