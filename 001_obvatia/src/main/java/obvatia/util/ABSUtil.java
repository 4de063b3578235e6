package obvatia.util;

import obvatia.bl.ServerMgr;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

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

    /** The text padded on the left with blanks to the length; a longer text is returned as it is. */
    public static String LeftPad(String text, int length) {
        return LeftPad(text, length, ' ');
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
     * The text (UTF-8) of the bytes compressed with <code>Deflater</code>.
     */
    public static String unzipString(byte[] compressed) throws UnsupportedEncodingException, DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                throw new DataFormatException("incomplete data");
            text.write(buffer, 0, n);
        }
        inflater.end();
        return text.toString("UTF-8");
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

    /** The date that many years after (or, negative, before) the date. */
    public static Date getDatePlusYears(Date date, int years) {
        return Date.valueOf(date.toLocalDate().plusYears(years));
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

    /**
     * Shuts the executor down: lets its tasks end for up to the milliseconds, then stops those still running.
     */
    public static void shutdownAndAwaitTerminationExecutorService(ExecutorService executor, long millis) {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(millis, TimeUnit.MILLISECONDS))
                executor.shutdownNow();
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /** Writes the message to the logger at the level. */
    public static void logMessage(Logger logger, Level level, String message) {
        logger.log(level, message);
    }

    /** The time as the XML has it (<code>xs:dateTime</code>); <code>null</code> for none. */
    public static XMLGregorianCalendar fromTimestampToXMLGregorianCalendar(Timestamp timestamp) {
        return timestamp == null ? null : toXMLGregorianCalendar(timestamp);
    }

    /** The day as the XML has it (<code>xs:dateTime</code> at the day's start); <code>null</code> for none. */
    public static XMLGregorianCalendar fromDateToXMLGregorianCalendar(java.util.Date date) {
        return date == null ? null : toXMLGregorianCalendar(date);
    }

    private static XMLGregorianCalendar toXMLGregorianCalendar(java.util.Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The day of the date and time (month 1 to 12); the time of day is kept with it. */
    public static Date getDate(int year, int month, int day, int hours, int minutes, int seconds, int milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hours, minutes, seconds);
        calendar.set(Calendar.MILLISECOND, milliseconds);
        return new Date(calendar.getTimeInMillis());
    }

    /** The time of the date and time of day (month 1 to 12). */
    public static Timestamp getTimestamp(int year, int month, int day, int hours, int minutes, int seconds, int milliseconds) {
        return new Timestamp(getDate(year, month, day, hours, minutes, seconds, milliseconds).getTime());
    }

    /** Compares two dates by their day (-1, 0 or 1); no date comes before every date. */
    public static int compareSQLDates(Date date1, Date date2) {
        if (date1 == null || date2 == null)
            return date1 == null ? (date2 == null ? 0 : -1) : 1;
        return Integer.signum(date1.toString().compareTo(date2.toString()));
    }

    /** Appends the texts to the builder. */
    public static void concatenateStringsToStringBuilder(StringBuilder builder, String... texts) {

        for (String text : texts)
            builder.append(text);
    }

    /** The text with the characters that XML reserves written as entities; empty for none. */
    /**
     * The text in lines of at most the width, broken between words (a longer word stands on a line of its own).
     */
    public static ArrayList<String> wrapText(String text, int width) {
        ArrayList<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        if (line.length() > 0)
            lines.add(line.toString());
        return lines;
    }

    /** The date of the year, month (as <code>Calendar</code> numbers them, from 0) and day. */
    public static Date getDateFromYearMonthDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return new Date(calendar.getTimeInMillis());
    }

    /** The format of dates the server writes in its logs and files: <code>dd-MM-yyyy</code>. */
    public static SimpleDateFormat getDefaultDateFormat() {
        return new SimpleDateFormat("dd-MM-yyyy");
    }

    /** The number of weeks from the first (ISO) week of a year to the second. */
    public static int getNoWeeksInBetween(int fromYear, int fromWeek, int toYear, int toWeek) {
        return (int) java.time.temporal.ChronoUnit.WEEKS.between(mondayOfWeek(fromYear, fromWeek), mondayOfWeek(toYear, toWeek));
    }

    private static java.time.LocalDate mondayOfWeek(int year, int week) {
        return java.time.LocalDate.of(year, 1, 4).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week)
                .with(java.time.DayOfWeek.MONDAY);
    }

    /** The English name of the day the server numbers so (1 Monday to 7 Sunday). */
    public static String getDayOfTheWeek(int absDayOfWeek) {
        return java.time.DayOfWeek.of(absDayOfWeek).getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH);
    }

    /** The text with the characters that XML reserves written as entities. */
    public static String formatXMLString(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * The text for an element of XML that a marshaller writes (and escapes) itself: without the characters XML
     * cannot hold, trimmed; empty for none.
     */
    public static String formatXMLString2(String text) {
        return text == null ? "" : text.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD]", "").trim();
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

    /** The text padded on the right to the length; a longer text is cut to the length when asked. */
    public static String RightPad(String text, int length, char pad, boolean cut) {
        String padded = rightPad(text, length, pad);
        return cut ? padded.substring(0, length) : padded;
    }

    /** The text padded on the right to the length; a longer text as it is. */
    public static String RightPad(String text, int length, char pad) {
        return RightPad(text, length, pad, false);
    }

    /** The text padded on the left to the length; a longer text is cut to its last characters when asked. */
    public static String LeftPad(String text, int length, char pad, boolean cut) {
        String padded = LeftPad(text, length, pad);
        return cut ? padded.substring(padded.length() - length) : padded;
    }

    /** The text (none as empty) without its surrounding blanks, padded on the left and cut to the length. */
    public static String LeftPadAndTrim(String text, int length, char pad) {
        return LeftPad(text == null ? "" : text.trim(), length, pad, true);
    }

    /** The text (none as empty) without its surrounding blanks, padded on the right and cut to the length. */
    public static String rightPadAndTrim(String text, int length, char pad) {
        return RightPad(text == null ? "" : text.trim(), length, pad, true);
    }

    /** The first characters of the text, as many as there are up to the number. */
    public static String getFirstNDigits(String text, int number) {
        return text.length() > number ? text.substring(0, number) : text;
    }

    /** The last characters of the text, as many as there are up to the number. */
    public static String getLastNDigits(String text, int number) {
        return text.length() > number ? text.substring(text.length() - number) : text;
    }

    /**
     * Whether the text (trimmed first when asked) holds digits only, and its digits: a list of the answer and the
     * text of the digits.
     */
    public static ArrayList<Object> hasOnlyNumbers(String text, boolean trim) {
        String checked = text == null ? "" : trim ? text.trim() : text;
        String digits = checked.replaceAll("[^0-9]", "");
        ArrayList<Object> result = new ArrayList<>();
        result.add(Boolean.valueOf(!checked.isEmpty() && digits.length() == checked.length()));
        result.add(digits);
        return result;
    }

    /** The sum of the digits of the number (others skipped), weighted from the right by the weights in turn. */
    private static int weightedDigitSum(String number, int[] weights, boolean addDigitsOfProducts) {
        String digits = number.replaceAll("[^0-9]", "");
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int product = (digits.charAt(digits.length() - 1 - i) - '0') * weights[i % weights.length];
            sum += addDigitsOfProducts ? product / 10 + product % 10 : product;
        }
        return sum;
    }

    /**
     * The check digit (modulus 10, Luhn) of the digits of the number, as the OCR references of the giro forms carry
     * it: the digits weighted 2, 1, 2, ... from the right, the digits of the products added.
     */
    public static String getCheckDigit(String number) {
        return String.valueOf((10 - weightedDigitSum(number, new int[] { 2, 1 }, true) % 10) % 10);
    }

    /**
     * The check digit (modulus 10) of a Danish giro form's payment ID: its digits weighted 1, 2, 1, ... from the
     * right, the digits of the products added.
     */
    public static String getCheckDigitDK(String number) {
        return String.valueOf((10 - weightedDigitSum(number, new int[] { 1, 2 }, true) % 10) % 10);
    }

    /**
     * The check digit (modulus 11) of a Danish giro form's invoice number: its digits weighted 2 to 7 from the right;
     * 11 less the remainder, 0 for 10 and 11.
     */
    public static String getCheckDigitDK2(String number) {
        return String.valueOf((11 - weightedDigitSum(number, new int[] { 2, 3, 4, 5, 6, 7 }, false) % 11) % 11 % 10);
    }

    /** Now, as <code>dd-MM-yyyy HH:mm:ss</code>. */
    public static String getDateTime() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date());
    }

    /** The date as <code>yyMMdd</code>. */
    public static String getYYMMDD(Date date) {
        return new SimpleDateFormat("yyMMdd").format(date);
    }

    /** The ISO number of the date's week. */
    public static int getWeekNumber(Date date) {
        return date.toLocalDate().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /** The year the ISO week of the date belongs to. */
    public static int getYearNumberOfWeek(Date date) {
        return date.toLocalDate().get(IsoFields.WEEK_BASED_YEAR);
    }

    /** The name of a report file of the workstation while it is written: it ends with <code>.~~~</code>. */
    public static String getReportFileNameTemp(String reportName, String workstationCode) {
        return reportName + "_" + workstationCode + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date()) + ".~~~";
    }

    /**
     * Prints the file of the plant's print jobs folder: runs the print batch (setting PRINTBATCHPATH) with the file,
     * the workstation, the report and the plant. Without a print batch the file is only kept; either is logged.
     */
    public static void printAsciiFile(Logger log, String printBatchPath, String workstationCode, String reportName, String fileName, String plantCode) {
        String file = ABSFolders.getInstance().getPrintJobsFolder(plantCode) + fileName;
        if (printBatchPath == null || printBatchPath.trim().isEmpty()) {
            log.info("No print batch: " + reportName + " of workstation " + workstationCode + " kept in " + file);
            return;
        }
        try {
            int exit = new ProcessBuilder(printBatchPath, file, workstationCode, reportName, plantCode).inheritIO().start().waitFor();
            log.info("Printed " + file + " with " + printBatchPath + ", exit code " + exit);
        } catch (IOException e) {
            log.error("The print batch " + printBatchPath + " did not run for " + file, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.error("Printing " + file + " was interrupted", e);
        }
    }

    /** Packs the files into the zip file; deletes them afterwards when asked. */
    public static void packToZip(ArrayList<String> fileNames, String zipFileName, boolean deleteFiles) throws IOException {
        zipFiles(fileNames, zipFileName);
        if (deleteFiles)
            for (String fileName : fileNames)
                Files.deleteIfExists(new File(fileName).toPath());
    }

    /** Compares the texts, no text before any. */
    public static int compareStrings(String first, String second) {
        return first == null ? (second == null ? 0 : -1) : second == null ? 1 : first.compareTo(second);
    }

    /** The colour of a hexadecimal RGB value such as <code>FF0000</code> (a leading <code>#</code> is allowed); <code>null</code> for none. */
    public static Color getColorFromHexaValue(String hexaValue) {
        if (hexaValue == null || hexaValue.trim().isEmpty())
            return null;
        return new Color(Integer.parseInt(hexaValue.trim().replaceFirst("^#", ""), 16));
    }

    /** The time in whole seconds since 1970-01-01 00:00 UTC (differences of times are compared in seconds). */
    public static long fromTimestampToLong(Timestamp timestamp) {
        return timestamp.getTime() / 1000;
    }

    /**
     * The text padded on the right with the character to the length; a longer text is returned as it is, no text
     * as an empty one.
     */
    public static String rightPad(String text, int length, char pad) {
        StringBuilder padded = new StringBuilder(text == null ? "" : text);
        while (padded.length() < length)
            padded.append(pad);
        return padded.toString();
    }

    /** The text cut or padded on the right with spaces to the length; no text as an empty one. */
    public static String getFixLengthString(String text, int length) {
        String fixed = rightPad(text, length, ' ');
        return fixed.substring(0, length);
    }

    /** The number cut to its last digits or padded on the left to the length, with zeros or spaces. */
    public static String getFixLengthLong(long number, int length, boolean zeros) {
        String fixed = LeftPad(String.valueOf(number), length, zeros ? '0' : ' ');
        return fixed.substring(fixed.length() - length);
    }

    /**
     * The number with the decimals (rounded half up, a point before them, no grouping) and at most that many
     * digits before the point.
     */
    public static String formatDoubleValue(double value, int integerDigits, int decimals) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        format.setMaximumIntegerDigits(integerDigits);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setGroupingUsed(false);
        return format.format(value);
    }

    /** The locale of a language code <code>language[_COUNTRY]</code> (such as <code>NL_BE</code>). */
    public static Locale getLocale(String languageCode) {
        String[] parts = languageCode.split("_");
        return parts.length > 1 ? new Locale(parts[0].toLowerCase(), parts[1].toUpperCase()) : new Locale(parts[0].toLowerCase());
    }

    /** Compares the days of two dates, as {@link #compareSQLDates(Date, Date)} does, their times ignored. */
    public static int compareSQLDates(java.util.Date date1, java.util.Date date2) {
        return compareSQLDates(date1 == null ? null : new Date(date1.getTime()), date2 == null ? null : new Date(date2.getTime()));
    }

    /** The year of the date. */
    public static int getYearNumber(java.util.Date date) {
        return new Date(date.getTime()).toLocalDate().getYear();
    }

    /** The month of the date, 1 January to 12 December. */
    public static int getMonthNumber(java.util.Date date) {
        return new Date(date.getTime()).toLocalDate().getMonthValue();
    }

    /** The ISO week of the date (weeks start on Monday; week 1 holds the year's first Thursday). */
    public static int getWeekNumber(java.util.Date date) {
        return new Date(date.getTime()).toLocalDate().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /** The <code>Calendar</code> month of a month numbered 1 January to 12 December. */
    public static int fromABSToJavaMonth(int month) {
        return month - 1;
    }

    /** The number of days of the <code>Calendar</code> month of the year. */
    public static int getMaxDayOfMonth(int year, int javaMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, javaMonth, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Fails with a <code>FileNotFoundException</code> when the path is not an existing folder. */
    public static void checkFolderExists(String folder) throws FileNotFoundException {
        if (folder == null || !new File(folder).isDirectory())
            throw new FileNotFoundException("The folder " + folder + " does not exist");
    }
}
