package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The rules of delivery schemes: the weeks they deliver in and the route stops they deliver at.
 */
@Service
@Scope("prototype")
public class DeliverySchemeProcedures implements MethodObject {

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
