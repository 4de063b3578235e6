/*
 * Maps delivery variations to table DELIVERYVARIATIONS and adds three operations: creating with an
 * optional tolerance for duplicates, summing the unprocessed amount of one product on a
 * distribution point and date, and finding a record that matches every field of its unique index.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryVariations;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DeliveryVariations</code> persistent object
 * class.
 */
@Repository
public final class PDDeliveryVariations extends TablePersistenceDelegate<DeliveryVariations> implements IPDDeliveryVariations {

    public PDDeliveryVariations() {
        super("DELIVERYVARIATIONS",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "DELIVERYDATE", "deliveryDate",
                "ORIGIN", "origin",
                "AMOUNT", "amount",
                "FIXEDAMOUNT", "fixedAmount",
                "REFERENCE", "reference",
                "PROCESSED", "processed",
                "PACKINGNOTE_ID", "packingNote",
                "CAUSENOTE_ID", "causeNote",
                "REASONCODE_ID", "reasonCode",
                "UPDATERENTQTY", "updateRentQty",
                "ADJUSTMENTREASON_ID", "adjustmentReason",
                "SOILCOUNTSUBTYPE", "soilCountSubType",
                "PLANTDEPARTMENT_ID", "plantDepartment",
                "WEBORDERLINE_ID", "webOrderLine");
    }

    /**
     * With logUniqueConstrainedException set, a duplicate is only logged and -1 is returned in
     * place of an ID, so the caller can tell it from a created record; without it the duplicate
     * exception propagates. Other exceptions propagate either way.
     */
    @Override
    public long create(DeliveryVariations po, boolean logUniqueConstrainedException) throws ServerArchipelException {
        try {
            return create(po);
        } catch (UniqueConstrainedException e) {
            if (!logUniqueConstrainedException)
                throw e;
            ExceptionHandlerServer.handleWithLogOnly(e, "Delivery variation exists already");
            return -1;
        }
    }

    @Override
    public void storeInfo(DeliveryVariations po) throws ServerArchipelException {
        store(po);
    }

    @Override
    public int getAllOutstandingDeliveryVariationsForDeliveryDate(long distributionPointID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date deliveryDate) throws ServerArchipelException {
        // An aggregate without group by yields one row, read by get(0), and nvl turns no matching
        // variations into 0. Only records with PROCESSED 'N' count: unprocessed amounts 5 and -2
        // give 3.
        return ((Number) queryRows("select nvl(sum(AMOUNT), 0) from DELIVERYVARIATIONS where DISTRIBUTIONPOINT_ID = ? and PRODUCT_ID = ? "
                + "and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? and DELIVERYDATE = ? and PROCESSED = 'N'",
                distributionPointID, productID, sizeDefinitionID, finishingMethodID, deliveryDate).get(0)[0]).intValue();
    }

    @Override
    public DeliveryVariations getDeliveryVariationsByUniqueIndex(long distributionPointID, long productID, long sizeDefinitionID,
            long finishingMethodID, long packingNoteID, boolean processed, Date deliveryDate, int origin, long causeNoteID,
            boolean updateRentQty, int soilCountSubType, String reference, long webOrderLineID, long deliveryVariationsID,
            long reasonCodeID, long adjustmentReasonID) throws ServerArchipelException {
        // Nullable columns are compared through nvl, so the caller passes -1 for a missing packing
        // note, cause note, web order line, reason code or adjustment reason, and null or ' ' for
        // a missing reference. Booleans are stored as 'Y'/'N'. DELIVERYVARIATIONS_ID <> ? leaves
        // out the record with that ID, so passing a record's own ID finds another record
        // duplicating it.
        ArrayList<DeliveryVariations> found = loadWhere("DISTRIBUTIONPOINT_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? "
                + "and nvl(PACKINGNOTE_ID, -1) = ? and PROCESSED = ? and DELIVERYDATE = ? and ORIGIN = ? and nvl(CAUSENOTE_ID, -1) = ? "
                + "and UPDATERENTQTY = ? and SOILCOUNTSUBTYPE = ? and nvl(REFERENCE, ' ') = nvl(?, ' ') and nvl(WEBORDERLINE_ID, -1) = ? "
                + "and DELIVERYVARIATIONS_ID <> ? and nvl(REASONCODE_ID, -1) = ? and nvl(ADJUSTMENTREASON_ID, -1) = ?",
                distributionPointID, productID, sizeDefinitionID, finishingMethodID, packingNoteID, processed ? "Y" : "N", deliveryDate, origin,
                causeNoteID, updateRentQty ? "Y" : "N", soilCountSubType, reference, webOrderLineID, deliveryVariationsID, reasonCodeID,
                adjustmentReasonID);
        // Only the first match is returned; none gives null.
        return found.isEmpty() ? null : found.get(0);
    }
}
