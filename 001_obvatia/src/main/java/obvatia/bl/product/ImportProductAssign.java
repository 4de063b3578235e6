/*
 * Imports product assignments for unique residential items from a CSV file in a folder named by a
 * plant setting. importProduct writes a column-aligned run log and checks each row in a fixed
 * order: customer, item code, item/customer checks, product and its type, finishing method, and
 * customer product list. On a test run it only validates and logs; otherwise processLine updates
 * the item, stores its product assignment and records an assignment scan, then commits or rolls
 * back once per row. The session, resource bundle and progress proxy are shared by all methods
 * through fields.
 */
package obvatia.bl.product;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductFinishingMethod;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.pwb.IPDResidentialItemScan;
import obvatia.dal.pwb.IPDUniqueResidentialItem;
import obvatia.dal.pwb.IPDUniqueResidentialItemProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/** import file with the info for assigning products  to ID codes 
 * PWBIMP with extension CSV; rejected lines are appended to PWBIMP.err and the CSV is deleted
 * after a run that is not a test run
 */

@Service
@Scope("prototype")
public class ImportProductAssign implements MethodObject 
{
  /**
   * Localized message bundle; every log, progress and error text goes through it.
   */
  private ABSResourceBundle res;
  /**
   * Taken from the current session when the instance is built, so the business unit, user,
   * workstation and language of that session apply to the whole import.
   */
  private Session session = AppServer.getCurrentSession();
  
  /**
   * Subfolder of the log folder that receives one timestamped log file per run.
   */
  public static final String PROCESSED_DIR = "Processes";
  
  private IPDProduct pdProduct;
  private IPDUniqueResidentialItem pdUniqueResidentialItem;
  private IPDUniqueResidentialItemProduct pdUniqueResidentialItemProduct;
  /**
   * Formats the assignment date column of each log line as two-digit day, month and year, which
   * fits the 12-character column.
   */
  private SimpleDateFormat dfLog = new SimpleDateFormat("dd-MM-yy");
  private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
  /**
   * CRLF endings are used for both the log and the error file, whatever the server platform.
   */
  private static final String NEWLINE = "\r\n";
  /**
   * Set at the start of importProduct; the log helpers report through it, so they must not run
   * before an import has started.
   */
  private ProxyCallbackProgressListener proxyPL;
  
  private IPDProductFinishingMethod pdProductFinishingMethod;
  private IPDProductListPerCustomer pdProductListPerCustomer;
  private IPDProductSize pdProductSize;
  private IPDResidentialItemScan pdResidentialItemScan;
  
  public ImportProductAssign() throws ServerArchipelException
  {
    // The language code of the session is lowercased and paired with the JVM default country to
    // pick the message bundle.
    res = ABSResourceBundle.getBundle("ServerMessages_Res", 
                                      new Locale(session.getCurrentLanguage().getCode().toLowerCase(), 
                                                 Locale.getDefault().getCountry()));
  }

  private boolean checkDateTime(String time) 
  {
    if (time.length() != 6)
      return false;
    
    try 
    {
      int dd = Integer.parseInt(time.substring(0, 2));
      int mm = Integer.parseInt(time.substring(2, 4));
      int yy = Integer.parseInt(time.substring(4, 6));
      
      if (mm < 0 || mm > 12)
        return false;
      
      if (dd < 0 || dd > 31)
        return false;
      
      if (yy < 0)
        return false;
    } catch (NumberFormatException e)
    {
      return false;
    }
    return true;
  }

  private boolean isValidRow(String line)
  {
    // The limit of -1 keeps trailing empty fields, so "12,x,ID,P,F," still counts six fields and
    // passes, with an empty quality grade.
    String[] fields = line.split(",", -1);
    if (fields.length < 6)
      return false;
    try
    {
      // Only the customer number is type-checked here; this also guarantees that the parse of the
      // text before the first comma in importProduct cannot fail.
      Long.parseLong(fields[0]);
    } catch (NumberFormatException e)
    {
      return false;
    }
    return true;
  }

