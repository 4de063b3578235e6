/*
 * Runs one diagnostics session on the server. start records which captures were requested, turns
 * on aspect logging and the optional extra scan logging and transaction debug logging, and writes
 * "begin" thread and heap dumps. It can also export system settings, then gives the duration and
 * this object to a Timer. stop reverses those switches, writes matching "end" dumps, and
 * zipDiagnosticFiles bundles the dumps, logs and exports into one zip named from the id. The
 * started flag blocks a second start, and stop relies on the file names and timer that start sets.
 */
package obvatia.diagnostics;

import obvatia.bl.applicationaccess.TransactionDebugParameters;
import obvatia.bl.session.AppServer;
import obvatia.dal.transactiondebug.TransactionDebugLogger;
import obvatia.diagnostics.aspectj.AspectUtils;
import obvatia.diagnostics.aspectj.OurLogger;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

public class ServerDiagnostics implements Stoppable {

	/**
	 * Created lazily on first call and then shared by every caller of getInstance.
	 */
	private static ServerDiagnostics instance = null;

	private ServerDiagnostics() {
	}

	public static ServerDiagnostics getInstance() {
		if (instance == null) {
			instance = new ServerDiagnostics();
		}
		return instance;
	}

	/**
	 * True from a successful start until stop finishes.
	 */
	private boolean started = false;

	/**
	 * Goes into every file name: with id "1234", the begin thread dump is logFolder +
	 * "threaddump-1234-begin.tdump".
	 */
	private String id = "";

	private Timer timer = null;

	private String fileNameThreadDumpBegin;
	private String fileNameThreadDumpEnd;
	private String fileNameHeapDumpBegin;
	private String fileNameHeapDumpEnd;
	private String fileNameExportSystemSettings;
	private List<String> filesPlantsSystemSettings;

	/**
	 * Remembered from start so that stop only undoes, and repeats as end dumps, what was actually
	 * enabled.
	 */
	private boolean serverHeapStart;
	private boolean serverThreadStart;
	private boolean transactionLogStart;
	private boolean scansLoggingStart;

	/**
	 * 
	 * @param id
	 *            login-time
	 * @param user
	 *            name
	 * @param maximumDuration
	 *            milisec
	 */
	public void start(String id, String user, long maximumDuration, boolean serverThreadStart,
			boolean serverHeapStart, boolean transactionLogStart, boolean scansLoggingStart,
			boolean exportSystemSettings, TransactionDebugParameters tdp) {
		// A second start during a session returns at once, keeping the first session's flags, id
		// and file names.
		if (started) {
			return;
		}
		this.serverHeapStart = serverHeapStart;
		this.serverThreadStart = serverThreadStart;
		this.transactionLogStart = transactionLogStart;
		this.scansLoggingStart = scansLoggingStart;

		this.id = id;
		started = true;

		String logFolder = ABSFolders.getInstance().getLogFolder();
		AspectUtils.setLogFolder(logFolder);
		AspectUtils.setEnabled(true);

		// All four dump paths are set even when their dumps are disabled, because
		// zipDiagnosticFiles adds and checks every one of them.
		fileNameThreadDumpBegin = logFolder + "threaddump-" + id + "-begin.tdump";
		fileNameThreadDumpEnd = logFolder + "threaddump-" + id + "-end.tdump";

		fileNameHeapDumpBegin = logFolder + "heapdump-" + id + "-begin.hprof";
		fileNameHeapDumpEnd = logFolder + "heapdump-" + id + "-end.hprof";

		// Exported files go into the log folder, and their returned paths are kept so they can be
		// zipped and then deleted.
		fileNameExportSystemSettings = logFolder + File.separatorChar;

		if (serverThreadStart) {
			Diagnostics.createThreadDump(fileNameThreadDumpBegin);
		}

		if (serverHeapStart) {
			Diagnostics.createHeapDump(fileNameHeapDumpBegin, false);
		}

		if (scansLoggingStart) {
			AppServer.getInstance().enableScansExtralogging(true);
		}

		if (exportSystemSettings) {
			try {
				filesPlantsSystemSettings = AppServer.getInstance().exportSystemSettings(fileNameExportSystemSettings);
			} catch (Exception e) {
				try {
					// Export failures are passed to the server exception handler and do not stop
					// the session; an exception thrown by the handler itself is dropped.
					ExceptionHandlerServer.handle(e);
				} catch (ServerArchipelException e1) {
				}
			}
		}

		try {
			if (transactionLogStart) {
				TransactionDebugLogger.getInstance().enableLogging(true, user, id, true, tdp);
			}
		} catch (IOException e) {

		} catch (ServerArchipelException e) {

		}

		timer = new Timer(maximumDuration, this);
		timer.start();
	}

