/*
 * Runs a batch of payment transactions, or open credits, through an invoice-header data object
 * while writing a processing log. Each run may first create a process-job record, when the plant's
 * log destination setting allows it, and then opens a log file whose part id is passed to every
 * data-layer call. The payment path also prints a header and one line per transaction to a
 * progress listener and advances a progress bar. Exceptions are handled inside each run, and the
 * log file is ended in a finally block whenever it was opened.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDGenericInvoiceHeader;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class PaymentTransactionProcedures {

    private Session session;
    /**
     * Read from the plant at construction; -1 until then. A job record is created only for values
     * above -1 other than 1.
     */
    private int settingLogDestination = -1;
    protected ABSResourceBundle res;
    private static final String TAB = "\t";
    private static final String BLANK = " ";

    public PaymentTransactionProcedures(Session session) throws ServerArchipelException {
        this.session = session;
        this.settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant());

        this.res = ABSResourceBundle.getBundle("PaymentTransactions_Res");
    }

    public void processPaymentTransaction(CallbackObject pl, ArrayList paymentTransactions, String remark, IPDGenericInvoiceHeader pdInvoiceHeader) throws ServerArchipelException {
        long absLogProcessJobPartID = -1;
        long absLogProcessJobID = -1;
        ScheduledProcessLogFile logProcessing = null;

        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        Timestamp startTimestamp = new Timestamp(System.currentTimeMillis());

        try {
            proxyPL.startProcess();

            // Without a job record the id stays -1 and is passed on as-is to the log file.
            if ((settingLogDestination > -1) && (settingLogDestination != 1)) {
                LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
                ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation("PaymentTransactions");
                AbsLogProcessJob absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
                if (absLogProcessJob != null) {
                    absLogProcessJobID = absLogProcessJob.getID();
                }
            }

            logProcessing = createLogFileForInvoice(res.getString("msgManualProcess"), absLogProcessJobID);
            // The log part id ties each processed transaction to this run's log entry.
            absLogProcessJobPartID = logProcessing.getAbsLogProcessJobPartID();

            proxyPL.setMessage(res.getString("msgManualProcess"));
            proxyPL.setMessage(res.getString("msgProcessDate") + " " + DateFormat.getDateTimeInstance().format(startTimestamp));

            proxyPL.setMessage(res.getString("msgProcessedBy") + " " + session.getSysUserProfile().getFullName());

            proxyPL.setMessage(res.getString("colCustomer") + TAB
                    + res.getString("lblPaymentDate") + TAB
                    + res.getString("colReference") + TAB
                    + res.getString("colAmount") + TAB
                    + res.getString("msgResult"));
            proxyPL.setMessage(ABSUtil.rightPad("", 75, '-'));

            // -1 stands in for the user id when the session has no user profile.
            long systemUser_id = (session.getSysUserProfile() != null ? session.getSysUserProfile().getID() : -1);

            // The bar is sized to the list and advanced once after each transaction has been
            // processed.
            proxyPL.setNoOfUnitsBar(paymentTransactions.size());
            Iterator itPaymentTransactions = paymentTransactions.iterator();
            while (itPaymentTransactions.hasNext()) {
                PaymentTransaction pt = (PaymentTransaction) itPaymentTransactions.next();
                String message = "";

                if (pt.getCustomerLink() != null) {
                    // The customer number is directly followed by the name; the prefix is left out
                    // when there is no customer link.
                    message += pt.getCustomerLink().getCustomerNumber() + pt.getCustomerLink().getName() + TAB;
                }
                // Each line shows payment date, two blanks, reference, amount and the text for the
                // transaction's message number, separated by tabs.
                message += pt.getPaymentDate() + setBlank(2) + TAB + pt.getReference() + TAB + pt.getAmount() + TAB + getMessageText(pt.getMessageNumber());

                proxyPL.setMessage(message);

                // The message number shown above is read before this call runs.
                pdInvoiceHeader.processPaymentTransaction(pt, absLogProcessJobPartID, remark, systemUser_id);

                proxyPL.incrementBar();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            if (logProcessing != null) {
                logProcessing.end();
            }
            proxyPL.endProcess(session);
        }
    }

    /**
     * Same job and log setup as processPaymentTransaction, but without progress-listener output or
     * a progress bar.
     */
    public void processOpenCredit(CallbackObject pl, ArrayList paymentTransactions, String remark, IPDGenericInvoiceHeader pdInvoiceHeader) throws ServerArchipelException {
        long absLogProcessJobID = -1;
        ScheduledProcessLogFile logProcessing = null;
        long absLogProcessJobPartID = -1;

        try {
            if ((settingLogDestination > -1) && (settingLogDestination != 1)) {
                LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
                ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation("PaymentTransactions");
                AbsLogProcessJob absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
                if (absLogProcessJob != null) {
                    absLogProcessJobID = absLogProcessJob.getID();
                }
            }

            logProcessing = createLogFileForInvoice(res.getString("msgManualProcess"), absLogProcessJobID);
            absLogProcessJobPartID = logProcessing.getAbsLogProcessJobPartID();

            long systemUser_id = (session.getSysUserProfile() != null ? session.getSysUserProfile().getID() : -1);

            Iterator itPaymentTransactions = paymentTransactions.iterator();
            while (itPaymentTransactions.hasNext()) {
                PaymentTransaction pt = (PaymentTransaction) itPaymentTransactions.next();

                pdInvoiceHeader.processOpenCredit(pt, absLogProcessJobPartID, remark, systemUser_id);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Only a log file that was actually created is ended.
            if (logProcessing != null) {
                logProcessing.end();
            }
        }
    }

    /**
     * Defaults the log sub-directory to "INVOICE".
     */
    protected synchronized ScheduledProcessLogFile createLogFileForInvoice(String fileName, long absLogProcessJobID) {
        return createLogFileForInvoice("INVOICE", fileName, absLogProcessJobID);
    }

    protected synchronized ScheduledProcessLogFile createLogFileForInvoice(String directory, String fileName, long absLogProcessJobID) {
        String folder = null;
        // With a configured log folder the directory name is appended directly, for example
        // "logs/" plus "INVOICE" gives "logs/INVOICE". Without one the folder is always "INVOICE",
        // whatever directory was passed.
        if (ABSFolders.getInstance().getLogFolder().length() > 0) {
            folder = ABSFolders.getInstance().getLogFolder() + directory;
        } else {
            folder = "INVOICE";
        }
        String subFileName = fileName;
        try {
            return new ScheduledProcessLogFile(fileName, null, null, 0, absLogProcessJobID, settingLogDestination, folder, subFileName);
        } catch (ServerArchipelException e) {
            // Creation failures are only logged, and callers receive null.
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            return null;
        }
    }

    /**
     * Maps message numbers 0 through 4 to their resource texts; any other number yields an empty
     * string.
     */
    public String getMessageText(int messageNumber) {
        switch (messageNumber) {
            case 0:
                return res.getString("rbMessageNumberOk");
            case 1:
                return res.getString("rbMessageNumberNotFound");
            case 2:
                return res.getString("rbMessageNumberCust");
            case 3:
                return res.getString("rbMessageNumberDetails");
            case 4:
                return res.getString("rbMessageNumberSum");
            default:
                return "";

        }
    }

    /**
     * Returns the given count of spaces, for example setBlank(2) gives two spaces; zero or a
     * negative count gives an empty string.
     */
    public String setBlank(int no) {
        StringBuffer txt = new StringBuffer("");
        for (int i = 1; i <= no; i++) {
            txt.append(PaymentTransactionProcedures.BLANK);
        }
        return txt.toString();
    }
}
