package obvatia.bl.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantMergeWS extends RouteAssistantEUWS
{
    public StringBuilder exportDelSchemeXML() throws ServerArchipelException
    {
        if (!this.hasModuleContract)
        {
            return null;
        }
        try
        {
            StringBuilder strLine = new StringBuilder(this.SIZEBUFF);

            strLine.append(IRouteAssistantBasicWebServices.ST + "DSS" + IRouteAssistantBasicWebServices.ED);

            Language currentLang = plant != null ? plant.getLanguage() : session.getCurrentLanguage();
            ArrayList delSchemes = this.pdDeliveryScheme.getCollectionForPDA(currentLang);

            if (delSchemes != null && delSchemes.size() > 0)
            {
                Iterator it = delSchemes.iterator();

                while (it.hasNext())
                {
                    strLine.append(IRouteAssistantBasicWebServices.ST + "DS");

                    DeliveryScheme ds = (DeliveryScheme) it.next();
                    strLine.append(getNameValue("I", ds.getID()) + getNameValue("C", ds.getCode())
                        + getNameValue("D", ds.getDescription(currentLang).getDescription()));
                    strLine.append("/" + IRouteAssistantBasicWebServices.ED);
                }
            }
            strLine.append(IRouteAssistantBasicWebServices.ST + "/DSS" + IRouteAssistantBasicWebServices.ED);
            return strLine;
        } catch (Exception ex)
        {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }
    }

    public StringBuilder exportProductContractsXML() throws ServerArchipelException
    {
        if (!this.hasModuleContract)
        {
            return null;
        }
        try
        {
            StringBuilder strLine = new StringBuilder(this.SIZEBUFF);
            long currentLang = -1L;
            long plantID = -1L;

            if (this.plant != null)
            {
                plantID = this.plant.getID();
                currentLang = this.plant.getLanguage().getID();
            } else
            {
                currentLang = this.session.getCurrentLanguage().getID();
                plantID = this.session.getCurrentBusinessUnit().getPlant().getID();
            }

            strLine.append(this.pdProductListPerCustomer.getPDAContractProducts(plantID,
                this.mobileDevice != null && !this.mobileDevice.isInitialLoadRequired() ? this.mobileDevice.getLastLoadStartTimestamp() : null,
                currentLang, true));

            return strLine;
        } catch (Exception ex)
        {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }
    }

    public StringBuilder exportInvoiceXML(InvoiceHeader invoiceHeader, ArrayList invoiceSpecialCharges) throws ServerArchipelException
    {
        try
        {
            Customer customer = new Customer();
            customer.setID(invoiceHeader.getCustomer().getID());

            try
            {
                customer = this.pdCustomer.getCustomerMinimalInfoForPDA(invoiceHeader.getCustomer().getID());
            } catch (Exception ex)
            {
                writeInLog(ex.getMessage(), 3, ex);
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }

            Language plantLanguage = this.plant.getLanguage();
            invoiceHeader.setCustomer(customer);

            int decimals = invoiceHeader.getCustomer().getCurrency().getDecimals();
            StringBuilder result = new StringBuilder("###0.");

            // one fixed decimal place per currency decimal
            for (; decimals > 0; decimals--)
            {
                ABSUtil.concatenateStringsToStringBuilder(result, "0");
            }

            String patern = result.toString();
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator(',');
            DecimalFormat priceFormat = new DecimalFormat(patern + "#", otherSymbols);
            priceFormat.setRoundingMode(java.math.RoundingMode.HALF_UP);

            DecimalFormatSymbols percFormatSymbols = new DecimalFormatSymbols();
            percFormatSymbols.setDecimalSeparator('.');
            percFormatSymbols.setGroupingSeparator(',');
            DecimalFormat taxPercentageFormat = new DecimalFormat("###0.###", percFormatSymbols);
            taxPercentageFormat.setRoundingMode(java.math.RoundingMode.HALF_UP);

            StringBuilder line = new StringBuilder(this.SIZEBUFF);

            line.append(IRouteAssistantBasicWebServices.ST + "InvD InvID =\"" + invoiceHeader.getInvoiceNumber() + "\""
                + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Invoice");

            line.append(getNameValue("ID", invoiceHeader.getID())
                    + getNameValue("DAT", this.sdf.format(invoiceHeader.getInvoiceDate()), false)
                    + getNameValue("TYPE", invoiceHeader.getInvoiceType())
                    + getNameValue("COD", invoiceHeader.getOriginalCollectionType() != 1 ? "N" : "Y", false)
                    + getNameValue("PAM", this.floatFormat.format(invoiceHeader.getPreBilledAmount()), false)
                    + getNameValue("TPL", this.floatFormat.format(invoiceHeader.getTotalPlusAdjustment()), false)
                    + getNameValue("TMA", this.floatFormat.format(invoiceHeader.getTotalMinusAdjustment()), false)
                    + getNameValue("PAY", this.floatFormat.format(invoiceHeader.getPayThisAmount()), false)
                    + getNameValue("COL", this.floatFormat.format(invoiceHeader.getCashCollected()), false)
                    + getNameValue("UND", "", false));

            line.append(
                getNameValue("PID", "", false)
                    + getNameValue("MIN", this.floatFormat.format(invoiceHeader.getCustomer().getMinimumInvoiceAmount()), false)
                    + getNameValue("STA", "", false) + getNameValue("CHK", "", false) + IRouteAssistantBasicWebServices.ED);

            line.append(IRouteAssistantBasicWebServices.ST + "INVS_ROWS" + IRouteAssistantBasicWebServices.ED);

            SelectionCriteria sc1 = new SelectionCriteria();
            sc1.addCondition("invoiceHeader", 1, Long.valueOf(invoiceHeader.getID()), 9);

            ArrayList<InvoiceLine> invoiceLines = null;
            invoiceLines = this.pdInvoiceLine.getCollection(sc1, false, false, false, false, false, true);

            if (invoiceLines != null)
            {
                Iterator it = invoiceLines.iterator();

                while (it.hasNext())
                {
                    InvoiceLine invoiceLine = (InvoiceLine) it.next();

                    InvoiceLineProduct invoiceLineProduct = null;
                    InvoiceLineVarious invoiceLineVarious = null;

                    if ((invoiceLine instanceof InvoiceLineProduct))
                    {
                        invoiceLineProduct = (InvoiceLineProduct) invoiceLine;
                    }

                    if ((invoiceLine instanceof InvoiceLineVarious))
                    {
                        invoiceLineVarious = (InvoiceLineVarious) invoiceLine;
                    }

                    ArrayList lineSpecialCharges = this.pdInvoiceLine.getSpecChargeCodes(invoiceLine.getID());

                    DescriptionObject invltDesc = invoiceLine.getInvoiceLineType().getDescription(plantLanguage);

                    line.append(IRouteAssistantBasicWebServices.ST + "IIS_ROW" + getNameValue("ID", invoiceLine.getID())
                        + getNameValue("N", invoiceLine.getLineNumber())
                        + getNameValue("T", invoiceLine.getInvoiceLineType().getID())
                        + getNameValue("TDS",
                            invltDesc != null && invltDesc.getDescription() != null
                                    ? invltDesc.getDescription() : invoiceLine.getInvoiceLineType().getDescription())
                        + getNameValue("C", invoiceLine.getCode()));

                    if ((invoiceLineProduct != null) && (invoiceLineProduct.getProduct() != null) && (invoiceLineProduct.getWearerEmployment() != null)
                        && (invoiceLineProduct.getWearerEmployment().getWearer() != null) && (invoiceLine.getInvoiceLineType().getID() == 1L)
                        && ((invoiceLineProduct.getInvoiceLineSubType() == 1L) || (invoiceLineProduct.getInvoiceLineSubType() == 2L)))
                    {
                        String str = null;
                        str = invoiceLineProduct.getProduct().getShortDescription();

                        line.append(getNameValue("DSC", str == null ? ""
                            : str + " " + invoiceLineProduct.getWearerEmployment().getWearer().getFullName()));
                    } else
                    {
                        if (invoiceLine.getInvoiceLineType().getID() == 18L)
                        {
                            line.append(getNameValue("DSC", invoiceLine.getCode() + " " + invoiceLine.getDescription()));
                        } else
                        {
                            line.append(getNameValue("DSC", invoiceLine.getDescription()));
                        }
                    }

                    if (invoiceLineProduct != null)
                    {
                        line.append(getNameValue("SC", invoiceLineProduct.getSizeDefinition() == null ? "" : invoiceLineProduct.getSizeDefinition().getCode())
                            + getNameValue("FM", invoiceLineProduct.getFinishingMethod() == null ? "" : invoiceLineProduct.getFinishingMethod().getCode()));

                        if (invoiceLineProduct.getWearerEmployment() != null)
                        {
                            line.append(getNameValue("WN", invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber())
                                + getNameValue("WM", invoiceLineProduct.getWearerEmployment().getWearer().getFullName()));

                            String bankLocker = "";

                            if (invoiceLineProduct.getWearerEmployment().getLocker() != null)
                            {
                                bankLocker = getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getBank());

                                if (!bankLocker.equals("") && invoiceLineProduct.getWearerEmployment().getLocker().getLocker() != null)
                                {
                                    bankLocker = bankLocker + "-";
                                    bankLocker = bankLocker + getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getLocker());
                                }
                            }
                            line.append(getNameValue("WL", bankLocker));
                        } else
                        {
                            line.append(getNameValue("WN", "") + getNameValue("WM", "") + getNameValue("WL", ""));
                        }
                    } else
                    {
                        line.append(getNameValue("SC", "") + getNameValue("FM", "") + getNameValue("WN", "") + getNameValue("WM", "") + getNameValue("WL", ""));
                    }

                    line.append(getNameValue("TT", invoiceLine.getTaxType()));
                    long billingmethod = 0L;

                    if (invoiceLineProduct != null)
                    {
                        line.append(getNameValue("BM", invoiceLineProduct.getBillingMethod()));

                        billingmethod = invoiceLineProduct.getBillingMethod();
                    } else
                    {
                        line.append(getNameValue("BM", 0));
                    }

                    if (invoiceLineProduct != null && invoiceLineProduct.getProduct() != null)
                    {
                        if (invoiceLineProduct.getProductListPerCustomer() == null)
                        {
                            ProductListPerCustomer plpc = this.pdProductListPerCustomer.getProductListPerCustomer(
                                invoiceLineProduct.getInvoiceHeader().getInvoiceDate(), invoiceLineProduct.getInvoiceHeader().getCustomer()
                                    .getID(), invoiceLineProduct.getProduct().getID(),
                                invoiceLineProduct.getSizeDefinition() != null ? invoiceLineProduct.getSizeDefinition().getID() : -1L,
                                invoiceLineProduct.getFinishingMethod() != null ? invoiceLineProduct.getFinishingMethod().getID() : -1L);

                            invoiceLineProduct.setProductListPerCustomer(plpc);
                            invoiceLineProduct.setPLPC(plpc);
                        }

                        if (invoiceLineProduct.getProductListPerCustomer() != null)
                        {
                            line.append(getNameValue("SRC", invoiceLineProduct.getProductListPerCustomer().getSrcMethod()));

                            switch (invoiceLineProduct.getProductListPerCustomer().getSrcMethod())
                            {
                            case 1:
                                line.append(getNameValue("SRP", invoiceLineProduct.getProductListPerCustomer().getSrcPercentageSoilCount()));
                                break;

                            case 2:
                                line.append(getNameValue("SRP", invoiceLineProduct.getProductListPerCustomer().getSrcPercentageInventory()));
                                break;

                            case 4:
                                line.append(getNameValue("SRP", invoiceLineProduct.getProductListPerCustomer().getSrcPercentageBilledQty()));
                                break;

                            default:
                                line.append(getNameValue("SRP", 0));
                            }
                        } else
                        {
                            line.append(getNameValue("SRC", 0));
                            line.append(getNameValue("SRP", 0));
                        }
                    } else
                    {
                        line.append(getNameValue("SRC", 0));
                        line.append(getNameValue("SRP", 0));
                    }

                    if ((invoiceLineProduct != null) && (invoiceLineProduct.getDeliverySchemeCode() != null))
                    {
                        line.append(getNameValue("FC", getTextToExport(invoiceLineProduct.getDeliverySchemeCode())));
                    } else
                    {
                        line.append(getNameValue("FC", ""));
                    }

                    if (invoiceLineProduct != null)
                    {
                        if ((invoiceLine.getInvoiceLineType().getID() != 4L) && (invoiceLine.getInvoiceLineType().getID() != 3L))
                        {
                            if (invoiceLineProduct.getDeliveredQty() == -999.0D)
                            {
                                line.append(getNameValue("DQ", ""));
                            } else
                            {
                                if ((invoiceLine.getInvoiceLineType().getID() == 7L) || (invoiceLine.getInvoiceLineType().getID() == 8L))
                                {
                                    line.append(getNameValue("DQ", "0"));
                                } else
                                {
                                    line.append(getNameValue("DQ", this.integerFormat.format(invoiceLineProduct.getDeliveredQty())));
                                }
                            }

                            if (invoiceLineProduct.getInventoryQty() == -999.0D)
                            {
                                line.append(getNameValue("IQ", "0"));
                            } else
                            {
                                line.append(getNameValue("IQ", this.integerFormat.format(invoiceLineProduct.getInventoryQty())));
                            }
                        } else
                        {
                            line.append(getNameValue("DQ", this.floatFormat.format(invoiceLineProduct.getDeliveredQty()))
                                    + getNameValue("IQ", this.floatFormat.format(invoiceLineProduct.getInventoryQty())));
                        }
                    } else
                    {
                        line.append(getNameValue("DQ", "0") + getNameValue("IQ", "0"));
                    }

                    if ((invoiceLine.getInvoiceLineType().getID() != 4L) && (invoiceLine.getInvoiceLineType().getID() != 3L))
                    {
                        line.append(getNameValue("PBQ", this.integerFormat.format(invoiceLine.getBilledQty()))
                                + getNameValue("AQ", this.integerFormat.format(invoiceLine.getAdjustmentBilledQty())));
                    } else
                    {
                        line.append(getNameValue("PBQ", this.floatFormat.format(invoiceLine.getBilledQty()))
                                + getNameValue("AQ", this.floatFormat.format(invoiceLine.getAdjustmentBilledQty())));
                    }

                    if (invoiceLineProduct != null)
                    {
                        line.append(getNameValue("ADQ", this.floatFormat.format(invoiceLineProduct.getAdjustmentDeliveredQty())));
                    } else
                    {
                        line.append(getNameValue("ADQ", "0.0"));
                    }

                    double netPrice = invoiceLine.getPrice() * (100.0D - invoiceLine.getDiscountPercentage()) / 100.0D;

                    line.append(getNameValue("PA", this.floatFormat.format(invoiceLine.getAmount()), false)
                            + getNameValue("AA", this.floatFormat.format(invoiceLine.getAdjustmentReason() != null
                                    ? invoiceLine.getAdjustmentAmount() - invoiceLine.getAmount() : invoiceLine.getAdjustmentAmount()), false)
                            + getNameValue("PR", priceFormat.format(netPrice), false));

                    if (invoiceLineVarious != null)
                    {
                        line.append(getNameValue("PC", taxPercentageFormat.format(invoiceLineVarious.getPercentage()))
                                + getNameValue("OA", this.floatFormat.format(invoiceLineVarious.getOverAmount()), false));
                    } else
                    {
                        line.append(getNameValue("PC", "0", false) + getNameValue("OA", "0", false));
                    }

                    line.append(getNameValue("ARC", invoiceLine.getAdjustmentReason() == null ? "" : invoiceLine.getAdjustmentReason().getCode())
                        + getNameValue("E", invoiceLine.isExtend() ? "Y" : "N", false)
                        + getNameValue("SM", invoiceLine.isSubjectToMinimum() ? "Y" : "N", false));

                    if (invoiceLine.getInvoiceLineType().getID() == 16L)
                    {
                        CustomerSpecialCharge csc = null;
                        try
                        {
                            csc = this.pdCustomerSpecialCharge
                                .getCustomerSpecialChargeMinMaxSpecificOrDefault(invoiceHeader.getCustomer().getID(),
                                    invoiceLine.getCode());
                        } catch (Exception ex)
                        {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        }

                        if ((csc != null) && (!csc.isFixedAmount()))
                        {
                            line.append(getNameValue("MINA", csc.isHasMinim() ? this.floatFormat.format(csc.getMinimumAmount()) : "", false)
                                    + getNameValue("MAXA", csc.isHasMaxim() ? this.floatFormat.format(csc.getMaximumAmount()) : "", false));
                        }
                    }

                    ArrayList<String> spCharges = new ArrayList();
                    for (int i = 0; i < invoiceSpecialCharges.size(); i++)
                    {
                        if (lineSpecialCharges.contains(invoiceSpecialCharges.get(i)))
                        {
                            spCharges.add(invoiceSpecialCharges.get(i).toString());
                        }
                    }

                    // always export exactly five special charge slots
                    for (int i = spCharges.size(); i < 5; i++)
                    {
                        spCharges.add("");
                    }

                    for (int i = 0; i < 5; i++)
                    {
                        int index = i + 1;
                        line.append(getNameValue("S" + index, (String) spCharges.get(i)));
                    }

                    line.append(getNameValue("ORC", "") + getNameValue("OQ", "0"));

                    double minQty = 0.0D;
                    int minFreq = 0;
                    double minPerc = 0.0D;

                    if ((invoiceLine.getInvoiceLineType().getID() == 1L) && (billingmethod == 2L) && (invoiceLineProduct != null))
                    {
                        if (invoiceLineProduct.getMinPercentage() == 0.0D)
                        {
                            minQty = invoiceLineProduct.getMinQuantity();
                        } else
                        {
                            minQty = ABSUtil
                                .round(invoiceLineProduct.getMinPercentage() * invoiceLineProduct.getInventoryQty() / 100.0D, 0);
                        }
                        minPerc = invoiceLineProduct.getMinPercentage();

                        try
                        {
                            if (invoiceLineProduct.getProductListPerCustomer() != null)
                            {
                                minFreq = invoiceLineProduct.getProductListPerCustomer().getMinFrequency();
                            }
                        } catch (Exception e)
                        {
                        }

                    }

                    line.append(getNameValue("MQ", this.integerFormat.format(minQty), false) + getNameValue("MF", minFreq)
                            + getNameValue("MP", this.integerFormat.format(minPerc)));

                    int ser = 0;
                    long qtyToPick = 0L;

                    if (((invoiceLine.getInvoiceLineType().getID() == 1L) || (invoiceLine.getInvoiceLineType().getID() == 2L))
                        && (invoiceLineProduct != null) && (invoiceLineProduct.getProduct() != null)
                        && (invoiceLineProduct.getSizeDefinition() != null) && (invoiceLineProduct.getFinishingMethod() != null)
                        && (invoiceLineProduct.getProductListPerCustomer() != null))
                    {
                        if ((invoiceLineProduct.getProductListPerCustomer().getSoilCountMethod() != 3)
                            && (invoiceLineProduct.getProductListPerCustomer().isStraightEvenExchange()))
                        {
                            ser = invoiceLineProduct.getProductListPerCustomer().getSoilCountMethod();
                        }
                        if (ser != 0)
                        {
                            try
                            {
                                qtyToPick = this.pdStraightEvenReturn.getQtyToPick(invoiceHeader.getCustomer().getID(), invoiceHeader.getStop()
                                    .getID(), invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(),
                                    invoiceLineProduct.getFinishingMethod().getID(), invoiceHeader.getInvoiceDate());
                            } catch (Exception e)
                            {
                            }
                        }
                    }

                    line.append(getNameValue("SER", this.integerFormat.format(ser), false) + getNameValue("QTP", this.integerFormat.format(qtyToPick), false));

                    if ((ser == 1) || (ser == 0))
                    {
                        line.append(getNameValue("PQ", ""));
                    } else
                    {
                        line.append(getNameValue("PQ", this.integerFormat.format(qtyToPick), false));
                    }

                    if ((invoiceLine.getTaxGroup() != null) && (customer.getStates() != null) && (customer.getCountry() != null))
                    {
                        line.append(getNameValue(
                            "SST",
                            this.pdTaxGroup.getSuppressStateTaxForInvoiceLineTaxGroup(customer.getCountry().getID(), invoiceLine.getTaxGroup().getCode(),
                                customer.getStates().getID()), false));
                    } else
                    {
                        line.append(getNameValue("SST", "N", false));
                    }

                    line.append("/" + IRouteAssistantBasicWebServices.ED);
                }
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/INVS_ROWS" + IRouteAssistantBasicWebServices.ED);
            line.append(IRouteAssistantBasicWebServices.ST + "/Invoice" + IRouteAssistantBasicWebServices.ED);
            line.append(IRouteAssistantBasicWebServices.ST + "/InvD" + IRouteAssistantBasicWebServices.ED);

            return line;
        } catch (Exception ex)
        {
            writeInLog(ex.getMessage(), 3, ex);
        }
        return null;
    }
}
