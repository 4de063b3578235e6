package obvatia.dal.delivery;

import obvatia.bl.delivery.ShipmentType;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of shipment types.
 */
public interface IPDShipmentType {

    /** Loads the shipment type with its descriptions. */
    void loadInfo(ShipmentType po) throws ServerArchipelException;
}