  private void writeLineInErrorFile(String line, BufferedWriter bfErrorFile, boolean bTestRun)
  {
    // On a test run no data is touched, so rejected rows are not added to the error file either.
    if (bTestRun)
      return;
    try
    {
      bfErrorFile.write(line);
      bfErrorFile.write(NEWLINE);
    } catch(Exception ex)
    {
      // A write failure is logged only; the import carries on with the next row.
      ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorFile") + " " + ex.getMessage());
    }
  }
  
  /**
   * Delegates with an empty text date, so the assignment date is formatted with dfLog.
   */
  private void writeLineErrorInLog(OutputStreamWriter log, long custID, Date date, String idCode,
                                   String prodCode, String finMeth, String qualityGrade,
                                   String sError)
  {
    writeLineErrorInLog(log, custID, "", date, idCode, prodCode, finMeth, qualityGrade, sError);
  }
  
  /**
   * Writes one log line with column widths 12, 12, 20, 15, 10, 10 and 40, matching the two header
   * lines written by importProduct; it is used for rejected rows as well as for OK and warning
   * rows.
   */
  private void writeLineErrorInLog(OutputStreamWriter log, long custID, String sDate, Date date, String idCode,
                                  String prodCode, String finMeth, String qualityGrade,
                                  String sError)
  {
    String strLog = "";
    // An empty sDate selects the formatted Date; any other text is written into the date column as
    // it stands.
    if (sDate.equals(""))
      strLog = ABSUtil.rightPad(custID + "", 12, ' ') +
                ABSUtil.rightPad(dfLog.format(date), 12, ' ') +
                ABSUtil.rightPad(idCode, 20, ' ') +
                ABSUtil.rightPad(prodCode, 15, ' ') +
                ABSUtil.rightPad(finMeth, 10, ' ') +
                ABSUtil.rightPad(qualityGrade, 10, ' ') +
                ABSUtil.rightPad(" " + sError, 40, ' ');
    else
      strLog = ABSUtil.rightPad(custID + "", 12, ' ') + 
               ABSUtil.rightPad(sDate, 12, ' ') +
               ABSUtil.rightPad(idCode, 20, ' ') +
               ABSUtil.rightPad(prodCode, 15, ' ') +
               ABSUtil.rightPad(finMeth, 10, ' ') +
               ABSUtil.rightPad(qualityGrade, 10, ' ') +
               ABSUtil.rightPad(" " + sError, 40, ' ');
    
    try
    {
      log.write(strLog);
      log.write(NEWLINE); 
      // Flushing after every entry keeps the log file current while the import is still running.
      log.flush();
    } catch(Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorFile") + " " + ex.getMessage());
      proxyPL.setMessage(res.getString("msgErrorFile"));
    }

    // Runs even when the file write failed, so the progress view still shows the line and the bar
    // advances once per call.
    proxyPL.setMessage(strLog);
    proxyPL.incrementBar();
  }

  /**
   * this method runs the import
   * @param progress
   * @param btestRun if you want to run the import just for VALIDATING the data and NOT update or change any data
   */
  public void importProduct(CallbackObject progress, boolean btestRun)
  {
    // A new proxy is made for every call, so the progress callback belongs to this run only.
    this.proxyPL = new ProxyCallbackProgressListener(progress);
    
    BufferedReader fis = null;
    BufferedWriter bfErrorFile = null;
    OutputStreamWriter log = null;
    File fPWB = null;
    
    try 
    {
      proxyPL.startProcess();
      // log file
      File processedDir = new File(ABSFolders.getInstance().getLogFolder() + File.separatorChar + PROCESSED_DIR);
      // mkdir creates only the last folder level, so the log folder itself must already exist.
      if (!processedDir.exists() || !processedDir.isDirectory())
        processedDir.mkdir();
      // The log name carries the start time of the run, so each run gets its own file in the
      // Processes folder.
      String path =   ABSFolders.getInstance().getLogFolder() + File.separatorChar + PROCESSED_DIR
                    + File.separatorChar 
                    + "ImportProductAssignLog_" + ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())) + ".txt";
      // File Encoding
      log = new FileEncodingWriter(path);
      
