package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.billing.IPDCustomerBillingComment;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ExportInvoicesToStralfors implements MethodObject
{
    private IPDInvoiceHeader pdInvoiceHeader;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDDeliveryScheme pdDeliveryScheme;
    private IPDCustomerBillingComment pdCustomerBillingComment;

    private long numberOfRecordsPerPlant = 0;
    private long numberOfInvoicesPerPlant = 0;
    private long numberOfRecordsPerPayBy = 0;
    private long numberOfInvoicesPerPayBy = 0;
    private long numberOfRecordsPerInvoice = 0;
    private java.sql.Date currentDate = null;
    private int acceptGiroFormat = 0;

    private int plantSeqNr = 0;

    private int year1 = 0;
    private int week1 = 0;
    private int week2 = 0;
    private int week3 = 0;
    private int week4 = 0;
    private int week5 = 0;
    private int week6 = 0;
    private double totalGarmentCharge = 0.0;

    private double calculateSubTotalPerCustAndBU(ArrayList invoiceHeaders, long buID, long custID)
    {
        double res = 0.0;
        InvoiceHeader ih = null;
        Iterator it = invoiceHeaders.iterator();
        while (it.hasNext())
        {
            ih = (InvoiceHeader) it.next();
            long currentCustID = ih.getCustomer().getID();
            long currentBuID = -1;
            if (ih.getCustomer().getDefaultBU() != null)
            {
                currentBuID = ih.getCustomer().getDefaultBU().getID();
            }
            if (currentBuID == buID && currentCustID == custID)
            {
                res += ih.getTotalAmountExclVAT();
            }
        }
        return res;
    }

    private String exportAllInvoiceLines(ArrayList lines, ArrayList childs,
                                         int envelopeNr, long invoiceSeqNr, int invoicePart)
    {
        if (lines == null || lines.size() == 0)
        {
            return "";
        }
        boolean isLayout2 = (invoicePart > 0);
        // sequence number of the invoice part, counted per invoice when isLayout2
        int invoicePartSeqNr = 0;
        String sbuff = "";
        boolean isChild = (childs != null && childs.size() > 0);        
        long prevInvoiceID = -999;
        long invoiceID = -1;
        long prevBUID = -999;
        long buID = -1;
        boolean buChanged = false;
        long prevDelToCustID = -999;
        long delToCustID = -1;
        boolean delToCustChanged = false;
        int prevLineTypeNr = -999;
        int lineTypeNr = -1;
        boolean lineTypeChanged = false;
        String prevSplitUpCode = null;
        String splitUpCode = null;
        boolean splitUpCodeChanged = false;
        int businessUnitSeqNr = 0;
        int delToCustSeqNr = 0;
        int invoiceLineSeqNr = 0;
        InvoiceLine il = null;
        InvoiceHeader ih = null;
        Iterator it = lines.iterator();
        DeliveryScheme deliveryScheme = null;
        ProductListPerCustomer plpc = null;
        long productID = -1;
        long sizeID = -1;
        long finMethodID = -1;
        while (it.hasNext())
        {
            il = (InvoiceLine) it.next();
            if (il.getID() == -1)
            {
                continue;
            }
            ih = il.getInvoiceHeader();
            //
            // reset line values
            //
            invoiceID = -1;
            buID = -1;
            buChanged = false;
            delToCustID = -1;
            delToCustChanged = false;
            lineTypeNr = -1;
            lineTypeChanged = false;
            splitUpCodeChanged = false;
            //
            // init line values
            //
            invoiceID = ih.getID();
            if (ih.getCustomer() != null)
            {
                delToCustID = ih.getCustomer().getID();
                if (ih.getCustomer().getDefaultBU() != null)
                {
                    buID = ih.getCustomer().getDefaultBU().getID();
                }
            }
            splitUpCode = ih.getSplitUpCode();
            lineTypeNr = il.getInvoiceLineType().getType();
            //
            // change flags
            //
            if (isLayout2)
            {
                if (invoiceID != prevInvoiceID)
                {
                    prevInvoiceID = invoiceID;
                    invoicePartSeqNr++;
                    buChanged = true;
                    delToCustChanged = true;
                    lineTypeChanged = true;
                    splitUpCodeChanged = true;
                }
            }
            if (buID != prevBUID)
            {
                prevBUID = buID;
                buChanged = true;
                delToCustChanged = true;
                splitUpCodeChanged = true;
                lineTypeChanged = true;
            }
            if (delToCustID != prevDelToCustID)
            {
                prevDelToCustID = delToCustID;
                delToCustChanged = true;
                lineTypeChanged = true;
            }
            if (isChild && splitUpCode != null && !splitUpCode.equals(prevSplitUpCode))
            {
                prevSplitUpCode = splitUpCode;
                splitUpCodeChanged = true;
                lineTypeChanged = true;
            }
            if (prevLineTypeNr != lineTypeNr)
            {
                prevLineTypeNr = lineTypeNr;
                lineTypeChanged = true;
            }
            //
            // create BU record if BU changed
            //
            if (buChanged)
            {
                businessUnitSeqNr++;
                sbuff += getProcessingBURecord(ih, envelopeNr, invoiceSeqNr, businessUnitSeqNr,
                                               invoicePartSeqNr);
                delToCustSeqNr = 0;
            }
            //
            // create DeliverToCustomer record if delToCust changed
            // or if split up code changed and there are child invoices
            //
            if (delToCustChanged || (splitUpCodeChanged && isChild))
            {
                delToCustSeqNr++;
                sbuff += getDelToCustomerRecord(ih, envelopeNr, invoiceSeqNr, invoicePartSeqNr,
                                                businessUnitSeqNr, delToCustSeqNr);
            }
            //
            // create InvoiceLineType record if changed and type not 18
            //
            if (lineTypeChanged)
            {
                if (lineTypeNr != 18)
                {
                    sbuff += getInvoiceLineTypeRecord(il, envelopeNr, invoiceSeqNr, invoicePartSeqNr,
                                                      businessUnitSeqNr, delToCustSeqNr);
                    //
                    // change line type nr
                    //
                    prevLineTypeNr = il.getInvoiceLineType().getType();
                    //
                    // reset invoice line sequence nr
                    //
                    invoiceLineSeqNr = 1;
                }
            }
            //
            // check if the line has delivery scheme, in such case, we need
            // to get the frequency
            //
            deliveryScheme = null; //reset
            if (il instanceof InvoiceLineProduct &&
                il.getInvoiceLineType().getType() == 1 &&
                ((InvoiceLineProduct) il).getDeliverySchemeCode() != null &&
                !((InvoiceLineProduct) il).getDeliverySchemeCode().trim().equals(""))
            {
                plpc = null;
                productID = -1;
                sizeID = -1;
                finMethodID = -1;
                if (((InvoiceLineProduct) il).getProduct() != null)
                {
                    productID = ((InvoiceLineProduct) il).getProduct().getID();
                }
                if (((InvoiceLineProduct) il).getSizeDefinition() != null)
                {
                    sizeID = ((InvoiceLineProduct) il).getSizeDefinition().getID();
                }
                if (((InvoiceLineProduct) il).getFinishingMethod() != null)
                {
                    finMethodID = ((InvoiceLineProduct) il).getFinishingMethod().getID();
                }
                if (productID > 0)
                {
                    try
                    {
                        plpc = pdProductListPerCustomer.getProductListPerCustomer(ih.getInvoiceDate(),
                                ih.getCustomer().getID(), productID, sizeID, finMethodID);
                    }
                    catch (Exception ex)
                    {
                        ExceptionHandlerServer.handleWithLogOnly(ex, "");
                        plpc = null;
                    }
                }
                if (plpc != null && plpc.isRentPriceFrequency())
                {
                    try
                    {
                        int frqNr = -1;
                        deliveryScheme = new DeliveryScheme();
                        deliveryScheme.setCode(((InvoiceLineProduct) il).getDeliverySchemeCode());
                        frqNr = pdDeliveryScheme.getDeliverySchemeFrequencyForCode(deliveryScheme.getCode());
                        if (frqNr != -999)
                        {
                            deliveryScheme.setFrequency(frqNr);
                        }
                        else
                        {
                            // no frequency for the delivery scheme code
                            deliveryScheme = null;
                        }
                    }
                    catch (Exception ex)
                    {
                        ExceptionHandlerServer.handleWithLogOnly(ex, "");
                        deliveryScheme = null;
                    }
                }
            }
            //
            // create InvoiceLine record if type not 18
            //
            if (lineTypeNr != 18)
            {
                sbuff += getInvoiceLineRecord(il, envelopeNr, invoiceSeqNr, invoicePartSeqNr,
                                              businessUnitSeqNr, delToCustSeqNr, invoiceLineSeqNr,
                                              deliveryScheme);
            }
        }
        return sbuff;
    }

    private String getInvoicePlantHeaderRecord(InvoiceHeader ih)
    {
        plantSeqNr++;
        numberOfRecordsPerPlant++;

        String sbuff = "";
        sbuff = "PH|";
        sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff += formatDate(currentDate) + "|";
        String latinOWithStroke = Character.toString((char)248);
        String latinOWithStrokeUpper = Character.toString((char)216);
        String plantName = "EXAMPLE PLANT ONE";
        String street = "Example Street 1";
        String zip = "DK - 0001";
        String city = "Testb"+latinOWithStroke+"rg";
        String banckAccount = "Bank: 0000 0000000000";
        String cvr = "00000000";
        String email = "invoices@plant.example";
        String url = "www.plant.example";
        //handle case for laundry plant code 115

        if(ih.getInvoiceBusinessUnit().getCode().equals("115"))
        {
            plantName = "EXAMPLE PLANT TWO";
            street = "Example Street 2";
            zip = "DK - 0002";
            city = latinOWithStrokeUpper+"stby";
            banckAccount = "Giro:  0000 00000000";
            cvr = "00000000";
        }

         //handle case for laundry plant code 675 or 685
        if(ih.getInvoiceBusinessUnit().getCode().equals("675") ||
           ih.getInvoiceBusinessUnit().getCode().equals("685"))
        {
            plantName = "EXAMPLE PLANT THREE";
            street = "Example Street 3";
            zip = "DK - 0003";
            city = "Sampletown";
            banckAccount = "Giro: 0000 0000000";
            cvr = "00000000";
        }



        //
        // up to 60 chars
        //
        sbuff += formatString(plantName, 60) + "|";
        // up to 30 chars
        sbuff += formatString(street, 30) + "|";
        // up to 15 chars
        sbuff += formatString(zip, 15) + "|";
        // up to 30 chars
        sbuff += formatString(city, 30) + "|";
        // up to 30 chars
        sbuff += formatString(banckAccount, 30) + "|";
        // up to 30 chars
        sbuff += formatString(cvr, 30) + "|";
        // up to 40 chars
        sbuff += formatString(email, 40) + "|";
        // up to 30 chars
        sbuff += formatString(url, 30) + "|";
        // up to 300 chars
        sbuff += formatString(getInvoiceRemark(ih), 300);

        sbuff += "\r\n";

        return sbuff;
    }

    private String getFileTrailerRecord()
    {
        numberOfRecordsPerPlant++;

        String sbuff = "";
        sbuff = "FT|";
        sbuff += formatNumber(numberOfInvoicesPerPlant, 4, false, true) + "|";
        sbuff += formatNumber(numberOfRecordsPerPlant, 4, false, true);

        sbuff += "\r\n";

        return sbuff;
    }

    private String getInvoiceHeaderRecord(InvoiceHeader ih, BankInstitution laundryBank,
                                          int envelopeNr, long invoiceSeqNr)
    {
        numberOfRecordsPerInvoice = 1;
        totalGarmentCharge = 0.0;
        numberOfRecordsPerPlant++;
        numberOfInvoicesPerPlant++;
        numberOfRecordsPerPayBy++;
        numberOfInvoicesPerPayBy++;

        String sbuff = "";
        String hlp = "";

        sbuff = "IH|";
        sbuff += formatNumber(plantSeqNr, 2, false, true) + "|";
        sbuff += formatNumber(envelopeNr, 4, false, true) + "|";
        sbuff += formatNumber(invoiceSeqNr, 4, false, true) + "|";
        hlp = "A";
        //
        // the print invoice value is taken from debtor's billing info record
        //
        int printInvoice = ih.getDebtor().getCustomerBillingInfo().getPrintInvoice();
        if (ih.getPayByCustomer() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 1)
        {
            //
            // first check if pay by is defined with payByCustomerType == 1 ...
            //
            printInvoice = ih.getPayByCustomer().getCustomerBillingInfo().getPrintInvoice();
        }
        //
        // ... if it is defined we take the print invoice from
        // pay by customer's billing info record
        // if not, we get it from debtor's billing info record
        //
        if (ih.getExternalPrintDate() == null &&
            printInvoice == 2 &&
            ih.getPrintDate() == null)
        {
            hlp = "P";
        }
        else
        {
            hlp = "A";
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Type [CHAR(3)]
        //
        boolean hasChildInvoiceInAdvance = isChildInvoiceInAdvance(ih);
        String invoiceType = getInvoiceTypeStr(ih, hasChildInvoiceInAdvance);
        hlp = formatString(invoiceType, 3);
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Layout [CHAR(1)]
        //
        hlp = "0";
        if (ih.getParentInvoiceHeaderID() == ih.getID())
        {
            if (ih.getFormLayoutCode() != null && ih.getFormLayoutCode().equalsIgnoreCase("2"))
            {
                hlp = "2";
            }
            else
            {
                hlp = "1";
            }

        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Types
        //
        // D - direct invoice
        // S - invoice in advance
        // A - other invoices
        //
        hlp = "";
        if (isDirectInvoice(ih))
        {
            hlp = "D";
        }
        else if (isInvoiceInAdvance(ih) || hasChildInvoiceInAdvance)
        {
            hlp = "S";
        }
        else
        {
            hlp = "A";
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Debtor Name [CHAR(40)]
        //
        sbuff += formatString(ih.getDebtor().getName(), 40) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Recipient Line 1 [CHAR(40)]
        //
        sbuff += formatString(ih.getDebtor().getExtraname1(), 40) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Attention (Contact Person) [CHAR(40)]
        //
        sbuff += formatString(ih.getContactPerson().getName(), 40) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Street address [CHAR(30)]
        //
        sbuff += formatString(ih.getAddress().getStreet(), 30) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Country [CHAR(3)]
        //
        sbuff += formatString(ih.getDebtor().getCountry().getCode(), 3) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Zip Code [CHAR(15)]
        //
        sbuff += formatString(ih.getAddress().getZipCode(), 15) + "|";
        ////////////////////////////////////////////////////////////
        //
        // City [CHAR(30)]
        //
        sbuff += formatString(ih.getAddress().getCity(), 30) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice period from
        //
        hlp = "";
        if (isDirectInvoice(ih))
        {
            hlp = formatString(formatDate(ih.getInvoiceDate()), 8);
        }
        else if(ih.getNextPeriodStartDate() != null)
        {
            hlp = formatString(formatDate(ih.getNextPeriodStartDate()), 8);
        }
        else
        {
            hlp = formatString(formatDate(ih.getStartDate()), 8);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice period to
        //
        if(ih.getNextPeriodEndDate() != null)
        {
            hlp = formatString(formatDate(ih.getNextPeriodEndDate()), 8);
        }
        else
        {
            hlp = formatString(formatDate(ih.getEndDate()), 8);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Payment Type [CHAR(40)]
        //----------------------------------------
        hlp = "";
        hlp = formatString(removeCrLF(ih.getPaymentTermsDescription()), 40);
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Debtor account number [CHAR(12)]
        //
        hlp = "";
        if (ih.getPayByCustomer() != null)
        {
            hlp = formatNumber(ih.getPayByCustomer().getNumber(), 12, false, true);
        }
        else
        {
            hlp = formatNumber(ih.getDebtor().getNumber(), 12, false, true);
        }
        sbuff += formatString(hlp, 12) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Debtor name to whom invoice should be paid [CHAR(40)]
        //
        hlp = "";
        if (ih.getPayByCustomer() != null)
        {
            hlp = ih.getPayByCustomer().getName();
        }
        else
        {
            hlp = ih.getDebtor().getName();
        }
        sbuff += formatString(hlp, 40) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Due date [CHAR(8)]
        //
        hlp = formatString(formatDate(ih.getPaymentTermsDueDate()), 8);
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // Client account number [CHAR(12)]
        //
        hlp = formatNumber(ih.getDebtor().getNumber(), 12, false, true);
        sbuff += formatString(hlp, 12) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice number [CHAR(16)]
        //
        hlp = getFormattedInvoiceNumber(ih, invoiceType);
        sbuff += formatString(hlp, 16) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Date [CHAR(8)]
        //
        sbuff += formatString(formatDate(ih.getInvoiceDate()), 8) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice currency [CHAR(3)]
        //
        sbuff += formatString(ih.getCurrency().getCode(), 3) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Amount excluding VAT [CHAR(12)]
        //
        sbuff += formatAmount(ih.getTotalAmountExclVAT(), 12, false) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Amount to pay [CHAR(12)]
        //
        sbuff += formatAmount(ih.getPayThisAmount(), 12, false) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Invoice Acceptgiro Type
        //
        // 'N' - bank invoices,
        // 'Y' - acceptgiro invoice
        //
        hlp = "N";
        boolean b = false;

        //
        // pay by customer of type 1 or 2 never gets an acceptgiro invoice
        //
        b =(ih.getPayByCustomer() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo() != null &&
            (ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 1 ||
             ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 2));
        //
        // acceptGiro exported as 'Y' when payment terms type is 5
        // or an accept giro appendix is defined, the amount to pay
        // is positive and the pay by customer is not of type 1 or 2
        //
        boolean hasAppendix = false;
        if (ih.getPayByCustomer() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo() != null &&
            ih.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() == 3 ||
            ih.getPayByCustomer() == null)
        {
            hasAppendix = existsAcceptGiroAppendixDefined(ih.getDebtor().getID());
        }

        if (((ih.getPaymentTermsType() == 5 || hasAppendix) &&
             ih.getPayThisAmount() > 0) &&
             !b)
        {
            hlp = "Y";
        }
        sbuff += formatString(hlp, 1) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Debtor Bank Account [CHAR(10)]
        //
        hlp = "";
        if (ih.getPaymentTermsType() == 5)
        {
            hlp = ih.getBankAccount();
        }
        sbuff += formatString(hlp, 10) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Accept giro code line [CHAR(30)]
        //
        hlp = "";
        //
        // the accept giro code line is only exported for accept giro format 4
        //
        if ((ih.getPaymentTermsType() == 5 || hasAppendix) && acceptGiroFormat == 4)
        {
            hlp = ih.getAcceptGiroCodeLine();
        }
        sbuff += formatString(hlp, 30) + "|";
        ////////////////////////////////////////////////////////////
        //
        // Year [CHAR(4)]
        //
        hlp = "";
        if (year1 > 0)
        {
            hlp = formatNumber(year1, 4, false, false);
        }
        sbuff += hlp + "|";
        //
        // the week fields stay empty for invoices in advance and manual invoices
        //
        if (isInvoiceInAdvance(ih) || hasChildInvoiceInAdvance || isManualInvoice(ih))
        {
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
            sbuff += "|";
        }
        else
        {
            ////////////////////////////////////////////////////////////
            //
            // Weeks 1 to 6 [CHAR(2)]
            //
            hlp = "";
            if (week1 > 0)
            {
                hlp = formatNumber(week1, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week2 > 0)
            {
                hlp = formatNumber(week2, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week3 > 0)
            {
                hlp = formatNumber(week3, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week4 > 0)
            {
                hlp = formatNumber(week4, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week5 > 0)
            {
                hlp = formatNumber(week5, 2, false, false);
            }
            sbuff += hlp + "|";
            hlp = "";
            if (week6 > 0)
            {
                hlp = formatNumber(week6, 2, false, false);
            }
            sbuff += hlp + "|";
        }
        ////////////////////////////////////////////////////////////
        //
        // laundry plant bank account
        //
        hlp = "";
        if (ih.getLaundryBankInstitution() != null)
        {
            hlp = ih.getLaundryBankInstitution().getLaundryBankAccount();
        }
        sbuff += formatString(hlp, 30) + "|";
        ////////////////////////////////////////////////////////////
        //
        // creditor number
        //
        hlp = "";
        if (laundryBank != null)
        {
            hlp = getFormattedCreditorNumber(laundryBank.getInternalIdCode());
        }
        sbuff += formatString(hlp, 8) + "|";
        ////////////////////////////////////////////////////////////
        //
        // free billing comment - up to 300 chars
        //
        hlp = "";
        try
        {
            if (ih.getDebtor() != null &&
                ih.getCustomer() != null &&
                ih.getDebtor().getNumber() != ih.getCustomer().getNumber())
            {
                //
                // only when debtor differs from customer
                //
                hlp = pdCustomerBillingComment.getDescriptionForStralfors(ih.getDebtor().getID());
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        sbuff += formatString(removeCrLF(hlp), 300) + "|";
        ////////////////////////////////////////////////////////////
        //
        // ILN number
        //
        hlp = "";
        if (ih.getDebtor() != null)
        {
            hlp = formatNumber(ih.getDebtor().getIlnNumber(), 13, false, false);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // EDI method
        //
        hlp = "";
        if (ih.getDebtor() != null)
        {
            hlp = formatNumber(ih.getDebtor().getEdiMethod(), 1, false, false);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // EDI contact person
        //
        hlp = "";
        if(ih.getDebtor() != null &&
           ih.getDebtor().getCustomerEDIInfo() != null &&
           ih.getDebtor().getCustomerEDIInfo().getContactPerson() != null)
        {
            hlp = formatString(ih.getDebtor().getCustomerEDIInfo().getContactPerson().getName(),430);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // requisition number
        //
        hlp = "";
        if(ih.getDebtor() != null &&
           ih.getDebtor().getCustomerEDIInfo() != null)
        {
            hlp = formatString(ih.getDebtor().getCustomerEDIInfo().getRequisitionNumber(),30);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // accounting string
        //
        hlp = "";
        if(ih.getDebtor() != null &&
           ih.getDebtor().getCustomerEDIInfo() != null)
        {
            hlp = formatString(ih.getDebtor().getCustomerEDIInfo().getAccountingString(),30);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // number of invoice copies
        //
        hlp = "";
        if(ih.getDebtor() != null)
        {
            hlp = formatNumber(ih.getDebtor().getInvoiceCopies(), 1, false, false);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // debtor extra name 2
        //
        hlp = "";
        if(ih.getDebtor() != null)
        {
            hlp = formatString(ih.getDebtor().getExtraname2(), 40);
        }
        sbuff += hlp + "|";
        ////////////////////////////////////////////////////////////
        //
        // second street line of the debtor's mail address
        //
        hlp = "";
        if(ih.getDebtor().getMailAddress() != null)
        {
            hlp = formatString(ih.getDebtor().getMailAddress().getStreet2(), 30);
        }
        sbuff += hlp;

        sbuff += "\r\n";

        return sbuff;
    }

    private boolean existsAcceptGiroAppendixDefined(long debtorID)
    {
        boolean b = false;
        try
        {
            // appendix type 18 is the accept giro appendix
            b = pdInvoiceHeader.isInvoiceAppendixDefinedForCustomer(debtorID, 18);
        }
         catch(Exception e)
        {
            //
            // handle exception
            //
            ExceptionHandlerServer.handleWithLogOnly(e,"");
        }

        return b;
    }
}
