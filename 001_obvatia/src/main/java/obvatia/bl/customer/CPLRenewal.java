/*
 * Runs a standard delivery line renewal over customer, product, cluster and date ranges, and
 * writes a column report both to a time-stamped server log file and to a progress listener. The
 * constructor loads localized texts, the duplicate-line setting and the number and date formats.
 * processRenewal then checks that setting, logs the selection criteria and column headers, and
 * hands the real work to the standard delivery line data object together with the open log writer.
 * It commits unless the run is a test run. Log lines go through showMessage and addToLog.
 */
package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 *
 * Object to process a standard deliveryline renewal<br/>
 *
 */
@Service
@Scope (value = "prototype")
public class CPLRenewal implements MethodObject
{
  // Every log line ends with carriage return plus line feed, whatever the server platform's own
  // line separator is.
  private static final String CRLF = "\r\n";
  private static final String SPACE = " ";

  private ABSResourceBundle res;
  private Session session = AppServer.getCurrentSession();
  // Stays false when the setting cannot be read, and then processRenewal only logs a notice and
  // renews nothing.
  private boolean allowDuplCPL;
  // Prints whole numbers without grouping separators, so a customer number such as 12345 is logged
  // as "12345" rather than "12,345".
  private NumberFormat nf0;
  private NumberFormat nf1;
  private SimpleDateFormat dateFormat;

  private IPDStandardDeliveryLine pdStandardDeliveryLine;

  /*
   * PD's to get info based on keys
   */
  protected IPDBankInstitution pdBankInstitution;

  private IPDInvoiceFrequency pdInvoiceFrequency;

  protected SimpleDateFormat dateFormatLog = new SimpleDateFormat("dd-MM-yyyy");

  /**
   * Creates a new instance of {@link CPLRenewal}
   */
  public CPLRenewal() throws ServerArchipelException
  {
    // The bundle is chosen by the session's current language code, so every header, label and
    // status text is in that language.
    res = ABSResourceBundle.getBundle("CPLRenewal_Res", ABSUtil.getLocale(session.getCurrentLanguage().getCode()));

    try
    {
      // The setting is read for the plant of the session's current business unit.
      allowDuplCPL = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "ALLOWDUPLICATECPL");
    }
    catch (Exception ex)
    {
      // The failure is only logged so that construction still succeeds, with allowDuplCPL left at
      // its default false.
      ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting ALLOWDUPLICATECPL System setting");
    }

    nf0 = NumberFormat.getInstance();
    nf0.setMinimumFractionDigits(0);
    nf0.setMaximumFractionDigits(0);
    nf0.setParseIntegerOnly(true);
    nf0.setGroupingUsed(false);

    nf1 = NumberFormat.getInstance();
    nf1.setMinimumFractionDigits(2);
    nf1.setMaximumFractionDigits(2);
    nf1.setParseIntegerOnly(true);
    nf1.setGroupingUsed(false);

