package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.garment.VGarmentSalesHistory;
import obvatia.bl.scan.IGarmentChargesAppxRptStralfors;
import obvatia.bl.scan.VEmblemHistory;
import obvatia.bl.scan.VIssueHistory;
import obvatia.bl.scan.VOutOfCirculationHistory;
import obvatia.bl.scan.VRepairHistory;
import obvatia.dal.billing.IPDCustomerInvoiceAppendix;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.garment.IPDGarmentSalesHistory;
import obvatia.dal.scan.IPDEmblemHistory;
import obvatia.dal.scan.IPDIssueHistory;
import obvatia.dal.scan.IPDOutOfCirculationHistory;
import obvatia.dal.scan.IPDRepairHistory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSResourceBundle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/*
 * Builds the invoice export records for Stralfors.
 */
@Service
@Scope("prototype")
public class ExportInvoicesToStralfors implements MethodObject{
    
    protected ABSResourceBundle res = null;

    private IPDInvoiceLine pdInvoiceLine;
    private IPDCustomerInvoiceAppendix pdCustomerInvoiceAppendix;
    private IPDOutOfCirculationHistory pdOutOfCirculationHistory;
    private IPDGarmentSalesHistory pdGarmentSalesHistory;
    private IPDIssueHistory pdIssueHistory;
    private IPDRepairHistory pdRepairHistory;
    private IPDEmblemHistory pdEmblemHistory;

    private long numberOfRecordsPerPlant = 0;
    private long numberOfRecordsPerPayBy = 0;
    private long numberOfRecordsPerInvoice = 0;
    private int plantSeqNr = 0;
    private double totalGarmentCharge = 0;
    
    private String getInvoiceFooterRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr){
        numberOfRecordsPerInvoice++;
        numberOfRecordsPerPlant++;
        numberOfRecordsPerPayBy++;

        String sbuff = "IT|";
        sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff += formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff += formatNumber(invoiceSeqNr, 4, false, true) + "|";
        sbuff += formatNumber(numberOfRecordsPerInvoice, 4, false, true) + "|";

        if(totalGarmentCharge != 0){
            sbuff += formatAmount(totalGarmentCharge, 12, false);
        }

        sbuff += "\r\n";
        return sbuff;
    }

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

        if(ih.getCustomer() != null){
            if(ih.getCustomer().getDefaultBU() != null){
                sbuff += formatString(ih.getCustomer().getDefaultBU().getDescription(), 30) + "|";
                sbuff += formatString(
                        ih.getCustomer().getDefaultBU().getPlant().getPhoneNo(), 15) + "|";
                sbuff += formatString(
                        ih.getCustomer().getDefaultBU().getPlant().getFaxNo(), 15) + "|";
                sbuff += formatString(
                        ih.getCustomer().getDefaultBU().getPlant().getName(), 30) + "|";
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
            sbuff += "|";
            sbuff += "|";
        }

        sbuff += formatString(ih.getDeliveryAddress().getCity(), 30) + "|";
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
                il.setInvoiceHeader(ih);
                sbuffSB.append(this.getTaxInvoiceLineRecord(il, envelopeNr, invoiceSeqNr));
            }
            return sbuffSB.toString();
        }
    }
    
    private String exportInvoiceApendixes(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr){
        String sbuff = "";

        ArrayList appendixes = null;

        try {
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
            buID = ((IGarmentChargesAppxRptStralfors)obj).getInvoiceHeader().getCustomer().getDefaultBU().getID();

            buChanged = prevBUID != buID;
            if(buChanged){
                prevBUID = buID;
                businessUnitSeqNr++;
                delToCustSeqNr =  0;
                //set to 0 as it is a new record per business unit
                sbuff += this.getProcessingBURecord(((IGarmentChargesAppxRptStralfors)obj).getInvoiceHeader(), envelopeNr, invoiceSeqNr, businessUnitSeqNr, invoicePart);
            }

            delToCustID = ((IGarmentChargesAppxRptStralfors)obj).getInvoiceHeader().getCustomer().getID();
            custChanged = buChanged || prevDelToCustID != delToCustID;//customer is changed if business unit is changed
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
                
                totalSubReport = 0;
                changeReportType = true;
            }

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
        sbuff += this.getGarmentChargeTrailerRecord(
                    envelopeNr, invoiceSeqNr,
                    invoicePart,
                    businessUnitSeqNr, delToCustSeqNr,
                    garmChargeTrailerSeqNr,
                    reportType,
                    totalSubReport);

        return sbuff;
    }
}
