package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.garment.IPDWearer;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring build a new instance on each lookup, so the charset fields set in
 * run and the session captured at construction belong to one run only.
 */
@Service
@Scope("prototype")
public class ProcessImportLctTransactions implements MethodObject {

  private static final String SPACE= " ";  
  private static final String TAB= "\t";
  
  /**
   * constants to handle the importation of articles, ex: TRANSVL.ASC the import takes place only with this name
   */
  public static final String CRLF = "\r\n";
  
  /** Constant <code>FILE_IMPORT_NAME="TRANSVL"</code> */
  public static final String FILE_IMPORT_NAME = "TRANSVL";
  /** Constant <code>FILE_IMPORT_EXT_ORIG=".ASC"</code> */
  public static final String FILE_IMPORT_EXT_ORIG = ".ASC";
  /** Constant <code>FILE_IMPORT_EXT_ERR=".ERR"</code> */
  public static final String FILE_IMPORT_EXT_ERR = ".ERR";
  /** Constant <code>FILE_IMPORT_EXT_ABS=".ABS"</code> */
  public static final String FILE_IMPORT_EXT_ABS = ".ABS";
  /** Constant <code>FILE_IMPORT_PROCESSED="DONE"</code> */
  public static final String FILE_IMPORT_PROCESSED = "DONE";
  /** Constant <code>IMPORT_DIR="UPLOAD"</code> */
  public static final String IMPORT_DIR = "UPLOAD";
  /** Constant <code>EXPORT_DIR="DOWNLOAD"</code> */
  public static final String EXPORT_DIR = "DOWNLOAD";
  /** Constant <code>PROCESSED_DIR="Processed"</code> */
  public static final String PROCESSED_DIR = "Processed";
  /**
   * Set in run from the EXPORTCHARSET setting and used by the parser's reader to decode the file.
   */
  private Charset asciiCharset;
  private String charsetName;
  
  private IPDCustomer pdCustomer;
  private IPDWearer pdWearer;
  ABSResourceBundle res;
  /**
   * Formats the run's start time in the log header.
   */
  protected SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

  /**
   * <p>Constructor for ProcessImportLctTransactions.</p>
   *
   * @throws obvatia.exceptions.ServerArchipelException if any.
   */
  public ProcessImportLctTransactions() throws ServerArchipelException {
    // session is already assigned here, because Java runs field initialisers before the
    // constructor body wherever they appear in the source.
    String languageCode = this.session.getCurrentLanguage().getCode();
    Locale defaultLocale = Locale.getDefault();
    String country = defaultLocale.getCountry();
    languageCode = languageCode.toLowerCase();

    // Messages use the session's language with the country of the JVM default locale.
    this.res = ABSResourceBundle.getBundle("ServerMessages_Res", new Locale(languageCode, country));
    // Log files for this job go to an ImportLctTransactions subfolder of the log folder.
    this.dirPath = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "ImportLctTransactions";
  }
  
  private Session session = AppServer.getCurrentSession();
  String dirPath = null;

