/*
 * Exports a plant's invoices, selected by status, to report files for external printing, with one
 * run per business unit. initialize reads plant settings (debug level, weight unit, export
 * charset) and must run before exportInvoices. exportInvoices loops over the plant's business
 * units and asks a SendReportsFromServer instance to render cover pages, invoices and appendixes.
 * For each rendered file it writes one comma-separated index line into a text file named after the
 * unit's sequence number. After a unit's invoices, totals go to the index and to the progress log,
 * the files are zipped and moved into a Save subfolder, and the whole run commits or rolls back as
 * one transaction.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.SettleWebCatalogRoutesProcessing;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.callback.server.CallbackThreadServer;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring create a new instance per lookup, so the per-run state below
 * (formatter digits, appendix cache) is not shared between runs.
 */
@Service
@Scope(value = "prototype")
public class ProcessExportInvoicesSMG implements IProcessExportInvoicesSMG, MethodObject
{
	private static final String SPACE = " ";
	private static final String CR = "\r";
	private static final String LF = "\n";
	private static final String CRLF = "\r\n";
	private static final String SUBFOLDER = "Save";

	private static final String INVOICE_COVER_PAGE_SUFFIX = "DB";
	/**
	 * Widths of the grid columns in order: invoice number, deliver-to customer, bill-to customer,
	 * amount and pages; each column is followed by one SPACE.
	 */
	private static final int[] COLS = {20, 13, 13, 16, 8 };
	/**
	 * Extra width added to the pages column in separator lines so the rule also runs under the
	 * message text; with the widths above a separator is 21+14+14+17+28 = 94 characters long.
	 */
	private static final int EXPAND_LAST_COL = 20;

	private ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessExportInvoicesSMG_Res");
	/**
	 * Session current when the instance is created; its locale drives the amount format and the
	 * status lookup, and exportInvoices sets its business unit to each unit in turn.
	 */
	private Session session = AppServer.getCurrentSession();

	private PlantProcess plantProcess;
	private String sysSettingWeighingUnit;
	/**
	 * True only when DEBUG_LEVEL is exactly 6; it gates the extra separator, file names in grid
	 * lines and all debug messages.
	 */
	private boolean debug;
	/**
	 * Charset used to encode the index text file, taken from the EXPORTCHARSET setting.
	 */
	private Charset asciiCharset;

	/**
	 * Amount formatter whose fraction digits are changed per invoice and again before each footer,
	 * so its output depends on the last setting made.
	 */
	private NumberFormat nfAmt;
	private SimpleDateFormat dateFormat;

	private IPDBusinessUnit pdBusinessUnit;

	private IPDGenericInvoiceHeaderForExport pdInvoiceHeaderForExport;

	private IPDInvoiceHeader pdInvoiceHeader;

	private IPDPlant pdPlant;
	private IPDLanguage pdLanguage;

	/**
	 * One-entry cache for retrieveInvoiceAppendixes; previousInvoiceId of -1 means nothing has
	 * been loaded yet.
	 */
	private ArrayList cachedInvoiceAppendixes = null;
	private long previousInvoiceId = -1L;

	/**
	 * Must be called before exportInvoices, which relies on plantProcess, the charset and the
	 * formatters set here. Each setting read falls back to a default and only logs the failure, so
	 * a missing setting never stops initialization.
	 */
	public void initialize(PlantProcess plantProcess)
	{
		this.plantProcess = plantProcess;

		int debugLevel = 0;
		try
		{
			debugLevel = AppServer.getInstance().getIntSettingValue(this.plantProcess.getPlant(), "DEBUG_LEVEL");
		}
		catch (Exception e)
		{
			if (res == null)
			{
				// res is rebuilt when null so the log text below can still be resolved.
				res = ABSResourceBundle.getBundle("ProcessExportInvoicesSMG_Res");
			}
			// don't throw it
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString("errorGettingSysSetting") + " " + "DEBUG_LEVEL");
			debugLevel = 0;
		}
		// Any other level, for example 5, leaves debug off.
		debug = (debugLevel == 6);

