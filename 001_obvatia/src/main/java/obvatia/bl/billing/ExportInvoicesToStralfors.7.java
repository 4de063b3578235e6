package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.scan.IGarmentChargesAppxRptStralfors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ExportInvoicesToStralfors implements MethodObject {

    private long numberOfRecordsPerPlant = 0;
    private long numberOfRecordsPerPayBy = 0;
    private long numberOfInvoicesPerPayBy = 0;
    private long numberOfRecordsPerInvoice = 0;

    private int plantSeqNr = 0;
    
    private int year1, year2, year3, year4, year5, year6;
    private int week1, week2, week3, week4, week5, week6;

    /**
     * Create invoice line record
     * @param il
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param invoiceLineSeqNr
     * @param deliveryScheme
     * @return
     */
    private String getInvoiceLineRecord(InvoiceLine il, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int invoiceLineSeqNr, DeliveryScheme deliveryScheme) {

        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "IL|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer sequence number
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // invoice line type
        sbuff = sbuff + formatNumber(il.getInvoiceLineType().getType(), 2, false, true) + "|";
        // line sequence nr
        sbuff = sbuff + formatNumber(invoiceLineSeqNr, 3, false, true) + "|";
        // Amble code
        String hlp = "";
        if (il instanceof InvoiceLineProduct) {
            if (il.getInvoiceLineType().getType() == 10) {
                hlp = "";
            } else {
                hlp = il.getCode();
            }
        }
        sbuff = sbuff + formatString(hlp,12) + "|";
        // description
        if (il.getInvoiceLineType().getType() == 12 ||
            il.getInvoiceLineType().getType() == 6) {
            hlp = getDescription(il.getInvoiceLineType(),
                    il.getInvoiceHeader().getDebtor().getLanguage());
        } else {
            if (il instanceof InvoiceLineProduct) {
                hlp = getLineDescription(il, deliveryScheme);
            } else {
                hlp = il.getDescription();
            }
        }
        sbuff = sbuff + formatString(hlp,100) + "|";
        // frequency / issue quantity
        if (deliveryScheme != null) {
            sbuff = sbuff + formatNumber(deliveryScheme.getFrequency(), 1, false, true) + "|";
        } else {
            sbuff = sbuff + "|";
        }

        boolean isSpecialChargeBasedOnPercentage = il.getInvoiceLineType().getType() == 16
                &&  (il instanceof InvoiceLineVarious) && ((InvoiceLineVarious)il).getPercentage() != 0.0;

        boolean shouldNOTPrintQtys = isInvoiceInAdvance(il.getInvoiceHeader()) ||
                isDirectInvoice(il.getInvoiceHeader()) || isSpecialChargeBasedOnPercentage;
        double qty = 0.0;
        if (shouldNOTPrintQtys) {
            // issue details
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
        } else {
           // Qty ojb -6
            qty = getCostCenterReportQuantity(year1, week1, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -5
            qty = getCostCenterReportQuantity(year2, week2, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -4
            qty = getCostCenterReportQuantity(year3, week3, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -3
            qty = getCostCenterReportQuantity(year4, week4, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -2
            qty = getCostCenterReportQuantity(year5, week5, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
            // Qty ojb -1
            qty = getCostCenterReportQuantity(year6, week6, il.getAllCostCenterReportLines());
                sbuff = sbuff + formatQuantity(qty, 4, false) + "|";
        }
        // Qty perm
        if (isSpecialChargeBasedOnPercentage) {
           sbuff = sbuff + "" + "|";
           sbuff = sbuff + "" + "|";
        } else if (il.getInvoiceLineType().getType() != 3 &&
                il.getInvoiceLineType().getType() != 4) {
           sbuff = sbuff + formatQuantity(il.getBilledQty(), 5, false) + "|";
           sbuff = sbuff + "" + "|";
        } else {
           sbuff = sbuff + "" + "|";
           sbuff = sbuff + formatAmount(il.getBilledQty(), 8, false) + "|";
        }
        // price
        if (isSpecialChargeBasedOnPercentage || il.getInvoiceLineType().getType() == 6) {
            sbuff = sbuff + "|";
        } else {
            sbuff = sbuff + formatAmount(il.getPrice(), 8, false) + "|";
        }
        // disc %
        sbuff = sbuff + formatAmount(il.getDiscountPercentage(), 6, false) + "|";
        // total per week 'amount'
        sbuff = sbuff + formatAmount(il.getAmount(), 10, false) + "|";
        // Amount adjust %
        sbuff = sbuff + formatAmount(il.getAdjustmentBilledQty(), 6, false) + "|";
        // From week
        if (isInvoiceInAdvance(il.getInvoiceHeader())) {
            int week = getMinWeek(il.getAllCostCenterReportLines());
            // From week
            if (week > 0) {
                sbuff = sbuff + formatNumber(week, 2, false, true) + "|";
            } else {
                sbuff = sbuff + "|";
            }
            // To week
            week = getMaxWeek(il.getAllCostCenterReportLines());
            if (week > 0) {
                sbuff = sbuff + formatNumber(week, 2, false, true) + "|";
            } else {
                sbuff = sbuff + "|";
            }
            // Issue qty/week (weekly issue lines)
            if (il.getInvoiceLineType().getType() == 1) {
                int noOfWeeks = getNumberOfWeeks(il.getAllCostCenterReportLines());
                double qtyPerWeek = 0.0;
                if (noOfWeeks != 0) {
                    qtyPerWeek = il.getBilledQty() / noOfWeeks;
                } else {
                    qtyPerWeek = il.getBilledQty();
                }
                sbuff = sbuff + formatQuantity(qtyPerWeek, 4, false);
            } else {
                sbuff = sbuff + "";
            }
        } else {
            // From week
            sbuff = sbuff + "|";
            // To week
            sbuff = sbuff + "|";
            // Issue qty/wk
            sbuff = sbuff + "";
        }

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * Create tax detail record if applicable
     * @param il
     * @param envelopeNr
     * @param invoiceSeqNr
     * @return
     */
    private String getTaxInvoiceLineRecord(InvoiceLine il, int envelopeNr, long invoiceSeqNr) {

        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "TX|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";

        if (il instanceof InvoiceLineVarious) {
            InvoiceLineVarious ilv = (InvoiceLineVarious) il;
            // tax %
            sbuff = sbuff + formatAmount(ilv.getPercentage(),6, false) + "|";
            // Tax pay amount
            sbuff = sbuff + formatAmount(ilv.getAmount(), 10, false);
        } else {
            sbuff = sbuff + "|";
            sbuff = sbuff + "";
        }

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * create cost center record
     * @param cri
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param appendixPart
     * @param costCentreSeqNr
     * @return
     */
    private String getCostCentreRecord(CostCenterReport cri, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int appendixPart, int costCentreSeqNr) {

        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "CC|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // cost centre
        sbuff = sbuff + formatNumber(costCentreSeqNr, 2, true, true) + "|";
        // cost centre code
        sbuff = sbuff + formatString(cri.getCostCenter().getCode(), 6) + "|";
        // cost centre description
        sbuff = sbuff + formatString(cri.getCostCenter().getDescription(), 30)  + "|";
        // total amount
        sbuff = sbuff + formatAmount(cri.getAmount(),12,false);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * Create garment charges header record
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param garmChargeSeqNr
     * @param reportType
     * @param obj
     * @return
     */
    private String getGarmentChargeRecord(int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, int reportType, Object obj) {
        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "GC|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // garment charge sequence nr
        sbuff = sbuff + formatNumber(garmChargeSeqNr, 2, true, true) + "|";
        // type of report
        sbuff = sbuff + formatNumber(reportType, 1, true, true) + "|";
        // year
        sbuff = sbuff + formatNumber(((IGarmentChargesAppxRptStralfors)obj).getYear(), 4, true, true) + "|";
        // week
        sbuff = sbuff + formatNumber(((IGarmentChargesAppxRptStralfors)obj).getWeek(), 2, true, true) + "|";
        // department number
        sbuff = sbuff + formatNumber(((IGarmentChargesAppxRptStralfors)obj).getDepartmentNumber(), 12, true, true) + "|";
        // department description
        sbuff = sbuff + formatString(((IGarmentChargesAppxRptStralfors)obj).getDepartmentDesc(), 40) + "|";

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * Create garment charges trailer records
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param garmChargeSeqNr
     * @param reportType
     * @param total
     * @return
     */
    private String getGarmentChargeTrailerRecord(int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, int reportType, double total) {
        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "GT|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // garment charge sequence nr
        sbuff = sbuff + formatNumber(garmChargeSeqNr, 2, true, true) + "|";
        // type of report
        sbuff = sbuff + formatNumber(reportType, 1, true, true) + "|";
        // total amount
        sbuff = sbuff + formatAmount(total,12,false) + "|";

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    /**
     * Create cost centre group record
     * @param cri
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param appendixPart
     * @param costCentreSeqNr
     * @return
     */
    private String getCostCentreGroupRecord(CostCenterReport cri, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int appendixPart, int costCentreSeqNr) {

        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "CG|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // cost centre
        sbuff = sbuff + formatNumber(costCentreSeqNr, 2, true, true) + "|";
        // invoice line type
        sbuff = sbuff + formatNumber(cri.getInvoiceLine().getInvoiceLineType().getType(), 2, false, true) + "|";
        // description
        sbuff = sbuff + formatString(getDescription(cri.getInvoiceLine().getInvoiceLineType(), cri.getInvoiceLine().getInvoiceHeader().getDebtor().getLanguage()),40) + "|";
        // total amount
        sbuff = sbuff + formatAmount(cri.getAmount(),12,false);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

   

    /**
     * create cost centre detail record and retuen this detail line
     * @param cri
     * @param envelopeNr
     * @param invoiceSeqNr
     * @param invoicePart
     * @param businessUnitSeqNr
     * @param delToCustSeqNr
     * @param appendixPart
     * @param costCentreSeqNr
     * @return
     */
    private String getCostCentreDetailRecord(CostCenterReport cri, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int appendixPart, int costCentreSeqNr, double sumQty, double sumAmt, double qtyPerWeek[] ) {

        this.numberOfRecordsPerInvoice++;
        this.numberOfRecordsPerPlant++;
        this.numberOfInvoicesPerPayBy = 0;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "CD|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // inv.nr
        sbuff = sbuff + formatNumber(invoiceSeqNr, 4, false, true) + "|";
        // invoice part
        sbuff = sbuff + formatNumber(invoicePart, 3, false, true) + "|";
        // Business unit
        sbuff = sbuff + formatNumber(businessUnitSeqNr, 2, true, true) + "|";
        // delivery to customer
        sbuff = sbuff + formatNumber(delToCustSeqNr, 2, true, true) + "|";
        // cost centre
        sbuff = sbuff + formatNumber(costCentreSeqNr, 2, true, true) + "|";
        // invoice line type
        sbuff = sbuff + formatNumber(cri.getInvoiceLine().getInvoiceLineType().getType(), 2, false, true) + "|";
        // Amble
        String hlp = "";
        // Size code
        String sizeCode = "";
        // Finishing method code
        String finishingMethodCode = "";
        InvoiceLine il = cri.getInvoiceLine();
        if (il instanceof InvoiceLineProduct) {
            // code
            if (il.getInvoiceLineType().getType() == 10) {
                hlp = "";
            } else {
                hlp = il.getCode();
            }
            // Size code
            sizeCode = ((InvoiceLineProduct)il).getSizeDefinition() != null 
                            ? ((InvoiceLineProduct)il).getSizeDefinition().getCode() : "";
            // Finishing method
            finishingMethodCode = ((InvoiceLineProduct)il).getFinishingMethod() != null 
                            ? ((InvoiceLineProduct)il).getFinishingMethod().getCode() : "";
        }
        sbuff = sbuff + formatString(hlp,12) + "|";
        // Size code
        sbuff = sbuff + formatString(sizeCode,12) + "|";
        // Finishing method code
        sbuff = sbuff + formatString(finishingMethodCode,6) + "|";
        // description
        if (il.getInvoiceLineType().getType() == 12 ||
            il.getInvoiceLineType().getType() == 6) {
            hlp = il.getInvoicelineSubTypeDescription();
        } else {
            if (il instanceof InvoiceLineProduct) {
                hlp = getLineDescription(il, null);
            } else {
                hlp = il.getDescription();
            }
        }
        sbuff = sbuff + formatString(hlp,100) + "|";
        // delivery scheme code
        hlp = "";
        if (il instanceof InvoiceLineProduct) {
            if ((il.getInvoiceLineType().getType() == 1) &&
                (il.getInvoiceLineSubType() == 0)) {
                hlp = ((InvoiceLineProduct)il).getDeliverySchemeCode();
            }
        }
        sbuff = sbuff + formatString(hlp,6) + "|";
        double qty1 = 0.0;
        double qty2 = 0.0;
        double qty3 = 0.0;
        double qty4 = 0.0;
        double qty5 = 0.0;
        double qty6 = 0.0;

        if (isDirectInvoice(il.getInvoiceHeader()) || qtyPerWeek == null) {
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
            sbuff = sbuff + "|";
        } else {
            // check if manual invoice
            if (isManualInvoice(il.getInvoiceHeader())) {
                qty1 = 0.0;
                qty2 = 0.0;
                qty3 = 0.0;
                qty4 = 0.0;
                qty5 = 0.0;
                qty6 = sumQty;
            } else {
                if (this.year1 > 0 && this.week1 > 0 && qtyPerWeek.length >= 1) {
                    qty1 = qtyPerWeek[0];
                }
                if (this.year2 > 0 && this.week2 > 0 && qtyPerWeek.length >= 2) {
                    qty2 = qtyPerWeek[1];
                }
                if (this.year3 > 0 && this.week3 > 0 && qtyPerWeek.length >= 3) {
                    qty3 = qtyPerWeek[2];
                }
                if (this.year4 > 0 && this.week4 > 0 && qtyPerWeek.length >= 4) {
                    qty4 = qtyPerWeek[3];
                }
                if (this.year5 > 0 && this.week5 > 0 && qtyPerWeek.length >= 5) {
                    qty5 = qtyPerWeek[4];
                }
                if (this.year6 > 0 && this.week6 > 0 && qtyPerWeek.length >= 6) {
                    qty6 = qtyPerWeek[5];
                }
            }
            sbuff = sbuff + formatQuantity(qty1, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty2, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty3, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty4, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty5, 4, false) + "|";
            sbuff = sbuff + formatQuantity(qty6, 4, false) + "|";
        }
        sbuff = sbuff + formatQuantity(sumQty, 5, false) + "|";
        sbuff = sbuff + "|";
        // price
        if ((il.getInvoiceLineType().getType() == 12) || 
              (il.getInvoiceLineType().getType() == 6) ||
              (il.getInvoiceLineType().getType() == 16)) {
            if (cri.getInvoiceLine().getPrice() == 0.0) {
                sbuff = sbuff + formatString("", 8) + "|";
            } else {
                sbuff = sbuff + formatAmount(cri.getInvoiceLine().getPrice(), 8, false) + "|";
            }

        } else {
            sbuff = sbuff + formatAmount(cri.getInvoiceLine().getPrice(), 8, false) + "|";
        }
        sbuff = sbuff + "|";
        sbuff = sbuff + formatAmount(sumAmt,10,false);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

    
    
    /**
     * Create pay-by end-section
     * @param envelopeNr
     * @return
     */
    private String getPayByTrailerRecord(int envelopeNr) {
        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "PT|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // no.of invoices
        sbuff = sbuff + formatNumber(this.numberOfInvoicesPerPayBy, 4, false, true) + "|";
        // no.of records
        sbuff = sbuff + formatNumber(this.numberOfRecordsPerPayBy, 4, false, true);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }


    /**
     * Create pay by detail record
     * @param parent
     * @param child
     * @param envelopeNr
     * @return
     */
    private String getPayByDetailRecord(InvoiceHeader parent, InvoiceHeader child, int envelopeNr) {

        this.numberOfRecordsPerPlant++;
        this.numberOfRecordsPerPayBy++;

        String sbuff = "PD|";
        // plant nr
        sbuff = sbuff + formatNumber(this.plantSeqNr, 2, false, true) + "|";
        // env.nr
        sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";
        // service employee
        String hlp = "";
        if (child.getCustomer() != null && child.getCustomer().getServiceEmployee() != null) {
            hlp = child.getCustomer().getServiceEmployee().getName();
        }
        sbuff = sbuff + formatString(hlp, 40) + "|";
        // debtor splituprole description
        sbuff = sbuff + formatString(child.getSplitUpDesc(), 30) + "|";
        // debtor nr
        sbuff = sbuff + formatNumber(child.getDebtor().getNumber(), 12, false, true) + "|";
        // invoice nr
        hlp = "";
        if (parent != null) {
            hlp = getFormattedInvoiceNumber(parent);
        } else {
            hlp = getFormattedInvoiceNumber(child);
        }
        sbuff = sbuff + formatString(hlp, 16) + "|";
        // division code, description and phone no.
        sbuff = sbuff + formatString(child.getInvoiceBusinessUnit().getDivision().getCode(), 6) + "|";
        sbuff = sbuff + formatString(child.getInvoiceBusinessUnit().getDescription(), 30)  + "|";
        sbuff = sbuff + formatString(child.getInvoiceBusinessUnit().getPlant().getPhoneNo(), 15)  + "|";
        // total amount
        sbuff = sbuff + formatAmount(child.getTotalAmountExclVAT(), 12, false) + "|";
        // pay this amount
        sbuff = sbuff + formatAmount(child.getPayThisAmount(), 12, false);

        sbuff = sbuff + "\r\n";
        return sbuff;
    }

}
