package obvatia.bl.customer;

import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDStop;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.springframework.stereotype.Service;

/**
 * The work on the days customers are delivered on.
 */
@Service
@AbsTransactional
public class DeliverySchemeProcedures {

    private IPDStop pdStop;

    /**
     * The customer's next delivery day on or after the date: the first day the customer is a stop of a route control.
     *
     * @param deliverySchemeID the delivery scheme the delivery is of: -1, any, as the stops of a route control are
     * @param daysToSkip       the delivery days on or after the date to pass over first
     * @param afterDate        whether only the days after the date count (else the date itself is the first)
     * @throws ServerArchipelException when the customer has no such day
     */
    public Date getNextDeliveryDate(Date date, long customerID, long deliverySchemeID, int daysToSkip, boolean afterDate) throws ServerArchipelException {
        Date next = pdStop.getNextVisitDate(customerID, afterDate ? new Date(date.getTime() + 86400000L) : date);
        for (int i = 0; i < daysToSkip && next != null; i++)
            next = pdStop.getNextVisitDate(customerID, new Date(next.getTime() + 86400000L));
        if (next == null)
            throw new ServerArchipelException("Customer " + customerID + " has no delivery day on or after " + date, String.valueOf(customerID));
        return next;
    }
}
