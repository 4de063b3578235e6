/*
 * Runs automatic billing for one plant. It opens a timestamped text log, resolves two reason codes
 * from plant system settings and validates them, then hands the billing itself to the rental
 * quantity adjustment data layer together with the log writer. getSystemSetting returns -1 for any
 * rejected setting. runProcess stops with an exception if either ID is -1 or both are equal. The
 * static helpers showMessage and createLogBody let other code write lines into the same log, and
 * every write is skipped while the writer is null. The run's state (both IDs and the writer) lives
 * in instance fields shared by all methods.
 */
package obvatia.bl.customer;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InterfaceAutomaticBilling implements MethodObject {

    protected static final ABSResourceBundle res = ABSResourceBundle.getBundle("InterfaceAutomaticBilling_Res");
    /**
     * -1 marks an unresolved reason code; it is the same sentinel getSystemSetting returns on any
     * failure.
     */
    long reasonCodeForAutoBillingID = -1;
    long reasonCodeSamplePeriodID = -1;
    /**
     * Stays null if the log file cannot be opened; all writes through showMessage then do nothing.
     */
    FileWriter logProcessing = null;
    public static final String CRLF = "\r\n";
    public static final String SPACE = "  ";
    public static final String SEPARATOR = "-------------------------------------------------------------------------------------------------------------------";
   
    
    private IPDRentalQuantityAdjustment pdRentalQuantityAdjustment;  
    
    private IPDReasonCode pdReasonCode; 
    
    /**
     * Runs automatic billing using the settings
     * REASONCODEFORAUTOBILLING
     * REASONCODESAMPLEPERIOD
     * @param plant
     * @throws java.lang.Exception
     */
    public void runProcess(Plant plant) throws Exception {
        logProcessing = null;
        try {
            //CREATE LOG FILE
            try {
                // A missing log file is only logged, so billing still proceeds without a log.
                logProcessing = new FileEncodingWriter(createLogFile("AutomaticBilling"));
            } catch (FileNotFoundException fe) {  
                ExceptionHandlerServer.handleWithLogOnly(fe, "");
            }
            createLogStarter();
            //  -----------------   REASONCODES -------------------------------------------
            reasonCodeForAutoBillingID = getSystemSetting(plant, "REASONCODEFORAUTOBILLING");
            reasonCodeSamplePeriodID = getSystemSetting(plant, "REASONCODESAMPLEPERIOD");
            // The specific cause has already been logged by getSystemSetting, so only the generic
            // stop message is thrown here.
            if (reasonCodeForAutoBillingID == -1 || reasonCodeSamplePeriodID == -1) {  
                //ERROR ! Reason code not valid
                throw new Exception(res.getString("msgProcessStop"));

            }
            // The two settings must point at different reason codes.
            if (reasonCodeForAutoBillingID == reasonCodeSamplePeriodID) {

                ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + SPACE + "REASONCODEFORAUTOBILLING" + " AND " + "REASONCODESAMPLEPERIOD" + SPACE + res.getString("msgIdentical"), 3);
                showMessage(logProcessing, res.getString("msgReasonCode") + SPACE + "REASONCODEFORAUTOBILLING" + " AND " + "REASONCODESAMPLEPERIOD" + SPACE + res.getString("msgIdentical"));
                throw new Exception(res.getString("msgProcessStop"));
            }

            createLogHeader();  
            
            // The sample-period reason is passed before the auto-billing reason, and the same
            // writer lets the callee append rows such as those built by createLogBody.
            pdRentalQuantityAdjustment.automaticBilling(plant.getID(), reasonCodeSamplePeriodID , reasonCodeForAutoBillingID,  logProcessing);

            createLogEnd();
            
        } catch (Exception ex) {
            // The error is written to the log before closing it, then rethrown as a
            // ServerArchipelException carrying the same message.
            showMessage(logProcessing, ex.getMessage());
            closeLog(logProcessing);
            throw new ServerArchipelException(ex.getMessage());


        } finally {
            try {
                // Runs on success as well, so the writer is closed on both paths.
                if ( logProcessing != null ) logProcessing.close(); 
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");               
            }
        }
    }
    
    /**
     * Resolves a reason code setting to its REASONCODE_ID. It reads the string setting for the
     * plant, looks up the ID by CODE in the REASONCODE table, then loads the reason and rejects it
     * if it is a sample issue or not a linen reason. Each failure is logged and returns -1.
     */
    public long getSystemSetting(Plant plant, String systemSetting) throws ServerArchipelException {
        String reasonCode = null;
        long reasonCodeID = -1;
        try {
            reasonCode = AppServer.getInstance().getStringSettingValue(plant, systemSetting);
        } catch (Exception e) {
            ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + systemSetting + res.getString("msgNotFound") + plant.getCode() + " !", 3);
            ExceptionHandlerServer.handle(e, " ");
            return -1;
        }
        try {
            // A null setting skips the lookup and leaves reasonCodeID at -1, which still goes
            // through the checks below.
            if (reasonCode != null) {
                reasonCodeID = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", reasonCode);
            }
        } catch (Exception ex) {            
            ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + SPACE + systemSetting + SPACE + res.getString("msgNotFound") + SPACE + plant.getCode() + " !", 3);
            showMessage(logProcessing, res.getString("msgReasonCode") + SPACE + systemSetting + SPACE + res.getString("msgNotFound") + SPACE + plant.getCode() + " !");
            return -1;           
        }
        //check if reason code is defined as sample
        ReasonCode reason = new ReasonCode(reasonCodeID);
        // Fills in the sample-issue and linen flags tested next.
        pdReasonCode.loadInfo(reason);
        
        if (reason.isSampleIssue()) {
            ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + SPACE + systemSetting + SPACE + res.getString("msgDefinedAsSample"), 3);
            showMessage(logProcessing, res.getString("msgReasonCode") + SPACE + systemSetting + SPACE + res.getString("msgDefinedAsSample"));
            return -1;            
        }
        
        if (!reason.isLinenReason()){
            ExceptionHandlerServer.addToLog(res.getString("msgReasonCode") + SPACE + systemSetting + SPACE + res.getString("msgLinen"), 3);
            showMessage(logProcessing, res.getString("msgReasonCode") + SPACE + systemSetting + SPACE + res.getString("msgLinen"));
            return -1;
            
        } 
        
        // Success line, e.g. "Reason code for REASONCODESAMPLEPERIOD = SP , id = 12".
        showMessage(logProcessing, "Reason code for " + systemSetting +" = " + reasonCode + " , id = " + reasonCodeID);
        return reasonCodeID;       
    
    }

    private void createLogStarter() {
        Date currentDate = new Date(System.currentTimeMillis());
        String hlp = "";
        showMessage(logProcessing, "");
        showMessage(logProcessing, "Process : Automatic Billing");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        hlp = sdf.format(currentDate);
        // The start line adds the weekday name and week number after the formatted time.
        showMessage(logProcessing, "Started at :  " + hlp + " " + ABSUtil.getDayOfTheWeek(ABSUtil.getABSDayOfWeek(currentDate)) + " week " + ABSUtil.getWeekNumber(currentDate));
    }

    private void createLogHeader() {
        showMessage(logProcessing, SEPARATOR);
        String logLine = "";
        // The column widths 18, 15, 15, 30, 10, 10 and 5 match createLogBody so that data rows
        // line up under these headings.
        logLine = ABSUtil.rightPad("Customer Number", 18, ' ');
        logLine += ABSUtil.rightPad("Department", 15, ' ');
        logLine += ABSUtil.rightPad("Cons Point", 15, ' ');
        logLine += ABSUtil.rightPad("Sample Product", 30, ' ');
        logLine += ABSUtil.rightPad("Size", 10, ' ');
        logLine += ABSUtil.rightPad("QTY", 10, ' ');
        logLine += ABSUtil.rightPad("Automatic Billing", 5, ' ');
        showMessage(logProcessing, logLine);
        showMessage(logProcessing, SEPARATOR);
    }

    /**
     * Write a billing line in the log file
     *
     * @param logProcessing
     * @param customerNumber
     * @param depNumber
     * @param distributionPointNumber
     * @param productCode
     * @param sizeCode
     * @param qty
     * @param isAutoBilling
     */
    public static void createLogBody(FileWriter logProcessing, long customerNumber, long depNumber, long distributionPointNumber, String productCode,  String sizeCode, int qty, boolean isAutoBilling) {
        String logLine = "";
        // Uses the same column widths as createLogHeader; the numeric IDs are converted to text
        // before padding.
        logLine = ABSUtil.rightPad(String.valueOf(customerNumber), 18, ' ');
        logLine += ABSUtil.rightPad(String.valueOf(depNumber), 15, ' ');
        logLine += ABSUtil.rightPad(String.valueOf(distributionPointNumber), 15, ' ');
        logLine += ABSUtil.rightPad(productCode, 30, ' ');
        logLine += ABSUtil.rightPad(sizeCode, 10, ' '); // size
        logLine += ABSUtil.rightPad(String.valueOf(qty), 10, ' ');
        // The last column is "Y" or "N" depending on isAutoBilling.
        logLine += ABSUtil.rightPad( (isAutoBilling ? "Y" : "N") , 5, ' ');
        // showMessage appends another CRLF, so each body row is followed by a blank line.
        logLine += CRLF;
        showMessage(logProcessing, logLine);
    }

    private void createLogEnd() {
        Date currentDate = new Date(System.currentTimeMillis());
        String hlp = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        hlp = sdf.format(currentDate);
        showMessage(logProcessing, "Finished at :  " + hlp);

    }

    protected File createLogFile(String fileName) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
        String logMask = sdf.format(cal.getTime());
        //add timestamp to the name of the log file
        //e.g. myLog_20101224_18h09.txt
        fileName += "_" + logMask + ".txt";
        // "processes" is appended directly to the log folder string, so any path separator must
        // already be part of that string.
        String folder = ABSFolders.getInstance().getLogFolder() + "processes";
        // Only the folder is ensured here; the file itself appears when a writer opens it.
        HelperTools.makeFolder(folder);
        return new File(folder, fileName);
    }

    /**
     * Write in stream
     *
     * @param fw: stream to write in
     * @param message: message to write in stream
     */
    public static void showMessage(FileWriter fw, String message) {
        // With a null writer the message is dropped silently.
        if (fw != null) {
            try {
                addToLog(fw, message);
            } catch (IOException ex) {
                // Write failures are only logged and never propagate into the billing run.
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
    }

    /**
     * Add line to log of type FileWriter
     *
     * @param fw
     * @param message
     * @throws IOException
     */
    protected static void addToLog(FileWriter fw, String message) throws IOException { //write
        fw.write(message + CRLF);
        // Flushing after every line keeps the log on disk up to date even if the process fails
        // later.
        fw.flush();
    }

    private void closeLog(FileWriter fw) {
        try {
            // A null writer, left by a failed open, is skipped.
            if (fw != null) {
                fw.close();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            
        }
    }
}
