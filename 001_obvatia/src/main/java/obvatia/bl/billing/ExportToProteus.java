/*
 * Writes fixed-width text export files from billing data: customer and department master records,
 * product and weighing-category records, and an invoice file made of start, header, line, docket
 * and status records. The entry methods exportCustomersDepartments, exportProductsAndWeighingCat
 * and exportInvoices check the configured export directory and then hand off to per-file helpers.
 * Those helpers load rows through the IPD data-access fields, build each record with formatString
 * or the ABSUtil padding helpers, write and flush it, report it to the progress listener and then
 * record the export on the row. Settings read once in the constructor are shared by every export
 * of an instance: directory, charset, weight unit and the business-unit file prefix. In the
 * invoice export, exportInvoicesStartLine must run before any exportInvoicesHeader, because it
 * fills the week and date fields that the headers reuse.
 */
package obvatia.bl.billing;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.product.Product;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDCustomerBillingComment;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Spring prototype scope makes each lookup of this bean a new instance, so the constructor reads
 * the session and settings again and the invoice week fields belong to one run.
 */
@Service
@Scope("prototype")
public class ExportToProteus implements MethodObject {

	/**
	 * Terminates every record of the master-data files and every log line; the invoice file uses
	 * BufferedWriter.newLine instead, which writes the platform line separator.
	 */
	private static final String CRLF = "\r\n";
	/**
	 * CR and LF are stripped from field values by formatString so that one value cannot split a
	 * fixed-width record over two lines.
	 */
	private static final String CR = "\r";
	private static final String LF = "\n";
	private static final String SPACE = " ";
	/**
	 * Replaces the line code in invoice line records whose invoice line type ID is 12, followed by
	 * the adjustment reason code padded to two characters.
	 */
	private static final String PREP_CHARGE_LST_CODE = "9034";
	private ABSResourceBundle res;
	/**
	 * Captured once at construction; language, business unit, plant and user name are all read
	 * from this session for the life of the instance.
	 */
	private Session session = AppServer.getCurrentSession();
	/**
	 * Stays null when the EXPORTDIRPROTEUS setting cannot be read; the entry methods then stop
	 * before writing any data file.
	 */
	private String expDirectoryProteus;
	/**
	 * Used for the data files written through OutputStreamWriter; the log files and the invoice
	 * file are written through FileEncodingWriter instead.
	 */
	private Charset asciiCharset;
	private String charsetName = "";
	/**
	 * nf0 prints whole numbers without grouping, so 1234567 stays "1234567" and fits the
	 * zero-padded fields; a double given to it is rounded with the format's default half-even
	 * mode, so 2.5 becomes "2".
	 */
	private NumberFormat nf0 = null, nf1 = null, nf2 = null;
	private IPDGenericInvoiceHeaderForExport pdGenericInvoiceHeaderForExport;
	private IPDCustomer pdCustomer;
	private IPDContactPerson pdContactPerson;
	private IPDCustomerBillingComment pdCustomerBillingComment;
	private IPDDepartment pdDepartment;
	private IPDCurrency pdCurrency;
	private IPDProduct pdProduct;
	private IPDWeighingCategory pdWeighingCat;
	private IPDBankInstitution pdBankInstitution;
	private IPDLanguage pdLanguage;
	private IPDCustomerActivities pdCustomerActivities;
	/**
	 * Formats the previous export date shown in the per-record log lines.
	 */
	protected SimpleDateFormat dateFormatLog = new SimpleDateFormat("dd-MM-yyyy");
	/**
	 * Written into the six-character unit field of every weighing-category record; when the
	 * setting is missing it stays null and formatString writes six blanks.
	 */
	String weightUnit = null;

	/**
	 * File-name prefix: the business unit code plus "_", so code 12 gives "12_CUSTOMER.ASC"; empty
	 * when the session has no business unit, giving plain "CUSTOMER.ASC".
	 */
	private String businessUnitCode;
	/**
	 * Set by exportInvoicesStartLine from the first invoice of a run and read by
	 * exportInvoicesHeader for every invoice after it.
	 */
	private int startWeek, stopWeek;
	private Date startDateFromStartRecord;
	private Date stopDateFromStartRecord;

	/**
	 * Each setting is read in its own try block and a failure is only logged, so construction goes
	 * on with a null or default value rather than failing.
	 */
	public ExportToProteus() throws ServerArchipelException {
		res = ABSResourceBundle.getBundle("ExportToProteus_Res",
				ABSUtil.getLocale(session.getCurrentLanguage().getCode()));

		try {
			expDirectoryProteus = AppServer.getInstance().getStringSettingValue(
					session.getCurrentBusinessUnit().getPlant(), "EXPORTDIRPROTEUS");
		} catch (Exception ex) {
			// On failure the export directory remains null, which the entry methods report as no
			// directory configured.
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting EXPORTDIRPROTEUS System setting");
		}

		int chset;
		try {
			chset = AppServer.getInstance().getIntSettingValue(
					session.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " "
					+ "EXPORTCHARSET");
			// Falls back to setting value 0, which getCharsetForSystemSetting maps to a charset
			// name.
			chset = 0;
		}
		charsetName = ABSUtil.getCharsetForSystemSetting(chset);

		// Charset.forName throws an unchecked exception for an unknown or illegal name, and that
		// exception is not caught here, so construction fails.
		asciiCharset = Charset.forName(charsetName);

		nf0 = NumberFormat.getInstance();
		nf0.setMinimumFractionDigits(0);
		nf0.setMaximumFractionDigits(0);
		// setParseIntegerOnly affects only parsing; output of nf0, nf1 and nf2 is governed by the
		// fraction-digit limits of zero, two and three.
		nf0.setParseIntegerOnly(true);
		nf0.setGroupingUsed(false);
		nf1 = NumberFormat.getInstance();
		nf1.setMinimumFractionDigits(2);
		nf1.setMaximumFractionDigits(2);
		nf1.setParseIntegerOnly(true);
		nf1.setGroupingUsed(false);
		nf2 = NumberFormat.getInstance();
		nf2.setMinimumFractionDigits(3);
		nf2.setMaximumFractionDigits(3);
		nf2.setParseIntegerOnly(true);
		nf2.setGroupingUsed(false);

		try {
			weightUnit = AppServer.getInstance().getStringSettingValue(
					session.getCurrentBusinessUnit().getPlant(), "WEIGHTUNIT");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " "
					+ "WEIGHTUNIT");
		}
		// Reset before the try so that a failure inside it leaves an empty prefix rather than a
		// partial one.
		businessUnitCode = "";