  /**
   * Parses DDMMYYYY, with the day at chars 0-2, the month at 2-4 and the year at 4-8. It returns
   * null for empty input, any out-of-range part, or any exception such as a short string or a
   * non-digit. For example, "31122023" gives 31 December 2023 at the current time of day.
   */
  private Date getDateFromString(String str){
    if ((str == null) || (str.trim().equals(""))) {
      return null;
    }
    try {
      Calendar cal = Calendar.getInstance();
      String dummyStr = null;
      Integer dummyInteger = null;

      //year
      dummyStr = str.substring(4, 8);
      dummyInteger = Integer.valueOf(dummyStr);
      int year = dummyInteger.intValue();
      if ((year < 1900) || (year > 9999)) {
        return null;
      }
      /*
       * just remark the year is not performed automatically starting with the 1900 year, if one passes trough 
       * Calendar.set(YEAR, value) the value is interpretated literally by default
       */
      cal.set(Calendar.YEAR, year);
      //month
      dummyStr = str.substring(2, 4);
      dummyInteger = Integer.valueOf(dummyStr);
      int month = dummyInteger.intValue();
      if ((month < 1) || (month > 12)) {
        return null;
      }
      //months start from 0 for January in Calendar.MONTH
      cal.set(Calendar.MONTH, ABSUtil.fromABSToJavaMonth(dummyInteger.intValue()));
      // Checking against the real month length stops the lenient Calendar from rolling a date such
      // as 31 February into March, so that date returns null.
      int maxDayOfMonth = ABSUtil.getMaxDayOfMonth(year, ABSUtil.fromABSToJavaMonth(month));
      dummyStr = str.substring(0, 2);
      dummyInteger = Integer.valueOf(dummyStr);
      if ((dummyInteger.intValue() < 1) || (dummyInteger.intValue() > maxDayOfMonth)) {
        return null;
      }
      cal.set(Calendar.DATE, dummyInteger.intValue());
      return new Date(cal.getTime().getTime());
    }
    catch (Exception e) {
      return null;
    }
  }
  
  private int getAmountFromWorkOrderLines(ArrayList workOrdersLines, Product product, SizeDefinition size, FinishingMethod fin, boolean freeAmount){
    if ((workOrdersLines == null) || (workOrdersLines.size() == 0)) {
      return 0;
    }
    if (product == null) {
      return 0;
    }
    int amount = 0;
    Iterator it = workOrdersLines.iterator();
    while (it.hasNext()) {
      WorkOrderLine line = (WorkOrderLine) it.next();
      // inventory trigger 5 marks the lines counted as free amount
      if ((freeAmount && line.getReasonCode().getInventoryTrigger() != 5) ||
          (!freeAmount && line.getReasonCode().getInventoryTrigger() == 5)){
        continue;
      }
      if ((line.getProduct().getID() == product.getID()) && 
          (line.getSizeDefinition().getID() == size.getID()) &&
          (line.getFinishingMethod().getID() == fin.getID())){
        amount += (line.getQuantityOrdered() - line.getQuantityFilled() - line.getQuantityCancelled());
      }
    }
    return amount;
  }

