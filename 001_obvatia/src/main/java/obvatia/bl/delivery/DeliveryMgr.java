package obvatia.bl.delivery;

import obvatia.bl.billing.Stop;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;

import org.springframework.stereotype.Service;

/**
 * The server's manager of deliveries.
 */
@Service
@AbsTransactional(throwToCaller = ServerArchipelException.class)
public class DeliveryMgr implements IDeliveryMgr {

    private IPDStop pdStop;

    public Stop getStopForCustomerForRoute(long customerID, long routeID, long date) throws ServerArchipelException {
        Date day = ABSUtil.fromLongToDate(date);
        return day == null ? null : pdStop.getStopForCustomerForRoute(customerID, routeID, Date.valueOf(day.toLocalDate()));
    }
}
