/*
 * Writes a batch of customer statements into one fixed-width text file and passes it to the ASCII
 * print step. printStatements wraps printStatementsOnTrans with progress reporting, cancellation
 * handling and stream cleanup. printStatementsOnTrans loads and sorts the statement headers, then
 * fetches, sorts and pads each statement's detail lines and appends the text that printStatement
 * returns. printStatement needs initStatementData to have filled the shared per-statement fields
 * (plant, bill-to customer, address, chain, route, date, balance, delivery days);
 * printStatementLine reads the route from those fields while formatting each row. The writer, the
 * stream and these fields are instance state shared across the calls, so calls on one instance
 * must not overlap.
 */
package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Chain;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryDay;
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
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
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
 * Prototype scope makes Spring create a new instance for each lookup, which matters because each
 * run keeps its file streams and current-statement data in fields.
 */
@Service
@Scope("prototype")
public class PrintStatementToTextFile implements MethodObject {

	/**
	 * Detail rows per page: printStatement cycles its row layout through positions 1 to 18, and
	 * printStatementsOnTrans pads each statement's lines to a multiple of this, e.g. 20 lines
	 * become 36, two pages.
	 */
	public static final int STATEMENTLINESPERPAGE = 18;
	/**
	 * Equals the CRLF-ended lines printStatement emits per page: 3 blank top lines, 18 detail rows
	 * and 7 footer lines written after row 18.
	 */
	public static final int PRINTEDLINESPERPAGE = 28;
		
	/**
	 * Every printed line ends with carriage return plus line feed, whatever the server platform's
	 * own line separator is.
	 */
	public final static String CRLF = "\r\n";
	public final static String BLANK = " ";
	
	/**
	 * The constructor turns this base name into a temporary name; after writing,
	 * printStatementsOnTrans replaces a match of ".~~~" with ".TXT" and renames the file to the
	 * result.
	 */
	private String printFileName="STATEMENT";
	private ProxyCallbackProgressListenerWithLogger proxyPL;
	
	/**
	 * Print-jobs folder of the current plant, set in printStatementsOnTrans and reused there for
	 * the rename.
	 */
	private File directory = null;
	private Charset asciiCharset;
	/**
	 * Field initializers run before the constructor body, so the constructor can already read the
	 * workstation and business unit from this session.
	 */
	private Session session = AppServer.getCurrentSession();
	
	/**
	 * Opened in printStatementsOnTrans and closed both there and in the finally block of
	 * printStatements, so a failure mid-run still releases the file.
	 */
	private FileOutputStream fos;
	private OutputStreamWriter osw;
	
	// data access objects
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDStatementLine pdStatementLine;	
	private IPDPlant pdPlant;
	private IPDAddress pdAddress;
	private IPDBusinessUnit pdBussinesUnit;
	private IPDCustomer pdCustomer;
	private IPDChain pdChain;
	private IPDRoute pdRoute;
	private IPDARTransactionType pdARTransactionType;
	
	/**
	 * Read from PLANTINFOATASCIISTATEMENT; when true, rows 1 to 4 of each page show the plant name
	 * and address in the left block, otherwise those 35 columns are blank.
	 */
	private boolean printPlantAddress = false;
	
	/**
	 * Integer format without grouping, used for statement and customer numbers, route and type
	 * numbers, and amounts in cents.
	 */
	private NumberFormat nf0;
	/**
	 * Two-decimal format without grouping for money amounts; both formats use the default locale,
	 * so the decimal separator follows it.
	 */
	private NumberFormat nf2;
	
	// statement data
	private BusinessUnit statementBU;
	private Plant statementPlant;
	private Address statementPlantAddress;
	private Address billtoAddress;
	
	private Customer billtoCust;
	private Customer deltoCust;
	private Date statementDate;
	private String statementDateStr;
	private Chain billtoChain;
	private String customerDeliveryDays;
	/**
	 * Computed per statement in initStatementData and printed at the start of each page's totals
	 * line.
	 */
	private double prevBalance;
	/**
	 * Set when the statement has at least one debit line; an empty total column is printed instead
	 * of 0 when no line of that kind exists.
	 */
	private boolean hasChargeLines;
	private boolean hasCreditLines;
	
	/**
	 * Whole-statement totals in cents, summed in printStatement before any row is printed, so
	 * every page footer of a statement shows the same figures.
	 */
	private long totalCharges;
	private long totalCredits;
	/**
	 * Reset in initStatementData and accumulated in printStatementLine for each non-empty row.
	 */
	private double totalChargesPerPage;
	private double totalCreditsPerPage;
	private Route statementRoute;
	
	protected String charsetName="";
	/**
	 * Passed to ABSUtil.printAsciiFile; null when PRINTBATCHPATH cannot be read.
	 */
	private String printBatchPath = null;
	
	/**
	 * Orders statement headers first by the debtor's chain code, with a missing debtor or chain
	 * counted as the empty string so those come first, then by the key chosen by sortingType; a
	 * value other than 1 to 4 leaves chain code as the only key.
	 */
	private static class MyStatementComparator implements Comparator{
	    /**
	     * 1 debtor number, 2 debtor name, 3 address zip code, 4 route, invoice weekday and stop
	     * number.
	     */
	    int sortingType;

