package obvatia.dal.delivery;

import obvatia.bl.delivery.ShipmentType;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ShipmentType</code> persistent object class.
 */
@Repository
public final class PDShipmentType extends TablePersistenceDelegate<ShipmentType> implements IPDShipmentType {

    public PDShipmentType() {
        super("SHIPMENTTYPE",
                "CODE", "code");
    }

    /** Loads the shipment type's record with its descriptions. */
    @Override
    public void loadInfo(ShipmentType po) throws ServerArchipelException {
        super.loadInfo(po);
        loadDescriptions(po);
    }
}
