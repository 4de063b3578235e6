package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.plant.Plant;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dto.billing.DTOInvoiceHeaderForExportStralfors;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ExportInvoicesToStralfors implements MethodObject {

	protected ABSResourceBundle res;

	private String printFileName;

	private Charset asciiCharset;

	private FileOutputStream fos;

	private OutputStreamWriter osw;

	protected String PROCESSING_FILE_NAME = "ExportInvoicesToStralfors";

	private FileWriter logProcessing = null;

	/*
	 * Handles
	 */
	private IPDInvoiceHeader pdInvoiceHeader;

	private IPDInvoiceLine pdInvoiceLine;

	private IPDBankInstitution pdBankInstitution;

	private SimpleDateFormat dateFormat;

	private long numberOfRecordsPerPlant = 0;

	private long numberOfRecordsPerPayBy = 0;

	private long numberOfRecordsPerInvoice = 0;

	/*
	 * Helper structures
	 */
	private Date currentDate = null;

	private String expDirExtInvoice = null;

	/*
	 * Counters, numerics, IDs
	 */
	private int plantSeqNr = 0;

	private int year1 = 0, year2 = 0, year3 = 0, year4 = 0, year5 = 0, year6 = 0;

	private int week1 = 0, week2 = 0, week3 = 0, week4 = 0, week5 = 0, week6 = 0;

	/**
	 * Export invoices to Stralfors
	 *
	 * @param invoiceJobSchedulerID
	 *            the invoiceJobSchedulerID
	 * @throws ServerArchipelException
	 */
	public void exportInvoices(long invoiceJobSchedulerID) throws ServerArchipelException {
		ArrayList<DTOInvoiceHeaderForExportStralfors> invoices = null;
		File file = null;
		File file2 = null;
		boolean isFileRenamed = false;
		try {
			// 0. Init
			printFileName = "Exp_Stralfors_" + dateFormat.format(currentDate) + ".csv";
			String checkFileName = "Exp_Stralfors_" + dateFormat.format(currentDate) + ".abs";
			logProcessing = new FileEncodingWriter(createLogFile(PROCESSING_FILE_NAME));
			showMessage(logProcessing, res.getString("msgStartProcess") + " " + ABSUtil.getDateTime());
			invoices = pdInvoiceHeader.getInvoicesForStralforsExportDTO(-1, -1, invoiceJobSchedulerID);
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
			acceptGiroReferenceProcedures.loadDefaultsOnce(pl);
			// Create file
			// Read export directory and create folder if necessary
			if (expDirExtInvoice == null || expDirExtInvoice.trim().equals("")) {
				return;
			}
			HelperTools.makeFolder(expDirExtInvoice);
			file = new File(expDirExtInvoice, printFileName);
			file2 = new File(expDirExtInvoice, checkFileName);
			if (file.exists()) {
				file.renameTo(file2);
				fos = new FileOutputStream(file2.getAbsolutePath(), file2.exists());
				osw = new OutputStreamWriter(fos, asciiCharset);
				isFileRenamed = true;
				showMessage(logProcessing, res.getString("msgExportFileName") + " " + file2.getPath());
			} else {
				file = new File(expDirExtInvoice, checkFileName);
				file.createNewFile();
				fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
				osw = new OutputStreamWriter(fos, asciiCharset);
				isFileRenamed = false;
				showMessage(logProcessing, res.getString("msgExportFileName") + " " + file.getPath());
			}
			// 1. For each invoice
			showMessage(logProcessing, " ");
			InvoiceHeader ih = null;
			String sbuff = "";
			int envelopeNr = 0;
			long prevPayByCustomerID = -999;
			int prevSendInvoiceTo = -999;
			long invoiceSeqNr = 0;
			long prevDebtorID = -1;
			long prevPlantID = -1;
			plantSeqNr = 0;
			int invoicePart = 0;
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
				ih = pdInvoiceHeader.fromDTOToInvoiceHeader(it.next());
				lines = null;
				if (ih.getInvoiceNumber() != 0) {
					// get invoice seq number
					invoiceSeqNr += 1l;

					printPayByFooter = prevPayByCustomerID != -999 && prevSendInvoiceTo == 1
							&& (ih.getPayByCustomer() == null || ih.getPayByCustomer() != null && ih.getPayByCustomer().getID() != prevPayByCustomerID);
					if (printPayByFooter) {
						sbuff = getPayByTrailerRecord(envelopeNr);
						osw.write(sbuff);
						showMessage(logProcessing, "    " + res.getString("msgEndPayByList") + " " + formatNumber(envelopeNr, 3, false, true));
					}
					sendPayByListToPayByCust = ih.getPayByCustomer() != null && ih.getPayByCustomer().getCustomerBillingInfo() != null
							&& ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 1;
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
						envelopeNr++;
						showMessage(logProcessing, res.getString("msgEnvelopeNumber") + " " + formatNumber(envelopeNr, 3, false, true));
					}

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

						sbuff = getPayByTrailerRecord(envelopeNr);
						osw.write(sbuff);
						showMessage(logProcessing, "    " + res.getString("msgEndPayByList") + " " + formatNumber(envelopeNr, 3, false, true));

						envelopeNr++;
						showMessage(logProcessing, res.getString("msgEnvelopeNumber") + " " + formatNumber(envelopeNr, 3, false, true));
						prevPayByCustomerID = ih.getPayByCustomer().getID();
						if (ih.getPayByCustomer() != null && ih.getPayByCustomer().getCustomerBillingInfo() != null)
							prevSendInvoiceTo = ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType();
						else
							prevSendInvoiceTo = -999;
					}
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
								if (prevChildID != line.getInvoiceHeader().getID()) {
									// get child of consolidated invoice
									child = pdInvoiceHeader.getInvoiceInfoForStralforsExport(line.getInvoiceHeader().getID());
									prevChildID = line.getInvoiceHeader().getID();
									if (child == null) {
										cihIt.remove();
										continue;
									}
								}
								line.setInvoiceHeader(child);
								if (!childsOfConsolidated.contains(child)) {
									// to create appendix for each invoice header
									childsOfConsolidated.add(child);
								}
							}
						}
					} else {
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
				pdInvoiceHeader.updateInvoiceForStralfors(ih.getID(), ih.getParentInvoiceHeaderID(), currentDate,
						ih.getExternalPrintDate() != null ? currentDate : null);
				// Delete the invoice from list
				it.remove();
			}
			if (prevPayByCustomerID != -999 && prevSendInvoiceTo == 1) {
				sbuff = getPayByTrailerRecord(envelopeNr);
				osw.write(sbuff);
				showMessage(logProcessing, "    " + res.getString("msgEndPayByList") + " " + formatNumber(envelopeNr, 3, false, true));
			}

			// 2. At the end, generate one file trailer
			sbuff = getFileTrailerRecord();
			osw.write(sbuff);

			if (osw != null) {
				osw.close();
			}
			if (fos != null) {
				fos.close();
			}

			Transaction.commit();
			showMessage(logProcessing, res.getString("msgEndProcess") + " " + ABSUtil.getDateTime());
		} catch (IOException ex) {
			ExceptionHandlerServer.handle(ex);
			return;
		} finally {
			try {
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
				delToCustChanged = true;
			}
			//invoice part is the seq number from the appendix number, 0 if none
			invoicePart = extractSeqNrFromInvoiceNumber(child.getInvoiceNumber());
			//sum up amounts for del to customer
			delToCustSumAmount += ABSUtil.round(child.getPayThisAmount(), 2);
			sbuffSB.append(getFrontPageRecord(ih, child, envelopeNr, invoiceNr, invoicePart, delToCustChanged, delToCustSumAmount));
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
		String hlp = "";
		int ret = 0;
		if (invoiceNumber <= 999)
			return 0;
		hlp = formatNumber(invoiceNumber, 90, false, true);
		if (hlp != null && hlp.length() > 3) {
			hlp = hlp.substring(hlp.length() - 3, hlp.length());
			try {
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
		numberOfRecordsPerPlant++;
		numberOfRecordsPerPayBy++;
		String sbuff = "";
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
		sbuff += (printDelToSumAmount ? formatAmount(delToSumAmount, 12, false) : "");
		sbuff += "\r\n";
		return sbuff;
	}

}
