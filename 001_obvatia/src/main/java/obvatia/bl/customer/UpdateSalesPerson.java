/*
 * Moves customers from one sales person to another, chosen by ZIP code, and reports the run both
 * to a progress listener and to a scheduled-process log file. initialize loads the label bundle,
 * which all report text then uses. updateSalesPerson writes a header and a column heading, passes
 * the update to pdCustomer, and prints each returned line and a count. It then commits or rolls
 * back depending on canCommit. Every message goes through showMessage, which writes to the
 * listener and then through addToLog to the file. A finally block closes the log and, if a job
 * record exists, stores its end time.
 */
package obvatia.bl.customer;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class UpdateSalesPerson implements MethodObject {

	/**
	 * Report labels, set only by initialize, so the field is null until the container has run the
	 * post-construct step.
	 */
	ABSResourceBundle res;
	private static final String SP = " ";
	private static final String TAB = "\t";
	private static final String COLUMN = ":";
	/**
	 * sdf stamps the log name with the run's start time, and sdf2 formats the date/time line of
	 * the report header.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
	private static final SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	private ScheduledProcessLogFile logProcessing = null;
	private String msg = null;
	/**
	 * Read when the instance is built; with prototype scope, each bean obtained takes the session
	 * current at that moment.
	 */
	private Session session = AppServer.getCurrentSession();

	@PostConstruct
	private void initialize() {
		// The language comes from the session and is lower-cased, and the country comes from the
		// JVM default; a session code "FR" with default country BE gives locale fr_BE.
		String languageCode = session.getCurrentLanguage().getCode();
		Locale defaultLocale = Locale.getDefault();
		String country = defaultLocale.getCountry();
		languageCode = languageCode.toLowerCase();
		res = ABSResourceBundle.getBundle("ChangeSalesPerson_Res",
				new Locale(languageCode,country));
	}

	public void updateSalesPerson(ProxyCallbackProgressListener proxyPL, int selectZIPCode,
			String zipCode, int selectReplace, long currentSalesPersonID, String currentPerson, long newSalesPersonID,
			String newPerson, boolean canCommit, String calledFromDialog) throws Exception {

		long absLogProcessJobID = -1;
		int settingLogDestination = ScheduledProcessLogFile
				.getSettingLogDestination(session.getCurrentBusinessUnit()
						.getPlant());
		// A job record is created only for a destination that is non-negative and not 1; otherwise
		// absLogProcessJobID stays -1 and the finally block skips the end timestamp.
		if (settingLogDestination > -1
				&& settingLogDestination != 1) {
			//ABSLog creation
			LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
			ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(
					calledFromDialog);
			AbsLogProcessJob absLogProcessJob = logProcessJob
					.createAbsLogProcessJobObject(contextAbsLogprocess);
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
			}
		}
		String name = "UpdateSalesPerson";
		String updateMode = (canCommit ? res.getString("Definitive_Run") : res
				.getString("Test_Run"));
		// A selectZIPCode of 1 is labelled with the Exact text, and any other value with the
		// Starts text.
		String selection = (selectZIPCode == 1 ? res.getString("Exact") : res.getString("Starts"));
		logProcessing = new ScheduledProcessLogFile(name, sdf.format(Calendar
				.getInstance().getTime()), absLogProcessJobID,
				settingLogDestination);
		try {
			try {

				msg = (res.getString("Date/Time") + TAB + COLUMN + SP
						+ sdf2.format(Calendar.getInstance().getTime()));
				showMessage(proxyPL, logProcessing, msg, false);
				msg = (res.getString("User") + TAB + COLUMN + SP + session
						.getSysUserProfile().getFullName());
				showMessage(proxyPL, logProcessing, msg, false);
				msg = (res.getString("Update_mode") + TAB + COLUMN + SP + updateMode);
				showMessage(proxyPL, logProcessing, msg, false);

				msg = (res.getString("Target_ZIP_Code") + TAB + COLUMN + SP
						+ zipCode);
				showMessage(proxyPL, logProcessing, msg, false);
				msg = (res.getString("Selection") + TAB + COLUMN + SP + selection);
				showMessage(proxyPL, logProcessing, msg, false);

				msg = (res.getString("lblCurrentSalesPerson_Text") + TAB + COLUMN
						+ currentPerson);
				showMessage(proxyPL, logProcessing, msg, false);
				msg = (res.getString("lblNewSalesPerson_Text") + TAB + COLUMN
						+ SP + newPerson);
				showMessage(proxyPL, logProcessing, msg, false);
				// The column widths are 29, 15, 15, 8, 10, 15, 4 and 4, which makes the heading
				// 100 characters wide.
				String line = (ABSUtil.rightPad(res.getString("Customer_Name"), 29, ' ')
						+ ABSUtil.rightPad(res.getString("Zip"), 15, ' ')
						+ ABSUtil.rightPad(res.getString("Old_Sales_Person"), 15, ' ')
						+ ABSUtil.rightPad(res.getString("Activity"), 8, ' ')
						+ ABSUtil.rightPad(res.getString("Product_Gr"), 10, ' ')
						+ ABSUtil.rightPad(res.getString("Product"), 15, ' ')
						+ ABSUtil.rightPad(res.getString("Size"), 4, ' ') + ABSUtil
						.rightPad(res.getString("FM"), 4, ' '));
				showMessage(proxyPL, logProcessing, line, false);

				// Each returned element must be a String, because it is cast before being written
				// as one report line.
				ArrayList fileLines = pdCustomer
						.updateSalesPerson(selectZIPCode, zipCode,
								selectReplace,currentSalesPersonID, currentPerson,newSalesPersonID,
								newPerson);
				if (fileLines.size() > 0) {
					int i = 0;
					String fLine = (String) fileLines.get(i);
					for (i = 0; i < fileLines.size(); i++) {
						fLine = (String) fileLines.get(i);
						showMessage(proxyPL, logProcessing, fLine, false);
					}
					// reports the index of the last line shown
					showMessage(proxyPL, logProcessing, res.getString("msgLines")
							+ (i - 1), false);
				} else {
					showMessage(proxyPL, logProcessing, res.getString("msgNoLines"), false);
				}
				// Only a definitive run keeps the changes; a test run produces the same report and
				// then rolls everything back.
				if (canCommit) {
					Transaction.commit();
				} else {
					Transaction.rollback();
				}

			} catch (ProcessCancelledException pce) {
				if (proxyPL != null) {
					proxyPL.setCancelledMessage(pce.getMessage());
				}
				return;
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
				return;
			}
			proxyPL = null;
		} finally {
			if (logProcessing != null) {
				logProcessing.end();
			}
			if (absLogProcessJobID > 0) {
				Main.getBean(LogProcessJob.class)
						.updateAbsLogProcessJobForEndTimestamp(
								absLogProcessJobID);
			}
		}
	}

	/**
	 * When error is set, the message uses the error channel and log priority 3; otherwise it uses
	 * the normal channel and priority 1. An IOException from the log is only logged, so reporting
	 * continues.
	 */
	private void showMessage(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logFile, String message,
			boolean error) {
		try {
			if (error) {
				proxyPL.setErrorMessage(message);
				this.addToLog(logFile, message, 3);
			} else {
				proxyPL.setMessage(message);
				this.addToLog(logFile, message, 1);
			}
		} catch (IOException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_into_log"));
		}
	}

	/**
	 * A ServerArchipelException from the file is logged with an empty text, while an IOException
	 * is passed up to showMessage.
	 */
	private void addToLog(ScheduledProcessLogFile logFile, String message,
			int priority) throws IOException {
		try {
			logFile.addMessageLine(message, priority);
		} catch (ServerArchipelException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
	}

	/**
	 * Data-access object whose updateSalesPerson applies the change and returns the report lines.
	 */
	IPDCustomer pdCustomer;
	
}
