/*
 * Exports a plant's packing notes to a semicolon-separated text file, named after the current
 * time, in the directory set by the plant's EXPDIRTVN setting, and writes a readable process log
 * alongside it. initialize must run first: it stores the plant, loads the message bundle for the
 * session language, loads plant data and resolves the export charset. exportDeliveryNote then
 * opens the log and export files and hands both writers to pdPackingNote, which returns the count
 * of exported notes. It then marks the notes exported and commits, all in one transaction. On any
 * failure it rolls back and deletes the export file; an empty export file is deleted too.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ExportDeliveryNotes
implements MethodObject
{

    /**
     * Static and shared by all instances, yet assigned only in initialize, so the static helpers
     * that read it depend on some instance having been initialized first.
     */
    protected static ABSResourceBundle res;
    private static final String CRLF = "\r\n";
    private static final String CR = "\r";
    private static final String LF = "\n";
    private static final String SPACE = " ";
    private static final String SEMICOLON = ";";
    /**
     * Encoding for the export file, resolved in initialize from the EXPORTCHARSET setting; the log
     * file does not use it.
     */
    private Charset asciiCharset;
    private String charsetName;
    private Plant plant;
    private IPDPlant pdPlant;
    private IPDPackingNote pdPackingNote;
    private Session session;

    /**
     * The session is captured when the object is constructed, and initialize later reads its
     * current language.
     */
    public ExportDeliveryNotes()
    {
        charsetName = "";
        session = AppServer.getCurrentSession();
    }

    public void initialize(Plant plant)
        throws ServerArchipelException
    {
        this.plant = plant;
        res = ABSResourceBundle.getBundle("ExportDeliveryNote_Res", ABSUtil.getLocale(session.getCurrentLanguage().getCode()));
        pdPlant.loadInfo(plant);
        // If the setting cannot be read, the failure is only logged and 0 is passed to the charset
        // lookup instead.
        int chset = 0;
        try
        {
            chset = AppServer.getInstance().getIntSettingValue(plant, "EXPORTCHARSET");
        }
        catch(Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, (new StringBuilder()).append(res.getString("msgErrSystemSetting")).append(" ").append("EXPORTCHARSET").toString());
            chset = 0;
        }
        charsetName = ABSUtil.getCharsetForSystemSetting(chset);
        asciiCharset = Charset.forName(charsetName);
    }

    public void exportDeliveryNote()
        throws ServerArchipelException
    {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        File directory = null;
        FileWriter logProcessing = null;
        File file = null;
        boolean failed = false;
        try
        {
            // Gives a 14-digit name from year down to seconds on a 24-hour clock, so two runs
            // within the same second resolve to the same file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar cal = Calendar.getInstance();
            String logMask = sdf.format(cal.getTime());
            String fileName = (new StringBuilder()).append(logMask).append(".txt").toString();
            File logF = createLogFile();
            logProcessing = new FileEncodingWriter(logF);
            String dirPath = "";
            try
            {
                dirPath = AppServer.getInstance().getStringSettingValue(plant, "EXPDIRTVN");
            }
            catch(Exception ex)
            {
                ExceptionHandlerServer.handleWithLogOnly(ex, (new StringBuilder()).append(res.getString("msgErrSystemSetting")).append(" ").append("EXPDIRTVN").toString());
                dirPath = null;
            }
            // A missing or blank directory setting is only logged; no export file is created and
            // the method returns without error.
            if(dirPath == null || dirPath.trim().equals(""))
            {
                ExceptionHandlerServer.addToLog(res.getString("msgNoDirectory"));
                showMessage(logProcessing, res.getString("msgNoDirectory"));

            } else
            {
                HelperTools.makeFolder(dirPath);
                directory = new File(dirPath);
                file = new File(directory, fileName);
                try
                {
                    // Once createNewFile succeeds the file exists, so the stream below opens in
                    // append mode and a file that already existed is added to rather than
                    // overwritten.
                    file.createNewFile();
                }
                catch(IOException ioe)
                {
                    ExceptionHandlerServer.handleWithLogOnly(ioe, res.getString("msgDirectoryInvalid"));
                    showMessage(logProcessing, res.getString("msgDirectoryInvalid"));
                    throw ioe;
                }
                fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
                osw = new OutputStreamWriter(fos, asciiCharset);
                exportDeliveryNote(plant, osw, logProcessing);
            }
        }
        catch(Exception ex)
        {
            failed = true;
            ExceptionHandlerServer.handle(ex);
            Transaction.rollback();
        }
        finally
        {
            // The writer is closed before the stream so its buffered characters are flushed into
            // the stream first.
            try
            {
                if(osw != null)
                {
                    osw.close();
                }
                if(fos != null)
                {
                    fos.close();
                }
                closeLog(logProcessing);
                // an export file with nothing written to it, or whose export failed, is removed again
                if(file != null && (failed || file.length() < 1L))
                {
                    file.delete();
                }
            }
            catch(Exception ex)
            {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
    }

    /**
     * The name combines a fixed prefix with the date and time, and the hour field is on a 12-hour
     * clock. The folder is a processes subfolder of the log folder, created if needed.
     */
    protected File createLogFile()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");
        String logMask = (new StringBuilder()).append("ExportDeliveryNotes_").append(sdf.format(cal.getTime())).toString();
        String fileName = (new StringBuilder()).append(logMask).append(".log").toString();
        String folder = (new StringBuilder()).append(ABSFolders.getInstance().getLogFolder()).append(File.separatorChar).append("processes").toString();
        HelperTools.makeFolder(folder);
        return new File(folder, fileName);
    }

    /**
     * Accepts null; a failure to close is logged and not thrown, so cleanup in the caller
     * continues.
     */
    private void closeLog(FileWriter fw)
    {
        try
        {
            if(fw != null)
            {
                fw.close();
            }
        }
        catch(Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("expToDeliveryNotes"));
        }
    }

    /**
     * Ends each entry with CRLF; the writer must not be null.
     */
    protected static void addToLog(FileWriter fw, String message)
        throws IOException
    {
        fw.write((new StringBuilder()).append(message).append("\r\n").toString());
    }

    /**
     * A null writer is ignored, and write failures are logged rather than thrown, so logging never
     * aborts an export.
     */
    protected static void showMessage(FileWriter fw, String message)
    {
        if(fw != null)
        {
            try
            {
                addToLog(fw, message);
            }
            catch(IOException ex)
            {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
            }
        }
    }

    /**
     * Builds two forms of one packing note: an export line of five semicolon-terminated fields
     * (delivery date, customer number, reference, total amount, note number) ending in CRLF, and a
     * log line with padded columns. Errors are caught per note, so one bad note only logs a
     * message and the caller can go on with the next.
     */
    public static void writeLineinLogs(SimpleDateFormat sdf, PackingNote pn, OutputStreamWriter osw, FileWriter log)
    {
        String line = "";
        String lineLog = "";
        try
        {
            String strTmp = sdf.format(pn.getDeliveryDate());
            line = (new StringBuilder()).append(fmt(strTmp)).append(";").toString();
            // In the log, the date is followed by two spaces, then the customer padded to 13, the
            // reference to 16 and the amount to 9 characters.
            lineLog = (new StringBuilder()).append(fmt(strTmp)).append(" ").append(" ").toString();
            // The legacy customer number is preferred; the numeric customer number is used only
            // when it is null.
            strTmp = pn.getDeliveryPoint().getCustomer().getLegacyCustomerNumber() != null ? pn.getDeliveryPoint().getCustomer().getLegacyCustomerNumber() : String.valueOf(pn.getDeliveryPoint().getCustomer().getNumber());
            line = (new StringBuilder()).append(line).append(fmt(strTmp)).append(";").toString();
            lineLog = (new StringBuilder()).append(lineLog).append(ABSUtil.rightPad(fmt(strTmp), 13, ' ')).toString();
            // Falls back to the remark when there is no reference number; if both are null, fmt
            // turns the field into an empty string.
            strTmp = pn.getReferenceNumber() != null ? pn.getReferenceNumber() : pn.getRemark();
            line = (new StringBuilder()).append(line).append(fmt(strTmp)).append(";").toString();
            lineLog = (new StringBuilder()).append(lineLog).append(ABSUtil.rightPad(fmt(strTmp), 16, ' ')).toString();
            strTmp = String.valueOf(pn.getTotalAmount());
            line = (new StringBuilder()).append(line).append(fmt(strTmp)).append(";").toString();
            lineLog = (new StringBuilder()).append(lineLog).append(ABSUtil.rightPad(fmt(strTmp), 9, ' ')).toString();
            strTmp = String.valueOf(pn.getNoteNumber());
            line = (new StringBuilder()).append(line).append(fmt(strTmp)).append(";").toString();
            lineLog = (new StringBuilder()).append(lineLog).append(fmt(strTmp)).append(";").toString();
            showMessage(log, lineLog);
            // Flushing after every line means lines written before a later failure are already in
            // the stream.
            osw.write((new StringBuilder()).append(line).append("\r\n").toString());
            osw.flush();
        }
        catch(Exception e)
        {
            ExceptionHandlerServer.handleWithLogOnly(e, res.getString("Cannot_write_to"));
            showMessage(log, res.getString("Cannot_write_to"));
        }
    }

    /**
     * Writes the log header, then lets pdPackingNote fetch the notes and write them to the given
     * writers. Marking the notes exported and committing happen only after all of them are
     * written. On failure it rolls back and rethrows as IOException, so the public method treats
     * the export as failed.
     */
    private void exportDeliveryNote(Plant plant, OutputStreamWriter osw, FileWriter log)
        throws ServerArchipelException, IOException
    {
        showMessage(log, res.getString("logProcess"));
        SimpleDateFormat sdfHeader = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
        Calendar cal = Calendar.getInstance();
        showMessage(log, "");
        showMessage(log, (new StringBuilder()).append(res.getString("logProcessDate")).append(sdfHeader.format(cal.getTime())).toString());
        // Column captions for the log table; the line below adds a second caption row under them.
        showMessage(log, (new StringBuilder()).append(res.getString("colDelivery")).append(" ").append(" ").append(res.getString("colCustomer")).append(" ").append(" ").append(" ").append(" ").append(res.getString("colProduct")).append(" ").append(res.getString("colCode")).append(" ").append(" ").append(" ").append(" ").append(res.getString("colQuantity")).append(" ").append(res.getString("colDelivery")).append(" ").append(res.getString("colNote")).toString());
        showMessage(log, (new StringBuilder()).append(res.getString("colDate")).append("                  ").append(res.getString("colLegancyCode")).toString());
        showMessage(log, "");
        showMessage(log, "");
        String sHeader = "-";
        // The separator is padded out to 70 dashes and is written both above the rows and above
        // the total.
        sHeader = ABSUtil.rightPad(sHeader, 70, '-');
        showMessage(log, sHeader);
        try
        {
            long recCount = pdPackingNote.getPackingNotesForExportToDelNote(plant, osw, log);
            pdPackingNote.updateExportedPackingNotes(plant);
            showMessage(log, sHeader);
            // The total printed is the count returned by the fetch call.
            showMessage(log, (new StringBuilder()).append(res.getString("logTotal")).append(" ").append(String.valueOf(recCount++)).toString());
            Transaction.commit();
        }
        catch(Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrUpdate"));
            showMessage(log, res.getString("msgErrUpdate"));
            Transaction.rollback();
            throw new IOException(res.getString("msgErrUpdate"), ex);
        }
    }

    /**
     * Returns an empty string for null and otherwise removes every CR and LF character, so
     * "a\r\nb" becomes "ab".
     */
    private static String removeCrLF(String input)
    {
        String sbuf = "";
        if(input == null)
        {
            return "";
        } else
        {
            sbuf = input.replaceAll("\n", "");
            sbuf = sbuf.replaceAll("\r", "");
            sbuf = sbuf.replaceAll("\r\n", "");
            return sbuf;
        }
    }

    /**
     * Also strips semicolons, so a value cannot split into extra export fields; "A;B\n" becomes
     * "AB", and null becomes an empty string.
     */
    private static String fmt(String input)
    {
        if(input == null)
        {
            return "";
        } else
        {
            String out = removeCrLF(input);
            out = out.replaceAll(";", "");
            return out;
        }
    }

}
