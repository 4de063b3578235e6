package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryVariations;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * The persistence of delivery variations. A distribution point has one variation of a product with the same values
 * of the unique index (see <code>getDeliveryVariationsByUniqueIndex</code>).
 */
public interface IPDDeliveryVariations {

    /**
     * Inserts the variation; one that breaks the unique index throws a <code>UniqueConstrainedException</code>,
     * or is only logged when asked.
     */
    long create(DeliveryVariations po, boolean logUniqueConstrainedException) throws ServerArchipelException;

    /** Updates the variation's own record. */
    void storeInfo(DeliveryVariations po) throws ServerArchipelException;

    /** The amount of the variations of the product of the distribution point to deliver on the date not processed yet. */
    int getAllOutstandingDeliveryVariationsForDeliveryDate(long distributionPointID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date deliveryDate) throws ServerArchipelException;

    /**
     * The variation, other than the one with the ID, with these values of the unique index (-1: none);
     * <code>null</code> when there is none.
     */
    DeliveryVariations getDeliveryVariationsByUniqueIndex(long distributionPointID, long productID, long sizeDefinitionID,
            long finishingMethodID, long packingNoteID, boolean processed, Date deliveryDate, int origin, long causeNoteID,
            boolean updateRentQty, int soilCountSubType, String reference, long webOrderLineID, long deliveryVariationsID,
            long reasonCodeID, long adjustmentReasonID) throws ServerArchipelException;
}
