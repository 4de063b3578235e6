/*
 * Turns a batch of invoices into fixed-width plain-text pages in a temporary file in the plant's
 * print jobs folder, then renames the file to .TXT and passes it to the ASCII print routine.
 * printInvoices loads and sorts the invoice headers. For each header it loads and sorts the lines
 * and calls printInvoice, which first runs initInvoiceData to fill the shared per-invoice fields
 * (customers, addresses, route, flags, number formats) and then emits page headers, line rows and
 * footers in pages of 13 rows. Lines that share a line number are merged into one printed row with
 * running totals. Column text is cut to fixed widths and padded through ABSUtil, money is printed
 * as whole numbers after multiplying by 100, and -999 marks an absent value whose column stays
 * blank.
 */
package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Depot;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring create a new instance for each lookup or injection, so the per-run
 * and per-invoice fields below belong to one caller's instance.
 */
@Service
@Scope("prototype")
public class PrintInvoiceToTextFile implements MethodObject {

    public static final String ERROR_FILE_NAME = "PrintInvoiceErrorLog.txt";
    public static final String EMPTY = "";
    /**
     * Line terminator written into the print file whatever the platform, so the page layout does
     * not depend on the server's line separator.
     */
    public static final String CRLF = "\r\n";
    private static final String TAB = "\t";
    private static final String BLANK = " ";
    
    /**
     * Progress wrapper around the caller's callback. It is null when printInvoices receives no
     * callback, and every use in this class checks for that first.
     */
    private ProxyCallbackProgressListenerWithLogger proxyPL;

    // the print file name
    private String printFileName;

    // the directory used to create the temporary files
    private File directory = null;

    // the charset used for the print file
    private Charset asciiCharset;

    // the current page number being printed
    private int currentPageNumber;

    /**
     * Captured once, when the instance is created, from the application server's current session.
     * It supplies the workstation code, the plant for the settings and the print jobs folder.
     */
    private Session session = AppServer.getCurrentSession();

    /**
     * Opened by printInvoices and closed both at the end of its try block and again in its finally
     * block, so a failed run still releases the file handle.
     */
    private FileOutputStream fos;
    private OutputStreamWriter osw;
    
    // the persistent domain object of each entity
    private IPDInvoiceHeader pdInvoiceHeader;
    private IPDBusinessUnit pdBussinesUnit;
    private IPDPlant pdPlant;
    private IPDCustomer pdCustomer;
    private IPDAddress pdAddress;
    private IPDRouteStop pdRouteStop;
    private IPDInvoiceLine pdInvoiceLine;
    private IPDReasonCode pdReasonCode;
    private IPDPackingNote pdPackingNote;

    /**
     * Read from the PLANTINFOATASCIIINVOICE setting at the start of each printInvoices run. When
     * true, printReportHeader appends the plant name and phone to the first header row and the
     * plant address to the second.
     */
    private boolean printPlantAddress = false;

    /**
     * Set to false by printInvoice and to true by initInvoiceData. printReportHeader and
     * printReportFooter call initInvoiceData themselves when they find it false, so either can run
     * without a prior initialisation.
     */
    private boolean invoiceInitialized;

    /**
     * Indexed with ABSUtil.getABSDayOfWeek(...) - 1, so a day value of 1 gives MON and 7 gives
     * SUN. Any value outside 1..7 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] shortDayDescription = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    /**
     * Fraction digits are set for each invoice from its currency in initInvoiceData. printPrice
     * uses the price format, and case 14 of printInvoiceLine uses the amount format directly.
     */
    private NumberFormat numberFormatPrice;
    private NumberFormat numberFormatAmount;

    /**
     * Whole-number format without grouping, used for quantities, counters and money scaled by 100.
     * For example, 12.34 * 100 evaluates to 1233.9999999999998 and formats as 1234 because the
     * format rounds rather than truncates.
     */
    private NumberFormat nf0;

    /**
     * Per-invoice route state filled by initInvoiceData and read by the header and footer
     * builders. The fields stay null for an invoice without a route stop, and the header then
     * prints its route and stop numbers as 0.
     */
    private RouteStop invoiceRouteStop;
    private Route invoiceRoute;
    private Depot invoiceRouteDepot;

    /**
     * Bill-to and deliver-to customers built from the invoice's debtor and customer, with the
     * printed name set to the legal name. The deliver-to address is taken from the invoice header,
     * not from the customer record.
     */
    private Customer billtoCust;
    private Customer deltoCust;
    private Address billtoAddress;
    private Address deltoAddress;
    private Address invoicePlantAddress;

    /**
     * Invoice-level adjustment reason, whose code the header prints only for settled invoices.
     */
    private ReasonCode invoiceAdjustmentReasonCode;

    private BusinessUnit invoiceBU;
    private Plant invoicePlant;

    /**
     * invoiceDateStr holds the invoice date as MM-dd-yy, exactly eight characters, which fills the
     * 8-wide date columns of the header.
     */
    private Date invoiceDate;
    private String invoiceDateStr;
    /**
     * invoiceIsSettled is true when the invoice status code is "2". It enables the adjustment
     * blocks in line rows and footer and the collected and pay amounts in the footer.
     * invoiceIsSpecial adds SPECIAL to the header.
     */
    private boolean invoiceIsSettled;
    private boolean invoiceIsSpecial;

    /**
     * Printed in the footer as at most two characters. It is reset to 0 for every invoice and
     * filled only when the invoice has a route stop with a route.
     */
    private int numberOfPrintedSoilTickets;

    /**
     * Charset name resolved from the EXPORTCHARSET setting in the constructor; asciiCharset is
     * built from it and encodes the whole print file.
     */
    private String charsetName = EMPTY;

    /**
     * Null when the PRINTBATCHPATH setting could not be read; passed unchanged to
     * ABSUtil.printAsciiFile.
     */
    private String printBatchPath = null; 
    
    /**
     * Reads the plant settings once per instance. A failed setting lookup is only logged and
     * replaced by a fallback (charset setting 0, batch path null), so construction goes on.
     */
    public PrintInvoiceToTextFile() {

        // the print file name
        printFileName = "DIRECTINVOICE";
        // ABSUtil builds the temporary report name from the base name and the workstation code.
        // printInvoices later replaces the '.~~~' match in this name with '.TXT'.
        printFileName = ABSUtil.getReportFileNameTemp(printFileName, session.getWorkstation().getCode());

        // initiate format objects
        numberFormatPrice = NumberFormat.getInstance();
        numberFormatAmount = NumberFormat.getInstance();

        nf0 = NumberFormat.getInstance();
        nf0.setMinimumFractionDigits(0);
        nf0.setMaximumFractionDigits(0);
        nf0.setParseIntegerOnly(true);
        nf0.setGroupingUsed(false);

        int chset = 0;
        try {
            // Both settings are looked up for the plant of the session's current business unit.
            chset = AppServer.getInstance().getIntSettingValue(
                    session.getCurrentBusinessUnit().getPlant(), 
                    "EXPORTCHARSET");
        } catch (Exception ex) {
            // Logging only, instead of propagating, lets the instance be built with the fallback
            // value below.
            ExceptionHandlerServer.handleWithLogOnly(
                    ex, 
                    "Error getting system setting EXPORTCHARSET");
            chset = 0;
        }
        charsetName = ABSUtil.getCharsetForSystemSetting(chset);
        asciiCharset = Charset.forName( charsetName );
        
        try {
            // Same pattern as the charset setting: a lookup failure leaves printBatchPath null and
            // is logged.
            printBatchPath = AppServer.getInstance().getStringSettingValue(
                    session.getCurrentBusinessUnit().getPlant(), 
                    "PRINTBATCHPATH");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(
                    ex, 
                    "Error getting system setting PRINTBATCHPATH");
            printBatchPath = null;
        }
    }

