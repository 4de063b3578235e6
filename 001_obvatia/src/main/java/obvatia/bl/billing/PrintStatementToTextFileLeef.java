/*
 * Renders statement documents into one fixed-width text file in which each row repeats the data in
 * three side-by-side copies. The file is then handed to the print batch, and the invoice copies
 * the statements collect are printed afterwards. printStatements wraps progress reporting,
 * cancellation and stream cleanup around printStatementsOnTrans, which loads each statement and
 * its debtor data, sorts the statements and calls printStatement for each one. printStatement runs
 * initStatementData to fill the per-statement fields, then joins printStatementHeader, one
 * printStatementLine row per line and printStatementFooter into pages. formatString, formatNumber
 * and formatAmount pad or cut every value to its column width so the copies stay aligned.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Chain;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDARTransactionType;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDStatementLine;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDChain;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.dal.customer.IPDPaymentTerms;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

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
 * The Spring prototype scope gives each bean lookup a new instance, so the open streams,
 * invoiceIDList and per-statement fields held here belong to the run that obtained it.
 */
@Service
@Scope("prototype")
public class PrintStatementToTextFileLeef implements MethodObject {

    /**
     * Detail rows per page; printStatement breaks the page when this count is reached, and
     * printExtraEmptyLines pads up to LINES_DETAILS, so the two values need to stay equal for
     * every page to come out the same height.
     */
    public static final int STATEMENTLINESPERPAGE = 20;
    /**
     * Matches the rows printStatementHeader emits (19 CRLFs), as LINES_FOOTER matches the 3 footer
     * rows, so a full page is 19 + 20 + 3 = 42 lines.
     */
    public static final int LINES_HEADER = 19;
	public static final int LINES_DETAILS = 20;
	public static final int LINES_FOOTER = 3;
    /**
     * Every printed row ends with CRLF, whatever the server platform.
     */
    public static final String CRLF = "\r\n";
    public static final String CR = "\r";
    public static final String LF = "\n";
        
    /**
     * Stays null when no callback was supplied; every progress call in this class is guarded by a
     * null check.
     */
    private ProxyCallbackProgressListenerWithLogger proxyPL;
    /**
     * Print jobs folder of the current plant, set in printStatementsOnTrans and reused there when
     * the finished file is renamed.
     */
    private File directory = null;
    /**
     * Starts as the temporary report name built in the constructor and is rewritten to the final
     * .TXT name before it is passed to the print batch.
     */
    private String printFileName;
    /**
     * Encoding the writer uses for the text file, taken from the EXPORTCHARSET setting.
     */
    private Charset asciiCharset;
    protected String charsetName = "";    
	/**
	 * Opened and closed in printStatementsOnTrans; printStatements closes them again in its
	 * finally block, so the file is released when writing stops early with an exception.
	 */
	private FileOutputStream fos;
	private OutputStreamWriter osw;
	/**
	 * Captured when the bean is built; the plant, workstation and language lookups in every method
	 * go through it.
	 */
	private Session session = AppServer.getCurrentSession();    
	
    /**
     * Data-access objects the printing steps call to fill in statement, line, customer, plant,
     * route and payment-term details before anything is formatted.
     */
    private IPDInvoiceHeader pdInvoiceHeader;   
    private IPDStatementLine pdStatementLine;
	private IPDPlant pdPlant;
	private IPDAddress pdAddress;    	
    private IPDBusinessUnit pdBussinesUnit;
   	private IPDCustomer pdCustomer;
    private IPDChain pdChain;
    private IPDRoute pdRoute;
    private IPDARTransactionType pdARTransactionType;
    private IPDCustomerBillingInfo pdCustomerBillingInfo;
    private IPDPaymentTerms pdPaymentTerms;    
    
    /**
     * Created with the default locale; initStatementData resets its fraction digits for each
     * statement, so formatAmount relies on initStatementData having run first.
     */
    private NumberFormat numberFormatAmount;
    /**
     * Per-statement state written by initStatementData and read by the header builder; each
     * statement overwrites the values of the previous one.
     */
    private BusinessUnit statementBU;
    private Plant statementPlant;
    private Address statementPlantAddress;
    private Address billtoAddress;
    private Customer billtoCust;
    private Date statementDate;
    private String statementDateStr;
    private Chain billtoChain;
    private Route statementRoute;
    
    /**
     * The MM/dd/yy pattern always yields eight characters, which fits the 8-wide date columns in
     * the header and the line rows.
     */
    SimpleDateFormat dateFormat = null;
    /**
     * Invoice IDs gathered across every statement of the run, each added once; they are printed
     * after the statement file is finished.
     */
    ArrayList<Long> invoiceIDList=new ArrayList<>();
    ArrayList invoiceIDListPerStatement = new ArrayList();
	/**
	 * Target handed to ABSUtil.printAsciiFile; null when the PRINTBATCHPATH setting cannot be
	 * read.
	 */
	private String printBatchPath = null; 
    
    private boolean hasPeriodStatement;   
    