		try {
			businessUnitCode = session.getCurrentBusinessUnit().getCode();
			// The separator is added only after getCode returned, so a failed lookup never leaves
			// a lone "_" prefix.
			businessUnitCode += "_";
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "No business unit defined for current session! Please check");
		}
	}

	/**
	 * Export customers and departments in a txt file according to their business unit
	 * 
	 * @param proxyPL
	 *            - Progress bar
	 * @param expCustomer
	 *            - true if is selected in the start frame
	 * @param expDepartment
	 *            - true if is selected in the start frame
	 * @param valueSelected
	 *            - radio button selected in start frame( "All" , "New" , "New and changed")
	 * @throws ServerArchipelException
	 */
	public void exportCustomersDepartments(ProxyCallbackProgressListener proxyPL, boolean expCustomer,
			boolean expDepartment, long custMin, long custMax, int valueSelected) throws ServerArchipelException {

		// Declared outside the try so the finally block can close it after early returns and
		// exceptions alike.
		FileWriter logProcessing = null;

		try {
			// Produces a name such as ExportCustsDeptsToProteus_ followed by fourteen timestamp
			// digits and ".log" in the processes log folder.
			File logF = createLogFile("ExportCustsDeptsToProteus");
			// Appends only when a log with the same second-resolution timestamp already exists,
			// that is when two runs start within the same second; otherwise a new file is written.
			logProcessing = new FileEncodingWriter(logF, logF.exists());

			// A blank or missing directory is reported only in the log, not to the listener, and
			// the return skips both exports and the commit.
			if ((expDirectoryProteus == null || expDirectoryProteus.trim().equals(""))) {
				showMessage(logProcessing, res.getString("msgNoDirectory"));
				closeLog(logProcessing);
				return;
			}
			// check if the directory declared in the system settings is valid
			File dir = new File(expDirectoryProteus);
			// Checked before any existing export file is deleted, so a wrong setting leaves
			// earlier output untouched.
			if (!dir.exists() || !dir.isDirectory()) {
				proxyPL.setMessage(res.getString("logDirInvalid"));
				showMessage(logProcessing, res.getString("logDirInvalid"));
				closeLog(logProcessing);
				return;
			}

			// The header block with date, user and file names is written only when at least one of
			// the two exports is selected.
			if (expCustomer || expDepartment) {
				proxyPL.setMessage(res.getString("logExpCustomers"));
				showMessage(logProcessing, res.getString("logExpCustomers"));
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				String hlp = sdf.format(Calendar.getInstance().getTime());
				showMessage(logProcessing, res.getString("logExpDate") + hlp);
				proxyPL.setMessage(res.getString("logExpDate") + hlp);
				showMessage(logProcessing, res.getString("logExpSystemUser") + session.getSysUserProfile().getName());
				proxyPL.setMessage(res.getString("logExpSystemUser") + session.getSysUserProfile().getName());
				showMessage(logProcessing, "");
				// The listed names must match the names built in exportCustomers and
				// exportDepartments, which use the same businessUnitCode prefix.
				if (expCustomer && expDepartment) {
					showMessage(logProcessing, res.getString("logExpFileName") + " " + businessUnitCode + "CUSTOMER.ASC"
							+ ", " + businessUnitCode + "DEPARTMENT.ASC");
					proxyPL.setMessage(res.getString("logExpFileName") + " " + businessUnitCode + "CUSTOMER.ASC" + ", "
							+ businessUnitCode + "DEPARTMENT.ASC");
				} else if (expCustomer) {
					showMessage(logProcessing, res.getString("logExpFileName") + " " + businessUnitCode + "CUSTOMER.ASC");
					proxyPL.setMessage(res.getString("logExpFileName") + " " + businessUnitCode + "CUSTOMER.ASC");
				} else if (expDepartment) {
					showMessage(logProcessing, res.getString("logExpFileName") + " " + businessUnitCode
							+ "DEPARTMENT.ASC");
					proxyPL.setMessage(res.getString("logExpFileName") + " " + businessUnitCode + "DEPARTMENT.ASC");
				}
			}

			// exportCustomers writes the selection header itself, so the else branch writes it
			// when customers are skipped; either way it appears once, even when neither export is
			// selected.
			if (expCustomer) {
				exportCustomers(proxyPL, custMin, custMax, valueSelected, logProcessing);
			} else {
				fillHeaderSelection(proxyPL, logProcessing, custMin, custMax, valueSelected);
			}

			if (expDepartment) {
				exportDepartments(proxyPL, custMin, custMax, valueSelected, logProcessing);
			}

			// exportCustomers and exportDepartments catch their own ServerArchipelException and
			// IOException, so failures inside their loops do not reach this catch, and any updates
			// already made are committed here with the rest.
			Transaction.commit();

		} catch (ServerArchipelException | IOException ex) {
			ExceptionHandlerServer.handle(ex);
			Transaction.rollback();
		} finally {
			// The log is closed here even when an early return already closed it through closeLog.
			try {
				if (logProcessing != null)
					logProcessing.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Logs the customer range and selection mode; a value of -1 for either bound is logged as the
	 * "all" label, and only valueSelected 0, 1 and 2 produce a mode line, any other value logging
	 * none.
	 */
	private void fillHeaderSelection(ProxyCallbackProgressListener proxyPL, FileWriter logProcessing, long custMin,
			long custMax, int valueSelected) throws ServerArchipelException {
		// Both bounds must be set for a range line; for example custMin 100 with custMax -1 logs
		// "all", while the raw values still go unchanged to the data-access call.
		if ((custMin != -1) && (custMax != -1)) {
			proxyPL.setMessage(res.getString("lblFromCustomer") + " " + nf0.format(custMin) + " "
					+ res.getString("lblToCustomer") + " " + nf0.format(custMax));
			showMessage(logProcessing, res.getString("lblFromCustomer") + " "
					+ formatString(nf0.format(custMin), 10, false, ' ') + res.getString("lblToCustomer") + " "
					+ formatString(nf0.format(custMax), 10, false, ' '));
		} else {
			showMessage(logProcessing, res.getString("logExport") + " " + res.getString("lblcbAll"));
			proxyPL.setMessage(res.getString("logExport") + " " + res.getString("lblcbAll"));
		}
		if (valueSelected == 0) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblcbAll"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblcbAll"));

		} else if (valueSelected == 1) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblOnlyNew"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblOnlyNew"));

		} else if (valueSelected == 2) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblNewChanged"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblNewChanged"));
		}
	}

	/**
	 * Exports the customers
	 * 
	 * @param proxyPL
	 *            - the progress bar
	 * @throws ServerArchipelException
	 */
	public void exportCustomers(ProxyCallbackProgressListener proxyPL, long custMin, long custMax, int valueSelected,
			FileWriter logProcessing) throws ServerArchipelException {
		// Writes one record per loaded row to the business unit's CUSTOMER.ASC, logs each customer
		// once, marks it exported and logs the count; returns nothing and reports failures only to
		// the listener and log.
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		long totalExported = 0;
		fillHeaderSelection(proxyPL, logProcessing, custMin, custMax, valueSelected);
		proxyPL.setMessage(res.getString("msgExportCustToProteus"));
		File file = null;
		try {

			// The file is rebuilt on every run: deleted, created empty, then filled.
			file = new File(expDirectoryProteus, businessUnitCode + "CUSTOMER.ASC");
			// Short-circuit: a missing file counts as deleted; a file that exists but cannot be
			// deleted aborts the export through the catch below.
			boolean isDeleted = !file.exists() || file.delete();
			if (!isDeleted) {
				throw new ServerArchipelException("Error deleting file!");
			}
			try {
				// On failure the log is closed before rethrowing, so the outer catch's later log
				// writes fail inside showMessage and are only logged there.
				file.createNewFile();
			} catch (IOException ioe) {
				showMessage(logProcessing, res.getString("msgDirectoryInvalid"));
				closeLog(logProcessing);
				throw ioe;
			}
			showMessage(logProcessing, "");
			proxyPL.setMessage("");
			// The append flag is true because the file was just created, so writing starts at the
			// beginning of an empty file.
			fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
			osw = new OutputStreamWriter(fos, asciiCharset);

			// Rows are selected by customer number range and mode; consecutive rows with the same
			// customer ID are handled below so the customer is logged, counted and updated once.
			ArrayList customers = pdCustomer.exportCustomerToProteus(custMin, custMax, valueSelected);

			proxyPL.setMessage(formatString(res.getString("logCustomer"), 40, false, ' ') + formatString(res.getString("logExpLastDate"), 40, false, ' '));
			showMessage(logProcessing, formatString(res.getString("logCustomer"), 40, false, ' ') + formatString(res.getString("logExpLastDate"), 40, false, ' '));
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			showMessage(logProcessing, formatString("-", 70, false, '-'));

			// With no rows the loop is skipped, the count stays 0, and the finally block deletes
			// the still-empty file.
			if (customers != null && customers.size() > 0) {

				Customer cust = null;
				String line = "";
				String msg = "";
				proxyPL.setNoOfUnitsBar(customers.size());
				// Starts at -1 so the first row is treated as a new customer.
				long prevCustomer_ID = -1;
				long customer_ID = -1;
				for (Iterator it = customers.iterator(); it.hasNext();) {
					cust = (Customer) it.next();
					customer_ID = cust.getID();

					// Every customer record begins with "0071", then the default business unit
					// code in four characters and "S" plus the customer number zero-padded to
					// eight, so number 123 gives "S00000123".
					line = msg = "";
					line = "0071";
					line += formatString(cust.getDefaultBU().getCode(), 4, false, ' ');
					line += "S" + formatString(nf0.format(cust.getNumber()), 8, true, '0');
					line += formatString(cust.getName(), 30, false, ' ');
					line += formatString(cust.getSearchName(), 15, false, ' ');
					// Visit address block: extra name, street and "zip city" at thirty characters
					// each, the country description cut to two characters, then twenty-eight
					// blanks.
					line += formatString(cust.getExtraname1(), 30, false, ' ')
							+ formatString(cust.getVisitAddress().getStreet(), 30, false, ' ')
							+ formatString(
									cust.getVisitAddress().getZipCode() + " " + cust.getVisitAddress().getCity(), 30,
									false, ' ') + formatString(cust.getCountry().getDescription(), 2, false, ' ')
							+ formatString("", 28, false, ' ');
					line += formatString(cust.getPhoneNo(), 15, false, ' ');
					// The second phone field is left blank when it repeats the main phone number,
					// so the same number is not exported twice.
					if (cust.getABSDelToCustomer() != null && cust.getABSDelToCustomer().equals(cust.getPhoneNo())) {
						line += formatString("", 15, false, ' ');
					} else
						line += formatString(cust.getABSDelToCustomer(), 15, false, ' ');

					line += formatString(cust.getFaxNo(), 15, false, ' ');
					ArrayList contactPerson = pdContactPerson.getInfoCollection(cust.getID(), -1);
					Iterator itcp = contactPerson.iterator();
					int indxcp = 0;
					StringBuilder lineSB = new StringBuilder();
					// Stops after two contact persons even when more exist; each name takes
					// twenty-five characters.
					while (itcp.hasNext() && indxcp < 2) {
						ContactPerson person = (ContactPerson) itcp.next();
						lineSB.append(formatString(person.getName(), 25, false, ' '));
						indxcp++;
					}
					// at most two contact persons; missing ones are padded with blanks
					line += lineSB.toString();
					// Pads the missing slots: one contact person adds 25 blanks, none adds 50,
					// keeping the record length fixed.
					if (indxcp != 2) {
						line += formatString("", 25 * (2 - indxcp), false, ' ');
					}

					// Optional references (national account, invoice cluster, chain, service
					// employee) fall back to blanks of their field width when absent.
					line += formatString(
							(cust.getNationalAccount() != null ? cust.getNationalAccount().getCode() : ""), 8, false,
							' ');
					line += formatString(cust.getSalesArea().getCode(), 8, false, ' ');
					// The service employee number and loading program are right-aligned with
					// spaces, unlike the left-aligned code fields around them.
					line += formatString((cust.getServiceEmployee() != null ? nf0.format(cust.getServiceEmployee()
							.getEmployeeNumber()) : ""), 8, true, ' ');
					line += formatString(cust.getLoadingProgram(), 8, true, ' ');
					line += formatString((cust.getInvoiceCluster() != null ? cust.getInvoiceCluster().getCode() : ""), 8,
							false, ' ');
					line += formatString(cust.getChain() != null ? cust.getChain().getCode() : "", 8, false, ' ');

					line += formatString(cust.getDefaultBU().getProteusLaundryCode(), 4, false, ' ');
					line += formatString(cust.getSicCode(), 4, false, ' ');
					line += formatString(cust.getCurrency().getCode(), 3, false, ' ');
					// The coupling code is cut to its first three characters; a shorter code is
					// padded, and a null code is written as "FI ".
					if (cust.getInvoiceCouplingCode() != null) {
						String invoiceCouplingCode = cust.getInvoiceCouplingCode();
						if (invoiceCouplingCode.length() >= 3) {
							line += formatString(invoiceCouplingCode.substring(0, 3), 3, false, ' ');
						} else {
							line += formatString(invoiceCouplingCode, 3, false, ' ');
						}
					} else {
						line += formatString("FI ", 3, false, ' ');
					}

					// Billing info may be null; every field read from it below then falls back to
					// blanks or zero.
					CustomerBillingInfo cbi = cust.getCustomerBillingInfo();
					line += formatString((cbi != null && cbi.getPaymentTerms() != null) ? String.valueOf(cbi
							.getPaymentTerms().getCode()) : "", 6, false, ' ');
					line += formatString("", 6, false, ' ');
					CustomerBillingComment cbc = pdCustomerBillingComment.loadInvoiceComment(cust.getID());
					line += formatString(((cbc != null) ? cbc.getDescription() : ""), 30, false, ' ');
					// The taxable flag is a single character, '9' for taxable and '0' otherwise.
					line += (cust.isTaxable() ? '9' : '0');
					line += formatString(" ", 15, false, ' ');
					line += formatString(" ", 15, false, ' ');

					line += formatString((cbi != null) ? cbi.getBankAccount() : "", 14, false, ' ');
					// The bank institution is loaded first so that its description is filled
					// before it is written.
					if (cbi != null && cbi.getBankInstitution() != null) {
						pdBankInstitution.loadInfo(cbi.getBankInstitution());
					}
					line += ((cbi != null && cbi.getBankInstitution() != null) ? formatString(cbi.getBankInstitution()
							.getDescription(), 30, false, ' ') : formatString("", 30, false, ' '));

					line += formatString("", 10, false, ' ');
					// Credit limit rounded to a whole number by nf0 and zero-padded to nine;
					// without billing info 0.0 gives "000000000".
					line += formatString(nf0.format((cbi != null) ? cbi.getCreditLimit() : 0.0), 9, true, '0');
					// Net payment days are zero-padded to four characters; without payment terms
					// "0" becomes "0000".
					line += formatString((cbi != null && cbi.getPaymentTerms() != null) ? nf0.format(cbi
							.getPaymentTerms().getNetPaymentDays()) : "0", 4, true, '0');

					line += formatString("", 14, false, ' ');
					line += formatString(cust.getVatNumber(), 14, false, ' ');
					// Payment method 1 is written as "C", every other value as "T".
					line += formatString((cust.getPaymentMethod() == 1 ? "C" : "T"), 1, false, ' ');
					line += formatString("", 11, false, ' ');
					line += formatString("", 30, false, ' ');
					line += formatString("", 30, false, ' ');
					line += formatString("", 60, false, ' ');
					line += formatString("", 1, false, ' ');
					// The following single characters and blank blocks are constant for every
					// customer record and only keep the positions of later fields.
					line += formatString("N", 1, false, ' ');
					line += formatString("N", 1, false, ' ');
					line += formatString(cust.getCountry().getCode(), 3, false, ' ');
					line += formatString("0", 1, true, '0');
					line += formatString(cust.getLoadingProgram(), 5, true, ' ');
					line += formatString((cust.getServiceTeam() != null ? cust.getServiceTeam().getCode() : ""), 5,
							false, ' ');
					line += formatString("", 10, false, ' ');
					line += formatString("I", 1, false, ' ');
					line += formatString("2", 1, false, ' ');

					line += formatString(
							(cust.getInvoiceAddress() != null ? cust.getInvoiceAddress().getStreet() : ""), 30, false,
							' ');
					// A null zip code contributes nothing, so the value starts with a space that
					// formatString trims; without an invoice address the field is thirty blanks.
					line += formatString(
							(cust.getInvoiceAddress() != null ? ((cust.getInvoiceAddress().getZipCode() != null ? cust
									.getInvoiceAddress().getZipCode() : "")
									+ " " + cust.getInvoiceAddress().getCity()) : ""), 30, false, ' ');
					// This thirty-character field holds the country code, not a description.
					line += formatString(cust.getCountry().getCode(), 30, false, ' ');

					StringTokenizer stlegalname;
					// A customer that is its own debtor writes debtor number "00000000" and uses
					// its own legal name; otherwise the debtor's number and legal name are used.
					if (cust.getDebtor().getNumber() == cust.getNumber()) {
						line += formatString("0", 8, true, '0');
						stlegalname = new StringTokenizer(cust.getLegalName(), "|");
					} else {
						line += formatString(nf0.format(cust.getDebtor().getNumber()), 8, true, '0');
						stlegalname = new StringTokenizer(cust.getDebtor().getLegalName(), "|");
					}
					String legalname = "";
					// The legal name is split on "|": the first part fills a thirty-character
					// field here, and all later parts are joined without a separator into the last
					// field, so "Alpha|Beta|Gamma" gives "Alpha" and "BetaGamma".
					if (stlegalname.hasMoreTokens()) {
						legalname = stlegalname.nextToken();
						line += formatString(legalname, 30, false, ' ');
						legalname = "";
						StringBuilder sb = new StringBuilder(legalname);
						while (stlegalname.hasMoreTokens()) {
							sb.append(stlegalname.nextToken());
						}
						legalname = sb.toString();
					} else {
						line += formatString("", 30, false, ' ');
						legalname = "";
					}
					// Price concern code right-aligned in two characters, followed by two blanks
					// and the remainder of the legal name.
					line += formatString(cust.getPriceConcernCode(), 2, true, ' ');
					line += formatString("", 2, false, ' ');
					line += formatString(legalname, 30, false, ' ');

					// Each record is flushed at once, so records written before a failure stay in
					// the file.
					osw.write(line + CRLF);
					osw.flush();

					// The log line and the update below run only when the customer ID changes, so
					// a customer repeated in consecutive rows appears once in the log and in the
					// count.
					if (customer_ID != prevCustomer_ID) {
						msg = formatString(nf0.format(cust.getNumber()), 10, false, ' ');
						msg += formatString(cust.getName(), 30, false, ' ');
						msg += formatString((cust.getExportDateFin() != null ? dateFormatLog.format(cust.getExportDateFin()) : ""),
								35, false, ' ');
						proxyPL.setMessage(msg);
						showMessage(logProcessing, msg);
					}

					if (customer_ID != prevCustomer_ID) {
						prevCustomer_ID = customer_ID;
						// Counted before the update, so a customer whose update fails is still
						// included in the total.
						++totalExported;
						try {
							// A failed update is logged and the loop goes on; the record already
							// written stays in the file.
							pdCustomer.updateCustomerForPosExport(customer_ID);
						} catch (Exception ex) {
							ExceptionHandlerServer.handle(ex);

							showMessage(logProcessing, ex.getMessage());
						}
					}

					proxyPL.incrementBar();
				}
			}

			showMessage(logProcessing, formatString("-", 70, false, '-'));
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			showMessage(logProcessing, res.getString("logNrExportedCust") + nf0.format(totalExported));

			proxyPL.setMessage(res.getString("logNrExportedCust") + nf0.format(totalExported));
		} catch (ServerArchipelException | IOException ex) {

			// Any remaining rows are not written; the file keeps what was flushed and the error
			// text goes to the listener.
			showMessage(logProcessing, formatString("-", 70, false, '-'));
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			ExceptionHandlerServer.handle(ex);
			proxyPL.setErrorMessage(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		} finally {
			try {
				if (osw != null)
					osw.close();
				if (fos != null)
					fos.close();
				// An empty file is removed so a run without rows leaves no file; a failed deletion
				// is thrown and only logged by the catch below.
				if (file != null && file.length() < 1) {
					boolean isDeleted = file.delete();
					if (!isDeleted) {
						throw new ServerArchipelException("Error deleting file!");
					}
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Exports the departments
	 * 
	 * @param proxyPL
	 *            - progress bar
	 * @param custMin
	 * @param custMax
	 * @throws ServerArchipelException
	 */
	public void exportDepartments(ProxyCallbackProgressListener proxyPL, long custMin, long custMax, int valueSelected,
			FileWriter logProcessing) throws ServerArchipelException {
		// Writes one record per loaded department to DEPARTMENT.ASC using the same delete, create,
		// append and remove-if-empty steps as exportCustomers.
		proxyPL.setMessage(res.getString("msgExportDeptToProteus"));
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		long totalExported = 0;
		File file = null;

		try {

			file = new File(expDirectoryProteus, businessUnitCode + "DEPARTMENT.ASC");
			boolean isDeleted = !file.exists() || file.delete();
			if (!isDeleted) {
				throw new ServerArchipelException("Error deleting file!");
			}
			try {
				file.createNewFile();
			} catch (IOException ioe) {
				showMessage(logProcessing, res.getString("msgDirectoryInvalid"));
				closeLog(logProcessing);
				throw ioe;
			}
			showMessage(logProcessing, "");
			proxyPL.setMessage("");

			proxyPL.setMessage(formatString(res.getString("logCustomer"), 40, false, ' ')
					+ formatString(res.getString("logDepartment"), 36, false, ' ')
					+ formatString(res.getString("logExpLastDate"), 40, false, ' '));
			showMessage(logProcessing, formatString(res.getString("logCustomer"), 40, false, ' ')
					+ formatString(res.getString("logDepartment"), 36, false, ' ')
					+ formatString(res.getString("logExpLastDate"), 40, false, ' '));

			proxyPL.setMessage(formatString("-", 100, false, '-'));
			showMessage(logProcessing, formatString("-", 100, false, '-'));

			fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
			osw = new OutputStreamWriter(fos, asciiCharset);

			// Departments are selected by the same customer range and mode as the customers.
			ArrayList depts = pdDepartment.exportDepartmentsToProteus(custMin, custMax, valueSelected);
			if (depts != null && depts.size() > 0) {
				proxyPL.setNoOfUnitsBar(depts.size());
				Department dept = null;
				String line = "";
				String msg = "";
				for (Iterator it = depts.iterator(); it.hasNext();) {
					dept = (Department) it.next();
					line = msg = "";
					// The export-date test comes first, so a department never exported gets "0070"
					// even when inactive; an exported inactive one gets "0072", all others "0071".
					if (dept.getExportDate() == null) {
						line = "0070";
					} else if (dept.isActive() == false) {
						line = "0072";
					} else {
						line = "0071";
					}

					// Customer number zero-padded to eight and department number to three, so
					// customer 123, department 5 gives "00000123005".
					line += formatString(nf0.format(dept.getCustomer().getNumber()), 8, true, '0');
					line += formatString(nf0.format(dept.getNumber()), 3, true, '0');
					line += formatString(dept.getDescription(), 30, false, ' ');
					line += formatString("", 6, false, ' ');

					osw.write(line + CRLF);
					osw.flush();

					msg = formatString(nf0.format(dept.getCustomer().getNumber()), 10, false, ' ');
					msg += formatString(dept.getCustomer().getName(), 30, false, ' ');
					msg += formatString(nf0.format(dept.getNumber()), 6, false, ' ');
					msg += formatString(dept.getDescription(), 30, false, ' ');
					msg += formatString((dept.getExportDate() != null ? dateFormatLog.format(dept.getExportDate()) : ""),
							12, false, ' ');

					showMessage(logProcessing, msg);
					proxyPL.setMessage(msg);
					try {
						// The export date is set on the loaded object, the count raised, and only
						// then is the row updated by ID; a department whose update fails is still
						// counted.
						dept.setExportDate(new Date(Calendar.getInstance().getTimeInMillis()));
						totalExported++;

						pdDepartment.updateDeptForProteusExport(dept.getID());
					} catch (Exception ex) {
						ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
						proxyPL.setErrorMessage(ex.getMessage());
					}

					proxyPL.incrementBar();
				}
			}

			showMessage(logProcessing, formatString("-", 100, false, '-'));
			proxyPL.setMessage(formatString("-", 100, false, '-'));
			showMessage(logProcessing, res.getString("logNrExportedDept") + nf0.format(totalExported));

			proxyPL.setMessage(res.getString("logNrExportedDept") + nf0.format(totalExported));
		} catch (ServerArchipelException | IOException ex) {
			showMessage(logProcessing, formatString("-", 100, false, '-'));
			proxyPL.setMessage(formatString("-", 100, false, '-'));
			proxyPL.setErrorMessage(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		} finally {
			try {
				if (osw != null)
					osw.close();
				if (fos != null)
					fos.close();
				if (file != null && file.length() < 1) {
					boolean isDeleted = file.delete();
					if (!isDeleted) {
						throw new ServerArchipelException("Error deleting file!");
					}
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Builds the log path without creating the file; the processes folder is created if missing,
	 * and the fourteen-digit timestamp makes each run's name distinct down to the second.
	 */
	protected File createLogFile(String fileName) {
		Calendar cal;
		SimpleDateFormat sdf;
		String logMask;
		String folder;
		cal = Calendar.getInstance();
		sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		logMask = sdf.format(cal.getTime());

		fileName += "_" + logMask + ".log";
		folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "processes";
		HelperTools.makeFolder(folder);
		return new File(folder, fileName);
	}

	/**
	 * Closes a log writer early on the paths that return or rethrow; a null writer is ignored and
	 * close errors are only logged.
	 */
	private void closeLog(FileWriter fw) {

		try {
			if (fw != null)
				fw.close();
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("expToPos"));
		}
	}

	/**
	 * If the string passed as parameter has a length great or less than the
	 * length needed, it will adapt the string to fit, at the right or left side
	 * with the filling character.
	 * 
	 * @param str
	 *            - String that needs to be adapted
	 * @param strLen
	 *            - lenght to fit for the string
	 * @param rightAlign
	 *            - true the fit would be done on left and false on right
	 * @param filler
	 *            - character to be used for filling
	 * @return - the string with the proper length
	 */
	private String formatString(String str, int strLen, boolean rightAlign, char filler) {
		String hlp = str;
		if (hlp == null) {
			hlp = "";
		}
		// Tabs and line breaks are removed before measuring, so they neither count toward the
		// width nor break the record.
		hlp = hlp.replaceAll("\t", "");
		hlp = hlp.replaceAll(CR, "");
		hlp = hlp.replaceAll(LF, "");
		hlp = hlp.replaceAll(CRLF, "");

		// Truncation happens before trimming, so leading blanks use up width: "  Alpha" with width
		// 4 becomes "  Al", then "Al" padded to four.
		if (hlp.length() > strLen) {
			hlp = hlp.substring(0, strLen);
		}
		if (rightAlign) {
			hlp = ABSUtil.LeftPad(hlp.trim(), strLen, filler);
		} else {
			hlp = ABSUtil.rightPad(hlp.trim(), strLen, filler);
		}

		return hlp;
	}

	/**
	 * A null writer is accepted and ignored, and write errors are only logged, so a logging
	 * failure never stops an export.
	 */
	protected void showMessage(FileWriter fw, String message) {
		if (fw != null) {
			try {
				addToLog(fw, message);
			} catch (IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
			}
		}

	}

	/**
	 * Every log entry ends with CRLF; unlike showMessage, an IOException here reaches the caller.
	 */
	protected void addToLog(FileWriter fw, String message) throws IOException {
		fw.write(message + CRLF);

	}

	/**
	 * A range is logged only when both of its bounds are non-null; select values 1, 2 and 3 map to
	 * the all, new and new-and-changed labels, and any other value logs no mode line.
	 */
	private void fillProductHeaderSelection(ProxyCallbackProgressListener proxyPL, FileWriter logProcessing,
			String minProduct, String maxProduct, String minWeighingCat, String maxWeighingCat, int valueSelected)
			throws ServerArchipelException {

		if ((minWeighingCat != null) && (maxWeighingCat != null)) {
			proxyPL.setMessage(res.getString("lblFromWeighingCategory_Text") + " " + minWeighingCat + " "
					+ res.getString("lblTo_Text") + " " + maxWeighingCat);
			showMessage(logProcessing, res.getString("lblFromWeighingCategory_Text") + " "
					+ formatString(minWeighingCat, 6, false, ' ') + res.getString("lblTo_Text") + " "
					+ formatString(maxWeighingCat, 6, false, ' '));
		}

		if ((minProduct != null) && (maxProduct != null)) {
			proxyPL.setMessage(res.getString("lblFromProduct_Text") + " " + minProduct + " "
					+ res.getString("lblTo_Text") + " " + maxProduct);
			showMessage(logProcessing, res.getString("lblFromProduct_Text") + " "
					+ formatString(minProduct, 12, false, ' ') + res.getString("lblTo_Text") + " "
					+ formatString(maxProduct, 12, false, ' '));
		}
		if (valueSelected == 1) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblcbAll"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblcbAll"));
		} else if (valueSelected == 2) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblOnlyNew"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblOnlyNew"));
		} else if (valueSelected == 3) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblNewChanged"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblNewChanged"));
		}
	}

	/**
	 * Save the products and weighing category in a txt file according to their
	 * business unit
	 * 
	 * @param proxyPL
	 *            - Progress bar
	 * @param expProducts
	 *            - true if is selected in the start frame
	 * @param expWeighingCat
	 *            - true if is selected in the start frame
	 * @param minProduct
	 *            - min product code
	 * @param maxProduct
	 *            - max product code
	 * @param select
	 *            - radio button selected in start frame( "All" , "New" , "New
	 *            and changed")
	 * @throws ServerArchipelException
	 */

	public void exportProductsAndWeighingCat(ProxyCallbackProgressListener proxyPL, boolean expProducts,
			boolean expWeighingCat, String minProduct, String maxProduct, String minWeighingCat, String maxWeighingCat,
			int select, boolean activeOnly) throws ServerArchipelException {

		FileWriter logProcessing = null;

		try {
			File logF = createLogFile("ExportProdWeighingCatToProteus");
			// Appends only when a log with the same second-resolution name already exists.
			logProcessing = new FileEncodingWriter(logF, logF.exists());

			// Returns before any file is touched; the finally block still ends the listener
			// process and closes the log.
			if ((expDirectoryProteus == null || expDirectoryProteus.trim().equals(""))) {
				showMessage(logProcessing, res.getString("msgNoDirectory"));
				closeLog(logProcessing);
				return;
			}

			// check if the directory declared in the system settings is valid
			File dir = new File(expDirectoryProteus);
			if (!dir.exists() || !dir.isDirectory()) {
				proxyPL.setMessage(res.getString("logDirInvalid"));
				showMessage(logProcessing, res.getString("logDirInvalid"));
				closeLog(logProcessing);
				return;
			}

			if (expProducts || expWeighingCat) {
				proxyPL.setMessage(res.getString("logExpProducts"));
				showMessage(logProcessing, res.getString("logExpProducts"));
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				String hlp = sdf.format(Calendar.getInstance().getTime());

				showMessage(logProcessing, res.getString("logExpDate") + hlp);
				proxyPL.setMessage(res.getString("logExpDate") + hlp);

				showMessage(logProcessing, res.getString("logExpSystemUser") + session.getSysUserProfile().getFullName());
				proxyPL.setMessage(res.getString("logExpSystemUser") + session.getSysUserProfile().getFullName());
				showMessage(logProcessing, "");
				if (expProducts || expWeighingCat) {
					showMessage(logProcessing, res.getString("logExpFileName") + " " + businessUnitCode + "PRODUCTS.ASC");
					proxyPL.setMessage(res.getString("logExpFileName") + " " + businessUnitCode + "PRODUCTS.ASC");
				}
			}

			// Totals returned by the two helpers, reported after both have run.
			long productsExported = 0, weighingCatExported = 0;

			fillProductHeaderSelection(proxyPL, logProcessing, minProduct, maxProduct, minWeighingCat, maxWeighingCat,
					select);

			// Products run first; exportWeighingCat receives expProducts so it appends to the same
			// PRODUCT.ASC instead of recreating it.
			if (expProducts) {
				productsExported = exportProducts(proxyPL, minProduct, maxProduct, select, activeOnly, logProcessing);
			}

			if (expWeighingCat) {
				weighingCatExported = exportWeighingCat(proxyPL, minWeighingCat, maxWeighingCat, select, activeOnly,
						logProcessing, expProducts);
			}

			showMessage(logProcessing, formatString("-", 70, false, '-'));
			proxyPL.setMessage(formatString("-", 70, false, '-'));

			if (expProducts) {
				showMessage(logProcessing, res.getString("logNrExportedProducts") + nf0.format(productsExported));
				proxyPL.setMessage(res.getString("logNrExportedProducts") + nf0.format(productsExported));
			}

			if (expWeighingCat) {
				showMessage(logProcessing, res.getString("logNrExportedWeighingCat") + nf0.format(weighingCatExported));
				proxyPL.setMessage(res.getString("logNrExportedWeighingCat") + nf0.format(weighingCatExported));
			}

		} catch (ServerArchipelException | IOException ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			try {
				// Ends the listener process on every path, including the early returns and caught
				// failures.
				proxyPL.endProcess(session);
				if (logProcessing != null)
					logProcessing.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Saves the products in a file on the hard disk.
	 * 
	 * @param proxyPL
	 *            - the progress bar
	 * @param minProduct
	 *            - min product code
	 * @param maxProduct
	 *            - max product code
	 * @param select
	 *            - radio button selected in start frame
	 * @param activeOnly
	 *            - export only active products
	 * @param logProcessing
	 *            - the process log
	 * @return - the number of exported products
	 * @throws ServerArchipelException
	 */
	public long exportProducts(ProxyCallbackProgressListener proxyPL, String minProduct, String maxProduct, int select,
			boolean activeOnly, FileWriter logProcessing) throws ServerArchipelException {
		// Writes one record per loaded product to PRODUCT.ASC, logs it with its previous export
		// date and marks it exported, returning how many updates succeeded.
		long totalProductsExported = 0;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		proxyPL.setMessage(res.getString("msgExportProductsToProteus"));
		File file = null;
		try {
			// The same file name is used by exportWeighingCat, which appends to it when products
			// were exported in the same run.
			file = new File(expDirectoryProteus, businessUnitCode + "PRODUCT.ASC");
			boolean isDeleted = !file.exists() || file.delete();
			if (!isDeleted) {
				throw new ServerArchipelException("Error deleting file!");
			}
			try {
				file.createNewFile();
			} catch (IOException ioe) {
				showMessage(logProcessing, res.getString("msgDirectoryInvalid"));
				closeLog(logProcessing);
				throw ioe;
			}
			showMessage(logProcessing, "");
			proxyPL.setMessage("");
			fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
			osw = new OutputStreamWriter(fos, asciiCharset);

			ArrayList products = pdProduct.getProductsForProteusExport(minProduct, maxProduct, select, activeOnly);
			String description = "";
			String currentDescription = "";
			String descriptionSVE = "";
			String theoreticalWeight = "";
			String theoreticalWeightInt = "";
			String theoreticalWeightDouble = "";
			String status = "";
			int idx;
			boolean ok = false;
			StringTokenizer st;

			// Loaded once; the second description column always comes from this language, and a
			// missing description in it becomes blanks.
			Language languageSVE = pdLanguage.getLanguageForCode("SV_SE");
			proxyPL.setMessage(formatString(res.getString("logProduct"), 57, false, ' ') + formatString(res.getString("logExpLastDate"), 92, false, ' '));
			showMessage(logProcessing, formatString(res.getString("logProduct"), 57, false, ' ') + formatString(res.getString("logExpLastDate"), 92, false, ' '));

			proxyPL.setMessage(formatString("-", 70, false, '-'));
			showMessage(logProcessing, formatString("-", 70, false, '-'));

			if (products != null && products.size() > 0) {
				Product product = null;
				String line = "";
				String msg = "";

				proxyPL.setNoOfUnitsBar(products.size());
				for (Iterator it = products.iterator(); it.hasNext();) {

					product = (Product) it.next();

					line = msg = "";
					// Same record code choice as for departments: never exported gives "0070",
					// exported and inactive "0072", otherwise "0071".
					if (product.getExportDate() == null) {
						line = "0070";
					} else if (product.isActive() == false) {
						line = "0072";
					} else {
						line = "0071";
					}

					// Product code in twenty characters, then the description in the session
					// language and in the loaded second language at thirty-five each, then the
					// registration unit code in six.
					line += formatString(product.getCode(), 20, false, ' ');
					description = "";
					if (product.getDescription(session.getCurrentLanguage()) != null) {
						description = product.getDescription(session.getCurrentLanguage()).getDescription();
					}
					if (description != null && !description.equals("")) {
						line += formatString(description, 35, false, ' ');
					} else {
						line += formatString("", 35, false, ' ');
					}
					descriptionSVE = (product.getDescription(languageSVE) != null) ? product.getDescription(languageSVE).getDescription() : null;
					if (descriptionSVE != null) {
						line += formatString(descriptionSVE, 35, false, ' ');
					} else {
						line += formatString("", 35, false, ' ');
					}
					line += formatString(product.getRegistrationUnit().getCode(), 6, false, ' ');

					// weight without decimal point, keeping at most three decimals
					theoreticalWeight = product.getTheoreticalWeight() + "";
					theoreticalWeightInt = "";
					theoreticalWeightDouble = "";
					// The weight's text form is split at the dot and rejoined without it, so 12.5
					// gives the digits 12 followed by the fraction digits kept by getFirstNDigits;
					// a value without a dot keeps only its integer part.
					st = new StringTokenizer(theoreticalWeight, ".");
					theoreticalWeightInt += st.nextToken();
					if (st.hasMoreTokens()) {
						theoreticalWeightDouble = st.nextToken();
						theoreticalWeightDouble = ABSUtil.getFirstNDigits(theoreticalWeightDouble, 3);
					}
					theoreticalWeight = "";
					theoreticalWeight += theoreticalWeightInt + theoreticalWeightDouble;

					// The joined digits are right-aligned in eight characters with leading zeros,
					// followed by nine zeros.
					line += formatString(theoreticalWeight, 8, true, '0');
					line += formatString("", 9, true, '0');
					// Exchange method 0 is written as "0"; any other value as "1".
					if (product.getExchangeMethod() == 0) {
						line += formatString(nf0.format(product.getExchangeMethod()), 1, true, '0');
					} else {
						line += formatString("1", 1, true, '0');
					}

					// Up to three modification-group prices, each multiplied by 100 and
					// zero-padded to nine, so 12.34 is written as the digits 1234; slots not
					// filled are written as zeros.
					ArrayList priceProduct = product.getAllModificationGroups();
					Iterator itList = priceProduct.iterator();
					StringBuilder lineSB = new StringBuilder();
					idx = 0;
					while (itList.hasNext() && idx < 3) {
						Double price = (Double) itList.next();
						lineSB.append(ABSUtil.LeftPadAndTrim(ABSUtil.formatDoubleValue(price.doubleValue() * 100, 9, 0), 9, '0'));
						idx++;
					}
					line += lineSB.toString();
					if (idx < 3) {
						line += formatString("", 9 * (3 - idx), true, '0');
					}

					// EAN value 1111111 is written as twenty blanks; any other value as digits.
					line += formatString((product.getEANNumber() != 1111111 ? nf0.format(product.getEANNumber()) : ""), 20, false, ' ');
					line += formatString(product.getWashTurnoverGroup().getCode(), 5, false, ' ');
					line += formatString(product.getProductGroup().getCode(), 5, false, ' ');
					// The weighing category itself is dereferenced without a check; only its code
					// may be null, which gives five blanks.
					if (product.getWeighingCategory().getCode() != null) {
						line += formatString(product.getWeighingCategory().getCode(), 5, false, ' ');
					} else {
						line += formatString("", 5, false, ' ');
					}
					if (product.getParentProduct() != null && product.getParentProduct().getCode() != null) {
						line += formatString(product.getParentProduct().getCode(), 5, false, ' ');
					} else {
						line += formatString("", 5, false, ' ');
					}
					line += formatString("", 5, true, ' ');
					line += formatString("", 5, true, ' ');
					line += formatString("", 6, true, ' ');

					line += 'N';

					osw.write(line + CRLF);
					osw.flush();

					// The plant language is reloaded for every product and used only for the
					// description shown in the log line.
					long languageID = session.getCurrentBusinessUnit().getPlant().getLanguage().getID();
					Language currentLanguage = new Language();
					currentLanguage.setID(languageID);
					pdLanguage.loadInfo(currentLanguage);
					currentDescription = product.getDescription(currentLanguage).getDescription();

					msg = formatString(product.getCode(), 20, false, ' ');
					msg += formatString("", 1, false, ' ');
					msg += formatString(currentDescription, 35, false, ' ');
					msg += formatString("", 1, false, ' ');
					// The log shows the export date held on the loaded object, that is the
					// previous export, since the update below runs later.
					if (product.getExportDate() != null) {
						msg += formatString(dateFormatLog.format(product.getExportDate()), 35, false, ' ');
					} else {
						msg += formatString("", 35, false, ' ');
					}

					proxyPL.setMessage(msg);
					showMessage(logProcessing, msg);

					// Counted only after a successful update; a failure is logged and the already
					// written record stays in the file.
					try {
						pdProduct.updateExportDate(product.getID());
						totalProductsExported++;
					} catch (Exception ex) {
						ExceptionHandlerServer.handle(ex);

						showMessage(logProcessing, ex.getMessage());

					}
					proxyPL.incrementBar();
				}
			}
		} catch (ServerArchipelException | IOException ex) {
			showMessage(logProcessing, formatString("-", 70, false, '-'));
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			ExceptionHandlerServer.handle(ex);
			proxyPL.setErrorMessage(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		} finally {
			try {
				if (osw != null)
					osw.close();
				if (fos != null)
					fos.close();
				if (file != null && file.length() < 1) {
					boolean isDeleted = file.delete();
					if (!isDeleted) {
						throw new ServerArchipelException("Error deleting file!");
					}
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
		return totalProductsExported;
	}

	/**
	 * Saves the weighing categories in a file on the hard disk
	 * 
	 * @param proxyPL
	 *            - the progress bar
	 * @param minWeighingCat
	 *            - min weighing category code
	 * @param maxWeighingCat
	 *            - max weighing category code
	 * @param expProducts
	 *            - true if the products were exported to the same file before
	 * @return - the number of exported weighing categories
	 * @throws ServerArchipelException
	 */

	public long exportWeighingCat(ProxyCallbackProgressListener proxyPL, String minWeighingCat, String maxWeighingCat,
			int select, boolean activeOnly, FileWriter logProcessing, boolean expProducts)
			throws ServerArchipelException {
		// Writes one record per loaded weighing category into PRODUCT.ASC with the same layout
		// positions as products, and returns the number of successful export-date updates.
		long totalWeighingCatExported = 0;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		File file = null;
		try {
			file = new File(expDirectoryProteus, businessUnitCode + "PRODUCT.ASC");
			// Without a product export in this run the file is reset; both the delete and the
			// create must succeed, otherwise the export stops through the catch.
			if (!expProducts) {
				try {
					boolean ret = !file.exists() || file.delete();
					boolean isCreated = file.createNewFile();
					if (!isCreated || !ret) {
						throw new ServerArchipelException("Error creating directory!");
					}
				} catch (IOException ioe) {
					showMessage(logProcessing, res.getString("msgDirectoryInvalid"));
					closeLog(logProcessing);
					throw ioe;
				}
			}
			proxyPL.setMessage(formatString(res.getString("logWeighingCategory"), 57, false, ' ')
					+ formatString(res.getString("logExpLastDate"), 57, false, ' '));
			showMessage(logProcessing, formatString(res.getString("logWeighingCategory"), 92, false, ' ')
					+ formatString(res.getString("logExpLastDate"), 92, false, ' '));

			proxyPL.setMessage(formatString("-", 70, false, '-'));
			showMessage(logProcessing, formatString("-", 70, false, '-'));
			// Opened in append mode when the file exists, so records follow any product records
			// already written; a missing file is created.
			fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
			osw = new OutputStreamWriter(fos, asciiCharset);

			ArrayList weghingCat = pdWeighingCat.getWeighingCategoryForProteusExport(minWeighingCat, maxWeighingCat,
					select, activeOnly);

			String description = "";
			String currentDescription = "";
			// Descriptions come from the FI_FI and SV_SE languages; when a language is not found
			// its thirty-five-character column is blank.
			Language languageFIN = pdLanguage.getLanguageForCode("FI_FI");
			Language languageSVE = pdLanguage.getLanguageForCode("SV_SE");

			if (weghingCat != null && weghingCat.size() > 0) {
				WeighingCategory weighingCategory = null;
				String line = "";
				String msg = "";

				proxyPL.setNoOfUnitsBar(weghingCat.size());
				for (Iterator it = weghingCat.iterator(); it.hasNext();) {
					weighingCategory = (WeighingCategory) it.next();
					line = msg = "";
					if (weighingCategory.getExportDate() == null) {
						line = "0070";
					} else if (weighingCategory.isActive() == false) {
						line = "0072";
					} else {
						line = "0071";
					}

					line += formatString(weighingCategory.getCode(), 20, false, ' ');

					if (languageFIN == null) {
						line += formatString("", 35, false, ' ');
					} else {
						 description = (weighingCategory.getDescription(languageFIN) != null) ? weighingCategory.getDescription(languageFIN).getDescription() : null;
						 if (description != null) {
							 line += formatString(description, 35, false, ' ');
						 } else {
							 line += formatString("", 35, false, ' ');
						 }
					}

					if (languageSVE == null) {
						line += formatString("", 35, false, ' ');
					} else {
						 description = (weighingCategory.getDescription(languageSVE) != null) ? weighingCategory.getDescription(languageSVE).getDescription() : null;
						 if (description != null) {
							 line += formatString(description, 35, false, ' ');
						 } else {
							 line += formatString("", 35, false, ' ');
						 }
					}
					// Where a product record carries its unit, weight and price fields, a weighing
					// category carries the configured weight unit and zero-filled fields.
					line += formatString(weightUnit, 6, false, ' ');
					line += formatString("", 8, true, '0');
					line += formatString("", 9, true, '0');

					// Single flag: "1" when a positive system user ID is set, "0" otherwise.
					if(weighingCategory.getSystemUserID()>0){
						line += "1";
					}else{
						line += "0";						}
					line += formatString("", 9, true, '0');
					line += formatString("", 9, true, '0');
					line += formatString("", 9, true, '0');

					// The EAN is always written in digits here, with no special value turned into
					// blanks.
					line += formatString(nf0.format(weighingCategory.getEANNumber()), 20, false, ' ');
					// A missing turnover group gives five blanks; otherwise its legacy code is
					// used.
					if(weighingCategory.getTurnoverGroup() !=null){
					line += formatString(weighingCategory.getTurnoverGroup().getLegacyCode(), 5, false, ' ');
					} else {
					line += formatString("", 5, false, ' ');}
					line += formatString("", 5, true, ' ');
					line += formatString("", 5, true, ' ');
					line += formatString("", 5, true, ' ');
					line += formatString("", 5, true, ' ');
					line += formatString("", 5, true, ' ');
					line += formatString("", 6, true, ' ');
					line += 'N';

					osw.write(line + CRLF);
					osw.flush();

					currentDescription = "";
					Language currentLanguage = null;
					// The log description lookup is guarded, so a failure leaves it blank, reports
					// the error and still logs and updates the category.
					try {
						long languageID = session.getCurrentBusinessUnit().getPlant().getLanguage().getID();
						currentLanguage = new Language();
						currentLanguage.setID(languageID);
						pdLanguage.loadInfo(currentLanguage);
						currentDescription = weighingCategory.getDescription(currentLanguage).getDescription();
					} catch (Exception ex) {
						ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
						proxyPL.setErrorMessage(ex.getMessage());
					}
					msg = formatString(weighingCategory.getCode(), 20, false, ' ');
					msg += formatString("", 1, false, ' ');
					msg += formatString(currentDescription, 35, false, ' ');
					msg += formatString("", 1, false, ' ');
					if (weighingCategory.getExportDate() != null) {
						msg += formatString(dateFormatLog.format(weighingCategory.getExportDate()), 35, false, ' ');
					} else {
						msg += formatString("", 35, false, ' ');
					}

					showMessage(logProcessing, msg);
					proxyPL.setMessage(msg);
					// Counted only after a successful update; failures are logged and reported to
					// the listener.
					try {
						pdWeighingCat.updateExportDate(weighingCategory.getID());
						totalWeighingCatExported++;

					} catch (Exception ex) {
						ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
						proxyPL.setErrorMessage(ex.getMessage());
					}

					proxyPL.incrementBar();

				}
			}

		} catch (ServerArchipelException | IOException ex) {
			ExceptionHandlerServer.handle(ex);
			proxyPL.setErrorMessage(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		} finally {
			try {
				if (osw != null)
					osw.close();
				if (fos != null)
					fos.close();
				if (file != null && file.length() < 1) {
					boolean isDeleted = file.delete();
					if (!isDeleted) {
						throw new ServerArchipelException("Error deleting file!");
					}
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
		return totalWeighingCatExported;
	}

	/**
	 * Exports invoices {@link obvatia.bl.billing.InvoiceHeader} to file for
	 * PROTEUS system
	 * 
	 * @param pl
	 *            - the progress bar
	 * @param cluster
	 *            - the cluster, can be null
	 * @param minCustomerNr
	 * @param maxCustomerNr
	 * @param year
	 * @param period
	 * @param invoiceDate
	 * @param onlyNotExported
	 * @throws ServerArchipelException
	 */
	public void exportInvoices(CallbackObject pl, Cluster cluster, long minCustomerNr, long maxCustomerNr, int year,
			int period, java.sql.Date invoiceDate, boolean onlyNotExported) throws ServerArchipelException {

		// Writes one invoice file per run to the export directory, named from the business unit
		// laundry code and cluster, and reports progress only through the listener, without a log
		// file.
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);

		File exportFile = null;
		BufferedWriter buf = null;
		String exportFileName = "";

		int noOfRecords = 0;
		// Running totals for the status record: line amounts in their invoice currencies and the
		// same amounts converted to euro.
		double amount = 0, amountEURO = 0;
		Currency currencyEURO;
		ArrayList customersInvoiced = new ArrayList();
		java.sql.Date today = new java.sql.Date(System.currentTimeMillis());

		try {
			// Looks up the EUR currency by code and loads it to get the exchange rate used as
			// divisor in the euro conversion.
			long id = HelperService.getIDByCode("CURRENCY", "CODE", "CURRENCY_ID", "EUR");
			currencyEURO = new Currency(id);
			pdCurrency.loadInfo(currencyEURO);

			proxyPL.startProcess();

			proxyPL.setMessage(res.getString("msgExportInvoice_1"));
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

			proxyPL.setMessage(res.getString("msgExportInvoice_2") + " "
					+ sdf.format(Calendar.getInstance().getTime()));
			proxyPL.setMessage(res.getString("msgExportInvoice_3") + " " + session.getSysUserProfile().getName());

			// A blank directory is reported as an error and the run ends; the finally block still
			// ends the listener process.
			if ((expDirectoryProteus == null || expDirectoryProteus.trim().equals(""))) {
				proxyPL.setErrorMessage(res.getString("msgExportInvoice_4"));
				return;
			}

			// File name: laundry code, or empty if null, then the cluster code in four characters
			// or "0000" without a cluster, then ".INV".
			exportFileName = session.getCurrentBusinessUnit().getProteusLaundryCode();
			if (exportFileName == null)
				exportFileName = "";
			if (cluster != null) {
				exportFileName += ABSUtil.LeftPadAndTrim(cluster.getCode(), 4, '0');
			} else {
				exportFileName += "0000";
			}
			exportFileName += ".INV";

			// check if the directory declared in the system settings is valid
			File dir = new File(expDirectoryProteus);
			if (!dir.exists() || !dir.isDirectory()) {
				proxyPL.setMessage(res.getString("logDirInvalid"));
				return;
			}

			exportFile = new File(dir.getPath() + File.separatorChar + exportFileName);

			// check if file can be created
			try {
				// If the writer cannot be opened the run stops with the path in the error message,
				// before any invoice is read.
				buf = new BufferedWriter(new FileEncodingWriter(exportFile));
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, " ");
				proxyPL.setErrorMessage(res.getString("msgExportInvoice_5") + " " + exportFile.getPath());
				return;
			}

			proxyPL.setMessage(res.getString("msgExportInvoice_6") + " " + exportFile.getPath());
			if (cluster != null) {
				proxyPL.setMessage(res.getString("msgExportInvoice_7") + " " + cluster.getCode());
			} else {
				proxyPL.setMessage(res.getString("msgExportInvoice_30") + " " + minCustomerNr + " "
						+ res.getString("msgExportInvoice_35") + " " + maxCustomerNr);
			}
			if (invoiceDate == null) {
				proxyPL.setMessage(res.getString("msgExportInvoice_8") + " " + year + "-" + period);
			} else
				proxyPL.setMessage(res.getString("msgExportInvoice_9") + " " + invoiceDate);
			proxyPL.setMessage(res.getString("msgExportInvoice_10") + " "
					+ (onlyNotExported ? res.getString("msgExportInvoice_11") : res.getString("msgExportInvoice_12")));
			proxyPL.setMessage("");

			// Passes -1 as cluster ID when no cluster is given, together with the customer range,
			// year, period, invoice date and only-not-exported flag.
			ArrayList invoices = pdGenericInvoiceHeaderForExport.getInvoicesForProteus(
					cluster == null ? -1 : cluster.getID(), minCustomerNr, maxCustomerNr, year, period, invoiceDate,
					onlyNotExported);

			if (invoices != null && invoices.size() != 0) {

				// One unit more than the invoice count, for the final increment after the customer
				// activities update.
				proxyPL.setNoOfUnitsBar(invoices.size() + 1);
				writeHeaderMessage(proxyPL);

				// Counts the start record that is written with the first invoice; the status
				// record written at the end is not counted.
				noOfRecords++;

				InvoiceHeader ih;
				Iterator itl;
				Iterator itd;
				InvoiceLine il;
				ArrayList dockets;
				Iterator it;
				Department dep;

				// The start record is written once, from the first invoice's contract dates, and
				// sets the week fields used by every header.
				boolean isFirstInvoiceHeader = true;
				for (it = invoices.iterator(); it.hasNext();) {
					ih = (InvoiceHeader) it.next();
					// One customer ID per invoice, so a customer with several invoices appears
					// several times.
					customersInvoiced.add(ih.getCustomer().getID());
					if (isFirstInvoiceHeader) {
						exportInvoicesStartLine(buf, cluster, year, period, invoiceDate, ih);
						isFirstInvoiceHeader = false;
					}
					exportInvoicesHeader(buf, ih);
					noOfRecords++;

					long prevInvLineID = -1;
					for (itl = ih.getInvoiceLines().iterator(); itl.hasNext();) {
						il = (InvoiceLine) itl.next();
						// frequencies 20 and 40 get line type A, except for LST business units
						if ((ih.getInvoiceFrequency().getID() == 40 || ih.getInvoiceFrequency().getID() == 20)
								&& !AppServer.getInstance().isBUCodeFromLST(ih.getCustomer().getDefaultBU().getCode())) {
							exportInvoicesLineA(buf, ih, il);
						}

						// The three conditions do not overlap, so each invoice line yields at most
						// one record; a frequency outside them, such as 90, writes nothing yet is
						// still counted.
						if ((ih.getInvoiceFrequency().getID() >= 10 && ih.getInvoiceFrequency().getID() <= 80
								&& ih.getInvoiceFrequency().getID() != 40 && ih.getInvoiceFrequency().getID() != 20 || ((ih
								.getInvoiceFrequency().getID() == 40 || ih.getInvoiceFrequency().getID() == 20) && AppServer
								.getInstance().isBUCodeFromLST(ih.getCustomer().getDefaultBU().getCode())))) {
							exportInvoicesLineB1(buf, ih, il);
						}

						if (ih.getInvoiceFrequency().getID() == 105
								&& ih.getCustomer().getDefaultBU().getCode().equals("2215")) {
							exportInvoicesLineB2(buf, ih, il);
						}

						// Counted for every line even when none of the three writers ran.
						noOfRecords++;
						// A line ID equal to the previous one is not added again; the euro amount
						// is the line amount times the invoice currency rate divided by the euro
						// rate, so 100 at rate 2 with euro rate 1 adds 200.
						if (il.getID() != prevInvLineID) {
							amount += il.getAmount();
							amountEURO += il.getAmount() * ih.getCurrency().getExchangeRate()
									/ currencyEURO.getExchangeRate();
						}
						prevInvLineID = il.getID();
					}

					// dockets are exported only for non-LST business units
					if (!AppServer.getInstance().isBUCodeFromLST(ih.getCustomer().getDefaultBU().getCode())) {
						// One docket record per stockroom of the invoice's business unit, repeated
						// for every invoice of that unit.
						dockets = ih.getInvoiceBusinessUnit().getAllStockrooms();

						if (dockets != null && dockets.size() > 0) {
							for (itd = dockets.iterator(); itd.hasNext();) {
								dep = (Department) itd.next();
								exportInvoicesDockets(buf, ih, dep);
								noOfRecords++;
							}
						}
					}
					// Sets the invoice's external print date to today, which is committed with the
					// rest at the end.
					pdCurrency.updateColumn("INVOICEHEADER", "EXTERNALPRINTDATE", ih.getID(), today);

					writeMessage(proxyPL, ih);

					proxyPL.incrementBar();
				}

				// Written only when invoices were found; carries the record count and both totals.
				exportInvoicesEndRecord(buf, exportFileName, noOfRecords, amount, amountEURO);

				writeFooterMessage(proxyPL, invoices.size());
			} else {
				// With no invoices, no start or status record is written and the bar gets a single
				// unit.
				proxyPL.setNoOfUnitsBar(1);
			}

			/* update last invoice date field in the CustomerActivities */
			if (onlyNotExported && cluster != null) {
				// The day before the invoice date is passed, and updateCustomerActivities adds one
				// day back for the customer lookup, so for invoice day D the lookup uses D and the
				// activities get D minus one.
				updateCustomerActivities(proxyPL, buf, cluster.getID(), ABSUtil.getDatePlusDays(invoiceDate, -1),
						customersInvoiced, session.getCurrentBusinessUnit().getID());
			}

			proxyPL.incrementBar();

			// Commits the print-date updates and the customer activity changes together.
			Transaction.commit();
		} catch (ServerArchipelException ex) {
			// Rolls back only database changes; records already flushed to the file remain.
			Transaction.rollback();

			ExceptionHandlerServer.handle(ex);
		} finally {
			try {
				proxyPL.endProcess(session);
				if (buf != null)
					buf.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
	}

	/**
	 * Writes column's header in process monitor
	 * 
	 * @param proxyPL
	 * @throws ServerArchipelException
	 */
	private void writeHeaderMessage(ProxyCallbackProgressListener proxyPL) throws ServerArchipelException {
		// Column titles at 16, 14, 32, 32 and 12 characters, which add up to the 106-character
		// rule below.
		proxyPL.setMessage(ABSUtil.rightPadAndTrim(res.getString("msgExportInvoice_13"), 16, ' ')
				+ ABSUtil.rightPadAndTrim(res.getString("msgExportInvoice_14"), 14, ' ')
				+ ABSUtil.rightPadAndTrim(res.getString("msgExportInvoice_15"), 32, ' ')
				+ ABSUtil.rightPadAndTrim(res.getString("msgExportInvoice_16"), 32, ' ')
				+ ABSUtil.rightPadAndTrim(res.getString("msgExportInvoice_17"), 12, ' '));
		proxyPL.setMessage(ABSUtil.rightPadAndTrim("-", 106, '-'));
	}

	/**
	 * Writes message in process monitor, after exporting for every invoice
	 * 
	 * @param proxyPL
	 * @param ih
	 * @throws ServerArchipelException
	 */
	private void writeMessage(ProxyCallbackProgressListener proxyPL, InvoiceHeader ih) throws ServerArchipelException {
		// Debtor and customer columns are each 10 for the number, one space and 21 for the name,
		// matching the 32-character titles of the header.
		proxyPL.setMessage(ABSUtil.rightPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 16, ' ')
				+ ABSUtil.rightPadAndTrim(ih.getInvoiceDate().toString(), 14, ' ')
				+ ABSUtil.rightPadAndTrim(String.valueOf(ih.getDebtor().getNumber()), 10, ' ')
				+ " "
				+ ABSUtil.rightPadAndTrim(ih.getDebtor().getName(), 21, ' ')
				+ ABSUtil.rightPadAndTrim(String.valueOf(ih.getCustomer().getNumber()), 10, ' ')
				+ " "
				+ ABSUtil.rightPadAndTrim(ih.getCustomer().getName(), 21, ' ')
				+ ABSUtil.rightPadAndTrim(
						(ih.getExternalPrintDate() != null) ? ih.getExternalPrintDate().toString() : " ", 12, ' '));
	}

	/**
	 * Writes footer in process monitor, after exporting
	 * 
	 * @param proxyPL
	 * @param noOfInvoices
	 * @throws ServerArchipelException
	 */
	private void writeFooterMessage(ProxyCallbackProgressListener proxyPL, int noOfInvoices)
			throws ServerArchipelException {
		// Closes the table with the same 106-character rule and shows how many invoices were
		// exported.
		proxyPL.setMessage(ABSUtil.rightPadAndTrim("-", 106, '-'));
		proxyPL.setMessage(res.getString("msgExportInvoice_18") + " " + noOfInvoices);
	}

	/**
	 * The export file begins with a start line, built from the first invoice
	 * 
	 * @param buf
	 *            - the BufferedWriter in which the records are written
	 * @param cluster
	 *            - the cluster selected if that's the case
	 * @param year
	 *            - year of export selected
	 * @param period
	 *            - period of export selected
	 * @param invoiceDate
	 *            - invoice date
	 * @param ih
	 *            - first invoice header from the list of invoices
	 * @throws ServerArchipelException
	 */
	private void exportInvoicesStartLine(BufferedWriter buf, Cluster cluster, int year, int period,
			java.sql.Date invoiceDate, InvoiceHeader ih) throws ServerArchipelException {
		String line = "";
		try {
			// Resets, then fills the shared fields from the first invoice's contract dates, with
			// weeks from ABSUtil.getWeekNumber.
			startWeek = stopWeek = 0;
			startDateFromStartRecord = stopDateFromStartRecord = null;
			startDateFromStartRecord = ih.getContractStartDate();
			stopDateFromStartRecord = ih.getContractEndDate();

			startWeek = ABSUtil.getWeekNumber(startDateFromStartRecord);
			stopWeek = ABSUtil.getWeekNumber(stopDateFromStartRecord);

			// Layout: "START", cluster code in four characters or "0000", the last two digits of
			// the year, period padded to two (3 gives "03"), start and stop dates as YYMMDD, then
			// for each date the last two digits of its week-year and its week in two.
			line = "START"
					+ (cluster != null ? ABSUtil.LeftPadAndTrim(cluster.getCode(), 4, '0') : "0000")
					+ String.valueOf(year).substring(2)
					+ ABSUtil.LeftPadAndTrim(String.valueOf(period), 2, '0')
					+ ABSUtil.getYYMMDD(startDateFromStartRecord)
					+ ABSUtil.getYYMMDD(stopDateFromStartRecord)
					+ String.valueOf(ABSUtil.getYearNumberOfWeek(startDateFromStartRecord)).substring(2)
					+ ABSUtil.LeftPadAndTrim(String.valueOf(startWeek), 2, '0')
					+ String.valueOf(ABSUtil.getYearNumberOfWeek(stopDateFromStartRecord)).substring(2)
					+ ABSUtil.LeftPadAndTrim(String.valueOf(stopWeek), 2, '0');
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			// Errors go to ExceptionHandlerServer.handle; the caller carries on with the fields as
			// far as they were set.
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * The export file ends with a status record holding the totals
	 * 
	 * @param buf
	 * @param fileName
	 * @param noRecords
	 * @param amntInvoiced
	 * @param amntInvoicedEURO
	 * @throws ServerArchipelException
	 */
	private void exportInvoicesEndRecord(BufferedWriter buf, String fileName, int noRecords, double amntInvoiced,
			double amntInvoicedEURO) throws ServerArchipelException {
		String line = "";
		try {
			// Layout: "STATUS", file name right-padded to twelve and the record count zero-padded
			// to nine.
			line = "STATUS" + ABSUtil.rightPadAndTrim(fileName, 12, ' ')
					+ ABSUtil.LeftPadAndTrim(String.valueOf(noRecords), 9, '0');
			// The amount is written in hundredths, so 123.45 becomes the digits 12345; zero or
			// negative totals give nine zeros.
			if (amntInvoiced > 0) {
				line += ABSUtil.LeftPadAndTrim(ABSUtil.formatDoubleValue(amntInvoiced * 100, 9, 0), 9, '0');
			} else {
				line += ABSUtil.LeftPadAndTrim("0", 9, '0');
			}

			// A positive euro total is written in nine characters; otherwise "-" and eight digits
			// of its absolute value in hundredths, so zero gives "-00000000".
			if (amntInvoicedEURO > 0) {
				line += ABSUtil.LeftPadAndTrim(ABSUtil.formatDoubleValue(amntInvoicedEURO * 100, 9, 0), 9, '0');
			} else {
				line += "-" + ABSUtil.LeftPadAndTrim(truncateDouble(amntInvoicedEURO * -1 * 100), 8, '0');
			}
			// A further nine-character field from the euro total in hundredths follows, whatever
			// its sign, and the record ends with forty blanks.
			line += ABSUtil.LeftPadAndTrim(ABSUtil.formatDoubleValue(amntInvoicedEURO * 100, 9, 0), 9, '0');

			line += ABSUtil.LeftPadAndTrim(" ", 40, ' ');
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Each Invoice is preceded by a header rec (0010)
	 * 
	 * @param buf
	 *            - the BufferedWriter in which the records are written
	 * @param ih
	 *            - current invoice header from the java.util.List of invoices
	 *            from where the document information will be extracted
	 * @throws ServerArchipelException
	 */
	private void exportInvoicesHeader(BufferedWriter buf, InvoiceHeader ih) throws ServerArchipelException {
		String line = "";
		String blank6 = "      ";
		String blank4 = "    ";
		// Computed before the try, so an exception from this check reaches the caller directly.
		boolean isDedicateBU = AppServer.getInstance().isBUCodeFromLST(ih.getCustomer().getDefaultBU().getCode());
		try {
			// Layout start: "0010", business unit code in four, invoice number in ten, debtor and
			// customer numbers in eight each, invoice date as YYMMDD, then debtor chain code,
			// region and division codes, or zeros and blanks when absent.
			line = "0010"
					+ ABSUtil.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getCode(), 4, '0')
					+ ABSUtil.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0')
					+ ABSUtil.LeftPadAndTrim(String.valueOf(ih.getDebtor().getNumber()), 8, '0')
					+ ABSUtil.LeftPadAndTrim(String.valueOf(ih.getCustomer().getNumber()), 8, '0')
					+ ABSUtil.getYYMMDD(ih.getInvoiceDate())
					+ ((ih.getDebtor().getChain().getCode() != null) ? ABSUtil.LeftPadAndTrim(
							ih.getDebtor().getChain().getCode(), 4, '0') : "0000")
					+ ((ih.getInvoiceBusinessUnit().getRegion().getCode() != null) ? ABSUtil.LeftPadAndTrim(ih
							.getInvoiceBusinessUnit().getRegion().getCode(), 2, ' ') : "  ")
					+ ((ih.getInvoiceBusinessUnit().getDivision() != null) ? ABSUtil.LeftPadAndTrim(ih
							.getInvoiceBusinessUnit().getDivision().getCode(), 2, ' ') : "  ")
					+ ((ih.getStartDate() != null) ? ABSUtil.getYYMMDD(ih.getStartDate()) : blank6)
					+ ((ih.getNextPeriodEndDate() != null) ? ABSUtil.getYYMMDD(ih.getNextPeriodEndDate())
							: ((ih.getEndDate() != null) ? ABSUtil.getYYMMDD(ih.getEndDate()) : blank6));

			// Business units for which isBUCodeFromLST is true use the invoice's own start year
			// and week, or four blanks when the week is 0; others reuse the values from the start
			// record.
			if (isDedicateBU) {
				line += ((ih.getStartWeek() != 0) ? (String.valueOf(ih.getStartYear()).substring(2) + ABSUtil
						.LeftPadAndTrim(String.valueOf(ih.getStartWeek()), 2, '0')) : blank4);
			} else {
				line += String.valueOf(ABSUtil.getYearNumberOfWeek(startDateFromStartRecord)).substring(2)
						+ ABSUtil.LeftPadAndTrim(String.valueOf(startWeek), 2, '0');
			}
			// For those units a next period end date gives its week-year with the start record's
			// stop week; without one the invoice's own end year and week are used.
			if (isDedicateBU) {
				if (ih.getNextPeriodEndDate() != null) {
					line += String
							.valueOf(ABSUtil.getYearNumberOfWeek(ih.getNextPeriodEndDate())).substring(2)
							+ ABSUtil.LeftPadAndTrim(String.valueOf(stopWeek), 2, '0');
				} else {
					line += ((ih.getEndWeek() != 0) ? (String.valueOf(ih.getEndYear()).substring(2) + ABSUtil
							.LeftPadAndTrim(String.valueOf(ih.getEndWeek()), 2, '0')) : blank4);
				}
			} else {
				line += String.valueOf(ABSUtil.getYearNumberOfWeek(stopDateFromStartRecord)).substring(2)
						+ ABSUtil.LeftPadAndTrim(String.valueOf(stopWeek), 2, '0');
			}
			// Currency code in three characters, then "2" when the amount to pay is negative and
			// "1" otherwise, then six blanks.
			line += ABSUtil.rightPadAndTrim(ih.getCurrency().getCode(), 3, ' ')
					+ ((ih.getPayThisAmount() < 0) ? "2" : "1") + blank6;
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Washing lines with a code between 6000 and 6999 are exported with
	 * transaction type "CO"; all other lines keep their normal transaction type.
	 * 
	 * @param il
	 *            - the invoice line from where the trans type is fetch
	 * @return - a string with the new converted trans type
	 */
	private String getCorrectTransactionType(InvoiceLine il) {
		// ID 2 gives the reference code; type 26 maps to the same code, so lines of either type
		// qualify.
		long id = 2; // ID for WA invoice line type
		String transactionType = getTransactionType(il.getInvoiceLineType().getID());
		String transactionTypeWash = getTransactionType(id);

		// The comparison is on text, not numbers: "6500" qualifies, and so does a shorter code
		// such as "65", since it sorts between "6000" and "6999".
		if (transactionType.equals(transactionTypeWash) && (il.getCode().compareTo("6000") >= 0)
				&& (il.getCode().compareTo("6999") <= 0)) {
			transactionType = "CO";
		}
		return transactionType;
	}

	/**
	 * Writes an article record (0021) for an invoice line.
	 * 
	 * @param buf
	 *            - the BufferedWriter in which the records are written
	 * @param ih
	 *            - current invoice header from the java.util.List of invoices
	 * @param il
	 *            - current invoice line
	 * @throws ServerArchipelException
	 */
	private void exportInvoicesLineA(BufferedWriter buf, InvoiceHeader ih, InvoiceLine il)
			throws ServerArchipelException {
		String line = "";
		String blank6 = "      ";
		String blank4 = "    ";
		double pcs;
		try {
			// Layout start: "0021", business unit code in four and invoice number zero-padded to
			// ten.
			line = "0021"
					+ ABSUtil.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getCode(), 4, '0')
					+ ABSUtil.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0');

			// Type 12 lines carry the fixed code plus a two-character adjustment reason, blank
			// when there is none, instead of their own six-character code.
			if (il.getInvoiceLineType().getID() == 12) {
				line += PREP_CHARGE_LST_CODE
						+ ABSUtil.rightPad(((il.getAdjustmentReason() != null) ? il.getAdjustmentReason().getCode()
								: ""), 2, ' ');
			} else {
				line += ABSUtil.rightPadAndTrim(il.getCode(), 6, ' ');
			}
			// Price and discount are rounded to whole numbers without the ×100 scaling used
			// elsewhere; the description is zero-padded to three.
			line += ABSUtil.LeftPadAndTrim(truncateDouble(il.getPrice()), 9, '0')
					+ ABSUtil.LeftPadAndTrim(truncateDouble(il.getDiscountPercentage()), 5, '0')
					+ ABSUtil.LeftPadAndTrim(il.getDescription(), 3, '0')
					+ ABSUtil.LeftPadAndTrim("0", 6, '0');
			line += getCorrectTransactionType(il);

			ArrayList costCentersInvoiceLines = il.getAllCostCenterInvoiceLines();
			Iterator it = costCentersInvoiceLines.iterator();
			pcs = 0;
			int weekNo = -1;
			// the first quantity is always written as zero
			if (it.hasNext()) {
				pcs = ((Double) it.next()).doubleValue();
				line += ABSUtil.LeftPadAndTrim("0", 8, '0');
				weekNo++;
			}
			StringBuilder lineSB = new StringBuilder();
			while (it.hasNext()) {
				weekNo++;
				pcs = ((Double) it.next()).doubleValue();
				// weekNo is 0 for the first quantity and counts up from 1 for the following ones,
				// so with frequency 20 the fourth and fifth quantities are written as eight zeros.
				if (ih.getInvoiceFrequency().getID() == 20 && (weekNo == 3 || weekNo == 4)) {
					lineSB.append(ABSUtil.LeftPadAndTrim("0", 8, '0'));
				} else
					lineSB.append(ABSUtil.LeftPadAndTrim(truncateDouble(pcs), 8, '0'));
			}
			// Each quantity takes eight digits, and the record ends with one space.
			line += lineSB.toString() + ' ';

			buf.write(line);
			buf.newLine();
			buf.flush();

		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Writes a period record (0022) for an invoice line.
	 * 
	 * @param buf
	 *            - the BufferedWriter in which the records are written
	 * @param ih
	 *            - current invoice header from the java.util.List of invoices
	 * @param il
	 *            - current invoice line
	 * @throws ServerArchipelException
	 */
	private void exportInvoicesLineB1(BufferedWriter buf, InvoiceHeader ih, InvoiceLine il)
			throws ServerArchipelException {
		String line = "";
		String blank6 = "      ";
		String blank4 = "    ";
		try {
			// Layout start: "0022", business unit code in four and invoice number zero-padded to
			// ten.
			line = "0022" + ABSUtil.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getCode(), 4, '0')
					+ ABSUtil.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0');

			if (il.getInvoiceLineType().getID() == 12) {
				line += PREP_CHARGE_LST_CODE
						+ ABSUtil.rightPad(((il.getAdjustmentReason() != null) ? il.getAdjustmentReason().getCode()
								: ""), 2, ' ');
			} else {
				line += ABSUtil.rightPadAndTrim(il.getCode(), 6, ' ');
			}
			// Ten zeros, then the start and stop values, each with its first two characters
			// dropped and right-padded to six.
			line += ABSUtil.LeftPadAndTrim("0", 10, '0');

			String startYearWeek = String.valueOf(il.getService()).substring(2);
			line += ABSUtil.rightPadAndTrim(startYearWeek, 6, ' ');

			String stopYearWeek = String.valueOf(il.getTaxType()).substring(2);
			line += ABSUtil.rightPadAndTrim(stopYearWeek, 6, ' ');

			// Billed quantity in hundredths: a positive value fills eight digits; zero or negative
			// is "-" and seven digits, so -3.5 gives "-0000350" and 0 gives "-0000000".
			if (il.getBilledQty() > 0) {
				line += ABSUtil.LeftPadAndTrim(truncateDouble(il.getBilledQty() * 100), 8, '0');
			} else {
				line += "-" + ABSUtil.LeftPadAndTrim(truncateDouble(il.getBilledQty() * -1 * 100), 7, '0');
			}

			// Integer.parseInt throws NumberFormatException for non-numeric text; only IOException
			// is caught in this method, so that error reaches the caller.
			int minYear = Integer.parseInt(ABSUtil.getFirstNDigits(startYearWeek, 2));
			int minWeek = Integer.parseInt(ABSUtil.getLastNDigits(startYearWeek, 2));
			int maxYear = Integer.parseInt(ABSUtil.getFirstNDigits(stopYearWeek, 2));
			int maxWeek = Integer.parseInt(ABSUtil.getLastNDigits(stopYearWeek, 2));
			int noWeeksInBetween = ABSUtil.getNoWeeksInBetween(minYear, minWeek, maxYear, maxWeek);
			// The number of weeks between start and stop is written only for invoice line type ID
			// 1; other types get "0000".
			line += (il.getInvoiceLineType().getID() == 1) ? ABSUtil.LeftPadAndTrim(String.valueOf(noWeeksInBetween), 4,
					'0') : "0000";

			line += ABSUtil.LeftPadAndTrim(truncateDouble(il.getPrice()), 9, '0')
					+ ABSUtil.LeftPadAndTrim(truncateDouble(il.getDiscountPercentage()), 5, '0');
			line += ABSUtil.LeftPadAndTrim(il.getDescription(), 3, '0');
			line += ABSUtil.LeftPadAndTrim("0", 6, '0');
			line += getCorrectTransactionType(il);
			line += " ";
			String delCode = "";
			// Delivery code: leading zeros are stripped and at most two characters kept; the
			// second is kept only if it is a non-zero digit. "0012" gives "12", "0105" gives "1",
			// "07" gives "7" and "000" gives two blanks.
			if (il instanceof InvoiceLineProduct) {
				if (((InvoiceLineProduct) il).getDeliverySchemeCode() != null) {
					delCode = ((InvoiceLineProduct) il).getDeliverySchemeCode();

					// strip leading zeros
					while (!delCode.equals("") && delCode.startsWith("0")) {
						delCode = delCode.substring(1, delCode.length());
					}
					if (delCode.length() >= 2) {
						delCode = delCode.substring(0, 2);
						if (Character.isDigit(delCode.charAt(1)) 
								&& !String.valueOf(delCode.charAt(1)).equals("0"))
							line += ABSUtil.rightPadAndTrim(delCode, 2, ' ');
						else
							line += ABSUtil.rightPadAndTrim(delCode.substring(0, 1), 2, ' ');
					}else {
						line += ABSUtil.rightPadAndTrim(delCode, 2, ' ');
					}
				} else {
					line += ABSUtil.rightPadAndTrim(delCode, 2, ' ');
				}
			} else {
				line += ABSUtil.rightPadAndTrim(delCode, 2, ' ');
			}
			// Thirty trailing blanks end the record; non-product lines get a blank two-character
			// delivery code.
			line += ABSUtil.LeftPadAndTrim("", 30, ' ');

			buf.write(line);
			buf.newLine();
			buf.flush();

		} catch (IOException ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Writes a period record (0022) for single invoices of business unit 2215.
	 */
	private void exportInvoicesLineB2(BufferedWriter buf, InvoiceHeader ih, InvoiceLine il)
			throws ServerArchipelException {
		String line = "";
		String blank6 = "      ";
		String blank4 = "    ";
		try {
			// Same record type as exportInvoicesLineB1, but the business unit and line type are
			// checked for null.
			line = "0022"
					+ ABSUtil.LeftPadAndTrim((ih.getInvoiceBusinessUnit() != null) ? ih.getInvoiceBusinessUnit()
							.getCode() : "", 4, '0')
					+ ABSUtil.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0');
			if (il.getInvoiceLineType() != null && il.getInvoiceLineType().getID() == 12) {
				line += PREP_CHARGE_LST_CODE
						+ ABSUtil.rightPad(((il.getAdjustmentReason() != null) ? il.getAdjustmentReason().getCode()
								: ""), 2, ' ');
			} else {
				line += ABSUtil.rightPadAndTrim(il.getCode(), 6, ' ');
			}
			// Uses the invoice start and end dates as YYMMDD; an adjustment quantity of -999 is
			// written as "0000", other values rounded into four; the discount is always five
			// zeros.
			line += ABSUtil.LeftPadAndTrim("0", 10, '0')
					+ ABSUtil.getYYMMDD(ih.getStartDate()) + ABSUtil.getYYMMDD(ih.getEndDate())
					+ ((il.getBilledQty() > 0) ? ABSUtil.LeftPadAndTrim(truncateDouble(il.getBilledQty() * 100), 8, '0')
							: ("-" + ABSUtil.LeftPadAndTrim(truncateDouble(il.getBilledQty() * -1 * 100), 7, '0')))
					+ ((il.getAdjustmentBilledQty() == -999) ? "0000" : ABSUtil.LeftPadAndTrim(
							truncateDouble(il.getAdjustmentBilledQty()), 4, '0'))
					+ ABSUtil.LeftPadAndTrim(truncateDouble(il.getPrice()), 9, '0')
					+ ABSUtil.LeftPadAndTrim("0", 5, '0') + ABSUtil.LeftPadAndTrim(il.getDescription(), 3, '0')
					+ ABSUtil.LeftPadAndTrim("0", 6, '0') + getCorrectTransactionType(il) + " ";
			line += ABSUtil.rightPadAndTrim("", 2, ' ') + ABSUtil.LeftPadAndTrim("", 30, ' ');
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Writes a docket record (0050) for a stockroom of the invoice's business
	 * unit
	 * 
	 * @param buf
	 *            - the BufferedWriter in which the records are written
	 * @param ih
	 *            - current invoice header from the java.util.List of invoices
	 * @param dep
	 *            - current department from the stockroom of the invoice's
	 *            business unit
	 * @throws ServerArchipelException
	 */
	private void exportInvoicesDockets(BufferedWriter buf, InvoiceHeader ih, Department dep)
			throws ServerArchipelException {
		String line = "";
		try {
			// Layout: "0050", business unit code in four, invoice number in ten, department number
			// in three, "DN", six zeros, then the sort address right-padded with '0' to fifty-six.
			line = "0050" + ABSUtil.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getCode(), 4, '0')
					+ ABSUtil.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0')
					+ ABSUtil.LeftPadAndTrim(String.valueOf(dep.getNumber()), 3, '0') + "DN"
					+ ABSUtil.LeftPadAndTrim("000000", 6, '0') + ABSUtil.rightPadAndTrim(dep.getSortAddress(), 56, '0');
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Gets the transaction type for an invoice line type
	 * 
	 * @param invoiceLineTypeID
	 * @return - returns a string that will be written in the textfile
	 */
	private String getTransactionType(long invoiceLineTypeID) {
		// Maps invoice line type IDs 1 to 27 to two-letter codes; IDs 15 and 17 share one code, as
		// do 2 and 26, and any other ID gives two blanks so the field keeps its width.
		int id = (int) invoiceLineTypeID;

		switch (id) {
		case 1:
			return "RE";
		case 2:
			return "WA";
		case 3:
			return "SW";
		case 4:
			return "CW";
		case 5:
			return "SA";
		case 6:
			return "RP";
		case 7:
			return "RC";
		case 8:
			return "AR";
		case 9:
			return "LC";
		case 10:
			return "CL";
		case 11:
			return "IN";
		case 12:
			return "MU";
		case 13:
			return "FC";
		case 14:
			return "CD";
		case 15:
			return "MI";
		case 16:
			return "SC";
		case 17:
			return "MI";
		case 18:
			return "TX";
		case 19:
			return "ER";
		case 20:
			return "LR";
		case 21:
			return "LS";
		case 22:
			return "LE";
		case 23:
			return "ST";
		case 24:
			return "LO";
		case 25:
			return "RV";
		case 26:
			return "WA";
		case 27:
			return "LA";

		default:
			return "  ";
		}
	}

	/**
	 * Utility method - rounds the given double value to a whole number
	 * 
	 * 
	 * @param d
	 *            - the amount with double data type
	 * @return - returns the rounded amount (string data type)
	 */
	private static String truncateDouble(double d) {
		// Rounded by ABSUtil.round to zero decimals, then intValue drops any fraction left; values
		// beyond the int range saturate at Integer.MIN_VALUE or MAX_VALUE, as Java's conversion
		// defines.
		d = ABSUtil.round(d, 0);
		return Integer.toString(Double.valueOf(d).intValue());
	}

	/**
	 * update the customer activities for the customers that have been invoiced
	 * / exported to proteus
	 * 
	 * @param proxyPL
	 * @param buf
	 * @param clusterID
	 * @param invoiceDate
	 * @param customersInvoiced
	 * @param currentBU_ID
	 * @throws ServerArchipelException
	 */
	private void updateCustomerActivities(ProxyCallbackProgressListener proxyPL, BufferedWriter buf, long clusterID,
			java.sql.Date invoiceDate, ArrayList customersInvoiced, long currentBU_ID) throws ServerArchipelException {
		// Writes a short customer heading to the listener, looks up the customers of the cluster
		// for the day after the given date, and updates their activities with the given date only
		// when some are found.
		proxyPL.setMessage(" ");
		proxyPL.setMessage("Change cut-off date for the fallowing customers : ");
		proxyPL.setMessage(ABSUtil.LeftPadAndTrim("Customer_id", 20, ' ')
				+ ABSUtil.LeftPadAndTrim("Customer number", 20, ' '));

		ArrayList customerIDs = pdCustomer.getCustomerInACluster(proxyPL,
				customersInvoiced, clusterID, ABSUtil.getDatePlusDays(invoiceDate, 1), currentBU_ID);
		if (customerIDs != null && customerIDs.size() > 0) {
			pdCustomerActivities.updateCustomerActivities(customerIDs, invoiceDate, currentBU_ID);
		}
	}

	/**
	 * Echoes one line to the listener and appends it to the writer with the platform separator,
	 * flushing at once; write errors are only logged.
	 */
	public static void write(ProxyCallbackProgressListener proxyPL,
			BufferedWriter buf, String line) throws ServerArchipelException {
		try {
			proxyPL.setMessage(line);
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (IOException io) {
			ExceptionHandlerServer.handleWithLogOnly(io, "");
		}
	}
}