      // get the import folder from system settings
      String folderImport = "";
      try
      {
        // The import folder is a plant-level setting of the current business unit; if it cannot be
        // read, the run ends before any log header or file access.
        folderImport = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), 
                                                                     "IMPDIRPWBASSIGN");
        
        // A trailing separator is added so that the file name can be appended directly; for
        // example "/data/imp" becomes "/data/imp/PWBIMP.CSV".
        if (!folderImport.endsWith("/") && !folderImport.endsWith("\\"))
          folderImport = folderImport + File.separatorChar;    
        
      } catch(Exception ex)
      {
        ExceptionHandlerServer.handle(ex, res.getString("importProduct"),
                                      res.getString("msgError_getting_system") + " " + "IMPDIRPWBASSIGN",
                                      true, true);
        proxyPL.endProcess(session);
        return;
      }
      
      File file = new File(folderImport + "PWBIMP.CSV");
      // canRead is false for a missing file as well, so a run without an input file only writes
      // this message; fPWB stays null and nothing is deleted.
      if (!file.canRead())
      {
        file = null;
        log.write(res.getString("msgCannotReadFile") + " " + folderImport + "PWBIMP.CSV");
        proxyPL.endProcess(session);
        return;
      }

      log.write(res.getString("importProduct"));  
      proxyPL.setMessage(res.getString("importProduct"));
      log.write(NEWLINE);
      log.write(res.getString("importDateTime") + " " + dateTimeFormat.format(new Timestamp(System.currentTimeMillis())));  
      proxyPL.setMessage(res.getString("importDateTime") + " " + dateTimeFormat.format(new Timestamp(System.currentTimeMillis())));
      log.write(NEWLINE);
      log.write(res.getString("msgSystemUser") + " " + session.getSysUserProfile().getFullName());  
      proxyPL.setMessage(res.getString("msgSystemUser") + " " + session.getSysUserProfile().getFullName());
      log.write(NEWLINE);
      if (btestRun)
        log.write(res.getString("Test_Run"));  
      
      log.write(NEWLINE);
      log.write(NEWLINE);
      // These two header lines use the same column widths as writeLineErrorInLog, so the row
      // entries line up under them.
      log.write(ABSUtil.rightPad(res.getString("Customer"), 12, ' ') + ABSUtil.rightPad(res.getString("msgAssign"), 12, ' ') +
                ABSUtil.rightPad(res.getString("msgUniqueID"), 20, ' ') + 
                ABSUtil.rightPad(res.getString("msgSPProduct"), 15, ' ') + ABSUtil.rightPad(res.getString("msgFinishing"), 10, ' ') + 
                ABSUtil.rightPad(res.getString("msgQuality"), 10, ' ') + ABSUtil.rightPad(res.getString("msgStatus_"), 40, ' ')); 
      log.write(NEWLINE);
      log.write(ABSUtil.rightPad(res.getString("msgCode"), 12, ' ') + ABSUtil.rightPad(res.getString("msgDate"), 12, ' ') +
                ABSUtil.rightPad("", 20, ' ') + 
                ABSUtil.rightPad(res.getString("msgCode"), 15, ' ') + ABSUtil.rightPad(res.getString("msgMethod"), 10, ' ') + 
                ABSUtil.rightPad(res.getString("msgGrade"), 10, ' '));
      
      proxyPL.setMessage(ABSUtil.rightPad(res.getString("Customer"), 12, ' ') + ABSUtil.rightPad(res.getString("msgAssign"), 12, ' ') +
                         ABSUtil.rightPad(res.getString("msgUniqueID"), 20, ' ') + 
                         ABSUtil.rightPad(res.getString("msgSPProduct"), 15, ' ') + ABSUtil.rightPad(res.getString("msgFinishing"), 10, ' ') + 
                         ABSUtil.rightPad(res.getString("msgQuality"), 10, ' ') + ABSUtil.rightPad(res.getString("msgStatus_"), 40, ' ')); 
      proxyPL.setMessage(ABSUtil.rightPad(res.getString("msgCode"), 12, ' ') + ABSUtil.rightPad(res.getString("msgDate"), 12, ' ') +
                         ABSUtil.rightPad("", 20, ' ') + 
                         ABSUtil.rightPad(res.getString("msgCode"), 15, ' ') + ABSUtil.rightPad(res.getString("msgMethod"), 10, ' ') + 
                         ABSUtil.rightPad(res.getString("msgGrade"), 10, ' '));
      log.write(NEWLINE);
      log.write("-----------------------------------------------------------------------------");  
      log.write("----------------------------------------------");
      proxyPL.setMessage("---------------------------------------------------------------------------------------------------------------------------");  
      log.write(NEWLINE);
      
      // Setting fPWB only here means the CSV can be deleted in the finally block only once reading
      // has actually begun.
      fPWB = new File(folderImport + "PWBIMP.CSV");
      fis = new BufferedReader(new InputStreamReader(new FileInputStream(folderImport + "PWBIMP.CSV"), 
                                                     StandardCharsets.UTF_8));
      // The error file sits next to the CSV and is opened for appending, so rejected rows from
      // earlier runs are kept.
      bfErrorFile = new BufferedWriter(new FileEncodingWriter(folderImport + "PWBIMP.err", true));
      
      String line = fis.readLine();
      String saveLine = "";
      // row counts every line read and nrRowsImported counts only accepted ones; their difference
      // is reported as the number of rejected rows.
      int row = 0, nrRowsImported = 0;
      String sWarning = "";
      // One date is taken for the whole run; every row gets it as its assignment date and it is
      // used in the customer product list check.
      Date date = new Date(System.currentTimeMillis());
      // Reading stops at end of file or at the first empty line; lines after an empty line are
      // neither counted nor written to the error file.
      while (line != null && !line.equals("")) 
      {
        saveLine = line;
        row++;
        sWarning = "";
        line.substring(0);
        
        String statusImported = res.getString("msgResultOk");
        // Rows with fewer than six fields or a non-numeric first field are logged with customer 0
        // and empty codes, because the fields are not split out yet.
        if (!isValidRow(line))
        {
          writeLineErrorInLog(log, 0, date, "", "", "", "", res.getString("msgErrProcess"));
          writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
          line = fis.readLine();
          continue;
        }

        // Expected layout: customer number, a second field, ID code, product code, finishing
        // method, quality grade; for example "1001,x,AB123,P10,FM1,A" gives custnr 1001, idCode
        // AB123, prodCode P10, finMeth FM1 and qualityGrade A.
        long custnr = Long.parseLong(line.substring(0, line.indexOf(',')));

        // Each step cuts the line after the next comma; the second field is passed over and not
        // kept in any variable.
        line = line.substring(line.indexOf(',') + 1);

        line.substring(0, line.indexOf(','));

        line = line.substring(line.indexOf(',') + 1);
        String idCode = line.substring(0, line.indexOf(',')).trim();
        
        line = line.substring(line.indexOf(',') + 1);
        String prodCode = line.substring(0, line.indexOf(',')).trim();
        line = line.substring(line.indexOf(',') + 1);
        String finMeth = line.substring(0, line.indexOf(',')).trim();
        line = line.substring(line.indexOf(',') + 1);
        
        String qualityGrade = "";
        // When further fields follow the sixth, only the text up to the next comma is taken;
        // otherwise the rest of the line.
        if (line.indexOf(',') > 0)
          qualityGrade = line.substring(0, line.indexOf(',')).trim();
        else
          qualityGrade = line.substring(0).trim();
        
        // the customer must exist
        long custID = 0;
        try
        {
          // Looks up the internal customer ID from the customer number; a missing customer
          // surfaces as ExhaustedResultSetException and rejects the row.
          custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", custnr); 
        } catch (ExhaustedResultSetException e)
        {
          statusImported = res.getString("msgCustomerNotExist"); 
          writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, statusImported);
          writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
          line = fis.readLine();
          continue;
        }
       
        // the idCode must exist
        long id = 0;
        try
        {
          // we have to validate the idCode
          id = pdUniqueResidentialItem.getUniqueResidentialItemID(idCode, false);
          // A zero or negative ID and a NoDataFoundException both lead to the same "not exists"
          // message and rejection.
          if (id <= 0)
          {
            statusImported = res.getString("msgIDCodeNotExists");
            writeLineErrorInLog(log, custnr, "", date, idCode, prodCode, finMeth, qualityGrade, statusImported);
            writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
            line = fis.readLine();
            continue;
          }
          
          // see if we have errors
          String sResult = pdUniqueResidentialItem.checksForImportProdAssign(idCode, custID);
          // "ERROR" rejects the row; any other non-empty result is kept as a warning that is
          // logged later instead of "OK".
          if (sResult.equals("ERROR"))
          {
            statusImported = res.getString("msgIDCodeCust");
            writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, statusImported);
            writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
            line = fis.readLine();
            continue;
          }

          if (!sResult.equals(""))
            sWarning = res.getString("msgWarning") + " " + res.getString("msgProdWarning") + " " +  sResult;
          
        } catch (NoDataFoundException ex)
        { 
          statusImported = res.getString("msgIDCodeNotExists");
          writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, statusImported);
          writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
          line = fis.readLine();
          continue;
        }
        
        // check that the product exists and is a SP product (type of merchandise 5)
        long prodID = -1, finID = -1;
        try
        {
          // An unknown product code surfaces as ExhaustedResultSetException and is caught below as
          // "product does not exist".
          prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", prodCode); 
          Product product = new Product(prodID);
          pdProduct.loadInfo(product);
          // Only products whose type of merchandise is 5 are accepted; any other type rejects the
          // row.
          if (product.getTypeOfMerchandise() != 5)
          {
            statusImported = res.getString("msgTypeProduct");
            writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, statusImported);
            writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
            line = fis.readLine();
            continue;
          }
        } catch (ExhaustedResultSetException e)
        {
          statusImported = res.getString("msgProdNotExits");
          writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, statusImported);
          writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
          line = fis.readLine();
          continue;
        }
        
        // finishing method is the prod FM
        try
        {
          // Any ExhaustedResultSetException in this block, including an unknown finishing method
          // code, is reported as a finishing method error.
          finID = HelperService.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", finMeth);
          // The finishing method is accepted only if its ID appears among the methods linked to
          // the product; an empty or null list rejects the row.
          ArrayList prodFinMeths = pdProductFinishingMethod.loadAll(prodID, false, false);
          boolean hasFM = false;
          if (prodFinMeths != null && prodFinMeths.size() > 0)
          {
            Iterator itProdFM = prodFinMeths.iterator();
            while (itProdFM.hasNext())
            {
              ProductFinishingMethod pfm = (ProductFinishingMethod) itProdFM.next();
              if (pfm.getID() == finID)
              {
                hasFM = true;
                break;
              }
            }
          }          

          if (!hasFM)
          {
            statusImported = res.getString("msgErrFinProd");
            writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, statusImported);
            writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
            line = fis.readLine();
            continue;
          }
          
          // pclp is existent
          int existsPLPC = pdProductListPerCustomer.checkImpProductAssignPLPC(custID, prodID, finID, new java.sql.Date(date.getTime()));
          // The customer product list check returns -1 when no list entry exists and 0 when it is
          // inactive; any other value lets the row through.
          if (existsPLPC == -1)
          {
            statusImported = res.getString("msgErrPLPC");
            writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, statusImported);
            writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
            line = fis.readLine();
            continue;
          }
          
          // pclp is active
          if (existsPLPC == 0)
          {
            statusImported = res.getString("msgErrPLPCInactive");
            writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, statusImported);
            writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
            line = fis.readLine();
            continue;
          }

        } catch (ExhaustedResultSetException e)
        {
          statusImported = res.getString("msgErrFinMethod");
          writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, statusImported);
          writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
          line = fis.readLine();
          continue;
        }

        String processLine = "";
        // On a test run processLine is skipped, so a row that passes every check counts as OK
        // without changing any data.
        if (!btestRun)
        {
          processLine = processLine(id, prodID, finID, qualityGrade, date);
          
          // we have an error
          if (!processLine.equals(""))
          {
            writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, processLine);
            writeLineInErrorFile(saveLine, bfErrorFile, btestRun);
            line = fis.readLine();
            continue;
          }
        }
        
        // Reached only on a test run or after a successful processLine, so the row is logged
        // either with the stored warning or with "OK".
        if (processLine.equals(""))
        {
          if (!sWarning.equals(""))
            writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, sWarning);
          else
            writeLineErrorInLog(log, custnr, date, idCode, prodCode, finMeth, qualityGrade, "OK");
        }
        
        line = fis.readLine();
        // A row accepted here advances the bar a second time, in addition to the advance made by
        // writeLineErrorInLog.
        nrRowsImported++;
        proxyPL.incrementBar();
      }
      log.write(NEWLINE);
      log.write("-----------------------------------------------------------------------------");  
      log.write("----------------------------------------");
      proxyPL.setMessage("---------------------------------------------------------------------------------------------------------------------------");  
      log.write(NEWLINE);
      log.write(res.getString("msgTotalNrRows") + " " + row);
      proxyPL.setMessage(res.getString("msgTotalNrRows") + " " + row);
      log.write(NEWLINE);
      log.write(res.getString("msgNrOfRowsOk") + " " + nrRowsImported);
      proxyPL.setMessage(res.getString("msgNrOfRowsOk") + " " + nrRowsImported);
      log.write(NEWLINE);
      log.write(res.getString("msgNrOfRowsErr") + " " + (row - nrRowsImported));
      proxyPL.setMessage(res.getString("msgNrOfRowsErr") + " " + (row - nrRowsImported));
      log.write(NEWLINE);
      if (btestRun)
      {
        log.write(res.getString("msgTestRun"));
        proxyPL.setMessage(res.getString("msgTestRun"));
      }
    } catch (IOException | ServerArchipelException ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
    } finally
    {
      try
      {
        // All writers and the reader are closed on every path, including the early returns after
        // the setting or file checks.
        if (bfErrorFile != null)
          bfErrorFile.close();
        if (log != null)
          log.close();
        if (fis != null)
          fis.close();
        // The CSV is deleted after any run that is not a test run once reading has started,
        // regardless of how many rows were rejected.
        if (!btestRun && fPWB != null)
          fPWB.delete();
      } catch (IOException ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      }
    }
    
    // The early returns call endProcess themselves and skip this line, so the process is ended
    // once on each path.
    proxyPL.endProcess(session);
  }
  /**
   * Updates the residential item, stores its product assignment and creates an assignment scan.
   * @return an empty string when everything was committed, otherwise the error message
   */
  private String processLine(long id, long prodID, long finID, String qualityGrade, Date assignDate) throws ServerArchipelException
  {
    // Runs three write steps in order; a failure in any one rolls back and returns its own
    // message, and only a run through all three commits, so each row is committed or rolled back
    // on its own.
    try
    {
      // The last-change date and the year, week and day of the scan come from the current date,
      // while the assignment and status change use assignDate.
      java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
      
      UniqueResidentialItem uri = new UniqueResidentialItem(id);
      java.sql.Date date = new java.sql.Date(assignDate.getTime());
      Timestamp timestamp = new Timestamp(assignDate.getTime());
      String sResult;
      
      try
      {
        pdUniqueResidentialItem.load(uri);
        // we update the quality grade
        uri.setLastChangeDate(today);
        // The quality grade from the file is stored as the remark of the item.
        uri.setRemark(qualityGrade);
        
        // When the current status code is not "10", the current status is kept as the last status
        // and replaced by the "UR" status with code "10", dated at the assignment time; an item
        // already at "10" keeps its status.
        if (!"10".equals(uri.getStatus().getCode()))
        {
          uri.setLastStatus(uri.getStatus());
          Status ragStatus = new Status(AppServer.getInstance().getStatusID("UR", "10", session.getLocale()));
          uri.setStatus(ragStatus);
          uri.setStatusChangeDate(timestamp);
        }
        pdUniqueResidentialItem.store(uri);
      } catch (Exception e)
      {
        ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        Transaction.rollback();
        return res.getString("msgErrUpdRI");
      }

      // Whether the product record loads decides between updating it and creating a new one below.
      UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct(id);
      boolean bstore = false;
      // A failed load is only logged; bstore stays false, so the record is created instead of
      // stored.
      try
      {
        pdUniqueResidentialItemProduct.load(urip);
        bstore = true;
      } catch (Exception e)
      {
        ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
      }

      try
      {
        urip.setProduct(new Product(prodID));
        urip.setFinishingMethod(new FinishingMethod(finID));
        // Any specific color and washing process held by an existing record are cleared by the new
        // assignment.
        urip.setSpecificColor(null);
        urip.setSpecificWashingProcess(null);
        urip.setAssignDate(date);
        urip.setBusinessunit(uri.getBusinessunit());

        // The first size returned for the product becomes the size definition; with no sizes the
        // record keeps whatever size it already had.
        ArrayList sizes = pdProductSize.loadAll(prodID, -1L, -1L, true, true, false);
        if (sizes != null && sizes.size() >= 1)
          urip.setSizeDefinition((SizeDefinition) sizes.get(0));
        
        if (bstore)
          pdUniqueResidentialItemProduct.store(urip);
        else
          pdUniqueResidentialItemProduct.create(urip);
      }catch(Exception e)
      {
        ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        Transaction.rollback();
        return res.getString("msgErrUpd_InsURI");
      }
      
      // we create a scan
      ResidentialItemScan ris = null;
      try
      {
        // assign time plus 12 hours
        Calendar rightNow = Calendar.getInstance();
        rightNow.clear();
        rightNow.setTime(date);
        rightNow.add(Calendar.HOUR, 12);
        
        // The client of the item is copied to the product record before makeScan builds the scan
        // from it.
        urip.setClient(uri.getClient());
        // The scan starts from the product record with transaction type 34; the fields set after
        // it override what makeScan filled in.
        ris = urip.makeScan(session.toUserSession(), new TransactionType(34L));
        ris.setScanTimestamp(new Timestamp(rightNow.getTimeInMillis()));
        ris.setBusinessUnit(uri.getBusinessunit());
        ris.setPrimaryID(uri.getPrimaryid());
        ris.setCustomer(uri.getClient().getCustomer());
        // Only clients of type ClientResident carry a department room, so other clients leave it
        // unset.
        if (uri.getClient() instanceof ClientResident)
        {
          ClientResident cr = (ClientResident) uri.getClient();
          ris.setDepartmentRoom(cr.getDepartmentRoom());
        }
        ris.setProduct(new Product(prodID));
        ris.setSizeDefinition(urip.getSizeDefinition());
        ris.setFinishingMethod(new FinishingMethod(finID));
        ris.setStatus(uri.getStatus());
        ris.setStay(uri.getStay());
        ris.setScanStation(session.getWorkstation().getCode());
        ris.setRoute(null);
        ris.setYear(ABSUtil.getYearNumber(today));
        ris.setWeek(ABSUtil.getWeekNumber(today));
        ris.setDayNo(ABSUtil.getABSDayOfWeek(today));
        ris.setEmployeeNumber(0L);
        ris.setBatch(null);
        ris.setBatchNumber(null);
        ris.setClientDeliveryNoteNumber(null);
        ris.setClientDeliveryNoteLine(null);
        
        // A ServerArchipelException from create is treated as an existing scan for the same
        // business unit, primary ID and timestamp; that scan ID is looked up and the record is
        // updated instead.
        pdResidentialItemScan.create(ris);
      } catch (ServerArchipelException e)
      {
        // the scan already exists: update it instead
        try
        {
          long risID = pdResidentialItemScan.getResidentialItemScanDate(uri.getBusinessunit().getID(), uri.getPrimaryid(), ris.getScanTimestamp());
          ris.setID(risID);
          pdResidentialItemScan.store(ris);
        } catch(Exception e2)
        {
          ExceptionHandlerServer.handleWithLogOnly(e2, e2.getMessage());
          Transaction.rollback();
          return res.getString("msgErrRIS");
        }
      }
      
      sResult = "";
      // The empty string is what importProduct takes as success; any message returned means the
      // row is rejected.
      Transaction.commit();
      return sResult;
    } catch(Exception ex)
    {
      // Catches failures outside the three guarded steps, such as while building the scan or
      // committing, and rolls back with a general processing error.
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      Transaction.rollback();
      return res.getString("msgErrProcess");
    }
  }
}
