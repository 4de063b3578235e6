package obvatia.util;

import java.sql.Date;

/**
 * Conversions the server and its clients share.
 */
public class ABSUtil {

    /**
     * A date as the milliseconds since 1970-01-01 00:00 UTC, as dates travel in numbers; 0 for no date.
     */
    public static long fromDateToLong(java.util.Date date) {
        return date == null ? 0 : date.getTime();
    }

    /**
     * The date of {@link #fromDateToLong}'s number; <code>null</code> for 0.
     */
    public static Date fromLongToDate(long time) {
        return time == 0 ? null : new Date(time);
    }
}