	    MyStatementComparator(int sortingType){
	        this.sortingType = sortingType;
	    }
	    public int compare(Object o1, Object o2){
	        InvoiceHeader statement1 = (InvoiceHeader)o1;
	        InvoiceHeader statement2 = (InvoiceHeader)o2;

	         long type1,type2;
	         String s1,s2;
	         int compValue = 0;
	         // chain sorting
	         Customer b1,b2;
	         Chain c1,c2;
	         b1 = statement1.getDebtor();
	         b2 = statement2.getDebtor();
	         c1 = null;
	         c2 = null;
	         if(b1 != null)
	        	 c1 = b1.getChain();
	         if(b2 != null)
	        	 c2 = b2.getChain();
	         if(c1 != null) s1 = c1.getCode();
	         else s1="";
	         if(c2 != null) s2 = c2.getCode();
	         else s2="";
	         // Chain code is the primary key for every sorting type; only ties reach the switch
	         // below.
	         compValue = compareStrings(s1, s2);
	         if(compValue != 0)
	        	 return compValue;

	        switch(sortingType){
	            // A missing debtor counts as number 0, so it sorts before positive customer
	            // numbers.
	            case 1:
	            	// BILL-TO CUSTOMER
	            	type1 = 0;
	                if(statement1.getDebtor() != null)
	                	type1 = statement1.getDebtor().getNumber();
	                else
	                	type1 = 0;
	                
	            	type2 = 0;
	                if(statement2.getDebtor() != null)
	                	type2 = statement2.getDebtor().getNumber();
	                else
	                	type2 = 0;
	                compValue =compareNumbers(type1, type2);
	                break;
	                
	            // Names are compared with String.compareTo, which is case-sensitive, so uppercase
	            // letters sort before lowercase ones.
	            case 2:
	            	// BILL-TO CUSTOMER
	            	s1 = "";
	                if(statement1.getDebtor() != null)
	                	s1 = statement1.getDebtor().getName();
	                
	            	s2 = "";
	                if(statement2.getDebtor() != null)
	                	s2 = statement2.getDebtor().getName();
	                compValue =compareStrings(s1, s2);
	                break;

	            // A missing address or zip code becomes the empty string and sorts first; zip
	            // codes compare as text, so "1000" sorts before "999".
	            case 3:
	            	// ZIP CODE
	            	s1 = "";
	                if(statement1.getAddress() != null) {
	                	if(statement1.getAddress().getZipCode() != null) {
	                		s1 = statement1.getAddress().getZipCode();
	                	}
	                }

	            	s2 = "";
	                if(statement2.getAddress() != null)  {
	                	if(statement2.getAddress().getZipCode() != null) {
	                		s2 = statement2.getAddress().getZipCode();
	                	}
	                }
	                compValue =compareStrings(s1, s2);
	                break;
	                
	            // Three-level key: route number, then weekday of the invoice date from
	            // ABSUtil.getABSDayOfWeek, then stop number; a missing route stop or route counts
	            // as route 0.
	            case 4:
	            	// ROUTE & DAY OF WEEK & STOP NUMBER 
	            	// ROUTE
	                type1 = 0;
	                if(statement1.getRouteStop() != null) {
	                	if(statement1.getRouteStop().getRoute() != null) {
	                		type1 = statement1.getRouteStop().getRoute().getRouteNumber();
	                	}
	                }
	            	type2 = 0;
	                if(statement2.getRouteStop() != null) {
	                	if(statement2.getRouteStop().getRoute() != null) {
	                		type2 = statement2.getRouteStop().getRoute().getRouteNumber();
	                	}
	                }
	                compValue =compareNumbers(type1, type2);
	                if(compValue != 0)
	                	 return compValue;
	                
	                // DAY OF WEEK
	                type1 = ABSUtil.getABSDayOfWeek(statement1.getInvoiceDate());
	                type2 = ABSUtil.getABSDayOfWeek(statement2.getInvoiceDate());
	                compValue =compareNumbers(type1, type2);
	                // Stop numbers only break ties between statements on the same route and
	                // weekday; a missing route stop counts as stop 0.
	                if(compValue == 0) {
	                	// STOP NUMBER
	                	type1 = 0;
	                	if(statement1.getRouteStop() != null)
	                		type1 = statement1.getRouteStop().getStopNumber();
	                	type2 = 0;
	                	if(statement2.getRouteStop() != null)
	                		type2 = statement2.getRouteStop().getStopNumber();
	                	compValue =compareNumbers(type1, type2);
	                }
	                break;
	        }
	        return compValue;
	    }

	    /**
	     * Returns -1, 0 or 1 without subtracting, so large long values cannot overflow the int
	     * result.
	     */
	    private int compareNumbers(long n1, long n2){
	    	if (n1 == n2) return 0;
	    	return n1 < n2 ? -1 : 1;
	    }
	    /**
	     * Null sorts before any non-null string; two nulls are equal.
	     */
	    private int compareStrings(String s1, String s2){
	       if ((s1 == null) && (s2 == null)) return 0;
	       if (s1 == null) return -1;
	       if (s2 == null) return 1;
	       return (s1.compareTo(s2));
	    }
	}
	
	/**
	 * Orders a statement's detail lines by transaction date, then by transaction code; a line
	 * without a transaction type uses the empty string, which sorts ahead of any code.
	 */
	private static class MyStatementLineComparator implements Comparator{

	    public int compare(Object o1, Object o2){
	        StatementLine sl1 = (StatementLine)o1;
	        StatementLine sl2 = (StatementLine)o2;

	        Date d1 = sl1.getTransactionDate();
	        Date d2 = sl2.getTransactionDate();
	        int compValue = ABSUtil.compareSQLDates(d1,d2);
	        if(compValue != 0) // same day then transaction code sorting
	        	return compValue;
 
	        String s1 = "";
	        String s2 = "";
            if (sl1.getTransaction() != null)
            	s1 = sl1.getTransaction().getCode();
            if (sl2.getTransaction() != null)
            	s2 = sl2.getTransaction().getCode();
	        compValue =compareStrings(s1, s2);
	        return compValue;
	    }

