package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The checks of an exchange cart against its schedule.
 */
@Service
@Scope("prototype")
public class ValidateExchangeCart implements MethodObject {

    /**
     * The day of the week (1 Monday to 7 Sunday) the exchange cart was picked up on: the last day of its schedule up
     * to today, else (none this week yet) the last day of its schedule in the week before.
     */
    public long getPickupDay(List<ExchangeCartSchedule> schedules) {
        int today = ABSUtil.getABSDayOfWeek(new Date(System.currentTimeMillis()));
        long pickupDay = -1;
        long lastDay = -1;
        for (ExchangeCartSchedule schedule : schedules) {
            long day = schedule.getDay().getID();
            if (day <= today)
                pickupDay = Math.max(pickupDay, day);
            lastDay = Math.max(lastDay, day);
        }
        return pickupDay > 0 ? pickupDay : lastDay;
    }
}
