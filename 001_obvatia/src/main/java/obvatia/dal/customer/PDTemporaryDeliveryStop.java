/*
 * Maps temporary delivery stops to table TEMPORARYDELIVERYSTOP. Each stop covers one line of a
 * distribution point's product list from a start date to an end date, and the class answers
 * whether such a stop applies on a given date.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.TemporaryDeliveryStop;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>TemporaryDeliveryStop</code> persistent object
 * class.
 */
@Repository
public final class PDTemporaryDeliveryStop extends TablePersistenceDelegate<TemporaryDeliveryStop> implements IPDTemporaryDeliveryStop {

    public PDTemporaryDeliveryStop() {
        super("TEMPORARYDELIVERYSTOP",
                "PRODUCTLISTPERDISTRIBPOINT_ID", "productListPerDistributionPoint",
                "STARTDATE", "startDate",
                "ENDDATE", "endDate");
    }

    @Override
    public boolean hasTemporaryDeliveryStop(long productID, long sizeDefinitionID, long finishingMethodID, long distributionPointID, Date date)
            throws ServerArchipelException {
        // The line is found by product, size definition, finishing method and distribution point
        // together. The date falls in a stop when STARTDATE <= date <= ENDDATE, both ends
        // included. Example: a stop from 1 to 5 May with date 5 May returns a row, so the answer
        // is true. Whole rows are loaded only to check whether any exist.
        return !loadWhere("? between STARTDATE and ENDDATE and PRODUCTLISTPERDISTRIBPOINT_ID in (select PRODUCTLISTPERDISTRIBPOINT_ID "
                + "from PRODUCTLISTPERDISTRIBPOINT where PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? and DISTRIBUTIONPOINT_ID = ?)",
                date, productID, sizeDefinitionID, finishingMethodID, distributionPointID).isEmpty();
    }
}
