package obvatia.dal.customer;

import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * The persistence of standard delivery lines.
 */
public interface IPDStandardDeliveryLine {

    /**
     * The standard delivery lines of the product of a distribution point active on the date, each with its delivery
     * scheme, and with its amounts per day when asked.
     */
    List<StandardDeliveryLine> getStandardDeliveryLineForPLPD(long productListPerDistributionPointID, Date date, boolean withAmounts)
            throws ServerArchipelException;
}
