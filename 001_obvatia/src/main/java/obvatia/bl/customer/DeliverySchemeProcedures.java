package obvatia.bl.customer;

import obvatia.bl.delivery.RouteStop;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;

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

    private static final LocalDate FIRST_MONDAY = LocalDate.of(1970, 1, 5);

    private IPDRouteStop pdRouteStop;

    /**
     * Whether a scheme that delivers every <code>frequency</code> weeks, in the week <code>offsetWeek</code> of them,
     * delivers in the ISO week of the year; weeks are counted on from 1970 across the years.
     */
    public static boolean isWeekDeliveryWeek(int year, int week, int frequency, int offsetWeek) {
        if (frequency <= 1)
            return true;
        LocalDate monday = LocalDate.of(year, 1, 4).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week).with(DayOfWeek.MONDAY);
        long weeks = ChronoUnit.WEEKS.between(FIRST_MONDAY, monday);
        return Math.floorMod(weeks - offsetWeek, frequency) == 0;
    }

    /**
     * The stop at the customer's delivery point of the route that drives on the day of the week of the date;
     * <code>null</code> when there is none.
     */
    public RouteStop getRouteStopForCustomer(Date date, long customerID, long deliveryPointID) throws ServerArchipelException {
        return pdRouteStop.getRouteStop(customerID, deliveryPointID, ABSUtil.getABSDayOfWeek(date));
    }
}
