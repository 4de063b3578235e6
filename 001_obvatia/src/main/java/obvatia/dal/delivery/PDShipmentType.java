package obvatia.dal.delivery;

import obvatia.bl.delivery.ShipmentType;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ShipmentType</code> persistent object class.
 */
@Repository
public final class PDShipmentType extends TablePersistenceDelegate<ShipmentType> implements IPDShipmentType {

    private DescriptionObjectPDHelper pdDescriptionObject;

    public PDShipmentType() {
        super("SHIPMENTTYPE",
                "CODE", "code");
    }

    @PostConstruct
    public void initialize() {
        pdDescriptionObject.initialize("SHIPMENTTYPE_DESC");
    }

    /** Loads the shipment type's record with its descriptions. */
    @Override
    public void loadInfo(ShipmentType po) throws ServerArchipelException {
        super.loadInfo(po);
        try {
            po.setAllDescriptions(pdDescriptionObject.loadDescriptions(po.getID()));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
    }
}
