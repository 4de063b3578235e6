package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Exports invoices in the Stralfors file format.
 */
@Service
@Scope("prototype")
public class ExportInvoicesToStralfors implements MethodObject {

    protected ABSResourceBundle res;
    private IPDPackingNoteLine pdPackingNoteLine;

    private long numberOfRecordsPerPlant = 0;
    private long numberOfRecordsPerPayBy = 0;
    private long numberOfRecordsPerInvoice = 0;

    private int plantSeqNr = 0;
    private double totalResidualValue = 0;
    private double totalRepairs = 0;
    private double totalRestockingFee = 0;
    private double totalEmblems = 0;
    private double totalSales = 0;
    private double totalPrepCharge = 0;
    private double totalGarmentCharge = 0;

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
            cih.setDebtor(ih.getDebtor());
            buChanged = false;
            custChanged = false;
            noteChanged = false;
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
        lines = null;
        return sbuff;
    } //exportAppendixDelNoteWithPrices()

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
        if (pnl.getCustomCode() != null && !"".equals(pnl.getCustomCode().trim())) {
            hlp = pnl.getCustomCode();
        } else {
            hlp = pnl.getProduct().getCode();
        }
        sbuff = sbuff + formatString(hlp, 12) + "|"; //custom code or product code
        hlp = getPackingNoteLineDescription(pnl, lang);
        sbuff = sbuff + formatString(hlp, 100) + "|"; //description
        double thePrice = 0.0;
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
        if (il.getInvoiceLineType().getType() == 12
                || il.getInvoiceLineType().getType() == 6) { //these line types use the sub type description
            sbuff = sbuff + formatString(il.getInvoicelineSubTypeDescription(), 40);
        } else {
            sbuff = sbuff + formatString(getDescription(il.getInvoiceLineType(), il.getInvoiceHeader().getDebtor().getLanguage()), 40);
        }
        sbuff = sbuff + "\r\n";
        return sbuff;
    } //getInvoiceLineTypeRecord()


} // ExportInvoicesToStralfors