    // The month abbreviation follows the JVM default locale, not the session language used for the
    // bundle texts.
    dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
  }

  /**
   * Method that performs the renewal process
   */
  public void processRenewal(ProxyCallbackProgressListener proxyPL, long lFromDate, long lToDate,
          long custMin,
          long custMax,
          String prodMin,
          String prodMax,
          long freq,
          String minCluster,
          String maxCluster,
          boolean testRun) throws ServerArchipelException
  {
    long record;
    FileWriter logProcessing = null;
    try
    {
      // The seconds timestamp normally gives each run its own file; if the name already exists,
      // the writer appends instead of overwriting.
      File logF = CPLRenewal.this.createLogFile("CPLRenewal");
      logProcessing = new FileEncodingWriter(logF, logF.exists());

      proxyPL.setMessage(res.getString("logStartProcess"));
      // When duplicates are not allowed, the run ends after this notice: no renewal is performed
      // and no commit is issued.
      if (!allowDuplCPL)
      {
        proxyPL.setMessage(res.getString("lblAllowDuplicateCPL"));
        this.showMessage(logProcessing, res.getString("lblAllowDuplicateCPL"));
      }
      else
      {
        this.showMessage(logProcessing, res.getString("logStdDelRenewal"));

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String hlp = sdf.format(Calendar.getInstance().getTime());
        this.showMessage(logProcessing, res.getString("logDate") + hlp);
        proxyPL.setMessage(res.getString("logDate") + hlp);
        this.showMessage(logProcessing, res.getString("logSystemUser") + session.getSysUserProfile().getName());

        Date fromDate = ABSUtil.fromLongToDate(lFromDate);
        Date toDate = ABSUtil.fromLongToDate(lToDate);

        this.showMessage(logProcessing, "");

        // A value of -1 means no frequency filter; any other value is loaded by key only to print
        // its frequency number in the log.
        if (freq != -1)
        {
          InvoiceFrequency invFreq = new InvoiceFrequency(freq);
          pdInvoiceFrequency.loadInfo(invFreq);
          this.showMessage(logProcessing, res.getString("lblInvFrequency") + ": " + nf0.format(invFreq.getInvoiceFrequencyNumber()));
        }
        this.showMessage(logProcessing, res.getString("lblFromCluster_Text") + ": " + minCluster + " " + res.getString("lblTo") + " " + maxCluster);
        this.showMessage(logProcessing, res.getString("lblFromDate") + ": " + dateFormat.format(fromDate) + " " + res.getString("lblTo") + " " + dateFormat.format(toDate));
        this.showMessage(logProcessing, res.getString("lblFromCust") + ": " + nf0.format(custMin) + " " + res.getString("lblTo") + " " + nf0.format(custMax));
        this.showMessage(logProcessing, res.getString("lblFromProduct") + ": " + prodMin + " " + res.getString("lblTo") + " " + prodMax);
        if (testRun == true)
        {
          this.showMessage(logProcessing, res.getString("logtestRun"));
        }
        this.showMessage(logProcessing, "");

        // Two header lines with fixed column widths 15, 7, 15, 15, 15, 12, 12 and 12 characters
        // (103 in total), followed by a dash rule built by padding to 120 characters.
        this.showMessage(logProcessing, ABSUtil.rightPad(res.getString("lblCust"),
                15, ' ')
                + ABSUtil.rightPad(res.getString("lblDistrPoint"), 7, ' ')
                + ABSUtil.rightPad(res.getString("lblProduct"), 15, ' ')
                + ABSUtil.rightPad(res.getString("lblSize"), 15, ' ')
                + ABSUtil.rightPad(res.getString("lblFinMethod"), 15, ' ')
                + ABSUtil.rightPad(res.getString("lblDate"), 12, ' ')
                + ABSUtil.rightPad(res.getString("lblNew"), 12, ' ')
                + ABSUtil.rightPad(res.getString("lblStatus"), 12, ' '));

        this.showMessage(logProcessing, ABSUtil.rightPad("", 15, ' ')
                + ABSUtil.rightPad(res.getString("lblPoint"), 7, ' ')
                + ABSUtil.rightPad("", 15, ' ')
                + ABSUtil.rightPad("", 15, ' ')
                + ABSUtil.rightPad(res.getString("lblMethod"), 15, ' ')
                + ABSUtil.rightPad(res.getString("lblActive"), 12, ' ')
                + ABSUtil.rightPad(res.getString("lblDate"), 12, ' ')
                + ABSUtil.rightPad("", 12, ' '));

        this.showMessage(logProcessing, ABSUtil.LeftPad("-", 120, '-'));

        // The same two header lines and rule go to the progress listener, so the client sees the
        // same layout as the file.
        proxyPL.setMessage(ABSUtil.rightPad(res.getString("lblCust"),
                15, ' ')
                + ABSUtil.rightPad(res.getString("lblDistrPoint"), 7, ' ')
                + ABSUtil.rightPad(res.getString("lblProduct"), 15, ' ')
                + ABSUtil.rightPad(res.getString("lblSize"), 15, ' ')
                + ABSUtil.rightPad(res.getString("lblFinMethod"), 15, ' ')
                + ABSUtil.rightPad(res.getString("lblDate"), 12, ' ')
                + ABSUtil.rightPad(res.getString("lblNew"), 12, ' ')
                + ABSUtil.rightPad(res.getString("lblStatus"), 12, ' '));

        proxyPL.setMessage(ABSUtil.rightPad("", 15, ' ')
                + ABSUtil.rightPad(res.getString("lblPoint"), 7, ' ')
                + ABSUtil.rightPad("", 15, ' ')
                + ABSUtil.rightPad("", 15, ' ')
                + ABSUtil.rightPad(res.getString("lblMethod"), 15, ' ')
                + ABSUtil.rightPad(res.getString("lblActive"), 12, ' ')
                + ABSUtil.rightPad(res.getString("lblDate"), 12, ' ')
                + ABSUtil.rightPad("", 12, ' '));

        proxyPL.setMessage(ABSUtil.LeftPad("-", 120, '-'));

        // The data object performs the renewal and writes its own rows to logProcessing, using the
        // ok and already-exists status texts passed here. It returns the number of rows handled,
        // which decides the closing message.
        record = pdStandardDeliveryLine.processRenewal(
                custMin,
                custMax,
                fromDate,
                toDate,
                prodMin,
                prodMax,
                minCluster,
                maxCluster,
                freq,
                testRun,
                logProcessing,
                res.getString("lblStatusOk"),
                res.getString("lblStatusExists"),
                proxyPL);

        // A test run gets no commit here, so the renewal is only persisted on a real run.
        if (testRun == false)
        {
          Transaction.commit();
        }

        // Zero rows produce a no-product-line message instead of the closing rule and row count.
        if (record == 0)
        {
          this.showMessage(logProcessing, res.getString("lblNoProductLine"));
        }
        else
        {
          this.showMessage(logProcessing, ABSUtil.LeftPad("-", 120, '-'));
          this.showMessage(logProcessing, res.getString("lblNrRowsCopied") + " " + String.valueOf(record));
        }
      }
    }
    catch (ProcessCancelledException | IOException ex)
    {
      // Only cancellation and I/O failures are handled and rolled back here; a
      // ServerArchipelException from the called code passes to the caller without this rollback.
      ExceptionHandlerServer.handle(ex);
      Transaction.rollback();
    }
    finally
    {
      // Close failures are only logged, so they cannot replace an exception already thrown from
      // the try block.
      try
      {
        if (logProcessing != null)
        {
          logProcessing.close();
        }
      }
      catch (Exception ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex, "");
      }
    }
  }

  /**
   * Creates a time-stamped log file reference in the processes log folder
   *
   * @param fileName base name of the log file
   * @return the log file
   */
  protected File createLogFile(String fileName)
  {
    // For example, a base name of "CPLRenewal" becomes "CPLRenewal_" plus a yyyyMMddHHmmss
    // timestamp plus ".log", placed in the "processes" subfolder of the log folder.
    Calendar cal = Calendar.getInstance();
    // Create an instance of SimpleDateFormat used for formatting
    // the string representation of the timestamp (yyyyMMddHHmmss)
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    // Format the date
    String logMask = sdf.format(cal.getTime());
    fileName += "_" + logMask
            + ".log";
    String folder
            = ABSFolders.getInstance().getLogFolder()
            + File.separatorChar + "processes";
    // The folder must exist before the caller opens a writer on the returned File; the method
    // itself does not create the file.
    HelperTools.makeFolder(folder);
    return new File(folder, fileName);
  }

  /**
   * Method that writes a message to the logfile on the server
   *
   */
  protected void showMessage(FileWriter fw, String message)
  {
    // A null writer is skipped silently, and write errors are logged and swallowed, so a logging
    // problem never stops the renewal.
    if (fw != null)
    {
      try
      {
        this.addToLog(fw, message);
      }
      catch (IOException ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
      }
    }
  }

  /**
   * Method that writes the line to the log
   *
   * @param fw
   * @param message
   * @throws IOException
   */
  protected void addToLog(FileWriter fw, String message) throws IOException
  {
    fw.write(message + CRLF);
  }
}