  /** {@inheritDoc} */
  public void run(PlantProcess plantprocess) throws ServerArchipelException {
    // errorMsg is set before each risky step so the outer catch logs the step that was in
    // progress.
    String errorMsg = "";
    boolean findFile = false;
    AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
    long absLogProcessJobID = -1;
    int systemSettingLogDestination = 1;//single message line if no specific print settings
    ScheduledProcessLogFile log = null;
    File file = null;
    boolean renamed;
    boolean processedOK;
    try{
      try{
        int chset = 0;
        try{
          //read attributes from job settings
          chset = AppServer.getInstance().getIntSettingValue(plantprocess.getPlant(), "EXPORTCHARSET");
        }
        catch (Exception ex) {
          ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
          // If the setting cannot be read, the job falls back to setting value 0 instead of
          // failing.
          chset = 0;
        }
        charsetName = ABSUtil.getCharsetForSystemSetting(chset);
        asciiCharset = Charset.forName(charsetName);
        //next block is always from job
        if (absLogProcessJob != null) {
          absLogProcessJobID = absLogProcessJob.getID();
          // The shown code sets the destination to 2 or 0 from the job's flag and uses 1 only when
          // no job is attached.
          systemSettingLogDestination = absLogProcessJob.isWriteAlsoInFile() ? 2 : 0;
        }
        // The log exists from here on, and the finally block ends it on every later exit,
        // including the early returns.
        log = new ScheduledProcessLogFile("ImportLCTTransaction", ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), absLogProcessJobID, systemSettingLogDestination, dirPath); 
        log.addMessageLinePlusNewLine(res.getString("msgImportLCT"));
        
        log.addMessageLinePlusNewLine(res.getString("msgSPDateTime") + ":" + TAB + fmt.format(Calendar.getInstance().getTime()));
        log.addMessageLinePlusNewLine("");          
        String path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(), "IMPORTDIRLCTTRANS");
 
        // The path is joined without a separator, so IMPORTDIRLCTTRANS must end with one: for
        // example, "C:\in\" gives "C:\in\TRANSVL.ASC".
        file = new File(path + FILE_IMPORT_NAME + FILE_IMPORT_EXT_ORIG);
        
        //verify if there are files named TRANSVL
        //read the file
        if (!file.exists()) {
          log.addMessageLinePlusNewLine(res.getString("msgWrongDirFile") + " " + path + FILE_IMPORT_NAME + FILE_IMPORT_EXT_ORIG + ". " + res.getString("msgNoFilesReceived"));
          // Returning from inside the try still runs the finally block, so the log is ended.
          return;
        }
       
        //file with extension .ASC exits
        File renamedFile = new File(path + FILE_IMPORT_NAME + FILE_IMPORT_EXT_ABS);
        errorMsg = res.getString("msgUnableToRename") + " " + path + FILE_IMPORT_NAME;
        // An .ABS file left over from an earlier run is deleted first, since File.renameTo is
        // platform dependent and may fail when the target exists.
        if (renamedFile.exists()) {
          renamedFile.delete();
        }
        // After the rename no .ASC file remains, so a later run will not pick up the same file.
        renamed = file.renameTo(renamedFile);
        if (!renamed) {
          log.addMessageLinePlusNewLine(errorMsg, 3);
          return;
        }
        //here store in (DB) each line of file
        processedOK = this.processWearersFromImportFile(log, path + FILE_IMPORT_NAME + FILE_IMPORT_EXT_ABS);

        //now we have to rename the file if we process is OK or to .err if not
        File processedDir = new File(path + FILE_IMPORT_PROCESSED);
        // If mkdir fails, the rename below fails too and is logged as an error.
        if (!processedDir.exists() || !processedDir.isDirectory()) {
          processedDir.mkdir();
        }

        // The timestamp keeps each archived file distinct, and the extension records the outcome,
        // for example DONE/TRANSVL_<timestamp>.ERR when any line failed.
        File renamedFileAndDir = new File(path + FILE_IMPORT_PROCESSED + File.separatorChar + FILE_IMPORT_NAME + "_" + ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())) + 
                                          (processedOK ? FILE_IMPORT_EXT_ORIG : FILE_IMPORT_EXT_ERR));
        errorMsg = res.getString("msgUnableToRenameDir") + renamedFileAndDir.getCanonicalPath();
        renamed = renamedFile.renameTo(renamedFileAndDir);
        if (!renamed) {
          log.addMessageLinePlusNewLine(errorMsg, 3);
          return;
        }
        
        
      }
      catch(Exception e){
        // The exception goes to the server handler, then the last step message is written to the
        // log.
        ExceptionHandlerServer.handle(e);
        log.addMessageLinePlusNewLine(errorMsg, 3);
        return;
      }
    }
    finally{
      if (log != null){
        log.end();
      }
    }
    
  }
 
  /**
   * The column widths 20+20+8+5+25 add up to 78, which matches the dash rules drawn above and
   * below the table.
   */
  private void addHeaderToLog(ScheduledProcessLogFile log) throws ServerArchipelException{
    log.addMessageLinePlusNewLine(
      ABSUtil.rightPad(res.getString("msgTransactionCode"), 20, ' ') + 
      ABSUtil.rightPad(res.getString("msgBagId"), 20, ' ') + 
      ABSUtil.rightPad(res.getString("msgProduct"), 8, ' ') + 
      ABSUtil.rightPad(res.getString("msgQty3"), 5, ' ') +
      ABSUtil.rightPad(res.getString("msgRemark"), 25, ' '), 1);
  }
  
  /**
   * Each 36-char key is split back into transaction (0-15), bag (15-30) and product (30-36) and
   * padded to the header widths. The remark is null for stored lines and carries the error text
   * otherwise. HashMap iteration order is unspecified, so rows need not follow file order.
   */
  private void addProductLinesToLog(ScheduledProcessLogFile log, HashMap hashCount) throws ServerArchipelException {
    String key = null;
    DTONumber dtoNumber = null;

    Iterator iterator = (hashCount.keySet()).iterator();
    while (iterator.hasNext()) {
      key = (String) iterator.next();
      dtoNumber = (DTONumber) (hashCount.get(key));
      log.addMessageLinePlusNewLine(ABSUtil.rightPad(key.substring(0, 15), 20, ' ') +
          ABSUtil.rightPad(key.substring(15, 30), 20, ' ') + 
          ABSUtil.rightPad(key.substring(30, 36), 8, ' ') +
          ABSUtil.rightPad(dtoNumber.getNumber() + "", 5, ' ')+
          ABSUtil.rightPad(dtoNumber.getName(), 25, ' '), 1);
    }
  }
  

  /*
                      !!! - IMPORT FILE STRUCTURE  DEFINITION - !!!
    Format Structure Details :
     
    Row number     Row Contents
         1     -> Customer (whole line)
         2     -> Transaction Date (DDMM, first 4 chars)
         3     ->
             |    Transaction Reference  pos: 1  - 15 
             |    EMPL/barcode          pos:  16 - 30 ->Employees barcode data
             |    Article Code          pos : 31 - 36
   */                  
  
  private boolean processWearersFromImportFile(ScheduledProcessLogFile log, String path) throws ServerArchipelException {
    BufferedReader bufferedReader = null;
    String errorMsg = "";
    String transaction = "";
    int noOfImportedLines = 0;
    int crtLine = 0;
    java.util.Date today = new Date(System.currentTimeMillis());

    // One Wearer object serves every line, and only its customer is set.
    Wearer wearer = new Wearer(-1);
    String customerName = null;
    Customer cust = null;
    Date deliveryDate = null;
    String ddmm = null;
    int year = 0;
    String transactionNumber = null;
    String bagID = null;
    String prevBagID = null;
    String productCode = null;
    HashMap hashCount = new HashMap();
    String key = ABSUtil.rightPad("", 36, ' ');
    DTONumber dtoNumber = null;
    this.addHeaderToLog(log);
    log.addMessageLinePlusNewLine(ABSUtil.rightPad("", 78, '-'));
    
    int totalRows = 0;
    int totalRowsSkipped = 0;
    boolean retCreateOrStore = false;
    boolean processedOK = true;
    try {
      File file = new File(path);
      FileInputStream readingfile = new FileInputStream(file);
      bufferedReader = new BufferedReader(new InputStreamReader(readingfile, asciiCharset));
      String importLine = null;
      while ((importLine = bufferedReader.readLine()) != null) {
        try{
          ++crtLine;
          if (crtLine == 1){//customer number
            customerName = importLine.substring(0, importLine.length()).trim();
            // The customer is resolved once and applies to every following line.
            cust = pdCustomer.getCustomerForLCTTransaction(customerName, res);
            continue;
          }
          else if (crtLine == 2){//date
            // A line shorter than its expected columns raises StringIndexOutOfBoundsException. The
            // inner catch does not handle it, so the outer catch stops reading and marks
            // processing as failed.
            ddmm = importLine.substring(0, 4);
            // December dates read in January belong to last year: if today is in January 2024 and
            // the file has "2812", the date becomes 28/12/2023.
            if ("12".equals(ddmm.substring(2)) && (ABSUtil.getMonthNumber(today) == 1)) {
              //year will be the year before today
              year = ABSUtil.getYearNumber(today) - 1;
            }
            else {
              year = ABSUtil.getYearNumber(today);
            }
            // An invalid day or month leaves deliveryDate null, and later lines use that null.
            deliveryDate = getDateFromString(ddmm + year);            
            continue;
          }
          else {//from line 3
            transactionNumber = importLine.substring(0, 15).trim();//length 15
            bagID = importLine.substring(15, 30).trim();
            productCode = importLine.substring(30, 36).trim();  //length 6. it may be empty           
          }
          wearer.setCustomer(cust);
          // fixed-width key, split again by column when written to the log
          key = ABSUtil.rightPad(transactionNumber, 15, ' ') + ABSUtil.rightPad(bagID, 15, ' ') + ABSUtil.rightPad(productCode, 6, ' ');
          // The bag ID must be numeric, because an empty or non-digit bag throws
          // NumberFormatException, which the catch below turns into an error line.
          retCreateOrStore = pdWearer.createOrStoreWearerForLtcTransaction(wearer.getCustomer().getID(), Long.parseLong(bagID), productCode, transactionNumber, deliveryDate);
          if (prevBagID != null){
            // The commit runs after the current line is stored, so it covers the earlier bag's
            // lines plus this first line of the new bag. A bag's lines are grouped only when they
            // are consecutive.
            if (!bagID.equals(prevBagID)){//commit prevBagID and begin with this new one
              Transaction.commit();
            }
          }
          // prevBagID moves on only when the line stored without an exception.
          prevBagID = bagID;
        }
        catch(ServerArchipelException | NumberFormatException ex){
          // The message names the failing line's transaction, bag and product, which were parsed
          // before the failing call.
          errorMsg = res.getString("msgError1") + ":" + SPACE + ex.getMessage() + " " +  
              "(" + res.getString("msgTransactionCode") + " " + transactionNumber + ", " + res.getString("msgBagId") + " " + bagID + ", " + res.getString("msgProduct") + " " + productCode + ")\n";
          ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
          processedOK = false;
          // A failed line counts as skipped below.
          retCreateOrStore = false;
        }
        if (hashCount.containsKey(key)){
          dtoNumber = (DTONumber)hashCount.get(key);
          hashCount.put(key, new DTONumber(-1, dtoNumber.getNumber() + 1, dtoNumber.getName()));
        }
        else{
          // A new key starts at count 1, with a remark only when storing failed.
          hashCount.put(key, new DTONumber(-1, Long.valueOf(1).longValue(), retCreateOrStore ? null : ("\n" + errorMsg)));
        }            
        // A false return without an exception also counts as skipped.
        if (!retCreateOrStore){
          ++totalRowsSkipped;
        }
        ++totalRows;
      }
    }
    catch (FileNotFoundException e) {
      errorMsg = (res.getString("msgImportFile") + " " + path + " " + 
                   res.getString("msgnot_found_1") + "\n");
      log.addMessageLinePlusNewLine(errorMsg, 3);
      processedOK = false;
    }
    catch (Exception exx) {
      ExceptionHandlerServer.handleWithLogOnly(exx, exx.getMessage());
      processedOK = false;
    }
    finally {
      try {
        if (bufferedReader != null) {
          bufferedReader.close();
        }
      }
      catch (IOException e) {
        ExceptionHandlerServer.handle(e);
      }
    }
    // The table and totals are written even after a failure, and they cover the lines read up to
    // that point.
    addProductLinesToLog(log, hashCount);
    
    log.addMessageLinePlusNewLine(ABSUtil.rightPad("", 78, '-'));
    log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("msgTotalRows") + ":", 25, ' ') + 
                                  totalRows);
    log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("msgTotalRowsSkipped") + ":", 25, ' ') + 
                                  totalRowsSkipped);
    // The last bag's lines are committed here, since no bag change followed them. This commit also
    // runs when some lines failed, so the lines that stored successfully are kept.
    Transaction.commit();
    return processedOK;
  }
}
