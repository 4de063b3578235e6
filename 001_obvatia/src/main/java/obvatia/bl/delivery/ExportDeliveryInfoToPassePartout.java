/*
 * Writes the packing notes of a delivery date range to a fixed-width text file and reports
 * progress to a callback listener. The constructor takes the current session, a message bundle for
 * the session language, the number and date formats, and the output charset from a plant setting.
 * The export method reads the directory and file-name settings and opens the file. It lists the
 * notes on the listener in query order, then sorts them by note number. For each note it writes a
 * K record followed by one D record per packing note line. ProcessLogFile owns the writer: it must
 * be started before lines are added and is ended in the finally block.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")

public class ExportDeliveryInfoToPassePartout implements MethodObject
{

	/**
	 * Messages come from a bundle chosen by the session language and the JVM's default country.
	 */
	private ABSResourceBundle res;
	protected Session session;
	protected IPDPackingNote pdPackingNote;
	/**
	 * Gives the 10-character dates in the file records; the on-screen list uses the locale's
	 * default date format instead.
	 */
	protected SimpleDateFormat dateFormat;
	/**
	 * Two decimals rounded half up; e.g. 3 becomes "3.00" and 12.5 becomes "12.50".
	 */
	protected DecimalFormat floatFormat;
	protected String charsetName;

	/**
	 * Carriage return plus line feed ends every line of the export file.
	 */
	protected static final String NEWLINE = "\r\n";
	protected static final char SPACE = ' ';

	public ExportDeliveryInfoToPassePartout() throws ServerArchipelException
	{
		session = AppServer.getCurrentSession();
		pdPackingNote = null;

		String cBundleName = "ExportDeliveryInfoToPassePartout_Res";
		res = ABSResourceBundle.getBundle(cBundleName, new Locale(session.getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
		dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		floatFormat = new DecimalFormat("###0.00");
		floatFormat.setRoundingMode(RoundingMode.HALF_UP);
		charsetName = "";

		int chset = 0;

		try
		{
			chset = AppServer.getInstance().getIntSettingValue(
					session.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");
		}
		catch (Exception ex)
		{
			// A failed lookup is only logged, and charset setting 0 is used instead.
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_getting1") + ' ' + "EXPORTCHARSET");
			chset = 0;
		}

		charsetName = ABSUtil.getCharsetForSystemSetting(chset);
	}

	public void exportDeliveryInfoToPassePartout(CallbackObject pl, Date minDate, Date maxDate) throws ServerArchipelException
	{
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);

		ProcessLogFile exportFile = null;
		try
		{
			proxyPL.startProcess();

			String exportDirName = getStringSystemSetting("FINEXPORTDIRECTORY");
			String exportFileName = getStringSystemSetting("FINEXPORTFILENAME");

			// The constructor only creates a missing directory; the file itself is opened by
			// start.
			exportFile = new ProcessLogFile(exportDirName, exportFileName);

			// start runs before the query and opens the file without append, so an existing file
			// is emptied even when no notes are found.
			exportFile.start();
			proxyPL.setMessage(res.getString("titleExportInfoToPassePartout"));
			proxyPL.setMessage(res.getString("lblFromDate") + ' ' + DateFormat.getDateInstance().format(minDate) + ' '
					+ res.getString("lblToDate") + ' ' + DateFormat.getDateInstance().format(maxDate));
			proxyPL.setMessage("");

			// Haal de relevante pakbonnen op
			ArrayList packingnotes = pdPackingNote.getAllForExportToPassePartout(minDate, maxDate);

			// With no notes the method returns early; the finally block still closes the file and
			// ends the progress process.
			if ((packingnotes == null) || (packingnotes.size() == 0))
			{
				proxyPL.setErrorMessage(res.getString("msgNoPackingNotes"));
				return;
			}

			// Header columns are 40, 20 and 20 wide, underlined with 80 dashes.
			proxyPL.setMessage(ABSUtil.rightPad(res.getString("Customer"), 40, SPACE) + ABSUtil.rightPad(res.getString("DeliveryDate"), 20, SPACE)
					+ ABSUtil.rightPad(res.getString("DeliveryNotes"), 20, SPACE));
			proxyPL.setMessage(ABSUtil.rightPad("-", 80, '-'));

			proxyPL.setNoOfUnitsBar(packingnotes.size());

			Iterator it = packingnotes.iterator();

			// Starting at -1 makes the first note always show its customer. After that, customer
			// and date are shown only when they differ from the previous note, so the list reads
			// as groups in query order.
			long prevCustnr = -1L;
			Date prevDate = null;

			while (it.hasNext())
			{
				PackingNote pn = (PackingNote) it.next();

				String customer = "";
				if (prevCustnr != pn.getCustomer().getNumber())
				{
					customer = pn.getCustomer().getNumber() + " " + pn.getCustomer().getName();
				}

				String deliveryDate = "";
				if ((prevCustnr != pn.getCustomer().getNumber()) || (ABSUtil.compareSQLDates(prevDate, pn.getDeliveryDate()) != 0))
				{
					deliveryDate = java.text.DateFormat.getDateInstance().format(pn.getDeliveryDate());
				}

				// substring cuts long customer names to the 40-character column.
				proxyPL.setMessage(ABSUtil.rightPad(customer, 40, SPACE).substring(0, 40) + ABSUtil.rightPad(deliveryDate, 20, SPACE)
						+ ABSUtil.rightPad(pn.getNoteNumber() + "", 20, SPACE));

				prevCustnr = pn.getCustomer().getNumber();
				prevDate = pn.getDeliveryDate();
			}

			// Sorting happens after the on-screen listing, so the file is in note-number order
			// while the screen keeps the query order.
			Collections.sort(packingnotes, new MyComparator());

			it = packingnotes.iterator();

			// Vul het bestand
			while (it.hasNext())
			{
				PackingNote pn = (PackingNote) it.next();

				// K record: "K", the note number zero-filled to 6 characters, the customer number
				// zero-filled to 8, and the dd/MM/yyyy delivery date padded to 10.
				String msg = "K" + ABSUtil.LeftPad(pn.getNoteNumber() + "", 6, '0').substring(0, 6)
						+ ABSUtil.LeftPad(pn.getCustomer().getNumber() + "", 8, '0').substring(0, 8)
						+ ABSUtil.rightPad(dateFormat.format(pn.getDeliveryDate()), 10, SPACE);

				exportFile.addMessageLine(msg);

				if ((pn.getAllPackingNoteLines() != null) && (pn.getAllPackingNoteLines().size() > 0))
				{
					// Loop over the Packing Note Lines
					Iterator it2 = pn.getAllPackingNoteLines().iterator();

					while (it2.hasNext())
					{
						PackingNoteLine pnl = (PackingNoteLine) it2.next();

						// Zero or positive amounts get "0" and negative ones "-"; the absolute
						// value is formatted separately.
						String sign = "0";
						if (pnl.getDeliveredAmount() < 0)
						{
							sign = "-";
						}

						// The size code is cut to the 6-character field.
						String hlp = pnl.getSizeDefinition().getCode();

						if (hlp.length() > 6)
						{
							hlp = hlp.substring(0, 6);
						}

						// D record: "D" and the note number (6), product code (12), size (6) and
						// finishing method (6). Next come the description in the session language
						// (30, empty when there is none), the sign, the amount zero-filled to 8,
						// and fixed zero fields. For example, -3 gives "-" followed by "3.00"
						// zero-filled.
						String msg2 = "D" + ABSUtil.LeftPad(pn.getNoteNumber() + "", 6, '0').substring(0, 6)
								+ ABSUtil.LeftPad(pnl.getProduct().getCode(), 12, SPACE) + ABSUtil.LeftPad(hlp, 6, SPACE)
								+ ABSUtil.LeftPad(pnl.getFinishingMethod().getCode(), 6, SPACE)
								+ ABSUtil.LeftPad(pnl.getProduct().getDescription(session.getCurrentLanguage()) == null ? "" : pnl.getProduct().getDescription(
										session.getCurrentLanguage()).getDescription(), 30, SPACE) + sign
								+ ABSUtil.LeftPad(floatFormat.format(Math.abs(pnl.getDeliveredAmount())), 8, '0') + "000000.000" + "000"
								+ "000" + ".00" + "0";

						exportFile.addMessageLine(msg2);
					}
				}

				// The bar advances once per note written to the file, matching the note count set
				// earlier.
				proxyPL.incrementBar();
			}

		}
		catch (ServerArchipelException ex)
		{
			// Errors are shown on the listener and logged but not rethrown, so the caller returns
			// normally.
			proxyPL.setErrorMessage(res.getString("proxyPL_ErrorMessage3") + ex.getOriginalMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Export Delivery Info to Passe Partout");
		}
		catch (Exception ex)
		{
			proxyPL.setErrorMessage(res.getString("proxyPL_ErrorMessage3") + ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Export Delivery Info to Passe Partout");
		}
		finally
		{
			// exportFile stays null if creating it failed, so there is then nothing to close.
			if (exportFile != null)
			{
				exportFile.end();
			}

			proxyPL.endProcess(session);
		}
	}

	protected String getStringSystemSetting(String settingName) throws ServerArchipelException
	{
		try
		{
			return AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), settingName);
		}
		catch (Exception ex)
		{
			ExceptionHandlerServer.handle(ex, res.getString("Export_DeliveryInfo"),
					res.getString("Error_getting1") + ' ' + settingName + ' ' + res.getString("systemsetting"), false, true);
		}
		// Reached only when the lookup threw and the handler returned, so callers can get null.
		return null;
	}

	/**
	 * Holds the target directory and file name. start opens a writer in the configured charset,
	 * addMessageLine writes each padded line with CRLF and flushes it, and end closes the writer.
	 */
	private class ProcessLogFile
	{
		private String path = "";
		private String fileName = "";

		private OutputStreamWriter fileOutput = null;

		public ProcessLogFile(String exportDir, String exportFile) throws ServerArchipelException
		{
			try
			{
				File dir = new File(exportDir);

				if (!dir.isDirectory())
				{
					dir.mkdirs();
				}

				path = dir.getPath();
				fileName = exportFile;
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handle(ex);
			}
		}

		public void end() throws ServerArchipelException
		{
			// Does nothing when start never opened a writer.
			if (fileOutput == null)
			{
				return;
			}

			try
			{
				fileOutput.close();
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handle(ex);
			}
		}

		public void addMessageLine(String msg) throws ServerArchipelException
		{
			try
			{
				// Lines shorter than 78 characters are space-padded before the line ending.
				fileOutput.write(ABSUtil.rightPad(msg, 78, SPACE));
				fileOutput.write(ExportDeliveryInfoToPassePartout.NEWLINE);
				fileOutput.flush();
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handle(ex);
			}
		}

		private void start() throws ServerArchipelException
		{
			try
			{
				// Uses the charset derived from the EXPORTCHARSET setting in the outer
				// constructor.
				Charset asciiCharset = Charset.forName(charsetName);

				fileOutput = new OutputStreamWriter(new FileOutputStream(path + File.separatorChar + fileName, false), asciiCharset);
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handle(ex);
			}
		}

		private void addNewLine() throws ServerArchipelException
		{
			try
			{
				fileOutput.write(ExportDeliveryInfoToPassePartout.NEWLINE);
				fileOutput.flush();
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handle(ex);
			}
		}
	}

	/**
	 * Sorts packing notes in ascending order of note number; equal numbers compare as 0.
	 */
	private static class MyComparator implements Comparator, Serializable
	{
		public int compare(Object o1, Object o2)
		{
			PackingNote pn1 = (PackingNote) o1;
			PackingNote pn2 = (PackingNote) o2;

			if (pn1.getNoteNumber() == pn2.getNoteNumber())
			{
				return 0;
			}
			else
			{
				if (pn1.getNoteNumber() > pn2.getNoteNumber())
				{
					return 1;
				}
				else
				{
					if (pn1.getNoteNumber() < pn2.getNoteNumber())
					{
						return -1;
					}
				}
			}

			return 0;
		}
	}

}
