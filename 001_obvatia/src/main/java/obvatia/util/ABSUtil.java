package obvatia.util;

import obvatia.bl.ServerMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small helpers on texts, files and collections.
 */
public final class ABSUtil {

    private ABSUtil() {
    }

    /**
     * The text padded on the left with the character to the length; a longer text is returned as it is.
     */
    public static String LeftPad(String text, int length, char pad) {
        StringBuilder padded = new StringBuilder();
        for (int i = text.length(); i < length; i++)
            padded.append(pad);
        return padded.append(text).toString();
    }

    /**
     * The number padded with zeros to two characters: "7" gives "07".
     */
    public static String fill2chars(String text) {
        return LeftPad(text, 2, '0');
    }

    /**
     * The current thread's stack, one frame a line, from the frame at <code>from</code> (0 = the caller of this
     * method) up to <code>to</code> frames (-1 = all).
     */
    public static String getPrintStackTrace(int from, int to) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder trace = new StringBuilder();
        int last = to < 0 ? stack.length : Math.min(stack.length, from + 1 + to);
        for (int i = from + 1; i < last; i++)
            trace.append(System.lineSeparator()).append("\tat ").append(stack[i]);
        return trace.toString();
    }

    /**
     * The text with its line breaks and tabs replaced.
     */
    public static String replaceLineBreaksTabs(String text, String replacement) {
        return text == null ? null : text.replaceAll("[\r\n\t]", replacement);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Writes the files that exist of the list into one zip file.
     */
    public static void zipFiles(List<String> fileNames, String zipFileName) throws FileNotFoundException, IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFileName))) {
            for (String fileName : fileNames) {
                File file = fileName == null ? null : new File(fileName);
                if (file == null || !file.isFile())
                    continue;
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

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

    /** The time in whole seconds since 1970-01-01 00:00 UTC (differences of times are compared in seconds). */
    public static long fromTimestampToLong(Timestamp timestamp) {
        return timestamp.getTime() / 1000;
    }

    /** Compares two dates by their day; no date comes before every date. */
    public static int compareSQLDates(Date date1, Date date2) {
        if (date1 == null || date2 == null)
            return date1 == null ? (date2 == null ? 0 : -1) : 1;
        return date1.toString().compareTo(date2.toString());
    }

    /** Appends the texts to the builder. */
    public static void concatenateStringsToStringBuilder(StringBuilder builder, String... texts) {
        for (String text : texts)
            builder.append(text);
    }

    /** The text with the characters that XML reserves written as entities. */
    public static String formatXMLString(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** The day of the week of the date as the program numbers it: 1 Monday to 7 Sunday. */
    public static int getABSDayOfWeek(Date date) {
        return date.toLocalDate().getDayOfWeek().getValue();
    }

    /** The character set of setting EXPORTCHARSET: 1 ISO-8859-1, 2 windows-1252, else UTF-8. */
    public static String getCharsetForSystemSetting(int setting) {
        return setting == 1 ? "ISO-8859-1" : setting == 2 ? "windows-1252" : "UTF-8";
    }

    /** The number with the decimals given, the decimal separator given and no grouping. */
    public static String getDouble(double value, char decimalSeparator, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value).replace('.', decimalSeparator);
    }

    /** The number rounded half up to the decimals given. */
    public static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Whether the invoices for the hand-held devices are exported by the database's own export (server setting
     * USEORACLEEXPINVPDA Y) rather than built by the server.
     */
    public static boolean getUseOracleExpInvPDA() {
        return ServerMgr.getPropertiesFile() != null && "Y".equalsIgnoreCase(ServerMgr.getPropertiesFile().getProperty("USEORACLEEXPINVPDA", "N"));
    }
}
