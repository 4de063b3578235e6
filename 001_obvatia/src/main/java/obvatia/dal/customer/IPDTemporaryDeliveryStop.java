package obvatia.dal.customer;

import obvatia.bl.customer.TemporaryDeliveryStop;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * The persistence of temporary delivery stops: periods a product of a distribution point is not delivered.
 */
public interface IPDTemporaryDeliveryStop {

    long create(TemporaryDeliveryStop po) throws ServerArchipelException;

    void remove(TemporaryDeliveryStop po) throws ServerArchipelException;

    /** Whether the product of the distribution point has a temporary delivery stop on the date. */
    boolean hasTemporaryDeliveryStop(long productID, long sizeDefinitionID, long finishingMethodID, long distributionPointID, Date date)
            throws ServerArchipelException;
}
