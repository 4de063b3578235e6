package obvatia.dal.delivery;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.StraightEvenReturn;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the deliveries of straight even exchange products and what of them was picked up.
 */
public interface IPDStraightEvenReturn {

    long create(StraightEvenReturn po) throws ServerArchipelException;

    /** The quantity of the product (size, finishing method) delivered to the customer before the date and not picked up yet. */
    long getQtyToPick(long customerID, long stopID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;

    /**
     * Spreads the quantity picked up at the stop over the deliveries of the product (size, finishing method; any when
     * -1) to the customer before the date that are not picked up yet, oldest first; the deliveries it changed.
     */
    ArrayList getAllDeliveriesAndPickUpsForRAImport(long customerID, long stopID, long productID, long sizeDefinitionID, long finishingMethodID,
            Date date, double pickedUpQty) throws ServerArchipelException;

    /** Stores the deliveries with their picked up quantities, as picked up on the route control. */
    void updateAllDeliveriesAndPickUps(RouteControl routeControl, ArrayList deliveries) throws ServerArchipelException;

    /** Whether the delivery of the invoice line of the stop is recorded. */
    boolean isDeliveryRecorded(long stopID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;
}
