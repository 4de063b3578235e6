/*
 * Writes weighing ticket lines as comma-separated records to a file for each workstation, adding
 * one line per call. The constructor picks the output charset from a plant setting, sets up the
 * date, time and number formats, and takes one timestamp, so every line written through the same
 * instance carries the same date and time. addLine loads the line through the data-access object,
 * builds the fields in a fixed order, and opens and closes the file on each call.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.delivery.IPDWeighingTicketLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

public @Service
@Scope("prototype")
class ExportWeighingLinesToCSV implements MethodObject {

	protected Session session = AppServer.getCurrentSession();
	private ABSResourceBundle res;

	protected String charsetName = "";

	private Charset asciiCharset;

	/**
	 * Each record ends with CR LF whatever the platform.
	 */
	protected static final String CRLF = "\r\n";
	protected static final char SPACE = ' ';
	/**
	 * Text fields and the net weight are rewritten so they never contain this character, which
	 * keeps the field count fixed.
	 */
	protected static final char SEPARATOR = ',';

	/**
	 * These are values for the type column; addLine writes its type argument as the first field
	 * without checking it.
	 */
	public static final String TYPE_REMOVE = "-";

	public static final String TYPE_ADD = "+";

	public static final String TYPE_CHANGE = "*";

	IPDWeighingTicketLine pdWeighingTicketLine;

	protected SimpleDateFormat dateFormat;

	protected SimpleDateFormat timeFormat;

	protected NumberFormat nf0;

	protected NumberFormat nf2;

	protected Date currentDate;

	public ExportWeighingLinesToCSV() throws ServerArchipelException {
		this.res = ABSResourceBundle.getBundle("ExportWeighingLinesToCSV_Res",
				new Locale(this.session.getCurrentLanguage().getCode()
						.toLowerCase(), Locale.getDefault().getCountry()));

		this.dateFormat = new SimpleDateFormat("ddMMyyyy");

		this.timeFormat = new SimpleDateFormat("HHmmss");

		this.nf0 = NumberFormat.getInstance();
		this.nf0.setMinimumFractionDigits(0);
		this.nf0.setMaximumFractionDigits(0);
		this.nf0.setParseIntegerOnly(true);
		// Grouping is off, so a number such as 12345 is not written as 12,345, which would split
		// into two fields.
		this.nf0.setGroupingUsed(false);

		this.nf2 = NumberFormat.getInstance();
		this.nf2.setMinimumFractionDigits(2);
		this.nf2.setMaximumFractionDigits(2);
		this.nf2.setGroupingUsed(false);

		// Taken once here, so every line this instance adds gets this date and time, not the
		// moment of writing.
		this.currentDate = new Date(System.currentTimeMillis());

		int chset;
		try {
			chset = AppServer.getInstance().getIntSettingValue(
					this.session.getCurrentBusinessUnit().getPlant(),
					"EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, this.res
					.getString("Error_getting1")
					+ ' ' + "EXPORTCHARSET");
			// If the setting cannot be read, setting value 0 chooses the charset instead.
			chset = 0;
		}
		this.charsetName = ABSUtil.getCharsetForSystemSetting(chset);
		// Charset.forName throws if the resolved name is unknown, and construction then fails.
		this.asciiCharset = Charset.forName(this.charsetName);
	}

	public void addLine(String exportPath, String type, long weighingLineID)
			throws ServerArchipelException {
		// When no export path is given, nothing is written and no error is raised.
		if (exportPath == null) {
			return;
		}

		String fileName = "WEIGHDATA_" + this.session.getWorkstationCode()
				+ ".csv";

		File dir = new File(exportPath);
		File file = new File(dir, fileName);

		FileOutputStream fos = null;
		OutputStreamWriter osw = null;

		try {
			// Opened in append mode, so the file grows across calls and is created if it does not
			// exist.
			fos = new FileOutputStream(file.getAbsolutePath(), true);
			osw = new OutputStreamWriter(fos, this.asciiCharset);

			WeighingTicketLine wl = this.pdWeighingTicketLine
					.getWeighingTicketLineForCSVExport(weighingLineID);

			String hlp = "";
			String line = "";

			line = line + type + SEPARATOR;

			line = line
					+ this.nf0.format(wl.getWeighingTicket().getCustomer()
							.getNumber()) + SEPARATOR;

			hlp = wl.getWeighingTicket().getCustomer().getName();
			if (hlp != null) {
				// Commas inside the name become spaces; a null name is concatenated as the text
				// null.
				hlp = hlp.replaceAll("" + SEPARATOR, " ");
			}
			line = line + hlp + SEPARATOR;

			line = line + this.nf0.format(wl.getDepartment().getNumber())
					+ SEPARATOR;

			hlp = wl.getWeighingCategory().getCode();
			if (hlp != null) {
				hlp = hlp.replaceAll("" + SEPARATOR, " ");
			}
			line = line + hlp + SEPARATOR;

			// Example: gross 120.5 and tare 20 give 100.5, which nf2 formats as 100.50, or as
			// 100,50 in a comma locale, which becomes 100.50 below.
			double netto = wl.getGrossWeight() - wl.getTareWeight();
			hlp = this.nf2.format(netto);
			if (hlp != null) { // the locale may use a comma as decimal
								// separator, which is the field separator here
				hlp = hlp.replace(',', '.');
			}
			line = line + hlp + SEPARATOR;

			line = line + this.dateFormat.format(this.currentDate) + SEPARATOR;

			line = line + this.timeFormat.format(this.currentDate);

			line = line + CRLF;

			osw.write(line);
		} catch (IOException ex) {
			// Only I/O failures are logged and swallowed; other exceptions from the lookup reach
			// the caller after the finally block closes the streams.
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		} finally {
			try {
				if (osw != null) {
					osw.close();
					osw = null;
				}
				if (fos != null) {
					fos.close();
					fos = null;
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

}