	    private int compareStrings(String s1, String s2){
	       if ((s1 == null) && (s2 == null)) return 0;
	       if (s1 == null) return -1;
	       if (s2 == null) return 1;
	       return (s1.compareTo(s2));
	    }
	}
	
	
	/**
	 * Sets up the temporary file name, number formats, output charset and print batch path; a
	 * failure reading either setting is only logged, falling back to charset setting 0 and a null
	 * batch path.
	 */
	public PrintStatementToTextFile(){
		// Turns the base name into a per-workstation temporary name through
		// ABSUtil.getReportFileNameTemp.
		this.printFileName = ABSUtil.getReportFileNameTemp(this.printFileName, session.getWorkstation().getCode());
		this.nf0 = NumberFormat.getInstance();
		this.nf0.setMinimumFractionDigits(0);
		this.nf0.setMaximumFractionDigits(0);
		this.nf0.setParseIntegerOnly(true);
		this.nf0.setGroupingUsed(false);
		this.nf2 = NumberFormat.getInstance();
		// Two fraction digits are fixed, so 5 prints as 5.00 and 5.256 prints as 5.26.
		this.nf2.setMaximumFractionDigits(2);
		this.nf2.setMinimumFractionDigits(2);
		this.nf2.setGroupingUsed(false);
		//get download characterset system setting
		int chset = 0;
		try {
			chset = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),
					"EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,"Error getting system setting EXPORTCHARSET");
			chset=0;
		}
		this.charsetName = ABSUtil.getCharsetForSystemSetting(chset);
		// Charset.forName throws if the name from the setting is not a supported charset, which
		// makes construction fail.
		this.asciiCharset = Charset.forName(charsetName);
		try {
			this.printBatchPath =AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(),
					"PRINTBATCHPATH");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,"Error getting system setting PRINTBATCHPATH");
			this.printBatchPath = null;
		}	

	}
	
	/**
	 * Entry point for a print run: wraps the optional callback in a progress listener, runs
	 * printStatementsOnTrans and always ends the process; any exception other than a cancellation
	 * is passed to ExceptionHandlerServer.handle.
	 */
	public void printStatements(CallbackObject pl, ArrayList statementNumberList, int sortingType, String dialogCode) throws ServerArchipelException{
		try {
			// Without a callback the run has no progress listener and every proxyPL step below is
			// skipped.
			if(pl != null)
				proxyPL = new ProxyCallbackProgressListenerWithLogger(pl, dialogCode, "PrintInvoiceReport",session,true);
			else
				proxyPL = null;

			if(proxyPL != null)
				this.proxyPL.startProcess();
			printStatementsOnTrans(proxyPL, statementNumberList, sortingType);
		} 
		catch(ProcessCancelledException e) {
			// A user cancellation stops the run quietly; the finally block still closes the file
			// and ends the process.
			;
		} catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}
		finally {
			try {
				// The writer is closed before the stream so its buffered characters reach the
				// stream first; errors while closing are ignored.
				if(osw != null)
					osw.close();
				if(fos != null)
					fos.close();
			} 
			catch(Exception ex) {}
			if(this.proxyPL != null)
				this.proxyPL.endProcess(session); 
		}
	}
	
	/**
	 * Writes all requested statements into one file: opens it, loads and sorts the headers, then
	 * for each statement fetches, sorts and pads its lines and appends printStatement's text, and
	 * finally renames the file and sends it to print. statementNumberList must hold Long values;
	 * numbers for which no header is found are skipped.
	 */
	public void printStatementsOnTrans(ProxyCallbackProgressListenerWithLogger proxyPL, ArrayList statementNumberList, int sortingType) throws Exception{

		this.directory = new File(ABSFolders.getInstance().getPrintJobsFolder(session.getCurrentBusinessUnit().getPlant().getCode()));
		File file = new File(directory,printFileName);
		// createNewFile leaves an existing file untouched, and because the file then exists the
		// stream opens in append mode, so text is added after whatever a file of the same name
		// already holds.
		file.createNewFile();
		this.fos = new FileOutputStream(file.getAbsolutePath(),file.exists());
		this.osw = new OutputStreamWriter(fos, asciiCharset);
		
		try {
			this.printPlantAddress =AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),
					"PLANTINFOATASCIISTATEMENT");
		} catch (Exception ex) {
			// If the setting cannot be read, the message goes to the progress listener; when
			// processing continues, printPlantAddress keeps its current value, false on a new
			// instance.
			if(proxyPL != null) {
				String errMsg = "Error getting PLANTINFOATASCIISTATEMENT system setting.";
				proxyPL.setErrorMessage(errMsg);
			}
			ExceptionHandlerServer.handle(ex,"","Error getting PLANTINFOATASCIISTATEMENT system setting!",false,true);
		} 
		
		ArrayList statementsList = new ArrayList();
		for(int k=0;k<statementNumberList.size();k++) {
			long statementNumber = (Long)statementNumberList.get(k);
			InvoiceHeader st = (InvoiceHeader)pdInvoiceHeader.getDocumentHeaderByNumber(statementNumber, 2);
			pdInvoiceHeader.loadInfo(st);

		
			// load InvoiceDebtor
			if(st != null) {
				pdInvoiceHeader.loadInfo(st);	
				
				//check for debtor, if null do not load
				if(st.getDebtor() != null) {
					// Debtor and chain are loaded here because the sort compares chain code,
					// debtor number and name before any statement is printed.
					pdCustomer.loadInfo(st.getDebtor());
					if(st.getDebtor().getChain() != null)
						pdChain.load(st.getDebtor().getChain());
				}
				statementsList.add(st);
			}

			
			
		}

		// The bar counts only headers actually found, matching the one incrementBar call per
		// statement in the loop below.
		if(proxyPL != null)
			proxyPL.setNoOfUnitsBar(statementsList.size());
		if (statementsList != null) {
			// Collections.sort is stable, so statements with equal keys keep the order of
			// statementNumberList.
			Collections.sort(statementsList, new MyStatementComparator(sortingType));
		}
		int cou = 0;
		Iterator stIterator = statementsList.iterator();
		while(stIterator.hasNext()) {
			InvoiceHeader st = (InvoiceHeader)stIterator.next();
			
			
			// retrieve all detail lines for this statement
			cou++;
			ArrayList statementLines = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("statementHeader", 1, st.getID(), 9);
			statementLines = pdStatementLine.getCollection(sc);
			if(statementLines != null)
				Collections.sort(statementLines, new MyStatementLineComparator());
			StatementLine dummyStatementLine=null;
			// A null collection still yields one full page of 18 blank rows, so the header and
			// footer are printed.
			if(statementLines == null) {
				// if there is no detail lines create 18 lines for statement
				statementLines = new ArrayList();
				for(int k = 0; k < STATEMENTLINESPERPAGE;k++)
					statementLines.add(dummyStatementLine);
			}
			else {
				// create empty lines to complete the last page
				int linesToAdd= 0;
				// Pads to whole pages: 20 lines give 20 % 18 = 2, so 16 nulls are added for 36
				// rows; 18 lines add none. A non-null empty collection also adds none, so
				// printStatement returns an empty string and nothing is written for that
				// statement.
				if(statementLines.size() % STATEMENTLINESPERPAGE != 0)
					linesToAdd = STATEMENTLINESPERPAGE - (statementLines.size() % STATEMENTLINESPERPAGE);
				for(int k = 1; k <= linesToAdd; k++)
					statementLines.add(dummyStatementLine);
			}

			if (proxyPL != null)
				proxyPL.setMessage("Printing statement " + st.getInvoiceNumber());

			// The whole statement is built in memory and written in one call.
			String sbuff =printStatement(st,statementLines);
			// write string buffer to file for this statement
			osw.write(sbuff);
			// Clearing the lines and removing the header drops references to data already written.
			statementLines.clear();
			stIterator.remove();
			if(proxyPL!=null)
				proxyPL.incrementBar();
		}
		// Closed before the rename so all text is flushed and the file is no longer held open;
		// printStatements closes them again in its finally block.
		if(osw != null) osw.close();
		if(fos != null) fos.close();
		
		//change extension
		printFileName=printFileName.replaceAll(".~~~",".TXT");
		File fdest = new File(directory, printFileName);
		// After renaming, ABSUtil.printAsciiFile receives the new name together with the error
		// log, batch path, workstation code and plant code.
		file.renameTo(fdest);
		ABSUtil.printAsciiFile(ExceptionHandlerServer.getErrorLog(),printBatchPath,session.getWorkstation().getCode(),"STATEMENT",printFileName,session.getCurrentBusinessUnit().getPlant().getCode());
	}
	
	/**
	 * Builds the text of one statement: fills the shared statement fields, sums the charge and
	 * credit totals, then emits one row per detail line, choosing the layout around it by the
	 * row's position 1 to 18 on the page. Each row is a 37-column left block, the 63-column field
	 * from printStatementLine and a 32-column right block, 132 columns in all; row 18 also adds
	 * the page footer. stLines must be padded to a multiple of 18, or the last page gets no
	 * footer.
	 */
	private String printStatement(InvoiceHeader st,ArrayList stLines) throws ServerArchipelException{
		String sbuf = "";
		String hlpStr = "";
		int currentLineSeq;
		
		// Must run first: every row reads the plant, bill-to and route fields it sets, and it
		// resets the per-page totals.
		initStatementData(st);
		this.totalCredits = 0;
		this.totalCharges = 0;
		this.hasChargeLines = false;
		this.hasCreditLines = false;
		double amount =0;
		// calculate statement totals
		Iterator totalsIterator = stLines.iterator();
		while(totalsIterator.hasNext()){
			StatementLine stLine = (StatementLine)totalsIterator.next();
			if (stLine != null)
			{
				//convert to integers
				amount = ABSUtil.round(ABSUtil.round(stLine.getAmount(),6)*100.00 , 0);
					// Any value other than "D" counts as a credit; getDebitCredit must not return
					// null for a real line.
					if(stLine.getDebitCredit().equals("D")){
						this.totalCharges += (long) amount;
						this.hasChargeLines = true;
					}
					else{
						this.totalCredits += (long) amount;
						this.hasCreditLines = true;
					}

			}
		}
		
		Iterator linesIterator = stLines.iterator();
		currentLineSeq = 1;
		while(linesIterator.hasNext()) {
			StatementLine sl = (StatementLine)linesIterator.next();
			
			// currentLineSeq is the row's position on the page, so header fields land on fixed
			// rows of every page however many detail lines exist.
			switch(currentLineSeq) {
			case 1:
				// Row 1 of each page starts with three blank lines as the top margin.
				sbuf = sbuf + CRLF;
				sbuf = sbuf + CRLF;
				sbuf = sbuf + CRLF;				
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,2, ' ');
				// With printPlantAddress the left block holds the plant name and address on rows 1
				// to 4; without it the same 35 columns are blank so the detail field stays
				// aligned.
				if (printPlantAddress) {
					hlpStr = "";
					if(this.statementPlant != null)
					hlpStr = this.statementPlant.getName().trim();
					if(hlpStr.length() > 25)
						hlpStr = hlpStr.substring(0,25);
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,25, ' ');
					hlpStr = "";
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,10, ' ');
				}
				else {
					hlpStr = "";
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,25+10, ' ');
				}
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 2:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,2, ' ');
				if (printPlantAddress) {
					hlpStr = "";
					if(this.statementPlantAddress != null && this.statementPlantAddress.getStreet() != null)
						hlpStr = this.statementPlantAddress.getStreet().trim();
					if(hlpStr.length() > 25)
						hlpStr = hlpStr.substring(0,25);
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,25, ' ');
					hlpStr = "";
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,10, ' ');
				}
				else {
					hlpStr = "";
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,25+10, ' ');
				}
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 3:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,2, ' ');
				if (printPlantAddress) {
					hlpStr = "";
					if(this.statementPlantAddress != null && this.statementPlantAddress.getStreet2() != null)
						hlpStr = this.statementPlantAddress.getStreet2().trim();
					if(hlpStr.length() > 25)
						hlpStr = hlpStr.substring(0,25);
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,25, ' ');
					hlpStr = "";
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,10, ' ');
				}
				else {
					hlpStr = "";
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,25+10, ' ');
				}
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6, ' ');
				// Right-block rows 3 to 6 carry the bill-to name and address, each cut to fit 26
				// columns; getName must not return null when a customer is present.
				hlpStr = this.billtoCust != null ? this.billtoCust.getName().trim() : ""; 
				if(hlpStr.length() > 26)
					hlpStr = hlpStr.substring(0,26);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,26, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 4:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,2, ' ');
				if (printPlantAddress) {
					hlpStr = "";
					if(this.statementPlantAddress != null && this.statementPlantAddress.getCity() != null)
						hlpStr = this.statementPlantAddress.getCity().trim();
					if(hlpStr.length() > 16)
						hlpStr = hlpStr.substring(0,16);
					// City 16 + 1, state 2 + 1, zip 5 and 10 blanks make the same 35 columns as
					// the other plant rows.
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,16 + 1, ' ');
					hlpStr = "";
					if(this.statementPlantAddress != null && this.statementPlantAddress.getState() != null)
						hlpStr = this.statementPlantAddress.getState().trim();
					if(hlpStr.length() > 2)
						hlpStr = hlpStr.substring(0,2);
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,2 + 1, ' ');
					hlpStr = "";
					if(this.statementPlantAddress != null && this.statementPlantAddress.getZipCode() != null)
						hlpStr = this.statementPlantAddress.getZipCode().trim();
					if(hlpStr.length() > 5)
						hlpStr = hlpStr.substring(0,5);
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,5, ' ');
					hlpStr = "";
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,10, ' ');
				}
				else {
					hlpStr = "";
					sbuf = sbuf + ABSUtil.rightPad(hlpStr,25+10, ' ');
				}

				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6, ' ');
				hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getStreet() != null)
					hlpStr = this.billtoAddress.getStreet().trim(); 
				if(hlpStr.length() > 26)
					hlpStr = hlpStr.substring(0,26);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,26, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 5:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,25+10+2, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6, ' ');
				hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getStreet2() != null)
					hlpStr = this.billtoAddress.getStreet2().trim(); 
				if(hlpStr.length() > 26)
					hlpStr = hlpStr.substring(0,26);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,26, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 6:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,25+10+2, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6, ' ');
				hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getCity() != null)
					hlpStr = this.billtoAddress.getCity().trim(); 
				if(hlpStr.length() > 16)
					hlpStr = hlpStr.substring(0,16);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,16 + 1, ' ');
				hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getState() != null)
					hlpStr = this.billtoAddress.getState().trim(); 
				// Bill-to city 17, state 4 and zip 5 columns fill the 26-column right block
				// exactly.
				if(hlpStr.length() > 3)
					hlpStr = hlpStr.substring(0,3);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,3 + 1, ' ');
                hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getZipCode() != null)
					hlpStr = this.billtoAddress.getZipCode().trim(); 
				if(hlpStr.length() > 5)
					hlpStr = hlpStr.substring(0,5);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,5, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 7:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,25+10+2, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 8:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,25+10+2, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 9:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,25+10+2, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 10:
				hlpStr = "";
				// Rows 10 to 13 repeat the bill-to name and address in the left block: 11 blanks,
				// then a 26-column field holding at most 25 characters.
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,8+3, ' ');
				hlpStr = this.billtoCust != null ? this.billtoCust.getName().trim() : ""; 
				if(hlpStr.length() > 25)
					hlpStr = hlpStr.substring(0,25);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,26, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 11:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,8+3, ' ');
				hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getStreet() != null)
					hlpStr = this.billtoAddress.getStreet().trim(); 
				if(hlpStr.length() > 25)
					hlpStr = hlpStr.substring(0,25);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,26, ' ');
				sbuf = sbuf + printStatementLine(sl);

				hlpStr = "";
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,6, ' ');
				// For example, statement number 1234567 prints as 234567, right-aligned in 6
				// columns.
				hlpStr = this.nf0.format(st.getInvoiceNumber()).trim();
				// take last 6 characters
				if(hlpStr.length() > 6)
					hlpStr = hlpStr.substring(hlpStr.length()-6,hlpStr.length());
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,6, ' ');
				hlpStr = "";
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,1, ' ');
				hlpStr = this.statementDateStr;
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,9, ' ');
				hlpStr = "";
				if (billtoChain != null)
					hlpStr = this.billtoChain.getCode().trim();
				if(hlpStr.length() > 3)
					hlpStr = hlpStr.substring(0,3);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,3+1, ' ');
				// The customer number keeps its first 6 digits, e.g. 1234567 prints as 123456,
				// while the statement number keeps its last 6.
				hlpStr = this.billtoCust != null ? this.nf0.format(this.billtoCust.getNumber()).trim() : "";
				if(hlpStr.length() > 6)
					hlpStr = hlpStr.substring(0,6);
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 12:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,8+3, ' ');
				hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getStreet2() != null)
					hlpStr = this.billtoAddress.getStreet2().trim(); 
				if(hlpStr.length() > 25)
					hlpStr = hlpStr.substring(0,25);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,26, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 13:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,8+3, ' ');
				hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getCity() != null)
					hlpStr = this.billtoAddress.getCity().trim(); 
				if(hlpStr.length() > 15)
					hlpStr = hlpStr.substring(0,15);
				// City 16, state 4 and zip 6 columns give the same 26-column field as the other
				// left-block rows.
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,15 + 1, ' ');
				hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getState() != null)
					hlpStr = this.billtoAddress.getState().trim(); 
				if(hlpStr.length() > 3)
					hlpStr = hlpStr.substring(0,3);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,3+1, ' ');
                hlpStr = "";
				if(this.billtoAddress != null && this.billtoAddress.getZipCode() != null)
					hlpStr = this.billtoAddress.getZipCode().trim(); 
				if(hlpStr.length() > 5)
					hlpStr = hlpStr.substring(0,5);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,5+1, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 14:
				hlpStr = "";
				// Rows 14 to 17 leave the whole 37-column left block blank.
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,8+3+26, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 15:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,8+3+26, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6+8+8+4+6, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 16:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,8+3+26, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				// Rows 16 to 18 and the footer line after row 18 print the plant name and address
				// in the right block whether or not printPlantAddress is set.
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6, ' ');
				hlpStr = "";
				if(this.statementPlant != null)
					hlpStr = this.statementPlant.getName().trim();
				if(hlpStr.length() > 26)
					hlpStr = hlpStr.substring(0,26);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,26, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 17:
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,8+3+26, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6, ' ');
				hlpStr = "";
				if(this.statementPlantAddress != null && this.statementPlantAddress.getStreet() != null)
					hlpStr = this.statementPlantAddress.getStreet().trim(); 
				if(hlpStr.length() > 26)
					hlpStr = hlpStr.substring(0,26);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,26, ' ');
				sbuf = sbuf + CRLF;
				break;
			case 18:
				// rest of statement lines
				hlpStr = this.nf0.format(st.getInvoiceNumber()).trim();
				if(hlpStr.length() > 6)
					hlpStr = hlpStr.substring(hlpStr.length()-6,hlpStr.length());
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,6, ' ');
				hlpStr = "";
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,1, ' ');
				hlpStr = this.statementDateStr;
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,9, ' ');
				hlpStr = "";
				if(st.getPurchaseOrder() != null)
					hlpStr = st.getPurchaseOrder().trim(); 
				if(hlpStr.length() > 21)
					hlpStr = hlpStr.substring(0,21);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,21, ' ');
				sbuf = sbuf + printStatementLine(sl);
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,6, ' ');
				hlpStr = "";
				if(this.statementPlantAddress != null && this.statementPlantAddress.getStreet2() != null)
					hlpStr = this.statementPlantAddress.getStreet2().trim(); 
				if(hlpStr.length() > 26)
					hlpStr = hlpStr.substring(0,26);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,26, ' ');
				sbuf = sbuf + CRLF;
				hlpStr = "";
				// Extra footer line: 106 blanks put the plant city, state and zip in the last 26
				// of 132 columns, under the plant address of rows 16 to 18.
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,106, ' ');
				hlpStr = "";
				if(this.statementPlantAddress != null && this.statementPlantAddress.getCity() != null)
					hlpStr = this.statementPlantAddress.getCity().trim(); 
				if(hlpStr.length() > 17)
					hlpStr = hlpStr.substring(0,17);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,17 + 1, ' ');
				hlpStr = "";
				if(this.statementPlantAddress != null && this.statementPlantAddress.getState() != null)
					hlpStr = this.statementPlantAddress.getState().trim(); 
				if(hlpStr.length() > 2)
					hlpStr = hlpStr.substring(0,2);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,3, ' ');
                hlpStr = "";
				if(this.statementPlantAddress != null && this.statementPlantAddress.getZipCode() != null)
					hlpStr = this.statementPlantAddress.getZipCode().trim(); 
				if(hlpStr.length() > 5)
					hlpStr = hlpStr.substring(0,5);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,5, ' ');
				sbuf = sbuf + CRLF;
				// Totals line: the previous balance with two decimals, right-aligned to column 59,
				// then the charge total in cents in 15 columns and the credit total in 8.
				hlpStr = this.nf2.format(this.prevBalance).trim();
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,59, ' ');
				hlpStr = "";
				if(this.hasChargeLines)
					hlpStr = this.nf0.format(this.totalCharges).trim();
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,6+8+1, ' ');
				hlpStr = "";
				if(this.hasCreditLines)
					hlpStr = this.nf0.format(this.totalCredits).trim();
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,8, ' ');
				sbuf = sbuf + CRLF;
				hlpStr = "";
				if (st.getInvoiceComments() != null)
					hlpStr = st.getInvoiceComments().trim(); // invoice comments
				if(hlpStr.length() > 16)
					hlpStr = hlpStr.substring(0,16);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,17, ' ');
				hlpStr = "";
				// The route number keeps its first 2 digits, e.g. route 123 prints as 12, as in
				// the detail rows.
				if(this.statementRoute != null)
					hlpStr = this.nf0.format(this.statementRoute.getRouteNumber()).trim();
				if(hlpStr.length() > 2)
					hlpStr = hlpStr.substring(0,2);
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,2, ' ');	 // route no
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,1, ' ');
				// Seven delivery-day characters from getCustomerDeliveryDays, or blanks when there
				// are none.
				hlpStr = this.customerDeliveryDays;
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,7, ' '); // delivery days
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,105, ' ');

				sbuf = sbuf + CRLF;
				sbuf = sbuf + CRLF;
				hlpStr = "";
				// Aging header: 19 blanks, then four labels each 7 wide with 4 blanks between
				// them.
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,1+6+10+2, ' ');
				hlpStr = "90 DAYS";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,7, ' ');
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,4, ' ');
				hlpStr = "60 DAYS";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,7, ' ');
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,4, ' ');
				hlpStr = "30 DAYS";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,7, ' ');
				hlpStr = "";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,4, ' ');
				hlpStr = "CURRENT";
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,7, ' ');

				sbuf = sbuf + CRLF;
				hlpStr = "";
				if (billtoChain != null)
					hlpStr = this.billtoChain.getCode().trim();
				if(hlpStr.length() > 4)
					hlpStr = hlpStr.substring(0,4);
				sbuf = sbuf + ABSUtil.rightPad(hlpStr,5, ' ');
				hlpStr = this.billtoCust != null ? this.nf0.format(this.billtoCust.getNumber()).trim() : "";
				if(hlpStr.length() > 9)
					hlpStr = hlpStr.substring(0,9);
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,9, ' ');
				hlpStr = "";
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,2, ' ');


				// Each aging amount is read by statement number and a pair of day bounds,
				// (999,90), (90,60), (60,30) and (30,0) in label order; a zero amount prints as
				// blanks.
				double amt = pdInvoiceHeader.getOldTransactionsAmountByDays(st.getInvoiceNumber(), 999, 90);
				hlpStr = "";
				if(amt != 0)
					hlpStr = this.nf2.format(amt).trim();
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,10, ' ');
				hlpStr = "";
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,1, ' ');
				amt = pdInvoiceHeader.getOldTransactionsAmountByDays(st.getInvoiceNumber(), 90, 60);
				hlpStr = "";
				if(amt != 0)
					hlpStr = this.nf2.format(amt).trim();
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,10, ' ');
				hlpStr = "";
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,1, ' ');
				amt = pdInvoiceHeader.getOldTransactionsAmountByDays(st.getInvoiceNumber(), 60, 30);
				hlpStr = "";
				if(amt != 0)
					hlpStr = this.nf2.format(amt).trim();
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,10, ' ');
				hlpStr = "";
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,1, ' ');
				amt = pdInvoiceHeader.getOldTransactionsAmountByDays(st.getInvoiceNumber(), 30, 0);
				hlpStr = "";
				if(amt != 0)
					hlpStr = this.nf2.format(amt).trim();
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,10, ' ');
				hlpStr = "";
				// The pre-billed amount is written twice on this line, right-aligned in 20 columns
				// and then in 18.
				hlpStr = this.nf2.format(st.getPreBilledAmount()).trim();
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,20, ' ');
				sbuf = sbuf + ABSUtil.LeftPad(hlpStr,12+6, ' ');
				sbuf = sbuf + CRLF;
				sbuf = sbuf + CRLF;
			}
			// The position wraps from 18 back to 1, starting the next page.
			currentLineSeq++;
			if(currentLineSeq > STATEMENTLINESPERPAGE)
				currentLineSeq = 1;
		}
		return sbuf;
	}	
	
	/**
	 * Formats one detail line into a 63-column field: route 2, type number 2, date 5, code 4,
	 * reference 16, amount in cents 16, 2 blanks, reference again 6 and signed amount 10. A null
	 * line gives 63 blank columns so padded rows keep the layout.
	 */
	private String printStatementLine(StatementLine sl) throws ServerArchipelException{
		String returnValue = "";
		String hlpStr="";
		if(sl==null) {
			returnValue = "";
			returnValue = ABSUtil.LeftPad(returnValue,63);
		}
		else
		{
			//load data
			this.pdStatementLine.load(sl);

			ARTransactionType transType = sl.getTransaction();
			// The transaction type is loaded so its number and code can be printed below.
			if(transType != null) pdARTransactionType.loadInfo(transType);
			
			hlpStr = "";
			if(this.statementRoute != null)
				hlpStr = this.nf0.format(this.statementRoute.getRouteNumber()).trim();
			if(hlpStr.length() > 2)
				hlpStr = hlpStr.substring(0,2);
			returnValue = returnValue + ABSUtil.LeftPad(hlpStr,2, ' ');
			
			hlpStr = "";
			if(transType != null)
				hlpStr = this.nf0.format(transType.getTypeNumber());
			if(hlpStr.length() > 2)
				hlpStr = hlpStr.substring(0,2);
			returnValue = returnValue + ABSUtil.rightPad(hlpStr,2, ' ');

			hlpStr = "";
			if(sl.getTransactionDate()!=null){
				// Only month and day are printed, five characters; the year appears in the
				// statement date.
				SimpleDateFormat df = new SimpleDateFormat ("MM-dd");
				hlpStr = df.format(sl.getTransactionDate());
			}
			returnValue = returnValue + ABSUtil.LeftPad(hlpStr,5, ' ');
			hlpStr="";
			if (transType != null)
				hlpStr = transType.getCode().trim();

			if(hlpStr.length() > 3)
				hlpStr = hlpStr.substring(0,3);
			returnValue = returnValue + ABSUtil.rightPad(hlpStr,3+1, ' ');

			hlpStr = "";
			if (sl.getTransactionReference() != null)
				hlpStr = sl.getTransactionReference().trim();
			if(hlpStr.length() > 15)
				hlpStr = hlpStr.substring(0,15);
			returnValue = returnValue + ABSUtil.rightPad(hlpStr,15+1, ' ');

			double amtp = ABSUtil.round(sl.getAmount(),6);
			double amt = ABSUtil.round(amtp*100.00,0);
			long amtInt = (long) amt;

			// Charges are right-aligned in the first 8 of 16 columns and credits in the last 8, so
			// they fall in separate columns; e.g. a 5.25 credit prints 525 at the right edge of
			// the 16.
			if(sl.getDebitCredit().equals("D")){
				this.hasChargeLines = true;
				this.totalChargesPerPage += amtInt;
				hlpStr = this.nf0.format(amtInt);
				hlpStr = ABSUtil.LeftPad(hlpStr,8, ' ');
				returnValue = returnValue + ABSUtil.rightPad(hlpStr,8+8, ' ');
			}
			else{
				this.hasCreditLines = true;
				this.totalCreditsPerPage += amtInt;
				hlpStr = this.nf0.format(amtInt);
				returnValue = returnValue + ABSUtil.LeftPad(hlpStr,8+8, ' ');
			}
			hlpStr = "";
			returnValue = returnValue + ABSUtil.rightPad(hlpStr,2, ' ');
			hlpStr = "";
			if (sl.getTransactionReference() != null)  		
				hlpStr = sl.getTransactionReference().trim();
			if(hlpStr.length() > 6)
				hlpStr = hlpStr.substring(0,6);
			returnValue = returnValue + ABSUtil.rightPad(hlpStr,6, ' ');
			// The last field repeats the amount with two decimals, negated for credits, so the
			// same 5.25 credit shows as -5.25.
			if(sl.getDebitCredit().equals("D"))
				hlpStr = this.nf2.format(amtp);
			else
				hlpStr = this.nf2.format(-1.00*amtp);
			returnValue = returnValue + ABSUtil.LeftPad(hlpStr,10, ' ');
		}

		return returnValue;
	}
	
	/**
	 * Returns 7 characters, one position per day number 1 to 7, holding that day's delivery type
	 * as a character and a blank for days without one; empty when there is no bill-to customer or
	 * the lookup returns null.
	 */
	private String getCustomerDeliveryDays() throws ServerArchipelException{
		String returnValue =  "";
		//create the customer default delivery days
		char[] custDelDays = {' ',' ',' ',' ',' ',' ',' '};
		if (this.billtoCust==null)
			return returnValue;
		
		ArrayList customerDeliveryDays = pdCustomer.getAllDeliveryDays(billtoCust.getID(), 1);
		if (customerDeliveryDays!=null)
		{
			Iterator it = customerDeliveryDays.iterator();
			while(it.hasNext()){
				DeliveryDay delDay = (DeliveryDay)it.next();
				// A day number outside 1 to 7 throws ArrayIndexOutOfBoundsException; if a day
				// appears twice, the later entry wins.
				custDelDays[delDay.getDayNumber()-1] = (char)delDay.getDeliveryType(); // day number 1 ... 7 selects the position
			}
			StringBuilder sb = new StringBuilder("");
			for(int k = 0; k < 7; k++) sb.append(custDelDays[k]);
			returnValue = sb.toString();
		}	
		else
			returnValue = "";
		
		return returnValue;
	}
	
	/**
	 * Fills the shared fields for one statement, loading each object through its data access
	 * object when present; billtoCust is set before getCustomerDeliveryDays runs at the end, since
	 * that method reads it. Route and per-page totals are reset so nothing carries over from the
	 * previous statement.
	 */
	private void initStatementData(InvoiceHeader st) throws ServerArchipelException{
		// read localy reference data - information
		

		// load BU - plant
		this.statementBU = st.getInvoiceBusinessUnit();
		if(this.statementBU != null) this.pdBussinesUnit.loadInfo(this.statementBU);
		this.statementPlant = this.statementBU != null ? this.statementBU.getPlant() : null;
		if(this.statementPlant != null) this.pdPlant.loadInfo(this.statementPlant);
		this.statementPlantAddress = this.statementPlant != null ? this.statementPlant.getAddress() : null;
		if(this.statementPlantAddress != null) this.pdAddress.loadInfo(this.statementPlantAddress);
	
		//bill-to
		this.billtoCust = st.getDebtor(); // load bill to custoner
		if(this.billtoCust != null) this.pdCustomer.loadInfo(this.billtoCust);
		// The bill-to address is taken from the header as it is, without a load through pdAddress.
		this.billtoAddress  = st.getAddress(); // load bill to address
		this.billtoChain = billtoCust != null ? billtoCust.getChain() : null; // load chain
		if(this.billtoChain != null) pdChain.load(this.billtoChain);
		this.statementDate = st.getInvoiceDate(); // invoice date
		this.statementDateStr = "";
		// The date prints as MM-dd-yy, 8 characters, padded to 9 on rows 11 and 18.
		SimpleDateFormat df = new SimpleDateFormat ("MM-dd-yy");
		this.statementDateStr = "";
		this.statementDateStr = df.format(statementDate);

		// to 
		Customer toCustomer = st.getCustomer();
		// The delivery customer is set before the previous balance, which is computed from the
		// statement date and both customers.
		this.deltoCust = toCustomer;
		if(this.deltoCust != null) pdCustomer.loadInfo(this.deltoCust);

		//previous balance 
		this.prevBalance = pdInvoiceHeader.getPreviousBalanceForStatement(st.getInvoiceDate(), this.billtoCust, this.deltoCust); // previous balance

		//route number
		this.statementRoute = null;
		if(st.getRouteStop() != null) {
			this.statementRoute = st.getRouteStop().getRoute();
			if(this.statementRoute != null)
				this.pdRoute.loadInfo(this.statementRoute);
		}
		this.totalChargesPerPage = 0;
		this.totalCreditsPerPage = 0;
		// get customer delivery days
		this.customerDeliveryDays = getCustomerDeliveryDays();
	}
	
}