    /**
     * Prints the invoices in invoiceIDList, whose elements must be Long, into one text file and
     * queues the file for printing. With passIDs true each value becomes an invoice header ID
     * directly; with false it is looked up by invoice number. sortingType gives ascending (true)
     * or descending (false) stop order within a route. Exceptions raised inside are caught,
     * reported through ExceptionHandlerServer and end the run early.
     */
    public void printInvoices(CallbackObject pl, ArrayList invoiceIDList, boolean sortingType, boolean passIDs, String dialogCode)
            throws ServerArchipelException {

        try {
            if (pl != null) {
                proxyPL = new ProxyCallbackProgressListenerWithLogger(
                        pl,
                        dialogCode, 
                        "DIRECTINVOICE", session, true);
            } else {
                proxyPL = null;
            }
            // startProcess is paired with endProcess in the finally block, so the listener is
            // closed after success, cancellation and failure alike.
            if(proxyPL != null) proxyPL.startProcess();

            // PLANTINFOATASCIIINVOICE
            try {
                printPlantAddress = AppServer.getInstance().getBooleanSettingValue(
                        session.getCurrentBusinessUnit().getPlant(), 
                        "PLANTINFOATASCIIINVOICE");
            } catch (Exception ex) {

                // A failed read keeps printPlantAddress at its previous value, which is false for
                // a fresh instance, and reports the error to the listener and the exception
                // handler.
                if(proxyPL != null) {
    	        	String errMsg = "Error getting PLANTINFOATASCIIINVOICE system setting.";
	            	proxyPL.setErrorMessage(errMsg);
    	        }

                ExceptionHandlerServer.handle(ex, EMPTY, "Error getting PLANTINFOATASCIIINVOICE system setting!", false, true);
            }

            // The print jobs folder of the session's plant holds both the temporary file and the
            // renamed .TXT file.
            directory = new File(ABSFolders.getInstance().getPrintJobsFolder(session.getCurrentBusinessUnit().getPlant().getCode()));
            File file = new File(directory, printFileName);
            // createNewFile creates the file only when it is absent, so exists() is true
            // afterwards and the stream opens in append mode. Output therefore follows any content
            // already in a file of the same name.
            file.createNewFile();
            fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
            // All text is encoded with the charset chosen from EXPORTCHARSET; characters the
            // charset cannot encode are replaced by the encoder's replacement bytes.
            osw = new OutputStreamWriter(fos, asciiCharset);

            // load the invoices and sort them
            ArrayList invoicesList = new ArrayList();

            // A header that is not found is skipped, so the progress bar and the printed count
            // reflect invoices actually loaded rather than IDs requested.
            int listSize = invoiceIDList.size();
            for (int k = 0; k < listSize; k++) {
                // Any element that is not a Long throws ClassCastException here. The generic catch
                // then ends the run before anything is written.
                long invID = (Long)invoiceIDList.get(k);
                InvoiceHeader ih = null;
                if (!passIDs) {
                    ih = pdInvoiceHeader.getInvoiceHeaderByNumber(invID);
                } else {
                    ih = new InvoiceHeader(invID);
                }
                if (ih != null) {
                    // load and getInvoiceExtraInfo fill the fields that the sort and the page
                    // header read. Line details are loaded only when the invoice's turn comes in
                    // the print loop.
                    pdInvoiceHeader.load(ih);
                    pdInvoiceHeader.getInvoiceExtraInfo(ih);
                    invoicesList.add(ih);
                }
            }

            if (invoicesList != null) {
                // Sort order: weekday of the driving date, then route number, then stop number
                // (direction from sortingType), then debtor number, then invoice number. This
                // keeps invoices of one route together, so the route message below changes only at
                // group boundaries.
                Collections.sort(invoicesList, new MyInvoiceComparatorOnStop(sortingType));
            }

            if (proxyPL != null) {
                // The bar length equals the number of loaded invoices, matching the one
                // incrementBar call per printed invoice.
                proxyPL.setNoOfUnitsBar(invoicesList.size());
            }
            
            Iterator invIterator = invoicesList.iterator();
            int numberOfInvoicesToPrint = invoicesList.size();
            int cou = 0;
            // prevRouteNr starts at -1 so the first invoice with a route announces it.
            // firstNotLinked makes a run of invoices without a route print its heading once, and
            // it is re-armed each time a new route starts.
            long prevRouteNr = -1;
            boolean firstNotLinked = true;
            while (invIterator.hasNext()) {
                InvoiceHeader ih = (InvoiceHeader)invIterator.next();
                cou++;
                // currentRouteNr restarts at 0 for each invoice, while prevRouteNr changes only
                // for invoices that have a route.
                long currentRouteNr = 0;
                String msg1;
                if (proxyPL != null) {
	                if (ih.getRouteStop() != null && 
	                		ih.getRouteStop().getRoute() != null) {
	                	currentRouteNr = ih.getRouteStop().getRoute().getRouteNumber();
	                	if (currentRouteNr != prevRouteNr) {
	                		// The weekday in this message comes from the route control's driving
	                		// date, whereas the page header uses the invoice date.
	                		msg1 = "Process Route " + 
			                		ABSUtil.LeftPad(nf0.format(currentRouteNr), 6, BLANK.charAt(0)) + 
			                		" " + "," + BLANK +
			                		shortDayDescription[ABSUtil.getABSDayOfWeek(ih.getRouteControl().getDrivingDate()) - 1];
	                		proxyPL.setMessage(msg1);
	                		prevRouteNr = currentRouteNr;
	                		firstNotLinked = true;
	                	}
	                }
	                else if (firstNotLinked) {
	                	msg1 = "Process invoices not linked to a route" ;
	                    proxyPL.setMessage(msg1);
	                    firstNotLinked = false;
	                }
	                // Per-invoice progress line, indented by a tab under its route heading, with
	                // the invoice number right-aligned in 12 characters.
	                String msg2 = TAB + "Printing invoice: " + 
	                		ABSUtil.LeftPad(nf0.format(ih.getInvoiceNumber()), 12, BLANK.charAt(0));
	                proxyPL.setMessage(msg2);
                }
                // Line details are loaded here, one invoice at a time, after the headers have been
                // sorted.
                pdInvoiceHeader.loadDetails(ih);
                ArrayList invoiceLines = ih.getInvoiceLines();

                if (invoiceLines != null) {
                    // Sorting by line number and subtype brings lines that share a line number
                    // next to each other, which the merging in printInvoice relies on.
                    Collections.sort(invoiceLines, new MyInvoiceLineComparator());
                }
                
                // The whole invoice, all pages included, is built as one String and written in a
                // single call.
                String sbuff = printInvoice(ih, invoiceLines);
                osw.write(sbuff);
                if (proxyPL != null) {
                    proxyPL.incrementBar();
                }
                // Clearing the lines and removing the header from the list after writing drops
                // references to invoices already printed; the list ends the loop empty.
                invoiceLines.clear();

                invIterator.remove();
            }

            // Closing here flushes the writer before the rename. The finally block closes again,
            // which has no effect on an already closed java.io stream.
            if (osw != null) {
                osw.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (proxyPL != null) {
                // cou counts every invoice that reached the printing step in the loop.
                String msgTotal = "Total invoices printed: " + ABSUtil.LeftPad(nf0.format(cou), 12, BLANK.charAt(0));
                proxyPL.setMessage(msgTotal);
            }
            // replaceAll takes a regular expression, so the leading dot matches any character:
            // "ABC.~~~" becomes "ABC.TXT", and so would "ABCx~~~".
            printFileName = printFileName.replaceAll(".~~~", ".TXT");
            File fdest = new File(directory, printFileName);
            // The rename happens only on this normal path; a cancelled or failed run leaves the
            // file under its temporary name.
            file.renameTo(fdest);
            
            // The file goes to ABSUtil.printAsciiFile only when at least one invoice was written.
            // With zero invoices it is still renamed but not printed.
            if(cou > 0){
                ABSUtil.printAsciiFile(ExceptionHandlerServer.getErrorLog(), 
                        printBatchPath, 
                        session.getWorkstation().getCode(), 
                        "DIRECTINVOICE", 
                        printFileName, 
                        session.getCurrentBusinessUnit().getPlant().getCode());
            }
            
        } 
        catch (ProcessCancelledException pce) {
            // Cancellation is logged only and returns, so the file is neither renamed nor printed.
            ExceptionHandlerServer.handleWithLogOnly(pce, "Printing of ASCII invoices has been canceled by the user!");
            return;
        } 
        catch (Exception ex) {
        	// Other failures send their message to the listener when one exists and pass the
        	// exception to ExceptionHandlerServer.handle.
        	if(proxyPL != null) proxyPL.setErrorMessage("Error " + ex.getMessage());
            ExceptionHandlerServer.handle(ex);
            return;
        } 
        finally {
        	// Errors while closing are ignored so that endProcess below is still reached.
        	try{
        		if(osw != null) osw.close();
        		if(fos != null) fos.close();
        	}
        	catch(Exception e){}
            if(proxyPL != null) proxyPL.endProcess(session);
        }
    }

    /**
     * Builds the full text of one invoice: header, line rows in pages of 13, blank padding and
     * footers. Product lines with the same line number and subtype, and a non-product line
     * followed by an InvoiceLineVarious with the same number, print nothing and add their
     * quantities, amounts, adjustments and tax percentages to running totals. The line that ends
     * such a run is printed with those totals, and the totals reset. Requires invLines sorted by
     * MyInvoiceLineComparator.
     */
    private String printInvoice(InvoiceHeader ih, ArrayList invLines) throws ServerArchipelException {
        InvoiceLine currentInvoiceLine, nextInvoiceLine;
        String sbuf = EMPTY;

        // Clearing the flag and calling initInvoiceData reloads the shared per-invoice fields and
        // number formats before any header or line is formatted.
        invoiceInitialized = false;
        initInvoiceData(ih);

        int totalPrintedLinesPerInvoice = 0;
        int numberOfLines = invLines.size();
        if (numberOfLines == 0) {
            totalPrintedLinesPerInvoice = 1;
        } 
        else {
            // Counts printed rows with the same merge rules as the main loop. For lines numbered
            // 1, 1, 2, where the first two are products of one subtype, pair k=0 adds nothing,
            // pair k=1 adds 1, and the final increment gives 2. An invoice without lines counts as
            // 1.
            for (int k = 0; k < numberOfLines - 1; k++) {
                InvoiceLine i1 = (InvoiceLine)invLines.get(k);
                InvoiceLine i2 = (InvoiceLine)invLines.get(k + 1);
                if (i1.getLineNumber() == i2.getLineNumber()) {
                    if (i1 instanceof InvoiceLineProduct) {
                        if (i2 instanceof InvoiceLineProduct) {
                            long t1 = ((InvoiceLineProduct)i1).getInvoiceLineSubType();
                            long t2 = ((InvoiceLineProduct)i2).getInvoiceLineSubType();
                            if (t1 != t2) {
                                totalPrintedLinesPerInvoice++;
                            }
                        } 
                        else {
                            totalPrintedLinesPerInvoice++;
                        }
                    } 
                    else if (!(i2 instanceof InvoiceLineVarious)) {
                        totalPrintedLinesPerInvoice++;
                    }
                } 
                else {
                    totalPrintedLinesPerInvoice++;
                }
            }
            totalPrintedLinesPerInvoice++; // add the last printed invoice line
        }

        if (totalPrintedLinesPerInvoice % 13 != 0) {
            totalPrintedLinesPerInvoice++;
        }

        String hlp = EMPTY;
        Long qtyColumn = null;
        // Running totals for the current merge run. amountPants and amountShirts collect billed
        // quantities for quantity columns 1 and 2, and shortDescr joins the first letters of
        // product short descriptions with '&'.
        double amountPants = 0;
        double amountShirts = 0;
        String shortDescr = EMPTY;
        double sumAmount = 0;
        double sumAdjBilledQty = 0;
        double sumMinusAdj = 0;
        double sumPlusAdj = 0;
        double sumTaxPercentage = 0;
        // totalPrintedLinesPerPage counts rows on the current page and triggers the 13-row page
        // break. currentPageNumber restarts at 0, so the first header of each invoice prints page
        // 1.
        int totalPrintedLinesPerPage = 0;
        currentPageNumber = 0;

        // print the header of the first page
        sbuf += printReportHeader(ih);

        int currentLine = 0;
        while (currentLine < numberOfLines) {
            currentInvoiceLine = (InvoiceLine)invLines.get(currentLine);
            // The last line has no successor and is always printed, carrying whatever totals the
            // run has built.
            if (currentLine != numberOfLines - 1) {
                nextInvoiceLine = (InvoiceLine)invLines.get(currentLine + 1);
                if (currentInvoiceLine.getLineNumber() == nextInvoiceLine.getLineNumber()) {
                    if (currentInvoiceLine instanceof InvoiceLineProduct) {
                        if (nextInvoiceLine instanceof InvoiceLineProduct) {
                            long t1 = ((InvoiceLineProduct)currentInvoiceLine).getInvoiceLineSubType();
                            long t2 = ((InvoiceLineProduct)nextInvoiceLine).getInvoiceLineSubType();
                            // A different subtype ends the run. The current line is printed with
                            // the totals of the earlier lines of its subtype, and the totals
                            // restart for the next subtype.
                            if (t1 != t2) {
                                // print the last sub-type invoice line
                                sbuf += printInvoiceLine(
                                        currentInvoiceLine, 
                                        amountPants, 
                                        amountShirts, 
                                        shortDescr, 
                                        sumAmount, 
                                        sumAdjBilledQty, 
                                        sumMinusAdj, 
                                        sumPlusAdj, 
                                        sumTaxPercentage);

                                // re-initialize the variables
                                amountPants = 0;
                                amountShirts = 0;
                                shortDescr = EMPTY;
                                sumAmount = 0;
                                sumAdjBilledQty = 0;
                                sumMinusAdj = 0;
                                sumPlusAdj = 0;
                                sumTaxPercentage = 0;

                                totalPrintedLinesPerPage++;
                            } 
                            else {
                                // Same subtype: nothing is printed and this line joins the totals.
                                // With short descriptions "Shirt" and then "Pants" in one run,
                                // shortDescr becomes "S&P".
                                if (((InvoiceLineProduct)currentInvoiceLine).getProduct() != null) {
                                    hlp = EMPTY;
                                    if (((InvoiceLineProduct)currentInvoiceLine).getProduct().getShortDescription() != null) {
                                        hlp = ((InvoiceLineProduct)currentInvoiceLine).getProduct().getShortDescription().trim();
                                    }
                                    if (hlp.length() > 1) {
                                        hlp = hlp.substring(0, 1);
                                    }
                                    if (EMPTY.equals(shortDescr)) {
                                        shortDescr = hlp;
                                    } 
                                    else {
                                        shortDescr += ("&" + hlp);
                                    }
                                }
                                qtyColumn = ((InvoiceLineProduct)currentInvoiceLine).getInvoiceQtyColumn();
                                // Quantity column 1 adds to amountPants and column 2 to
                                // amountShirts; any other column adds to neither sum.
                                switch (qtyColumn.intValue()) {
                                case 1:
                                    amountPants += currentInvoiceLine.getBilledQty();
                                    break;
                                case 2:
                                    amountShirts += currentInvoiceLine.getBilledQty();
                                    break;
                                }
                                sumAmount += currentInvoiceLine.getAmount();
                                sumAdjBilledQty += currentInvoiceLine.getAdjustmentBilledQty();
                                // The gap between amount and adjustment amount goes to the plus
                                // total when the adjustment is larger and to the minus total
                                // otherwise. Amount 10 with adjustment 12 adds 2 to sumPlusAdj;
                                // amount 10 with adjustment 7 adds 3 to sumMinusAdj; equal values
                                // add 0 to sumMinusAdj.
                                if (currentInvoiceLine.getAmount() < currentInvoiceLine.getAdjustmentAmount()) {
                                    sumPlusAdj += (currentInvoiceLine.getAdjustmentAmount() - currentInvoiceLine.getAmount());
                                } 
                                else {
                                    sumMinusAdj += (currentInvoiceLine.getAmount() - currentInvoiceLine.getAdjustmentAmount());
                                }
                            }
                        } 
                        else {
                            // A product line followed by a non-product line with the same line
                            // number ends the run.
                            sbuf += printInvoiceLine(
                                    currentInvoiceLine, 
                                    amountPants, 
                                    amountShirts, 
                                    shortDescr, 
                                    sumAmount, 
                                    sumAdjBilledQty, 
                                    sumMinusAdj, 
                                    sumPlusAdj, 
                                    sumTaxPercentage);

                            // re-initialize the variables
                            amountPants = 0;
                            amountShirts = 0;
                            shortDescr = EMPTY;
                            sumAmount = 0;
                            sumAdjBilledQty = 0;
                            sumMinusAdj = 0;
                            sumPlusAdj = 0;
                            sumTaxPercentage = 0;

                            totalPrintedLinesPerPage++;
                        }
                    } 
                    else {
                        // A non-product line followed by an InvoiceLineVarious with the same line
                        // number joins the totals. The cast below requires the current line to be
                        // an InvoiceLineVarious as well.
                        if (nextInvoiceLine instanceof InvoiceLineVarious) {
                            // A percentage of -999 means none and is not added. This is the only
                            // place sumTaxPercentage grows, and case 18 of printInvoiceLine reads
                            // it.
                            if (((InvoiceLineVarious)currentInvoiceLine).getPercentage() != -999) {
                                sumTaxPercentage += ((InvoiceLineVarious)currentInvoiceLine).getPercentage();
                            }
                            sumAmount += currentInvoiceLine.getAmount();
                            sumAdjBilledQty += currentInvoiceLine.getAdjustmentBilledQty();
                            if (currentInvoiceLine.getAmount() < currentInvoiceLine.getAdjustmentAmount()) {
                                sumPlusAdj += (currentInvoiceLine.getAdjustmentAmount() - currentInvoiceLine.getAmount());
                            } 
                            else {
                                sumMinusAdj += (currentInvoiceLine.getAmount() - currentInvoiceLine.getAdjustmentAmount());
                            }
                        } 
                        else {
                            // Any other successor ends the run, and the line prints with the
                            // totals gathered so far.
                            sbuf += printInvoiceLine(
                                    currentInvoiceLine, 
                                    amountPants, 
                                    amountShirts, 
                                    shortDescr, 
                                    sumAmount, 
                                    sumAdjBilledQty, 
                                    sumMinusAdj, 
                                    sumPlusAdj, 
                                    sumTaxPercentage);

                            // re-initialize the variables
                            amountPants = 0;
                            amountShirts = 0;
                            shortDescr = EMPTY;
                            sumAmount = 0;
                            sumAdjBilledQty = 0;
                            sumMinusAdj = 0;
                            sumPlusAdj = 0;
                            sumTaxPercentage = 0;

                            totalPrintedLinesPerPage++;
                        }
                    }
                } 
                else {
                    // A new line number ends the run.
                    sbuf += printInvoiceLine(
                            currentInvoiceLine, 
                            amountPants, 
                            amountShirts, 
                            shortDescr, 
                            sumAmount, 
                            sumAdjBilledQty, 
                            sumMinusAdj, 
                            sumPlusAdj, 
                            sumTaxPercentage);

                    // re-initialize the variables
                    amountPants = 0;
                    amountShirts = 0;
                    shortDescr = EMPTY;
                    sumAmount = 0;
                    sumAdjBilledQty = 0;
                    sumMinusAdj = 0;
                    sumPlusAdj = 0;
                    sumTaxPercentage = 0;

                    totalPrintedLinesPerPage++;
                }
            }
            else {
                sbuf += printInvoiceLine(
                        currentInvoiceLine, 
                        amountPants, 
                        amountShirts, 
                        shortDescr, 
                        sumAmount, 
                        sumAdjBilledQty, 
                        sumMinusAdj, 
                        sumPlusAdj, 
                        sumTaxPercentage);

                // re-initialize the variables
                amountPants = 0;
                amountShirts = 0;
                shortDescr = EMPTY;
                sumAmount = 0;
                sumAdjBilledQty = 0;
                sumMinusAdj = 0;
                sumPlusAdj = 0;
                sumTaxPercentage = 0;

                totalPrintedLinesPerPage++;
            }

            currentLine++;

            // After 13 printed rows the page footer is added. lastPage is true only when this row
            // came from the invoice's last line, and it decides whether the footer shows real
            // totals or asterisks. A new header follows only when lines remain, so a final row
            // that exactly fills a page leaves no empty page behind.
            if (totalPrintedLinesPerPage == 13) {
                sbuf += printReportFooter(ih, currentLine == numberOfLines ? true : false);

                // re-initialize the number of printed invoice lines per page
                totalPrintedLinesPerPage = 0;

                // only print page header if there is more invoice lines to print
                if (currentLine < numberOfLines) {
                    sbuf += printReportHeader(ih);
                }

            }
        }

        // Closes a partly filled last page, or the single page of an invoice without lines, with
        // blank rows and a last-page footer. When the last row filled its page exactly, the footer
        // above was already the final one.
        if ((totalPrintedLinesPerPage > 0) || (numberOfLines == 0)) {
            // we must print the invoice footer for the last page of the printout report
            sbuf += printExtraEmptyLines(totalPrintedLinesPerPage);
            sbuf += printReportFooter(ih, true);
        }
        return sbuf;
    }

    /**
     * Emits one pair of CRLFs for each of the 13 row slots left unused, so n printed rows give 13
     * - n pairs: 10 rows add 3 pairs, 0 rows add 13. Every layout of printInvoiceLine also ends
     * with two line breaks, which puts the footer at the same height on every page.
     */
    private String printExtraEmptyLines(int totalLinesPrintedPerPage) {
        StringBuilder returnValue = new StringBuilder(EMPTY);
        for (int k = (totalLinesPrintedPerPage + 1); k <= 13; k++) {
            returnValue.append(CRLF).append(CRLF);
        }
        return returnValue.toString();
    }

    /**
     * Right-aligns the line number in a 3-character column, so 7 becomes "  7".
     */
    private String printLineNumber(int lineNumber) {
        String hlp = EMPTY;
        hlp = String.valueOf(lineNumber);
        return ABSUtil.LeftPad(hlp, 3, BLANK.charAt(0));
    }

    private String printAmount(double amount, int noOfChars) {
        String hlp = numberFormatAmount.format(amount);
        if (hlp.trim().length() < noOfChars) {
            hlp = ABSUtil.LeftPad(hlp.trim(), noOfChars, BLANK.charAt(0));
        }
        if (hlp.length() > noOfChars) {
            hlp = hlp.substring(0, noOfChars);
        }
        return hlp;
    }

    /**
     * Formats a price with the currency's price decimals and fits it to noOfChars. Shorter text is
     * left-padded; longer text keeps its leading characters. With two decimals and a '.'
     * separator, 12.5 in width 4 becomes "12.50" and is then cut to "12.5".
     */
    private String printPrice(double price, int noOfChars) {
        String hlp = numberFormatPrice.format(price);
        if (hlp.trim().length() < noOfChars) {
            hlp = ABSUtil.LeftPad(hlp.trim(), noOfChars, BLANK.charAt(0));
        }
        if (hlp.length() > noOfChars) {
            hlp = hlp.substring(0, noOfChars);
        }
        return hlp;
    }

    /**
     * Builds the 15-character adjustment block of a row. For a settled invoice with a reason code
     * it holds two characters of code, the adjusted billed quantity in 5, and the minus and plus
     * adjustments times 100 in 4 each; otherwise it is 15 blanks. Code "XYZ", quantity 3, minus
     * 1.25 and plus 0 give "XY    3 125   0". Callers pad the block to 16.
     */
    private String printLineAdjustments(ReasonCode adjReasonCode, double adjBilledQty, double minusAdj, double plusAdj) throws ServerArchipelException {
        String hlp = EMPTY;
        String returnValue = EMPTY;
        String adjCode = EMPTY;

        if (adjReasonCode != null) {
            pdReasonCode.loadInfo(adjReasonCode);
        }
        if (adjReasonCode != null) {
            adjCode = adjReasonCode.getCode();
        }

        if (invoiceIsSettled && (adjReasonCode != null)) {
            hlp = adjCode;
            if (hlp.length() > 2) {
                hlp = hlp.substring(0, 2);
            }
            returnValue += ABSUtil.rightPad(hlp, 2, BLANK.charAt(0));
            hlp = nf0.format(adjBilledQty);
            returnValue += ABSUtil.LeftPad(hlp, 5, BLANK.charAt(0));
            hlp = nf0.format(minusAdj * 100);
            returnValue += ABSUtil.LeftPad(hlp, 4, BLANK.charAt(0));
            hlp = nf0.format(plusAdj * 100);
            returnValue += ABSUtil.LeftPad(hlp, 4, BLANK.charAt(0));
        } 
        else {
            hlp = EMPTY;
            returnValue += ABSUtil.LeftPad(hlp, 15, BLANK.charAt(0));
        }
        return returnValue;
    }

    /**
     * Formats one printed row for il, choosing a layout by line type and, for type 1 products, by
     * subtype. Only product subtype 2 and type 18 use the run totals passed in; the other layouts
     * print il alone. Most layouts repeat the line number after the adjustment block. A type or
     * subtype without a case yields an empty string.
     */
    private String printInvoiceLine(
            InvoiceLine il, 
            double amountPants, 
            double amountShirts, 
            String shortDescr, 
            double sumAmount, 
            double sumAdjBilledQty, 
            double sumMinusAdj, 
            double sumPlusAdj, 
            double sumTaxPercentage) 
            throws ServerArchipelException {

        String returnValue = EMPTY;

        // Loads the line's details before any of its fields are read below.
        pdInvoiceLine.load(il);

        // nf1 prints billed quantities with one decimal in types 3 and 4; nf2 prints minimum
        // percentages, Various percentages and over amounts with two decimals.
        NumberFormat nf1 = NumberFormat.getInstance();
        nf1.setMaximumFractionDigits(1);
        nf1.setMinimumFractionDigits(1);

        NumberFormat nf2 = NumberFormat.getInstance();
        nf2.setMaximumFractionDigits(2);
        nf2.setMinimumFractionDigits(2);

        int lineNumber = il.getLineNumber();

        // determine adjustment amounts
        double plusAdjustment = 0;
        double minusAdjustment = 0;
        // Per-line adjustments are computed only for settled invoices. Otherwise both stay 0, and
        // printLineAdjustments prints blanks in any case.
        if (invoiceIsSettled) {
            if (il.getAmount() < il.getAdjustmentAmount()) {
                plusAdjustment = (il.getAdjustmentAmount() - il.getAmount());
                minusAdjustment = 0;
            } 
            else {
                plusAdjustment = 0;
                minusAdjustment = (il.getAmount() - il.getAdjustmentAmount());
            }
        }

        // get the wearer's info
        Long subType = null;
        InvoiceLineProduct ilp = null;
        InvoiceLineVarious ilv = null;

        String invoiceLineLockerOrWearerumber4 = EMPTY;
        String invoiceLineLockerOrWearerumber6 = EMPTY;
        String hlp4 = EMPTY;
        String hlp6 = EMPTY;
        String wearerName = EMPTY;
        if (il instanceof InvoiceLineProduct) {
            ilp = (InvoiceLineProduct)il;
            subType = ilp.getInvoiceLineSubType();

            // The locker text fills a 4-character and a 6-character variant. When it is blank, the
            // wearer number is used instead, right-aligned in the 4-wide form and left-aligned in
            // the 6-wide form. With no locker and wearer number 1234567 the results are "1234" and
            // "123456".
            if (ilp.getWearerEmployment() != null) {

                if ((ilp.getWearerEmployment().getLocker() != null) && (ilp.getWearerEmployment().getLocker().getLocker() != null)) {
                    hlp4 = ilp.getWearerEmployment().getLocker().getLocker();
                    if (hlp4.length() > 4) {
                        hlp4 = hlp4.substring(0, 4);
                    }
                    hlp4 = ABSUtil.rightPad(hlp4, 4, BLANK.charAt(0));

                    hlp6 = ilp.getWearerEmployment().getLocker().getLocker();
                    if (hlp6.length() > 6) {
                        hlp6 = hlp6.substring(0, 6);
                    }
                    hlp6 = ABSUtil.rightPad(hlp6, 6, BLANK.charAt(0));
                }

                if (EMPTY.equals(hlp4.trim())) {
                    hlp4 = nf0.format(ilp.getWearerEmployment().getWearer().getWearerNumber());
                    if (hlp4.length() > 4) {
                        hlp4 = hlp4.substring(0, 4);
                    }
                    hlp4 = ABSUtil.LeftPad(hlp4, 4, BLANK.charAt(0));
                }
                if (EMPTY.equals(hlp6.trim())) {
                    hlp6 = nf0.format(ilp.getWearerEmployment().getWearer().getWearerNumber());
                    if (hlp6.length() > 6) {
                        hlp6 = hlp6.substring(0, 6);
                    }

                    hlp6 = ABSUtil.rightPad(hlp6, 6, BLANK.charAt(0));
                }
                // The wearer's full name is trimmed and cut to 14 characters for the name columns;
                // it stays empty when there is no wearer employment.
                wearerName = ilp.getWearerEmployment().getWearer().getFullName();
                wearerName = wearerName.trim();
                if (wearerName.length() > 14) {
                    wearerName = wearerName.substring(0, 14);
                }
            }
            invoiceLineLockerOrWearerumber4 = hlp4;
            invoiceLineLockerOrWearerumber6 = hlp6;
        }

        // A Various line's percentage is kept unless it is -999. Every other line leaves 0, which
        // layouts 13 and 16 print as blank.
        double percentage = 0;
        if (il instanceof InvoiceLineVarious) {
            ilv = (InvoiceLineVarious)il;

            if (ilv.getPercentage() != -999) {
                percentage = ilv.getPercentage();
            }
        }

        String hlpStr;
        switch (il.getInvoiceLineType().getType()) {
        case 1: // InvoiceLineProduct
            switch (subType.intValue()) {
            // Subtype 0: a full product row with delivery scheme letter, billing method, minimum,
            // price, finishing code, product code, description, an "R" flag, inventory, billed
            // quantity, amount and adjustments. A second row follows with replacement price,
            // delivered quantity and three soil values.
            case 0:
                hlpStr = EMPTY;
                returnValue = ABSUtil.rightPad(hlpStr, 3, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (ilp.getDeliverySchemeCode() != null) {
                    hlpStr = ilp.getDeliverySchemeCode().trim();
                    if (hlpStr.length() > 1) {
                        hlpStr = hlpStr.substring(0, 1);
                    }
                }
                returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

                hlpStr = EMPTY;
                hlpStr = String.valueOf(ilp.getBillingMethod()).trim();
                if (hlpStr.length() > 1) {
                    hlpStr = hlpStr.substring(0, 1);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

                hlpStr = EMPTY;
                // Only billing method 2 fills the 4-wide minimum column; a minimum of -999 or 0
                // counts as unset.
                if (ilp.getBillingMethod() == 2) { // minimum
                    long q = 0;
                    double p = 0;
                    if ((ilp.getMinQuantity() != -999) && (ilp.getMinQuantity() != 0)) {
                        q = ilp.getMinQuantity();
                    }
                    if ((ilp.getMinPercentage() != -999) && (ilp.getMinPercentage() != 0)) {
                        p = ilp.getMinPercentage();
                    }

                    if (q == 0) {
                        hlpStr = nf0.format(q);
                    } 
                    else {
                        hlpStr = nf2.format(p);
                    }
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (il.getPrice() != -999) {
                    hlpStr = printPrice(il.getPrice(), 6);
                }
                // The price is fitted to 6 characters and then padded to an 8-wide column.
                returnValue += ABSUtil.rightPad(hlpStr, 8, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (ilp.getFinishingMethod() != null) {
                    hlpStr = ilp.getFinishingMethod().getCode();
                }
                if (hlpStr.length() > 1) {
                    hlpStr = hlpStr.substring(0, 1);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

                hlpStr = il.getCode();
                if (hlpStr.length() > 6) {
                    hlpStr = hlpStr.substring(0, 6);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);

                hlpStr = il.getDescription();
                if (hlpStr.length() > 22) {
                    hlpStr = hlpStr.substring(0, 22);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

                hlpStr = "R";
                returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

                hlpStr = nf0.format(ilp.getInventoryQty());
                returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

                // For billing method 2 the billed column shows the delivered quantity instead of
                // the billed one.
                if (ilp.getBillingMethod() == 2) {
                    hlpStr = nf0.format(ilp.getDeliveredQty());
                } 
                else {
                    hlpStr = nf0.format(il.getBilledQty());
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

                hlpStr = EMPTY;
                // The amount prints only when the line is flagged to extend, scaled by 100, so 4.5
                // prints as "   450".
                if (il.isExtend()) {
                    hlpStr = nf0.format(il.getAmount() * 100);
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

                returnValue += ABSUtil.rightPad(
                        printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                        16,
                        BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);
                returnValue += "\r\n";

                hlpStr = EMPTY;
                if (ilp.getReplacementPrice() != -999) {
                    hlpStr = printPrice(ilp.getReplacementPrice(), 4);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

                hlpStr = nf0.format(ilp.getDeliveredQty());
                returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.LeftPad(hlpStr, 9, BLANK.charAt(0));

                hlpStr = EMPTY;
                // A soil value of -999 leaves its 6-wide column blank.
                if (ilp.getSoil2() != -999) {
                    hlpStr = nf0.format(ilp.getSoil2());
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (ilp.getSoil1() != -999) {
                    hlpStr = nf0.format(ilp.getSoil1());
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (ilp.getSoilAverage() != -999) {
                    hlpStr = nf0.format(ilp.getSoilAverage());
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

                returnValue += "\r\n";
                break;

            // Subtype 1: a wearer row with size code, product code, locker or wearer number, four
            // letters of short description, wearer name and the 6-wide number. Its second row
            // holds the replacement price and up to 26 characters of product description.
            case 1:
                hlpStr = EMPTY;
                returnValue = ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

                hlpStr = EMPTY;
                hlpStr = String.valueOf(ilp.getBillingMethod()).trim();
                if (hlpStr.length() > 1) {
                    hlpStr = hlpStr.substring(0, 1);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (il.getPrice() != -999) {
                    hlpStr = printPrice(il.getPrice(), 6);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 9, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (ilp.getSizeDefinition() != null) {
                    hlpStr = ilp.getSizeDefinition().getCode();
                }
                if (hlpStr.length() > 6) {
                    hlpStr = hlpStr.substring(0, 6);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

                hlpStr = il.getCode();
                if (hlpStr.length() > 6) {
                    hlpStr = hlpStr.substring(0, 6);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 2, BLANK.charAt(0));

                returnValue += ABSUtil.rightPad(invoiceLineLockerOrWearerumber4, 4, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);

                hlpStr = EMPTY;
                if ((ilp.getProduct() != null) && (ilp.getProduct().getShortDescription() != null)) {
                    hlpStr = ilp.getProduct().getShortDescription();
                }
                if (hlpStr.length() > 4) {
                    hlpStr = hlpStr.substring(0, 4);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

                returnValue += ABSUtil.rightPad(invoiceLineLockerOrWearerumber4, 4, BLANK.charAt(0));
                returnValue += ABSUtil.rightPad(wearerName, 14, BLANK.charAt(0));
                returnValue += ABSUtil.LeftPad(invoiceLineLockerOrWearerumber6, 6, BLANK.charAt(0));

                hlpStr = "R";
                returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

                hlpStr = nf0.format(ilp.getInventoryQty());
                returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

                hlpStr = nf0.format(il.getBilledQty());
                returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (il.isExtend()) {
                    hlpStr = nf0.format(il.getAmount() * 100);
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

                returnValue += ABSUtil.rightPad(
                        printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                        16,
                        BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);
                returnValue += "\r\n";

                hlpStr = EMPTY;
                if (ilp.getReplacementPrice() != -999) {
                	returnValue += printPrice(ilp.getReplacementPrice(), 4);
                } 
                else {
                	returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));
                }

                hlpStr = EMPTY;
                if ((ilp.getProduct() != null) && (ilp.getProduct().getStrDescription() != null)) {
                    hlpStr = ilp.getProduct().getStrDescription().trim();
                }
                if (hlpStr.length() > 26) {
                    hlpStr = hlpStr.substring(0, 26);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 26, BLANK.charAt(0));
                returnValue += "\r\n";
                break;

            // Subtype 2 prints the totals of the run it ends. This line's billed quantity is added
            // to the pants or shirts sum by its quantity column, and its amount and adjustments
            // are added to the run sums. A run with pants 3 and shirts 4, ended by a column-1 line
            // billed 2, prints 5 and 4.
            case 2:
                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 36, BLANK.charAt(0));
                Long qtyColumn = ilp.getInvoiceQtyColumn();
                double sum_amountShirts = amountShirts;
                double sum_amountPants = amountPants;

                switch (qtyColumn.intValue()) {
                case 1:
                    sum_amountPants = amountPants + il.getBilledQty();
                    break;
                case 2:
                    sum_amountShirts = amountShirts + il.getBilledQty();
                    break;
                }

                hlpStr = nf0.format(sum_amountPants);
                returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

                hlpStr = nf0.format(sum_amountShirts);
                returnValue += ABSUtil.LeftPad(hlpStr, 3, BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);

                hlpStr = EMPTY;
                if (ilp.getProduct() != null) {
                    if (ilp.getProduct().getShortDescription() != null) {
                        hlpStr = ilp.getProduct().getShortDescription().trim();
                    }
                    if (hlpStr.length() > 1) {
                        hlpStr = hlpStr.substring(0, 1);
                    }
                    // This line's letter is appended to the run's letters with '&'.
                    if (!EMPTY.equals(shortDescr)) {
                        hlpStr = shortDescr + "&" + hlpStr;
                    }
                }

                // The joined letters are cut to 4 characters, so "S&P" followed by "J" gives
                // "S&P&J", printed as "S&P&".
                hlpStr = hlpStr.trim();
                if (hlpStr.length() > 4) {
                    hlpStr = hlpStr.substring(0, 4);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));
                returnValue += ABSUtil.rightPad(invoiceLineLockerOrWearerumber4, 4, BLANK.charAt(0));
                returnValue += ABSUtil.rightPad(wearerName, 14, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 17, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (il.isExtend()) {
                    // Amount column: the run's summed amount plus this line's amount, times 100.
                    hlpStr = nf0.format((sumAmount + il.getAmount()) * 100);
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

                returnValue += ABSUtil.rightPad(
                        printLineAdjustments(
                                il.getAdjustmentReason(), 
                                (sumAdjBilledQty + il.getAdjustmentBilledQty()), 
                                (sumMinusAdj + minusAdjustment), 
                                (sumPlusAdj + plusAdjustment)),
                        16,
                        BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);
                returnValue += "\r\n";
                returnValue += "\r\n";
                break;

            // Subtype 3: a wearer row without price or quantities, holding the line number, locker
            // or wearer number, name, amount and adjustments.
            case 3:
                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 43, BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

                returnValue += ABSUtil.rightPad(invoiceLineLockerOrWearerumber4, 4, BLANK.charAt(0));
                returnValue += ABSUtil.rightPad(wearerName, 14, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 18, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (il.isExtend()) {
                    hlpStr = nf0.format(il.getAmount() * 100);
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

                returnValue += ABSUtil.rightPad(
                        printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                        16,
                        BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);
                returnValue += "\r\n";
                returnValue += "\r\n";
                break;

            // Subtype 4: a product row with billing method, product code, two characters of
            // finishing code, description, inventory, billed quantity, amount and adjustments. Its
            // second row holds only the replacement price and delivered quantity.
            case 4:
                hlpStr = EMPTY;
                returnValue = ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

                hlpStr = EMPTY;
                hlpStr = String.valueOf(ilp.getBillingMethod()).trim();
                if (hlpStr.length() > 1) {
                    hlpStr = hlpStr.substring(0, 1);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (il.getPrice() != -999) {
                    hlpStr = printPrice(il.getPrice(), 6);
                }

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

                hlpStr = il.getCode();
                if (hlpStr.length() > 6) {
                    hlpStr = hlpStr.substring(0, 6);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (ilp.getFinishingMethod() != null) {
                    hlpStr = ilp.getFinishingMethod().getCode();
                }
                if (hlpStr.length() > 2) {
                    hlpStr = hlpStr.substring(0, 2);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 2, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 11, BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);

                hlpStr = il.getDescription();
                if (hlpStr.length() > 22) {
                    hlpStr = hlpStr.substring(0, 22);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

                hlpStr = nf0.format(ilp.getInventoryQty());
                returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

                hlpStr = nf0.format(il.getBilledQty());
                returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (il.isExtend()) {
                    hlpStr = nf0.format(il.getAmount() * 100);
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

                returnValue += ABSUtil.rightPad(
                        printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                        16,
                        BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);
                returnValue += "\r\n";

                hlpStr = EMPTY;
                if (ilp.getReplacementPrice() != -999) {
                	hlpStr = printPrice(ilp.getReplacementPrice(), 4);
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));
                
                hlpStr = nf0.format(ilp.getDeliveredQty());
            	returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));
                returnValue += "\r\n";
                break;

            // Subtype 5: billed quantity in 4 characters followed by 14 characters of description,
            // then amount and adjustments.
            case 5:
                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 43, BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

                hlpStr = nf0.format(il.getBilledQty());
                returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

                hlpStr = il.getDescription();
                if (hlpStr.length() > 14) {
                    hlpStr = hlpStr.substring(0, 14);
                }
                returnValue += ABSUtil.rightPad(hlpStr, 14, BLANK.charAt(0));

                hlpStr = EMPTY;
                returnValue += ABSUtil.rightPad(hlpStr, 17, BLANK.charAt(0));

                hlpStr = EMPTY;
                if (il.isExtend()) {
                    hlpStr = nf0.format(il.getAmount() * 100);
                }
                returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

                returnValue += ABSUtil.rightPad(
                        printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                        16,
                        BLANK.charAt(0));

                returnValue += printLineNumber(lineNumber);
                returnValue += "\r\n";
                returnValue += "\r\n";
                break;
            }
            break;

        // Type 2: a product-style row flagged "W", with replacement price and delivered quantity
        // on the second row. It reads quantities through ilp, so the line must be an
        // InvoiceLineProduct.
        case 2:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (ilp != null) {
                hlpStr = String.valueOf(ilp.getBillingMethod()).trim();
            }
            if (hlpStr.length() > 1) {
                hlpStr = hlpStr.substring(0, 1);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = "W";
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = nf0.format(ilp.getInventoryQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = nf0.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";

            hlpStr = EMPTY;
            if (ilp.getReplacementPrice() != -999) {
                returnValue += printPrice(ilp.getReplacementPrice(), 4);
            } 
            else {
                returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));
            }
            hlpStr = nf0.format(ilp.getDeliveredQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            returnValue += "\r\n";
            break;

        // Type 3: price, code, description and the billed quantity with one decimal, followed by a
        // blank line.
        case 3:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 9, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 13, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 12, BLANK.charAt(0));

            hlpStr = nf1.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Same layout as type 3.
        case 4:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 9, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 13, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 12, BLANK.charAt(0));

            hlpStr = nf1.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Type 5: same layout as type 2 but flagged "S".
        case 5:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (ilp != null) {
                hlpStr = String.valueOf(ilp.getBillingMethod()).trim();
            }
            if (hlpStr.length() > 1) {
                hlpStr = hlpStr.substring(0, 1);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = "S";
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = nf0.format(ilp.getInventoryQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = nf0.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            
            hlpStr = EMPTY;
            if (ilp.getReplacementPrice() != -999) {
                hlpStr = printPrice(ilp.getReplacementPrice(), 4);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));
            
            hlpStr = nf0.format(ilp.getDeliveredQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));
            
            returnValue += "\r\n";
            break;

        // Type 6: the price is padded to 34 characters with no code column, followed by the
        // description and a whole-number billed quantity.
        case 6:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 9, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 34, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 12, BLANK.charAt(0));

            hlpStr = nf0.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Type 7: product-style row flagged "L", with replacement price and delivered quantity on
        // the second row.
        case 7:
            hlpStr = EMPTY;
            returnValue = ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (ilp != null) {
                hlpStr = String.valueOf(ilp.getBillingMethod()).trim();
            }
            if (hlpStr.length() > 1) {
                hlpStr = hlpStr.substring(0, 1);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = "L";
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = nf0.format(ilp.getInventoryQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = nf0.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";

            hlpStr = EMPTY;
            if (ilp.getReplacementPrice() != -999) {
                hlpStr = printPrice(ilp.getReplacementPrice(), 4);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = nf0.format(ilp.getDeliveredQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            returnValue += "\r\n";
            break;

        // Same layout as type 7.
        case 8:
            hlpStr = EMPTY;
            returnValue = ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (ilp != null) {
                hlpStr = String.valueOf(ilp.getBillingMethod()).trim();
            }
            if (hlpStr.length() > 1) {
                hlpStr = hlpStr.substring(0, 1);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = "L";
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = nf0.format(ilp.getInventoryQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = nf0.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";

            hlpStr = EMPTY;
            if (ilp.getReplacementPrice() != -999) {
                hlpStr = printPrice(ilp.getReplacementPrice(), 4);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = nf0.format(ilp.getDeliveredQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            returnValue += "\r\n";
            break;

        // Type 9: flagged "L". The 28-character block shows locker or wearer number, name and
        // 6-wide number when a wearer name exists, otherwise the description, and the billed
        // column reads "*DUE*". The second row adds replacement price, delivered quantity and up
        // to 55 characters of remark.
        case 9:
            hlpStr = EMPTY;
            returnValue = ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (ilp != null) {
                hlpStr = String.valueOf(ilp.getBillingMethod()).trim();
            }
            if (hlpStr.length() > 1) {
                hlpStr = hlpStr.substring(0, 1);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = EMPTY;
            if (!wearerName.equals(EMPTY)) {
                hlpStr = ABSUtil.LeftPad(invoiceLineLockerOrWearerumber4, 8, BLANK.charAt(0));
                hlpStr += ABSUtil.rightPad(wearerName, 14, BLANK.charAt(0));
                hlpStr += ABSUtil.LeftPad(invoiceLineLockerOrWearerumber6, 6, BLANK.charAt(0));
            } 
            else {
                hlpStr = il.getDescription();
            }
            if (hlpStr.length() > 28) {
                hlpStr = hlpStr.substring(0, 28);
            }

            returnValue += ABSUtil.rightPad(hlpStr, 28, BLANK.charAt(0));

            hlpStr = "L";
            returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

            hlpStr = nf0.format(ilp.getInventoryQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = "*DUE*";
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";

            hlpStr = EMPTY;
            if (ilp.getReplacementPrice() != -999) {
                hlpStr = printPrice(ilp.getReplacementPrice(), 4);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = nf0.format(ilp.getDeliveredQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 27, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getRemark() != null) {
                hlpStr = il.getRemark().trim();
            }
            if (hlpStr.length() > 55) {
                hlpStr = hlpStr.substring(0, 55);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 55, BLANK.charAt(0));
            returnValue += "\r\n";
            break;

        // Type 10: only the line numbers and the adjustment block, with no amounts.
        case 10:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 43, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 45, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Type 11: like type 3, but the billed quantity is a whole number.
        case 11:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 9, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 13, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 12, BLANK.charAt(0));

            hlpStr = nf0.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Same layout as type 11.
        case 12:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 9, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 13, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 12, BLANK.charAt(0));

            hlpStr = nf0.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Type 13: an InvoiceLineVarious row with its percentage to two decimals (blank when 0 or
        // absent), 14 characters of description and the over amount.
        case 13: // InvoiceLineVarious
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 43, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = EMPTY;
            if (percentage != 0) {
                hlpStr = nf2.format(percentage);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 8, BLANK.charAt(0));

            hlpStr = il.getDescription();
            if (hlpStr.length() > 14) {
                hlpStr = hlpStr.substring(0, 14);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 14, BLANK.charAt(0));

            // The over amount is left-padded to 6 characters inside a 17-wide column.
            hlpStr = nf2.format(ilv.getOverAmount());
            returnValue += ABSUtil.rightPad(ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0)), 17, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Type 14: code in 8 characters and description in 14.
        case 14:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 43, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getCode();
            if (hlpStr.length() > 8) {
                hlpStr = hlpStr.substring(0, 8);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 8, BLANK.charAt(0));

            hlpStr = il.getDescription();
            if (hlpStr.length() > 14) {
                hlpStr = hlpStr.substring(0, 14);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 14, BLANK.charAt(0));

            hlpStr = EMPTY;
            // Here the amount uses the currency's invoice-amount format instead of being scaled by
            // 100 like the other layouts.
            hlpStr = numberFormatAmount.format(il.getAmount());
            returnValue += ABSUtil.rightPad(ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0)), 23, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Type 15: same layout as type 6.
        case 15:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 9, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.getPrice() != -999) {
                hlpStr = printPrice(il.getPrice(), 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 34, BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 12, BLANK.charAt(0));

            hlpStr = nf0.format(il.getBilledQty());
            returnValue += ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += printLineNumber(lineNumber);
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Type 16: the percentage times 100 fills the first 4 characters, so 0.15 prints as "
        // 15". No line number is printed; three blanks take both of its places.
        case 16:
            hlpStr = EMPTY;
            if (percentage != 0) {
                hlpStr = nf0.format(percentage * 100);
                hlpStr = ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));
            }
            returnValue = ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 20, BLANK.charAt(0));

            hlpStr = il.getCode();
            if (hlpStr.length() > 6) {
                hlpStr = hlpStr.substring(0, 6);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 6, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 13, BLANK.charAt(0));

            returnValue += ABSUtil.LeftPad(EMPTY, 3, BLANK.charAt(0));

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0)), 17, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));

            returnValue += ABSUtil.LeftPad(EMPTY, 3, BLANK.charAt(0));
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        // Type 17: description, amount and adjustments only, with blanks where the line numbers
        // would be.
        case 17:
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 43, BLANK.charAt(0));

            returnValue += ABSUtil.LeftPad(EMPTY, 3, BLANK.charAt(0));

            hlpStr = il.getDescription();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 17, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                hlpStr = nf0.format(il.getAmount() * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), il.getAdjustmentBilledQty(), minusAdjustment, plusAdjustment),
                    16,
                    BLANK.charAt(0));
            returnValue += ABSUtil.LeftPad(EMPTY, 3, BLANK.charAt(0));
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;

        case 18: // tax summary line
            // The row carries the run's totals: sumTaxPercentage plus this line's percentage,
            // followed by '%'. Earlier Various lines at 4.00 and this one at 2.50 print " 6.50%".
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 43, BLANK.charAt(0));

            returnValue += ABSUtil.LeftPad(EMPTY, 3, BLANK.charAt(0));

            // Code and description are joined with a space, trimmed and cut to 22 characters.
            hlpStr = il.getCode() + BLANK + il.getDescription();
            hlpStr = hlpStr.trim();
            if (hlpStr.length() > 22) {
                hlpStr = hlpStr.substring(0, 22);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 22, BLANK.charAt(0));

            hlpStr = EMPTY;
            hlpStr = nf2.format(sumTaxPercentage + percentage);
            hlpStr = ABSUtil.LeftPad(hlpStr, 5, BLANK.charAt(0));
            hlpStr += "%";
            returnValue += ABSUtil.rightPad(ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0)), 17, BLANK.charAt(0));

            hlpStr = EMPTY;
            if (il.isExtend()) {
                // Amount column: the run's summed amount plus this line's amount, times 100.
                hlpStr = nf0.format((sumAmount + il.getAmount()) * 100);
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

            // Unlike the amount, the adjustment block uses only the earlier lines' sums, not this
            // line's own adjustment.
            returnValue += ABSUtil.rightPad(
                    printLineAdjustments(il.getAdjustmentReason(), sumAdjBilledQty, sumMinusAdj, sumPlusAdj), 
                    16, 
                    BLANK.charAt(0));

            returnValue += ABSUtil.LeftPad(EMPTY, 3, BLANK.charAt(0));
            returnValue += "\r\n";
            returnValue += "\r\n";
            break;
        }

        return returnValue;
    }

    /**
     * Returns the code of the deliver-to customer's scheme with the lowest frequency, keeping the
     * first one on ties. The result is empty when there is no customer or no scheme list, or when
     * every frequency is 999999 or more.
     */
    private String getCustomerDeliveryScheme() {
        String minDelSchemeCode = EMPTY;
        if (deltoCust == null) {
            return minDelSchemeCode;
        }
        ArrayList delSchemes = deltoCust.getAllDeliverySchemes();
        if (delSchemes != null) {
            int minFreq = 999999;
            Iterator it = delSchemes.iterator();
            while (it.hasNext()) {
                CustomerDeliveryScheme cds = (CustomerDeliveryScheme)it.next();
                if (cds.getFrequency() < minFreq) {
                    minDelSchemeCode = cds.getCode();
                    minFreq = cds.getFrequency();
                }
            }
        }

        return minDelSchemeCode;
    }

    /**
     * Builds a seven-character weekday strip of spaces and writes each delivery day's type
     * character at position dayNumber - 1. Day 1 with type 'A' and day 3 with type 'B' give "A B
     * ". The result is empty with no customer or a null list; a day number outside 1..7 throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getCustomerDeliveryDays() throws ServerArchipelException {
        String returnValue = EMPTY;
        char[] custDelDays = {0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20};

        if (deltoCust == null) {
            return returnValue;
        }

        ArrayList customerDeliveryDays = pdCustomer.getAllDeliveryDays(deltoCust.getID(), 1);
        if (customerDeliveryDays != null) {
            Iterator it = customerDeliveryDays.iterator();
            while (it.hasNext()) {
                DeliveryDay delDay = (DeliveryDay)it.next();
                custDelDays[delDay.getDayNumber() - 1] = delDay.getDeliveryType();
            }
            StringBuilder sb = new StringBuilder(EMPTY);
            for (int k = 0; k < 7; k++) {
                sb.append(custDelDays[k]);
            }
            returnValue = sb.toString();
        } else {
            returnValue = EMPTY;
        }

        return returnValue;
    }

    /**
     * Fills the per-invoice fields read by the header, footer and line formatters, and sets the
     * number formats' decimals from the invoice currency. printInvoice calls it before anything is
     * formatted, because those fields otherwise still hold the previous invoice's values.
     */
    private void initInvoiceData(InvoiceHeader ih) throws ServerArchipelException {

        // Route fields and the soil-ticket count are reset first, so an invoice without a route
        // stop does not inherit the previous invoice's values.
        invoiceRouteStop = null;
        invoiceRoute = null;
        invoiceRouteDepot = null;
        numberOfPrintedSoilTickets = 0;
        if (ih.getRouteStop() != null) {
            invoiceRouteStop = ih.getRouteStop();
            invoiceRoute = ih.getRouteStop().getRoute();

            if (invoiceRoute != null) {
                invoiceRouteDepot = invoiceRoute.getDepot();
            }
        }

        // billto customer
        billtoCust = (Customer)ih.getDebtor().makeCopy();
        pdCustomer.load(billtoCust);
        billtoCust.setName(ih.getDebtor().getLegalName());
        billtoCust.setNumber(ih.getDebtor().getNumber());
        // The bill-to address is the invoice address of the loaded debtor customer; its details
        // are loaded only when it exists.
        billtoAddress = billtoCust.getInvoiceAddress();
        if (billtoAddress != null) {
            pdAddress.loadInfo(billtoAddress);
        }

        // deltoCustomer
        deltoCust = (Customer)ih.getCustomer().makeCopy();
        if (deltoCust != null) {
            pdCustomer.load(deltoCust);
            deltoCust.setName(ih.getCustomer().getLegalName());
            deltoCust.setNumber(ih.getCustomer().getNumber());
            // The delivery address is the one recorded on the invoice header.
            deltoAddress = ih.getAddress();

            if ((invoiceRouteStop != null) && (invoiceRouteStop.getRoute() != null)) {
                // Soil tickets are counted for this customer at the invoice's route and stop
                // number.
                numberOfPrintedSoilTickets = pdRouteStop.getNumberOfPrintedSoilTickets(
                        deltoCust.getID(),
                        invoiceRouteStop.getRoute().getID(),
                        invoiceRouteStop.getStopNumber());
            } 
            else {
                numberOfPrintedSoilTickets = 0;
            }
        }

        // adjustment reason
        invoiceAdjustmentReasonCode = ih.getAdjustmentReason();
        if (invoiceAdjustmentReasonCode != null) {
            // The reason code's details are loaded so that its code is available for the header.
            pdReasonCode.loadDetails(invoiceAdjustmentReasonCode);
        }

        // BusinessUnit - Plant stuff
        invoiceBU = ih.getInvoiceBusinessUnit();
        if (invoiceBU != null) {
            pdBussinesUnit.loadInfo(invoiceBU);
        }
        // Plant and plant address are derived along the chain business unit, plant, address; each
        // link is null when the one before it is missing.
        invoicePlant = (invoiceBU != null ? invoiceBU.getPlant() : null);
        if (invoicePlant != null) {
            pdPlant.loadInfo(invoicePlant);
        }
        invoicePlantAddress = (invoicePlant != null ? invoicePlant.getAddress() : null);
        if (invoicePlantAddress != null) {
            pdAddress.loadInfo(invoicePlantAddress);
        }

        // invoice date
        invoiceDate = ih.getInvoiceDate();
        invoiceDateStr = EMPTY;
        // MM-dd-yy always gives 8 characters, matching the 8-wide date columns of the header.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yy");
        invoiceDateStr = EMPTY;
        invoiceDateStr = df.format(invoiceDate);

        invoiceInitialized = true;

        // Status code "2" marks the invoice as settled for all later formatting.
        invoiceIsSettled = (ih.getStatus().getCode().equals("2") ? true : false);
        invoiceIsSpecial = false;
        // The invoice is marked special when a packing note with origin value 5 exists for it,
        // that is, when the returned ID is above 0.
        if (pdPackingNote.getPackingNoteIDForinvoiceAndOrigin(ih.getID(), 5) > 0) {
            invoiceIsSpecial = true;
        } 
        else {
            invoiceIsSpecial = false;
        }

        // The price format takes the currency's decimals and the amount format its invoice-amount
        // decimals. Both are shared fields, so they must be set before this invoice's lines are
        // formatted.
        numberFormatPrice.setMinimumFractionDigits(ih.getCurrency().getDecimals());
        numberFormatPrice.setMaximumFractionDigits(ih.getCurrency().getDecimals());

        numberFormatAmount.setMinimumFractionDigits(ih.getCurrency().getInvoiceAmountDecimals());
        numberFormatAmount.setMaximumFractionDigits(ih.getCurrency().getInvoiceAmountDecimals());
    }

    /**
     * Builds a page header: a leading blank line, eight text rows and two trailing blank lines.
     * Each call increments currentPageNumber, so the first call for an invoice prints page 1.
     * Bill-to data fills the left columns and deliver-to data the right; route, stop, weekday,
     * invoice number and page appear in several rows.
     */
    private String printReportHeader(InvoiceHeader ih) throws ServerArchipelException {
        String returnValue = EMPTY;

        currentPageNumber++;

        if (!invoiceInitialized) {
            initInvoiceData(ih);
        }

        returnValue = CRLF;

        String hlpStr = EMPTY;
        if (ih.getDebtor().getLegalName() != null) {
            hlpStr = ih.getDebtor().getLegalName();
        }
        if (hlpStr.length() > 25) {
            hlpStr = hlpStr.substring(0, 25);
        }
        // Debtor legal name, cut to 25 characters.
        returnValue += ABSUtil.rightPad(hlpStr, 25, BLANK.charAt(0));

        // blank
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 39, BLANK.charAt(0));

        // plant name
        if (printPlantAddress) {
            // With plant info enabled, the plant name (33) and phone (13) follow 39 blanks on the
            // first row.
            hlpStr = invoicePlant.getName().trim();
            if (hlpStr.length() > 33) {
                hlpStr = hlpStr.substring(0, 33);
            }
            returnValue += ABSUtil.rightPad(hlpStr, 33, BLANK.charAt(0));
	        
	        // plant telephone no
	        hlpStr = EMPTY;
	        if (invoicePlant.getPhoneNo() != null) {
	            hlpStr = invoicePlant.getPhoneNo().trim();
	        }
	        if (hlpStr.length() > 13) {
	            hlpStr = hlpStr.substring(0, 13);
	        }
	        returnValue += ABSUtil.rightPad(hlpStr, 13, BLANK.charAt(0));
        }
        returnValue += CRLF;

        // invoice street 1
        hlpStr = EMPTY;
        if ((billtoAddress != null) && (billtoAddress.getStreet() != null)) {
            hlpStr = billtoAddress.getStreet().trim();
        }
        if (hlpStr.length() > 25) {
            hlpStr = hlpStr.substring(0, 25);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 25, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // Route Nr
        long hlpNr = 0;
        // The route number keeps its first two digits, so 123 prints as "12", and an invoice
        // without a route prints " 0".
        if (invoiceRoute != null) {
            hlpNr = invoiceRoute.getRouteNumber();
        }
        hlpStr = String.valueOf(hlpNr).trim();
        if (hlpStr.length() > 2) {
            hlpStr = hlpStr.substring(0, 2);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 2, BLANK.charAt(0));

        // dash
        returnValue += "-";

        // day of week number of the invoice date
        hlpStr = String.valueOf(ABSUtil.getABSDayOfWeek(invoiceDate)).trim();
        // Single digit for the weekday of the invoice date.
        if (hlpStr.length() > 1) {
            hlpStr = hlpStr.substring(0, 1);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

        // dash
        returnValue += "-";

        // Stop Nr
        hlpNr = 0;
        if (invoiceRouteStop != null) {
            hlpNr = invoiceRouteStop.getStopNumber();
        }
        hlpStr = String.valueOf(hlpNr).trim();
        if (hlpStr.length() > 4) {
            hlpStr = hlpStr.substring(0, 4);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

        hlpStr = EMPTY;
        // With plant info enabled, 29 blanks are followed by plant street and street2 joined
        // without a separator (21 characters), then city, state and zip.
        if (printPlantAddress) {
            // 29 blanks
            returnValue += ABSUtil.rightPad(hlpStr, 29, BLANK.charAt(0));
	
	        // plant street
	        hlpStr = EMPTY;
	        if (invoicePlantAddress.getStreet() != null) {
	            hlpStr = invoicePlantAddress.getStreet().trim();
	        }
	        if (invoicePlantAddress.getStreet2() != null) {
	            hlpStr += invoicePlantAddress.getStreet2().trim();
	        }
	        if (hlpStr.length() > 21) {
	            hlpStr = hlpStr.substring(0, 21);
	        }
	        returnValue += ABSUtil.rightPad(hlpStr, 21, BLANK.charAt(0));
	
	        // blank
	        returnValue += BLANK;
	
	        // plant city
	        hlpStr = EMPTY;
	        if (invoicePlantAddress.getCity() != null) {
	            hlpStr = invoicePlantAddress.getCity().trim();
	        }
	        if (hlpStr.length() > 15) {
	            hlpStr = hlpStr.substring(0, 15);
	        }
	        returnValue += ABSUtil.rightPad(hlpStr, 15, BLANK.charAt(0));
	
	        // blank
	        returnValue += BLANK;
	
	        // plant state
	        hlpStr = EMPTY;
	        if (invoicePlantAddress.getState() != null) {
	            hlpStr = invoicePlantAddress.getState().trim();
	        }
	        if (hlpStr.length() > 2) {
	            hlpStr = hlpStr.substring(0, 2);
	        }
	        returnValue += ABSUtil.rightPad(hlpStr, 2, BLANK.charAt(0));
	
	        // blank
	        returnValue += BLANK;
	
	        // plant zip code
	        hlpStr = EMPTY;
	        if (invoicePlantAddress.getZipCode() != null) {
	            hlpStr = invoicePlantAddress.getZipCode().trim();
	        }
	        if (hlpStr.length() > 5) {
	            hlpStr = hlpStr.substring(0, 5);
	        }
	        returnValue += ABSUtil.rightPad(hlpStr, 5, BLANK.charAt(0));
	
	        // blank
	        returnValue += BLANK;
        }
        returnValue += CRLF;

        // invoice street 2
        hlpStr = EMPTY;
        if ((billtoAddress != null) && (billtoAddress.getStreet2() != null)) {
            hlpStr = billtoAddress.getStreet2().trim();
        }
        if (hlpStr.length() > 25) {
            hlpStr = hlpStr.substring(0, 25);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 25, BLANK.charAt(0));

        // 20 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 20, BLANK.charAt(0));

        // deliver to
        hlpStr = EMPTY;
        if (deltoCust != null) {
            // The deliver-to name gets a 64-character column, the widest field of the header.
            hlpStr = deltoCust.getName().trim();
        }
        if (hlpStr.length() > 64) {
            hlpStr = hlpStr.substring(0, 64);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 64, BLANK.charAt(0));

        returnValue += CRLF;

        // invoice city
        hlpStr = EMPTY;
        if ((billtoAddress != null) && (billtoAddress.getCity() != null)) {
            hlpStr = billtoAddress.getCity().trim();
        }
        if (hlpStr.length() > 16) {
            hlpStr = hlpStr.substring(0, 16);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 16, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // invoice state
        hlpStr = EMPTY;
        if ((billtoAddress != null) && (billtoAddress.getState() != null)) {
            hlpStr = billtoAddress.getState().trim();
        }
        if (hlpStr.length() > 2) {
            hlpStr = hlpStr.substring(0, 2);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 2, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // invoice zip code
        hlpStr = EMPTY;
        if ((billtoAddress != null) && (billtoAddress.getZipCode() != null)) {
            hlpStr = billtoAddress.getZipCode().trim();
        }
        if (hlpStr.length() > 5) {
            hlpStr = hlpStr.substring(0, 5);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 5, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // customer marking garment
        hlpStr = EMPTY;
        if (ih.getCustomerMarkingGarment() != null) {
            hlpStr = ih.getCustomerMarkingGarment();
        }
        if (hlpStr.length() > 9) {
            hlpStr = hlpStr.substring(0, 9);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 9, BLANK.charAt(0));

        // 3 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 3, BLANK.charAt(0));

        // Attach Invoice Copies or not
        hlpStr = EMPTY;
        // YES when invoice copies are attached, otherwise three blanks.
        if (ih.isAttachInvoiceCopies()) {
            hlpStr = "YES";
        }
        returnValue += ABSUtil.rightPad(hlpStr, 3, BLANK.charAt(0));

        // 4 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

        // street 1
        hlpStr = EMPTY;
        // Deliver-to address fields are read only when a deliver-to customer exists; otherwise
        // their columns stay blank.
        if ((deltoCust != null) && (deltoAddress.getStreet() != null)) {
            hlpStr = deltoAddress.getStreet().trim();
        }
        if (hlpStr.length() > 32) {
            hlpStr = hlpStr.substring(0, 32);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 32, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // Driving day name
        hlpStr = shortDayDescription[ABSUtil.getABSDayOfWeek(invoiceDate) - 1];
        // Weekday of the invoice date, route, first letter of the weekday and stop, joined by
        // dashes; route 5 and stop 12 on a Tuesday print "TUE- 5-T-  12".
        returnValue += ABSUtil.rightPad(hlpStr, 3, BLANK.charAt(0));

        // - (dash)
        returnValue += '-';

        // Route Nr
        hlpNr = 0;
        if (invoiceRoute != null) {
            hlpNr = invoiceRoute.getRouteNumber();
        }
        hlpStr = String.valueOf(hlpNr).trim();
        if (hlpStr.length() > 2) {
            hlpStr = hlpStr.substring(0, 2);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 2, BLANK.charAt(0));

        // - (dash)
        returnValue += '-';

        // Driving day, first letter
        hlpStr = shortDayDescription[ABSUtil.getABSDayOfWeek(invoiceDate) - 1];
        if (hlpStr.length() > 1) {
            hlpStr = hlpStr.substring(0, 1);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 1, BLANK.charAt(0));

        // - (dash)
        returnValue += '-';

        // Stop Nr
        hlpNr = 0;
        if (invoiceRouteStop != null) {
            hlpNr = invoiceRouteStop.getStopNumber();
        }
        hlpStr = String.valueOf(hlpNr).trim();
        if (hlpStr.length() > 4) {
            hlpStr = hlpStr.substring(0, 4);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

        // blank
        returnValue += (BLANK);

        // customer no
        hlpStr = EMPTY;
        if (deltoCust != null) {
            hlpNr = deltoCust.getNumber();
            hlpStr = String.valueOf(hlpNr);
        }
        if (hlpStr.length() > 9) {
            hlpStr = hlpStr.substring(0, 9);
        }
        // Customer number right-aligned in 9 characters, keeping its leading digits if longer.
        returnValue += ABSUtil.LeftPad(hlpStr, 9, BLANK.charAt(0));

        // blank
        returnValue += (BLANK);

        // invoice date
        hlpStr = invoiceDateStr;
        returnValue += ABSUtil.rightPad(hlpStr, 8, BLANK.charAt(0));

        returnValue += CRLF;

        // 45 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 45, BLANK.charAt(0));

        // street 2
        hlpStr = EMPTY;
        if ((deltoCust != null) && (deltoAddress.getStreet2() != null)) {
            hlpStr = deltoAddress.getStreet2().trim();
        }
        if (hlpStr.length() > 32) {
            hlpStr = hlpStr.substring(0, 32);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 32, BLANK.charAt(0));

        // 32 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 32, BLANK.charAt(0));

        returnValue += CRLF;

        // customer delivery days
        hlpStr = getCustomerDeliveryDays();
        // Seven-character delivery day strip from getCustomerDeliveryDays, padded when the strip
        // is empty.
        returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

        // 11 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 11, BLANK.charAt(0));

        // deliver to customer no
        hlpStr = EMPTY;
        if (deltoCust != null) {
            hlpStr = String.valueOf(deltoCust.getNumber());
        }
        hlpStr = hlpStr.trim();
        if (hlpStr.length() > 9) {
            hlpStr = hlpStr.substring(0, 9);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 9, BLANK.charAt(0));

        // invoice date
        hlpStr = invoiceDateStr;
        returnValue += ABSUtil.rightPad(hlpStr, 8, BLANK.charAt(0));

        // 10 blancs
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 10, BLANK.charAt(0));

        // delivery address city
        hlpStr = EMPTY;
        if ((deltoCust != null) && (deltoAddress.getCity() != null)) {
            hlpStr = deltoAddress.getCity().trim();
        }
        if (hlpStr.length() > 21) {
            hlpStr = hlpStr.substring(0, 21);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 21, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // delivery address state
        hlpStr = EMPTY;
        if ((deltoCust != null) && (deltoAddress.getState() != null)) {
            hlpStr = deltoAddress.getState().trim();
        }
        if (hlpStr.length() > 2) {
            hlpStr = hlpStr.substring(0, 2);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 2, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // delivery address zip code
        hlpStr = EMPTY;
        if ((deltoCust != null) && (deltoAddress.getZipCode() != null)) {
            hlpStr = deltoAddress.getZipCode().trim();
        }
        if (hlpStr.length() > 5) {
            hlpStr = hlpStr.substring(0, 5);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 5, BLANK.charAt(0));

        // 3 blanks
        returnValue += "   ";

        // invoice purchase order number
        hlpStr = EMPTY;
        if (ih.getPurchaseOrder() != null) {
            hlpStr = ih.getPurchaseOrder().trim();
        }
        if (hlpStr.length() > 17) {
            hlpStr = hlpStr.substring(0, 17);
        }
        // Purchase order number, trimmed and cut to 17 characters.
        returnValue += ABSUtil.rightPad(hlpStr, 17, BLANK.charAt(0));

        // 9 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 9, BLANK.charAt(0));

        // invoice number
        hlpStr = String.valueOf(ih.getInvoiceNumber());
        hlpStr = hlpStr.trim();
        // An invoice number longer than 6 digits keeps its last six, so 12345678 prints as
        // "345678", whereas route and stop numbers keep their leading digits.
        if (hlpStr.length() > 6) {
            hlpStr = hlpStr.substring(hlpStr.length() - 6, hlpStr.length());
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

        // invoice special
        hlpStr = EMPTY;
        if (invoiceIsSpecial) {
            hlpStr = "SPECIAL";
        }
        // SPECIAL right-aligned in a 10-wide column, or 10 blanks.
        returnValue += ABSUtil.LeftPad(hlpStr, 10, BLANK.charAt(0));
        returnValue += CRLF;

        // 46 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 46, BLANK.charAt(0));

        // customer telephone no
        hlpStr = EMPTY;
        if ((deltoCust != null) && (deltoCust.getPhoneNo() != null)) {
            hlpStr = deltoCust.getPhoneNo().trim();
        }
        if (hlpStr.length() > 32) {
            hlpStr = hlpStr.substring(0, 32);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 32, BLANK.charAt(0));

        // 31 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 31, BLANK.charAt(0));

        returnValue += CRLF;

        // number of invoice copies to print
        hlpStr = String.valueOf(billtoCust.getInvoiceCopies());
        hlpStr = hlpStr.trim();
        if (hlpStr.length() > 1) {
            hlpStr = hlpStr.substring(0, 1);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 1, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // invoice tax indicator
        hlpStr = EMPTY;
        // N-TAX marks an invoice that is not taxable; taxable invoices get 5 blanks.
        if (!ih.isTaxable()) {
            hlpStr = "N-TAX";
        }
        returnValue += ABSUtil.rightPad(hlpStr, 5, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // customer delivery scheme code
        hlpStr = getCustomerDeliveryScheme();
        // The delivery scheme code takes 5 characters here and 4 in the last header row.
        if (hlpStr.length() > 5) {
            hlpStr = hlpStr.substring(0, 5);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 5, BLANK.charAt(0));

        // Driving day, 3 letters
        hlpStr = shortDayDescription[ABSUtil.getABSDayOfWeek(invoiceDate) - 1];
        returnValue += ABSUtil.rightPad(hlpStr, 3, BLANK.charAt(0));

        // Route Stop Number
        hlpNr = 0;
        if (invoiceRouteStop != null) {
            hlpNr = invoiceRouteStop.getStopNumber();
        }
        hlpStr = String.valueOf(hlpNr).trim();
        // The stop number gets 3 characters in this row and 4 in the rows above.
        if (hlpStr.length() > 3) {
            hlpStr = hlpStr.substring(0, 3);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 3, BLANK.charAt(0));

        // SIC Code
        hlpStr = EMPTY;
        if (ih.getSICCode() != null) {
            hlpStr = ih.getSICCode();
        }
        if (hlpStr.length() > 3) {
            hlpStr = hlpStr.substring(0, 3);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 3, BLANK.charAt(0));

        // Default Customer Business Unit Code
        hlpStr = EMPTY;
        if (deltoCust != null) {
            hlpStr = deltoCust.getDefaultBU().getCode();
        }
        if (hlpStr.length() > 2) {
            hlpStr = hlpStr.substring(0, 2);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 2, BLANK.charAt(0));

        // deliver from depot code
        hlpStr = EMPTY;
        if ((invoiceRouteDepot != null) && (invoiceRouteDepot.getCode() != null)) {
            hlpStr = invoiceRouteDepot.getCode();
        }
        if (hlpStr.length() > 2) {
            hlpStr = hlpStr.substring(0, 2);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 2, BLANK.charAt(0));

        // page number
        hlpStr = String.valueOf(currentPageNumber);
        // Page number in 2 characters; pages 100 and up keep their first two digits.
        if (hlpStr.length() > 2) {
            hlpStr = hlpStr.substring(0, 2);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 2, BLANK.charAt(0));

        // one blank
        returnValue += " ";

        // invoice number for the last 6 digits
        hlpStr = String.valueOf(ih.getInvoiceNumber());
        if (hlpStr.length() > 6) {
            hlpStr = hlpStr.substring(hlpStr.length() - 6, hlpStr.length());
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

        // 11 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 11, BLANK.charAt(0));

        // invoice remark
        hlpStr = EMPTY;

        if (ih.getInvoiceComments() != null) {
            hlpStr = ih.getInvoiceComments().trim();
        }

        // Line feeds in the invoice comment become spaces so that the comment stays on one row.
        hlpStr = hlpStr.replaceAll("\n", " ");

        if (hlpStr.length() > 32) {
            hlpStr = hlpStr.substring(0, 32);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 32, BLANK.charAt(0));

        // 20 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 20, BLANK.charAt(0));

        // adjustment reason
        // this field only applies for settled invoices
        hlpStr = EMPTY;
        if (invoiceIsSettled && (invoiceAdjustmentReasonCode != null)) {
            hlpStr = invoiceAdjustmentReasonCode.getCode();
        }
        if (hlpStr.length() > 5) {
            hlpStr = hlpStr.substring(0, 5);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 5, BLANK.charAt(0));

        // blank
        returnValue += BLANK;

        // delivery scheme
        hlpStr = getCustomerDeliveryScheme();
        if (hlpStr.length() > 4) {
            hlpStr = hlpStr.substring(0, 4);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 4, BLANK.charAt(0));

        // page number
        hlpStr = String.valueOf(currentPageNumber);
        if (hlpStr.length() > 2) {
            hlpStr = hlpStr.substring(0, 2);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 2, BLANK.charAt(0));

        returnValue += CRLF;
        returnValue += CRLF;
        returnValue += CRLF;

        return returnValue;
    }

    /**
     * Builds a page footer. lastPage decides whether the pre-billed, adjustment and pay totals are
     * printed or replaced by asterisks of the same width, so intermediate pages of a multi-page
     * invoice hide them. Settled invoices add adjustment totals, collected cash and the amount to
     * pay, all printed as whole numbers after multiplying by 100.
     */
    private String printReportFooter(InvoiceHeader ih, boolean lastPage) throws ServerArchipelException {
        String returnValue = EMPTY;
        if (!invoiceInitialized) {
            initInvoiceData(ih);
        }

        returnValue += CRLF;

        // 83 blanks
        String hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 83, BLANK.charAt(0));

        // pre-billed amount
        hlpStr = EMPTY;
        if (lastPage) {
            // Pre-billed amount times 100, right-aligned in 8 characters.
            hlpStr = nf0.format(ih.getPreBilledAmount() * 100);
        } 
        else {
            hlpStr = "********";
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 8, BLANK.charAt(0));

        // 19 blancs
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 19, BLANK.charAt(0));

        returnValue += CRLF;

        // delivery instructions, first part
        String deliveryInstructions = EMPTY;
        // The route stop's delivery instructions span two 36-character rows. A 50-character text
        // prints 36 characters on the first row and the remaining 14 on the second; anything past
        // 72 characters is dropped.
        if ((invoiceRouteStop != null) && (invoiceRouteStop.getRoutListInstructions() != null)) {
            deliveryInstructions = invoiceRouteStop.getRoutListInstructions();
        }
        hlpStr = deliveryInstructions.trim();
        if (hlpStr.length() > 36) {
            hlpStr = hlpStr.substring(0, 36);
        }
        returnValue += ABSUtil.rightPad(hlpStr, 36, BLANK.charAt(0));

        // 74 blancs
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 74, BLANK.charAt(0));

        returnValue += CRLF;

        // delivery instructions, second part
        hlpStr = EMPTY;
        if ((deliveryInstructions != null) && (deliveryInstructions.trim().length() > 36)) {
            if (deliveryInstructions.trim().length() > 72) {
                hlpStr = deliveryInstructions.trim().substring(36, 72);
            } 
            else {
                hlpStr = deliveryInstructions.trim().substring(36, deliveryInstructions.trim().length());
            }
        }
        returnValue += ABSUtil.rightPad(hlpStr, 36, BLANK.charAt(0));

        // 47 blancs
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 47, BLANK.charAt(0));

        if (invoiceIsSettled) {
            // get the total invoice plus and minus adjustments
            hlpStr = EMPTY;
            if (lastPage) {
                // The net adjustment is the plus total minus the minus total: plus 3.00 and minus
                // 1.25 print 175.
                double hlpDouble = (ih.getTotalPlusAdjustment() - ih.getTotalMinusAdjustment()) * 100;
                hlpStr = nf0.format(hlpDouble);
            } else {
                hlpStr = "********";
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 8, BLANK.charAt(0));

            // 7 blancs
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));

            // get the total invoice minus adjustment
            hlpStr = EMPTY;
            if (lastPage) {
                hlpStr = nf0.format(ih.getTotalMinusAdjustment() * 100);
            } else {
                hlpStr = "****";
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

            // 1 blanco
            returnValue += BLANK;

            // get the total invoice plus adjustment
            hlpStr = EMPTY;
            if (lastPage) {
                hlpStr = nf0.format(ih.getTotalPlusAdjustment() * 100);
            } else {
                hlpStr = "****";
            }
            returnValue += ABSUtil.LeftPad(hlpStr, 4, BLANK.charAt(0));

            // 3 blancos
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 3, BLANK.charAt(0));
        } 
        else {
            // 27 blancos
            hlpStr = EMPTY;
            // 27 blanks equal the width of the settled block (8 + 7 + 4 + 1 + 4 + 3), so the row
            // has the same length either way.
            returnValue += ABSUtil.rightPad(hlpStr, 27, BLANK.charAt(0));
        }

        returnValue += CRLF;

        returnValue += CRLF;

        // CHG/COD
        String CHG_COD = "CHG";
        // Collection type 1 prints COD; any other value prints CHG.
        if (ih.getRealCollectionType() == 1) {
            CHG_COD = "COD";
        }
        hlpStr = CHG_COD;
        returnValue += ABSUtil.rightPad(hlpStr, 3, BLANK.charAt(0));

        // customer minimum invoice amount
        hlpStr = EMPTY;
        if (deltoCust != null) {
            // The deliver-to customer's minimum invoice amount times 100, in 6 characters.
            hlpStr = nf0.format(deltoCust.getMinimumInvoiceAmount() * 100);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 6, BLANK.charAt(0));

        // 3 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.LeftPad(hlpStr, 3, BLANK.charAt(0));

        // number of printed soil tickets
        hlpStr = String.valueOf(numberOfPrintedSoilTickets);
        hlpStr = hlpStr.trim();
        // A soil-ticket count above 99 keeps its first two digits.
        if (hlpStr.length() > 2) {
            hlpStr = hlpStr.substring(0, 2);
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 2, BLANK.charAt(0));

        // 52 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 52, BLANK.charAt(0));

        // get the amount collected
        if (invoiceIsSettled) {
            // Collected cash prints for settled invoices on every page; unlike the other totals it
            // is not masked on intermediate pages.
            hlpStr = nf0.format(ih.getCashCollected() * 100);
            returnValue += ABSUtil.LeftPad(hlpStr, 7, BLANK.charAt(0));
        } 
        else {
            hlpStr = EMPTY;
            returnValue += ABSUtil.rightPad(hlpStr, 7, BLANK.charAt(0));
        }

        // 10 blanks
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 10, BLANK.charAt(0));

        // The amount to pay shows only for settled invoices and is masked on intermediate pages.
        if (invoiceIsSettled) {
            if (lastPage) {
                hlpStr = nf0.format(ih.getPayThisAmount() * 100);
            } 
            else {
                hlpStr = "********";
            }
        } 
        else {
            hlpStr = EMPTY;
        }
        returnValue += ABSUtil.LeftPad(hlpStr, 8, BLANK.charAt(0));

        // 2 blanks        
        hlpStr = EMPTY;
        returnValue += ABSUtil.rightPad(hlpStr, 2, BLANK.charAt(0));

        // 17 blanks
        returnValue += ABSUtil.rightPad(hlpStr, 17, BLANK.charAt(0));

        returnValue += CRLF;
        returnValue += CRLF;
        return returnValue;
    }

    /**
     * Orders invoice headers for printing by the weekday of the route control's driving date, then
     * route number, stop number, debtor number and invoice number. A missing route control, date,
     * route stop, route or debtor counts as 0, so such invoices come before those with positive
     * values. sortingType true puts stops in ascending order; false puts them in descending order.
     */
    @SuppressWarnings("rawtypes")
	public static class MyInvoiceComparatorOnStop implements Comparator {

        boolean sortingType;

        MyInvoiceComparatorOnStop(boolean sortingType) {
            this.sortingType = sortingType;
        }

        public int compare(Object o1, Object o2) {
            InvoiceHeader invoice1 = (InvoiceHeader)o1;
            InvoiceHeader invoice2 = (InvoiceHeader)o2;

            long type1 = -1, type2 = -1;
            
            // The weekday key comes from the driving date, not the invoice date.
            if(invoice1.getRouteControl() != null){
                if(invoice1.getRouteControl().getDrivingDate() != null){
                    type1 = ABSUtil.getABSDayOfWeek(invoice1.getRouteControl().getDrivingDate());
                }
                else{
                    type1 = 0;
                }
            }
            else{
                type1 = 0;
            }
            
            if(invoice2.getRouteControl() != null){
                if(invoice2.getRouteControl().getDrivingDate() != null){
                    type2 = ABSUtil.getABSDayOfWeek(invoice2.getRouteControl().getDrivingDate());
                }
                else{
                    type2 = 0;
                }
            }
            else{
                type2 = 0;
            }
            int compValue = compareNumbers(type1, type2);
            if (compValue != 0) {
                return compValue;
            }

            if(invoice1.getRouteStop() != null){
                if(invoice1.getRouteStop().getRoute() != null){
                    type1 = invoice1.getRouteStop().getRoute().getRouteNumber();
                }
                else{
                    type1 = 0;
                }
            }
            else{
                type1 = 0;
            }
            
            if(invoice2.getRouteStop() != null){
                if(invoice2.getRouteStop().getRoute() != null){
                    type2 = invoice2.getRouteStop().getRoute().getRouteNumber();
                }
                else{
                    type2 = 0;
                }
            }
            else{
                type2 = 0;
            }
            
            compValue = compareNumbers(type1, type2);
            if (compValue != 0) {
                return compValue;
            }

            if(invoice1.getRouteStop() != null){
                type1 = invoice1.getRouteStop().getStopNumber();
            }
            else{
                type1 = 0;
            }
            
            if(invoice2.getRouteStop() != null){
                type2 = invoice2.getRouteStop().getStopNumber();
            }
            else{
                type2 = 0;
            }
            
            // Only the stop number honours sortingType: stops 3 and 7 on one route come out 3, 7
            // when it is true and 7, 3 when it is false.
            if (this.sortingType) {
                compValue = compareNumbers(type1, type2);
            } 
            else {
                compValue = compareNumbers(type2, type1);
            }

            if (compValue != 0) {
                return compValue;
            }

            // The debtor number separates invoices at the same stop; the invoice number decides
            // the remaining ties.
            if(invoice1.getDebtor() != null){
                type1 = invoice1.getDebtor().getNumber();
            }
            else{
                type1 = 0;
            }
            
            if(invoice2.getDebtor() != null){
                type2 = invoice2.getDebtor().getNumber();
            }
            else{
                type2 = 0;
            }
            
            compValue = compareNumbers(type1, type2);
            if (compValue != 0) {
                return compValue;
            }

            type1 = invoice1.getInvoiceNumber();
            type2 = invoice2.getInvoiceNumber();
            compValue = compareNumbers(type1, type2);
            return compValue;
        }

        /**
         * Returns -1, 0 or 1 by comparing rather than subtracting, so the result stays correct for
         * any long values, where n1 - n2 narrowed to int could overflow.
         */
        private int compareNumbers(long n1, long n2) {
            if (n1 == n2) {
                return 0;
            }

            if (n1 < n2) {
                return -1;
            } 
            else {
                return 1;
            }
        }
    }

    @SuppressWarnings("rawtypes")
	private static class MyInvoiceLineComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            InvoiceLine invoiceLine1 = (InvoiceLine)o1;
            InvoiceLine invoiceLine2 = (InvoiceLine)o2;

            long type1;
            if (invoiceLine1 instanceof InvoiceLineProduct) {
                type1 = (invoiceLine1.getLineNumber() * 100) + ((InvoiceLineProduct)invoiceLine1).getInvoiceLineSubType();
            } 
            else {
                type1 = invoiceLine1.getLineNumber() * 100;
            }

            long type2;
            if (invoiceLine2 instanceof InvoiceLineProduct) {
                type2 = (invoiceLine2.getLineNumber() * 100) + ((InvoiceLineProduct)invoiceLine2).getInvoiceLineSubType();
            } 
            else {
                type2 = invoiceLine2.getLineNumber() * 100;
            }

            int compValue = compareNumbers(type1, type2);
            return compValue;
        }

        /**
         * The same three-way comparison as in MyInvoiceComparatorOnStop.
         */
        private int compareNumbers(long n1, long n2) {
            if (n1 == n2) {
                return 0;
            }

            if (n1 < n2) {
                return -1;
            } 
            else {
                return 1;
            }
        }
    }

}
