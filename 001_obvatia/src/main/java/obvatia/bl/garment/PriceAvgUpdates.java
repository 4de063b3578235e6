/*
 * Runs an average purchase price update for one product's stock. It writes a header and one row
 * per updated size and grade both to a progress listener and to a timestamped log file. It then
 * commits or rolls back the transaction depending on the run mode. updatePrices creates the log
 * file, loads the currency through pdCurrency to learn its decimal count, and writes the selection
 * criteria. It hands the database update to pdStockValueAvgpp and formats the rows that call
 * returns. The log writer and currency live in fields that the helper methods share, so
 * logProcessing must be opened in updatePrices before showUserSelection runs.
 */
package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.garment.IPDStockValueAvgpp;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This class is used only for updating the Average Purchase Price  
 *
 */
@Service
@Scope("prototype")
public class PriceAvgUpdates implements MethodObject {
    
    /**
     * Bundle set by the constructor; every label written to the listener and the log comes from
     * it.
     */
    ABSResourceBundle res;
    public static final String LOG_DIRECTORY = "PRICEUPDATE";
    private static final String PROCESSING_FILE_NAME = "InventoryValueChange_AVGPP";
    private static final String SP = " ";
    private static final String NEWLINE = "\r\n";
    private static final String TAB = "\t";
    private static final String COLUMN = ":";
    /**
     * Gives the timestamp part of the log file name; minutes are split from hours by a literal
     * 'h', so 14:05 becomes "14h05".
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm"); 
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Open only during an updatePrices run and reset to null in its finally block;
     * showUserSelection writes through this field rather than a parameter.
     */
    private FileWriter logProcessing  = null;
    String msg = null;
    /**
     * Captured when the instance is built; with prototype scope each new instance picks up the
     * session current at that moment.
     */
    Session session = AppServer.getCurrentSession();
    
 	IPDCurrency pdCurrency;	
    
 	IPDStockValueAvgpp pdStockValueAvgpp;	
    
    Currency currency = null;
    /**
     * Decimal count of the loaded currency, used to format the new price shown in the header and
     * in every row.
     */
    int currencyDecimals = 0;
    
    /**
     * Builds the locale from the session user's language code, lower-cased, and the JVM default
     * country; for example "EN" with a default country of BE gives en_BE.
     */
    public PriceAvgUpdates() {
        String languageCode = session.getCurrentLanguage().getCode();
        Locale defaultLocale = Locale.getDefault();
        String country = defaultLocale.getCountry();
        languageCode = languageCode.toLowerCase();
        res = ABSResourceBundle.getBundle("ServerMessages_Res", new Locale(languageCode, country));
       
    }
    