    /**
     * Prepares file naming, encoding and formats once per instance, before any statement is
     * printed.
     */
    public PrintStatementToTextFileLeef() {
                
        printFileName = "STATEMENT";
        // The workstation code is passed in together with the base name STATEMENT to build the
        // temporary file name.
        printFileName = ABSUtil.getReportFileNameTemp(printFileName, session.getWorkstation().getCode());

        int charsetSetting = 0;
        try {
            charsetSetting = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
            // A failed settings lookup is logged only, and setting 0 is then passed to
            // getCharsetForSystemSetting.
            charsetSetting = 0;
        }
        charsetName = ABSUtil.getCharsetForSystemSetting(charsetSetting);
        // Charset.forName throws when the name is not supported, and that exception leaves the
        // constructor.
        asciiCharset = Charset.forName(charsetName);
                 
	    dateFormat = new SimpleDateFormat("MM/dd/yy");
		// The default-locale instance means grouping and decimal separators follow the server
		// locale.
		numberFormatAmount = NumberFormat.getInstance();

        //read setting for printBatchPath
		try {
			printBatchPath = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "PRINTBATCHPATH");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
			printBatchPath = null;
		}
    }
    
    
    /**
     * Asks whether the PERIODSTATEMENT module is present for the current plant; once the field
     * holds true it is returned without another lookup.
     */
    private boolean hasPeriodStatement() {
        if (!hasPeriodStatement) {
            try {
                hasPeriodStatement = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
                											    "PERIODSTATEMENT");
             } catch (Exception ex) {
            	 hasPeriodStatement = false;
             }
            hasPeriodStatement = true;
        }
        
        return hasPeriodStatement;
    }    
    
    /**
     * Prints statements to a text file.
     */
	public void printStatements(CallbackObject progressListener, ArrayList statementNumberList, int sortingType,
            boolean attachInvoices, Date printInvoiceDate, String dialogCode) throws ServerArchipelException {
	    
	    // ProcessCancelledException ends the run quietly and any other exception goes to the
	    // server handler; either way the finally block closes the streams and ends the progress
	    // process.
	    try {
            if (progressListener != null) {
                //instantiate the logger for the progress listener
                proxyPL = new ProxyCallbackProgressListenerWithLogger(progressListener, dialogCode, "PrintInvoiceReport", session, true);
            } else {
                proxyPL = null;
            }
            
            //notify progress instance that the printing has started
            if (proxyPL != null) {
                proxyPL.startProcess();
            } 		    
	        
            // Clears invoices gathered by an earlier call on this instance so they are not printed
            // again.
            invoiceIDList=new ArrayList<>();
		    printStatementsOnTrans(proxyPL, statementNumberList, sortingType, attachInvoices, printInvoiceDate);
		    
		} catch (ProcessCancelledException pce) {
            //nothing to do
		} catch (Exception ex) {
		    ExceptionHandlerServer.handle(ex);
		} finally {
            //close the stream. release the lock on the file
            try {
				// After a normal run the streams are already closed, and closing a closed stream
				// has no effect; this matters when writing stopped partway.
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
				//ignored
			}

            if (proxyPL != null) {
                //notify progress instance that the printing is complete
                proxyPL.endProcess(session);
            }            
		}
	}

	/**
	 * Actually print statements on the text file.
	 */
	public void printStatementsOnTrans(ProxyCallbackProgressListenerWithLogger proxyPL, ArrayList statementNumberList, 
			int sortingType, boolean attachInvoices, Date printInvoiceDate) throws Exception {
        // Reset here too because this public method can be called without going through
        // printStatements.
        invoiceIDList=new ArrayList<>();

	    directory = new File(ABSFolders.getInstance().getPrintJobsFolder(session.getCurrentBusinessUnit().getPlant().getCode()));
		File file = new File(directory, printFileName);
		// createNewFile does nothing when the file already exists; because file.exists() is then
		// true, the stream opens in append mode and new text is added after whatever the file
		// holds.
		file.createNewFile();
		fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
		osw = new OutputStreamWriter(fos, asciiCharset);
		
		//retrieve the list of statement object
		ArrayList statementsList = new ArrayList();
		int listSize = statementNumberList.size();
		// Each element must be a Long statement number, otherwise the cast throws
		// ClassCastException; numbers that return no statement are skipped.
		for (int k=0; k<listSize; k++) {
			long statementNumber = ((Long) statementNumberList.get(k)).longValue();
			//retrieve the statement
			InvoiceHeader st = pdInvoiceHeader.getDocumentHeaderByNumber(statementNumber, 2);
			pdInvoiceHeader.loadInfo(st);
			if (st != null) {
				//load the statement details
				pdInvoiceHeader.loadInfo(st);
				pdInvoiceHeader.getInvoiceExtraInfo(st);
				//retrieve debtor info, so further needed fields will be available
				if (st.getDebtor() != null) {
					pdCustomer.loadInfo(st.getDebtor());
					//retrieve chain info
					if (st.getDebtor().getChain() != null) {
						pdChain.load(st.getDebtor().getChain());
					}
					// Billing info is loaded into a new object keyed by the debtor ID; when no
					// record exists the debtor gets null billing info, which printStatement reads
					// as no attached invoice copies.
					CustomerBillingInfo cbi = new CustomerBillingInfo();
					cbi.setID(st.getDebtor().getID());
					try {
						pdCustomerBillingInfo.load(cbi);				
						st.getDebtor().setCustomerBillingInfo(cbi);
					} catch (NoDataFoundException ndfex) {
						st.getDebtor().setCustomerBillingInfo(null);
					}
				}

				statementsList.add(st);
			}
		}	

		//set the max number for the progress bar
		if (proxyPL != null) {
			// With attachments the bar has two units, the statement file (one subunit per
			// statement) and the invoice printing; otherwise there is one unit per statement.
			if (attachInvoices) {
				proxyPL.setNoOfUnitsBar(2);
				proxyPL.setNoOfSubunitsBar(statementsList.size());
			} else {
				proxyPL.setNoOfUnitsBar(statementsList.size());
			}
		}
		//sort the list
		if (statementsList != null) {
			// Sorts by chain code first and then by the key chosen through sortingType; see
			// MyStatementComparator.
			Collections.sort(statementsList, new MyStatementComparator(sortingType));
		}

		//process each statement
		Iterator stIterator = statementsList.iterator();
        int statementCount = 0;
		while (stIterator.hasNext()) {
			InvoiceHeader st = (InvoiceHeader) stIterator.next();

			statementCount++;

			//load all statement lines for this statement
			ArrayList statementLines = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();  
			// Selects the lines whose statementHeader is this statement's ID.
			sc.addCondition("statementHeader", 1, Long.valueOf(st.getID()), 9);

			// A null result becomes an empty list, so printStatement still writes one page with a
			// header, 20 blank rows and the final footer.
			statementLines = pdStatementLine.getCollection(sc);
			if (statementLines != null) {
				// Lines print in transaction date order, with equal dates ordered by transaction
				// reference.
				Collections.sort(statementLines, new MyStatementLineComparator());
			} else {
				statementLines = new ArrayList();
			}

			if (proxyPL != null) {
				proxyPL.setMessage("Printing statement " + st.getInvoiceNumber());
			}

            // The cut-off date that limits which invoices are attached is the debtor's statement
            // cut-off date when the period statement module applies, and otherwise the
            // printInvoiceDate the caller supplied.
            ArrayList statementCutOddDateList = new ArrayList<>();
            if(this.hasPeriodStatement()){
            	statementCutOddDateList.add(st.getDebtor().getCustomerBillingInfo().getStatementCutOffDate());
            }else{
    			statementCutOddDateList.add(printInvoiceDate);
            }
            
			//process and print the statement
			String sbuff = printStatement(st, statementLines, attachInvoices, statementCutOddDateList);
			
			//print all statement lines and header + footer
			osw.write(sbuff);
	
            // Emptying the line list and removing the statement through the iterator frees each
            // statement once it is written; removing through the iterator does not break the
            // running iteration.
            invoiceIDListPerStatement.clear();
            statementLines.clear();
			//remove the statement from the list, to save space
			stIterator.remove();
				
			if (proxyPL != null) {
				if (attachInvoices) {
					proxyPL.incrementSubUnitsBar();
				} else {
					proxyPL.incrementBar();
				}
			}
		}

		// Closing flushes all buffered text to the file before it is renamed and queued for
		// printing.
		if (osw != null) {
			osw.close();
		}
		if (fos != null) {
			fos.close();
		}

		//rename the file
		printFileName = printFileName.replaceAll(".~~~", ".TXT");
		File fdest = new File(directory, printFileName);
		file.renameTo(fdest);
		
        // Queues the finished file under the report type STATEMENT for this workstation and plant.
        ABSUtil.printAsciiFile(ExceptionHandlerServer.getErrorLog(), 
				printBatchPath, 
				session.getWorkstation().getCode(),
          		"STATEMENT", 
          		printFileName, 
          		session.getCurrentBusinessUnit().getPlant().getCode()
				);	
		
		// With attachments, this completes the first of the two bar units.
		if (proxyPL != null) {
			if (attachInvoices) {
				proxyPL.incrementBar();
			}
		}
		
		//print attached invoices if necessary
		if ( (invoiceIDList != null) && (invoiceIDList.size() > 0) ) {
			if (proxyPL != null) {
				proxyPL.setMessage("\r\n");
				proxyPL.setMessage("Printing invoices");
			}
			try {
				//call invoices printing if necessary
				PrintInvoiceToTextFileLeef printInvoiceToTextFileLeef=Main.getBean(PrintInvoiceToTextFileLeef.class);
				printInvoiceToTextFileLeef.initialize(true, proxyPL);
				printInvoiceToTextFileLeef.printInvoicesOnTrans(proxyPL, invoiceIDList, false, false);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		} else {
			// With no invoices to print, the second bar unit is still counted so the bar
			// completes.
			if (proxyPL != null) {
				if (attachInvoices) {
					proxyPL.incrementBar();
				}
			}
		}
	}
	
	
	/**
	 * Builds the full text of one statement, pages included. For example, 45 lines give page 1
	 * with rows 1-20, a continuation footer and a repeated header, page 2 with rows 21-40 and the
	 * same break, and page 3 with rows 41-45, 15 blank rows and the final footer, each page 42
	 * lines tall.
	 */
	private String printStatement(InvoiceHeader st, ArrayList stLines, boolean attachInvoices, 
                                    ArrayList printStatementCutOffDateList) throws ServerArchipelException {
		//load details for printing
		initStatementData(st);	

		//init the default header for each page
		String reportHeader = printStatementHeader(st);
		
		//instantiate the final sbuffer that will contain all pages + headers + footers
		StringBuilder sbuf = new StringBuilder(reportHeader);
		
		int numberOfLines = stLines.size();
		int totalLinesPrintedPerPage = 0;
		
		// Invoice copies are attached only when the caller asked for them and the debtor's billing
		// info also enables them; a missing debtor or billing record means no attachment.
		boolean isAttach = false;

		if (st.getDebtor() != null) {
			if (st.getDebtor().getCustomerBillingInfo() != null) {
				isAttach = st.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies();
			}
		}
		if (!attachInvoices) {
			isAttach = false;
		}
		
        if (isAttach) {
            //collect the invoices to print for this statement
            ArrayList stmts = new ArrayList();
            stmts.add(Long.valueOf(st.getInvoiceNumber()));
            // Looks up the invoices for this statement number within the cut-off dates; the
            // contains check keeps an invoice listed on several statements to a single entry in
            // the run-wide list.
            ArrayList invoices = pdStatementLine.getInvoicesToPrintForStatement(stmts, printStatementCutOffDateList);
            if ( (invoices != null) && (invoices.size() > 0) ) {
                Iterator invoiceIterator = invoices.iterator();
                Long invoiceId = null;
                while (invoiceIterator.hasNext()) {
                		invoiceId = (Long) invoiceIterator.next();
                		if (!invoiceIDList.contains(invoiceId)) {
                		    invoiceIDList.add(invoiceId);	
                		}
                }
            }
        }
        String sbuff;
		Iterator lineIterator = stLines.iterator();
		while (lineIterator.hasNext()) {
			StatementLine stLine = (StatementLine) lineIterator.next();
			
			// The page break happens before a row is written, so exactly 20 lines leave one full
			// page with no empty continuation page after it.
			if (totalLinesPrintedPerPage == STATEMENTLINESPERPAGE) {
				sbuff = printStatementFooter(st, false);
				sbuf.append(sbuff);
				totalLinesPrintedPerPage = 0;
				sbuf.append(reportHeader);                
			}
			
			//update the buffer with the statement item
			sbuff = printStatementLine(stLine, isAttach);
			sbuf.append(sbuff);
			
			totalLinesPrintedPerPage++;
		}
		
		//print the statement footer if needed
		if ( (totalLinesPrintedPerPage > 0) || (numberOfLines == 0) ) {
			sbuf.append(printExtraEmptyLines(totalLinesPrintedPerPage));
			sbuff = printStatementFooter(st, true);
			sbuf.append(sbuff);
		}
		
		return sbuf.toString();
	}
	
	/**
	 * Emits one CRLF for each unused detail row: 5 printed rows give rows 6 to 20, 15 CRLFs, and
	 * 20 printed rows give none.
	 */
	private String printExtraEmptyLines(int totalLinesPrintedPerPage) {
		StringBuilder sb = new StringBuilder("");
		for (int k=totalLinesPrintedPerPage+1; k<=LINES_DETAILS; k++) {
			ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{CRLF});
		}
		return sb.toString();
	}
	
	/**
	 * Prints a statement line, repeated in three columns.
	 * 
	 * @param sl
	 * @param isAttach
	 * @return
	 * @throws ServerArchipelException
	 */
	private String printStatementLine(StatementLine sl, boolean isAttach) throws ServerArchipelException {
		String sbuf = "";

		// Loading the line fills in its transaction type so the description can be read below.
		pdStatementLine.load(sl);	//in order to be able to retrieve descriptions
		ARTransactionType transType;
		String transTypeDesc = "";
		transType = sl.getTransaction();
		if (transType != null) {
			pdARTransactionType.loadInfo(transType);
			// The description in the session language is used; the column stays blank when there
			// is none.
			if (transType.getDescription(session.getCurrentLanguage()) != null) {
				transTypeDesc = transType.getDescription(session.getCurrentLanguage()).getDescription();
			}
        }
				
        String dateText = "";
        if (sl.getTransactionDate() != null) {
            dateText = dateFormat.format(sl.getTransactionDate());
        }
        //print the first column
        sbuf += formatString(dateText, 8);
        sbuf += formatString("", 1);
        sbuf += formatString(sl.getTransactionReference(), 8);
        sbuf += formatString("", 2);
        sbuf += formatString(transTypeDesc, 18);
        sbuf += formatString("", 3);
				
		//determine the amount to print for the item. depends on the direction
		//if doc is D, print the amount fully, otherwise print the amount negated
		double amtp = sl.getDebitCredit().equals("D") ? sl.getAmount() : -1D * sl.getAmount();
		// Zero amounts still print as a formatted zero here, unlike in the footer.
		sbuf += formatAmount(amtp, 9, false);
		sbuf += formatString("", 3);
		
        //print the second column
        sbuf += formatString(dateText, 8);
        sbuf += formatString("", 1);
        sbuf += formatString(sl.getTransactionReference(), 8);
        sbuf += formatString("", 2);	
        sbuf += formatString(transTypeDesc, 18);
        sbuf += formatString("", 3);
        sbuf += formatAmount(amtp, 9, false);
        sbuf += formatString("", 3);
        
        //print the third column
        sbuf += formatString(dateText, 8);
        sbuf += formatString("", 1);
        sbuf += formatString(sl.getTransactionReference(), 8);
        sbuf += formatString("", 1);
        sbuf += formatAmount(amtp, 9, false);
        
		sbuf += CRLF;
		
		return sbuf;
		
	}
		
	
	private String printStatementHeader (InvoiceHeader st) {
		// Splits the statement comment across three message rows, repeated in two copies:
		// characters 0-49, 50-99 and 100 onward. formatString then cuts the third row to 50, so a
		// 170-character comment loses its last 20 characters.
		String message = st.getInvoiceComments();
		StringBuilder msgLine1 = new StringBuilder("");
		StringBuilder msgLine2 = new StringBuilder("");
		StringBuilder msgLine3 = new StringBuilder("");
		
		if (message == null) {
			message = "";
		}
		
        //first remove new line characters if they exists
		message = message.replaceAll("\n", "");
		message = message.replaceAll("\r", "");
		message = message.replaceAll("\r\n", "");
		
		//split the message into 3 lines of 50 characters
		char lineFeed = '\n';
		char carriageReturn = '\r';
		for (int i=0; i<message.length(); i++) {
			if ((message.charAt(i) != lineFeed) && (message.charAt(i) != carriageReturn)) {
				if (i < 50) {
					msgLine1.append(String.valueOf(message.charAt(i)));
				}
				if (i >= 50 && i < 100) {
					msgLine2.append(String.valueOf(message.charAt(i)));
				}		
				if (i >= 100) {
					msgLine3.append(String.valueOf(message.charAt(i)));
				}	
			}
		}
				
		// The header is 19 rows: four blank rows, the plant address and phone, three message rows,
		// a blank row, the customer/terms/date row, a blank row, four bill-to rows, the chain row
		// and a final blank row.
		String sbuf = "";
		sbuf += CRLF;
		sbuf += CRLF;
		sbuf += CRLF;
		sbuf += CRLF;
		sbuf += formatString("", 1);
		sbuf += formatString(statementPlantAddress.getStreet(), 30);
		sbuf += formatString("", 22);
		sbuf += formatString(statementPlantAddress.getStreet(), 30);
		sbuf += formatString("", 23);
		sbuf += formatString(statementPlantAddress.getStreet(), 30);
		sbuf += CRLF;
		sbuf += formatString("", 1);
		// City 20 + space + state 3 + space + zip 5 fills the 30-wide column; the 25-wide form for
		// the third copy shortens the city to 15 (15+1+3+1+5 = 25).
		String cityStateZip = formatString(statementPlantAddress.getCity(), 20) + 
				"" + formatString("", 1) + formatString(statementPlantAddress.getState(), 3) +
				"" + formatString("", 1) + formatString(statementPlantAddress.getZipCode(), 5); 
		String cityStateZip25 =	formatString(statementPlantAddress.getCity(), 15) + 
				"" + formatString("", 1) + formatString(statementPlantAddress.getState(), 3) +
				"" + formatString("", 1) + formatString(statementPlantAddress.getZipCode(), 5);		
		sbuf += formatString(cityStateZip, 30);
		sbuf += formatString("", 22);
		sbuf += formatString(cityStateZip, 30);
		sbuf += formatString("", 7);	
		// The purchase order is printed only in the third copy, on the plant city row.
		sbuf += formatString(st.getPurchaseOrder(), 12);
		sbuf += formatString("", 4);
		sbuf += formatString(cityStateZip25, 25);
		sbuf += CRLF;
		sbuf += formatString("", 9);
		// The phone prints blank when the statement has no plant.
		String text = statementPlant == null ? "" : statementPlant.getPhoneNo();
		sbuf += formatString(text, 15);
		sbuf += formatString("", 37);
		sbuf += formatString(text, 15);
		sbuf += CRLF;
		sbuf += formatString(msgLine1.toString(), 50);
		sbuf += formatString("", 2);
		sbuf += formatString(msgLine1.toString(), 50);
		sbuf += CRLF;
		sbuf += formatString(msgLine2.toString(), 50);
		sbuf += formatString("", 2);
		sbuf += formatString(msgLine2.toString(), 50);
		sbuf += CRLF;
		sbuf += formatString(msgLine3.toString(), 50);
		sbuf += formatString("", 2);
		sbuf += formatString(msgLine3.toString(), 50);
		sbuf += CRLF;
		sbuf += CRLF;
		sbuf += formatString("", 1);
		// The customer number is right-justified in 7 characters; a negative number prints as
		// blanks (see formatNumber).
		sbuf += formatNumber(billtoCust.getNumber(),7, false, false);
		sbuf += formatString("", 9);
		sbuf += formatString(st.getPaymentTermsDescription(), 18);
		sbuf += formatString("", 7);
		sbuf += formatString(statementDateStr, 8);
		sbuf += formatString("", 3);
		sbuf += formatNumber(billtoCust.getNumber(),7, false, false);
		sbuf += formatString("", 9);
		sbuf += formatString(st.getPaymentTermsDescription(), 18);
		sbuf += formatString("", 7);
		sbuf += formatString(statementDateStr, 8);
		sbuf += formatString("", 2);
		sbuf += formatNumber(billtoCust.getNumber(),7, false, false);
		sbuf += formatString("", 8);
		// The route number gets 2 characters and keeps its leading digits, so route 123 prints as
		// "12"; there are blanks when no route was found.
		if (statementRoute != null) {
			sbuf += formatNumber(statementRoute.getRouteNumber(),2, false, false);
		} else {
			sbuf += formatString("", 2);
		}
		sbuf += formatString("", 3);
		sbuf += formatString(statementDateStr, 8);
		sbuf += CRLF;
		sbuf += CRLF;
		if (statementRoute != null) {
			sbuf += formatNumber(statementRoute.getRouteNumber(),2, false, false);
		} else {
			sbuf += formatString("", 2);
		}
		sbuf += formatString("", 8);
		sbuf += formatString(billtoCust.getName(), 30);
		sbuf += formatString("", 12);
		if (statementRoute != null) {
			sbuf += formatNumber(statementRoute.getRouteNumber(),2, false, false);
		} else {
			sbuf += formatString("", 2);
		}
		sbuf += formatString("", 8);
		sbuf += formatString(billtoCust.getName(), 30);
		sbuf += formatString("", 12);
		sbuf += formatString(billtoCust.getName(), 27);
		sbuf += CRLF;
		sbuf += formatString("", 10);
		sbuf += formatString(billtoAddress.getStreet(), 30);
		sbuf += formatString("", 22);
		sbuf += formatString(billtoAddress.getStreet(), 30);
		sbuf += formatString("", 12);
		sbuf += formatString(billtoAddress.getStreet(), 27);
		sbuf += CRLF;
		sbuf += formatString("", 10);
		sbuf += formatString(billtoAddress.getStreet2(), 30);
		sbuf += formatString("", 22);
		sbuf += formatString(billtoAddress.getStreet2(), 30);
		sbuf += formatString("", 12);
		sbuf += formatString(billtoAddress.getStreet2(), 27);
		sbuf += CRLF;
		sbuf += formatString("", 10);
		cityStateZip = formatString(billtoAddress.getCity(), 20) + 
				"" + formatString("", 1) + formatString(billtoAddress.getState(), 3) +
				"" + formatString("", 1) + formatString(billtoAddress.getZipCode(), 5);
		cityStateZip25 = formatString(billtoAddress.getCity(), 15) + 
				"" + formatString("", 1) + formatString(billtoAddress.getState(), 3) +
				"" + formatString("", 1) + formatString(billtoAddress.getZipCode(), 5);
		sbuf += formatString(cityStateZip, 30);
		sbuf += formatString("", 22);
		sbuf += formatString(cityStateZip, 30);
		sbuf += formatString("", 12);
		sbuf += formatString(cityStateZip25, 25);
		sbuf += CRLF;
		// The chain code appears in the first two copies only and is blank for customers without a
		// chain.
		text = billtoChain == null ? "" : billtoChain.getCode();
		sbuf += formatString(text, 3);
		sbuf += formatString("", 49);
		sbuf += formatString(text, 3);
		sbuf += CRLF;
		sbuf += CRLF;
		
		return sbuf;
		
	}
	
	/**
	 * Builds the 3-row footer: a blank row, the aging amounts and totals, and the PAST DUE labels.
	 */
	private String printStatementFooter(InvoiceHeader st, boolean isLastPage) throws ServerArchipelException {
		String sbuf = "";
		sbuf += CRLF;
		sbuf += formatString("", 1);		
        double amt00 = 0D;
	    // Aging amounts are fetched only for the last page; continuation pages leave the columns
	    // blank and show CONT'D in the total column.
	    if (isLastPage) {
	     // The four buckets pass upper and lower limits of 30/0, 60/30, 90/60 and 999/90 for this
	     // statement number.
	     amt00 = pdInvoiceHeader.getOldTransactionsAmountByDays(st.getInvoiceNumber(), 30, 0);
	     sbuf += formatAmount(amt00, 8, true);
	    } else {
	        sbuf += formatString("", 8);
	    }
		sbuf += formatString("", 1);
		double amt30 = 0D;
	    if (isLastPage) {
		    amt30 = pdInvoiceHeader.getOldTransactionsAmountByDays(st.getInvoiceNumber(), 60, 30);	    
		     sbuf += formatAmount(amt30, 9, true);
	    } else {
	        sbuf += formatString("", 9);
	    }
		sbuf += formatString("", 1);
		double amt60 = 0D;	
		if (isLastPage) {
		    amt60 = pdInvoiceHeader.getOldTransactionsAmountByDays(st.getInvoiceNumber(), 90, 60);
		     sbuf += formatAmount(amt60, 9, true);
		} else {
		    sbuf += formatString("", 9);		    
		}
		sbuf += formatString("", 1);
		double amt90 = 0D;		
	    if (isLastPage) {
	         amt90 = pdInvoiceHeader.getOldTransactionsAmountByDays(st.getInvoiceNumber(), 999, 90);
	         sbuf += formatAmount(amt90, 9, true);
	    } else {
	        sbuf += formatString("", 9);
	    }
		sbuf += formatString("", 1);
		double amtTotal = 0D;
        if (isLastPage) {
            // The total is the statement's pre-billed amount; formatAmount with true turns a zero
            // total into blanks.
            amtTotal = st.getPreBilledAmount(); 	
            sbuf += formatAmount(amtTotal, 9, true);
        } else {
            sbuf += formatString("CONT'D", 9);
        }
		sbuf += formatString("", 3);		
        if (isLastPage) {
            sbuf += formatAmount(amt00, 9, true);
        } else {
            sbuf += formatString("", 9);
        }
		sbuf += formatString("", 1);
        if (isLastPage) {
            sbuf += formatAmount(amt30, 9, true);
        } else {
            sbuf += formatString("", 9);
        }
		sbuf += formatString("", 1);
        if (isLastPage) {
            sbuf += formatAmount(amt60, 9, true);
        } else {
            sbuf += formatString("", 9);
        }
		sbuf += formatString("", 1);
        if (isLastPage) {
            sbuf += formatAmount(amt90, 9, true);
        } else {
            sbuf += formatString("", 9);
        }
		sbuf += formatString("", 1);
        if (isLastPage) {
            sbuf += formatAmount(amtTotal, 9, true);
        } else {
            sbuf += formatString("CONT'D", 9);
        }
		sbuf += formatString("", 21);
		// The third copy shows the pre-billed amount on every page, continuation pages included.
		sbuf += formatAmount(st.getPreBilledAmount(), 9, true);
		sbuf += CRLF;
		sbuf += formatString("", 1);
		String text = "";
		sbuf += formatString(text, 8);
		sbuf += formatString("", 2);
		// Each non-zero bucket older than the current one gets PAST DUE under it on the last page;
		// an amount of 12.50 in the 60/30 bucket labels that column in both copies, and the
		// current-bucket column stays blank.
		text = (amt30 != 0D && isLastPage ) ? "PAST DUE" : "";
		sbuf += formatString(text, 9);
		sbuf += formatString("", 1);
		text = (amt60 != 0D && isLastPage ) ? "PAST DUE" : "";
		sbuf += formatString(text, 9);
		sbuf += formatString("", 1);
		text = (amt90 != 0D && isLastPage ) ? "PAST DUE" : "";
		sbuf += formatString(text, 9);
		sbuf += formatString("", 1);
		sbuf += formatString("", 9);
		sbuf += formatString("", 3);
		text = "";
		sbuf += formatString(text, 9);
		sbuf += formatString("", 1);
		text = (amt30 != 0D && isLastPage ) ? "PAST DUE" : "";
		sbuf += formatString(text, 9);
		sbuf += formatString("", 1);
		text = (amt60 != 0D && isLastPage ) ? "PAST DUE" : "";
		sbuf += formatString(text, 9);
		sbuf += formatString("", 1);
		text = (amt90 != 0D && isLastPage ) ? "PAST DUE" : "";
		sbuf += formatString(text, 9);
		sbuf += CRLF;
		
		return sbuf;
	}
	
	/**
	 * Fills the per-statement fields read by printStatementHeader and formatAmount; printStatement
	 * calls it first for that reason.
	 */
	private void initStatementData(InvoiceHeader st) throws ServerArchipelException {
		//retrieve some info from the statement
		
		//retrieve the statement business unit
		statementBU = st.getInvoiceBusinessUnit();
		if (statementBU != null) {
			pdBussinesUnit.loadInfo(statementBU);
		}
		//retrieve the plant and address
		statementPlant = statementBU != null ? statementBU.getPlant() : null;
		if (statementPlant != null) {
			pdPlant.loadInfo(statementPlant);
		}
		statementPlantAddress = statementPlant != null ? statementPlant.getAddress() : null;
		if (statementPlantAddress != null) {
			pdAddress.loadInfo(statementPlantAddress);
		} else {
			// An empty Address keeps the header from failing when the statement has no plant
			// address, and the plant rows print blank.
			statementPlantAddress = new Address();
		}
		
		//retrieve the billto customer
		billtoCust = st.getDebtor();
		pdCustomer.loadInfo(billtoCust);
		//load customer billing info
		CustomerBillingInfo cbi = new CustomerBillingInfo();
		cbi.setID(billtoCust.getID());
		// Billing info is reloaded so the statement carries a payment terms description in the
		// session language for the header; when no record exists the debtor gets null billing info
		// and the description is left unchanged.
		try {
			pdCustomerBillingInfo.load(cbi);
			pdPaymentTerms.loadInfo(cbi.getPaymentTerms());
			billtoCust.setCustomerBillingInfo(cbi);
			//set the payment terms description
			String description = "";
			if (cbi.getPaymentTerms() != null) {
				if (cbi.getPaymentTerms().getDescription(session.getCurrentLanguage()) != null) {
					description = cbi.getPaymentTerms().getDescription(session.getCurrentLanguage()).getDescription();
				}	
			}			
			st.setPaymentTermsDescription(description);
		} catch (NoDataFoundException ndfex) {
			billtoCust.setCustomerBillingInfo(null);
		}
		
		//retrieve the bill to address
	    billtoAddress = st.getAddress();
		
		//retrieve the bill to chain
		billtoChain = billtoCust.getChain();
		if (billtoChain != null) {
			pdChain.load(billtoChain);
		}
		
		//retrieve statement date
		statementDate = st.getInvoiceDate();
		
		// Formatted once here so the header can repeat the eight-character date in all three
		// copies.
		statementDateStr = dateFormat.format(statementDate);
		
		//retrieve route info
		statementRoute = null;
		if (st.getRouteStop() != null) {
			statementRoute = st.getRouteStop().getRoute();
			if (statementRoute != null) {
				pdRoute.loadInfo(statementRoute);
			}
		}
		// Without a route on the route stop, the first route number for this customer and date is
		// used instead; a negative result means there is none. Only the number is set, and any
		// error is logged with the route left null.
		if (statementRoute == null) {
			try {
				int routeNr = pdInvoiceHeader.getFirstRouteNumberForDateAndCustomer(billtoCust.getID(), st.getInvoiceDate());
				if (routeNr >= 0) {
					statementRoute = new Route();
					statementRoute.setRouteNumber(routeNr);
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
		
	    //get the amount decimal places from the statement currency
	    numberFormatAmount.setMinimumFractionDigits(st.getCurrency().getInvoiceAmountDecimals());
	    numberFormatAmount.setMaximumFractionDigits(st.getCurrency().getInvoiceAmountDecimals());
	}

	
	/**
	 * Null becomes blanks, longer text is cut to strLen, and the rest is trimmed and padded on the
	 * right. For example, "  AB" at width 3 is cut to "  A", trimmed to "A" and padded to "A  ".
	 */
	private String formatString(String value, int strLen) {
		String result = value;
		if (result == null) {
			result = "";
		}
		if (result.length() > strLen) {
			result = result.substring(0, strLen);
		}
		result = ABSUtil.rightPad(result.trim(), strLen, ' ');
		
		return result;
	}
	
	//Justified number to the right 
	private String formatNumber(long nr, int strLen, boolean leadZero, boolean truncLeft) {
		// A value of 42 at width 7 without leading zeros prints as five spaces then 42; with
		// truncLeft the rightmost digits are kept when the value is too long, and otherwise the
		// leftmost.
		String result = String.valueOf(nr);
		//not negative numbers
		if (nr < 0) {
			result = "";
		}
		result = result.trim();
		//truncate if necessary
		if (result.length() > strLen) {
			if (truncLeft) {
				result = result.substring(result.length() - strLen, result.length());
			} else {
				result = result.substring(0, strLen);
			}
			
		}
		if (leadZero) { 
			result = ABSUtil.LeftPad(result, strLen, '0');
		} else {
			result = ABSUtil.LeftPad(result, strLen, ' ');
		} 
		
		return result;
	}

	/**
	 * Amounts are right-justified in noOfChars. Text longer than the column keeps its leading
	 * characters, so "1,234,567.89" at width 9 becomes "1,234,567"; a zero with ifZeroReturnSpaces
	 * becomes all spaces.
	 */
	private String formatAmount(double amount, int noOfChars, boolean ifZeroReturnSpaces) {
		String result;
		if (amount == 0.0D && ifZeroReturnSpaces) {
			result = "";
		} else {
			result = numberFormatAmount.format(amount);			
		}
		if (result.trim().length() < noOfChars) {
			result = ABSUtil.LeftPad(result.trim(), noOfChars, ' ');
		}
		if (result.length() > noOfChars) {
			result = result.substring(0, noOfChars);
		}	
		
		return result;
	}
			
	
	/**
	 * Orders statements by chain code (missing chain counts as ""), then by the sortingType key: 1
	 * customer number, 2 customer name, 3 zip code, 4 route, day of week and stop. Any other value
	 * compares as 0 after the chain, and because Collections.sort is stable the loaded order is
	 * kept within each chain.
	 */
	private static class MyStatementComparator implements Comparator {
		int sortingType;
		
		MyStatementComparator(int sortingType) {
			this.sortingType = sortingType;
		}
		
		public int compare(Object o1, Object o2) {
			InvoiceHeader statement1 = (InvoiceHeader) o1;
			InvoiceHeader statement2 = (InvoiceHeader) o2;

			long key1 = -1;
			long key2 = -1;
			String s1;
			String s2;

			int compValue = 0;

			//always first compare the chain
			Customer debtor1 = statement1.getDebtor();
			Customer debtor2 = statement2.getDebtor();
			Chain chain1 = null;
			Chain chain2 = null;
			if (debtor1 != null) {
				chain1 = debtor1.getChain();
			}
			if (debtor2 != null) {
				chain2 = debtor2.getChain();
			}

			if (chain1 != null) {
				s1 = chain1.getCode();
			} else {
				s1 = "";
			}
			if (chain2 != null) {
				s2 = chain2.getCode();
			} else {
				s2 = "";
			}
			compValue = compareStrings(s1, s2);
			//if the chain is different, stop here
			if (compValue != 0) {
				return compValue;
			}

			switch (sortingType) {
			case 1:	//customer number
				
				if (statement1.getDebtor() != null) {
					key1 = statement1.getDebtor().getNumber();
				} else {
					key1 = 0L;
				}
				if (statement2.getDebtor() != null) {
					key2 = statement2.getDebtor().getNumber();
				} else {
					key2 = 0L;
				}

				compValue = compareNumbers(key1, key2);
				
				break;
				
			case 2:	//customer name
				
				if (statement1.getDebtor() != null) {
					s1 = statement1.getDebtor().getName();
				} else {
					s1 = "";
				}
				if (statement2.getDebtor() != null) {
					s2 = statement2.getDebtor().getName();
				} else {
					s2 = "";
				}
				
				compValue = compareStrings(s1, s2);
				
				break;
				
			case 3:	//zip code
				
				if (statement1.getAddress() != null) {
					if (statement1.getAddress().getZipCode() != null) {
						s1 = statement1.getAddress().getZipCode();									
					} else {
						s1 = "";
					}
				} else {
					s1 = "";
				}
				
				if (statement2.getAddress() != null) {
					if (statement2.getAddress().getZipCode() != null) {
						s2 = statement2.getAddress().getZipCode();														
					} else {
						s2 = "";
					}
				} else {
					s2 = "";
				}
				
				compValue = compareStrings(s1, s2);
	
				
				break;
				
			case 4:	//route number / day of week / stop number
				
				// A missing route stop or route counts as route 0, so such statements come before
				// routed ones within a chain.
				if (statement1.getRouteStop() != null) {
					if (statement1.getRouteStop().getRoute() != null) {
						key1 = statement1.getRouteStop().getRoute().getRouteNumber();
					} else {
						key1 = 0L;
					}
				} else {
					key1 = 0L;
				}
				if (statement2.getRouteStop() != null) {
					if (statement2.getRouteStop().getRoute() != null) {
						key2 = statement2.getRouteStop().getRoute().getRouteNumber();
					} else {
						key2 = 0L;
					}
				} else {
					key2 = 0L;
				}	
				
				compValue = compareNumbers(key1, key2);
				//if the route numbers differ, stop here and return the retrieved comp value
				if (compValue != 0) {
					return compValue;
				}
								
				//compare the day of week of the statement date
				key1 = ABSUtil.getABSDayOfWeek(statement1.getInvoiceDate());
				key2 = ABSUtil.getABSDayOfWeek(statement2.getInvoiceDate());		
				
				compValue = compareNumbers(key1, key2);
				
				// Stop numbers decide only when both route number and day of week match.
				if (compValue == 0) {
					//compare stop numbers
					if (statement1.getRouteStop() != null) {
						key1 = statement1.getRouteStop().getStopNumber();						
					} else {
						key1 = 0L;
					}
					if (statement2.getRouteStop() != null) {
						key2 = statement2.getRouteStop().getStopNumber();		
						
					} else {
						key2 = 0L;
					}	
					compValue = compareNumbers(key1, key2);							
				}
				
				break;
								 			
			}
			
			return compValue;
		}
		
		/**
		 * Returns -1, 0 or 1 directly, so no long subtraction can overflow.
		 */
		private int compareNumbers(long n1, long n2) {
			if (n1 == n2) {
				return 0;
			} else {
				return (n1 < n2 ? -1 : 1);
			}
		}
		
		/**
		 * Null sorts before any string; String.compareTo is case-sensitive, so "Zeta" sorts before
		 * "alpha".
		 */
		private int compareStrings(String s1, String s2) {
			if (s1 == null && s2 == null) {
				return 0;
			}
			if (s1 == null) {
				return -1;
			}
			if (s2 == null) {
				return 1;
			}			
			return s1.compareTo(s2);
		}
		
	}
	
	/**
	 * Orders statement lines by transaction date through ABSUtil.compareSQLDates, then by
	 * transaction reference with a null reference treated as "".
	 */
	private static class MyStatementLineComparator implements Comparator {
		public MyStatementLineComparator() {
			
		}
		
		public int compare(Object o1, Object o2) {
			StatementLine sl1 = (StatementLine) o1;		
			StatementLine sl2 = (StatementLine) o2;
			
	        Date d1 = sl1.getTransactionDate();
	        Date d2 = sl2.getTransactionDate();

	        int compValue = ABSUtil.compareSQLDates(d1, d2);
	        if (compValue != 0) {
	            return compValue;
	        }
		    
		    //if date is the same sort by transaction reference
		    String s1 = "";
		    String s2 = "";
		    if (sl1.getTransactionReference() != null) {
		        s1 = sl1.getTransactionReference();
		    }
            if (sl2.getTransactionReference() != null) {
                s2 = sl2.getTransactionReference();
            }
            compValue = this.compareStrings(s1, s2);
		    
		    return compValue;
		}
		
		private int compareStrings(String s1, String s2) {
			if (s1 == null && s2 == null) {
				return 0;
			}
			if (s1 == null) {
				return -1;
			}
			if (s2 == null) {
				return 1;
			}			
			return s1.compareTo(s2);
		}
	}
	
}
