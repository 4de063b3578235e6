/*
 * Provides shared plumbing for transfer jobs: progress and log output, and naming of timestamped
 * log files. A caller builds the object, which captures the current session, then calls initialize
 * to supply the resource bundle and the log subfolder before writing anything. Each message goes
 * to an optional progress listener and an optional log writer, and a write failure is only logged,
 * so the job keeps running. createLogFile derives a unique per-minute name from a static mask
 * shared by every instance and builds the folder under the configured log folder. The long list of
 * protected data-access and service fields is not used by the methods here and is inherited by
 * subclasses.
 */
package obvatia.bl.customer;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.BillingService;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDPrintQueue;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDPlantInvoiceLineType;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDSoilTicket;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDCustomerInterface;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDStraightEvenReturn;
import obvatia.dal.delivery.IPDWeighingTicket;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDSQItemInCirculation;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWearerInventoryCredit;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.pwb.IPDResidentialRent;
import obvatia.dal.scan.IPDDeliveryScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.HelperTools;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AbstractTransferProcedures implements MethodObject {

    protected ABSResourceBundle res;
    protected static final String TAB = "\t";
    protected static final String SPACE = " ";
    protected static final String COMMA = ", ";
    protected static final String NEWLINE = "\r\n";
    protected static final String SLASH = "/";
    protected static final String POINTS = ":";
    protected static final String POINT = ".";
    /**
     * The mask is an eight-digit date, an underscore, the two-digit hour, the letter h and
     * two-digit minutes, so two logs named in the same minute would clash without the check in
     * createLogFile. SimpleDateFormat is not thread-safe, and it is only formatted inside the
     * synchronized createLogFile.
     */
    protected final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
    /**
     * Static, so the last mask used is shared across every instance; the synchronized methods lock
     * only their own instance, not this shared value.
     */
    protected static String lastLogMask = "";
    protected Session session;
    protected IPDARTransaction pdARTransaction;
    protected IPDBusinessUnit pdBusinessUnit;
    protected IPDCustomer pdCustomer;
    protected IPDCustomerActivities pdCustomerActivities;
    protected IPDInvoiceFrequency pdInvoiceFrequency;
    protected IPDInvoiceHeader pdInvoiceHeader;
    protected IPDInvoiceLine pdInvoiceLine;
    protected IPDPackingNote pdPackingNote;
    protected IPDPlant pdPlant;
    protected IPDPlantInvoiceLineType pdPlantInvoiceLineType;
    protected IPDProduct pdProduct;
    protected IPDProductListPerCustomer pdProductListPerCustomer;
    protected IPDRoute pdRoute;
    protected IPDRouteControl pdRouteControl;
    protected IPDRouteStop pdRouteStop;
    protected IPDSizeDefinition pdSizeDefinition;
    protected IPDSoilTicket pdSoilTicket;
    protected IPDSQItemInCirculation pdSQItemInCirculation;
    protected IPDStandardDeliveryLine pdStandardDeliveryLine;
    protected IPDStop pdStop;
    protected IPDWearerEmployment pdWearerEmployment;
    protected IPDWearerInventory pdWearerInventory;
    protected IPDWearerInventoryCredit pdWearerInventoryCredit;
    protected IPDWeighingTicket pdWeighingTicket;
    protected IPDUniqueItem pdUniqueItem;
    protected IPDDeliveryScan pdDeliveryScan;
    protected IPDGDTransaction pdGDTransaction;
    protected IPDPrintQueue pdPrintQueue;
    protected IPDUniqueIdConfiguration pdUniqueIdConfiguration;
    protected IPDWorkOrder pdWorkOrder;
    protected String folderName;
    protected IPDStraightEvenReturn pdStraightEvenReturn;
    protected IPDCustomerInterface pdCustomerInterface;
    protected IPDPlantDepartment pdPlantDepartment;
    protected IPDStandardDelivery pdStandardDelivery;
    protected IPDResidentialRent pdResidentialRent;
    protected IPDDepartment pdDepartment;
    protected BillingService billingService;
    protected HelperService helperService;

    /**
     * The session is taken once, when the object is built, from whatever session is current on the
     * constructing thread.
     */
    public AbstractTransferProcedures() {
        super();
        session = AppServer.getCurrentSession();
    }

    /**
     * Must be called before any messaging or log naming: res supplies the text used when a log
     * write fails, and folderName is the subfolder createLogFile places files in.
     */
    public void initialize(ABSResourceBundle res, String folderName) throws ServerArchipelException {
        this.res = res;
        this.folderName = folderName;
    }

    /**
     * Indents the message with one tab per level before the three-argument overload is called; for
     * example, level 2 with "Done" yields a tab, a tab, then "Done". Zero or negative levels add
     * no tabs.
     */
    protected void showMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, int level, String message) {
        StringBuilder text = new StringBuilder("");
        for (int i=0; i<level; i++) {
            text.append(TAB);
        }
        showMessage(proxyPL, fw, text.toString()+message);
    }

    /**
     * Either target may be null and is then skipped. An IOException from the writer is passed to
     * the server exception handler for logging only, so a broken log file never stops the
     * transfer.
     */
    protected void showMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message) {
        if (proxyPL != null) {
            proxyPL.setMessage(message);
        }
        if (fw != null) {
            try {
                addToLog(fw, message);
            } catch (IOException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
            }
        }
    }

    /**
     * Same null handling and write-failure handling as showMessage, but the listener receives the
     * text as an error.
     */
    protected void showErrorMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message) {
        if (proxyPL != null) {
            proxyPL.setErrorMessage(message);
        }
        if (fw != null) {
            try {
                addToLog(fw, message);
            } catch (IOException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
            }
        }
    }

    /**
     * Reported to the listener as a warning; the log line carries no marker distinguishing it from
     * ordinary messages.
     */
    protected void showWarningMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message) {
        if (proxyPL != null) {
            proxyPL.setWarningMessage(message);
        }
        if (fw != null) {
            try {
                addToLog(fw, message);
            } catch (IOException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
            }
        }
    }

    /**
     * Each message ends with a CRLF pair. Nothing is flushed here; the caller owns the writer and
     * must flush or close it.
     */
    protected void addToLog(FileWriter fw, String message) throws IOException {
        fw.write(message + NEWLINE);
    }

    /**
     * Returns a File pointing into the log folder; only the folder is created, not the file. With
     * appendTimeToName, a name such as "Export" becomes "Export_" plus the mask plus ".log".
     */
    protected synchronized File createLogFile(String fileName, boolean appendTimeToName) {
        if (appendTimeToName) {
            Calendar cal = Calendar.getInstance();
            String logMask = sdf.format(cal.getTime());
            // step forward a minute until the name differs from the previous log
            while (logMask.equals(lastLogMask)) {
                // Example: if the previous log used 14h07 and this call also lands in 14h07, the
                // mask advances to 14h08, so the name may carry a future minute.
                cal.add(Calendar.MINUTE, 1);
                logMask = sdf.format(cal.getTime());
            }
            lastLogMask = logMask;
            fileName += "_" + logMask + ".log";
        }
        String folder = null;
        // An empty configured log folder makes folderName the whole path, which Java resolves
        // against the working directory when it is relative.
        if (ABSFolders.getInstance().getLogFolder().length() > 0) {
            folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + folderName;
        } else {
            folder = folderName;
        }
        HelperTools.makeFolder(folder);
        File logFile = new File(folder, fileName);
        return logFile;
    }

    /**
     * Shortcut that always appends the timestamp mask.
     */
    protected synchronized File createLogFile(String fileName) {
        return createLogFile(fileName, true);
    }

}