    /**
     * Performs all the price updates for stock value
     * @param proxyPL
     * @param businessUnitID
     * @param allSizes
     * @param allGrades
     * @param fromSizeCode
     * @param toSizeCode
     * @param fromGradeCode
     * @param toGradeCode
     * @param productCode
     * @param customerID
     * @param oldPieceValue
     * @param newPieceValue
     * @param canCommit	 run in test mode (no db change...) of definitive (with db change)
     */
    public void updatePrices(ProxyCallbackProgressListener proxyPL,
    						long businessUnitID,
							boolean allSizes, 
							boolean allGrades, 
							String fromSizeCode, 
	                        String toSizeCode, 
	                        String fromGradeCode, 
	                        String toGradeCode, 
	                        String productCode,
	                        long productID,
	                        // only for the average purchase price
	                        long currencyID,
	                        String actualValue,
	                        String actualQty,
	                        // stock type
	                        int stockType ,
	                        // apply for the customer
	                        String customer,
	                        long customerID,
	                        String oldPieceValue,
	                        double newPieceValue,
	                        long reasonCodeID,
	                        String remark,
	                        boolean canCommit) throws Exception{
        
        
        String name = "Average purchase price";
        // Left empty, so the file name has a doubled underscore, e.g.
        // InventoryValueChange_AVGPP__TestRun_<timestamp>.log.
        String logname = "";
       
        String priceUpdateMode = canCommit?res.getString("Definitive_Run"):res.getString("Test_Run");
        String priceUpdateModeName = canCommit?"Definitive":"TestRun";
        
        // Runs outside the try, so a failure to create the log reaches the caller directly instead
        // of going through the handlers below.
        logProcessing = new FileEncodingWriter(createLogFile(PROCESSING_FILE_NAME, logname, priceUpdateModeName));
        
        // Also outside the try; an error while loading the currency propagates to the caller.
        currency = getCurrency(currencyID);
        currencyDecimals = currency.getDecimals();
        
        // Formatted once and reused for the header and for the new-price column of every row.
        String newPieceValueStr = ABSUtil.formatDoubleValue(newPieceValue, 7, currencyDecimals);
        
        try {
            // Add (basic) information in log
            msg = res.getString("Price_update_done_at") + TAB + COLUMN + SP + 
            	sdf2.format(Calendar.getInstance().getTime());
            showMessage(proxyPL, logProcessing, msg, false);

            msg = res.getString("Price_update_from") + TAB + COLUMN + SP + 
            	session.getSysUserProfile().getFullName();
            showMessage(proxyPL, logProcessing, msg, false);
            
            msg = res.getString("Price_update_mode") + TAB + COLUMN + SP + 
	            	priceUpdateMode;
            showMessage(proxyPL, logProcessing, msg, false);
	            
            msg = res.getString("Price_update_for") + TAB + COLUMN + SP + name; 
            showMessage(proxyPL, logProcessing, msg, false);
            
            // Writes a blank line to the file only; the listener is not told.
            addNewLineToLog(logProcessing);

            msg = res.getString("msgSPProduct") + TAB + COLUMN + SP + 
            	productCode;
            showMessage(proxyPL, logProcessing, msg, false);

            
            // selection criteria
            showUserSelection(proxyPL, res.getString("msgFromSize"), allSizes, fromSizeCode, toSizeCode);
            showUserSelection(proxyPL, res.getString("msgFromGrade"), allGrades, fromGradeCode, toGradeCode);
            msg = res.getString("msgStocktype") + TAB + COLUMN + SP + 
            	getStocktype(stockType);
            showMessage(proxyPL, logProcessing, msg, false);
            
            msg = res.getString("msgOldAveragePrice") + TAB + COLUMN + SP + oldPieceValue;
    		showMessage(proxyPL, logProcessing, msg, false);

    		msg = res.getString("msgNewAveragePrice") + TAB + COLUMN + SP + newPieceValueStr;
    		showMessage(proxyPL, logProcessing, msg, false);
    		addNewLineToLog(logProcessing);
           
            msg = res.getString("msgCustomer1") + TAB + COLUMN + SP + 
            	customer;
            showMessage(proxyPL, logProcessing, msg, false);
            addNewLineToLog(logProcessing);
            
    		// Column widths of 20 and 30 match the padding used for the data rows below, so the
    		// columns line up in the log.
    		msg = ABSUtil.rightPad(res.getString("Product_Code"), 20, ' ') + TAB + 
				ABSUtil.rightPad(res.getString("Product_Description"), 30, ' ') + TAB + 
				ABSUtil.rightPad(res.getString("Size_Code"), 20, ' ') + TAB + 
				ABSUtil.rightPad(res.getString("msgQualityGrade"), 20, ' ') + TAB + 
				ABSUtil.rightPad(res.getString("msgOldPrice"), 20, ' ') + TAB + 
				ABSUtil.rightPad(res.getString("msgNewPrice"), 20, ' ');
			showMessage(proxyPL, logProcessing, msg, false);
			
            
            // Does the actual database change within the current transaction. The first element of
            // the returned list is the product description, and each later element is
            // "size|grade|old price".
            ArrayList fileLines = pdStockValueAvgpp.updateAvgPrices(allSizes, allGrades, productID, fromSizeCode, toSizeCode, fromGradeCode, toGradeCode, stockType, customerID, 
            		newPieceValue , currency, remark, reasonCodeID); 

			// first entry is the product description 
			String fLine = (String) fileLines.get(0);
			String productDesc = ABSUtil.rightPad(fLine, 30, ' ');
			
			// send all the records to the client
            for (int i= 1;i <fileLines.size();i++){
            	// entries are "size|grade|old price"
            	fLine = (String) fileLines.get(i);
            	// The first and last bars split the entry into three parts; for "S|A|12.50",
            	// pos1=1 and pos2=3, which gives size "S", grade "A" and old price "12.50".
            	int pos1 = fLine.indexOf("|");
            	int pos2 = fLine.lastIndexOf("|");
            	
        		msg = ABSUtil.rightPad(productCode, 20, ' ') + TAB + 
        			productDesc + TAB + 
        			ABSUtil.rightPad(fLine.substring(0, pos1), 20, ' ') + TAB + 
        			ABSUtil.rightPad(fLine.substring(pos1+1, pos2), 20, ' ') + TAB + 
        			ABSUtil.rightPad(fLine.substring(pos2+1), 20, ' ') + TAB +
        			ABSUtil.rightPad(newPieceValueStr, 20, ' ');
        		
        		showMessage(proxyPL, logProcessing, msg, false);
            	addNewLineToLog(logProcessing);
			}
            
            // commit or rollback
            if (canCommit) {
               	Transaction.commit();
	        } else {
	            Transaction.rollback();
	        }
           
            proxyPL = null;
            currency = null;
            logProcessing.close();
           
        } catch (ProcessCancelledException pce) {
            if (proxyPL != null) {
            	proxyPL.setCancelledMessage(pce.getMessage());
            }
        } catch (Exception ex) {
        	// Any other failure goes to the server exception handler; this path also makes no
        	// commit or rollback call.
        	ExceptionHandlerServer.handle(ex);
        } finally{
            // Runs on every path, so the log is closed even after a cancellation or error.
            closeLog(logProcessing);
            logProcessing = null;
        }
      
    }
    
	
    
