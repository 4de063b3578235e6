package obvatia.bl.billing;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSUtil;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {

    /**
     * Build the XML export of the invoice.
     *
     * @param createFileYN true - without the InvD wrapper, false - wrapped in InvD
     */
    public StringBuffer exportInvoiceZipXML(InvoiceHeader invoiceHeader, ArrayList invoiceSpecialCharges, boolean createFileYN) throws Exception {
        //Puts together all info in one String
        try {
            Customer customer = new Customer();
            customer.setID(invoiceHeader.getCustomer().getID());
            try {
                customer = this.pdCustomer.getCustomerMinimalInfoForPDA(invoiceHeader.getCustomer().getID());
            } catch (Exception ex) {
                this.writeInLog(ex.getMessage(), 3);
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }
            invoiceHeader.setCustomer(customer);
            int decimals = invoiceHeader.getCustomer().getCurrency().getDecimals();
            String patern = "###0.";
            StringBuilder paternSB = new StringBuilder();
            while (decimals > 0) {
                paternSB.append("0");
                decimals--;
            }
            patern += paternSB.toString();
            DecimalFormat priceFormat = new DecimalFormat(patern + "#");
            priceFormat.setRoundingMode(RoundingMode.HALF_UP);
            StringBuffer line = new StringBuffer("");

            if (ABSUtil.getUseOracleExpInvPDA()) {
                if (false == createFileYN) {
                    line.append(ST + "InvD InvID =" + "\"" + invoiceHeader.getInvoiceNumber() + "\"" + ED);
                }
                String expInvoices = this.pdInvoiceHeader.getExportInvoiceForPDA(invoiceHeader.getID(), invoiceSpecialCharges, invoiceHeader.getCustomer().getCurrency().getDecimals(), invoiceHeader.getCustomer().getMinimumInvoiceAmount());
                expInvoices = expInvoices.replaceAll("<", ST);
                expInvoices = expInvoices.replaceAll(">", ED);
                line.append(expInvoices);
                if (false == createFileYN) {
                    line.append(ST + "/InvD" + ED);
                }
                return line;
            }
            try {
                this.pdInvoiceHeader.loadInfo(invoiceHeader);
                this.pdInvoiceHeader.loadDetails(invoiceHeader);
            } catch (Exception ex) {
                this.writeInLog(ex.getMessage(), 3);
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }
            if (true == createFileYN) {
                line.append(ST + "Invoice" + ED);
            } else {
                line.append(ST + "InvD InvID =" + "\"" + invoiceHeader.getInvoiceNumber() + "\"" + ED + ST + "Invoice" + ED);

            }
            line.append(ST + "ID" + ED + invoiceHeader.getID() + ST + "/ID" + ED + //ID
                    ST + "DAT" + ED + this.sdf.format(invoiceHeader.getInvoiceDate()) + ST + "/DAT" + ED + //Invoice Date
                    ST + "TYPE" + ED + invoiceHeader.getInvoiceType() + ST + "/TYPE" + ED + //Invoice Type
                    ST + "COD" + ED + (invoiceHeader.getOriginalCollectionType() == 1 ? "Y" : "N") + ST + "/COD" + ED + //COD YN
                    ST + "PAM" + ED + this.floatFormat.format(invoiceHeader.getPreBilledAmount()) + ST + "/PAM" + ED + //Pre Billed Amount
                    ST + "TPL" + ED + this.floatFormat.format(invoiceHeader.getTotalPlusAdjustment()) + ST + "/TPL" + ED + //Total Plus Adjustment
                    ST + "TMA" + ED + this.floatFormat.format(invoiceHeader.getTotalMinusAdjustment()) + ST + "/TMA" + ED + //Total Minus Adjustment
                    ST + "PAY" + ED + this.floatFormat.format(invoiceHeader.getPayThisAmount()) + ST + "/PAY" + ED + //Pay This Amount
                    ST + "COL" + ED + this.floatFormat.format(invoiceHeader.getCashCollected()) + ST + "/COL" + ED + //Cash Collected
                    ST + "UND/" + ED +
                    ST + "PID/" + ED +
                    ST + "MIN" + ED + this.floatFormat.format(invoiceHeader.getCustomer().getMinimumInvoiceAmount()) + ST + "/MIN" + ED + //Minimum Invoice Amount
                    ST + "STA/" + ED +
                    ST + "CHK/" + ED +
                    ST + "IIS" + ED); //InvoiceHeader's InvoiceLines
            if (invoiceHeader.getInvoiceLines() != null) {
                Iterator it = invoiceHeader.getInvoiceLines().iterator();
                while (it.hasNext()) {
                    InvoiceLine invoiceLine = (InvoiceLine) it.next();
                    InvoiceLineProduct invoiceLineProduct = null;
                    InvoiceLineVarious invoiceLineVarious = null;
                    if (invoiceLine instanceof InvoiceLineProduct) {
                        invoiceLineProduct = (InvoiceLineProduct) invoiceLine;
                    }
                    if (invoiceLine instanceof InvoiceLineVarious) {
                        invoiceLineVarious = (InvoiceLineVarious) invoiceLine;
                    }
                    ArrayList lineSpecialCharges = this.pdInvoiceLine.getSpecChargeCodes(invoiceLine.getID());
                    line.append(ST + "IIS_ROW" + ED + //InvoiceLine
                            ST + "ID" + ED + invoiceLine.getID() + ST + "/ID" + ED + //ID
                            ST + "N" + ED + invoiceLine.getLineNumber() + ST + "/N" + ED + //Line Number
                            ST + "T" + ED + invoiceLine.getInvoiceLineType().getID() + ST + "/T" + ED + //Line Type
                            ST + "C" + ED + this.getTextToExport(invoiceLine.getCode()) + ST + "/C" + ED); //Product Code
                    if (invoiceLineProduct != null && invoiceLineProduct.getProduct() != null && invoiceLineProduct.getWearerEmployment() != null && invoiceLineProduct.getWearerEmployment().getWearer() != null
                            && invoiceLine.getInvoiceLineType().getID() == 1L
                            && (invoiceLineProduct.getInvoiceLineSubType() == 1L || invoiceLineProduct.getInvoiceLineSubType() == 2L)) {
                        String str = null;
                        str = invoiceLineProduct.getProduct().getShortDescription();
                        line.append(
                                ST + "DSC" + ED + ((null == str) ? "" : (str + " ")) + this.getTextToExport(invoiceLineProduct.getWearerEmployment().getWearer().getFullName()) + ST + "/DSC" + ED); //Description
                    } else if (invoiceLine.getInvoiceLineType().getID() == 18L) {
                        line.append(ST + "DSC" + ED + this.getTextToExport(invoiceLine.getCode() + " " + invoiceLine.getDescription()) + ST + "/DSC" + ED); //Description
                    } else {
                        line.append(ST + "DSC" + ED + this.getTextToExport(invoiceLine.getDescription()) + ST + "/DSC" + ED); //Description
                    }
                    if (invoiceLineProduct != null) {
                        line.append(ST + "SC" + ED + ((invoiceLineProduct.getSizeDefinition() == null) ? "" : invoiceLineProduct.getSizeDefinition().getCode()) + ST + "/SC" + ED + //Size Code
                                ST + "FM" + ED + ((invoiceLineProduct.getFinishingMethod() == null) ? "" : invoiceLineProduct.getFinishingMethod().getCode()) + ST + "/FM" + ED); //Finishing Method
                        if (invoiceLineProduct.getWearerEmployment() != null) {
                            line.append(ST + "WN" + ED + invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber() + ST + "/WN" + ED + //Wearer Number
                                    ST + "WM" + ED + this.getTextToExport(invoiceLineProduct.getDescription()) + ST + "/WM" + ED); //Wearer Memo
                            String bankLocker = "";
                            if (invoiceLineProduct.getWearerEmployment().getLocker() != null) {
                                bankLocker = this.getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getBank());
                                if (!bankLocker.equals("") && invoiceLineProduct.getWearerEmployment().getLocker().getLocker() != null) {
                                    bankLocker += "-";
                                }
                                bankLocker += this.getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getLocker());
                            }
                            line.append(ST + "WL" + ED + bankLocker + ST + "/WL" + ED); //Wearer Locker
                        } else {
                            line.append(ST + "WN/" + ED + ST + "WM/" + ED + ST + "WL/" + ED);
                        }
                    } else {
                        line.append(ST + "SC/" + ED + ST + "FM/" + ED + ST + "WN/" + ED + ST + "WM/" + ED + ST + "WL/" + ED);
                    }
                    line.append(ST + "TT" + ED + invoiceLine.getTaxType() + ST + "/TT" + ED); //Tax Type
                    long billingmethod = 0;
                    if (invoiceLineProduct != null) {
                        line.append(ST + "BM" + ED + invoiceLineProduct.getBillingMethod() + ST + "/BM" + ED); //Billing Method
                        billingmethod = invoiceLineProduct.getBillingMethod();
                    } else {
                        line.append(ST + "BM" + ED + 0 + ST + "/BM" + ED); //Billing Method
                    }

                    //SRC
                    if (invoiceLineProduct != null) {
                        if (invoiceLineProduct.getProductListPerCustomer() == null) {
                            ProductListPerCustomer plpc = this.pdProductListPerCustomer.getProductListPerCustomer(
                                    invoiceLineProduct.getInvoiceHeader().getInvoiceDate(),
                                    invoiceLineProduct.getInvoiceHeader().getCustomer().getID(),
                                    ((invoiceLineProduct.getProduct() != null) ? invoiceLineProduct.getProduct().getID() : -1L),
                                    ((invoiceLineProduct.getSizeDefinition() != null) ? invoiceLineProduct.getSizeDefinition().getID() : -1L),
                                    ((invoiceLineProduct.getFinishingMethod() != null) ? invoiceLineProduct.getFinishingMethod().getID() : -1L));
                            invoiceLineProduct.setProductListPerCustomer(plpc);
                            invoiceLineProduct.setPLPC(plpc);
                        }
                        if (invoiceLineProduct.getProductListPerCustomer() != null) {
                            line.append(ST + "SRC" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcMethod() + ST + "/SRC" + ED);
                            switch (invoiceLineProduct.getProductListPerCustomer().getSrcMethod()) {
                                case 1:
                                    line.append(ST + "SRP" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcPercentageSoilCount() + ST + "/SRP" + ED); //SRP - Soil Count Percentage
                                    break;
                                case 2:
                                    line.append(ST + "SRP" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcPercentageInventory() + ST + "/SRP" + ED); //SRP - Inventory Percentage
                                    break;
                                case 4:
                                    line.append(ST + "SRP" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcPercentageBilledQty() + ST + "/SRP" + ED); //SRP - Billed Qty Percentage
                                    break;
                                default:
                                    line.append(ST + "SRP" + ED + 0 + ST + "/SRP" + ED); //SRP - None
                                    break;
                            }
                        } else {
                            line.append(ST + "SRC" + ED + 0 + ST + "/SRC" + ED); //Soil Count Method
                            line.append(ST + "SRP" + ED + 0 + ST + "/SRP" + ED); //Percentage
                        }
                    } else {
                        line.append(ST + "SRC" + ED + 0 + ST + "/SRC" + ED); //Soil Count Method
                        line.append(ST + "SRP" + ED + 0 + ST + "/SRP" + ED); //Percentage
                    }

                    //FC
                    if (invoiceLineProduct != null && invoiceLineProduct.getDeliverySchemeCode() != null) {
                        line.append(ST + "FC" + ED + this.getTextToExport(invoiceLineProduct.getDeliverySchemeCode()) + ST + "/FC" + ED); //FC - Delivery Scheme Code
                    } else {
                        line.append(ST + "FC/" + ED);
                    }
                    //DQ/IQ
                    if (invoiceLineProduct != null) {
                        if (invoiceLine.getInvoiceLineType().getID() != 4L && invoiceLine.getInvoiceLineType().getID() != 3L) {
                            if (invoiceLineProduct.getDeliveredQty() == -999) {
                                line.append(ST + "DQ/" + ED);
                            } else if (invoiceLine.getInvoiceLineType().getID() != 7L && invoiceLine.getInvoiceLineType().getID() != 8L) {
                                line.append(ST + "DQ" + ED + this.integerFormat.format(invoiceLineProduct.getDeliveredQty()) + ST + "/DQ" + ED); //DQ - Delivered Qty
                            } else {
                                line.append(ST + "DQ" + ED + 0 + ST + "/DQ" + ED); //DQ - Delivered Qty
                            }
                            if (invoiceLineProduct.getInventoryQty() == -999) {
                                line.append(ST + "IQ/" + ED);
                            } else {
                                line.append(ST + "IQ" + ED + this.integerFormat.format(invoiceLineProduct.getInventoryQty()) + ST + "/IQ" + ED); //IQ - Inventory Qty
                            }
                        } else {
                            line.append(ST + "DQ" + ED + this.floatFormat.format(invoiceLineProduct.getDeliveredQty()) + ST + "/DQ" + ED); //DQ - Delivered Qty
                            line.append(ST + "IQ" + ED + this.floatFormat.format(invoiceLineProduct.getInventoryQty()) + ST + "/IQ" + ED); //IQ - Inventory Qty
                        }
                    } else {
                        line.append(ST + "DQ" + ED + 0 + ST + "/DQ" + ED + ST + "IQ" + ED + 0 + ST + "/IQ" + ED); //DQ - Delivered Qty, IQ - Inventory Qty
                    }

                    //PBQ/AQ
                    if (invoiceLine.getInvoiceLineType().getID() != 4L && invoiceLine.getInvoiceLineType().getID() != 3L) {
                        line.append(ST + "PBQ" + ED + this.integerFormat.format(invoiceLine.getBilledQty()) + ST + "/PBQ" + ED + //Pre Billed Qty
                                ST + "AQ" + ED + this.integerFormat.format(invoiceLine.getAdjustmentBilledQty()) + ST + "/AQ" + ED); //Adjustment Billed QTy
                    } else {
                        line.append(ST + "PBQ" + ED + this.floatFormat.format(invoiceLine.getBilledQty()) + ST + "/PBQ" + ED + //Pre Billed Qty
                                ST + "AQ" + ED + this.floatFormat.format(invoiceLine.getAdjustmentBilledQty()) + ST + "/AQ" + ED); //Adjustment Billed QTy
                    }

                    //ADQ
                    if (invoiceLineProduct != null) {
                        line.append(ST + "ADQ" + ED + this.floatFormat.format(invoiceLineProduct.getAdjustmentDeliveredQty()) + ST + "/ADQ" + ED); //ADQ - Adjustment Delivered Qty
                    } else {
                        line.append(ST + "ADQ" + ED + "0.0" + ST + "/ADQ" + ED); //ADQ - Adjustment Delivered Qty
                    }

                    //PA/AA/PR
                    double netPrice = (invoiceLine.getPrice() * (100 - invoiceLine.getDiscountPercentage()) / 100); //netprice for line exports
                    line.append(ST + "PA" + ED + this.floatFormat.format(invoiceLine.getAmount()) + ST + "/PA" + ED + //Pre Billed Amount
                            ST + "AA" + ED + this.floatFormat.format((null == invoiceLine.getAdjustmentReason()) ? invoiceLine.getAdjustmentAmount() : (invoiceLine.getAdjustmentAmount() - invoiceLine.getAmount())) + ST + "/AA" + ED + //Adjustment Amount
                            ST + "PR" + ED + priceFormat.format(netPrice) + ST + "/PR" + ED); //Price

                    //PC/OA
                    if (invoiceLineVarious != null) {
                        line.append(ST + "PC" + ED + invoiceLineVarious.getPercentage() + ST + "/PC" + ED + //Percentage
                                ST + "OA" + ED + this.floatFormat.format(invoiceLineVarious.getOverAmount()) + ST + "/OA" + ED); //Over Amount
                    } else {
                        line.append(ST + "PC" + ED + "0" + ST + "/PC" + ED + //Percentage
                                ST + "OA" + ED + 0 + ST + "/OA" + ED); //Over Amount
                    }

                    //ARC/E
                    line.append(ST + "ARC" + ED + ((null == invoiceLine.getAdjustmentReason()) ? "" : invoiceLine.getAdjustmentReason().getCode()) + ST + "/ARC" + ED + //Adjustment Reason
                            ST + "E" + ED + (invoiceLine.isExtend() ? "Y" : "N") + ST + "/E" + ED + //Extend Y/N
                            ST + "SM" + ED + (invoiceLine.isSubjectToMinimum() ? "Y" : "N") + ST + "/SM" + ED); //Subject to minimum Y/N

                    //MINA/MAXA
                    if (invoiceLine.getInvoiceLineType().getID() == 16L) {
                        CustomerSpecialCharge csc = null;
                        try {
                            csc = this.pdCustomerSpecialCharge.getCustomerSpecialChargeMinMaxSpecificOrDefault(invoiceHeader.getCustomer().getID(), invoiceLine.getCode());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        }
                        if (csc != null && !csc.isFixedAmount()) {
                            line.append(ST + "MINA" + ED + (!csc.isHasMinim() && csc.getMinimumAmount() == -999.0 ? "" : this.floatFormat.format(csc.getMinimumAmount())) + ST + "/MINA" + ED + // Customer Special Charge's Minimum Amount
                                    ST + "MAXA" + ED + (!csc.isHasMaxim() && csc.getMaximumAmount() == -999.0 ? "" : this.floatFormat.format(csc.getMaximumAmount())) + ST + "/MAXA" + ED); //Customer Special Charge's Maximum Amount
                        }
                    }

                    //S1 - S5
                    for (int i = 0; i < invoiceSpecialCharges.size(); i++) {
                        int index = i + 1;
                        if (lineSpecialCharges.contains(invoiceSpecialCharges.get(i))) {
                            line.append(ST + "S" + index + ED + invoiceSpecialCharges.get(i).toString() + ST + "/S" + index + ED); //Special Charge
                        } else {
                            line.append(ST + "S" + index + ED + ST + "/S" + index + ED); //Skip
                        }
                    }
                    for (int i = invoiceSpecialCharges.size(); i < 5; i++) {
                        int index = i + 1;
                        line.append(ST + "S" + index + ED + ST + "/S" + index + ED); //Empty slot when there are fewer special charges
                    }
                    line.append(ST + "ORC/" + ED + //Original Charge - Not Used
                            ST + "OQ" + ED + 0 + ST + "/OQ" + ED); //Original Qty - Not Used
                    double minQty = 0;
                    int minFreq = 0;
                    double minPerc = 0;
                    ProductListPerCustomer plpc = null;
                    if (invoiceLine.getInvoiceLineType().getID() == 1L && billingmethod == 2 && invoiceLineProduct != null) {
                        if (invoiceLineProduct.getMinPercentage() == 0) {
                            minQty = invoiceLineProduct.getMinQuantity();
                        } else {
                            minQty = ABSUtil.round(invoiceLineProduct.getMinPercentage() * invoiceLineProduct.getInventoryQty() / 100, 0);
                        }
                        minPerc = invoiceLineProduct.getMinPercentage();
                        try {
                            plpc = this.pdProductListPerCustomer.getProductListPerCustomer(
                                    invoiceHeader.getInvoiceDate(),
                                    invoiceHeader.getCustomer().getID(),
                                    invoiceLineProduct.getProduct().getID(),
                                    invoiceLineProduct.getSizeDefinition().getID(),
                                    invoiceLineProduct.getFinishingMethod().getID());
                            if (plpc != null) {
                                minFreq = plpc.getMinFrequency();
                            }
                        } catch (Exception e1) {

                        }
                    }
                    line.append(ST + "MQ" + ED + this.integerFormat.format(minQty) + ST + "/MQ" + ED + //Min Qty
                            ST + "MF" + ED + minFreq + ST + "/MF" + ED + //Min Freq
                            ST + "MP" + ED + this.integerFormat.format(minPerc) + ST + "/MP" + ED); //Min Percentage
                    int ser = 0;
                    long qtyToPick = 0;
                    if (invoiceLine.getInvoiceLineType().getID() == 1L || invoiceLine.getInvoiceLineType().getID() == 2L)
                    {
                        if (invoiceLineProduct != null && invoiceLineProduct.getProduct() != null && invoiceLineProduct.getSizeDefinition() != null && invoiceLineProduct.getFinishingMethod() != null) {
                            if (plpc == null) {
                                try {
                                    plpc = this.pdProductListPerCustomer.getProductListPerCustomer(
                                            invoiceHeader.getInvoiceDate(),
                                            invoiceHeader.getCustomer().getID(),
                                            invoiceLineProduct.getProduct().getID(),
                                            invoiceLineProduct.getSizeDefinition().getID(),
                                            invoiceLineProduct.getFinishingMethod().getID());
                                } catch (Exception e1) {
                                }
                            }
                            if (plpc != null) {
                                if (plpc.getSoilCountMethod() != 3 && plpc.isStraightEvenExchange()) {
                                    ser = plpc.getSoilCountMethod();
                                }
                                if (ser != 0) {
                                    try {
                                        qtyToPick = this.pdStraightEvenReturn.getQtyToPick(invoiceHeader.getCustomer().getID(),
                                                invoiceHeader.getStop().getID(),
                                                invoiceLineProduct.getProduct().getID(),
                                                invoiceLineProduct.getSizeDefinition().getID(),
                                                invoiceLineProduct.getFinishingMethod().getID(),
                                                invoiceHeader.getInvoiceDate());
                                    } catch (Exception e1) {
                                    }
                                }
                            }
                        }
                    }
                    line.append(ST + "SER" + ED + this.integerFormat.format(ser) + ST + "/SER" + ED + //SER - Straight Even Return Method
                            ST + "QTP" + ED + this.integerFormat.format(qtyToPick) + ST + "/QTP" + ED); //QTP - Qty To Pick
                    if (ser == 1 || ser == 0) {
                        line.append(ST + "PQ/" + ED);
                    } else {
                        line.append(ST + "PQ" + ED + this.integerFormat.format(qtyToPick) + ST + "/PQ" + ED); //PQ - Pick Qty
                    }
                    line.append(ST + "/IIS_ROW" + ED);
                }
            }
            line.append(ST + "/IIS" + ED + ST + "/Invoice" + ED);
            if (false == createFileYN) {
                line.append(ST + "/InvD" + ED);
            }
            return line;
        } catch (Exception ex) {
            this.writeInLog(ex.getMessage(), 3);
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            return null;
        }
    }

}
