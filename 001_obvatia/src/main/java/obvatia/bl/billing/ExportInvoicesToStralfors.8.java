package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.dal.billing.IPDCustomerBillingComment;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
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
    
    private IPDInvoiceHeader pdInvoiceHeader; 
    private IPDCustomerBillingComment pdCustomerBillingComment;
    
    /** The one and only date format needed */
    private SimpleDateFormat dateFormat;
    
    /** Number of records generated for the current plant */
    private long numberOfRecordsPerPlant = 0;

    /** Number of records generated for the current pay by customer */
    private long numberOfRecordsPerPayBy = 0;

    private int acceptGiroFormat = 0;
    /** Number of current plant being processed */
    private int plantSeqNr = 0;
    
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
        Date nullDate = ABSUtil.getABSMaxDate();
        
        if (allInvoices != null && allInvoices.size() > 0 && ih.getPayByCustomer() != null) {
            InvoiceHeader oih = null;
            
            Iterator it = allInvoices.iterator();
            while (it.hasNext()) {
                oih = (InvoiceHeader) it.next();
                
                if (oih != null && oih.getPayByCustomer() != null && oih.getPayByCustomer().getID() == ih.getPayByCustomer().getID()) {
                    sumTotalAmountExclVat += ABSUtil.round(oih.getTotalAmountExclVAT(),2);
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
        
        if (ih.getPayByCustomer().getPaymentType() == 5 && existsAcceptGiroAppendixDefined(ih.getPayByCustomer().getID())) {
            hlp = "Y";
            
            if (ih.getPayByCustomer().getCustomerBillingInfo() != null) {
                hlp2 = ih.getPayByCustomer().getCustomerBillingInfo().getBankAccount();
            }
        }
        
        sbuff += formatString(hlp, 1) + "|";
        sbuff += formatString(hlp2, 10) + "|";
        
        hlp = "";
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
    
    private String getInvoiceRemark(InvoiceHeader ih) {
        String remark = "";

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

    public static String getFormattedInvoiceNumber(InvoiceHeader ih) {
       return getFormattedInvoiceNumber(ih, false);
    }
    
    protected static String getFormattedInvoiceNumber(InvoiceHeader ih, boolean isChildInvoiceInAdvance) {
        return getFormattedInvoiceNumber(ih, getInvoiceTypeStr(ih, isChildInvoiceInAdvance));
    }
    
    private static String getFormattedInvoiceNumber(InvoiceHeader ih, String invoiceType) {
        String hlp = getNumberFormatted(ih.getInvoiceNumber(), false);
        return hlp + "-" + invoiceType;
    }
    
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
        String type = "";

        if (isDirectInvoice(ih)) {
            type = "D"; //Direktfaktura
        } else if (isInvoiceInAdvance(ih) || isChildInvoiceInAdvance) {
            type = "A";
        } else {
            type = "B";
        }
        
        String layout = "";
        
        if (ih.getParentInvoiceHeaderID() < 0) {
            layout = "E";
        } else if (ih.getParentInvoiceHeaderID() == ih.getID() 
                    && ih.getFormLayoutCode() != null && ih.getFormLayoutCode().equals("2")) {
            layout = "F";
        } else {
            layout = "K";
        }

        String frqPeriod = "";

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

    private boolean isConsolidateLayout2(InvoiceHeader ih) {
      return ( ih != null && ih.getParentInvoiceHeaderID()==ih.getID() 
             &&  ih.getFormLayoutCode()!=null && "2".equalsIgnoreCase(ih.getFormLayoutCode()) );
    }


    private boolean isManualInvoice(InvoiceHeader ih) {
      return ( ih.getInvoiceFrequency().getInvoiceFrequencyNumber()==200 );
    }
    
    private static boolean isDirectInvoice(InvoiceHeader ih) {
      return ( ih.getInvoiceFrequency().getInvoiceFrequencyNumber()==0 );
    }
    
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
    
    private static boolean isInvoiceInAdvance(InvoiceHeader ih) {
        return ih.getNextPeriodStartDate() != null;
    }
    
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
    
    
    private String formatDate(java.sql.Date inDate) {
        if (inDate == null) {
            return formatString("", 8);
        }
        
        return dateFormat.format(inDate);
    }



    private String formatString(String str, int strLen, boolean rightAlign) {
        return formatString(str, strLen, rightAlign, (char) 0);
    }
}
