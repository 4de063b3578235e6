/*
 * Builds the payment-slip data for an invoice: a reference string and a machine-readable code
 * line, laid out according to a numeric format from 1 to 5 read from the plant's ACCEPTGIROFORMAT
 * setting. Each public path ends in the eleven-argument fillAcceptGiroFields. It finds the
 * debtor's laundry bank, cuts and pads customer number, invoice number, amount and bank codes to
 * fixed widths, appends check digits, and returns the two strings as a two-element list. The
 * InvoiceHeader overloads copy that pair onto the header and can save it through pdInvoiceHeader
 * together with the hasEXTINVOICESTRALFORS flag. The instance keeps state between calls: the
 * default bank, that flag, and the format and currency that loadDefaultsOnce must set before the
 * six-argument overload is used.
 */
package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection point its own instance, so the cached default bank, format,
 * module flag and currency below belong to one instance and are not shared between callers.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class AcceptGiroReferenceProcedures implements MethodObject {
	
	private static final String SP = " ";
	/**
	 * Read once when the instance is built; the overloads that take no plant use this session's
	 * current business unit to find it.
	 */
	private Session session = AppServer.getCurrentSession();
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDBankInstitution pdBankInstitution;
	private IPDPlant pdPlant;
	private IPDCountry pdCountry;
	
	/**
	 * Filled by getDefaultBankInstitution on the first successful lookup; while no default bank
	 * exists it stays null and each later call queries again.
	 */
	private BankInstitution defaultBankInstitution = null;
	/**
	 * Set by the listener overload of fillAcceptGiroFields and by loadDefaultsOnce, and read only
	 * when the header is saved, so a direct call to the seven-argument overload saves whatever an
	 * earlier call left here, or false.
	 */
	private boolean hasEXTINVOICESTRALFORS = false;
	/**
	 * Format for the six-argument overload; it stays 0 until loadDefaultsOnce runs, and 0 matches
	 * no case of the switch, giving an empty reference and code line.
	 */
	private int defaultAcceptGiroFormat;
	/**
	 * Plant currency for the six-argument overload; formats 1, 2 and 5 call getID() on it, so
	 * loadDefaultsOnce must have set it first.
	 */
	private Currency defaultPlantCurrency;
	
	/**
	 * Selects banks whose defaultLaundryBank condition is "Y" and keeps only the first row
	 * returned, so with several matches the list order decides; returns null when there is none.
	 */
	private BankInstitution getDefaultBankInstitution() throws ServerArchipelException {
		if ( defaultBankInstitution == null ){
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("defaultLaundryBank", 1, "Y", 9);
			ArrayList<BankInstitution> al = pdBankInstitution.getCollection(sc);
			if ( al != null && al.size() > 0 ){
				defaultBankInstitution = al.get(0); 
			}
		}
		return defaultBankInstitution;	
	}
	
	/**
	 * Interactive entry point: it loads the current plant's country and currency, checks the
	 * module, and reads the format. It then delegates with no log file and with saving enabled.
	 */
	public void fillAcceptGiroFields(ABSResourceBundle res, ProxyCallbackProgressListener proxyPL, InvoiceHeader ih) throws ServerArchipelException {
		//get plant country currency info
		pdPlant.loadInfo(session.getCurrentBusinessUnit().getPlant());
		Country plantCountry = session.getCurrentBusinessUnit().getPlant().getCountry();
		// Country details are loaded before the default currency is read from the country.
		pdCountry.loadInfo(plantCountry);
		Currency plantCurrency = plantCountry.getDefaultCurrency(); 
		
		//get module 
		hasEXTINVOICESTRALFORS = false;
		try {
			// A failed module check is logged and treated as the module being absent, so the
			// header still gets its fields.
			hasEXTINVOICESTRALFORS = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(), "EXTINVOICESTRALFORS");
		} catch(Exception ex) {
			hasEXTINVOICESTRALFORS = false;
			ExceptionHandlerServer.handleWithLogOnly(ex, "Fail to check EXTINVOICESTRALFORS module!");
		}
		
		int acceptGiroFormat = 0;
		try {
			acceptGiroFormat = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "ACCEPTGIROFORMAT");
		} catch (Exception e1) {
			acceptGiroFormat = 0;
			// The format stays 0 here, which later produces empty fields; the listener is told
			// why.
			proxyPL.setMessage(res.getString("msgError_getting_ACCEPTGIROFORMAT"));
		}
		try {
			// A null log file means addToLog only reaches the listener on this path.
			fillAcceptGiroFields(res, ih, acceptGiroFormat, proxyPL, null, plantCurrency);
		} catch (IOException ioe) {
			//Cannot happen, impossible to write into log-file
			ExceptionHandlerServer.handle(ioe);
		}
		
	}
	
	/**
	 * Batch variant with no listener: messages go only to the log file, and the header is always
	 * saved.
	 */
	public void fillAcceptGiroFields(ABSResourceBundle res, InvoiceHeader ih, int acceptGiroFormat, 
								ScheduledProcessLogFile logProcessing, Currency plantCurrency) throws ServerArchipelException, IOException  {
		fillAcceptGiroFields(res, ih, acceptGiroFormat, (ProxyCallbackProgressListener)null, logProcessing, plantCurrency);
		
	}
	
	public void fillAcceptGiroFields(ABSResourceBundle res, InvoiceHeader ih, int acceptGiroFormat, 
			ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logProcessing, Currency plantCurrency) 
	throws ServerArchipelException, IOException  {
		fillAcceptGiroFields(res, ih, acceptGiroFormat, proxyPL, logProcessing, plantCurrency, true);
	}
	
	/**
	 * Computes the pair, copies it onto the header and saves only when updateDatabase is true. The
	 * eleven-argument method always returns two entries, so its strings are used as they are,
	 * including a null reference for formats 3 and 4; the empty-string defaults apply only if the
	 * list had another size.
	 */
	public void fillAcceptGiroFields(ABSResourceBundle res, InvoiceHeader ih, int acceptGiroFormat,  
							ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logProcessing, Currency plantCurrency, boolean updateDatabase) 
									throws ServerArchipelException, IOException  {
		ArrayList result = fillAcceptGiroFields(res, acceptGiroFormat, proxyPL, logProcessing, plantCurrency, ih.getDebtor().getID(),
				ih.getPayThisAmount(), ih.getDebtor().getNumber(), ih.getInvoiceNumber(), ih.getCurrency().getID(), ih.getInvoiceDate());
		
		String acceptGiroReference = "";
		String acceptGiroCodeLine = "";
		
		if (result != null && result.size() == 2) {
			acceptGiroReference = (String)result.get(0);
			acceptGiroCodeLine = (String)result.get(1);
		}
		
			
		ih.setAcceptGiroReference(acceptGiroReference);
		ih.setAcceptGiroCodeLine(acceptGiroCodeLine);
		
		// Saving also passes hasEXTINVOICESTRALFORS, so that field must describe this plant before
		// a call with updateDatabase true; false lets a caller compute the fields without writing
		// to the database.
		if (updateDatabase)
			pdInvoiceHeader.fillInvoiceExtraInfoForAcceptGiro(ih, hasEXTINVOICESTRALFORS);		
	}
	
	
	/**
	 * 
	 * @param res
	 * @param acceptGiroFormat
	 * @param proxyPL
	 * @param logProcessing
	 * @param plantCurrency
	 * @param debtorID
	 * @param invoicePayThisAmount
	 * @param debtorNumber
	 * @param invoiceNumber
	 * @param invoiceCurrencyID
	 * @param invoiceDate
	 * @return ArrayList the first element consists of the reference number and the second one - of the code line
	 * @throws ServerArchipelException
	 * @throws IOException
	 */
	public ArrayList fillAcceptGiroFields(ABSResourceBundle res, int acceptGiroFormat, ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logProcessing, Currency plantCurrency, long debtorID, double invoicePayThisAmount, long debtorNumber, long invoiceNumber, long invoiceCurrencyID, Date invoiceDate) throws ServerArchipelException, IOException  {
		
		// Both strings start empty, so a format outside 1 to 5 returns two empty strings. Messages
		// are built only when res is non-null; the six-argument batch overload passes null, so it
		// reports nothing.
		String acceptGiroReference = "";
		String acceptGiroCodeLine = "";
		
		String msg = null;
		
		// A bank ID of 0 or less means the debtor has no laundry bank, and lndryBank stays null.
		long bankID = pdBankInstitution.getDebtorLaundryBankInstitution(debtorID);
		BankInstitution lndryBank = null;
		if (bankID > 0) {
			lndryBank = new BankInstitution(bankID);
			pdBankInstitution.loadInfo(lndryBank);
		}
		
		// Only formats 3 and 4 switch to the default bank, and only when the debtor's bank is
		// missing or not flagged as a laundry bank; other formats keep a non-laundry bank as
		// found.
		if ((lndryBank == null || ! lndryBank.isLaundryBank()) &&
			(acceptGiroFormat == 3 || acceptGiroFormat == 4)) {
			lndryBank = getDefaultBankInstitution();
		}
		
		String lndryBnkInternalIDCode = "";
		String lndryBankAccount = "";
		// With no bank at all, the internal ID code becomes zeros, seven for format 5 and six for
		// the others, and the account becomes eight zeros, the width format 3 writes.
		if (lndryBank == null) {
			if (res != null) {
				msg = res.getString("msgLaundryBank");
				addToLog(logProcessing, proxyPL, msg);
				
			}
			if (acceptGiroFormat == 5) {
				lndryBnkInternalIDCode = "0000000";
			} else {
				lndryBnkInternalIDCode = "000000";
			}
			lndryBankAccount = "00000000";
		} else {
			lndryBnkInternalIDCode = lndryBank.getInternalIdCode();
			if (lndryBank.getLaundryBankAccount() != null)
				lndryBankAccount = lndryBank.getLaundryBankAccount();
			else 
				lndryBankAccount = "00000000";
		}
		
		// Two fixed-width copies of the internal code: the first six characters for formats 1 and
		// 2 and the first seven for format 5, each then passed to LeftPad with '0'. For example,
		// "12345678" gives "123456" and "1234567".
		String lndryBnkInternalIDCode6 = lndryBnkInternalIDCode;
		if (lndryBnkInternalIDCode6.length() > 6) {
			lndryBnkInternalIDCode6 = lndryBnkInternalIDCode6.substring(0, 6);
		}
		lndryBnkInternalIDCode6 = ABSUtil.LeftPad(lndryBnkInternalIDCode6, 6, '0');
		
		String lndryBnkInternalIDCode7 = lndryBnkInternalIDCode;
		if (lndryBnkInternalIDCode7.length() > 7) {
			lndryBnkInternalIDCode7 = lndryBnkInternalIDCode7.substring(0, 7);
		}
		lndryBnkInternalIDCode7 = ABSUtil.LeftPad(lndryBnkInternalIDCode7, 7, '0');
		
		boolean hasOnlyNumbers = true;
		String processedString = "";
		
		// Amount in cents, computed once and reused by formats 1, 2 and 5. 100 * 12.34 is
		// 1233.9999999999998 in double arithmetic, and longValue alone would truncate that to
		// 1233, so the product is rounded first to give 1234 and then "1234".
		double payAmt = ABSUtil.round(100 * (invoicePayThisAmount), 0);
		long intPart = ((Double)payAmt).longValue();
		String intPartS = String.valueOf(intPart);		
		
		// The debtor's ordinary bank, separate from the laundry bank, supplies the nine-digit bank
		// code at the end of the code line in formats 1, 2 and 5; without one the code stays nine
		// zeros.
		BankInstitution debtorBank =  pdBankInstitution.getDebtorBankInstitution(debtorID);
		String bankIDCode = "000000000";
		
		String hlpStr = "";		
		
		switch (acceptGiroFormat) {
		   
		// Format 1 reference: six-character bank code, last 12 digits of the customer number, last
		// 8 of the invoice number, then a check digit.
		case 1: 
			{
			// laundry bank
			acceptGiroReference = lndryBnkInternalIDCode6;
			// customer id no
			String billToNr = String.valueOf(debtorNumber);
			
			// Over-long numbers keep their trailing digits: the 13-digit customer number
			// 1234567890123 keeps 234567890123, and a message records the cut.
			if (billToNr.length() > 12) {
				billToNr = billToNr.substring(billToNr.length()-12, billToNr.length());
				if (res != null) {
					msg = res.getString("msgCustomerNumber") + SP + debtorNumber + SP +
							res.getString("msgAcceptGiroReference");
					addToLog(logProcessing, proxyPL, msg);					
				}
			}
			acceptGiroReference = acceptGiroReference + ABSUtil.LeftPad(billToNr, 12, '0');
			
			// invoice number unique 8 digits
			String invNr = String.valueOf(invoiceNumber);
			
			if (invNr.length() > 8) {
				invNr = invNr.substring(invNr.length()-8, invNr.length());
				if (res != null) {
					msg = res.getString("msgInvoiceNumber") + SP + invoiceNumber + SP +
							res.getString("msgAcceptGiroReference");
					addToLog(logProcessing, proxyPL, msg);					
				}
			}
			
			acceptGiroReference = acceptGiroReference + ABSUtil.LeftPad(invNr, 8, '0');
			// add check digit
			ArrayList onlyNumbers = ABSUtil.hasOnlyNumbers(acceptGiroReference, false);
			hasOnlyNumbers = ((Boolean)onlyNumbers.get(0)).booleanValue();
			processedString = (String)onlyNumbers.get(1);
			if (!hasOnlyNumbers || processedString == null || processedString.length() == 0) {
				if (res != null) {
					msg = res.getString("msgCheckDigit");
					addToLog(logProcessing, proxyPL, msg);
				}
			}
			acceptGiroReference = acceptGiroReference + ABSUtil.getCheckDigit(acceptGiroReference);
			
			//codeline
			// currency
			acceptGiroCodeLine = "01";
			if (invoiceCurrencyID != plantCurrency.getID())
				acceptGiroCodeLine = "21";
			// pay this amount
			if (intPartS.length() > 10) {
				// The amount keeps its leading ten digits, unlike the customer and invoice
				// numbers, which keep their trailing ones.
				intPartS = intPartS.substring(0, 10);
				if (res != null) {
					msg = res.getString("msgPayThisAmount") + SP + ABSUtil.round(100 * (invoicePayThisAmount), 0) + SP +
							res.getString("msgAcceptGiroCodeLine");
					addToLog(logProcessing, proxyPL, msg);
				}

			}
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(intPartS, 10, '0');
			
			// add check digit
			onlyNumbers = ABSUtil.hasOnlyNumbers(acceptGiroCodeLine, false);
			hasOnlyNumbers = ((Boolean)onlyNumbers.get(0)).booleanValue();
			processedString = (String)onlyNumbers.get(1);
			if (!hasOnlyNumbers || processedString == null || processedString.length() == 0) {
				if (res != null) {
					msg = res.getString("msgCheckDigit1");
					addToLog(logProcessing, proxyPL, msg);
				}
			}
			// This check digit covers the currency prefix and the padded amount together, before
			// the ">" separator and the whole reference are appended.
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.getCheckDigit(acceptGiroCodeLine);
			//the first part is ready
			acceptGiroCodeLine = acceptGiroCodeLine + ">";
			//invoke acceptgiroreference
			acceptGiroCodeLine = acceptGiroCodeLine + acceptGiroReference;
			// A plus sign and a space separate the reference from the debtor's bank code.
			acceptGiroCodeLine = acceptGiroCodeLine + "+".concat(SP);
			
			// debtor's bank id code
			if (debtorBank != null) {
				bankIDCode = debtorBank.getIdCode();
			}
			// Dashes are stripped and the code is cut to nine characters. When it is shorter, the
			// missing count of zeros is put where the first dash stood: "12-3456" strips to
			// "123456", needs 3 zeros, and becomes "120003456". A short code without a dash is
			// left as it is by replaceFirst and goes to LeftPad.
			hlpStr = bankIDCode.replaceAll("-", "");
			if (hlpStr.length() > 9) {
				hlpStr = hlpStr.substring(0, 9);
			}
			if (hlpStr.length() < 9) {
				StringBuilder hlp2 = new StringBuilder();
				// One zero before the loop and v-1 more inside it give exactly v zeros.
				ABSUtil.concatenateStringsToStringBuilder(hlp2, "0");
				int v = 9 - hlpStr.length();
				for(int w = 1; w < v; w++) {
					ABSUtil.concatenateStringsToStringBuilder(hlp2, "0");
				}
				hlpStr = bankIDCode.replaceFirst("-", hlp2.toString());
				hlpStr = hlpStr.replaceAll("-", "");
			}
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(hlpStr, 9, '0');
			acceptGiroCodeLine = acceptGiroCodeLine + ">";
			}
			break;
		
		// Format 2 reference: six-character bank code, invoice date, last 6 digits of the invoice
		// number, last 6 of the customer number and a check digit; the code line then follows
		// format 1's layout.
		case 2:
			{
			//invoicereference		
			acceptGiroReference = lndryBnkInternalIDCode6;
			//invoice date format ddMMyyyy
			SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");				
			// The date is written as two-digit day, two-digit month and four-digit year, eight
			// characters in all, so invoiceDate must not be null.
			acceptGiroReference = acceptGiroReference + df.format(invoiceDate);
			String invNr2 = String.valueOf(invoiceNumber);
			if (invNr2.length() > 6) {
				invNr2 = invNr2.substring(invNr2.length() - 6, invNr2.length());
				if (res != null) {
					msg = res.getString("msgInvoiceNumber") + SP + invoiceNumber + SP +
							res.getString("msgAcceptGiroReference");
					addToLog(logProcessing, proxyPL, msg);					
				}
			}
			acceptGiroReference = acceptGiroReference + ABSUtil.LeftPad(invNr2, 6, '0');
			String billToNr2 = String.valueOf(debtorNumber);
			if (billToNr2.length() > 6) {
				billToNr2 = billToNr2.substring(billToNr2.length() - 6, billToNr2.length());
				if (res != null) {
					msg = res.getString("msgCustomerNumber") + SP + debtorNumber + SP +
							res.getString("msgAcceptGiroReference");
					addToLog(logProcessing, proxyPL, msg);					
				}
			}

			acceptGiroReference = acceptGiroReference + ABSUtil.LeftPad(billToNr2, 6, '0');
			// check
			ArrayList onlyNumbers = ABSUtil.hasOnlyNumbers(acceptGiroReference, false);
			hasOnlyNumbers = ((Boolean)onlyNumbers.get(0)).booleanValue();
			processedString = (String)onlyNumbers.get(1);
			if (!hasOnlyNumbers || processedString == null || processedString.length() == 0) {
				if (res != null) {
					msg = res.getString("msgCheckDigit");
					addToLog(logProcessing, proxyPL, msg);
				}
			}
			acceptGiroReference = acceptGiroReference + ABSUtil.getCheckDigit(acceptGiroReference);
			//codeline
			// currency if other currency then 21, plant currency 01
			acceptGiroCodeLine = "01";
			if (invoiceCurrencyID != plantCurrency.getID())
				acceptGiroCodeLine = "21";
			if (intPartS.length() > 10) {
				intPartS = intPartS.substring(0, 10);
				if (res != null) {
					msg = res.getString("msgPayThisAmount") + SP + ABSUtil.round(100 * (invoicePayThisAmount), 0) + SP +
							res.getString("msgAcceptGiroCodeLine");
					addToLog(logProcessing, proxyPL, msg);
				}

			}
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(intPartS, 10, '0');
			
			// add check digit
			onlyNumbers = ABSUtil.hasOnlyNumbers(acceptGiroCodeLine, false);
			hasOnlyNumbers = ((Boolean)onlyNumbers.get(0)).booleanValue();
			processedString = (String)onlyNumbers.get(1);
			if (!hasOnlyNumbers || processedString == null || processedString.length() == 0) {
				if (res != null) {
					msg = res.getString("msgCheckDigit1");
					addToLog(logProcessing, proxyPL, msg);
				}
			}
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.getCheckDigit(acceptGiroCodeLine);
			//the first part is ready
			acceptGiroCodeLine = acceptGiroCodeLine + ">";
			//invoke acceptgiroreference

			acceptGiroCodeLine = acceptGiroCodeLine + acceptGiroReference;
			acceptGiroCodeLine = acceptGiroCodeLine + "+".concat(SP);
			
			if (debtorBank != null) {
				bankIDCode = debtorBank.getIdCode();
			}
			
			hlpStr = bankIDCode.replaceAll("-", "");
			if (hlpStr.length() > 9) {
				hlpStr = hlpStr.substring(0, 9);
			}
			if (hlpStr.length() < 9) {
				StringBuffer hlp2 = new StringBuffer("0");
				int v = 9 - hlpStr.length();
				for(int w = 1; w < v; w++) {
					hlp2.append("0");
				}
				hlpStr = bankIDCode.replaceFirst("-", hlp2.toString());
				hlpStr = hlpStr.replaceAll("-", "");
			}
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(hlpStr, 9, '0');
			acceptGiroCodeLine = acceptGiroCodeLine + ">";
			}
			break;
		
		// Format 3 has a null reference and a code line of ">71< ", 8-digit customer number,
		// 6-digit invoice number, check digit, "+", eight-character laundry bank account and "<".
		case 3:
			{
			// customer number
			acceptGiroReference = null;
			acceptGiroCodeLine = ">71<";
			acceptGiroCodeLine = acceptGiroCodeLine + " ";
			String billToNr3 = String.valueOf(debtorNumber);
			if (billToNr3.length() > 8) {
				billToNr3 = billToNr3.substring(billToNr3.length()-8, billToNr3.length());
				if (res != null) {
					msg = res.getString("msgCustomerNumber") + SP + debtorNumber + SP +
							res.getString("msgAcceptGiroCodeLine");
					addToLog(logProcessing, proxyPL, msg);					
				}
			}
			// customer id no
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(billToNr3, 8, '0');
			String invNr3 = String.valueOf(invoiceNumber);
			if (invNr3.length() > 6) {
				invNr3 = invNr3.substring(invNr3.length()-6, invNr3.length());
				if (res != null) {
					msg = res.getString("msgInvoiceNumber") + SP + invoiceNumber + SP +
							res.getString("msgAcceptGiroCodeLine");
					addToLog(logProcessing, proxyPL, msg);	
				}
			}
			// invoice number
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(invNr3, 6, '0');
			
			// Index 5 skips the five-character prefix ">71< ", so the check and getCheckDigitDK
			// cover only the fourteen number digits.
			ArrayList onlyNumbers = ABSUtil.hasOnlyNumbers(acceptGiroCodeLine.substring(5, acceptGiroCodeLine.length()), false);
			hasOnlyNumbers = ((Boolean)onlyNumbers.get(0)).booleanValue();
			processedString = (String)onlyNumbers.get(1);
			if (!hasOnlyNumbers || processedString == null || processedString.length() == 0) {
				if (res != null) {
					msg = res.getString("msgCheckDigit1");
					addToLog(logProcessing, proxyPL, msg);
				}
			}
			
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.getCheckDigitDK(acceptGiroCodeLine.substring(5, acceptGiroCodeLine.length()));
			//the first part is ready
			acceptGiroCodeLine = acceptGiroCodeLine + "+";
			//invoke agreementaccount
			hlpStr = lndryBankAccount;
			// The account keeps its first eight characters; it is all zeros when no bank or no
			// account is known.
			if (hlpStr.length() > 8) {
				hlpStr = hlpStr.substring(0, 8);
			}
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(hlpStr, 8, '0');
			acceptGiroCodeLine = acceptGiroCodeLine + "<";
			}
			break;
		
		// Format 4 has a null reference and a code line of "+71<", 14-digit invoice number, check
		// digit, " +", eight-character bank internal code and "<".
		case 4:
			{
			acceptGiroReference = null;
			acceptGiroCodeLine = "+71<";
			
			String invNr4 = String.valueOf(invoiceNumber);
			if (invNr4.length() > 14) {
				invNr4 = invNr4.substring(invNr4.length()-14, invNr4.length());
				if (res != null) {
					msg = res.getString("msgInvoiceNumber") + SP + invoiceNumber + SP +
							res.getString("msgAcceptGiroCodeLine");
					addToLog(logProcessing, proxyPL, msg);					
				}
			}
			// invoice number
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(invNr4, 14, '0');
			
			// add check digit
			ArrayList onlyNumbers = ABSUtil.hasOnlyNumbers(acceptGiroCodeLine.substring(4, acceptGiroCodeLine.length()), false);
			hasOnlyNumbers = ((Boolean)onlyNumbers.get(0)).booleanValue();
			processedString = (String)onlyNumbers.get(1);
			// Index 4 skips "+71<". Unlike the other formats, a failed check writes a space in
			// place of the check digit instead of calling getCheckDigitDK2.
			if (!hasOnlyNumbers || processedString == null || processedString.length() == 0) {
				if (res != null) {
					msg = res.getString("msgCheckDigit1");
					addToLog(logProcessing, proxyPL, msg);
				}
				acceptGiroCodeLine = acceptGiroCodeLine + ((char) 0x20);
			} else
				acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.getCheckDigitDK2(acceptGiroCodeLine.substring(4, acceptGiroCodeLine.length()));
			//the first part is ready
			acceptGiroCodeLine = acceptGiroCodeLine + " +";
			
			// Uses the untruncated internal code cut to eight characters, not the six- or
			// seven-character copies.
			hlpStr = lndryBnkInternalIDCode;
			if (hlpStr.length() > 8) {
				hlpStr = hlpStr.substring(0, 8);
			}
			onlyNumbers = ABSUtil.hasOnlyNumbers(hlpStr, true);
			hasOnlyNumbers = ((Boolean)onlyNumbers.get(0)).booleanValue();
			if (hasOnlyNumbers) {
				acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(hlpStr, 8, '0');
			} else {
				if (res != null) {
					msg = res.getString("msgLaundryBank");
					addToLog(logProcessing, proxyPL, msg);
				}
				// When the code fails hasOnlyNumbers, zeros are written instead, after a message.
				acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad("0", 8, '0');
			}
			
			acceptGiroCodeLine = acceptGiroCodeLine + "<";
			}
			break;
		
		 // Format 5 reference: seven-character bank code, a fixed "4", last 8 digits of the
		 // customer number, last 10 of the invoice number and a check digit; the code line matches
		 // format 1 but carries this longer reference.
		 case 5:
			{
			acceptGiroReference = lndryBnkInternalIDCode7;
			acceptGiroReference = acceptGiroReference + "4";
			
			// customer number
			String billToNr = String.valueOf(debtorNumber);
			if (billToNr.length() > 8) {
				billToNr = billToNr.substring(billToNr.length()-8, billToNr.length());
				if (res != null) {
					msg = res.getString("msgCustomerNumber") + SP + debtorNumber + SP +
							res.getString("msgAcceptGiroReference");
					addToLog(logProcessing, proxyPL, msg);					
				}
			}
			// customer id no
			acceptGiroReference = acceptGiroReference + ABSUtil.LeftPad(billToNr, 8, '0');
			
			// invoice number
			String invNr = String.valueOf(invoiceNumber);
			if (invNr.length() > 10) {
				invNr = invNr.substring(invNr.length()-10, invNr.length());
				if (res != null) {
					msg = res.getString("msgInvoiceNumber") + SP + invoiceNumber + SP +
							res.getString("msgAcceptGiroReference");
					addToLog(logProcessing, proxyPL, msg);					
				}
			}
			acceptGiroReference = acceptGiroReference + ABSUtil.LeftPad(invNr, 10, '0');
			// add check digit
			ArrayList onlyNumbers = ABSUtil.hasOnlyNumbers(acceptGiroReference, false);
			hasOnlyNumbers = ((Boolean)onlyNumbers.get(0)).booleanValue();
			processedString = (String)onlyNumbers.get(1);
			if (!hasOnlyNumbers || processedString == null || processedString.length() == 0) {
				if (res != null) {
					msg = res.getString("msgCheckDigit");
					addToLog(logProcessing, proxyPL, msg);
				}
			}
			acceptGiroReference = acceptGiroReference + ABSUtil.getCheckDigit(acceptGiroReference);
			
			//codeline
			// currency
			acceptGiroCodeLine = "01";
			if (invoiceCurrencyID != plantCurrency.getID())
				acceptGiroCodeLine = "21";
			// pay this amount
			if (intPartS.length() > 10) {
				intPartS = intPartS.substring(0, 10);
				if (res != null) {
					msg = res.getString("msgPayThisAmount") + SP + ABSUtil.round(100 * (invoicePayThisAmount), 0) + SP +
							res.getString("msgAcceptGiroCodeLine");
					addToLog(logProcessing, proxyPL, msg);
				}

			}
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(intPartS, 10, '0');
			
			// add check digit
			onlyNumbers = ABSUtil.hasOnlyNumbers(acceptGiroCodeLine, false);
			hasOnlyNumbers = ((Boolean)onlyNumbers.get(0)).booleanValue();
			processedString = (String)onlyNumbers.get(1);
			if (!hasOnlyNumbers || processedString == null || processedString.length() == 0) {
				if (res != null) {
					msg = res.getString("msgCheckDigit1");
					addToLog(logProcessing, proxyPL, msg);
				}
			}
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.getCheckDigit(acceptGiroCodeLine);
			//the first part is ready
			acceptGiroCodeLine = acceptGiroCodeLine + ">";
			//invoke acceptgiroreference
			acceptGiroCodeLine = acceptGiroCodeLine + acceptGiroReference;
			acceptGiroCodeLine = acceptGiroCodeLine + "+".concat(SP);
			
			// debtor's bank id code
			if (debtorBank != null) {
				bankIDCode = debtorBank.getIdCode();
			}
			hlpStr = bankIDCode.replaceAll("-", "");
			if (hlpStr.length() > 9) {
				hlpStr = hlpStr.substring(0, 9);
			}
			if (hlpStr.length() < 9) {
				StringBuilder hlp2 = new StringBuilder("0");
				int v = 9 - hlpStr.length();
				for(int w = 1; w < v; w++) {
					hlp2.append("0");
				}
				hlpStr = bankIDCode.replaceFirst("-", hlp2.toString());
				hlpStr = hlpStr.replaceAll("-", "");
			}
			acceptGiroCodeLine = acceptGiroCodeLine + ABSUtil.LeftPad(hlpStr, 9, '0');
			acceptGiroCodeLine = acceptGiroCodeLine + ">";
			}
			break;
		}
		// The list always holds the reference first and the code line second.
		ArrayList result = new ArrayList();
		result.add(acceptGiroReference);
		result.add(acceptGiroCodeLine);
		
		return result;
	}

	/**
	 * Sends the message to each target that is present; a failed file write is only logged, and
	 * the listener still receives the message. When both are null the message goes nowhere.
	 */
	private void addToLog(ScheduledProcessLogFile fw, ProxyCallbackProgressListener proxyPL, String message) throws IOException {
		if (fw != null) {
			try {
				fw.addMessageLinePlusNewLine(message);
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		} 
		if (proxyPL != null)
			proxyPL.setMessage(message);
	}
	
	/**
	 * Uses the plant of the session taken when the instance was built.
	 */
	public void loadDefaultsOnce() throws ServerArchipelException {
		loadDefaultsOnce(session.getCurrentBusinessUnit().getPlant());
	}
	
	/**
	 * Prepares the six-argument overload by storing the format, the module flag and the plant
	 * country's default currency in fields. A failed setting or module lookup is logged and leaves
	 * format 0 or false, so later calls give empty fields rather than errors.
	 */
	public void loadDefaultsOnce(Plant plant) throws ServerArchipelException {
		//get plant country currency info
		pdPlant.loadInfo(plant);
		defaultAcceptGiroFormat = 0;
		try {
			defaultAcceptGiroFormat = AppServer.getInstance().getIntSettingValue(plant, "ACCEPTGIROFORMAT");
		} catch (Exception e1) {
			defaultAcceptGiroFormat = 0;
			ExceptionHandlerServer.handleWithLogOnly(e1, "Fail to determine ACCEPTGIROFORMAT system setting!");
		}
		
		//get module 
		hasEXTINVOICESTRALFORS = false;
		try {
			hasEXTINVOICESTRALFORS = AppServer.getInstance().hasModule(plant.getCode(), "EXTINVOICESTRALFORS");
		} catch(Exception ex) {
			hasEXTINVOICESTRALFORS = false;
			ExceptionHandlerServer.handleWithLogOnly(ex, "Fail to check EXTINVOICESTRALFORS module!");
		}

		Country plantCountry = plant.getCountry();
		pdCountry.loadInfo(plantCountry);
		defaultPlantCurrency = plantCountry.getDefaultCurrency(); 

	}
	
	/**
	 * Invoke loadDefaultsOnce before this method call.
	 * @param debtorID
	 * @param invoicePayThisAmount
	 * @param debtorNumber
	 * @param invoiceNumber
	 * @param invoiceCurrencyID
	 * @param invoiceDate
	 * @return ArrayList the first element consists of the reference number and the second one - of the code line
	 * @throws ServerArchipelException
	 * @throws IOException
	 */
	public ArrayList fillAcceptGiroFields(long debtorID, double invoicePayThisAmount, long debtorNumber, long invoiceNumber, long invoiceCurrencyID, Date invoiceDate) throws ServerArchipelException, IOException {
		// Batch path with no resource bundle, listener or log file, so it produces no messages;
		// format and currency come from the most recent loadDefaultsOnce call.
		return fillAcceptGiroFields(null, defaultAcceptGiroFormat, null, null, defaultPlantCurrency, debtorID, invoicePayThisAmount,
				 debtorNumber,  invoiceNumber,  invoiceCurrencyID,  invoiceDate);
	}
}