    /**
     * Builds <base>_<priceType>_<runType>_<timestamp>.log and makes sure its folder exists.
     */
    private File createLogFile(String fileName, String priceTypeName, String runTypeName){
        Calendar cal = Calendar.getInstance();
        
        fileName = fileName + "_" + priceTypeName + "_" + runTypeName + "_" + sdf.format(cal.getTime()) + ".log";
        String folder = null;
        
        // With no log folder configured, the relative folder PRICEUPDATE is used, which resolves
        // against the process working directory.
        if (ABSFolders.getInstance().getLogFolder().length() > 0) {
        	// log folder configured, use it
        	folder = ABSFolders.getInstance().getLogFolder()+File.separatorChar+LOG_DIRECTORY;
        } else{
        	// no log folder configured, use the default folder
        	folder = LOG_DIRECTORY;
        }
       
       		HelperTools.makeFolder(folder);
        return new File(folder, fileName);
    }	
    
   /**
    * Append a new message to the clien and to the log
    * @param proxyPL
    * @param fw
    * @param message
    * @param error
    */
    private void showMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message, boolean error) {
    	// The listener is updated before the file write, so it still shows the message when the
    	// write fails. proxyPL must be non-null, because only IOException is caught here.
    	try {
    		if (error) {
    			proxyPL.setErrorMessage(message);
    		} else {
    			proxyPL.setMessage(message);
    		}
    		addToLog(fw, message);
    	} catch (IOException ex) {
    		// A failed log write is only logged and does not stop the update run.
    		ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_into_log"));
    	}
    }

    /**
     * Writes a new line into the log file
     * @param fw
     * @param message
     * @throws IOException
     */
    private void addToLog(FileWriter fw, String message) throws IOException {
        // Every entry ends with CRLF whatever the platform.
        fw.write(message + NEWLINE);
    }

    /**
     * Adds a new line into the log
     * @param fw
     * @throws IOException
     */
    private void addNewLineToLog(FileWriter fw) throws IOException {
        // A blank line is written as a single space followed by CRLF.
        addToLog(fw, SP);
    }
    
    
    /**
     * Closes the log file
     * @param logProcessing
     */
    private void closeLog(FileWriter logProcessing) {
        // Accepts null and swallows close errors after logging them, so it can run from a finally
        // block.
        try {
            if (logProcessing != null) {
                logProcessing.close();
            }
        } catch (Exception ex) {
        	ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_close_log_file") );
        }
    }
    
  
    
    /**
     * returns the currnecy based on id 
     * @param currencyID
     * @return
     * @throws Exception
     */
	
	private Currency getCurrency(long currencyID) throws Exception {
		 // The currency is created from its id alone and then filled in by pdCurrency.
		 Currency currency = new Currency(currencyID);
 		pdCurrency.loadInfo(currency);
 		return currency;

	}
	
	/**
	 * Writes the line through the logProcessing field, so updatePrices must already have opened
	 * it.
	 */
	private void showUserSelection(ProxyCallbackProgressListener proxyPL, String name, boolean all, String from, String to) {
		String msg = name + TAB + COLUMN + SP; 
        if (all) {
        	msg += res.getString("All");
        } else {
        	msg += res.getString("From") + SP + from + SP + res.getString("To") + SP + to;
        }
        
        showMessage(proxyPL, logProcessing, msg, false);
	}
	
	
	/**
	 * Returns noDecimals zeros, e.g. 2 gives "00" and 0 gives an empty string.
	 */
	private String decimals(int noDecimals) {
		StringBuffer buffer = new StringBuffer(noDecimals);
		for (int i = 0; i < noDecimals; i++) {
			buffer.append("0");
		}
		return new String(buffer);
	}

	/**
	 * Returns a run of spaces, or an empty string for zero or negative lengths.
	 */
	private String dupSP(int length) {
		if (length <= 0) {
			return "";
		}
		StringBuffer spaces = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			spaces.append(" ");
		}
		return new String(spaces);
	}
	
   /**
    * Will format a price in case we have decimals for the price type 
    * @param price
    * @param noDecimals
    * @return
    */
    private String formatPrice(double price, int noDecimals) {
		// For 2 decimals the pattern is "#####0.00", so 3.5 gives "3.50". The pad target is the
		// digit count of the integer part plus 1 plus noDecimals, here 1+1+2=4, which "3.50"
		// already meets.
		Object[] args = { Double.valueOf(price) };
		String formatted = ABSUtil.rightPad(MessageFormat.format("{0,number,#####0." + decimals(noDecimals) + "}", args), Long.valueOf("" + (long)price).toString().length() + 1 + noDecimals, '0');
		args = null;
		return formatted;
	}

	
	/**
	 * Same as getFormattedPrices but with one more tab in each separator.
	 */
	private String getFormattedPricesPerMinutes(double oldPrice, double newPrice, int noDecimals) {
		return this.getFormattedPrices(oldPrice, newPrice, noDecimals, "\t\t\t", "\t\t");
	}
	
	/**
	 * Formats the prices depending of the number of decimals given
	 * @param oldPrice
	 * @param newPrice
	 * @param noDecimals
	 * @return
	 */
	private String getFormattedPrices(double oldPrice, double newPrice, int noDecimals, String sep1, String sep2){
        String formatted = "";
        formatted += SP + formatPrice(oldPrice, noDecimals);
        // A short old price gets the longer separator so that the new-price column lines up; "
        // 12.50" has 6 characters and takes sep1, while " 1234.50" has 8 and takes sep2.
        if (formatted.length() <=  7) {
        	formatted += sep1 + formatPrice(newPrice, noDecimals);
        } else {
        	formatted += sep2 + formatPrice(newPrice, noDecimals);
        }
        return formatted;
	}
	
	private String getFormattedPrices(double oldPrice, double newPrice, int noDecimals){
        return this.getFormattedPrices(oldPrice, newPrice, noDecimals,"\t\t", "\t");
	}
	
	/**
	 * Maps 1, 2 and 3 to their stock type labels; any other value gives an empty string, so the
	 * log line shows only the label.
	 */
	private String getStocktype(int stockType)
	{
		String mess = "";
		switch(stockType){
			case 1:
				mess = res.getString("msgGeneralStock");
				break;
			case 2:
				mess = res.getString("msgCustomerRelated");
				break;
			case 3:
				mess = res.getString("msgGeneralStockAndCustomerRelated");
				break;
			default:
				mess="";
				break;
		}
		return mess;
	}
	
}
