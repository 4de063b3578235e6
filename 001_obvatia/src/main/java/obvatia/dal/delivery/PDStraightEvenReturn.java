/*
 * Keeps per-delivery counts of what was delivered to a customer and what has since been picked up.
 * OPEN selects deliveries made before a date that still have quantity outstanding. getQtyToPick
 * sums that outstanding quantity. getAllDeliveriesAndPickUpsForRAImport spreads a picked-up
 * quantity over the oldest open deliveries in memory only. Those changes reach the database only
 * when updateAllDeliveriesAndPickUps is called with the returned list, which attaches the route
 * control and stores each one.
 */
package obvatia.dal.delivery;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.StraightEvenReturn;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StraightEvenReturn</code> persistent object class.
 */
@Repository
public final class PDStraightEvenReturn extends TablePersistenceDelegate<StraightEvenReturn> implements IPDStraightEvenReturn {

    public PDStraightEvenReturn() {
        super("STRAIGHTEVENRETURN",
                "CUSTOMER_ID", "customer",
                "STOP_ID", "stop",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "DELIVERYDATE", "deliveryDate",
                "DELIVEREDQTY", "deliveredQty",
                "PICKEDUPQTY", "pickedUpQty",
                "ROUTECONTROL_ID", "routeControl");
    }

    /**
     * Each filter ID is bound twice, once for the -1 test and once for the match, so -1 means any
     * product, size or finishing method. Deliveries dated on the given date itself are excluded by
     * the strict "<".
     */
    private static final String OPEN = "CUSTOMER_ID = ? and DELIVERYDATE < ? and DELIVEREDQTY > PICKEDUPQTY and (? = -1 or PRODUCT_ID = ?)"
            + " and (? = -1 or SIZEDEFINITION_ID = ?) and (? = -1 or FINISHINGMETHOD_ID = ?)";

    @Override
    public long getQtyToPick(long customerID, long stopID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException {
        long qty = 0;
        // Example: one open delivery with 10 delivered and 4 picked up and another with 3
        // delivered and 1 picked up give 6 + 2 = 8.
        for (StraightEvenReturn delivery : loadWhere(OPEN, customerID, date, productID, productID, sizeDefinitionID, sizeDefinitionID, finishingMethodID,
                finishingMethodID))
            qty += delivery.getDeliveredQty() - delivery.getPickedUpQty();
        return qty;
    }

    @Override
    public ArrayList getAllDeliveriesAndPickUpsForRAImport(long customerID, long stopID, long productID, long sizeDefinitionID, long finishingMethodID,
            Date date, double pickedUpQty) throws ServerArchipelException {
        ArrayList<StraightEvenReturn> changed = new ArrayList<>();
        double rest = pickedUpQty;
        // Oldest deliveries come first, with the ID breaking ties within a date, so pick-ups fill
        // the earliest deliveries.
        for (StraightEvenReturn delivery : loadWhere(OPEN + " order by DELIVERYDATE, STRAIGHTEVENRETURN_ID", customerID, date, productID, productID,
                sizeDefinitionID, sizeDefinitionID, finishingMethodID, finishingMethodID)) {
            if (rest <= 0)
                break;
            // Example: a pick-up of 7 over open deliveries with 4 and 5 outstanding gives the
            // first 4 (rest 3), then the second 3 (rest 0), and the loop ends. Quantity beyond all
            // outstanding stays unassigned, and a pick-up of zero or less returns an empty list.
            double picked = Math.min(rest, delivery.getDeliveredQty() - delivery.getPickedUpQty());
            delivery.setPickedUpQty(delivery.getPickedUpQty() + picked);
            rest -= picked;
            changed.add(delivery);
        }
        return changed;
    }

    @Override
    public void updateAllDeliveriesAndPickUps(RouteControl routeControl, ArrayList deliveries) throws ServerArchipelException {
        for (Object delivery : deliveries) {
            ((StraightEvenReturn) delivery).setRouteControl(routeControl);
            store((StraightEvenReturn) delivery);
        }
    }

    @Override
    public boolean isDeliveryRecorded(long stopID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        // coalesce turns a missing size or finishing method into -1, so a caller passes -1 to
        // match records without one. The result is true when at least one row exists.
        return !queryRows("select 1 from STRAIGHTEVENRETURN where STOP_ID = ? and PRODUCT_ID = ? and coalesce(SIZEDEFINITION_ID, -1) = ?"
                + " and coalesce(FINISHINGMETHOD_ID, -1) = ?", stopID, productID, sizeDefinitionID, finishingMethodID).isEmpty();
    }
}
