package obvatia.dal.billing;

import obvatia.bl.billing.DeliverySignature;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DeliverySignature</code> persistent object class.
 */
@Repository
public final class PDDeliverySignature extends TablePersistenceDelegate<DeliverySignature> {

    public PDDeliverySignature() {
        super("DELIVERYSIGNATURE",
                "STOP_ID", "stop",
                "SIGNATURE", "signature",
                "GPSWIDTH", "gpsWidth",
                "GPSLENGTH", "gpsLength");
    }

    /**
     * The signature given last at a stop of the customer (at the delivery point, when one is given, not -1), only
     * one with its place when asked; <code>null</code> when none.
     */
    DeliverySignature getMostRecent(long deliveryPointID, long customerID, boolean withGPS) throws ServerArchipelException {
        ArrayList<DeliverySignature> signatures = loadWhere("STOP_ID in (select STOP_ID from STOP where CUSTOMER_ID = ?"
                + (deliveryPointID != -1 ? " and DELIVERYPOINT_ID = " + deliveryPointID : "") + ")"
                + (withGPS ? " and GPSWIDTH is not null" : "") + " order by DELIVERYSIGNATURE_ID desc", customerID);
        return signatures.isEmpty() ? null : signatures.get(0);
    }
}