	/**
	 * Synchronized, so concurrent calls run one after another; the later call finds started false
	 * and returns without zipping again.
	 */
	@Override
	public synchronized void stop() {
		if (!started) {
			return;
		}

		// Logging is switched off before the end dumps are taken and the files are zipped.
		AspectUtils.setEnabled(false);

		if (scansLoggingStart) {
			AppServer.getInstance().enableScansExtralogging(false);
		}

		try {
			if (transactionLogStart) {
				TransactionDebugLogger.getInstance().enableLogging(false);
			}
		} catch (IOException e) {

		} catch (ServerArchipelException e) {

		}

		OurLogger.reset();

		timer.requestStop();

		if (serverThreadStart) {
			Diagnostics.createThreadDump(fileNameThreadDumpEnd);
		}

		if (serverHeapStart) {
			Diagnostics.createHeapDump(fileNameHeapDumpEnd, false);
		}

		zipDiagnosticFiles();

		started = false;
	}

	protected void zipDiagnosticFiles() {
		String logFolder = ABSFolders.getInstance().getLogFolder();
		List<String> files = new ArrayList<String>();

		String aspectjLog = logFolder + "aspectj.log";
		files.add(aspectjLog);

		String serverErrorLog = logFolder + ExceptionHandler.getFileName("", "ServerErrorLog");
		files.add(serverErrorLog);

		// Built from the same id that start passed to enableLogging.
		String transactionDebugLog = logFolder + "ExecutedTransactionsLog_" + id + ".log";
		files.add(transactionDebugLog);

		files.add(fileNameThreadDumpBegin);
		files.add(fileNameThreadDumpEnd);

		files.add(fileNameHeapDumpBegin);
		files.add(fileNameHeapDumpEnd);

		// This list only has entries if the export was requested and returned files.
		if (!ABSUtil.isEmpty(filesPlantsSystemSettings)) {
			files.addAll(filesPlantsSystemSettings);
		}

		// log files of the root logger's file appenders:

		Enumeration logAppenders = Logger.getRootLogger().getAllAppenders();

		while (logAppenders.hasMoreElements()) {
			Appender appender = (Appender) logAppenders.nextElement();
			if (appender instanceof FileAppender) {
				String fileName = ((FileAppender) appender).getFile();
				files.add(fileName);
			}
		}

		// Files are deleted only after zipFiles returns, so an IOException leaves them on disk.
		// The server error log and the appender files are zipped but never deleted.
		try {
			ABSUtil.zipFiles(files, logFolder + Diagnostics.getDiagnosticsFileZipName(id));
			if (new File(aspectjLog).exists()) {
				new File(aspectjLog).delete();
			}
			if (new File(transactionDebugLog).exists()) {
				new File(transactionDebugLog).delete();
			}
			if (new File(fileNameThreadDumpBegin).exists()) {
				new File(fileNameThreadDumpBegin).delete();
			}
			if (new File(fileNameThreadDumpEnd).exists()) {
				new File(fileNameThreadDumpEnd).delete();
			}
			if (new File(fileNameHeapDumpBegin).exists()) {
				new File(fileNameHeapDumpBegin).delete();
			}
			if (new File(fileNameHeapDumpEnd).exists()) {
				new File(fileNameHeapDumpEnd).delete();
			}
			if (!ABSUtil.isEmpty(filesPlantsSystemSettings)) {
				for (String s : filesPlantsSystemSettings) {
					if (new File(s).exists()) {
						new File(s).delete();
					}
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

	}
}