		try
		{
			sysSettingWeighingUnit = AppServer.getInstance().getStringSettingValue(this.plantProcess.getPlant(), "WEIGHTUNIT");
		}
		catch (Exception e)
		{
			sysSettingWeighingUnit = "";
			if (res == null)
			{
				res = ABSResourceBundle.getBundle("ProcessExportInvoicesSMG_Res");
			}
			// don't throw it
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString("errorGettingSysSetting") + " " + "WEIGHTUNIT");
		}

		int chset = 0;
		try
		{
			chset = AppServer.getInstance().getIntSettingValue(this.plantProcess.getPlant(), "EXPORTCHARSET");
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString("errorGettingSysSetting") + " " + "EXPORTCHARSET");
			chset = 0;
		}

		// The integer setting is mapped to a charset name by ABSUtil; Charset.forName throws if
		// that name is not a supported charset, which is not caught here.
		String charsetName = ABSUtil.getCharsetForSystemSetting(chset);
		this.asciiCharset = Charset.forName(charsetName);

		nfAmt = NumberFormat.getInstance(session.getLocale());
		// Grouping is off, so with two decimals 12345.5 prints as 12345.50 (decimal mark per
		// locale) with no thousands separator.
		nfAmt.setGroupingUsed(false);

		// Used only for the date part of the zip file name.
		dateFormat = new SimpleDateFormat("ddMMyyyy");
	}

	/**
	 * Runs the whole export for the plant of plantProcess and reports progress through a proxy
	 * listener. Early returns (no units, no export path) and all exceptions still end the process
	 * in the finally block; exceptions also roll back the transaction.
	 */
	public void exportInvoices() throws ServerArchipelException
	{
		ProxyCallbackProgressListenerWithLogger proxyPL = null;

		try
		{
			// prepare the callback object
			CallbackObject callbackObj = new CallbackObject("ExportInvoicesExternalPrint" + hashCode());
			// The callback thread is started before any message is sent so progress can reach the
			// client while the export runs.
			CallbackThreadServer callbackThreadServer = new CallbackThreadServer(
					new SettleWebCatalogRoutesProcessing.MyDummyProgressListener(), callbackObj, false, ServerMgr.getInstance().getCallbackManager());
			callbackThreadServer.start();

			// the progress is reported to the client via the callback object
			proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj, this.plantProcess.getAbsLogProcessJob(),
					"ExportInvoicesExternalPrint", true);
			proxyPL.startProcess();
			proxyPL.setMessage(res.getString("titleProcess"));
			proxyPL.setMessage(res.getString("msgProcessStartedForPlant") + " " + this.plantProcess.getPlant().getCode());

			ArrayList allBus = pdBusinessUnit.getAllBusinessUnitsOfPlant(this.plantProcess.getPlant().getID());
			// With no business units only a warning is logged; the finally block still ends the
			// process.
			if (allBus == null || allBus.size() == 0)
			{
				proxyPL.setWarningMessage(res.getString("msgNoBusinessUnits") + " " + this.plantProcess.getPlant().getCode());
				return; // return to finally
			}

			long statusId = -1L;
			try
			{
				// Status looked up with fixed arguments; if the handler returns instead of
				// throwing, statusId stays -1 and is still passed as the invoice filter.
				statusId = AppServer.getInstance().getStatusID("IN", "2", session.getLocale());
			}
			catch (Exception e)
			{
				ExceptionHandlerServer.handle(e);
			}

			// get system setting that has the path
			String exportPath = null;
			try
			{
				exportPath = AppServer.getInstance().getStringSettingValue(this.plantProcess.getPlant(), "EXPDIREXTINVOICE");
			}
			catch (Exception e)
			{
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString("errorGettingSysSetting") + " " + "EXPDIREXTINVOICE");
				exportPath = null;
			}
			// A blank path counts as missing and stops the run with an error before anything is
			// exported.
			if (exportPath == null || "".equalsIgnoreCase(exportPath.trim()))
			{
				proxyPL.setErrorMessage("EXPDIREXTINVOICE " + res.getString("msgEmptySysSettingForPlant") + " " + this.plantProcess.getPlant().getCode());
				return;
			}

			// prepare the send reports for server
			SendReportsFromServer sendReportsFromServer = Main.getBean(SendReportsFromServer.class);
			sendReportsFromServer.initialize(exportPath, 2);

			// test the connection to server
			boolean connectionOk = sendReportsFromServer.testConnection();
			if (!connectionOk)
			{
				// Thrown as FileNotFoundException so the outer catch shows this message on its
				// own, without the generic processing prefix.
				throw new FileNotFoundException(res.getString("msgErrorConnectingReportServer"));
			}

			// system setting that defines whether the invoice appendixes are exported for every invoice copy
			boolean useAppendixCopies = false;
			try
			{
				// When true, appendixes are exported inside the copy loop for every copy; when
				// false, once after the loop as copy 0.
				useAppendixCopies = AppServer.getInstance().getBooleanSettingValue(this.plantProcess.getPlant(), "USECOPIESFORAPPENDIX");
			}
			catch (Exception e)
			{
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString("errorGettingSysSetting") + " " + "USECOPIESFORAPPENDIX");
				useAppendixCopies = false;
			}

			// test if path(from sys setting) exists, if not create it !
			boolean folderExists = true;
			File file = new File(exportPath);
			if (!file.exists())
			{
				folderExists = false;
				// A separator is appended before mkdirs; if creation fails folderExists stays
				// false and the run aborts below.
				file = new File(exportPath.endsWith(File.separatorChar + "")? exportPath: exportPath + File.separatorChar);
				if (!file.isDirectory())
				{
					folderExists = file.mkdirs();
				}
			}
			if (!folderExists)
			{
				throw new FileNotFoundException(exportPath + " " + res.getString("folderNotFoundAndCannotBeCreated"));
			}

			//	load plant related data
			Plant plant = this.plantProcess.getPlant();
			pdPlant.loadInfo(plant);
			pdLanguage.loadInfo(plant.getLanguage());

			proxyPL.setMessage(res.getString("msgExportLocation") + " " + exportPath);
			// The main bar has one unit per business unit; each processed or emptied unit advances
			// it by one.
			proxyPL.setNoOfUnitsBar(allBus.size());

			// variables use by bu loop and invoice loop
			BusinessUnit currentBu = null;
			ArrayList<InvoiceHeader> invoices = null;
			InvoiceHeader ih = null;
			ArrayList<Long> delToCustomers = null;
			String idxLine = "";
			// The no* counters are reset per unit and feed the unit footer; the total* counters
			// accumulate over all units for the grand total footer.
			double invoiceAmounts = 0;
			int decimals = 0;
			int maxNumberOfDecimals = 0;
			int noOfPages = 0;
			int totalNoOfPages = 0;
			int noOfInvoices = 0;
			int totalNoOfInvoices = 0;
			int noOfDelToCustomers = 0;
			int totalNoOfDelToCustomers = 0;
			ArrayList<String> pdfFiles = null;

			// for each business unit detected in the plant
			for (Iterator it = allBus.iterator(); it.hasNext();)
			{
				currentBu = (BusinessUnit) it.next();

				proxyPL.setMessage(SPACE);
				pdfFiles = new ArrayList<String>();

				pdBusinessUnit.loadInfo(currentBu);
				currentBu.setPlant(plant);
				// The session carries the current unit while its invoices are fetched and
				// rendered.
				session.setBusinessUnit(currentBu);

				// Units without an external invoice number prefix are skipped with a warning,
				// before any sequence number is drawn or index file created.
				if (currentBu.getExtInvoicesNumberPrefix() == null
						|| "".equalsIgnoreCase(currentBu.getExtInvoicesNumberPrefix()))
				{
					proxyPL.setWarningMessage(
							res.getString("msgErrorProcessingBu1") + ": " + currentBu.getCode() + ". " + res.getString("msgErrorProcessingBu2"));
					continue; // with next business unit
				}

				proxyPL.setMessage(res.getString("msgProcessingBu") + ":" + SPACE + currentBu.getCode() + SPACE + currentBu.getDescription());

				// get the invoices of this business unit to be exported
				invoices = pdInvoiceHeaderForExport.getCollectionForProcessExportInvoicesSmg(currentBu.getID(), statusId);
				// A unit without invoices still advances the bar, resets the callback counts and
				// is removed from the list.
				if (invoices == null || invoices.size() == 0)
				{
					proxyPL.setMessage(res.getString("msgNoInvoicesFound"));
					proxyPL.incrementBar();
					callbackObj.resetProcessedObjects();
					it.remove();
					continue;
				}

				// init for running number of bu and processing invoices
				maxNumberOfDecimals = 0;
				invoiceAmounts = 0;
				noOfPages = 0;
				noOfInvoices = 0;
				noOfDelToCustomers = 0;
				delToCustomers = new ArrayList<Long>();

				boolean firstInvoice = true;
				// Each unit draws from its own database sequence, for example code 01 uses
				// SEQ_EXTPRINTINVOICES_01; the number names the index and zip files and is stored
				// on every exported invoice.
				long sequenceNumber = pdInvoiceHeader.getSequenceNextVal("SEQ_EXTPRINTINVOICES_" + currentBu.getCode());
				proxyPL.setMessage(res.getString("msgExportRunNumber") + " " + sequenceNumber);
				proxyPL.setMessage(SPACE);

				FileOutputStream fos = null;
				OutputStreamWriter osw = null;

				// For example run number 57 gives exportPath/57.txt; the index file is the first
				// entry of pdfFiles and so ends up in the zip.
				String idxFileName = exportPath + File.separatorChar + (sequenceNumber) + ".txt";
				File idxFile = new File(idxFileName);

				try
				{
					idxFile.createNewFile();
					pdfFiles.add(idxFileName);

					// Append mode is off, so an existing file with the same name is overwritten;
					// the writer encodes with the charset from EXPORTCHARSET.
					fos = new FileOutputStream(idxFile.getAbsolutePath(), false);
					osw = new OutputStreamWriter(fos, this.asciiCharset);

					writeHeader(proxyPL);
					proxyPL.setNoOfSubunitsBar(invoices.size());

					// pick up the info for invoice level and build the export
					for (Iterator<InvoiceHeader> itIh = invoices.iterator(); itIh.hasNext();)
					{
						ih = itIh.next();

						if (debug && firstInvoice)
						{
							// extra separator line on top of the grid in debug mode
							writeDottedLine(proxyPL, '-', true);
						}

						// determine if this invoice has to be exported in separate files (one file per copy)
						int invoiceCopies = ih.getContainResidentialService();
						if (invoiceCopies < 1)
						{
							invoiceCopies = 1;
						}

						try
						{
							boolean filterOnCustomerLanguage = false;
							Language language = this.plantProcess.getPlant().getLanguage();

							String pdfInvoiceFileName = "";
							
							boolean internalCustomer = false;
							
							// The customer that decides between internal and external is the
							// bill-to customer by default, and the deliver-to customer when its
							// sendInvoiceTo is 0.
							Customer internalOrExternalCust = ih.getBillToCustomer();
							if (ih.getCustomer().getSendInvoiceTo() == 0)// send invoice to customers check it box
								internalOrExternalCust = ih.getCustomer();
							
							// With the cover page option, a null market segment or one whose ID
							// equals the plant's country ID means internal; without it, the
							// customer's country ID is compared with the plant's. Internal gives
							// file prefix I_, external gives A_.
							if (internalOrExternalCust.isUseCoverPage())
							{
								// customer is from Austria if marketSegement is same home country or if marketSegment is null
								if (internalOrExternalCust.getMarketSegment() != null
										&& internalOrExternalCust.getMarketSegment().getID() != this.plantProcess.getPlant().getCountry().getID())// its a customer from abroad
									internalCustomer = false;
								else
									internalCustomer = true;
							}
							else
							{
								if (internalOrExternalCust.getCountry().getID() == this.plantProcess.getPlant().getCountry().getID())
									// internal customer
									internalCustomer = true;
								else
									internalCustomer = false;
							}

							boolean externalCustomer = !internalCustomer;// external for non Austrian debtor customer

							String fileNameForExport = "";
							// loop for the number of copies needed
							for (int copyNumber = 0; copyNumber < invoiceCopies; copyNumber++)
							{
								// export the cover page for the first copy only
								if (copyNumber == 0 && ih.getCustomer().isUseCoverPage())
								{
									fileNameForExport = "I_";
									if (externalCustomer)
									{
										fileNameForExport = "A_";
									}
									// For example bill-to 1001 and invoice 5005 give
									// I_1001_5005_DB for an internal customer.
									fileNameForExport = fileNameForExport + ih.getBillToCustomer().getNumber() + "_" + ih.getInvoiceNumber() + "_"
											+ INVOICE_COVER_PAGE_SUFFIX;
									if (ih.getCustomer().getLanguage().isTranslateDescription())
									{
										language = ih.getCustomer().getLanguage();
										filterOnCustomerLanguage = true;
									}

									if (debug)
									{
										writeDebugMessageLine(proxyPL, "...calling report server for exporting invoice cover page " + "ihID="
												+ ih.getID() + ", languageCode=" + language.getCode() + ", fileNameForExport=" + fileNameForExport);
									}

									pdfInvoiceFileName = sendReportsFromServer.exportInvoiceCoverPage(plant, ih.getID(), ih.getInvoiceNumber(),
											ih.getBillToCustomer().getNumber(), language.getCode(), fileNameForExport);
									pdfFiles.add(pdfInvoiceFileName);
									// getPageCount is read straight after the export call so it
									// reports this report's pages; another export in between would
									// change it.
									int invPages = sendReportsFromServer.getPageCount();
									int totalInvPages = invPages;
									noOfPages += invPages;

									if (debug)
									{
										writeDebugMessageLine(proxyPL, "...invoice cover page report exported to " + pdfInvoiceFileName);
									}

									// Index line fields: deliver-to number, bill-to number,
									// invoice number, DB, pages. Each line is flushed at once so
									// lines written before a later failure stay in the file.
									idxLine = ih.getCustomer().getNumber() + "," + ih.getBillToCustomer().getNumber() + "," + ih.getInvoiceNumber()
											+ "," + INVOICE_COVER_PAGE_SUFFIX + "," + invPages + CRLF;
									osw.write(idxLine);
									osw.flush();

								}

								// Report parameters are created per copy and their run ID is
								// handed to the consolidated or periodical export below.
								long reportRunID = sendReportsFromServer.createReportParamForPeriodicalInvoice(ih.getID(), copyNumber);

								fileNameForExport = "I_";
								if (externalCustomer)
								{
									fileNameForExport = "A_";
								}
								// Copy 0 keeps the plain name, for example I_1001_5005, while copy
								// 2 becomes I_1001_5005_2.
								fileNameForExport = fileNameForExport + ih.getBillToCustomer().getNumber() + "_" + ih.getInvoiceNumber() + "";
								if (copyNumber > 0)
								{
									fileNameForExport = fileNameForExport + "_" + copyNumber;
								}

								if (debug)
								{
									writeDebugMessageLine(proxyPL, "...calling report server for exporting invoice " + "reportRunID=" + reportRunID
											+ ", languageCode=" + language.getCode() + ", fileNameForExport=" + fileNameForExport);
								}

								// do we need to export a consolidated invoice or periodic invoice
								if (ih.getParentInvoiceHeaderID() != -999L
										&& (ih.getParentInvoiceHeaderID() <= 0L || ih.getParentInvoiceHeaderID() == ih.getID()))
								{
									pdfInvoiceFileName = sendReportsFromServer.exportConsolidatedInvoice(this.plantProcess.getPlant(), ih,
											reportRunID, language.getCode(), fileNameForExport);
								}
								else
								{
									pdfInvoiceFileName = sendReportsFromServer.exportPeriodicalInvoice(this.plantProcess.getPlant(), ih, reportRunID,
											language.getCode(), false, fileNameForExport);
								}

								pdfFiles.add(pdfInvoiceFileName);

								if (debug)
								{
									writeDebugMessageLine(proxyPL, "...invoice report exported to " + pdfInvoiceFileName);
								}

								int invPages = sendReportsFromServer.getPageCount();
								int totalInvPages = invPages;
								noOfPages += invPages;
								// Every copy adds the pre-billed amount rounded to the currency's
								// decimals and counts as one invoice, so three copies add the
								// amount three times and raise noOfInvoices by three.
								decimals = ih.getCurrency().getInvoiceAmountDecimals();
								invoiceAmounts += ABSUtil.round(ih.getPreBilledAmount(), decimals);

								// counting the number of deliver-to customers
								if (!delToCustomers.contains(ih.getCustomer().getNumber()))
								{
									delToCustomers.add(ih.getCustomer().getNumber());
									noOfDelToCustomers++;
								}

								// The formatter is set to this currency's decimals for the grid
								// line, and maxNumberOfDecimals keeps the largest. For example,
								// currencies with 0 and 2 decimals give a footer total with 2
								// decimals.
								nfAmt.setMinimumFractionDigits(decimals);
								nfAmt.setMaximumFractionDigits(decimals);
								if (decimals > maxNumberOfDecimals)
									maxNumberOfDecimals = decimals;

								// The grid line shows the pay-this amount, while the footer total
								// sums the rounded pre-billed amounts.
								writeInvoiceLine(proxyPL, ih, null, totalInvPages, pdfInvoiceFileName);

								// updating the invoice with the run number
								pdInvoiceHeaderForExport.updateInvoiceForSmgExport(ih.getID(), sequenceNumber);

								noOfInvoices++;

								// Index line for the invoice report itself, with BILL as the type
								// field and the report's page count.
								idxLine = ih.getCustomer().getNumber() + "," + ih.getBillToCustomer().getNumber() + "," + ih.getInvoiceNumber()
										+ ",BILL," + totalInvPages + CRLF;
								osw.write(idxLine);
								osw.flush();

								if (useAppendixCopies)
								{
									ArrayList returnedData = exportInvoiceAppendixes(proxyPL, sendReportsFromServer, osw, ih, language,
											filterOnCustomerLanguage, externalCustomer, copyNumber);
									// exportInvoiceAppendixes returns the page total at index 0
									// and the list of rendered file names at index 1.
									int totalPagesAppendixes = returnedData.get(0) != null?((Integer) returnedData.get(0)).intValue(): 0;
									ArrayList<String> aFiles = returnedData.get(1) != null?(ArrayList) returnedData.get(1): null;
									noOfPages = noOfPages + totalPagesAppendixes;
									if (aFiles != null && aFiles.size() > 0)
									{
										pdfFiles.addAll(aFiles);
									}
								}
							}

							if (!useAppendixCopies)
							{
								ArrayList returnedData = exportInvoiceAppendixes(proxyPL, sendReportsFromServer, osw, ih, language,
										filterOnCustomerLanguage, externalCustomer, 0);
								int totalPagesAppendixes = ((Integer) returnedData.get(0)).intValue();
								ArrayList<String> aFiles = (ArrayList) returnedData.get(1);
								noOfPages = noOfPages + totalPagesAppendixes;
								if (aFiles != null && aFiles.size() > 0)
								{
									pdfFiles.addAll(aFiles);
								}
							}
						}
						catch (Exception e)
						{
							writeInvoiceLine(proxyPL, ih, e, 0, "");
							ExceptionHandlerServer.handleWithLogOnly(e, "");
						}

						proxyPL.incrementSubUnitsBar();
						// Each handled invoice is removed from the fetched list, whether it
						// succeeded or failed.
						itIh.remove();
					} // end of invoices processing

					delToCustomers.clear();
					totalNoOfInvoices += noOfInvoices;
					totalNoOfDelToCustomers += noOfDelToCustomers;
					totalNoOfPages += noOfPages;

					nfAmt.setMinimumFractionDigits(maxNumberOfDecimals);
					nfAmt.setMaximumFractionDigits(maxNumberOfDecimals);

					writeFooter(proxyPL, invoiceAmounts, noOfPages, noOfInvoices, noOfDelToCustomers);

					// The three total lines carry noOfDelToCustomers, noOfInvoices and noOfPages
					// and are written only when at least one copy was exported.
					if (noOfInvoices > 0)
					{
						// totals of the run: customers, invoices and pages
						idxLine = "ANZKUND:" + noOfDelToCustomers + CRLF;
						osw.write(idxLine);
						osw.flush();
						idxLine = "ANZFAKT:" + noOfInvoices + CRLF;
						osw.write(idxLine);
						osw.flush();
						idxLine = "ANZSEIT:" + noOfPages + CRLF;
						osw.write(idxLine);
						osw.flush();
					}
				}
				finally
				{
					// close streams
					if (osw != null)
					{
						osw.close();
					}
					if (fos != null)
					{
						fos.close();
					}
				}

				// if there are no invoices processed as there is no need for this file
				if (noOfInvoices == 0)
				{
					writeMessageLine(proxyPL, res.getString("msgNoInvocieExportedCorrectly"), true, false);
					idxFile.delete();
				}

				// generate the zip file
				else
				{
					// Name is the run number, an underscore, the current date as ddMMyyyy and
					// .ZIP; the zip holds the index plus every cover, invoice and appendix file of
					// this unit.
					String zipFileName = sequenceNumber + "_" + dateFormat.format(new Date(System.currentTimeMillis())) + ".ZIP";
					String destZipFileName = exportPath + File.separatorChar + zipFileName;
					if (debug)
					{
						writeDebugMessageLine(proxyPL,
								"..." + "adding " + pdfFiles.size() + " " + "files to zip file" + " " + destZipFileName);
					}
					ABSUtil.packToZip(pdfFiles, destZipFileName, false);

					folderExists = true;
					String saveSubFolder = exportPath + File.separatorChar + SUBFOLDER;
					file = new File(saveSubFolder);
					// A plain file named Save makes isDirectory false, mkdirs then fails and the
					// exception aborts the remaining units and rolls back the run.
					if (!file.exists() || !file.isDirectory())
					{
						// folder does not exists, or is a file with the same name, so we will try to create it !
						if (debug)
						{
							writeDebugMessageLine(proxyPL,
									"..." + "folder " + saveSubFolder + " " + "does not exists, trying to create it!");
						}
						folderExists = false;

						file = new File(saveSubFolder + File.separatorChar);
						if (!file.isDirectory())
						{
							folderExists = file.mkdirs();
						}
					}
					if (!folderExists)
					{
						throw new FileNotFoundException(saveSubFolder + " " + res.getString("folderNotFoundAndCannotBeCreated"));
					}

					// Moving generated txt/pdf files in the 'Save' folder
					if (debug)
					{
						writeDebugMessageLine(proxyPL, " ");
						writeDebugMessageLine(proxyPL, "... moving generated txt/pdf files into folder " + saveSubFolder);
					}
					// Only the files in pdfFiles are moved, so the zip stays in exportPath; a
					// same-named file already in Save is deleted first so the move can take its
					// place.
					for (Iterator<String> fIt = pdfFiles.iterator(); fIt.hasNext();)
					{
						String fName = fIt.next();
						File sourceFile = new File(fName);
						File targetFile = new File(saveSubFolder, sourceFile.getName());
						if (targetFile.exists())
						{
							if (debug)
							{
								writeDebugMessageLine(proxyPL, "..." + "File " + targetFile.getAbsolutePath() + " " + "already exists. File will be deleted!");
							}
							targetFile.delete();
						}
						// Shown only in debug mode, because writeDebugMessageLine checks the flag
						// itself.
						writeDebugMessageLine(proxyPL, "..." + "Moving File " + sourceFile.getAbsolutePath() + " " + "to" + " " + targetFile.getAbsolutePath());
						sourceFile.renameTo(targetFile);
					}
				}

				// End of a unit: the bar advances, callback counts reset and the unit is removed
				// from the list.
				proxyPL.incrementBar();
				callbackObj.resetProcessedObjects();
				firstInvoice = false;
				it.remove();
			} // end of bus processing

			if (debug)
			{
				writeDebugMessageLine(proxyPL, " ");
				writeDebugMessageLine(proxyPL, "Process ended!");
			}
			// Grand totals cover all units that reached the footer in this run.
			writeGrandTotalFooter(proxyPL, totalNoOfPages, totalNoOfInvoices, totalNoOfDelToCustomers);

			// One commit for the whole run, so run number updates of every unit become permanent
			// together.
			Transaction.commit();
		} // end of process
		catch (Exception e)
		{
			// FileNotFoundException messages are already complete and are shown as they are;
			// others get the generic prefix. Any exception reaching here rolls back all run number
			// updates of the run.
			if (e instanceof FileNotFoundException)
			{
				proxyPL.setErrorMessage(e.getMessage());
			}
			else
			{
				proxyPL.setErrorMessage(res.getString("msgErrorWhileProcessing") + SPACE + e.getMessage());
			}
			Transaction.rollback();
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			// end the process
			proxyPL.endProcess(session);
		}
	} // end of exportInvoices()

	/**
	 * Drops the message unless debug is on, so callers can call it without their own check.
	 */
	private void writeDebugMessageLine(ProxyCallbackProgressListenerWithLogger proxyPl, String message)
	{
		if (!debug)
			return;
		proxyPl.setDebugMessage(message);
	}

	private void writeMessageLine(ProxyCallbackProgressListenerWithLogger proxyPl, String message)
	{
		writeMessageLine(proxyPl, message, false, false);
	}

	private void writeMessageLine(ProxyCallbackProgressListenerWithLogger proxyPl, String message, boolean error, boolean warning)
	{
		writeMessageLine(proxyPl, message, error, warning, -1);
	}

	/**
	 * Puts the message in the messages column after blank grid columns; the pages column shows a
	 * number only when pages is 0 or more, so the default -1 leaves it blank. Null or blank
	 * messages are dropped, CR and LF are removed to keep one grid line, and error takes
	 * precedence over warning.
	 */
	private void writeMessageLine(ProxyCallbackProgressListenerWithLogger proxyPl, String message, boolean error, boolean warning, int pages)
	{
		if (message == null || "".equalsIgnoreCase(message.trim()))
		{
			return;
		}

		String line = "";
		line = ABSUtil.LeftPad("", COLS[0], ' ', true) + SPACE + ABSUtil.LeftPad("", COLS[1], ' ', true) + SPACE
				+ ABSUtil.LeftPad("", COLS[2], ' ', true) + SPACE + ABSUtil.LeftPad("", COLS[3], ' ', true) + SPACE
				+ (pages >= 0?ABSUtil.LeftPad("" + pages, COLS[4], ' '): ABSUtil.LeftPad("", COLS[4], ' '));

		String msg = message.replaceAll(CR, "");
		msg = msg.replaceAll(LF, "");
		line = line + SPACE + msg;

		if (error)
		{
			proxyPl.setErrorMessage(line);
		}
		else if (warning)
		{
			proxyPl.setWarningMessage(line);
		}
		else
		{
			proxyPl.setMessage(line);
		}
	}

	/**
	 * Builds one grid row with the formatter's current fraction digits. With an exception the
	 * message is appended and sent as an error, and the pages passed are 0; otherwise the row is a
	 * normal message, with the file name added in debug mode.
	 */
	private void writeInvoiceLine(ProxyCallbackProgressListenerWithLogger proxyPl, InvoiceHeader ih, Exception ex, int pages, String fileName)
	{
		String line = "";
		line = ABSUtil.LeftPad(ih.getInvoiceNumber() + "", COLS[0], ' ', true) + SPACE
				+ ABSUtil.LeftPad(ih.getCustomer().getNumber() + "", COLS[1], ' ', true) + SPACE
				+ ABSUtil.LeftPad(ih.getBillToCustomer().getNumber() + "", COLS[2], ' ', true) + SPACE
				+ ABSUtil.LeftPad(nfAmt.format(ih.getPayThisAmount()), COLS[3], ' ', true) + SPACE + ABSUtil.LeftPad("" + pages, COLS[4], ' ');

		if (ex != null)
		{
			line = line + SPACE + ex.getMessage();
			proxyPl.setErrorMessage(line);
		}
		else
		{
			line = line + (debug?SPACE + fileName: "");
			proxyPl.setMessage(line);
		}
	}

	/**
	 * Writes two title rows whose column order matches writeInvoiceLine, followed by an '='
	 * separator.
	 */
	private void writeHeader(ProxyCallbackProgressListenerWithLogger proxyPl)
	{
		String line = "";
		line = ABSUtil.LeftPad(res.getString("colInvoice"), COLS[0], ' ', true) + SPACE + ABSUtil.LeftPad(res.getString("colDelTo"), COLS[1], ' ', true)
				+ SPACE + ABSUtil.LeftPad(res.getString("colBillTo"), COLS[2], ' ', true) + SPACE + ABSUtil.LeftPad(res.getString("colInvoice"), COLS[3], ' ', true)
				+ SPACE + ABSUtil.LeftPad(res.getString("colPages"), COLS[4], ' ', true) + SPACE + res.getString("colMessages");
		proxyPl.setMessage(line);

		line = ABSUtil.LeftPad(res.getString("colNumber"), COLS[0], ' ', true) + SPACE + ABSUtil.LeftPad(res.getString("colCustomer"), COLS[1], ' ', true)
				+ SPACE + ABSUtil.LeftPad(res.getString("colCustomer"), COLS[2], ' ', true) + SPACE + ABSUtil.LeftPad(res.getString("colAmount"), COLS[3], ' ', true)
				+ SPACE + ABSUtil.LeftPad("", COLS[4], ' ', true);
		proxyPl.setMessage(line);
		writeDottedLine(proxyPl);
	}

	private void writeDottedLine(ProxyCallbackProgressListenerWithLogger proxyPl)
	{
		writeDottedLine(proxyPl, '=');
	}

	private void writeDottedLine(ProxyCallbackProgressListenerWithLogger proxyPl, char ch)
	{
		writeDottedLine(proxyPl, ch, false);
	}

	/**
	 * Each column width gets one extra character for the SPACE between columns, and the last
	 * column is widened by EXPAND_LAST_COL; debugLine sends the rule as a debug message, so it
	 * shows only in debug mode.
	 */
	private void writeDottedLine(ProxyCallbackProgressListenerWithLogger proxyPl, char ch, boolean debugLine)
	{
		String line = "";
		line = ABSUtil.RightPad("", COLS[0] + 1, ch) + //
				ABSUtil.RightPad("", COLS[1] + 1, ch) + //
				ABSUtil.RightPad("", COLS[2] + 1, ch) + //
				ABSUtil.RightPad("", COLS[3] + 1, ch) + //
				ABSUtil.RightPad("", COLS[4] + EXPAND_LAST_COL, ch); //
		if (debugLine)
		{
			proxyPl.setDebugMessage(line);
		}
		else
		{
			proxyPl.setMessage(line);
		}
	}

	/**
	 * Writes the run totals of deliver-to customers, invoices and pages, framed by blank lines.
	 */
	private void writeGrandTotalFooter(ProxyCallbackProgressListenerWithLogger proxyPl, int totalPages, int totalInvocies, int totalDelToCustomers)
	{
		String line = SPACE;
		proxyPl.setMessage(line);

		line = res.getString("grandTotalDelToCustomers") + SPACE + totalDelToCustomers;
		proxyPl.setMessage(line);

		line = res.getString("grandTotalInvoices") + SPACE + totalInvocies;
		proxyPl.setMessage(line);

		line = res.getString("grandTotalPages") + SPACE + totalPages;
		proxyPl.setMessage(line);

		line = SPACE;
		proxyPl.setMessage(line);
	}

	/**
	 * After an '=' separator, the total row puts its label under the invoice column, the amount
	 * under the amount column and the pages under the pages column. The deliver-to and invoice
	 * counts follow on their own lines.
	 */
	private void writeFooter(ProxyCallbackProgressListenerWithLogger proxyPl, double totalInvoiceAmount, int totalPages, int totalInvocies,
			int totalDelToCustomers)
	{
		writeDottedLine(proxyPl);

		String line = "";
		line = ABSUtil.RightPad(res.getString("total"), COLS[0], ' ', true) + SPACE + ABSUtil.RightPad("", COLS[1], ' ', true) + SPACE
				+ ABSUtil.RightPad("", COLS[2], ' ', true) + SPACE + ABSUtil.LeftPad(nfAmt.format(totalInvoiceAmount), COLS[3], ' ', true) + SPACE
				+ ABSUtil.LeftPad("" + totalPages, COLS[4], ' ', true);
		proxyPl.setMessage(line);

		line = res.getString("totalDelToCustomers") + SPACE + totalDelToCustomers;
		proxyPl.setMessage(line);

		line = res.getString("totalInvoices") + SPACE + totalInvocies;
		proxyPl.setMessage(line);
	}

	/**
	 * Queries appendixes only when the invoice ID differs from the cached one, so calls for
	 * several copies of the same invoice reuse one list. Only the latest invoice is kept.
	 */
	private ArrayList retrieveInvoiceAppendixes(long invoiceId) throws ServerArchipelException
	{
		if (previousInvoiceId != invoiceId)
		{
			SelectionCriteria sc = new SelectionCriteria();
			// get only invoice appendixes
			sc.addCondition("reporttype", 2, 2, 9);
			cachedInvoiceAppendixes = pdInvoiceHeader.getAppendixesToPrintForInvoiceWithSC(invoiceId, sc, true, false, false);
			previousInvoiceId = invoiceId;
		}

		return cachedInvoiceAppendixes;
	}

	/**
	 * Renders each applicable appendix of the invoice and writes one index line per rendered file.
	 * It always returns the page total and the file list, even when nothing was found. A retrieval
	 * failure gives an error line and an empty result; a failure on one appendix gives an error
	 * line and the loop continues.
	 */
	private ArrayList exportInvoiceAppendixes(ProxyCallbackProgressListenerWithLogger proxyPL, SendReportsFromServer sendReportsFromServer,
			OutputStreamWriter osw, InvoiceHeader ih, Language language, boolean filterOnCustomerLanguage, boolean isNotAustrianDebtor, int copyNumber)
	{
		ArrayList returnedData = new ArrayList(2);

		int totalPages = 0;
		ArrayList<String> allPdfFiles = new ArrayList<String>();

		ArrayList appendixes = null;
		InvoiceAppendix invoiceAppendix = null;

		// get the system invoice appendixes
		try
		{
			appendixes = retrieveInvoiceAppendixes(ih.getID());
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			writeMessageLine(proxyPL, res.getString("msgErrorRetreiveingInvoiceAppendixes") + " " + e.getMessage(), true, false);
			appendixes = null;
		}
		if (debug && (appendixes == null || appendixes.size() == 0))
		{
			writeDebugMessageLine(proxyPL, "No invoice appendixes were found!");
		}

		if (appendixes != null && appendixes.size() > 0)
		{
			// there are appendixes to be exported
			String idxLine = "";
			for (Iterator itIa = appendixes.iterator(); itIa.hasNext();)
			{
				invoiceAppendix = (InvoiceAppendix) itIa.next();
				
				// appendixes of this type are exported with the original invoice only, not with its copies
				if (invoiceAppendix.getInvoiceAppendixType() == 18 && copyNumber > 0)
				{
					if (debug)
					{
						writeDebugMessageLine(proxyPL, "Skipping appendix type " + invoiceAppendix.getInvoiceAppendixType() + " for invoice copy " + copyNumber);
					}
					continue;
				}

				// For an invoice with ID 10: parent 7 skips type 18 and exports the others, parent
				// 10 exports only type 18, and parent 0 exports all types.
				if ((invoiceAppendix.getInvoiceAppendixType() == 18
						&& (ih.getParentInvoiceHeaderID() > 0L && ih.getParentInvoiceHeaderID() != ih.getID()))
						|| (invoiceAppendix.getInvoiceAppendixType() != 18
								&& (ih.getParentInvoiceHeaderID() > 0L && ih.getParentInvoiceHeaderID() == ih.getID())))
				{
					// continue with the next invoice appendix
					continue;
				}

				try
				{
					String fileNameForExport = "I_";
					if (isNotAustrianDebtor)// external for non Austrian debtor customer
					{
						fileNameForExport = "A_";
					}
					// For example appendix code C on invoice 5005 for bill-to 1001 gives
					// I_1001_5005_C, and copy 1 gives I_1001_5005_C_1.
					fileNameForExport = fileNameForExport + ih.getBillToCustomer().getNumber() + "_" + ih.getInvoiceNumber() + "_"
							+ invoiceAppendix.getCode() + "";
					if (copyNumber > 0)
					{
						fileNameForExport = fileNameForExport + "_" + copyNumber;
					}

					if (debug)
					{
						writeDebugMessageLine(proxyPL, "...calling report server for exporting invoice appendix " + "ih=" + ih.getID()
								+ ", invoiceAppendix=" + invoiceAppendix.getID() + ", languageCode=" + language.getCode() + ", fileNameForExport="
								+ fileNameForExport);
					}

					String aFileName = sendReportsFromServer.exportInvoiceAppendix(this.plantProcess.getPlant(), ih, invoiceAppendix, language,
							filterOnCustomerLanguage, ih.getBillToCustomer().getNumber(), sysSettingWeighingUnit, fileNameForExport);

					if (debug)
					{
						if (aFileName == null)
						{
							writeDebugMessageLine(proxyPL, "..." + "invoice appendix " + invoiceAppendix.getCode() + " " + "wasn't exported... "
									+ " no data was found!");
						}
						else
						{
							writeDebugMessageLine(proxyPL, "...invoice appendix report exported to " + aFileName);
						}
					}

					// A null or blank file name means nothing was rendered; that appendix adds no
					// pages, file or index line.
					if (aFileName == null || "".equalsIgnoreCase(aFileName.trim()))
					{
						continue;
					}

					// Page count read right after the export so it belongs to this appendix.
					int aPages = sendReportsFromServer.getPageCount();
					totalPages = totalPages + aPages;

					allPdfFiles.add(aFileName);

					if (debug)
					{
						// In debug mode the file name is listed with its page count in the pages
						// column.
						writeMessageLine(proxyPL, aFileName, false, false, aPages);
					}

					idxLine = ih.getCustomer().getNumber() + "," + ih.getBillToCustomer().getNumber() + "," + ih.getInvoiceNumber() + ","
							+ invoiceAppendix.getCode() + "," + aPages + CRLF;
					osw.write(idxLine);
					osw.flush();
				}
				catch (Exception e)
				{
					ExceptionHandlerServer.handleWithLogOnly(e, "");
					writeMessageLine(proxyPL, res.getString("msgErrorExportingInvoiceAppendix") + " " + invoiceAppendix.getCode() + " : " + e.getMessage(),
							true, false);
				}
			}
		}

		// Both entries are always added so the caller can read indexes 0 and 1 without checking
		// the list's size.
		returnedData.add(0, totalPages);
		returnedData.add(1, allPdfFiles);

		return returnedData;
	}
}
