/*
 * Writes the invoices selected for a job into one pipe-separated export file. Each record is one
 * line ending in CR LF and starts with a two-letter type, for example PH, IH, IL, TX, FT, or
 * PB/PD/PT for pay-by lists. exportInvoices drives the run: it loads the invoice DTOs, reads the
 * plant settings, opens a working .abs file, and for each invoice calls the record builders in a
 * fixed order, writing every returned string to one shared writer. At the end it renames the file
 * to .csv. The builders share instance state, so header builders must run before their detail and
 * trailer builders. That state covers the record and invoice counters per invoice, per pay-by list
 * and per file, the plant sequence number, six year/week slots set per invoice, and the
 * garment-charge totals.
 */
package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDCustomerBillingComment;
import obvatia.dal.billing.IPDCustomerInvoiceAppendix;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.garment.IPDGarmentSalesHistory;
import obvatia.dal.scan.IPDEmblemHistory;
import obvatia.dal.scan.IPDIssueHistory;
import obvatia.dal.scan.IPDOutOfCirculationHistory;
import obvatia.dal.scan.IPDRepairHistory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.bl.Main;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.VGarmentSalesHistory;
import obvatia.bl.scan.IGarmentChargesAppxRptStralfors;
import obvatia.bl.scan.VEmblemHistory;
import obvatia.bl.scan.VIssueHistory;
import obvatia.bl.scan.VOutOfCirculationHistory;
import obvatia.bl.scan.VRepairHistory;
import obvatia.dal.Transaction;
import obvatia.dto.billing.DTOInvoiceHeaderForExportStralfors;
import obvatia.util.ABSFolders;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Exports invoices in the Stralfors file format.
 * Builds the invoice export records for Stralfors.
 * Exports invoices as records whose fields are separated by "|".
 *
 * @see	MethodObject
 */
@Service
@Scope("prototype")
public class ExportInvoicesToStralfors implements MethodObject {

    /**
     * Resource bundle picked in the constructor from the session language; every log line and
     * error text written by this class comes from it.
     */
    protected ABSResourceBundle res;
    /**
     * Line-end and separator constants; the record builders below write the literals "\r\n" and
     * "|" directly.
     */
    public static final String CRLF = "\r\n";
    public static final String CR = "\r";
    public static final String LF = "\n";
    public static final String SPACE = " ";
    public static final String PIPE = "|";
    /**
     * Four spaces used to indent nested lines in the processing log.
     */
    public static final String TAB = "    ";
    /**
     * Fixes both the minimum and the maximum fraction digits of numberFormatAmount, so every
     * amount in the file has exactly two decimals.
     */
    public static final int NO_OF_DECIMALS = 2;
    /**
     * Final name of the export file, built from the run date; it is rebuilt in the finally block
     * of exportInvoices before the closing rename.
     */
    private String printFileName;
    /**
     * Charset of the export writer, set by readSettings from the EXPORTCHARSET setting;
     * readSettings must run before the output stream is opened.
     */
    private Charset asciiCharset;
    protected String charsetName = "";
    /**
     * Output stream and writer of the export file, opened in exportInvoices, closed at the end of
     * the try block and again in finally.
     */
    private FileOutputStream fos;
    private OutputStreamWriter osw;
    /**
     * Base name of the processing log; createLogFile appends a timestamp and ".txt".
     */
    protected String PROCESSING_FILE_NAME = "ExportInvoicesToStralfors";
    /**
     * Processing log writer; showMessage skips writing when it is null, so messages sent before it
     * is opened are dropped.
     */
    private FileWriter logProcessing = null;
    /**
     * Captured by the field initializer, which runs before the constructor body reads the session
     * language from it.
     */
    private Session session = AppServer.getCurrentSession();
    /**
     * Data-access objects for invoices, lines, appendixes, delivery schemes, packing notes, banks,
     * garment histories and billing comments; each is dereferenced without a null check, so each
     * must be set before exportInvoices runs.
     */
    private IPDInvoiceHeader pdInvoiceHeader;
    private IPDInvoiceLine pdInvoiceLine;
    private IPDCustomerInvoiceAppendix pdCustomerInvoiceAppendix;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDDeliveryScheme pdDeliveryScheme;
    private IPDPackingNoteLine pdPackingNoteLine;
    private IPDBankInstitution pdBankInstitution;
    private IPDOutOfCirculationHistory pdOutOfCirculationHistory;
    private IPDGarmentSalesHistory pdGarmentSalesHistory;
    private IPDIssueHistory pdIssueHistory;
    private IPDRepairHistory pdRepairHistory;
    private IPDEmblemHistory pdEmblemHistory;
    private IPDCustomerBillingComment pdCustomerBillingComment;
    /**
     * Two-decimal amount formatter without grouping, used by formatAmount.
     */
    private NumberFormat numberFormatAmount;
    /**
     * Whole-number formatter without grouping, used by formatQuantity.
     */
    private NumberFormat nf0;
    /**
     * Day, month and four-digit year with no separators: eight digits used in file names and in
     * every date field.
     */
    private SimpleDateFormat dateFormat;
    // stats
    private long numberOfRecordsPerPlant = 0;
    /**
     * Counts IH records for the whole file; only getInvoiceHeaderRecord raises it, and FT prints
     * it.
     */
    private long numberOfInvoicesPerPlant = 0;
    /**
     * Records of the current pay-by list; a PB record resets it to 1, and PT prints it.
     */
    private long numberOfRecordsPerPayBy = 0;
    /**
     * IH records since the last PB record built by getPayByCustomerRecordDTO, printed by PT.
     */
    private long numberOfInvoicesPerPayBy = 0;
    /**
     * Records of the current invoice; getInvoiceHeaderRecord sets it to 1, every builder for that
     * invoice adds one, and IT prints the final count.
     */
    private long numberOfRecordsPerInvoice = 0;
    /**
     * Run date fixed at construction; used in file names, the PH date and the print dates stored
     * back on the invoices.
     */
    private Date currentDate = null;
    /**
     * Export folder from the EXPDIREXTINVOICE setting; when null or blank, exportInvoices stops
     * before creating a file.
     */
    private String expDirExtInvoice = null;
    /**
     * Accept giro format from the settings; only the value 4 makes the code-line fields get
     * filled.
     */
    private int acceptGiroFormat = 0;
    /**
     * Raised by each PH record and written as the first field of most records, so every record
     * names the plant block it belongs to.
     */
    private int plantSeqNr = 0;
    // create 6 different years
    private int year1 = 0;
    private int year2 = 0;
    private int year3 = 0;
    private int year4 = 0;
    private int year5 = 0;
    private int year6 = 0;
    // create 6 different week nrs
    private int week1 = 0;
    private int week2 = 0;
    private int week3 = 0;
    private int week4 = 0;
    private int week5 = 0;
    private int week6 = 0;
    private static final boolean debug = false;
    // bookkeeping for sep. garmentsalesorders
    private double totalResidualValue = 0;
    private double totalRepairs = 0;
    private double totalRestockingFee = 0;
    private double totalEmblems = 0;
    private double totalSales = 0;
    private double totalPrepCharge = 0;
    private double totalGarmentCharge = 0;

    /**
     * Uses the session language for the resource bundle and fixes the formatters and the run date
     * used for the whole export.
     */
    public ExportInvoicesToStralfors() {
        // ABSUtil.getLocale maps the session language code to a locale; a missing bundle key would
        // make later getString calls fail.
        res = ABSResourceBundle.getBundle("ExportInvoicesToStralfors_Res", ABSUtil.getLocale(session.getCurrentLanguage().getCode()));

        dateFormat = new SimpleDateFormat("ddMMyyyy");
        numberFormatAmount = NumberFormat.getInstance();
        numberFormatAmount.setMinimumFractionDigits(NO_OF_DECIMALS);
        numberFormatAmount.setMaximumFractionDigits(NO_OF_DECIMALS);
        // Without grouping, 1234.5 becomes "1234.50" rather than "1,234.50", so amounts stay free
        // of extra commas.
        numberFormatAmount.setGroupingUsed(false);

        nf0 = NumberFormat.getInstance();
        nf0.setMinimumFractionDigits(0);
        nf0.setMaximumFractionDigits(0);
        // Quantities are shown as whole numbers without grouping, so 1500.0 becomes "1500".
        nf0.setParseIntegerOnly(true);
        nf0.setGroupingUsed(false);

        // java.sql.Date of the current instant; dateFormat keeps only its day, month and year.
        currentDate = new Date(Calendar.getInstance().getTime().getTime());
    }
    // array om klanten in op te nemen waaraan al een acceptgiroblad is geprint, en dus niet voor dubbele klanten in te vullen
    ArrayList payByLists = new ArrayList<Long>();

    /**
     * Checks payByLists by ID; a repeat is logged with the pay-by customer number so that no
     * second list is printed for a customer met again later in the run.
     */
    private boolean payByWasPrintedForPayByCustomer(long payByCustID, long payByNr) {

        // The null check lets a cleared list count as "nothing printed yet".
        boolean alreadyPrinted = (payByLists != null && payByLists.contains(payByCustID));
        if (alreadyPrinted) {
            showMessage(logProcessing, TAB + "PayByList already printed for pay by customer " + formatNumber(payByNr, 12, false, true));
        }
        return alreadyPrinted;
    }

    /**
     * Records a pay-by customer after its list is written; the list is created lazily if it has
     * been set to null.
     */
    private void addPayByCustToPrintedPayByLists(long payByCustID) {
        if (payByLists == null) {
            payByLists = new ArrayList<Long>();
        }
        payByLists.add(payByCustID);
    }

    /**
     * Reads three plant settings in turn, each with its own fallback, so one bad setting does not
     * block the others. Charset falls back to code 0, folder to null (which stops the export), and
     * accept giro format to 0.
     */
    private void readSettings(Plant plant, FileWriter fw) {
        //
        // read "charset" from systemSetting
        //
        int chset = 0;
        try {
            // A failed read logs the setting name and keeps code 0, which
            // ABSUtil.getCharsetForSystemSetting then maps.
            chset = AppServer.getInstance().getIntSettingValue(plant, "EXPORTCHARSET");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "EXPORTCHARSET");
            chset = 0;
        }
        charsetName = ABSUtil.getCharsetForSystemSetting(chset);
        // Charset.forName throws an unchecked exception for an unknown or null name.
        asciiCharset = Charset.forName(charsetName);

        //
        // read "expDirExtInvoice" from systemSetting
        //

