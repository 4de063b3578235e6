package obvatia.util;

import java.awt.Color;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Conversions of dates and times the server and its clients share.
 */
public class ABSUtil {

    /**
     * The date of a number of milliseconds since 1970-01-01 00:00 UTC, as dates travel in numbers; <code>null</code>
     * for 0.
     */
    public static Date fromLongToDate(long time) {
        return time == 0 ? null : new Date(time);
    }

    /** The date that stands for "no end": 31 December 9999. */
    public static Date getABSMaxDate() {
        return Date.valueOf("9999-12-31");
    }

    /** Today, at midnight. */
    public static Date getTruncSysdate() {
        return Date.valueOf(new Date(System.currentTimeMillis()).toString());
    }

    /** The date that many days after (or, negative, before) the date. */
    public static Date getDatePlusDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return new Date(calendar.getTimeInMillis());
    }

    /** The time as <code>yyyyMMddHHmmss</code> (fit for a file name); empty for none. */
    public static String getTimestampToString(Timestamp timestamp) {
        return timestamp == null ? "" : new SimpleDateFormat("yyyyMMddHHmmss").format(timestamp);
    }

    /** The time from the start to the end as <code>hh:mm:ss</code>; empty when either is missing. */
    public static String getDuration(Timestamp start, Timestamp end) {
        if (start == null || end == null)
            return "";
        long seconds = (end.getTime() - start.getTime()) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The number of milliseconds since 1970-01-01 00:00 UTC of a date, as dates travel in numbers; 0 for none. */
    public static long fromDateToLong(java.util.Date date) {
        return date == null ? 0 : date.getTime();
    }

    /** The colour of a hexadecimal RGB value such as <code>FF0000</code> (a leading <code>#</code> is allowed); <code>null</code> for none. */
    public static Color getColorFromHexaValue(String hexaValue) {
        if (hexaValue == null || hexaValue.trim().isEmpty())
            return null;
        return new Color(Integer.parseInt(hexaValue.trim().replaceFirst("^#", ""), 16));
    }
}