        expDirExtInvoice = "";
        try {
            // The folder setting is left blank on success when nothing is configured;
            // exportInvoices treats blank and null the same.
            expDirExtInvoice = AppServer.getInstance().getStringSettingValue(plant, "EXPDIREXTINVOICE");

        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "EXPDIREXTINVOICE");
            // Null here makes exportInvoices return right after readSettings without writing any
            // file.
            expDirExtInvoice = null;
            showMessage(fw, res.getString("msgErrSystemSetting") + " " + "EXPDIREXTINVOICE");
        }

        //
        // read "acceptGiroFormat" from settings
        //
        try {
            // The format only matters for the value 4, which turns on the code-line fields in IH
            // and PB records.
            acceptGiroFormat = AppServer.getInstance().getIntSettingValue(plant, "ACCEPTGIROFORMAT");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "ACCEPTGIROFORMAT");
            showMessage(fw, res.getString("msgErrSystemSetting") + " " + "ACCEPTGIROFORMAT");
            acceptGiroFormat = 0;
        }

    }

    /**
     * processPlant is not used; this overload runs the export with scheduler ID -1, which is
     * handed on to getInvoicesForStralforsExportDTO.
     */
    public void exportInvoices(Plant processPlant)
            throws ServerArchipelException {

        exportInvoices(-1L);

    }


	/**
	 * Export invoices to Stralfors
	 *
	 * @param invoiceJobSchedulerID
	 *            the invoiceJobSchedulerID
	 * @throws ServerArchipelException
	 */
	public void exportInvoices(long invoiceJobSchedulerID) throws ServerArchipelException {
		// Runs the whole export. It loads the invoices and reads settings for the first invoice's
		// plant. It then writes each invoice as PH (on plant change), PB/PD/PT (pay-by lists), IH,
		// FP, BU/CU/IG/IL, TX, appendix records and IT, and ends with FT. It then commits the
		// invoice updates and renames the .abs file to .csv.
		ArrayList<DTOInvoiceHeaderForExportStralfors> invoices = null;
		File file = null;
		File file2 = null;
		boolean isFileRenamed = false;
		try {
			// 0. Init
			printFileName = "Exp_Stralfors_" + dateFormat.format(currentDate) + ".csv";
			String checkFileName = "Exp_Stralfors_" + dateFormat.format(currentDate) + ".abs";
			// The log is opened before any check, so even an empty run leaves a log file behind.
			logProcessing = new FileEncodingWriter(createLogFile(PROCESSING_FILE_NAME));
			showMessage(logProcessing, res.getString("msgStartProcess") + " " + ABSUtil.getDateTime());
			invoices = pdInvoiceHeader.getInvoicesForStralforsExportDTO(-1, -1, invoiceJobSchedulerID);
			// No invoices means no export file; the finally block still runs and closes the log.
			if (invoices == null || invoices.size() == 0) {
				showMessage(logProcessing, res.getString("msgNoInvoices"));
				return;
			}
			// Get Plant
			InvoiceHeader ihInit = pdInvoiceHeader.fromDTOToInvoiceHeader(invoices.get(0));
			Plant pl = ihInit.getInvoiceBusinessUnit().getPlant();
			// Read Settings
			readSettings(pl, logProcessing);
			// Load accept giro reference defaults for the plant
			AcceptGiroReferenceProcedures acceptGiroReferenceProcedures = Main.getBean(AcceptGiroReferenceProcedures.class);
			// Loads the accept giro reference defaults for that plant before any PB record asks
			// for a code line.
			acceptGiroReferenceProcedures.loadDefaultsOnce(pl);
			// Create file
			// Read export directory and create folder if necessary
			if (expDirExtInvoice == null || expDirExtInvoice.trim().equals("")) {
				return;
			}
			HelperTools.makeFolder(expDirExtInvoice);
			file = new File(expDirExtInvoice, printFileName);
			file2 = new File(expDirExtInvoice, checkFileName);
			// When a .csv of the same name exists, from an earlier run with the same date, it is
			// renamed to .abs and opened in append mode, so the new records follow its old content
			// and the finally block renames the grown file back.
			if (file.exists()) {
				file.renameTo(file2);
				// After a successful rename file2 exists, so the second argument makes the stream
				// append; if the rename failed, a new file is started.
				fos = new FileOutputStream(file2.getAbsolutePath(), file2.exists());
				osw = new OutputStreamWriter(fos, asciiCharset);
				isFileRenamed = true;
				showMessage(logProcessing, res.getString("msgExportFileName") + " " + file2.getPath());
			} else {
				// A new .abs file is created; if an .abs file was left by an earlier run,
				// createNewFile leaves it in place and the append flag keeps its content.
				file = new File(expDirExtInvoice, checkFileName);
				file.createNewFile();
				fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
				osw = new OutputStreamWriter(fos, asciiCharset);
				isFileRenamed = false;
				showMessage(logProcessing, res.getString("msgExportFileName") + " " + file.getPath());
			}
			// 1. For each invoice
			showMessage(logProcessing, " ");
			// Loop state carried from one invoice to the next: -999 and -1 are start values that
			// no real ID or type matches, so the first invoice always triggers the plant, debtor
			// and pay-by changes.
			InvoiceHeader ih = null;
			String sbuff = "";
			// Envelope counter: raised when the debtor changes (or the type-1 pay-by customer
			// changes), and once more after each separate type-2 pay-by list.
			int envelopeNr = 0;
			long prevPayByCustomerID = -999;
			int prevSendInvoiceTo = -999;
			// Sequence number of exported invoices in the whole file; it is not reset when a new
			// plant header starts.
			long invoiceSeqNr = 0;
			long prevDebtorID = -1;
			long prevPlantID = -1;
			plantSeqNr = 0;
			int invoicePart = 0;
			// Both stay 0 for the whole run and are passed unchanged to exportInvoiceApendixes.
			int businessUnitSeqNr = 0;
			int delToCustSeqNr = 0;
			boolean loadCostReportLines = false;
			boolean changeEnvelope = true;
			boolean printPayByFooter = false;
			BankInstitution laundryBank = null;
			ArrayList<InvoiceLine> lines = null;
			boolean sendPayByListToPayByCust = false;
			Iterator<DTOInvoiceHeaderForExportStralfors> it = invoices.iterator();
			while (it.hasNext()) {
				// Each DTO is turned into a full InvoiceHeader before any record builder sees it.
				ih = pdInvoiceHeader.fromDTOToInvoiceHeader(it.next());
				lines = null;
				// An invoice with number 0 gets no records, but it is still updated and removed
				// from the list further below.
				if (ih.getInvoiceNumber() != 0) {
					// get invoice seq number
					invoiceSeqNr += 1l;

					// Closes the previous type-1 pay-by list when the current invoice has no
					// pay-by customer or a different one. For example, previous pay-by ID 7 of
					// type 1 and current pay-by ID 9 gives a PT record before this invoice's
					// records.
					printPayByFooter = prevPayByCustomerID != -999 && prevSendInvoiceTo == 1
							&& (ih.getPayByCustomer() == null || ih.getPayByCustomer() != null && ih.getPayByCustomer().getID() != prevPayByCustomerID);
					if (printPayByFooter) {
						sbuff = getPayByTrailerRecord(envelopeNr);
						osw.write(sbuff);
						showMessage(logProcessing, "    " + res.getString("msgEndPayByList") + " " + formatNumber(envelopeNr, 3, false, true));
					}
					// Type 1 means the pay-by customer receives the list and the invoices together
					// in its envelope.
					sendPayByListToPayByCust = ih.getPayByCustomer() != null && ih.getPayByCustomer().getCustomerBillingInfo() != null
							&& ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 1;
					// Outside a type-1 list the envelope follows the debtor; inside one it follows
					// the pay-by customer, so three invoices of one type-1 pay-by customer share
					// an envelope even when their debtors differ.
					changeEnvelope = (!sendPayByListToPayByCust && prevDebtorID != ih.getDebtor().getID())
							|| (sendPayByListToPayByCust && ih.getPayByCustomer().getID() != prevPayByCustomerID);

					// get laundry bank
					if (prevDebtorID != ih.getDebtor().getID()) {
						prevDebtorID = ih.getDebtor().getID();
						laundryBank = null;
						// get the laundry bank
						try {
							laundryBank = pdBankInstitution.getLaundryBankInstitutionForDebtor(ih.getDebtor().getID());
						} catch (Exception ex) {
							laundryBank = null;
						}
					}

					// Increase envelope number
					if (changeEnvelope) {
						// Logged with the new number so the log shows which envelope each
						// following invoice lands in.
						envelopeNr++;
						showMessage(logProcessing, res.getString("msgEnvelopeNumber") + " " + formatNumber(envelopeNr, 3, false, true));
					}

					// A new plant writes a PH record, which raises plantSeqNr; all following
					// records carry the new plant number.
					if (ih.getInvoiceBusinessUnit().getPlant().getID() != prevPlantID) {
						// Show message plant
						showMessage(logProcessing,
								"  " + res.getString("msgProcessingPlant") + " " + formatString(ih.getInvoiceBusinessUnit().getPlant().getCode(), 12, false, ' ')
										+ " " + formatString(ih.getInvoiceBusinessUnit().getPlant().getName(), 40, false, ' '));

						// Generate plant header record
						sbuff = getInvoicePlantHeaderRecord(ih);
						osw.write(sbuff);
						prevPlantID = ih.getInvoiceBusinessUnit().getPlant().getID();
					}

					// Process pay by list
					if (!sendPayByListToPayByCust && ih.getPayByCustomer() != null && ih.getPayByCustomer().getID() != prevPayByCustomerID
							&& ih.getPayByCustomer().getCustomerBillingInfo() != null && ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 2
							&& !payByWasPrintedForPayByCustomer(ih.getPayByCustomer().getID(), ih.getPayByCustomer().getNumber())) {
						// memorize pay by customer
						addPayByCustToPrintedPayByLists(ih.getPayByCustomer().getID());
						showMessage(logProcessing,
								"    " + res.getString("msgStartPayByList") + " " + formatNumber(ih.getPayByCustomer().getNumber(), 12, false, true) + " "
										+ (ih.getPayByCustomer().getCustomerBillingInfo() != null
												? formatNumber(ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType(), 2, false, true)
												: "-1"));
						// Get pay_by_customer row
						sbuff = getPayByCustomerRecordDTO(acceptGiroReferenceProcedures, ih, laundryBank, invoices, envelopeNr);
						osw.write(sbuff);

						// Get pay_by_list_details row
						sbuff = getPayByListDetailsDTO(ih, invoices, envelopeNr);
						osw.write(sbuff);

						// The type-2 list is closed at once, so its PT counts no IH records.
						sbuff = getPayByTrailerRecord(envelopeNr);
						osw.write(sbuff);
						showMessage(logProcessing, "    " + res.getString("msgEndPayByList") + " " + formatNumber(envelopeNr, 3, false, true));

						// The list used the current envelope number; the invoice itself goes into
						// the next one.
						envelopeNr++;
						showMessage(logProcessing, res.getString("msgEnvelopeNumber") + " " + formatNumber(envelopeNr, 3, false, true));
						prevPayByCustomerID = ih.getPayByCustomer().getID();
						if (ih.getPayByCustomer() != null && ih.getPayByCustomer().getCustomerBillingInfo() != null)
							prevSendInvoiceTo = ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType();
						else
							prevSendInvoiceTo = -999;
					}
					// A type-1 list opens with PB and PD here, and its PT waits until the pay-by
					// customer changes or the run ends, so the following invoices' records fall
					// inside the list.
					if (ih.getPayByCustomer() != null && ih.getPayByCustomer().getID() != prevPayByCustomerID && sendPayByListToPayByCust) {
						showMessage(logProcessing,
								"    " + res.getString("msgStartPayByList") + " " + formatNumber(ih.getPayByCustomer().getNumber(), 12, false, true) + " "
										+ (ih.getPayByCustomer().getCustomerBillingInfo() != null
												? formatNumber(ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType(), 2, false, true)
												: "-1"));
						// Get pay_by_customer row
						sbuff = getPayByCustomerRecordDTO(acceptGiroReferenceProcedures, ih, laundryBank, invoices, envelopeNr);
						osw.write(sbuff);

						// Get pay_by_list_details row
						sbuff = getPayByListDetailsDTO(ih, invoices, envelopeNr);
						osw.write(sbuff);

						prevPayByCustomerID = ih.getPayByCustomer().getID();
						if (ih.getPayByCustomer() != null && ih.getPayByCustomer().getCustomerBillingInfo() != null)
							prevSendInvoiceTo = ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType();
						else
							prevSendInvoiceTo = -999;
					} else if (ih.getPayByCustomer() == null) {
						prevPayByCustomerID = -999;
						prevSendInvoiceTo = -999;
					}

					// Display details
					showMessage(logProcessing,
							"        "
									+ formatString(
											ih.getParentInvoiceHeaderID() == ih.getID() ? res.getString("msgExpConsInvoice") : res.getString("msgExpInvoice"), 40,
											' ')
									+ " " + formatString(formatNumber(ih.getInvoiceNumber(), 20, false, true), 20, true, ' ') + " "
									+ formatString(isConsolidateLayout2(ih) ? res.getString("msgLayout2") : "", 10, ' ') + " " + res.getString("msgForDebtor") + " "
									+ formatNumber(ih.getDebtor().getNumber(), 12, false, false) + " " + formatString(ih.getDebtor().getName(), 30));

					// Get cost-report lines
					loadCostReportLines = true;
					// The six year/week slots come from the debtor's list, read by
					// getCostCenterReportYearOrWeek, and must be set before the IH, IL and
					// appendix records read them.
					year1 = getCostCenterReportYear(0, ih.getDebtor().getAllDeliverySchemes());
					year2 = getCostCenterReportYear(1, ih.getDebtor().getAllDeliverySchemes());
					year3 = getCostCenterReportYear(2, ih.getDebtor().getAllDeliverySchemes());
					year4 = getCostCenterReportYear(3, ih.getDebtor().getAllDeliverySchemes());
					year5 = getCostCenterReportYear(4, ih.getDebtor().getAllDeliverySchemes());
					year6 = getCostCenterReportYear(5, ih.getDebtor().getAllDeliverySchemes());
					week1 = getCostCenterReportWeek(0, ih.getDebtor().getAllDeliverySchemes());
					week2 = getCostCenterReportWeek(1, ih.getDebtor().getAllDeliverySchemes());
					week3 = getCostCenterReportWeek(2, ih.getDebtor().getAllDeliverySchemes());
					week4 = getCostCenterReportWeek(3, ih.getDebtor().getAllDeliverySchemes());
					week5 = getCostCenterReportWeek(4, ih.getDebtor().getAllDeliverySchemes());
					week6 = getCostCenterReportWeek(5, ih.getDebtor().getAllDeliverySchemes());

					// Invoice header record
					sbuff = getInvoiceHeaderRecord(ih, laundryBank, envelopeNr, invoiceSeqNr);
					osw.write(sbuff);

					/*-------------------------*/
					// Get detail lines
					/*-------------------------*/
					ArrayList<InvoiceHeader> childsOfConsolidated = null;
					// consolidated invoice lines, grouped by the child invoice headers
					if (ih.getParentInvoiceHeaderID() == ih.getID()) {
						lines = pdInvoiceLine.getAllInvoiceLinesForStralforsExport(-1, ih.getID(), isConsolidateLayout2(ih), -18, ih.getDebtor().getLanguage(),
								loadCostReportLines, false);
						if (lines != null && lines.size() > 0) {
							childsOfConsolidated = new ArrayList<InvoiceHeader>();
							Iterator<InvoiceLine> cihIt = lines.iterator();
							InvoiceHeader child = null;
							InvoiceLine line = null;
							long prevChildID = -1;
							while (cihIt.hasNext()) {
								line = cihIt.next();
								// A child header is fetched only when the line's invoice ID
								// changes from the previous line, so the query must return the
								// lines grouped by child invoice.
								if (prevChildID != line.getInvoiceHeader().getID()) {
									// get child of consolidated invoice
									child = pdInvoiceHeader.getInvoiceInfoForStralforsExport(line.getInvoiceHeader().getID());
									prevChildID = line.getInvoiceHeader().getID();
									// When the child lookup returns null, this line is dropped
									// from the list before it gets any record.
									if (child == null) {
										cihIt.remove();
										continue;
									}
								}
								line.setInvoiceHeader(child);
								// Collects each distinct child once, in order of first appearance,
								// so that appendixes can later be written per child.
								if (!childsOfConsolidated.contains(child)) {
									// to create appendix for each invoice header
									childsOfConsolidated.add(child);
								}
							}
						}
					} else {
						// For a plain invoice every line is re-linked to this header, which
						// carries the debtor and customer data the line records read.
						lines = pdInvoiceLine.getAllInvoiceLinesForStralforsExport(ih.getID(), -1, false, -18, ih.getDebtor().getLanguage(), loadCostReportLines);
						// non consolidated: set current header on every line
						if (lines != null && lines.size() > 0) {
							Iterator<InvoiceLine> cihIt = lines.iterator();
							InvoiceLine line = null;
							while (cihIt.hasNext()) {
								line = cihIt.next();
								line.setInvoiceHeader(ih);
							}
						}
					}

					// Get front page
					if (isConsolidateLayout2(ih)) {
						invoicePart = 1;
						// get child info (values and split codes for front page)
						ArrayList<InvoiceHeader> childs = pdInvoiceHeader.getChildFrontPageInfoForStralforsExport(ih.getID(), ih.getDebtor().getLanguage());
						sbuff = getFrontPageRecords(ih, childs, envelopeNr, invoiceSeqNr);
						osw.write(sbuff);
					} else {
						invoicePart = 0;
					}

					// Exporting all invoice lines
					sbuff = exportAllInvoiceLines(lines, childsOfConsolidated, envelopeNr, invoiceSeqNr, invoicePart);
					osw.write(sbuff);

					// Export tax invoice lines
					sbuff = exportTaxInvoiceLines(ih, envelopeNr, invoiceSeqNr);
					osw.write(sbuff);

					// Export appendixes (or billing details), except for direct invoices
					if (!isDirectInvoice(ih)) {
						if (ih.getParentInvoiceHeaderID() == ih.getID()) {
							// export for children of consolidated invoice
							if (childsOfConsolidated != null && childsOfConsolidated.size() > 0) {
								Iterator<InvoiceHeader> itChild = childsOfConsolidated.iterator();
								InvoiceHeader childs = null;
								while (itChild.hasNext()) {
									childs = itChild.next();
									sbuff = exportInvoiceApendixes(childs, envelopeNr, invoiceSeqNr, invoicePart, businessUnitSeqNr, delToCustSeqNr);
									osw.write(sbuff);
								}
							}
						} else {
							sbuff = exportInvoiceApendixes(ih, envelopeNr, invoiceSeqNr, invoicePart, businessUnitSeqNr, delToCustSeqNr);
							osw.write(sbuff);
						}
					}

					// Export invoice footer
					sbuff = getInvoiceFooterRecord(ih, envelopeNr, invoiceSeqNr);
					osw.write(sbuff);
				}
				// Every handled invoice, including those with number 0, is stamped with the run
				// date. The external print date is set only when one was already present. The
				// changes become permanent at Transaction.commit.
				pdInvoiceHeader.updateInvoiceForStralfors(ih.getID(), ih.getParentInvoiceHeaderID(), currentDate,
						ih.getExternalPrintDate() != null ? currentDate : null);
				// Delete the invoice from list
				it.remove();
			}
			// A type-1 list still open after the last invoice gets its PT record here.
			if (prevPayByCustomerID != -999 && prevSendInvoiceTo == 1) {
				sbuff = getPayByTrailerRecord(envelopeNr);
				osw.write(sbuff);
				showMessage(logProcessing, "    " + res.getString("msgEndPayByList") + " " + formatNumber(envelopeNr, 3, false, true));
			}

			// 2. At the end, generate one file trailer
			sbuff = getFileTrailerRecord();
			osw.write(sbuff);

			// Closing here flushes the writer before the commit; the finally block closes both
			// again, which has no effect on already closed streams.
			if (osw != null) {
				osw.close();
			}
			if (fos != null) {
				fos.close();
			}

			// Reached only when writing succeeded, so an IOException skips the commit of the
			// invoice updates.
			Transaction.commit();
			showMessage(logProcessing, res.getString("msgEndProcess") + " " + ABSUtil.getDateTime());
		} catch (IOException ex) {
			ExceptionHandlerServer.handle(ex);
			return;
		} finally {
			try {
				// Rebuilds the .csv name and renames the working file: file2 when an old .csv was
				// taken over, otherwise file, which then points to the new .abs file.
				printFileName = "Exp_Stralfors_" + dateFormat.format(currentDate) + ".csv";
				File fdest = new File(expDirExtInvoice, printFileName);
				if (isFileRenamed)
					file2.renameTo(fdest);
				else
					file.renameTo(fdest);
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				// cleanup errors are ignored
			}
			// The log is closed last so that the cleanup steps above can still log.
			closeLog(logProcessing);
		}
	}

	/**
	 * Get the front page records for the children of a consolidated invoice
	 *
	 * @param ih
	 *            the parent InvoiceHeader
	 * @param childs
	 *            the arraylist with childs of parent
	 * @param envelopeNr
	 *            the envelope number
	 * @param invoiceNr
	 *            the invoice sequence number
	 * @return the front page records
	 */
	private String getFrontPageRecords(InvoiceHeader ih, ArrayList<InvoiceHeader> childs, int envelopeNr, long invoiceNr) {
		// Walks the children in order and keeps a running sum per delivery customer, printed on
		// the last child of each run of the same customer. For example, A 10.00, A 5.00, B 7.00
		// gives FP records with no sum, then 15.00, then 7.00.
		if (childs == null || childs.size() == 0)
			return "";
		InvoiceHeader child = null;
		InvoiceHeader nextChild = null;
		int invoicePart = 0;
		boolean delToCustChanged = false;
		double delToCustSumAmount = 0;
		StringBuilder sbuffSB = new StringBuilder();
		for (int cit = 0; cit < childs.size(); cit++) {
			child = childs.get(cit);
			//check if the delivery customer changes with the next child, to print the sum of amounts
			if (cit < childs.size() - 1) {
				nextChild = childs.get(cit + 1);
				if (nextChild.getCustomer() != null)
					delToCustChanged = child.getCustomer() == null || nextChild.getCustomer().getNumber() != child.getCustomer().getNumber();
				else if (child.getCustomer() != null)
					delToCustChanged = true;
				else
					delToCustChanged = false;
			} else {
				//no next child, last del to customer
				nextChild = null;
				// The last child always closes its customer's run, so the final FP record always
				// carries a sum.
				delToCustChanged = true;
			}
			//invoice part is the seq number from the appendix number, 0 if none
			invoicePart = extractSeqNrFromInvoiceNumber(child.getInvoiceNumber());
			//sum up amounts for del to customer
			delToCustSumAmount += ABSUtil.round(child.getPayThisAmount(), 2);
			sbuffSB.append(getFrontPageRecord(ih, child, envelopeNr, invoiceNr, invoicePart, delToCustChanged, delToCustSumAmount));
			// Clearing after printing starts the next customer's sum from zero.
			if (delToCustChanged)
				delToCustSumAmount = 0;
		}
		return sbuffSB.toString();
	}

	/**
	 * Extract the seq nr from the last three digits of the invoice number
	 *
	 * @param invoiceNumber
	 *            the invoice number
	 * @return the seq nr, 0 for invoice numbers up to 999
	 */
	private int extractSeqNrFromInvoiceNumber(long invoiceNumber) {
		// Relies on formatNumber returning the plain digits of the number. For example, 1234567
		// gives "567" and so 567, while 1000 gives "000" and so 0.
		String hlp = "";
		int ret = 0;
		// Numbers up to 999 have no separate sequence part.
		if (invoiceNumber <= 999)
			return 0;
		hlp = formatNumber(invoiceNumber, 90, false, true);
		if (hlp != null && hlp.length() > 3) {
			hlp = hlp.substring(hlp.length() - 3, hlp.length());
			try {
				// The three characters are always digits here, so the parse only fails if
				// formatNumber changes its output.
				ret = Integer.parseInt(hlp);
			} catch (NumberFormatException nfe) {
				//only log
				ExceptionHandlerServer.handleWithLogOnly(nfe, nfe.getMessage());
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Get front page record, optionally with the sum of amounts for the delivery customer
	 *
	 * @param parent
	 *            the parent InvoiceHeader
	 * @param child
	 *            the child InvoiceHeader
	 * @param envelopeNr
	 *            the envelope number
	 * @param invoiceNr
	 *            the invoice sequence number
	 * @param invoicePart
	 *            the invoice part
	 * @param printDelToSumAmount
	 *            whether to print the sum of amounts for the delivery customer
	 * @param delToSumAmount
	 *            the sum of amounts for the delivery customer
	 * @return the front page record
	 */
	private String getFrontPageRecord(InvoiceHeader parent, InvoiceHeader child, int envelopeNr, long invoiceNr, int invoicePart, boolean printDelToSumAmount,
			double delToSumAmount) {
		// Increase the record counters
		numberOfRecordsPerInvoice++;
		// Each record builder raises the invoice, file and pay-by counters by one, so that IT, FT
		// and PT can report record counts.
		numberOfRecordsPerPlant++;
		numberOfRecordsPerPayBy++;
		String sbuff = "";
		// FP fields: plant, envelope, invoice and part number, then delivery customer, business
		// unit, phone, amount, division, split-up code and description, and the optional customer
		// sum.
		sbuff += "FP|";
		sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
		sbuff += formatNumber(envelopeNr, 4, false, true) + "|";
		sbuff += formatNumber(invoiceNr, 4, false, true) + "|";
		sbuff += formatNumber(invoicePart, 3, true, true) + "|";
		if (child.getCustomer() != null) {
			sbuff += formatNumber(child.getCustomer().getNumber(), 12, false, true) + "|";
			sbuff += formatString(child.getCustomer().getName(), 40) + "|";
		} else
			sbuff += "" + "|" + "" + "|";
		sbuff += formatString(parent.getInvoiceBusinessUnit().getDescription(), 30) + "|";
		sbuff += formatString(parent.getInvoiceBusinessUnit().getPlant().getPhoneNo(), 15) + "|";
		//amount
		sbuff += formatAmount(child.getPayThisAmount(), 12, false) + "|";
		//department of the delivery customer, described by its division
		if (child.getCustomer() != null && child.getCustomer().getDefaultBU() != null)
			sbuff += formatString(getDescription(child.getCustomer().getDefaultBU().getDivision(), parent.getDebtor().getLanguage()), 30) + "|";
		else
			sbuff += "" + "|";
		sbuff += formatString(child.getSplitUpCode(), 12) + "|";
		sbuff += formatString(child.getSplitUpDesc(), 30) + "|";
		// The last field has no trailing separator and stays empty except on the last child of a
		// customer run.
		sbuff += (printDelToSumAmount ? formatAmount(delToSumAmount, 12, false) : "");
		sbuff += "\r\n";
		return sbuff;
	}

    /**
     * Sums the amount excluding VAT of the headers whose customer and default business unit both
     * match; a customer without a default unit counts as unit -1. Each header must have a
     * customer.
     */
    private double calculateSubTotalPerCustAndBU(ArrayList invoiceHeaders, long buID, long custID)
    {
        double res = 0.0;
        InvoiceHeader ih = null;
        Iterator it = invoiceHeaders.iterator();
        while (it.hasNext())
        {
            ih = (InvoiceHeader) it.next();
            long currentCustID = ih.getCustomer().getID();
            long currentBuID = -1;
            if (ih.getCustomer().getDefaultBU() != null)
            {
                currentBuID = ih.getCustomer().getDefaultBU().getID();
            }
            if (currentBuID == buID && currentCustID == custID)
            {
                res += ih.getTotalAmountExclVAT();
            }
        }
        return res;
    }

    /**
     * Turns the ordered invoice lines into a hierarchy of records: BU on a business-unit change,
     * CU on a delivery-customer change, IG on a line-type change, and one IL per line. Each higher
     * change forces all the lower ones. The lines must arrive grouped by business unit, customer
     * and type, because each line is compared only with the previous one.
     */
    private String exportAllInvoiceLines(ArrayList lines, ArrayList childs,
                                         int envelopeNr, long invoiceSeqNr, int invoicePart)
    {
        if (lines == null || lines.size() == 0)
        {
            return "";
        }
        // invoicePart is above 0 only for the layout-2 consolidated invoices in exportInvoices.
        boolean isLayout2 = (invoicePart > 0);
        // sequence number of the invoice part, counted per invoice when isLayout2
        int invoicePartSeqNr = 0;
        String sbuff = "";
        // Split-up code changes only count when the caller supplied child invoices, which happens
        // only for consolidated invoices.
        boolean isChild = (childs != null && childs.size() > 0);        
        long prevInvoiceID = -999;
        long invoiceID = -1;
        long prevBUID = -999;
        long buID = -1;
        boolean buChanged = false;
        long prevDelToCustID = -999;
        long delToCustID = -1;
        boolean delToCustChanged = false;
        int prevLineTypeNr = -999;
        int lineTypeNr = -1;
        boolean lineTypeChanged = false;
        String prevSplitUpCode = null;
        String splitUpCode = null;
        boolean splitUpCodeChanged = false;
        int businessUnitSeqNr = 0;
        int delToCustSeqNr = 0;
        int invoiceLineSeqNr = 0;
        InvoiceLine il = null;
        InvoiceHeader ih = null;
        Iterator it = lines.iterator();
        DeliveryScheme deliveryScheme = null;
        ProductListPerCustomer plpc = null;
        long productID = -1;
        long sizeID = -1;
        long finMethodID = -1;
        while (it.hasNext())
        {
            il = (InvoiceLine) it.next();
            // Lines with ID -1 are skipped and get no records.
            if (il.getID() == -1)
            {
                continue;
            }
            ih = il.getInvoiceHeader();
            //
            // reset line values
            //
            invoiceID = -1;
            buID = -1;
            buChanged = false;
            delToCustID = -1;
            delToCustChanged = false;
            lineTypeNr = -1;
            lineTypeChanged = false;
            splitUpCodeChanged = false;
            //
            // init line values
            //
            invoiceID = ih.getID();
            if (ih.getCustomer() != null)
            {
                delToCustID = ih.getCustomer().getID();
                if (ih.getCustomer().getDefaultBU() != null)
                {
                    buID = ih.getCustomer().getDefaultBU().getID();
                }
            }
            splitUpCode = ih.getSplitUpCode();
            lineTypeNr = il.getInvoiceLineType().getType();
            //
            // change flags
            //
            if (isLayout2)
            {
                // In layout 2 each new child invoice starts a new part, and all breaks fire, so
                // each part opens with its own BU, CU and IG records.
                if (invoiceID != prevInvoiceID)
                {
                    prevInvoiceID = invoiceID;
                    invoicePartSeqNr++;
                    buChanged = true;
                    delToCustChanged = true;
                    lineTypeChanged = true;
                    splitUpCodeChanged = true;
                }
            }
            // buID is -1 when the header has no customer or no default unit; the start value -999
            // makes the first line always write a BU record.
            if (buID != prevBUID)
            {
                prevBUID = buID;
                buChanged = true;
                delToCustChanged = true;
                splitUpCodeChanged = true;
                lineTypeChanged = true;
            }
            // A new delivery customer also forces a new IG record, since the line-type group
            // starts again under the new CU.
            if (delToCustID != prevDelToCustID)
            {
                prevDelToCustID = delToCustID;
                delToCustChanged = true;
                lineTypeChanged = true;
            }
            // A null split-up code never counts as a change, so such lines stay in the previous CU
            // group.
            if (isChild && splitUpCode != null && !splitUpCode.equals(prevSplitUpCode))
            {
                prevSplitUpCode = splitUpCode;
                splitUpCodeChanged = true;
                lineTypeChanged = true;
            }
            if (prevLineTypeNr != lineTypeNr)
            {
                prevLineTypeNr = lineTypeNr;
                lineTypeChanged = true;
            }
            //
            // create BU record if BU changed
            //
            if (buChanged)
            {
                businessUnitSeqNr++;
                sbuff += getProcessingBURecord(ih, envelopeNr, invoiceSeqNr, businessUnitSeqNr,
                                               invoicePartSeqNr);
                // Customer sequence numbers restart at 0 under each business unit, so the first CU
                // is 1.
                delToCustSeqNr = 0;
            }
            //
            // create DeliverToCustomer record if delToCust changed
            // or if split up code changed and there are child invoices
            //
            if (delToCustChanged || (splitUpCodeChanged && isChild))
            {
                delToCustSeqNr++;
                sbuff += getDelToCustomerRecord(ih, envelopeNr, invoiceSeqNr, invoicePartSeqNr,
                                                businessUnitSeqNr, delToCustSeqNr);
            }
            //
            // create InvoiceLineType record if changed and type not 18
            //
            if (lineTypeChanged)
            {
                // Type-18 lines get neither IG nor IL records; exportTaxInvoiceLines exports them
                // as TX records.
                if (lineTypeNr != 18)
                {
                    // After each IG the line sequence written into the IL records is set to 1; the
                    // loop does not advance it between lines.
                    sbuff += getInvoiceLineTypeRecord(il, envelopeNr, invoiceSeqNr, invoicePartSeqNr,
                                                      businessUnitSeqNr, delToCustSeqNr);
                    //
                    // change line type nr
                    //
                    prevLineTypeNr = il.getInvoiceLineType().getType();
                    //
                    // reset invoice line sequence nr
                    //
                    invoiceLineSeqNr = 1;
                }
            }
            //
            // check if the line has delivery scheme, in such case, we need
            // to get the frequency
            //
            deliveryScheme = null; //reset
            // A delivery scheme frequency is looked up only for type-1 product lines with a
            // non-blank scheme code.
            if (il instanceof InvoiceLineProduct &&
                il.getInvoiceLineType().getType() == 1 &&
                ((InvoiceLineProduct) il).getDeliverySchemeCode() != null &&
                !((InvoiceLineProduct) il).getDeliverySchemeCode().trim().equals(""))
            {
                plpc = null;
                productID = -1;
                sizeID = -1;
                finMethodID = -1;
                if (((InvoiceLineProduct) il).getProduct() != null)
                {
                    productID = ((InvoiceLineProduct) il).getProduct().getID();
                }
                if (((InvoiceLineProduct) il).getSizeDefinition() != null)
                {
                    sizeID = ((InvoiceLineProduct) il).getSizeDefinition().getID();
                }
                if (((InvoiceLineProduct) il).getFinishingMethod() != null)
                {
                    finMethodID = ((InvoiceLineProduct) il).getFinishingMethod().getID();
                }
                if (productID > 0)
                {
                    try
                    {
                        // The customer's product list entry is selected by invoice date, customer,
                        // product, size and finishing method; a failed lookup is logged and
                        // treated as no entry.
                        plpc = pdProductListPerCustomer.getProductListPerCustomer(ih.getInvoiceDate(),
                                ih.getCustomer().getID(), productID, sizeID, finMethodID);
                    }
                    catch (Exception ex)
                    {
                        ExceptionHandlerServer.handleWithLogOnly(ex, "");
                        plpc = null;
                    }
                }
                // Only entries priced by rental frequency lead to a frequency; the result -999
                // means the code has none, and the scheme is then dropped.
                if (plpc != null && plpc.isRentPriceFrequency())
                {
                    try
                    {
                        int frqNr = -1;
                        deliveryScheme = new DeliveryScheme();
                        deliveryScheme.setCode(((InvoiceLineProduct) il).getDeliverySchemeCode());
                        frqNr = pdDeliveryScheme.getDeliverySchemeFrequencyForCode(deliveryScheme.getCode());
                        if (frqNr != -999)
                        {
                            deliveryScheme.setFrequency(frqNr);
                        }
                        else
                        {
                            // no frequency for the delivery scheme code
                            deliveryScheme = null;
                        }
                    }
                    catch (Exception ex)
                    {
                        ExceptionHandlerServer.handleWithLogOnly(ex, "");
                        deliveryScheme = null;
                    }
                }
            }
            //
            // create InvoiceLine record if type not 18
            //
            if (lineTypeNr != 18)
            {
                sbuff += getInvoiceLineRecord(il, envelopeNr, invoiceSeqNr, invoicePartSeqNr,
                                              businessUnitSeqNr, delToCustSeqNr, invoiceLineSeqNr,
                                              deliveryScheme);
            }
        }
        return sbuff;
    }

    /**
     * Builds the PH record, which raises plantSeqNr. The name, address, bank, CVR, e-mail and web
     * fields come from fixed strings, chosen by the invoice business unit code: a default set, one
     * for "115" and one for "675" or "685".
     */
    private String getInvoicePlantHeaderRecord(InvoiceHeader ih)
    {
        plantSeqNr++;
        numberOfRecordsPerPlant++;

        String sbuff = "";
        sbuff = "PH|";
        sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff += formatDate(currentDate) + "|";
        // Built from character codes so they pass through the export charset; characters that
        // charset cannot encode come out as the writer's replacement bytes.
        String latinOWithStroke = Character.toString((char)248);
        String latinOWithStrokeUpper = Character.toString((char)216);
        String plantName = "EXAMPLE PLANT ONE";
        String street = "Example Street 1";
        String zip = "DK - 0001";
        String city = "Testb"+latinOWithStroke+"rg";
        String banckAccount = "Bank: 0000 0000000000";
        String cvr = "00000000";
        String email = "invoices@plant.example";
        String url = "www.plant.example";
        //handle case for laundry plant code 115

        if(ih.getInvoiceBusinessUnit().getCode().equals("115"))
        {
            plantName = "EXAMPLE PLANT TWO";
            street = "Example Street 2";
            zip = "DK - 0002";
            city = latinOWithStrokeUpper+"stby";
            banckAccount = "Giro:  0000 00000000";
            cvr = "00000000";
        }

         //handle case for laundry plant code 675 or 685
        if(ih.getInvoiceBusinessUnit().getCode().equals("675") ||
           ih.getInvoiceBusinessUnit().getCode().equals("685"))
        {
            plantName = "EXAMPLE PLANT THREE";
            street = "Example Street 3";
            zip = "DK - 0003";
            city = "Sampletown";
            banckAccount = "Giro: 0000 0000000";
            cvr = "00000000";
        }



        //
        // up to 60 chars
        //
        sbuff += formatString(plantName, 60) + "|";
        // up to 30 chars
        sbuff += formatString(street, 30) + "|";
        // up to 15 chars
        sbuff += formatString(zip, 15) + "|";
        // up to 30 chars
        sbuff += formatString(city, 30) + "|";
        // up to 30 chars
        sbuff += formatString(banckAccount, 30) + "|";
        // up to 30 chars
        sbuff += formatString(cvr, 30) + "|";
        // up to 40 chars
        sbuff += formatString(email, 40) + "|";
        // up to 30 chars
        sbuff += formatString(url, 30) + "|";
        // up to 300 chars
        sbuff += formatString(getInvoiceRemark(ih), 300);

        sbuff += "\r\n";

        return sbuff;
    }

    /**
     * Builds the FT record with the IH count and the count of all records, this one included, for
     * the whole file.
     */
    private String getFileTrailerRecord()
    {
        numberOfRecordsPerPlant++;

        String sbuff = "";
        sbuff = "FT|";
        sbuff += formatNumber(numberOfInvoicesPerPlant, 4, false, true) + "|";
        sbuff += formatNumber(numberOfRecordsPerPlant, 4, false, true);

        sbuff += "\r\n";

        return sbuff;
    }

    /**
     * Builds the IH record. It resets numberOfRecordsPerInvoice to 1 and clears
     * totalGarmentCharge, so the counts and totals of the previous invoice do not carry over. It
     * raises the file and pay-by counters.
     */
    private String getInvoiceHeaderRecord(InvoiceHeader ih, BankInstitution laundryBank,
                                          int envelopeNr, long invoiceSeqNr)
    {
        numberOfRecordsPerInvoice = 1;
        totalGarmentCharge = 0.0;
        numberOfRecordsPerPlant++;
        numberOfInvoicesPerPlant++;
        numberOfRecordsPerPayBy++;
        numberOfInvoicesPerPayBy++;

        String sbuff = "";
        String hlp = "";

        sbuff = "IH|";
        sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff += formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff += formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // The print indicator is "P" only when the invoice has neither a print date nor an
        // external print date and the print setting is 2; otherwise it is "A".
        hlp = "A";
        //
        // the print invoice value is taken from debtor's billing info record
        //
        int printInvoice = ih.getDebtor().getCustomerBillingInfo().getPrintInvoice();
        // A type-1 pay-by customer's print setting replaces the debtor's one.
        if (ih.getPayByCustomer() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 1)
        {
            //
            // first check if pay by is defined with payByCustomerType == 1 ...
            //
            printInvoice = ih.getPayByCustomer().getCustomerBillingInfo().getPrintInvoice();
        }
        //
        // ... if it is defined we take the print invoice from
        // pay by customer's billing info record
        // if not, we get it from debtor's billing info record
        //
        if (ih.getExternalPrintDate() == null &&
            printInvoice == 2 &&
            ih.getPrintDate() == null)
        {
            hlp = "P";
        }
        else
        {
            hlp = "A";
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Type [CHAR(3)]
        //
        boolean hasChildInvoiceInAdvance = isChildInvoiceInAdvance(ih);
        // The same three-letter type is reused in the invoice number field below, so both always
        // agree.
        String invoiceType = getInvoiceTypeStr(ih, hasChildInvoiceInAdvance);
        hlp = formatString(invoiceType, 3);
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Layout [CHAR(1)]
        //
        hlp = "0";
        // "0" for a plain invoice, and for a consolidated parent "2" when its layout code is "2",
        // otherwise "1".
        if (ih.getParentInvoiceHeaderID() == ih.getID())
        {
            if (ih.getFormLayoutCode() != null && ih.getFormLayoutCode().equalsIgnoreCase("2"))
            {
                hlp = "2";
            }
            else
            {
                hlp = "1";
            }

        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Types
        //
        // D - direct invoice
        // S - invoice in advance
        // A - other invoices
        //
        hlp = "";
        // A direct invoice wins over in-advance; a child invoice in advance marks the parent "S"
        // too.
        if (isDirectInvoice(ih))
        {
            hlp = "D";
        }
        else if (isInvoiceInAdvance(ih) || hasChildInvoiceInAdvance)
        {
            hlp = "S";
        }
        else
        {
            hlp = "A";
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Debtor Name [CHAR(40)]
        //
        sbuff += formatString(ih.getDebtor().getName(), 40) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Recipient Line 1 [CHAR(40)]
        //
        sbuff += formatString(ih.getDebtor().getExtraname1(), 40) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Attention (Contact Person) [CHAR(40)]
        //
        sbuff += formatString(ih.getContactPerson().getName(), 40) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Street address [CHAR(30)]
        //
        sbuff += formatString(ih.getAddress().getStreet(), 30) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Country [CHAR(3)]
        //
        sbuff += formatString(ih.getDebtor().getCountry().getCode(), 3) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Zip Code [CHAR(15)]
        //
        sbuff += formatString(ih.getAddress().getZipCode(), 15) + "|";
        ////////////////////////////////////////////////////////////
        //
        // City [CHAR(30)]
        //
        sbuff += formatString(ih.getAddress().getCity(), 30) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice period from
        //
        hlp = "";
        // The period start is the invoice date for a direct invoice, the next period start for an
        // invoice in advance, and the normal start date otherwise; the end uses the next period
        // end when present.
        if (isDirectInvoice(ih))
        {
            hlp = formatString(formatDate(ih.getInvoiceDate()), 8);
        }
        else if(ih.getNextPeriodStartDate() != null)
        {
            hlp = formatString(formatDate(ih.getNextPeriodStartDate()), 8);
        }
        else
        {
            hlp = formatString(formatDate(ih.getStartDate()), 8);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice period to
        //
        if(ih.getNextPeriodEndDate() != null)
        {
            hlp = formatString(formatDate(ih.getNextPeriodEndDate()), 8);
        }
        else
        {
            hlp = formatString(formatDate(ih.getEndDate()), 8);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Payment Type [CHAR(40)]
        //----------------------------------------
        hlp = "";
        // Line breaks are removed so a multi-line payment terms text cannot split the record.
        hlp = formatString(removeCrLF(ih.getPaymentTermsDescription()), 40);
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Debtor account number [CHAR(12)]
        //
        hlp = "";
        // The account paying the invoice: the pay-by customer when there is one, else the debtor.
        if (ih.getPayByCustomer() != null)
        {
            hlp = formatNumber(ih.getPayByCustomer().getNumber(), 12, false, true);
        }
        else
        {
            hlp = formatNumber(ih.getDebtor().getNumber(), 12, false, true);
        }
        sbuff += formatString(hlp, 12) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Debtor name to whom invoice should be paid [CHAR(40)]
        //
        hlp = "";
        if (ih.getPayByCustomer() != null)
        {
            hlp = ih.getPayByCustomer().getName();
        }
        else
        {
            hlp = ih.getDebtor().getName();
        }
        sbuff += formatString(hlp, 40) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Due date [CHAR(8)]
        //
        hlp = formatString(formatDate(ih.getPaymentTermsDueDate()), 8);
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Client account number [CHAR(12)]
        //
        hlp = formatNumber(ih.getDebtor().getNumber(), 12, false, true);
        sbuff += formatString(hlp, 12) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice number [CHAR(16)]
        //
        hlp = getFormattedInvoiceNumber(ih, invoiceType);
        sbuff += formatString(hlp, 16) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Date [CHAR(8)]
        //
        sbuff += formatString(formatDate(ih.getInvoiceDate()), 8) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice currency [CHAR(3)]
        //
        sbuff += formatString(ih.getCurrency().getCode(), 3) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Amount excluding VAT [CHAR(12)]
        //
        sbuff += formatAmount(ih.getTotalAmountExclVAT(), 12, false) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Amount to pay [CHAR(12)]
        //
        sbuff += formatAmount(ih.getPayThisAmount(), 12, false) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Acceptgiro Type
        //
        // 'N' - bank invoices,
        // 'Y' - acceptgiro invoice
        //
        hlp = "N";
        // b is true for pay-by customers of type 1 or 2, which blocks the acceptgiro flag below.
        boolean b = false;

        //
        // pay by customer of type 1 or 2 never gets an acceptgiro invoice
        //
        b =(ih.getPayByCustomer() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo() != null &&
            (ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 1 ||
             ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 2));
        //
        // acceptGiro exported as 'Y' when payment terms type is 5
        // or an accept giro appendix is defined, the amount to pay
        // is positive and the pay by customer is not of type 1 or 2
        //
        boolean hasAppendix = false;
        // By operator precedence the appendix is looked up when the pay-by customer is of type 3
        // or when there is no pay-by customer at all.
        if (ih.getPayByCustomer() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 3 ||
            ih.getPayByCustomer() == null)
        {
            hasAppendix = existsAcceptGiroAppendixDefined(ih.getDebtor().getID());
        }

        // For example, with payment terms type 2, an appendix of type 18 defined, 100.00 to pay
        // and no pay-by customer, the flag is "Y"; the same invoice under a type-1 pay-by customer
        // gets "N".
        if (((ih.getPaymentTermsType() == 5 || hasAppendix) &&
             ih.getPayThisAmount() > 0) &&
             !b)
        {
            hlp = "Y";
        }
        sbuff += formatString(hlp, 1) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Debtor Bank Account [CHAR(10)]
        //
        hlp = "";
        // The debtor bank account is filled only for payment terms type 5.
        if (ih.getPaymentTermsType() == 5)
        {
            hlp = ih.getBankAccount();
        }
        sbuff += formatString(hlp, 10) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Accept giro code line [CHAR(30)]
        //
        hlp = "";
        //
        // the accept giro code line is only exported for accept giro format 4
        //
        if ((ih.getPaymentTermsType() == 5 || hasAppendix) && acceptGiroFormat == 4)
        {
            hlp = ih.getAcceptGiroCodeLine();
        }
        sbuff += formatString(hlp, 30) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Year [CHAR(4)]
        //
        hlp = "";
        // Only the first year slot is exported; 0 leaves the field empty.
        if (year1 > 0)
        {
            hlp = formatNumber(year1, 4, false, false);
        }
        sbuff += hlp + "|";
        //
        // the week fields stay empty for invoices in advance and manual invoices
        //
        if (isInvoiceInAdvance(ih) || hasChildInvoiceInAdvance || isManualInvoice(ih))
        {
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
        }
        else
        {
            ////////////////////////////////////////////////////////////
            //
            // Weeks 1 to 6 [CHAR(2)]
            //
            hlp = "";
            if (week1 > 0)
            {
                hlp = formatNumber(week1, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week2 > 0)
            {
                hlp = formatNumber(week2, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week3 > 0)
            {
                hlp = formatNumber(week3, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week4 > 0)
            {
                hlp = formatNumber(week4, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week5 > 0)
            {
                hlp = formatNumber(week5, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week6 > 0)
            {
                hlp = formatNumber(week6, 2, false, false);
            }
            sbuff += hlp + "|";
        }
        ////////////////////////////////////////////////////////////
        //
        // laundry plant bank account
        //
        hlp = "";
        if (ih.getLaundryBankInstitution() != null)
        {
            hlp = ih.getLaundryBankInstitution().getLaundryBankAccount();
        }
        sbuff += formatString(hlp, 30) + "|";
        ////////////////////////////////////////////////////////////
        //
        // creditor number
        //
        hlp = "";
        // The laundry bank's internal code, with spaces removed, becomes the creditor number; a
        // non-numeric code gives an empty field.
        if (laundryBank != null)
        {
            hlp = getFormattedCreditorNumber(laundryBank.getInternalIdCode());
        }
        sbuff += formatString(hlp, 8) + "|";
        ////////////////////////////////////////////////////////////
        //
        // free billing comment - up to 300 chars
        //
        hlp = "";
        // A failed comment lookup is logged and leaves the field empty rather than stopping the
        // export.
        try
        {
            if (ih.getDebtor() != null &&
                ih.getCustomer() != null &&
                ih.getDebtor().getNumber() != ih.getCustomer().getNumber())
            {
                //
                // only when debtor differs from customer
                //
                hlp = pdCustomerBillingComment.getDescriptionForStralfors(ih.getDebtor().getID());
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        sbuff += formatString(removeCrLF(hlp), 300) + "|";
        ////////////////////////////////////////////////////////////
        //
        // ILN number
        //
        hlp = "";
        if (ih.getDebtor() != null)
        {
            // formatNumber returns an empty string for negative values, so a negative ILN number
            // or EDI method gives an empty field.
            hlp = formatNumber(ih.getDebtor().getIlnNumber(), 13, false, false);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // EDI method
        //
        hlp = "";
        if (ih.getDebtor() != null)
        {
            hlp = formatNumber(ih.getDebtor().getEdiMethod(), 1, false, false);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // EDI contact person
        //
        hlp = "";
        // The EDI contact name is exported only when EDI info and its contact person both exist.
        if(ih.getDebtor() != null &&
           ih.getDebtor().getCustomerEDIInfo() != null &&
           ih.getDebtor().getCustomerEDIInfo().getContactPerson() != null)
        {
            hlp = formatString(ih.getDebtor().getCustomerEDIInfo().getContactPerson().getName(),430);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // requisition number
        //
        hlp = "";
        if(ih.getDebtor() != null &&
           ih.getDebtor().getCustomerEDIInfo() != null)
        {
            hlp = formatString(ih.getDebtor().getCustomerEDIInfo().getRequisitionNumber(),30);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // accounting string
        //
        hlp = "";
        if(ih.getDebtor() != null &&
           ih.getDebtor().getCustomerEDIInfo() != null)
        {
            hlp = formatString(ih.getDebtor().getCustomerEDIInfo().getAccountingString(),30);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // number of invoice copies
        //
        hlp = "";
        if(ih.getDebtor() != null)
        {
            hlp = formatNumber(ih.getDebtor().getInvoiceCopies(), 1, false, false);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // debtor extra name 2
        //
        hlp = "";
        if(ih.getDebtor() != null)
        {
            hlp = formatString(ih.getDebtor().getExtraname2(), 40);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // second street line of the debtor's mail address
        //
        hlp = "";
        // The debtor's second street line closes the record with no trailing separator.
        if(ih.getDebtor().getMailAddress() != null)
        {
            hlp = formatString(ih.getDebtor().getMailAddress().getStreet2(), 30);
        }
        sbuff += hlp;

        sbuff += "\r\n";

        return sbuff;
    }

    /**
     * Asks whether an appendix of type 18 is defined for the customer; any exception is logged and
     * counts as "not defined".
     */
    private boolean existsAcceptGiroAppendixDefined(long debtorID)
    {
        boolean b = false;
        try
        {
            // appendix type 18 is the accept giro appendix
            b = pdInvoiceHeader.isInvoiceAppendixDefinedForCustomer(debtorID, 18);
        }
         catch(Exception e)
        {
            //
            // handle exception
            //
            ExceptionHandlerServer.handleWithLogOnly(e,"");
        }

        return b;
    }
    
    /**
     * Closes the invoice with the IT record. The record count includes IH and IT itself. For
     * example, IH, BU, CU, IG, two IL, TX and IT gives 8, since the header sets 1 and each of the
     * seven later records adds one.
     */
    private String getInvoiceFooterRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr){
        numberOfRecordsPerInvoice++;
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy++;

        String sbuff = "IT|";
        sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff += formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff += formatNumber(invoiceSeqNr, 4, false, true) + "|";
        sbuff += formatNumber(numberOfRecordsPerInvoice, 4, false, true) + "|";

        // The garment charge total, filled by AT records, is printed only when non-zero; otherwise
        // the record ends after the count's separator.
        if(totalGarmentCharge != 0){
            sbuff += formatAmount(totalGarmentCharge, 12, false);
        }

        sbuff += "\r\n";
        return sbuff;
    }

    /**
     * Builds the BU record. Its fifth field is the part number passed as invoicePart, and its last
     * five fields describe the customer's default business unit: description, plant phone, fax,
     * plant name and division.
     */
    private String getProcessingBURecord(
            InvoiceHeader ih,
            int envelopeNr,
            long invoiceSeqNr,
            int businessUnitSeqNr,
            int invoicePart){
        numberOfRecordsPerInvoice++;
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy++;

        String sbuff = "BU|";
        sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff += formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff += formatNumber(invoiceSeqNr, 4, false, true) + "|";
        sbuff += formatNumber(invoicePart, 3, false, true) + "|";
        sbuff += formatNumber(businessUnitSeqNr, 2, true, true) + "|";

        // Without a customer or default unit four separators stand in for the five unit fields, so
        // the column count stays the same.
        if(ih.getCustomer() != null){
            if(ih.getCustomer().getDefaultBU() != null){
                sbuff += formatString(ih.getCustomer().getDefaultBU().getDescription(), 30) + "|";
                sbuff += formatString(
                        ih.getCustomer().getDefaultBU().getPlant().getPhoneNo(), 15) + "|";
                sbuff += formatString(
                        ih.getCustomer().getDefaultBU().getPlant().getFaxNo(), 15) + "|";
                sbuff += formatString(
                        ih.getCustomer().getDefaultBU().getPlant().getName(), 30) + "|";
                // The division description uses the debtor's language, so the header passed in
                // must have a debtor.
                sbuff += formatString(this.getDescription(
                        ih.getCustomer().getDefaultBU().getDivision(), ih.getDebtor().getLanguage()), 30);
            }else{
                sbuff += "|";
                sbuff += "|";
                sbuff += "|";
                sbuff += "|";
                sbuff += "";
            }
        }else{
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
            sbuff += "";
        }

        sbuff += "\r\n";
        return sbuff;
    }

    /**
     * Builds the CU record: sequence fields, customer number and name, then the delivery address,
     * the invoice comments, the split-up data and the header's amount excluding VAT. The header
     * must have a delivery address.
     */
    private String getDelToCustomerRecord(
            InvoiceHeader ih,
            int envelopeNr,
            long invoiceSeqNr,
            int invoicePart,
            int businessUnitSeqNr,
            int delToCustSeqNr){
        numberOfRecordsPerInvoice++;
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy++;

        String sbuff = "CU|";
        sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff += formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff += formatNumber(invoiceSeqNr, 4, false, true) + "|";
        sbuff += formatNumber(invoicePart, 3, false, true) + "|";
        sbuff += formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        sbuff += formatNumber(delToCustSeqNr, 2, true, true) + "|";

        if(ih.getCustomer() != null){
            sbuff += formatNumber(ih.getCustomer().getNumber(),
                    12, false, true) + "|";
            sbuff += formatString(ih.getCustomer().getName(), 40) + "|";
        }else{
            // Two empty fields stand in for the customer number and name.
            sbuff += "|";
            sbuff += "|";
        }

        sbuff += formatString(ih.getDeliveryAddress().getCity(), 30) + "|";
        // Comments lose their line breaks so they fit on one record line.
        sbuff += formatString(removeCrLF(ih.getInvoiceComments()), 300) + "|";
        sbuff += formatString(ih.getSplitUpCode(), 12) + "|";
        sbuff += formatString(ih.getSplitUpDesc(), 30) + "|";
        sbuff += formatAmount(ih.getTotalAmountExclVAT(), 12, false) + "|";
        sbuff += formatString(ih.getDeliveryAddress().getStreet(), 30) + "|";
        sbuff += formatString(ih.getDeliveryAddress().getStreet2(), 30) + "|";
        sbuff += formatString(ih.getDeliveryAddress().getZipCode(), 15);

        sbuff += "\r\n";
        return sbuff;
    }

    /**
     * Fetches the type-18 lines of the invoice, or of its consolidated group, and writes one TX
     * record per line. A failed fetch is logged and handled like an empty result.
     */
    private String exportTaxInvoiceLines(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr){
        ArrayList lines = null;
        try {
            lines = this.pdInvoiceLine.getAllInvoiceLinesForStralforsExport(
                    ih.getID(),
                    ih.getParentInvoiceHeaderID(),
                    false,
                    18,
                    ih.getDebtor().getLanguage(),
                    false);
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrTaxLines") + " " + ih.getInvoiceNumber());
        }

        // When there are no tax lines, one TX record with 0.00 percent and 0.00 amount is written,
        // so every exported invoice has at least one TX record.
        if(lines == null || lines.size() == 0){
            InvoiceLineVarious dummyTaxLine = new InvoiceLineVarious();
            dummyTaxLine.setPercentage(0);
            dummyTaxLine.setAmount(0);
            return this.getTaxInvoiceLineRecord(dummyTaxLine, envelopeNr, invoiceSeqNr);
        }else{
            Iterator it = lines.iterator();
            InvoiceLine il = null;
            StringBuilder sbuffSB = new StringBuilder();
            while (it.hasNext()) {
                il = (InvoiceLine)it.next();
                // Each tax line is re-linked to this header before its record is built.
                il.setInvoiceHeader(ih);
                sbuffSB.append(this.getTaxInvoiceLineRecord(il, envelopeNr, invoiceSeqNr));
            }
            return sbuffSB.toString();
        }
    }
    
    /**
     * Exports the customer's appendix definitions in order. Types 1 and 2 give a cost report (2
     * compressed), 12 and 23 give delivery notes (23 compressed), 4 gives garment charges; other
     * types are skipped. Each appendix that produced output is framed by an AX record.
     */
    private String exportInvoiceApendixes(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr){
        String sbuff = "";

        ArrayList appendixes = null;

        try {
            // The definitions belong to the invoice's customer, so the header must have one; a
            // failed lookup is logged and gives no appendixes.
            appendixes = this.pdCustomerInvoiceAppendix.getAllAppendixesForStralforsExport(ih.getCustomer().getID());
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    res.getString("msgErrCustomerAppendixes")
                    + " " + ih.getCustomer().getNumber());
            
        }

        if(appendixes == null || appendixes.size() == 0){
            return "";
        }

        CustomerInvoiceAppendix cia = null;
        // Part numbers start at 900 on every call and advance only when an appendix wrote
        // something. For example, types 1, 4 and 12 with no garment charges give parts 900 and
        // 901.
        int appendixPart = 900;
        boolean compressed = false;
        String hlp = "";
        Iterator it = appendixes.iterator();
        while (it.hasNext()) {
            cia = (CustomerInvoiceAppendix)it.next();
            
            hlp = "";
            switch (cia.getInvoiceAppendixType()){
                case 1:
                case 2:
                    compressed = cia.getInvoiceAppendixType()
                            == 2;
                    // appendixPart is passed as the part number, so the cost report records carry
                    // the appendix part rather than the invoice part.
                    hlp = exportAppendixCostReport(
                            ih, envelopeNr, invoiceSeqNr, appendixPart,
                            businessUnitSeqNr, delToCustSeqNr, appendixPart, compressed);
                    if(hlp != null && !hlp.trim().equals("")){
                        sbuff += this.getInvoiceAppendixRecord(
                                envelopeNr, invoiceSeqNr,
                                appendixPart, cia.getInvoiceAppendixType());
                        sbuff += hlp;
                        appendixPart++;
                    }
                    
                    break;
                case 12:
                case 23:
                    compressed = cia.getInvoiceAppendixType()
                            == 23;
                    hlp = exportAppendixDelNoteWithPrices(
                            ih, envelopeNr, invoiceSeqNr, appendixPart,
                            appendixPart, compressed, cia.getInvoiceAppendixType());
                    if(hlp != null && !hlp.trim().equals("")){
                        sbuff += this.getInvoiceAppendixRecord(
                                envelopeNr, invoiceSeqNr,
                                appendixPart, cia.getInvoiceAppendixType());
                        sbuff += hlp;
                        appendixPart++;
                    }
                    break;
                case 4:
                    hlp = exportAppendixGarmentCharges(
                            ih, envelopeNr, invoiceSeqNr, appendixPart);
                    if(hlp != null && !hlp.trim().equals("")){
                        sbuff += this.getInvoiceAppendixRecord(
                                envelopeNr, invoiceSeqNr,
                                appendixPart, cia.getInvoiceAppendixType());
                        sbuff += hlp;
                        // Only garment charges get a closing AT record, which also moves the
                        // garment totals into totalGarmentCharge.
                        sbuff += this.getInvoiceAppendixTrialRecord(
                                envelopeNr, invoiceSeqNr,
                                appendixPart, cia.getInvoiceAppendixType());
                        appendixPart++;
                    }
                    
                    break;
            }
        }

        return sbuff;
    }
    
    /**
     * Loads the cost report rows of one invoice in the debtor's language and hands them to
     * getCostReport; a failed load or no rows gives an empty string, so no AX record is written.
     */
    private String exportAppendixCostReport(InvoiceHeader ih,
        int envelopeNr, long invoiceSeqNr, int invoicePart,
        int businessUnitSeqNr, int delToCustSeqNr, int appendixPart,
        boolean compressed) {
        
        String sbuff = "";
        ArrayList data = null;

        try {
            data = this.pdInvoiceLine.getAllInvoiceLinesForStralforsExportCostReport(
                    ih.getID(), -1L,
                    ih.getDebtor().getLanguage());
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    res.getString("msgErrCostCentreAppendix")
                    + " " + "(" + res.getString("msgInvID") + " " + ih.getID() + ")");
            data = null;
        }

        if(data == null || data.size() == 0){
            return "";
        }

        //use getCostReport - common for both cost report appendix types
        sbuff += this.getCostReport(data, ih, envelopeNr, invoiceSeqNr,
                invoicePart, businessUnitSeqNr, appendixPart, compressed);
        
        return sbuff;
    }

    /**
     * Loads six garment-charge lists: residual value, restocking fee, sales, preparation charges,
     * repairs and emblems. Each list is sorted with MyComparator and, except for the first two,
     * merged with its group method. The lists are exported as report types 1 to 6. A failure
     * empties only the list concerned.
     */
    private String exportAppendixGarmentCharges(InvoiceHeader ih,
        int envelopeNr, long invoiceSeqNr, int invoicePart) {
        
        String sbuff = "";
        ArrayList ochResValue = new ArrayList<>();
        ArrayList ochResFee = new ArrayList<>();
        ArrayList ochSales = new ArrayList<>();
        ArrayList ochPrepCharge = new ArrayList<>();
        ArrayList ochRepair = new ArrayList<>();
        ArrayList ochEmblems = new ArrayList<>();
        MyComparator myComparator = new MyComparator();

        try {
            // The same query serves residual value (last argument 1) and restocking fee (2).
            ochResValue = this.pdOutOfCirculationHistory.getLinesStralforsExport_ResidValue(
                    ih.getID(),
                    -1L,
                    ih.getDebtor().getLanguage(),
                    1);
            if(ochResValue != null){
                Collections.sort(ochResValue, myComparator);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    res.getString("msgErrResValue")
                    + " " + "(" + res.getString("msgInvID") + " " + ih.getID() + ")");
            ochResValue = null;
        }

        try {
            ochResFee = this.pdOutOfCirculationHistory.getLinesStralforsExport_ResidValue(
                    ih.getID(),
                    -1L,
                    ih.getDebtor().getLanguage(),
                    2);
            if(ochResFee != null){
                Collections.sort(ochResFee, myComparator);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    res.getString("msgErrResValue")
                    + " " + "(" + res.getString("msgInvID") + " " + ih.getID() + ")");
            ochResFee = null;
        }

        try {
            ochSales = this.pdGarmentSalesHistory.getLinesStralforsExport_Sales(
                    ih.getID(),
                    -1L,
                    ih.getDebtor().getLanguage());
            if(ochSales != null){
                Collections.sort(ochSales, myComparator);
                // Sorting comes first because the group methods only merge neighbouring rows that
                // match.
                ochSales = this.groupSalesLines(ochSales);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    res.getString("msgErrSales")
                    + " " + "(" + res.getString("msgInvID") + " " + ih.getID() + ")");
            ochSales = null;
        }

        try {
            ochPrepCharge = this.pdIssueHistory.getLinesStralforsExport_IssueHistory(
                    ih.getID(),
                    -1L,
                    ih.getDebtor().getLanguage());
            if(ochPrepCharge != null){
                Collections.sort(ochPrepCharge, myComparator);
                ochPrepCharge = this.groupPrepChargeLines(ochPrepCharge);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    res.getString("msgErrPrepCharge")
                    + " " + "(" + res.getString("msgInvID") + " " + ih.getID() + ")");
            ochPrepCharge = null;
        }

        try {
            ochRepair = this.pdRepairHistory.getLinesStralforsExport_Repairs(
                    ih.getID(),
                    -1L,
                    ih.getDebtor().getLanguage());
            if(ochRepair != null){
                Collections.sort(ochRepair, myComparator);
                ochRepair = this.groupRepairLines(ochRepair);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    res.getString("msgErrRepairs")
                    + " " + "(" + res.getString("msgInvID") + " " + ih.getID() + ")");
            ochRepair = null;
        }

        try {
            ochEmblems = this.pdEmblemHistory.getLinesStralforsExport_EmblemHistory(
                    ih.getID(),
                    -1L,
                    ih.getDebtor().getLanguage());
            if(ochEmblems != null){
                Collections.sort(ochEmblems, myComparator);
                ochEmblems = this.groupEmblemLines(ochEmblems);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    res.getString("msgErrEmblem")
                    + " " + "(" + res.getString("msgInvID") + " " + ih.getID() + ")");
            ochEmblems = null;
        }

        String result = "";

        // exportGarmCharges returns an empty string for a null or empty list, so missing parts
        // simply drop out.
        result = this.exportGarmCharges(ih, envelopeNr, invoiceSeqNr, invoicePart, ochResValue, 1);
        if(!result.isEmpty()){
            sbuff += result;
        }

        result = this.exportGarmCharges(ih, envelopeNr, invoiceSeqNr, invoicePart, ochResFee, 2);
        if(!result.isEmpty()){
            sbuff += result;
        }

        result = this.exportGarmCharges(ih, envelopeNr, invoiceSeqNr, invoicePart, ochSales, 3);
        if(!result.isEmpty()){
            sbuff += result;
        }

        result = this.exportGarmCharges(ih, envelopeNr, invoiceSeqNr, invoicePart, ochPrepCharge, 4);
        if(!result.isEmpty()){
            sbuff += result;
        }

        result = this.exportGarmCharges(ih, envelopeNr, invoiceSeqNr, invoicePart, ochRepair, 5);
        if(!result.isEmpty()){
            sbuff += result;
        }

        result = this.exportGarmCharges(ih, envelopeNr, invoiceSeqNr, invoicePart, ochEmblems, 6);
        if(!result.isEmpty()){
            sbuff += result;
        }

        return sbuff;
    }

    /**
     * Writes one report type as BU, CU, GC, detail and GT records. Rows must be sorted by business
     * unit and customer, since each row is compared only with the previous one.
     */
    private String exportGarmCharges(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, ArrayList data, int reportType) {
        if(data == null || data.size() == 0){
            return "";
        }

        String sbuff = "";
        Iterator it = data.iterator();
        long prevWearerNr = -1;
        long prevDepartmentNr = -1;
        long prevDelToCustID = -1;
        long prevBUID = -1;
        int prevYear = -1;
        int prevWeek = -1;

        Object obj = null;
        int garmChargeSeqNr = 0;
        int garmChargeTrailerSeqNr = 0;
        boolean custChanged = false;
        boolean yearWeekDepWearerChanged = false;
        boolean buChanged = false;
        boolean changeReportType = false;
        long delToCustID = -1;
        long buID = -1;
        int delToCustSeqNr = 0;
        int businessUnitSeqNr = 0;
        double totalSubReport = 0;

        while (it.hasNext()) {
            obj = it.next();
            // Each row's invoice header must have a customer with a default business unit.
            buID = ((IGarmentChargesAppxRptStralfors)obj).getInvoiceHeader().getCustomer().getDefaultBU().getID();

            buChanged = prevBUID != buID;
            if(buChanged){
                prevBUID = buID;
                businessUnitSeqNr++;
                // Customer numbering restarts with each business unit.
                delToCustSeqNr =  0;
                //set to 0 as it is a new record per business unit
                sbuff += this.getProcessingBURecord(((IGarmentChargesAppxRptStralfors)obj).getInvoiceHeader(), envelopeNr, invoiceSeqNr, businessUnitSeqNr, invoicePart);
            }

            delToCustID = ((IGarmentChargesAppxRptStralfors)obj).getInvoiceHeader().getCustomer().getID();
            custChanged = buChanged || prevDelToCustID != delToCustID;//customer is changed if business unit is changed
            // Records come out as CU, then the GT with the previous customer's subtotal (from the
            // second customer on), then the GC header taken from this row. For example, X with
            // 5.00 and 3.00 and then Y with 2.00 gives CU, GC, two details, CU, GT 8.00, GC,
            // detail, GT 2.00.
            if(custChanged){
                prevDelToCustID = delToCustID;
                delToCustSeqNr++;
                sbuff += this.getDelToCustomerRecord(((IGarmentChargesAppxRptStralfors)obj).getInvoiceHeader(), envelopeNr, invoiceSeqNr, invoicePart, businessUnitSeqNr, delToCustSeqNr);
                
                if(changeReportType){
                    //close the previous customer's sub report
                    garmChargeTrailerSeqNr++;
                    sbuff += this.getGarmentChargeTrailerRecord(
                                envelopeNr, invoiceSeqNr,
                                invoicePart,
                                businessUnitSeqNr, delToCustSeqNr,
                                garmChargeTrailerSeqNr,
                                reportType,
                                totalSubReport);//total for current sub report
                }
                
                garmChargeSeqNr++;
                sbuff += this.getGarmentChargeRecord(envelopeNr, invoiceSeqNr, invoicePart,
                        businessUnitSeqNr, delToCustSeqNr, garmChargeSeqNr, reportType, obj);
                
                // The subtotal restarts for the new customer only after the previous one's GT has
                // used it.
                totalSubReport = 0;
                changeReportType = true;
            }

            // Each detail adds its amount to the sub-report subtotal, and its builder also adds it
            // to the instance totals for the AT record.
            switch (reportType) {
                case 1:
                    totalSubReport += ((VOutOfCirculationHistory)obj).getResidualvalue();
                    sbuff += this.getResValueDetailRecord(ih, envelopeNr,
                            invoiceSeqNr, invoicePart,
                            businessUnitSeqNr, delToCustSeqNr,
                            garmChargeSeqNr,
                            1,
                            obj);
                    break;
                case 2:
                    totalSubReport += ((VOutOfCirculationHistory)obj).getResidualvalue();
                    sbuff += this.getResValueDetailRecord(ih, envelopeNr,
                            invoiceSeqNr, invoicePart,
                            businessUnitSeqNr, delToCustSeqNr,
                            garmChargeSeqNr,
                            2,
                            obj);
                    break;
                case 3:
                    totalSubReport += ((VGarmentSalesHistory)obj).getAmount();
                    sbuff += this.getSalesDetailRecord(ih, envelopeNr,
                            invoiceSeqNr, invoicePart,
                            businessUnitSeqNr, delToCustSeqNr,
                            garmChargeSeqNr, obj);
                    break;
                case 4:
                    totalSubReport += ((VIssueHistory)obj).getPrepCharge();
                    sbuff += this.getPrepChargeDetailRecord(ih, envelopeNr,
                            invoiceSeqNr, invoicePart,
                            businessUnitSeqNr, delToCustSeqNr,
                            garmChargeSeqNr, obj);
                    break;
                case 5:
                    totalSubReport += ((VRepairHistory)obj).getAmount();
                    sbuff += this.getRepairDetailRecord(ih, envelopeNr,
                            invoiceSeqNr, invoicePart,
                            businessUnitSeqNr, delToCustSeqNr,
                            garmChargeSeqNr, obj);
                    break;
                case 6:
                    totalSubReport += ((VEmblemHistory)obj).getAmount();
                    sbuff += this.getEmblemDetailRecord(ih, envelopeNr,
                            invoiceSeqNr, invoicePart,
                            businessUnitSeqNr, delToCustSeqNr,
                            garmChargeSeqNr, obj);
                    break;
            }
        }

        //last trailer record
        garmChargeTrailerSeqNr++;
        // The last customer's subtotal is closed here, so each non-empty report ends with a GT
        // record.
        sbuff += this.getGarmentChargeTrailerRecord(
                    envelopeNr, invoiceSeqNr,
                    invoicePart,
                    businessUnitSeqNr, delToCustSeqNr,
                    garmChargeTrailerSeqNr,
                    reportType,
                    totalSubReport);

        return sbuff;
    }

	/**
	 * Builds an RV record (report type 1) or an RF record (type 2) for one out-of-circulation row,
	 * and adds its residual value to the matching instance total for the AT record.
	 */
	private String getResValueDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, int reportType, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;

		//record type: residual value or restocking fee
		if(reportType==1){
			sbuff = "RV"+"|";
			this.totalResidualValue += ((VOutOfCirculationHistory)obj).getResidualvalue();
		}else{
			sbuff = "RF"+"|";
			this.totalRestockingFee += ((VOutOfCirculationHistory)obj).getResidualvalue();
		}

		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VOutOfCirculationHistory)obj).getWearerNumber(),12,true,true) + "|";//Wearer number (=not garmentid).
		sbuff += formatString(((VOutOfCirculationHistory)obj).getWearerName(),40) + "|";			//user name.

		sbuff += formatString(((VOutOfCirculationHistory)obj).getProductcode(),12) + "|"; 		// Reference product code
		sbuff += formatString(((VOutOfCirculationHistory)obj).getProductdesc(),30) + "|"; 		// Description reference product
		sbuff += formatString(((VOutOfCirculationHistory)obj).getReasoncode(),6) + "|"; 			// Code reason (discard code)
		sbuff += formatString(((VOutOfCirculationHistory)obj).getReasondesc(),30) + "|"; 			// Description reason (discard desc)
		sbuff += formatString(formatDate(((VOutOfCirculationHistory)obj).getIncircdate()),8) + "|"; 		// Issue date garment
		sbuff += formatString(formatDate(((VOutOfCirculationHistory)obj).getOutofcircdate()),8) + "|"; 	// Retour/discard/loss date garment
		sbuff += formatAmount(((VOutOfCirculationHistory)obj).getResidualvalue(),12,false) + "|";			// Residual value/Restocking fee amount to be charged
		// The percentage is formatted like an amount, so 25 becomes "25.00".
		sbuff += formatAmount(((VOutOfCirculationHistory)obj).getTobechargedpercentage(),6,false) + "|"; 	// Percentage to be charged
		sbuff += "\r\n";
		return sbuff;
	}



	/**
	 * Builds an RP record for one merged repair row and adds its amount to totalRepairs.
	 */
	private String getRepairDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;
		this.totalRepairs += ((VRepairHistory)obj).getAmount();

		//record type = Repair information
		sbuff ="RP"+"|";
		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VRepairHistory)obj).getWearerNumber(),12,true,true) + "|";	//Wearer number (=not garmentid).
		sbuff += formatString(((VRepairHistory)obj).getWearerName(),40) + "|";	//user name.

		sbuff += formatString(((VRepairHistory)obj).getRepairCode(),12) + "|"; 		// Repair reason
		sbuff += formatString(((VRepairHistory)obj).getRepairDesc(),30) + "|"; 		// Description code repair
		sbuff += formatAmount(((VRepairHistory)obj).getPricePerMinute(),10,false) + "|"; 			// Price per minute
		sbuff += formatAmount(((VRepairHistory)obj).getUnitePrice(),10,false) + "|"; 			// Cost price
		sbuff += formatAmount(((VRepairHistory)obj).getMinutes(),6,false) + "|"; 								// Time units (time in minutes)
		sbuff += formatAmount(((VRepairHistory)obj).getAmount(),12,false) + "|"; 								// Calculated price (total repair cost)
		sbuff += formatNumber(((VRepairHistory)obj).getCategory(),1,true,true) + "|"; 		// Category repair (if expressed in chargable units)
		sbuff += formatNumber(((VRepairHistory)obj).getQuantity(),1,true,true) + "|"; 		// Quantity repair (if expressed in chargable units)
		// Customer-owned garments are flagged "Y", all others "N".
		sbuff += formatString((((VRepairHistory)obj).isCustomerOwned()?"Y":"N"),1) + "|"; 						// Repair on customer owned garment
		sbuff += "\r\n";
		return sbuff;
	}



	/**
	 * Builds an SA record for one merged sales row and adds its amount to totalSales.
	 */
	private String getSalesDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;
		this.totalSales += ((VGarmentSalesHistory)obj).getAmount();

		//record type = sales information
		sbuff = "SA"+"|";
		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VGarmentSalesHistory)obj).getWearerNumber(),12,true,true) + "|";		//Wearer number (=not garmentid).
		sbuff += formatString(((VGarmentSalesHistory)obj).getWearerName(),40) + "|";	//user name.

		sbuff += formatString(((VGarmentSalesHistory)obj).getProductCode(),12) + "|"; 	// Reference product code
		sbuff += formatString(((VGarmentSalesHistory)obj).getProductDesc(),30) + "|"; 	// Description reference product
		sbuff += formatString(((VGarmentSalesHistory)obj).getSizeCode(),12) + "|"; 		// Size code
		sbuff += formatAmount(((VGarmentSalesHistory)obj).getSalesPrice(),10,false) + "|"; 			// Price/unit sales
		sbuff += formatNumber(((VGarmentSalesHistory)obj).getQuantity(),6,false,true) + "|"; 	// Quantity sold
		sbuff += formatAmount(((VGarmentSalesHistory)obj).getAmount(),12,false) + "|"; 							// Calculated price (total sales price)
		sbuff += formatAmount(((VGarmentSalesHistory)obj).getDiscountPercentage(),6,false) + "|";				// Discount sales possible
		sbuff += "\r\n";
		return sbuff;
	}

	/**
	 * Builds a PC record for one merged issue row and adds its preparation charge to
	 * totalPrepCharge.
	 */
	private String getPrepChargeDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;
		this.totalPrepCharge += ((VIssueHistory)obj).getPrepCharge();

		//record type = Prepcharge information
		sbuff = "PC"+"|";
		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VIssueHistory)obj).getWearerNumber(),12,true,true) + "|";					//Wearer number (=not garmentid).
		sbuff += formatString(((VIssueHistory)obj).getWearerName(),40) + "|";	//user name.

		sbuff += formatString(((VIssueHistory)obj).getProductCode(),12) + "|"; 				// Reference product code
		sbuff += formatString(((VIssueHistory)obj).getProductDesc(),30) + "|"; 				// Description product
		sbuff += formatString(((VIssueHistory)obj).getSizeDefinitionCode(),12) + "|"; 		// Size code
		sbuff += formatString(((VIssueHistory)obj).getSizeDefinitionDesc(),30) + "|"; 				// Size description
		sbuff += formatNumber(((VIssueHistory)obj).getQuantity(),6,false,true) + "|"; 	// Quantity issued
		// The unit price is the charge divided by the quantity. For example, 12.00 over 4 pieces
		// gives 3.00; a zero charge prints 0.00 without dividing.
		sbuff += formatAmount((((VIssueHistory)obj).getPrepCharge()!=0?((VIssueHistory)obj).getPrepCharge()/((VIssueHistory)obj).getQuantity():0),12,false) + "|"; 							// Price/unit prep charge
		sbuff += formatAmount(((VIssueHistory)obj).getPrepCharge(),12,false) + "|"; 							// Calculated total price
		sbuff += "\r\n";
		return sbuff;
	}



	/**
	 * Builds an EM record for one merged emblem row and adds its amount to totalEmblems.
	 */
	private String getEmblemDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;
		this.totalEmblems += ((VEmblemHistory)obj).getAmount();

		//record type = Emblem information
		sbuff = "EM"+"|";
		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VEmblemHistory)obj).getWearerNumber(),12,true,true) + "|";	//Wearer number (=not garmentid).
		sbuff += formatString(((VEmblemHistory)obj).getWearerName(),40) + "|";	//user name.

		sbuff += formatNumber(((VEmblemHistory)obj).getDistribPointNumber(),12,false,true) + "|"; 	// Distribution point reference
		sbuff += formatString(((VEmblemHistory)obj).getDistribPointDesc(),30) + "|"; 	// Description distribution point
		sbuff += formatString(((VEmblemHistory)obj).getProductCode(),12) + "|"; 			// Reference item code (reference to article master)
		sbuff += formatString(((VEmblemHistory)obj).getProductDesc(),30) + "|"; 			// Item description (=descr reference article code)
		sbuff += formatString(((VEmblemHistory)obj).getSizeCode(),12) + "|"; 				// Size code
		sbuff += formatNumber(((VEmblemHistory)obj).getQuantity(),6,false,true) + "|"; 	// Quantity issue/delivery
		sbuff += formatAmount(((VEmblemHistory)obj).getAmount(),12,false) + "|"; 									// Calculated price (total emblem price)
		sbuff += formatString(((VEmblemHistory)obj).getEmblemTemplateLineDesc(),80) + "|"; 			// Emblem line/position
		sbuff += formatString(((VEmblemHistory)obj).getEmblemTemplateCode(),6) + "|"; 				// Emblem code
		sbuff += formatString(((VEmblemHistory)obj).getEmblemTemplateDesc(),30) + "|"; 				// Emblem description
		sbuff += formatNumber(((VEmblemHistory)obj).getEmblemSpecification(),1,false,true) + "|";					// Type or code of emblem
		sbuff += "\r\n";
		return sbuff;
	}

	/**
	 * Turns sorted cost report rows into CU, CC, CG and CD records. A customer change opens a CU
	 * and forces a cost-centre change; a cost-centre change writes CC and forces a line-type
	 * change; a line-type change writes CG and forces a detail change. CD records are written only
	 * when not compressed.
	 */
	private String getCostReport(ArrayList data,
			InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart,int businessUnitSeqNr, int appendixPart, boolean compressed){
		String sbuff = "";

		String ilCode = null, prevIlCode = null;
		// Start values of -1 and a null code make the first row trigger every change.
		long prevDelToCustID = -1, prevCostCentreID = -1, prevLineTypeNr = -1, prevProductID = -1;
		long prevSizeID = -1, prevFinMethID = -1, prevWeighingCatID = -1;

		long  delToCustID = -1, costCentreID = -1, lineTypeNr = -1, productID = -1, sizeID = -1, finMethID = -1, weighingCatID = -1;
		double price = 0, prevPrice = -999;
		boolean custChanged = false, costCentreChanged =false, lineTypeChanged =false, detailChanged =false;

		Iterator it = data.iterator();
		CostCenterReport cri = null;
		CostCenterReport copyCri = null;
		InvoiceLine il = null;
		InvoiceLineProduct ilp = null;
		InvoiceLineVarious ilv = null;
		InvoiceHeader cih = null;

		// Starts at 1 but the first row's customer change resets it to 0 before the first CC
		// raises it, so numbering starts at 1 per customer.
		int costCentreSeqNr = 1;
		int delToCustSeqNr = 0;

		while(it.hasNext()){
			cri = (CostCenterReport)it.next();
			il = cri.getInvoiceLine();
			ilp = null; ilv = null;
			if(il instanceof InvoiceLineProduct)
				ilp = (InvoiceLineProduct)il;
			if(il instanceof InvoiceLineVarious)
				ilv = (InvoiceLineVarious)il;
			cih = il.getInvoiceHeader();
			delToCustID = cih.getCustomer().getID();
			costCentreID = cri.getCostCenter().getID();
			lineTypeNr = il.getInvoiceLineType().getType();
			productID = -1;
			if(ilp!=null && ilp.getProduct()!=null)
				productID = ilp.getProduct().getID();
			sizeID = -1;
			if(ilp!=null && ilp.getSizeDefinition()!=null)
				sizeID = ilp.getSizeDefinition().getID();
			finMethID = -1;
			if(ilp!=null && ilp.getFinishingMethod()!=null)
				finMethID = ilp.getFinishingMethod().getID();
			weighingCatID = -1;
			if(ilp!=null && ilp.getWeighingCategory()!=null)
				weighingCatID = ilp.getWeighingCategory().getID();
			price = il.getPrice();
			ilCode = il.getCode();
			//------------------------------------

			custChanged = delToCustID!=prevDelToCustID;
			costCentreChanged = costCentreID!=prevCostCentreID;
			lineTypeChanged = lineTypeNr!=prevLineTypeNr;

			// A detail group is the same product, size, finishing method, price, weighing category
			// and line code; the code must not be null.
			detailChanged = productID!=prevProductID ||
								sizeID!=prevSizeID ||
							finMethID!=prevFinMethID ||
								price!=prevPrice ||
							weighingCatID!=prevWeighingCatID ||
								!(ilCode.equals(prevIlCode));

			if(custChanged){
				prevDelToCustID = delToCustID;//new delTocus
				delToCustSeqNr ++;

				sbuff += this.getDelToCustomerRecord(cih,envelopeNr,invoiceSeqNr,invoicePart,businessUnitSeqNr,
						delToCustSeqNr);
				costCentreSeqNr = 0;
				costCentreChanged = true;
			}
			if(costCentreChanged){
				prevCostCentreID = costCentreID;
				costCentreSeqNr ++;
				//-----------------------------------------------------------
				copyCri = (CostCenterReport)cri.makeCopy();
				// The CC amount covers every line type of this customer and cost centre.
				copyCri.setAmount(this.getAmountPerCostCentre(data,delToCustID,costCentreID,lineTypeNr,false));

				sbuff += this.getCostCentreRecord(
						copyCri,envelopeNr,invoiceSeqNr,invoicePart,businessUnitSeqNr,
						delToCustSeqNr,appendixPart,costCentreSeqNr);
						// The CG amount covers only this line type of the customer and cost
						// centre.
						copyCri = null;
						lineTypeChanged = true;
			}
			if(lineTypeChanged){
				prevLineTypeNr = lineTypeNr;
				//-----------------------------------------------------------
				copyCri = (CostCenterReport)cri.makeCopy();
				copyCri.setAmount(this.getAmountPerCostCentre(data,delToCustID,costCentreID,lineTypeNr,true));
				//-----------------------------------------------------------
				sbuff += this.getCostCentreGroupRecord(copyCri,envelopeNr,invoiceSeqNr,invoicePart,
						businessUnitSeqNr,delToCustSeqNr,appendixPart,costCentreSeqNr);
				// A new line-type group always gets its own CD records, even when the first detail
				// matches the last one of the previous group.
				detailChanged = true;
			}

			// Compressed reports stop at CG level.
			if(!compressed){
				if(detailChanged){
					prevProductID = productID;
					prevSizeID = sizeID;
					prevFinMethID = finMethID;
					prevPrice = price;
					prevWeighingCatID = weighingCatID;
					prevIlCode = ilCode;
					//-----------------------------------------------------------
					//qtyNeeded: true=qty/false=amt
					double sumQty = this.getQtyOrAmountPerCostCentreDetail(data,delToCustID,costCentreID,lineTypeNr,productID,sizeID,finMethID,price,weighingCatID,ilCode,true);
					double sumAmt = this.getQtyOrAmountPerCostCentreDetail(data,delToCustID,costCentreID,lineTypeNr,productID,sizeID,finMethID,price,weighingCatID,ilCode,false);
					//-----------------------------------------------------------
					//get all execute weeks(max 6) involved for this detail group. Each execute weeks in a detail line.
					double[] qty = new double[6];//var. weeks
					if(this.year1 > 0 && this.week1 >0)
						qty[0] = this.getQtyPerWeek(data,cri,this.year1,this.week1);
					if(this.year2 > 0 && this.week2 >0)
						qty[1] = this.getQtyPerWeek(data,cri,this.year2,this.week2);
					if(this.year3 > 0 && this.week3 >0)
						qty[2] = this.getQtyPerWeek(data,cri,this.year3,this.week3);
					if(this.year4 > 0 && this.week4 >0)
						qty[3] = this.getQtyPerWeek(data,cri,this.year4,this.week4);
					if(this.year5 > 0 && this.week5 >0)
						qty[4] = this.getQtyPerWeek(data,cri,this.year5,this.week5);
					if(this.year6 > 0 && this.week6 >0)
						qty[5] = this.getQtyPerWeek(data,cri,this.year6,this.week6);
					//-----------------------------------------------------------
					sbuff += this.getCostCentreDetailRecord(cri,envelopeNr,invoiceSeqNr,invoicePart,businessUnitSeqNr,
							delToCustSeqNr,appendixPart,costCentreSeqNr,sumQty,sumAmt,qty);
				}
			}
		}//while
		return sbuff;
	}


	/**
	 * Quantity-only form of getQtyOrAmtPerWeek.
	 */
	private double getQtyPerWeek(ArrayList data,CostCenterReport ccr, int year, int week){
		return this.getQtyOrAmtPerWeek(data,ccr,year,week,true);
	}

    /**
     * Sums the rows that match the given row's customer, cost centre, line type, product, size,
     * finishing method, price, weighing category and code, and that fall in the given year and
     * week. Quantities are rounded to whole numbers, amounts to two decimals. Bad input gives 0.
     */
    private double getQtyOrAmtPerWeek(ArrayList data, CostCenterReport ccr, int year, int week, boolean qtyNeeded) {
        if (data == null || data.size() == 0 || ccr == null || year <= 0 || week <= 0) {
            return 0;
        }
        Iterator it = data.iterator();
        double sumAmt = 0;
        long pdID = -1;
        long szID = -1;
        long fmID = -1;
        long wID = -1;
        double prc = -999;
        String ilCd = null;

        InvoiceLineProduct ilp = null;
        if (ccr.getInvoiceLine() instanceof InvoiceLineProduct) {
            ilp = (InvoiceLineProduct) ccr.getInvoiceLine();
        }
        long productID = -1;
        if (ilp != null && ilp.getProduct() != null) {
            productID = ilp.getProduct().getID();
        }
        long sizeID = -1;
        if (ilp != null && ilp.getSizeDefinition() != null) {
            sizeID = ilp.getSizeDefinition().getID();
        }
        long finMethID = -1;
        if (ilp != null && ilp.getFinishingMethod() != null) {
            finMethID = ilp.getFinishingMethod().getID();
        }
        long weighingCatID = -1;
        if (ilp != null && ilp.getWeighingCategory() != null) {
            weighingCatID = ilp.getWeighingCategory().getID();
        }
        // Prices are matched with exact double equality, so two prices that print alike but differ
        // in a late decimal fall into different groups.
        double price = ccr.getInvoiceLine().getPrice();
        String ilCode = ccr.getInvoiceLine().getCode();

        ilp = null;
        CostCenterReport c = null;
        while (it.hasNext()) {
            c = (CostCenterReport) it.next();
            ilp = null;
            if (c.getInvoiceLine() instanceof InvoiceLineProduct) {
                ilp = (InvoiceLineProduct) c.getInvoiceLine();
            }
            pdID = -1;
            if (ilp != null && ilp.getProduct() != null) {
                pdID = ilp.getProduct().getID();
            }
            szID = -1;
            if (ilp != null && ilp.getSizeDefinition() != null) {
                szID = ilp.getSizeDefinition().getID();
            }
            fmID = -1;
            if (ilp != null && ilp.getFinishingMethod() != null) {
                fmID = ilp.getFinishingMethod().getID();
            }
            wID = -1;
            if (ilp != null && ilp.getWeighingCategory() != null) {
                wID = ilp.getWeighingCategory().getID();
            }
            prc = c.getInvoiceLine().getPrice();
            ilCd = c.getInvoiceLine().getCode();
            if (c.getInvoiceLine().getInvoiceHeader().getCustomer().getID() == ccr.getInvoiceLine().getInvoiceHeader().getCustomer().getID()
                    && c.getCostCenter().getID() == ccr.getCostCenter().getID()
                    && c.getInvoiceLine().getInvoiceLineType().getType() == ccr.getInvoiceLine().getInvoiceLineType().getType()
                    && productID == pdID
                    && sizeID == szID
                    && finMethID == fmID
                    && prc == price
                    && wID == weighingCatID
                    && ilCd.equals(ilCode)
                    && c.getYear() == year
                    && c.getWeek() == week) {
                sumAmt += qtyNeeded ? ABSUtil.round(c.getQuantity(), 0) : ABSUtil.round(c.getAmount(), 2);
            }
        }
        return sumAmt;
    } //getQtyOrAmtPerWeek()

    /**
     * Sums the rounded amounts of one customer and cost centre, and of one line type only when
     * isCentreGroup is true. For example, rows of 10.004 and 5.006 for the same pair give 10.00
     * plus 5.01, that is 15.01. Negative IDs give 0.
     */
    private double getAmountPerCostCentre(ArrayList data, long delToCustID, long ccID, long invLineType, boolean isCentreGroup) {
        if (data == null || data.size() == 0 || delToCustID < 0 || ccID < 0) {
            return 0;
        }
        Iterator it = data.iterator();
        CostCenterReport cri = null;
        double sumAmt = 0;
        while (it.hasNext()) {
            cri = (CostCenterReport) it.next();
            if (cri.getInvoiceLine().getInvoiceHeader().getCustomer().getID() == delToCustID
                    && cri.getCostCenter().getID() == ccID
                    && (!isCentreGroup ? true : cri.getInvoiceLine().getInvoiceLineType().getType() == invLineType)) {
                sumAmt += ABSUtil.round(cri.getAmount(), 2);
            }
        }
        return sumAmt;
    } //getAmountPerCostCentre()

    /**
     * Like getQtyOrAmtPerWeek but over all weeks: sums the rows of one customer, cost centre, line
     * type and detail group.
     */
    private double getQtyOrAmountPerCostCentreDetail(ArrayList data, long delToCustID, long ccID, long lineTypeNr,
            long productID, long sizeID, long finMethID, double price, long weighingCatID, String ilCode, boolean qtyNeeded) {
        if (data == null || data.size() == 0) {
            return 0;
        }
        Iterator it = data.iterator();
        CostCenterReport cri = null;
        double sumAmt = 0;
        long pdID = -1;
        long szID = -1;
        long fmID = -1;
        long wID = -1;
        double prc = -999;
        String ilCd = null;
        InvoiceLineProduct ilp = null;
        while (it.hasNext()) {
            cri = (CostCenterReport) it.next();
            ilp = null;
            if (cri.getInvoiceLine() instanceof InvoiceLineProduct) {
                ilp = (InvoiceLineProduct) cri.getInvoiceLine();
            }
            pdID = -1;
            if (ilp != null && ilp.getProduct() != null) {
                pdID = ilp.getProduct().getID();
            }
            szID = -1;
            if (ilp != null && ilp.getSizeDefinition() != null) {
                szID = ilp.getSizeDefinition().getID();
            }
            fmID = -1;
            if (ilp != null && ilp.getFinishingMethod() != null) {
                fmID = ilp.getFinishingMethod().getID();
            }
            wID = -1;
            if (ilp != null && ilp.getWeighingCategory() != null) {
                wID = ilp.getWeighingCategory().getID();
            }
            prc = cri.getInvoiceLine().getPrice();
            ilCd = cri.getInvoiceLine().getCode();

            if (cri.getInvoiceLine().getInvoiceHeader().getCustomer().getID() == delToCustID
                    && cri.getCostCenter().getID() == ccID
                    && cri.getInvoiceLine().getInvoiceLineType().getType() == lineTypeNr
                    && productID == pdID
                    && sizeID == szID
                    && finMethID == fmID
                    && prc == price
                    && wID == weighingCatID
                    && ilCd.equals(ilCode)) {
                sumAmt += qtyNeeded ? ABSUtil.round(cri.getQuantity(), 0) : ABSUtil.round(cri.getAmount(), 2);
            }
        }
        return sumAmt;
    } //getQtyOrAmountPerCostCentreDetail()

    /**
     * Writes the delivery-note appendix as BU, CU and DN records, and one DD record per packing
     * note line unless compressed. Lines of a consignment note are grouped under the consignment
     * note ID. The lines must come grouped by business unit, customer and note, since each line is
     * compared only with the previous one.
     */
    private String exportAppendixDelNoteWithPrices(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int appendixPart, boolean compressed, int appendixType) {
        ArrayList lines = null;
        String connectedNotes = "";
        try {
            lines = pdPackingNoteLine.getAllLinesForStralforsDelNoteAppendix(ih.getID(), -1, ih.getDebtor().getLanguage());
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrDeliveryNoteAppendix")
                    + " " + "(" + res.getString("msgInvID") + " " + ih.getID() + ")");
            lines = null;
        }
        String sbuff = "";

        if (lines == null || lines.size() == 0) {
            return "";
        }
        PackingNoteLine pnl = null;
        InvoiceHeader cih = null;
        int businessUnitSeqNr = 0;
        int delToCustSeqNr = 0;
        int noteSeqNr = 0;
        double totalAmount = 0;

        long prevBUID = -999;
        long buID = -1;
        boolean buChanged = true;
        long prevCustID = -999;
        long custID = -1;
        boolean custChanged = true;
        long prevNoteID = -999;
        long noteID = -1;
        boolean noteChanged = true;
        double subTotalPerDelToCust = -999;
        boolean isConsignmentNote = false;

        Iterator it = lines.iterator();
        while (it.hasNext()) {
            pnl = (PackingNoteLine) it.next();
            cih = pnl.getInvoiceHeader();
            // Each line's header gets the invoice's debtor, so the record builders can read the
            // debtor's language from it.
            cih.setDebtor(ih.getDebtor());
            buChanged = false;
            custChanged = false;
            noteChanged = false;
            // Each line's header needs a customer with a default business unit.
            buID = cih.getCustomer().getDefaultBU().getID();
            custID = cih.getCustomer().getID();
            if (pnl.getPackingNote().getConsignmentNoteID() != -1) {
                noteID = pnl.getPackingNote().getConsignmentNoteID();
                isConsignmentNote = true;
            } else {
                noteID = pnl.getPackingNote().getID();
                isConsignmentNote = false;
            }
            if (buID != prevBUID) {
                buChanged = true;
                custChanged = true;
                noteChanged = true;
            }
            if (custID != prevCustID) {
                custChanged = true;
                noteChanged = true;
            }
            // For a consignment note the connected notes text and total are fetched on each note
            // change; a failed fetch keeps the previous values. Plain notes ignore both values in
            // getDeloNoteGroupRecord.
            if (noteID != prevNoteID) {
                noteChanged = true;
                if (isConsignmentNote) {
                    try {
                        connectedNotes = pdPackingNoteLine.getConsignmentNoteConnectedNotes(ih.getID(), -1, noteID, ih.getDebtor().getLanguage());
                        totalAmount = pdPackingNoteLine.getConsignmentNoteTotalAmount(noteID, ih.getID(), -1);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrDeliveryNoteAppendix"));
                    }
                }
            }
            if (buChanged) {
                prevBUID = buID;
                businessUnitSeqNr++;
                // Customer numbering restarts under each business unit, and note numbering
                // restarts under each customer.
                delToCustSeqNr = 0;
                sbuff = sbuff + getProcessingBURecord(cih, envelopeNr, invoiceSeqNr, businessUnitSeqNr, invoicePart);
            }
            if (custChanged) {
                prevCustID = custID;
                delToCustSeqNr++;
                noteSeqNr = 0;
                sbuff = sbuff + getDelToCustomerRecord(cih, envelopeNr, invoiceSeqNr, invoicePart, businessUnitSeqNr, delToCustSeqNr);
            }
            if (noteChanged) {
                prevNoteID = noteID;
                noteSeqNr++;
                sbuff = sbuff + getDeloNoteGroupRecord(pnl, envelopeNr, invoiceSeqNr, invoicePart, businessUnitSeqNr, delToCustSeqNr, noteSeqNr, appendixType, connectedNotes, totalAmount);
            }
            if (!compressed) { //include detail when NOT compressed
                sbuff = sbuff + getDeloNoteDetailRecord(pnl, ih.getDebtor().getLanguage(), envelopeNr, invoiceSeqNr, invoicePart, businessUnitSeqNr, delToCustSeqNr, noteSeqNr);
            }
        }
        // Clears the local reference only; the caller's list is untouched.
        lines = null;
        return sbuff;
    } //exportAppendixDelNoteWithPrices()

    /**
     * Sums the rounded note totals of one business unit and customer, skipping repeated lines of
     * the same note only when they follow each other. Notes 7, 7, 8, 7 add the total of note 7
     * twice and the total of note 8 once.
     */
    private double getDelToCustSubTotal(ArrayList lines, long businessUnitID, long customerID) {
        if (lines == null || lines.size() == 0) {
            return 0;
        }
        double subTotalPerDelToCust = 0;
        long buID = -1;
        long custID = -1;
        long prevNoteID = -1;
        long noteID = -999;
        PackingNoteLine pnl = null;
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            pnl = (PackingNoteLine) it.next();
            buID = pnl.getInvoiceHeader().getCustomer().getDefaultBU().getID();
            custID = pnl.getInvoiceHeader().getCustomer().getID();
            noteID = pnl.getPackingNote().getID();
            if (buID == businessUnitID && custID == customerID) {
                if (noteID != prevNoteID) { //prevent same packingnote being added twice in a row
                    subTotalPerDelToCust += ABSUtil.round(pnl.getPackingNote().getTotalAmount(), 2);
                    prevNoteID = noteID;
                }
            }
        }
        return subTotalPerDelToCust;
    } //getDelToCustSubTotal()

    /**
     * Builds the DN record for one note: kind of note, delivery date, note number and amount. A
     * consignment note uses the total passed in; other notes use their amount excluding VAT.
     */
    private String getDeloNoteGroupRecord(PackingNoteLine pnl, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int noteSeqNr, int appendixtype, String connectedNotes, double totalAmount) {
        numberOfRecordsPerInvoice++;
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy++;
        String sbuff = "DN|";
        sbuff = sbuff + formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        sbuff = sbuff + formatNumber(noteSeqNr, 3, true, true) + "|";
        
        String hlp = "";
        // A consignment note ID wins; origin 3 marks a correction ticket; anything else is a
        // delivery note.
        if (pnl.getPackingNote().getConsignmentNoteID() != -1) {
            hlp = "Consignment Note";
        } else if (pnl.getPackingNote().getOrigin() == 3) {
            hlp = "Correction ticket";
        } else {
            hlp = "Delivery note";
        }
        sbuff = sbuff + formatString(hlp, 25) + "|";
        sbuff = sbuff + formatDate(pnl.getPackingNote().getDeliveryDate()) + "|";
        sbuff = sbuff + formatNumber(pnl.getPackingNote().getNoteNumber(), 12, false, true) + "|";

        if (pnl.getPackingNote().getConsignmentNoteID() != -1) {
            sbuff = sbuff + formatAmount(totalAmount, 12, false) + "|"; //total amount of the consignment note
        } else {
            sbuff = sbuff + formatAmount(pnl.getPackingNote().getTotalAmountExcludingVat(), 12, false) + "|"; //amount excluding vat
        }
        // After the amount's separator, the remark (or an empty string for the other types) and
        // the connected-notes text are appended with no separator between them.
        if (appendixtype == 1
                || appendixtype == 2
                || appendixtype == 4) {
            sbuff = sbuff + formatString("", 1000);
        }
        if (appendixtype == 12 || appendixtype == 23) {
            sbuff = sbuff + formatString(pnl.getPackingNote().getRemark(), 1000);
        }
        if (pnl.getPackingNote().getConsignmentNoteID() != -1) {
            sbuff = sbuff + formatString(connectedNotes, 1000);
        } else {
            sbuff = sbuff + formatString("", 1000); //placeholder for connected notes
        }
        sbuff = sbuff + "\r\n";
        return sbuff;
    } //getDeloNoteGroupRecord()

    /**
     * Builds the DD record for one packing note line: code, description, price, delivered
     * quantity, amount and discount.
     */
    private String getDeloNoteDetailRecord(PackingNoteLine pnl, Language lang, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int noteSeqNr) {
        numberOfRecordsPerInvoice++;
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy++;
        String sbuff = "DD|";
        sbuff = sbuff + formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        sbuff = sbuff + formatNumber(noteSeqNr, 3, true, true) + "|";
        String hlp = "";
        // A non-blank custom code replaces the product code.
        if (pnl.getCustomCode() != null && !"".equals(pnl.getCustomCode().trim())) {
            hlp = pnl.getCustomCode();
        } else {
            hlp = pnl.getProduct().getCode();
        }
        sbuff = sbuff + formatString(hlp, 12) + "|"; //custom code or product code
        hlp = getPackingNoteLineDescription(pnl, lang);
        sbuff = sbuff + formatString(hlp, 100) + "|"; //description
        double thePrice = 0.0;
        // A missing price is written as 0.00.
        if (pnl.getPrice() != null) {
            thePrice = pnl.getPrice();
        }
        sbuff = sbuff + formatAmount(thePrice, 10, false) + "|"; //price
        sbuff = sbuff + formatNumber(pnl.getDeliveredAmount(), 6, false, false) + "|"; //quantity
        sbuff = sbuff + formatAmount(pnl.getAmount(), 12, false) + "|"; //total amount
        sbuff = sbuff + formatAmount(pnl.getDiscount(), 6, false); //discount
        sbuff = sbuff + "\r\n";
        return sbuff;
    } //getDeloNoteDetailRecord()


    /**
     * Builds the AX record that opens an appendix part and names its type.
     */
    private String getInvoiceAppendixRecord(int envelopeNr, long invoiceSeqNr, int appendixPart, int appendixType) {
        numberOfRecordsPerInvoice++;
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy++;
        String sbuff = "AX|";
        sbuff = sbuff + formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(appendixPart, 3, false, true) + "|";
        sbuff = sbuff + formatNumber(appendixType, 2, true, true);
        sbuff = sbuff + "\r\n";
        return sbuff;
    } //getInvoiceAppendixRecord()

    /**
     * Builds the AT record that closes a garment-charge appendix. It prints the six instance
     * totals and their sum, adds the sum to totalGarmentCharge for the IT footer, and then clears
     * the totals for the next appendix. For example, 10.00 residual value and 5.00 sales print a
     * sum of 15.00.
     */
    private String getInvoiceAppendixTrialRecord(int envelopeNr, long invoiceSeqNr, int appendixPart, int appendixType) {
        numberOfRecordsPerInvoice++;
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy++;
        totalGarmentCharge += totalResidualValue + totalRestockingFee + totalSales + totalPrepCharge + totalRepairs + totalEmblems;
        String sbuff = "AT|";
        sbuff = sbuff + formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(appendixPart, 3, false, true) + "|";
        sbuff = sbuff + formatNumber(appendixType, 2, true, true) + "|";
        sbuff = sbuff + formatAmount(totalResidualValue, 12, false) + "|";
        sbuff = sbuff + formatAmount(totalRestockingFee, 12, false) + "|";
        sbuff = sbuff + formatAmount(totalSales, 12, false) + "|";
        sbuff = sbuff + formatAmount(totalPrepCharge, 12, false) + "|";
        sbuff = sbuff + formatAmount(totalRepairs, 12, false) + "|";
        sbuff = sbuff + formatAmount(totalEmblems, 12, false) + "|";
        sbuff = sbuff + formatAmount(totalResidualValue + totalRestockingFee + totalSales + totalPrepCharge + totalRepairs + totalEmblems, 12, false) + "|"; //sum of all totals
        totalResidualValue = 0;
        totalRestockingFee = 0;
        totalSales = 0;
        totalPrepCharge = 0;
        totalRepairs = 0;
        totalEmblems = 0;

        sbuff = sbuff + "\r\n";
        return sbuff;
    } //getInvoiceAppendixTrialRecord()

    /**
     * Builds the IG record that opens a line-type group under a CU record.
     */
    private String getInvoiceLineTypeRecord(InvoiceLine il, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr) {

        numberOfRecordsPerInvoice++;
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy++;
        String sbuff = "IG|"; //Invoice Line Type record
        sbuff = sbuff + formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        sbuff = sbuff + formatNumber(il.getInvoiceLineType().getType(), 2, false, true) + "|";
        // Types 12 and 6 print the line's sub-type description; other types print the type
        // description in the debtor's language.
        if (il.getInvoiceLineType().getType() == 12
                || il.getInvoiceLineType().getType() == 6) { //these line types use the sub type description
            sbuff = sbuff + formatString(il.getInvoicelineSubTypeDescription(), 40);
        } else {
            sbuff = sbuff + formatString(getDescription(il.getInvoiceLineType(), il.getInvoiceHeader().getDebtor().getLanguage()), 40);
        }
        sbuff = sbuff + "\r\n";
        return sbuff;
    } //getInvoiceLineTypeRecord()

    /**
     * Create invoice line record
     * @param il
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param invoiceLineSeqNr
     * @param deliveryScheme
     * @return
     */
    private String getInvoiceLineRecord(InvoiceLine il, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int invoiceLineSeqNr, DeliveryScheme deliveryScheme) {

        // Builds the IL record for one invoice line: sequence fields, code, description,
        // frequency, six weekly quantities, billed quantity, price, discount, amount, adjustment
        // and the in-advance week fields.
        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "IL|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer sequence number
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // invoice line type
        sbuff = sbuff + formatNumber(il.getInvoiceLineType().getType(), 2, false, true) + "|";
        // line sequence nr
        sbuff = sbuff + formatNumber(invoiceLineSeqNr, 3, false, true) + "|";
        // Amble code
        String hlp = "";
        // Only product lines print a code, and type 10 product lines print an empty one.
        if (il instanceof InvoiceLineProduct) {
            if (il.getInvoiceLineType().getType() == 10) {
                hlp = "";
            } else {
                hlp = il.getCode();
            }
        }
        sbuff = sbuff + formatString(hlp,12) + "|";
        // description
        if (il.getInvoiceLineType().getType() == 12 ||
            il.getInvoiceLineType().getType() == 6) {
            hlp = getDescription(il.getInvoiceLineType(),
                    il.getInvoiceHeader().getDebtor().getLanguage());
        } else {
            if (il instanceof InvoiceLineProduct) {
                hlp = getLineDescription(il, deliveryScheme);
            } else {
                hlp = il.getDescription();
            }
        }
        // Product lines get their size and finishing descriptions appended by getLineDescription,
        // except for types 12 and 6.
        sbuff = sbuff + formatString(hlp,100) + "|";
        // frequency / issue quantity
        if (deliveryScheme != null) {
            // The delivery scheme frequency is printed only when exportAllInvoiceLines found one.
            sbuff = sbuff + formatNumber(deliveryScheme.getFrequency(), 1, false, true) + "|";
        } else {
            sbuff = sbuff + "|";
        }

        // Type 16 lines of the various kind with a non-zero percentage are charges based on a
        // percentage; they print no quantities and no price.
        boolean isSpecialChargeBasedOnPercentage = il.getInvoiceLineType().getType() == 16
                &&  (il instanceof InvoiceLineVarious) && ((InvoiceLineVarious)il).getPercentage() != 0.0;

        boolean shouldNOTPrintQtys = isInvoiceInAdvance(il.getInvoiceHeader()) ||
                isDirectInvoice(il.getInvoiceHeader()) || isSpecialChargeBasedOnPercentage;
        double qty = 0.0;
        // Six empty fields keep the column count for invoices in advance, direct invoices and
        // percentage charges.
        if (shouldNOTPrintQtys) {
            // issue details
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
        } else {
           // Qty ojb -6
            qty = getCostCenterReportQuantity(year1, week1, il.getAllCostCenterReportLines());
                // Each column sums the quantities of the line's own cost report rows in the
                // year/week slot; an unused slot prints "0".
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -5
            qty = getCostCenterReportQuantity(year2, week2, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -4
            qty = getCostCenterReportQuantity(year3, week3, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -3
            qty = getCostCenterReportQuantity(year4, week4, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -2
            qty = getCostCenterReportQuantity(year5, week5, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -1
            qty = getCostCenterReportQuantity(year6, week6, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
        }
        // Qty perm
        if (isSpecialChargeBasedOnPercentage) {
           // Percentage charges leave both quantity columns empty.
           sbuff = sbuff + "" + "|";
           sbuff = sbuff + "" + "|";
        } else if (il.getInvoiceLineType().getType() != 3 &&
                il.getInvoiceLineType().getType() != 4) {
           // Types other than 3 and 4 print the billed quantity as a whole number in the first
           // column.
           sbuff = sbuff + formatQuantity(il.getBilledQty(), 5, false) + "|";
           sbuff = sbuff + "" + "|";
        } else {
           sbuff = sbuff + "" + "|";
           // Types 3 and 4 print the billed quantity with two decimals in the second column.
           sbuff = sbuff + formatAmount(il.getBilledQty(), 8, false) + "|";
        }
        // price
        if (isSpecialChargeBasedOnPercentage || il.getInvoiceLineType().getType() == 6) {
            // Percentage charges and type 6 lines leave the price empty.
            sbuff = sbuff + "|";
        } else {
            sbuff = sbuff + formatAmount(il.getPrice(), 8, false) + "|";
        }
        // disc %
        sbuff = sbuff + formatAmount(il.getDiscountPercentage(), 6, false) + "|";
        // total per week 'amount'
        sbuff = sbuff + formatAmount(il.getAmount(), 10, false) + "|";
        // Amount adjust %
        sbuff = sbuff + formatAmount(il.getAdjustmentBilledQty(), 6, false) + "|";
        // From week
        if (isInvoiceInAdvance(il.getInvoiceHeader())) {
            // For invoices in advance, the from and to weeks are the weeks of the earliest and
            // latest year-week in the line's cost report rows; 0 leaves the field empty.
            int week = getMinWeek(il.getAllCostCenterReportLines());
            // From week
            if (week > 0) {
                sbuff = sbuff + formatNumber(week, 2, false, true) + "|";
            } else {
                sbuff = sbuff + "|";
            }
            // To week
            week = getMaxWeek(il.getAllCostCenterReportLines());
            if (week > 0) {
                sbuff = sbuff + formatNumber(week, 2, false, true) + "|";
            } else {
                sbuff = sbuff + "|";
            }
            // Issue qty/week (weekly issue lines)
            if (il.getInvoiceLineType().getType() == 1) {
                // Type-1 lines print the billed quantity per distinct week. For example, 20 over 4
                // weeks gives 5; with no weeks the full quantity is printed.
                int noOfWeeks = getNumberOfWeeks(il.getAllCostCenterReportLines());
                double qtyPerWeek = 0.0;
                if (noOfWeeks != 0) {
                    qtyPerWeek = il.getBilledQty() / noOfWeeks;
                } else {
                    qtyPerWeek = il.getBilledQty();
                }
                // This last field has no trailing separator.
                sbuff = sbuff + formatQuantity(qtyPerWeek, 4, false);
            } else {
                sbuff = sbuff + "";
            }
        } else {
            // From week
            sbuff = sbuff + "|";
            // To week
            sbuff = sbuff + "|";
            // Issue qty/wk
            sbuff = sbuff + "";
        }

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * Create tax detail record if applicable
     * @param il
     * @param envelopeNr
     * @param invoiceSeqNr
     * @return
     */
    private String getTaxInvoiceLineRecord(InvoiceLine il, int envelopeNr, long invoiceSeqNr) {

        // Builds one TX record from a tax line: percentage and amount. Any other kind of line
        // leaves both fields empty.
        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "TX|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";

        if (il instanceof InvoiceLineVarious) {
            InvoiceLineVarious ilv = (InvoiceLineVarious) il;
            // tax %
            sbuff = sbuff + formatAmount(ilv.getPercentage(),6, false) + "|";
            // Tax pay amount
            sbuff = sbuff + formatAmount(ilv.getAmount(), 10, false);
        } else {
            sbuff = sbuff + "|";
            sbuff = sbuff + "";
        }

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * create cost center record
     * @param cri
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param appendixPart
     * @param costCentreSeqNr
     * @return
     */
    private String getCostCentreRecord(CostCenterReport cri, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int appendixPart, int costCentreSeqNr) {

        // Builds the CC record for a cost centre, with the amount that getCostReport summed over
        // all line types of this customer and cost centre.
        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "CC|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // cost centre
        sbuff = sbuff + formatNumber(costCentreSeqNr, 2, true, true) + "|";
        // cost centre code
        sbuff = sbuff + formatString(cri.getCostCenter().getCode(), 6) + "|";
        // cost centre description
        sbuff = sbuff + formatString(cri.getCostCenter().getDescription(), 30)  + "|";
        // total amount
        sbuff = sbuff + formatAmount(cri.getAmount(),12,false);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * Create garment charges header record
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param garmChargeSeqNr
     * @param reportType
     * @param obj
     * @return
     */
    private String getGarmentChargeRecord(int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, int reportType, Object obj) {
        // Builds the GC header of one customer's garment-charge sub-report. Year, week, department
        // number and description come from the customer's first sorted row.
        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "GC|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // garment charge sequence nr
        sbuff = sbuff + formatNumber(garmChargeSeqNr, 2, true, true) + "|";
        // type of report
        sbuff = sbuff + formatNumber(reportType, 1, true, true) + "|";
        // year
        sbuff = sbuff + formatNumber(((IGarmentChargesAppxRptStralfors)obj).getYear(), 4, true, true) + "|";
        // week
        sbuff = sbuff + formatNumber(((IGarmentChargesAppxRptStralfors)obj).getWeek(), 2, true, true) + "|";
        // department number
        sbuff = sbuff + formatNumber(((IGarmentChargesAppxRptStralfors)obj).getDepartmentNumber(), 12, true, true) + "|";
        // department description
        sbuff = sbuff + formatString(((IGarmentChargesAppxRptStralfors)obj).getDepartmentDesc(), 40) + "|";

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * Create garment charges trailer records
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param garmChargeSeqNr
     * @param reportType
     * @param total
     * @return
     */
    private String getGarmentChargeTrailerRecord(int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, int reportType, double total) {
        // Builds the GT record with the subtotal of one customer's sub-report.
        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "GT|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // garment charge sequence nr
        sbuff = sbuff + formatNumber(garmChargeSeqNr, 2, true, true) + "|";
        // type of report
        sbuff = sbuff + formatNumber(reportType, 1, true, true) + "|";
        // total amount
        sbuff = sbuff + formatAmount(total,12,false) + "|";

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * Create cost centre group record
     * @param cri
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param appendixPart
     * @param costCentreSeqNr
     * @return
     */
    private String getCostCentreGroupRecord(CostCenterReport cri, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int appendixPart, int costCentreSeqNr) {

        // Builds the CG record for a line type within a cost centre, with the amount summed for
        // that type.
        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "CG|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // cost centre
        sbuff = sbuff + formatNumber(costCentreSeqNr, 2, true, true) + "|";
        // invoice line type
        sbuff = sbuff + formatNumber(cri.getInvoiceLine().getInvoiceLineType().getType(), 2, false, true) + "|";
        // description
        sbuff = sbuff + formatString(getDescription(cri.getInvoiceLine().getInvoiceLineType(), cri.getInvoiceLine().getInvoiceHeader().getDebtor().getLanguage()),40) + "|";
        // total amount
        sbuff = sbuff + formatAmount(cri.getAmount(),12,false);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

   

    /**
     * create cost centre detail record and retuen this detail line
     * @param cri
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param appendixPart
     * @param costCentreSeqNr
     * @return
     */
    private String getCostCentreDetailRecord(CostCenterReport cri, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int appendixPart, int costCentreSeqNr, double sumQty, double sumAmt, double qtyPerWeek[] ) {

        // Builds the CD record for one detail group, with the group's summed quantity and amount
        // and its six weekly quantities.
        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "CD|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // cost centre
        sbuff = sbuff + formatNumber(costCentreSeqNr, 2, true, true) + "|";
        // invoice line type
        sbuff = sbuff + formatNumber(cri.getInvoiceLine().getInvoiceLineType().getType(), 2, false, true) + "|";
        // Amble
        String hlp = "";
        // Size code
        String sizeCode = "";
        // Finishing method code
        String finishingMethodCode = "";
        InvoiceLine il = cri.getInvoiceLine();
        // Only product lines print code, size code and finishing method; type 10 product lines
        // print no code.
        if (il instanceof InvoiceLineProduct) {
            // code
            if (il.getInvoiceLineType().getType() == 10) {
                hlp = "";
            } else {
                hlp = il.getCode();
            }
            // Size code
            sizeCode = ((InvoiceLineProduct)il).getSizeDefinition() != null 
                            ? ((InvoiceLineProduct)il).getSizeDefinition().getCode() : "";
            // Finishing method
            finishingMethodCode = ((InvoiceLineProduct)il).getFinishingMethod() != null 
                            ? ((InvoiceLineProduct)il).getFinishingMethod().getCode() : "";
        }
        sbuff = sbuff + formatString(hlp,12) + "|";
        // Size code
        sbuff = sbuff + formatString(sizeCode,12) + "|";
        // Finishing method code
        sbuff = sbuff + formatString(finishingMethodCode,6) + "|";
        // description
        if (il.getInvoiceLineType().getType() == 12 ||
            il.getInvoiceLineType().getType() == 6) {
            // Types 12 and 6 print the sub-type description; product lines get size and finishing
            // descriptions appended, without a delivery scheme.
            hlp = il.getInvoicelineSubTypeDescription();
        } else {
            if (il instanceof InvoiceLineProduct) {
                hlp = getLineDescription(il, null);
            } else {
                hlp = il.getDescription();
            }
        }
        sbuff = sbuff + formatString(hlp,100) + "|";
        // delivery scheme code
        hlp = "";
        if (il instanceof InvoiceLineProduct) {
            if ((il.getInvoiceLineType().getType() == 1) &&
                (il.getInvoiceLineSubType() == 0)) {
                // The scheme code is printed only for type-1 product lines with sub-type 0.
                hlp = ((InvoiceLineProduct)il).getDeliverySchemeCode();
            }
        }
        sbuff = sbuff + formatString(hlp,6) + "|";
        double qty1 = 0.0;
        double qty2 = 0.0;
        double qty3 = 0.0;
        double qty4 = 0.0;
        double qty5 = 0.0;
        double qty6 = 0.0;

        // Direct invoices, and calls without a weekly array, get six empty quantity fields.
        if (isDirectInvoice(il.getInvoiceHeader()) || qtyPerWeek == null) {
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
        } else {
            // check if manual invoice
            if (isManualInvoice(il.getInvoiceHeader())) {
                // Manual invoices (frequency 200) put the whole summed quantity into the last
                // column and zeros in the others.
                qty1 = 0.0;
                qty2 = 0.0;
                qty3 = 0.0;
                qty4 = 0.0;
                qty5 = 0.0;
                qty6 = sumQty;
            } else {
                // Each column takes its value only when its year/week slot is in use and the array
                // is long enough.
                if (this.year1 > 0 && this.week1 > 0 && qtyPerWeek.length >= 1) {
                    qty1 = qtyPerWeek[0];
                }
                if (this.year2 > 0 && this.week2 > 0 && qtyPerWeek.length >= 2) {
                    qty2 = qtyPerWeek[1];
                }
                if (this.year3 > 0 && this.week3 > 0 && qtyPerWeek.length >= 3) {
                    qty3 = qtyPerWeek[2];
                }
                if (this.year4 > 0 && this.week4 > 0 && qtyPerWeek.length >= 4) {
                    qty4 = qtyPerWeek[3];
                }
                if (this.year5 > 0 && this.week5 > 0 && qtyPerWeek.length >= 5) {
                    qty5 = qtyPerWeek[4];
                }
                if (this.year6 > 0 && this.week6 > 0 && qtyPerWeek.length >= 6) {
                    qty6 = qtyPerWeek[5];
                }
            }
            sbuff = sbuff + formatQuantity(qty1, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty2, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty3, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty4, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty5, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty6, 4, false) + "|";
        }
        sbuff = sbuff + formatQuantity(sumQty, 5, false) + "|";
        // Empty field between the quantity and the price.
        sbuff = sbuff + "|";
        // price
        if ((il.getInvoiceLineType().getType() == 12) || 
              (il.getInvoiceLineType().getType() == 6) ||
              (il.getInvoiceLineType().getType() == 16)) {
            // For types 12, 6 and 16 a zero price prints an empty field instead of 0.00.
            if (cri.getInvoiceLine().getPrice() == 0.0) {
                sbuff = sbuff + formatString("", 8) + "|";
            } else {
                sbuff = sbuff + formatAmount(cri.getInvoiceLine().getPrice(), 8, false) + "|";
            }

        } else {
            sbuff = sbuff + formatAmount(cri.getInvoiceLine().getPrice(), 8, false) + "|";
        }
        // Empty field between the price and the amount.
        sbuff = sbuff + "|";
        sbuff = sbuff + formatAmount(sumAmt,10,false);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    
    
    /**
     * Create pay-by end-section
     * @param envelopeNr
     * @return
     */
    private String getPayByTrailerRecord(int envelopeNr) {
        // Builds the PT record closing a pay-by list, with that list's invoice and record counts;
        // the count includes this record.
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "PT|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // no.of invoices
        sbuff = sbuff + formatNumber(this.numberOfInvoicesPerPayBy, 4, false, true) + "|";
        // no.of records
        sbuff = sbuff + formatNumber(this.numberOfRecordsPerPayBy, 4, false, true);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }


    /**
     * Create pay by detail record
     * @param parent
     * @param child
     * @param envelopeNr
     * @return
     */
    private String getPayByDetailRecord(InvoiceHeader parent, InvoiceHeader child, int envelopeNr) {

        // Builds a PD record for one invoice in a pay-by list. When a consolidated parent is
        // given, its invoice number is printed instead of the child's.
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "PD|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // service employee
        String hlp = "";
        // The service employee name is printed only when the customer and its employee are both
        // present.
        if (child.getCustomer() != null && child.getCustomer().getServiceEmployee() != null) {
            hlp = child.getCustomer().getServiceEmployee().getName();
        }
        sbuff = sbuff + formatString(hlp, 40) + "|";
        // debtor splituprole description
        sbuff = sbuff + formatString(child.getSplitUpDesc(), 30) + "|";
        // debtor nr
        sbuff = sbuff + formatNumber(child.getDebtor().getNumber(), 12, false, true) + "|";
        // invoice nr
        hlp = "";
        if (parent != null) {
            hlp = getFormattedInvoiceNumber(parent);
        } else {
            hlp = getFormattedInvoiceNumber(child);
        }
        sbuff = sbuff + formatString(hlp, 16) + "|";
        // division code, description and phone no.
        sbuff = sbuff + formatString(child.getInvoiceBusinessUnit().getDivision().getCode(), 6) + "|";
        sbuff = sbuff + formatString(child.getInvoiceBusinessUnit().getDescription(), 30)  + "|";
        sbuff = sbuff + formatString(child.getInvoiceBusinessUnit().getPlant().getPhoneNo(), 15)  + "|";
        // total amount
        sbuff = sbuff + formatAmount(child.getTotalAmountExclVAT(), 12, false) + "|";
        // pay this amount
        sbuff = sbuff + formatAmount(child.getPayThisAmount(), 12, false);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }
    
    /**
     * Builds a PB record from a list of InvoiceHeader objects: it sums the amounts of all invoices
     * sharing ih's pay-by customer and takes the latest due, invoice and end dates and the
     * earliest start date. ih must have a pay-by customer.
     */
    private String getPayByCustomerRecord(AcceptGiroReferenceProcedures acceptGiroReferenceProcedures, InvoiceHeader ih, BankInstitution laundryBank, ArrayList allInvoices, int envelopeNr) {
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy = 1;

        
        Date maxDueDate = ih.getPaymentTermsDueDate();
        Date maxInvoiceDate = ih.getInvoiceDate();
        Date minStartDate = ih.getStartDate();
        Date maxEndDate = ih.getEndDate();
        double sumTotalAmountExclVat = 0;
        double sumTaxAmount = 0;
        double sumPayThisAmount = 0;
        // The maximum system date stands for "no date" and is skipped when searching the extreme
        // dates.
        Date nullDate = ABSUtil.getABSMaxDate();
        
        if (allInvoices != null && allInvoices.size() > 0 && ih.getPayByCustomer() != null) {
            InvoiceHeader oih = null;
            
            Iterator it = allInvoices.iterator();
            while (it.hasNext()) {
                oih = (InvoiceHeader) it.next();
                
                if (oih != null && oih.getPayByCustomer() != null && oih.getPayByCustomer().getID() == ih.getPayByCustomer().getID()) {
                    sumTotalAmountExclVat += ABSUtil.round(oih.getTotalAmountExclVAT(),2);
                    // Tax is the rounded amount to pay minus the rounded amount excluding VAT. For
                    // example, 121.00 minus 100.00 gives 21.00.
                    sumTaxAmount += ABSUtil.round(ABSUtil.round(oih.getPayThisAmount(),2) - ABSUtil.round(oih.getTotalAmountExclVAT(),2),2);
                    sumPayThisAmount += ABSUtil.round(oih.getPayThisAmount(),2);
                    
                    if (oih.getPaymentTermsDueDate() != null && ABSUtil.compareSQLDates(oih.getPaymentTermsDueDate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getPaymentTermsDueDate(),maxDueDate) > 0) {
                        maxDueDate = oih.getPaymentTermsDueDate();
                    }
                    
                    if (oih.getInvoiceDate() != null && ABSUtil.compareSQLDates(oih.getInvoiceDate(), nullDate) != 0 &&  ABSUtil.compareSQLDates(oih.getInvoiceDate(),maxInvoiceDate) > 0) {
                        maxInvoiceDate = oih.getInvoiceDate();
                    }
                    
                    if (oih.getEndDate() != null && ABSUtil.compareSQLDates(oih.getEndDate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getEndDate(),maxEndDate) > 0) {
                        maxEndDate = oih.getEndDate();
                    }
                    
                    if (oih.getStartDate() != null && ABSUtil.compareSQLDates(oih.getStartDate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getStartDate(),minStartDate) < 0) {
                        minStartDate = oih.getStartDate();
                    }
                }
            }
        }
        
        String sbuff = "PB|";

        sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
        
        sbuff += formatNumber(envelopeNr, 4, false, true) + "|";
        
        sbuff += formatString(ih.getPayByCustomer().getName(), 40) + "|";     //  Deb. Name
        sbuff += formatString(ih.getPayByCustomer().getExtraname1(), 40) + "|";     //  Deb. Name2
        sbuff += formatString(ih.getPayByCustomer().getExtraname2(), 40) + "|";  
        
        sbuff += formatString(ih.getPayByCustomer().getContactPersonName(), 40) + "|"; 
        
        sbuff += formatString(ih.getPayByCustomer().getInvoiceAddress().getStreet(), 30) + "|";  
        sbuff += formatString(ih.getPayByCustomer().getInvoiceAddress().getStreet2(), 30) + "|";  
        sbuff += formatString(ih.getPayByCustomer().getCountry().getCode(), 3) + "|";  
        sbuff += formatString(ih.getPayByCustomer().getInvoiceAddress().getZipCode(), 15) + "|";  
        sbuff += formatString(ih.getPayByCustomer().getInvoiceAddress().getCity(), 30) + "|";
        
        String hlp = "";
        if (ih.getPayByCustomer().getCustomerBillingInfo() != null) {
        	hlp = getDescription(ih.getPayByCustomer().getCustomerBillingInfo().getPaymentTerms(), ih.getDebtor().getLanguage());
            hlp = removeCrLF(hlp);
        }
        sbuff += formatString(hlp, 40) + "|";  
        
        sbuff += formatNumber(ih.getPayByCustomer().getNumber(), 12, false, true) + "|";  
        sbuff += formatDate(maxDueDate) + "|";  
        sbuff += formatDate(maxInvoiceDate) + "|";  
        sbuff += formatString(ih.getPayByCustomer().getCurrency().getCode(), 3) + "|";  
        
        sbuff += formatAmount(sumTotalAmountExclVat, 12, false) + "|";  
        sbuff += formatAmount(sumTaxAmount, 12, false) + "|";  
        
        sbuff += formatAmount(sumPayThisAmount, 12, false) + "|";  
        sbuff += formatDate(minStartDate) + "|";  
        sbuff += formatDate(maxEndDate) + "|";
        
        hlp = "N";
        String hlp2 = "";
        
        // Acceptgiro "Y" needs payment type 5 and an appendix of type 18 defined for the pay-by
        // customer; only then is its bank account printed.
        if (ih.getPayByCustomer().getPaymentType() == 5 && existsAcceptGiroAppendixDefined(ih.getPayByCustomer().getID())) {
            hlp = "Y";
            
            if (ih.getPayByCustomer().getCustomerBillingInfo() != null) {
                hlp2 = ih.getPayByCustomer().getCustomerBillingInfo().getBankAccount();
            }
        }
        
        sbuff += formatString(hlp, 1) + "|";
        sbuff += formatString(hlp2, 10) + "|";
        
        hlp = "";
        // The code line is computed only for payment type 5 with accept giro format 4.
        if (ih.getPayByCustomer().getPaymentType() == 5 && acceptGiroFormat == 4) {
        	hlp = computeOCRLineForPayByCustomer(acceptGiroReferenceProcedures, ih, ih.getPayByCustomer().getNumber());
        }
        sbuff += formatString(hlp, 30) + "|";
        
        hlp = "";
        if (ih.getPayByCustomer().getCustomerBillingInfo() != null) {
            if (ih.getPayByCustomer().getCustomerBillingInfo().getBankInstitution() != null) {
                hlp = ih.getPayByCustomer().getCustomerBillingInfo().getBankInstitution().getLaundryBankAccount();
            }

        }
        sbuff += formatString(hlp, 30) + "|";
        
        hlp = "";
        if (laundryBank != null) {
            hlp = getFormattedCreditorNumber(laundryBank.getInternalIdCode());
        }
        // In this builder the creditor field is followed directly by the billing comment, with no
        // separator.
        sbuff += formatString(hlp, 8);
        
        
        hlp = "";
        try {
            if (ih.getPayByCustomer() != null) {
                hlp = pdCustomerBillingComment.getDescriptionForStralfors(ih.getPayByCustomer().getID());
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        hlp = removeCrLF(hlp);
        sbuff += formatString(hlp, 300) + "|";
        
        hlp = "";
        if (ih.getPayByCustomer() != null) {
        	hlp = formatNumber(ih.getPayByCustomer().getInvoiceCopies(), 1, false, false);
        }
        
        sbuff += hlp;
        
        sbuff += "\r\n";

        
        return sbuff;
    }
    
    /**
     * Asks the accept giro procedures for the invoice's reference fields and returns the second
     * element as the code line. It returns null when the result does not have exactly two elements
     * or the call fails, and formatString turns null into an empty field.
     */
    private String computeOCRLineForPayByCustomer(AcceptGiroReferenceProcedures acceptGiroReferenceProcedures, InvoiceHeader ih, long payByCustomerNumber) {
        String acceptGiroCodeLine = null;
        try {
            ArrayList result = acceptGiroReferenceProcedures.fillAcceptGiroFields(ih.getDebtor().getID(),
            		ih.getPayThisAmount(), 
            		ih.getDebtor().getNumber(),
            		payByCustomerNumber, 
            		ih.getCurrency().getID(),
            		ih.getInvoiceDate());        
	        if (result != null && result.size() == 2) {
	            acceptGiroCodeLine = (String) result.get(1);
	        }
	    } catch (Exception ex) {
	       ExceptionHandlerServer.handleWithLogOnly(ex, "");
	    }        
	    return acceptGiroCodeLine;
    }
        
    /**
     * Writes PD records for every invoice in the list that shares ih's pay-by customer; a
     * consolidated parent is replaced by its children, which are printed with the parent's invoice
     * number.
     */
    private String getPayByListDetails(InvoiceHeader ih, ArrayList allInvoices, int envelopeNr) {
        ArrayList payByInvoices = new ArrayList();
        Iterator itp = null;
        InvoiceHeader oih = null;
        
        if (allInvoices != null && ih.getPayByCustomer() != null) {
            itp = allInvoices.iterator();
            while (itp.hasNext()) {
                oih = (InvoiceHeader) itp.next();
                
                if (oih.getPayByCustomer() != null && oih.getPayByCustomer().getID() == ih.getPayByCustomer().getID()) {
                    payByInvoices.add(oih);
                }
            }
        }
        
        if (payByInvoices == null || payByInvoices.size() == 0) {
            return "";
        }
        
        InvoiceHeader child = null;
        Iterator itc = null;
        ArrayList childs = null;
        
        itp = payByInvoices.iterator();
        StringBuilder sbuffSB = new StringBuilder();
        
        while (itp.hasNext()) {
            oih = (InvoiceHeader) itp.next();
            
            if (oih.getParentInvoiceHeaderID() == oih.getID()) {
                childs = null;
                
                try {
                    childs = pdInvoiceHeader.getAllChildsForPayByDeatilStralforsExport(oih.getParentInvoiceHeaderID());
                }
                catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrChildInvoicesPayByDetails")+" " + "(" + res.getString("msgInvID") + " " + oih.getID() + ")");
                    childs = null;
                }
                
                // A parent with no children, or a failed lookup, adds no PD records.
                if (childs == null || childs.size() == 0) {
                    continue;
                }
                
                itc = childs.iterator();
                
                while (itc.hasNext()) {
                    child = (InvoiceHeader) itc.next();
                    sbuffSB.append(getPayByDetailRecord(oih, child, envelopeNr));
                }
                
            } else {
                sbuffSB.append(getPayByDetailRecord(null, oih, envelopeNr));
            }
        }
        
        return sbuffSB.toString();
    }
    
    private int getMinWeek(ArrayList data) {
        return getMinMaxWeek(data, true);
    }

    private int getMaxWeek(ArrayList data) {
        return getMinMaxWeek(data, false);
    }
    
    /**
     * Compares year*100 + week so weeks order across years. For year Y week 52 and year Y+1 week
     * 1, the minimum week is 52 and the maximum is 1. An empty list gives 0.
     */
    private int getMinMaxWeek(ArrayList data, boolean needMin) {
        if (data == null || data.size() == 0) {
            return 0;
        }
        
        int minYearWeek = 999999;
        int maxYearWeek = 0;
        int yearWeek = 0;
        int minWeek = 0;
        int maxWeek = 0;
        
        CostCenterReport ccr = null;
        Iterator it = data.iterator();
        
        while (it.hasNext()) {
            ccr = (CostCenterReport)it.next();
            
            yearWeek = ccr.getYear() * 100 + ccr.getWeek();
            
            if (yearWeek > maxYearWeek) {
                maxYearWeek = yearWeek;
                maxWeek = ccr.getWeek();
            }
            
            if (yearWeek < minYearWeek) {
                minYearWeek = yearWeek;
                minWeek = ccr.getWeek();
            }
            
        }
        
        if (needMin) {
            return minWeek;
        }
        
        return maxWeek;
    }
    
    /**
     * Counts the distinct year-week pairs; boxed Integer values compare by value in contains.
     */
    private int getNumberOfWeeks(ArrayList data) {
        if (data == null || data.size() == 0) {
            return 0;
        }
        
        ArrayList weeks = new ArrayList();
        
        Integer yearWeek = null;
        
        CostCenterReport ccr = null;
        Iterator it = data.iterator();
        
        while (it.hasNext()) {
            ccr = (CostCenterReport)it.next();
            
            yearWeek = ccr.getYear() * 100 + ccr.getWeek();
            
            if (!weeks.contains(yearWeek)) {
                weeks.add(yearWeek);
            }
        }
        
        return weeks.size();
    }
    
    /**
     * Formats the year-week value stored at index with four or two digits; a missing index or a 0
     * value gives an empty string.
     */
    private String getYearWeekAsString(ArrayList data, int index, boolean needYear) {
        int yw = 0;
        
        if (data != null && data.size() > index) {
        	yw = (Integer) data.get(index);
        }
        
        String hlp = "";
        if (yw != 0) {
            hlp = formatNumber(yw, (needYear) ? 4 : 2, false, true);
        }
        
        return hlp;
    }
    
    private int getCostCenterReportYear(int index, ArrayList costReportLines) {
        return getCostCenterReportYearOrWeek(index, costReportLines, 0);
    }

    private int getCostCenterReportWeek(int index, ArrayList costReportLines) {
        return getCostCenterReportYearOrWeek(index, costReportLines, 1);
    }
    
    /**
     * Returns the year (typeOfNeed 0) or the week of the index-th run of equal year-week pairs.
     * Only neighbouring rows are merged: rows at weeks 10, 10, 11, 12 give week 10 for index 0, 11
     * for 1, 12 for 2 and 0 for 3. The list elements must be CostCenterReport objects.
     */
    private int getCostCenterReportYearOrWeek(int index, ArrayList lines, int typeOfNeed) {
        if (lines == null) {
            return 0;
        }
        
        boolean found = false;
        Iterator it = lines.iterator();
        CostCenterReport ccr = null;
        
        int cIdx = -1;
        int prevYear = -1;
        int prevWeek = -1;
        
        while (it.hasNext() && !found) {
            ccr = (CostCenterReport)it.next();
            
            if (prevYear != ccr.getYear() || prevWeek != ccr.getWeek()) {
                cIdx++;
                prevYear = ccr.getYear();
                prevWeek = ccr.getWeek();
            }
            
            if (cIdx == index) {
                if (typeOfNeed == 0) {
                    return ccr.getYear();
                }

                return ccr.getWeek();
            }
            
        }
        
        return 0;
    }
    
    private double getCostCenterReportQuantity(int year, int week, ArrayList costReportLines) {
        return getCostCenterReportQuantityOrAmount(year, week, costReportLines, false);
    }

    /**
     * Sums the unrounded quantities, or amounts when needAmount is true, of the rows in one year
     * and week; a 0 year or week gives 0.0.
     */
    private double getCostCenterReportQuantityOrAmount(int year, int week, ArrayList costReportLines, boolean needAmount) {
        if (costReportLines == null || costReportLines.size() == 0) {
            return 0.0;
        }
        
        if (year == 0 || week == 0) {
            return 0.0;
        }
        
        Iterator it = costReportLines.iterator();
        CostCenterReport ccr = null;
        double qty = 0.0;
        
        while (it.hasNext()) {
            ccr = (CostCenterReport)it.next();
            if (ccr.getYear() == year && ccr.getWeek() == week) {
                qty += (needAmount) ? ccr.getAmount() : ccr.getQuantity();
            }
        }
        
        return qty;
    }
	
    /**
     * Appends the size and finishing method descriptions in the debtor's language, skipping blank
     * or "-" values. For example, "Jacket" with size "XL" and finishing "-" gives "Jacket, XL".
     */
    private String getLineDescription(InvoiceLine il, DeliveryScheme deliveryScheme) {
        String hlp = il.getDescription();
        if (hlp == null) {
            hlp = "";
        }
        
        if (il instanceof InvoiceLineProduct) {
            InvoiceLineProduct ilp = (InvoiceLineProduct) il;
            
            String hlp2 = getDescription(ilp.getSizeDefinition(), ilp.getInvoiceHeader().getDebtor().getLanguage());
            if (hlp2 != null && !hlp2.trim().equals("") && !hlp2.trim().equals("-")) {
                hlp += ", "  + hlp2;
            }
            
            hlp2 = getDescription(ilp.getFinishingMethod(), ilp.getInvoiceHeader().getDebtor().getLanguage());
            if (hlp2 != null && !hlp2.trim().equals("") && !hlp2.trim().equals("-")) {
                hlp += ", " + hlp2;
            }            
            
        }
        
        return hlp;
    }
    
    
    /**
     * Uses the custom description when it is non-blank, else the product description, and appends
     * size and finishing method like getLineDescription.
     */
    private String getPackingNoteLineDescription(PackingNoteLine pnl, Language lang) {
        String hlp = pnl.getCustomDesc();
        if (hlp == null || "".equals(hlp.trim())) {
            hlp = getDescription(pnl.getProduct(), lang);
        }
        
        String hlp2 = getDescription(pnl.getSizeDefinition(), lang);
        if (hlp2 != null && !hlp2.trim().equals("") && !hlp2.trim().equals("-")) {
            hlp += ", " + hlp2;
        }
        
        hlp2 = getDescription(pnl.getFinishingMethod(), lang);
        if (hlp2 != null && !hlp2.trim().equals("") && !hlp2.trim().equals("-")) {
            hlp += ", " + hlp2;
        }
        
        return hlp;
    }
    
    /**
     * Returns the general invoice remark only while the current clock date lies between the
     * plant's remark start date (inclusive) and end date (exclusive); a missing end date means the
     * maximum system date.
     */
    private String getInvoiceRemark(InvoiceHeader ih) {
        String remark = "";

        // This local date shadows the run date field and is read from the clock on each call.
        Date currentDate = new Date(System.currentTimeMillis());
        Date minDate = ih.getInvoiceBusinessUnit().getPlant().getInvoiceRemarkStartDate(); 
        Date maxDate = ih.getInvoiceBusinessUnit().getPlant().getInvoiceRemarkEndDate();

        if (maxDate == null) {
            maxDate = ABSUtil.getABSMaxDate();
        }
        
        if (ABSUtil.compareSQLDates(minDate, currentDate) <= 0 && ABSUtil.compareSQLDates(currentDate, maxDate) < 0) {
            try {
                remark = pdInvoiceHeader.getGeneralInvoiceRemark(ih.getID());
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return removeCrLF(remark);
    }
    
    /**
     * Null-safe description lookup: a missing object, missing language entry or missing text each
     * give an empty string.
     */
    private String getDescription(PersistentObjectDesc obj, Language lang) {
        if (obj == null) {
            return "";
        }
        
        if (obj.getDescription(lang) == null) {
            return "";
        }
        
        
        if (obj.getDescription(lang).getDescription() == null) {
            return "";
        }
        
        return obj.getDescription(lang).getDescription();
    }
    
    
    /**
     * Strips spaces and parses the rest as a number; formatNumber then prints the plain digits, so
     * " 12 345" becomes "12345". Anything non-numeric gives an empty string.
     */
    private String getFormattedCreditorNumber(String internalIdCode) {
        if (internalIdCode == null || internalIdCode.trim().equals("")) {
            return "";
        }
        
        String hlp = removeSpaces(internalIdCode);
        long nr = 0;
        
        try {
            nr = Long.parseLong(hlp);
            hlp = formatNumber(nr, 8, true, false);
        } catch (NumberFormatException nfe){
            hlp = "";
            nr = 0;
            return hlp;
        }
        
        return hlp;
    }

    /**
     * Public form, which treats the invoice as having no child invoice in advance.
     */
    public static String getFormattedInvoiceNumber(InvoiceHeader ih) {
       return getFormattedInvoiceNumber(ih, false);
    }
    
    protected static String getFormattedInvoiceNumber(InvoiceHeader ih, boolean isChildInvoiceInAdvance) {
        return getFormattedInvoiceNumber(ih, getInvoiceTypeStr(ih, isChildInvoiceInAdvance));
    }
    
    /**
     * Plain digits, a dash and the three-letter type. For example, number 1234567 with type "BEM"
     * gives "1234567-BEM".
     */
    private static String getFormattedInvoiceNumber(InvoiceHeader ih, String invoiceType) {
        String hlp = getNumberFormatted(ih.getInvoiceNumber(), false);
        return hlp + "-" + invoiceType;
    }
    
    /**
     * With noDash false the plain digits come back unchanged; with noDash true a dash follows the
     * first three digits, so 1234567 gives "123-4567".
     */
    private static String getNumberFormatted(long number, boolean noDash) {
        String hlp = formatNumber(number, 90, false, false).trim();

        if (noDash) {
            if (hlp.length() > 3) {
                hlp = hlp.substring(0,3) + "-" + hlp.substring(3, hlp.length());
            }
        }
        
        return hlp;
    }
    
    /*
      Builds the invoice type code: kind of invoice, layout and frequency period.
     */
    private static String getInvoiceTypeStr(InvoiceHeader ih, boolean isChildInvoiceInAdvance) {
        // Three letters: D for a direct invoice, A for an invoice in advance, B otherwise; then
        // the layout; then the frequency letter.
        String type = "";

        if (isDirectInvoice(ih)) {
            type = "D"; //Direktfaktura
        } else if (isInvoiceInAdvance(ih) || isChildInvoiceInAdvance) {
            type = "A";
        } else {
            type = "B";
        }
        
        String layout = "";
        
        // E when the invoice has no parent (negative parent ID), F for a consolidated parent with
        // layout "2", and K for other consolidated invoices.
        if (ih.getParentInvoiceHeaderID() < 0) {
            layout = "E";
        } else if (ih.getParentInvoiceHeaderID() == ih.getID() 
                    && ih.getFormLayoutCode() != null && ih.getFormLayoutCode().equals("2")) {
            layout = "F";
        } else {
            layout = "K";
        }

        String frqPeriod = "";

        // The frequency letter comes from the frequency number; an unlisted number gives a space.
        // For example, 110 gives "M", so a plain invoice without a parent is "BEM".
        int frqNr = ih.getInvoiceFrequency().getInvoiceFrequencyNumber();
        switch (frqNr) {
        case 0:
        case 200: frqPeriod = "D"; break;
        case 10:
        case 20:
        case 30:
        case 40:
        case 45: frqPeriod = "U"; break;
        case 60:
        case 130: frqPeriod = "K"; break;
        case 70:
        case 160: frqPeriod = "H"; break;
        case 80:
        case 170: frqPeriod = "\u00c5"; break;
        case 110:
        case 140: frqPeriod = "M"; break;
        default: frqPeriod = " ";
        }
        
        return type + layout + frqPeriod;
    }

    /**
     * True only for a consolidated parent whose layout code is "2", ignoring case.
     */
    private boolean isConsolidateLayout2(InvoiceHeader ih) {
      return ( ih != null && ih.getParentInvoiceHeaderID()==ih.getID() 
             &&  ih.getFormLayoutCode()!=null && "2".equalsIgnoreCase(ih.getFormLayoutCode()) );
    }


    /**
     * Frequency 200 marks a manual invoice, which prints no week fields in IH and puts all
     * quantities in the last CD column.
     */
    private boolean isManualInvoice(InvoiceHeader ih) {
      return ( ih.getInvoiceFrequency().getInvoiceFrequencyNumber()==200 );
    }
    
    /**
     * Frequency 0 marks a direct invoice, which gets type D, no appendixes and no weekly
     * quantities.
     */
    private static boolean isDirectInvoice(InvoiceHeader ih) {
      return ( ih.getInvoiceFrequency().getInvoiceFrequencyNumber()==0 );
    }
    
    /**
     * Asks whether the invoice's parent group has a child in advance; any failure is logged and
     * counts as false.
     */
    private boolean isChildInvoiceInAdvance(InvoiceHeader ih) {
        try {
            if (pdInvoiceHeader.hasChildInvoiceInAdvance(ih.getParentInvoiceHeaderID()) > 0) {
                return true;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        
        return false;
    }
    
    /**
     * An invoice counts as in advance exactly when it has a next period start date.
     */
    private static boolean isInvoiceInAdvance(InvoiceHeader ih) {
        return ih.getNextPeriodStartDate() != null;
    }
    
    /**
     * True only for type-1 lines with sub-type 7 on an invoice in advance.
     */
    private boolean isLineInAdvance(InvoiceLine il) {
        if (!isInvoiceInAdvance(il.getInvoiceHeader())) {
            return false;
        }
        
        if (il.getInvoiceLineType().getType() != 1) {
            return false;
        }
        
        if (il.getInvoiceLineSubType() != 7) {
            return false;
        }

        
        
        return true;
    }
    
    
    /**
     * Eight digits for a date; a null date gives an empty string, since formatString with no
     * filler does not pad.
     */
    private String formatDate(java.sql.Date inDate) {
        if (inDate == null) {
            return formatString("", 8);
        }
        
        return dateFormat.format(inDate);
    }



    /**
     * Passes the zero character as filler, which returns the text unchanged.
     */
    private String formatString(String str, int strLen, boolean rightAlign) {
        return formatString(str, strLen, rightAlign, (char) 0);
    }

  /**
   * With the zero character as filler the text is returned as given, with null turned into an
   * empty string and no trimming, padding or cutting; any other filler trims the text and pads it
   * to strLen.
   */
  private String formatString(String text, int strLen, boolean rightAlign, char filler) {
    String hlp = text;

    if (hlp == null) {
      hlp = "";
    }

    if (filler != '\0') {
      if (rightAlign) {
        hlp = ABSUtil.LeftPad(hlp.trim(), strLen, filler);
      } else {
        hlp = ABSUtil.rightPad(hlp.trim(), strLen, filler);
      }
    }

    return hlp;
  }

  private String formatString(String text, int strLen) {
    return formatString(text, strLen, false, '\0');
  }

  private String formatString(String text, int strLen, char filler) {
    return formatString(text, strLen, false, filler);
  }

  /**
   * Returns the plain decimal digits of nr, or an empty string when nr is negative; strLen,
   * leadZero and truncLeft do not change the result. For example, 42 with length 4 gives "42".
   */
  public static String formatNumber(long nr, int strLen, boolean leadZero, boolean truncLeft) {
    String hlp = String.valueOf(nr);

    if (nr < 0) {
      hlp = "";
    }
    hlp = hlp.trim();
    return hlp;
  }

  /**
   * Formats with exactly two decimals and a dot as decimal mark, whatever the locale. For example,
   * 1234.5 gives "1234.50"; noOfChars does not change the result, and zero gives an empty string
   * only when ifZeroReturnSpaces is true.
   */
  private String formatAmount(double amount, int noOfChars, boolean ifZeroReturnSpaces) {
    String hlp;

    if (amount == 0 && ifZeroReturnSpaces) {
      hlp = "";
    } else {
      hlp = numberFormatAmount.format(amount);
    }

    // Locales with a decimal comma produce "1234,50"; the replacement turns it into "1234.50",
    // which is safe because grouping is off.
    if (hlp.indexOf(",") > 0) {
      hlp = hlp.replaceAll(",", ".");
    }
    return hlp;
  }

  /**
   * Rounds to a whole number with nf0; zero gives an empty string only when ifZeroReturnSpaces is
   * true.
   */
  private String formatQuantity(double qty, int noOfChars, boolean ifZeroReturnSpaces) {
    String hlp;

    if (qty == 0 && ifZeroReturnSpaces) {
      hlp = "";
    } else {
      hlp = nf0.format(qty);
    }

    return hlp;
  }

  /**
   * Removes every line feed and carriage return, so "a\r\nb" becomes "ab"; null gives an empty
   * string.
   */
  private String removeCrLF(String input) {
    String sbuf = "";

    if (input == null) {
      return "";
    }
    sbuf = input.replaceAll("\n", "");
    sbuf = sbuf.replaceAll("\r", "");
    sbuf = sbuf.replaceAll("\r\n", "");
    return sbuf;
  }

  /**
   * Removes every plain space, but not tabs or other whitespace.
   */
  private String removeSpaces(String input) {
    String sbuf = "";

    if (input == null) {
      return "";
    }
    sbuf = input.replaceAll(" ", "");
    return sbuf;
  }

  /**
   * Writes one log line; a failed write is logged through the exception handler and never stops
   * the export.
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
   * Each log message becomes one CR LF terminated line.
   */
  protected void addToLog(FileWriter fw, String message) throws IOException {
    fw.write(message + "\r\n");
  }

  protected File createLogFile(String fileName) {
    return createLogFile("Log", fileName);
  }

  /**
   * The timestamp goes down to the minute, so two runs in the same minute use the same log file
   * name. The configured log folder is used when set, otherwise a relative "STRALFORS" folder,
   * created if needed.
   */
  protected File createLogFile(String directory, String fileName) {
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy'_'HH'h'mm");
    String logMask = sdf.format(cal.getTime());

    fileName = fileName + "_" + logMask + ".txt";

    String folder = null;

    if (ABSFolders.getInstance().getLogFolder().length() > 0) {
      folder = ABSFolders.getInstance().getLogFolder();
    } else {
      folder = "STRALFORS";
    }
    HelperTools.makeFolder(folder);
    return new File(folder, fileName);
  }

  /**
   * Closing errors are logged only, so they cannot hide an earlier failure.
   */
  private void closeLog(FileWriter fw) {
    try {
      if (fw != null) {
        fw.close();
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("expInvToStralfors"));
    }
  }

  /**
   * Orders garment-charge rows by business unit ID, then customer ID. Other rows then go by year,
   * week, department and wearer; emblem rows go by customer number, department, distribution
   * point, wearer, product and size. The type-specific checks look only at obj1's class, so each
   * list must hold one row type. Rows must have a customer with a default business unit.
   */
  private static class MyComparator implements Comparator<IGarmentChargesAppxRptStralfors>, Serializable {
    @Override
    public int compare(IGarmentChargesAppxRptStralfors obj1, IGarmentChargesAppxRptStralfors obj2) {

      long type1 = -1;
      long type2 = -1;
      int compValue = 0;

      type1 = obj1.getInvoiceHeader().getCustomer().getDefaultBU().getID();
      type2 = obj2.getInvoiceHeader().getCustomer().getDefaultBU().getID();

      compValue = compareNumbers(type1, type2);
      if (compValue != 0) {
        return compValue;
      }

      type1 = obj1.getInvoiceHeader().getCustomer().getID();
      type2 = obj2.getInvoiceHeader().getCustomer().getID();

      compValue = compareNumbers(type1, type2);
      if (compValue != 0) {
        return compValue;
      }

      // Emblem rows carry no year and week ordering and use their own key.
      if (!(obj1 instanceof VEmblemHistory)) {
        int integ1 = obj1.getYear();
        int integ2 = obj2.getYear();

        compValue = compareNumbers(integ1, integ2);
        if (compValue != 0) {
          return compValue;
        }

        integ1 = obj1.getWeek();
        integ2 = obj2.getWeek();

        compValue = compareNumbers(integ1, integ2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = obj1.getDepartmentNumber();
        type2 = obj2.getDepartmentNumber();

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = obj1.getWearerNumber();
        type2 = obj2.getWearerNumber();

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }
      } else {
        type1 = (((VEmblemHistory) obj1).getCustomerNumber());
        type2 = (((VEmblemHistory) obj2).getCustomerNumber());

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = (((VEmblemHistory) obj1).getDepartmentNumber());
        type2 = (((VEmblemHistory) obj2).getDepartmentNumber());

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = (((VEmblemHistory) obj1).getDistribPointNumber());
        type2 = (((VEmblemHistory) obj2).getDistribPointNumber());

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = obj1.getWearerNumber();
        type2 = obj2.getWearerNumber();

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        compValue = ABSUtil.compareStrings(((VEmblemHistory) obj1).getProductCode(), ((VEmblemHistory) obj2).getProductCode());
        if (compValue != 0) {
          return compValue;
        }

        compValue = ABSUtil.compareStrings(((VEmblemHistory) obj1).getSizeCode(), ((VEmblemHistory) obj2).getSizeCode());
        if (compValue != 0) {
          return compValue;
        }
      }

      if (obj1 instanceof VIssueHistory) {
        compValue = ABSUtil.compareStrings(((VIssueHistory) obj1).getProductCode(), ((VIssueHistory) obj2).getProductCode());
        if (compValue != 0) {
          return compValue;
        }
      }

      if (obj1 instanceof VRepairHistory) {
        compValue = ABSUtil.compareStrings(((VRepairHistory) obj1).getRepairCode(), ((VRepairHistory) obj2).getRepairCode());
        if (compValue != 0) {
          return compValue;
        }
      }

      if (obj1 instanceof VGarmentSalesHistory) {
        compValue = ABSUtil.compareStrings(((VGarmentSalesHistory) obj1).getProductCode(), ((VGarmentSalesHistory) obj2).getProductCode());
        if (compValue != 0) {
          return compValue;
        }

        compValue = ABSUtil.compareStrings(((VGarmentSalesHistory) obj1).getSizeCode(), ((VGarmentSalesHistory) obj2).getSizeCode());
        if (compValue != 0) {
          return compValue;
        }
      }

      // Equal keys give 0, which keeps them next to each other for the group methods.
      return compValue;
    }

    /**
     * Compares without subtraction, so large IDs cannot overflow into a wrong sign.
     */
    private int compareNumbers(long n1, long n2) {
      if (n1 == n2) {
        return 0;
      } else if (n1 < n2) {
        return -1;
      } else {
        return 1;
      }
    }
  }

  /**
   * Merges neighbouring rows that equalsProductDepartmentWearer reports as equal. The last row of
   * each run is kept, with the summed quantity and amount. For example, A 2 pieces 10.00, A 1
   * piece 5.00, B 3 pieces 9.00 gives A with 3 and 15.00 and B with 3 and 9.00.
   */
  private ArrayList groupSalesLines(ArrayList salesLines) {
    if (salesLines == null) {
      return null;
    }

    ArrayList sorted = new ArrayList();
    Iterator it = salesLines.iterator();
    VGarmentSalesHistory salesHist = null;
    VGarmentSalesHistory prev = null;
    int qty = 0;
    double amount = 0;

    while (it.hasNext()) {
      salesHist = (VGarmentSalesHistory) it.next();
      // Here the comparison is made before the null test on prev, so equalsProductDepartmentWearer
      // receives null on the first row.
      if (!salesHist.equalsProductDepartmentWearer(prev) && prev != null) {
        prev.setQuantity(qty);
        prev.setAmount(amount);
        sorted.add(prev);
        qty = 0;
        amount = 0;
      }
      qty = qty + salesHist.getQuantity();
      amount = amount + salesHist.getAmount();
      prev = salesHist;
    }
    if (prev != null) {
      prev.setQuantity(qty);
      prev.setAmount(amount);
      sorted.add(prev);
    }

    return sorted;
  }

  /**
   * Same merging as groupSalesLines, summing quantity and preparation charge.
   */
  private ArrayList groupPrepChargeLines(ArrayList prepChargeLines) {
    if (prepChargeLines == null) {
      return null;
    }

    ArrayList sorted = new ArrayList();
    Iterator it = prepChargeLines.iterator();
    VIssueHistory salesHist = null;
    VIssueHistory prev = null;
    int qty = 0;
    double amount = 0;

    while (it.hasNext()) {
      salesHist = (VIssueHistory) it.next();
      if ((prev != null) && !salesHist.equalsProductDepartmentWearer(prev)) {
        prev.setQuantity(qty);
        prev.setPrepCharge(amount);
        sorted.add(prev);
        qty = 0;
        amount = 0;
      }
      qty = qty + salesHist.getQuantity();
      amount = amount + salesHist.getPrepCharge();
      prev = salesHist;
    }

    if (prev != null) {
      prev.setQuantity(qty);
      prev.setPrepCharge(amount);
      sorted.add(prev);
    }

    return sorted;
  }

  /**
   * Same merging for emblem rows, summing quantity and amount.
   */
  private ArrayList groupEmblemLines(ArrayList emblemLines) {
    if (emblemLines == null) {
      return null;
    }

    ArrayList sorted = new ArrayList();
    Iterator it = emblemLines.iterator();
    VEmblemHistory salesHist = null;
    VEmblemHistory prev = null;
    int qty = 0;
    double amount = 0;

    while (it.hasNext()) {
      salesHist = (VEmblemHistory) it.next();
      if ((prev != null) && !salesHist.equalsProductDepartmentWearer(prev)) {
        prev.setQuantity(qty);
        prev.setAmount(amount);
        sorted.add(prev);
        qty = 0;
        amount = 0;
      }
      qty = qty + salesHist.getQuantity();
      amount = amount + salesHist.getAmount();
      prev = salesHist;
    }

    if (prev != null) {
      prev.setQuantity(qty);
      prev.setAmount(amount);
      sorted.add(prev);
    }

    return sorted;
  }

  /**
   * Merges neighbouring repair rows with the same repair, department and wearer, summing quantity,
   * minutes and amount into the last row of each run.
   */
  private ArrayList groupRepairLines(ArrayList repairLines) {
    if (repairLines == null) {
      return null;
    }

    ArrayList sorted = new ArrayList();
    Iterator it = repairLines.iterator();
    VRepairHistory salesHist = null;
    VRepairHistory prev = null;
    double minutes = 0;
    double amount = 0;
    int quantity = 0;

    while (it.hasNext()) {
      salesHist = (VRepairHistory) it.next();
      if ((prev != null) && !salesHist.equalsRepairDepartmentWearer(prev)) {
        prev.setMinutes(minutes);
        prev.setAmount(amount);
        prev.setQuantity(quantity);
        sorted.add(prev);
        minutes = 0;
        amount = 0;
        quantity = 0;
      }
      quantity = quantity + salesHist.getQuantity();
      minutes = minutes + salesHist.getMinutes();
      amount = amount + salesHist.getAmount();
      prev = salesHist;
    }

    if (prev != null) {
      prev.setQuantity(quantity);
      prev.setMinutes(minutes);
      prev.setAmount(amount);
      sorted.add(prev);
    }

    return sorted;
  }

  /**
   * The form used by exportInvoices: it matches the remaining DTOs on the pay-by link ID, which
   * must be above 0, so invoices already handled and removed from the list are not summed.
   */
  private String getPayByCustomerRecordDTO(AcceptGiroReferenceProcedures acceptGiroReferenceProcedures,
      InvoiceHeader ih, BankInstitution laundryBank, ArrayList allInvoices, int envelopeNr) {
    // Builds the pipe-separated "PB" record of the pay-by customer of ih, with amounts
    // and dates taken over all invoices that this customer pays for.

    numberOfRecordsPerPlant++;
    // A PB record starts a new pay-by list: the record count becomes 1 for this record and the
    // invoice count 0, and the following IH, PD and PT records raise them.
    numberOfRecordsPerPayBy = 1;
    numberOfInvoicesPerPayBy = 0;

    Date maxDueDate = ih.getPaymentTermsDueDate();
    Date maxInvoiceDate = ih.getInvoiceDate();
    Date minStartDate = ih.getStartDate();
    Date maxEndDate = ih.getEndDate();

    Date nullDate = ABSUtil.getABSMaxDate();

    double sumTotalAmountExclVat = 0;
    double sumTaxAmount = 0;
    double sumPayThisAmount = 0;

    if (allInvoices != null && allInvoices.size() > 0) {
      if (ih.getPayByCustomer() != null) {
        // sum up all home invoices with payby = ih.getpay..
        DTOInvoiceHeaderForExportStralfors oih = null;
        Iterator it = allInvoices.iterator();
        while (it.hasNext()) {
          oih = (DTOInvoiceHeaderForExportStralfors) it.next();
          if (oih != null && oih.getPaybycustomer_link_id() > 0 && oih.getPaybycustomer_link_id() == ih.getPayByCustomer().getID()) {
            sumTotalAmountExclVat = sumTotalAmountExclVat + ABSUtil.round(oih.getTotalamountexclvat(), 2);
            // Tax is the rounded amount to pay minus the rounded amount excluding VAT, per
            // invoice.
            sumTaxAmount = sumTaxAmount + ABSUtil.round((ABSUtil.round(oih.getPaythisamount(), 2) - ABSUtil.round(oih.getTotalamountexclvat(), 2)), 2);
            sumPayThisAmount = sumPayThisAmount + ABSUtil.round(oih.getPaythisamount(), 2);

            // The maximum system date means "no date" and never replaces a found extreme date.
            if (oih.getPaymenttermsduedate() != null && ABSUtil.compareSQLDates(oih.getPaymenttermsduedate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getPaymenttermsduedate(), maxDueDate) > 0) {
              maxDueDate = oih.getPaymenttermsduedate();
            }

            if (oih.getInvoiceDate() != null && ABSUtil.compareSQLDates(oih.getInvoiceDate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getInvoiceDate(), maxInvoiceDate) > 0) {
              maxInvoiceDate = oih.getInvoiceDate();
            }
            if (oih.getEndDate() != null && ABSUtil.compareSQLDates(oih.getEndDate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getEndDate(), maxEndDate) > 0) {
              maxEndDate = oih.getEndDate();
            }
            if (oih.getStartDate() != null && ABSUtil.compareSQLDates(oih.getStartDate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getStartDate(), minStartDate) < 0) {
              minStartDate = oih.getStartDate();
            }

          }
        }
      }
    }

    String sbuff = "PB" + "|";

    sbuff = sbuff + formatNumber(plantSeqNr, 2, false, true) + "|";
    sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";

    sbuff = sbuff + formatString(ih.getPayByCustomer().getName(), 40) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getExtraname1(), 40) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getExtraname2(), 40) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getContactPersonName(), 40) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getInvoiceAddress().getStreet(), 30) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getInvoiceAddress().getStreet2(), 30) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getCountry().getCode(), 3) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getInvoiceAddress().getZipCode(), 15) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getInvoiceAddress().getCity(), 30) + "|";

    String hlp = "";

    if (ih.getPayByCustomer().getCustomerBillingInfo() != null) {
      hlp = getDescription(ih.getPayByCustomer().getCustomerBillingInfo().getPaymentTerms(), ih.getDebtor().getLanguage());
      hlp = removeCrLF(hlp);
    }
    sbuff = sbuff + formatString(hlp, 40) + "|";

    sbuff = sbuff + formatNumber(ih.getPayByCustomer().getNumber(), 12, false, true) + "|";
    sbuff = sbuff + formatDate(maxDueDate) + "|";
    sbuff = sbuff + formatDate(maxInvoiceDate) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getCurrency().getCode(), 3) + "|";

    sbuff = sbuff + formatAmount(sumTotalAmountExclVat, 12, false) + "|";
    sbuff = sbuff + formatAmount(sumTaxAmount, 12, false) + "|";
    sbuff = sbuff + formatAmount(sumPayThisAmount, 12, false) + "|";

    sbuff = sbuff + formatDate(minStartDate) + "|";
    sbuff = sbuff + formatDate(maxEndDate) + "|";

    hlp = "N";
    String hlp2 = "";

    // Acceptgiro "Y" needs payment type 5 and an appendix of type 18 defined for the pay-by
    // customer; only then is its bank account printed.
    if (ih.getPayByCustomer().getPaymentType() == 5) {
      if (existsAcceptGiroAppendixDefined(ih.getPayByCustomer().getID())) {
        hlp = "Y";
        if (ih.getPayByCustomer().getCustomerBillingInfo() != null) {
          hlp2 = ih.getPayByCustomer().getCustomerBillingInfo().getBankAccount();
        }
      }
    }
    sbuff = sbuff + formatString(hlp, 1) + "|";
    sbuff = sbuff + formatString(hlp2, 10) + "|";

    hlp = "";
    // The OCR code line is computed only for payment type 5 with accept giro format 4;
    // computeOCRLineForPayByCustomer may return null, which prints as empty.
    if (ih.getPayByCustomer().getPaymentType() == 5 && acceptGiroFormat == 4) {
      hlp = computeOCRLineForPayByCustomer(acceptGiroReferenceProcedures, ih, ih.getPayByCustomer().getNumber());
    }
    sbuff = sbuff + formatString(hlp, 30) + "|";

    hlp = "";
    if (ih.getPayByCustomer().getCustomerBillingInfo() != null && ih.getPayByCustomer().getCustomerBillingInfo().getBankInstitution() != null) {
      hlp = ih.getPayByCustomer().getCustomerBillingInfo().getBankInstitution().getLaundryBankAccount();
    }

    sbuff = sbuff + formatString(hlp, 30) + "|";

    hlp = "";
    if (laundryBank != null) {
      hlp = getFormattedCreditorNumber(laundryBank.getInternalIdCode());
    }
    // Here the creditor field is followed by a separator before the billing comment.
    sbuff = sbuff + formatString(hlp, 8) + "|";

    hlp = "";
    try {
      if (ih.getPayByCustomer() != null) {
        hlp = pdCustomerBillingComment.getDescriptionForStralfors(ih.getPayByCustomer().getID());
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handleWithLogOnly(ex, "");
    }
    hlp = removeCrLF(hlp);
    sbuff = sbuff + formatString(hlp, 300) + "|";

    hlp = "";

    if (ih.getPayByCustomer() != null) {
      hlp = formatNumber(ih.getPayByCustomer().getInvoiceCopies(), 1, false, false);
    }
    sbuff = sbuff + hlp;

    return (sbuff + "\r\n");
  }

  /**
   * Writes one PD record for each remaining DTO whose pay-by customer ID matches ih's. Each DTO is
   * converted to an InvoiceHeader and printed with its own invoice number, without expanding
   * consolidated parents. Any exception is passed to the exception handler and leaves the result
   * empty.
   */
  private String getPayByListDetailsDTO(InvoiceHeader ih, ArrayList allInvoices, int envelopeNr)
      throws ServerArchipelException {
    ArrayList payByInvoices = new ArrayList();
    Iterator itp = null;// payByInvoices
    DTOInvoiceHeaderForExportStralfors oih = null;
    String sbuff = "";

    try {
      if (allInvoices != null) {
        if (ih.getPayByCustomer() != null) {
          itp = allInvoices.iterator();
          while (itp.hasNext()) {
            oih = (DTOInvoiceHeaderForExportStralfors) itp.next();
            // Only IDs above 0 match, so DTOs without a pay-by customer are never included.
            if (oih.getPayBycbicustomer_id() > 0 && oih.getPayBycbicustomer_id() == ih.getPayByCustomer().getID()) {
              payByInvoices.add(oih);
            }
          }
        }
      }

      if (payByInvoices == null || payByInvoices.size() == 0) {
        // no pay by details
        return "";
      }

      InvoiceHeader child = null;
      Iterator itc = null;
      ArrayList childs = null;

      itp = payByInvoices.iterator();
      StringBuilder sbuffSB = new StringBuilder();
      while (itp.hasNext()) {
        oih = (DTOInvoiceHeaderForExportStralfors) itp.next();
        InvoiceHeader oihIH = pdInvoiceHeader.fromDTOToInvoiceHeader(oih);
        sbuffSB.append(getPayByDetailRecord(null, oihIH, envelopeNr));
      }
      // The collected records are copied into the result only after the loop, so a failure
      // part-way returns nothing.
      sbuff = sbuff + sbuffSB.toString();
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    }

    return sbuff;
  }
}
