package obvatia.bl.billing;
import obvatia.bl.customer.Currency;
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
@Scope(value="prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS
{
	
        /**
	 * Builds the XML text of an invoice and its lines.
	 * @param invoiceHeader
	 * @param invoiceSpecialCharges
	 * @param createFileYN  when false the invoice is wrapped in an InvData element
	 * @return the XML text, or an empty string on error
	 * @throws Exception
	 */
	public String exportInvoiceXML (InvoiceHeader invoiceHeader, ArrayList invoiceSpecialCharges, boolean createFileYN) throws Exception
	{
		try
		{
                        
                        Customer customer = new Customer();
                        customer.setID(invoiceHeader.getCustomer().getID());
                        Currency currency = new Currency();
                        currency.setID(invoiceHeader.getCustomer().getCurrency().getID());
                        try
                        {
                                pdCustomer.loadInfo(customer);
                                pdCurrency.load(currency);
                        }
                        catch(Exception ex)
                        {
                                writeInLog(ex.getMessage());
                                
                                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                
                               
                        }
                        
                        invoiceHeader.setCustomer(customer);
                        invoiceHeader.getCustomer().setCurrency(currency);
                        
			int decimals = invoiceHeader.getCustomer().getCurrency().getDecimals();
			String patern= "###0.";
                        StringBuilder patern2 = new StringBuilder();
			for(; decimals>0; decimals--)
			{
				patern2.append("0");
			}
			patern+=patern2.toString();
                     
                        DecimalFormat priceFormat = new DecimalFormat(patern+"#");
			priceFormat.setRoundingMode(RoundingMode.HALF_UP);
		

			String line = "";                
                                             
                        if(createFileYN)
                        {
                            line += "<Invoice>" + "\r\n";
                        }
                        else
                        {
                            
                            //Before the beginning “<Invoice>” tag, insert
                            //“<InvData InvID="...">” where InvID is the invoice number.
                            //A closing “</InvData>” is added after the closing “</Invoice>” tag.
                            line += "<InvData InvID =\""+invoiceHeader.getInvoiceNumber()+"\">" + "\r\n";
                            line += "<Invoice>" + "\r\n";
                        }

                        
			line +=    "<ID>" + invoiceHeader.getID() + "</ID>" + "\r\n"
				 + "<InvoiceDate>" + sdf.format(invoiceHeader.getInvoiceDate()) + "</InvoiceDate>" + "\r\n"
				 + "<CODInvoice>" + (invoiceHeader.getOriginalCollectionType()==1?"Y":"N") + "</CODInvoice>" + "\r\n"
				 + "<PrebilledAmount>" + floatFormat.format(invoiceHeader.getPreBilledAmount()) + "</PrebilledAmount>" + "\r\n"
				 + "<TotalPlusAdjustments>" + floatFormat.format(invoiceHeader.getTotalPlusAdjustment()) + "</TotalPlusAdjustments>" + "\r\n"
				 + "<TotalMinusAdjustments>" + floatFormat.format(invoiceHeader.getTotalMinusAdjustment()) + "</TotalMinusAdjustments>" + "\r\n"
				 + "<PayThisAmount>" + floatFormat.format(invoiceHeader.getPayThisAmount()) + "</PayThisAmount>" + "\r\n"
				 + "<CashCollected>" + floatFormat.format(invoiceHeader.getCashCollected()) + "</CashCollected>" + "\r\n"
				 + "<UndeliverReasonCode>" + "" + "</UndeliverReasonCode>" + "\r\n"
				 + "<PersonIdentification>" + "" + "</PersonIdentification>" + "\r\n"
				 + "<MinimumInvoiceAmount>" + floatFormat.format(invoiceHeader.getCustomer().getMinimumInvoiceAmount()) + "</MinimumInvoiceAmount>" + "\r\n"
				 + "<Status>" + "" + "</Status>" + "\r\n"
				 + "<CheckNumber>" + "" + "</CheckNumber>" + "\r\n"
				 + "<Invoice-Items>" + "\r\n";
			if(invoiceHeader.getInvoiceLines() != null)
			{
				Iterator it = invoiceHeader.getInvoiceLines().iterator();
				while(it.hasNext())
				{
					InvoiceLine invoiceLine = (InvoiceLine)it.next();
					
					InvoiceLineProduct invoiceLineProduct = null;
					InvoiceLineVarious invoiceLineVarious = null;
					if(invoiceLine instanceof InvoiceLineProduct)
					{
						invoiceLineProduct= (InvoiceLineProduct) invoiceLine;
					}
					if(invoiceLine instanceof InvoiceLineVarious)
					{
						invoiceLineVarious = (InvoiceLineVarious) invoiceLine;
					}
					
					ArrayList lineSpecialCharges = pdInvoiceLine.getSpecChargeCodes(invoiceLine.getID());
					
					line+=		"	<Invoice-Item>" + "\r\n"
						+	"		<LineID>" + invoiceLine.getID() + "</LineID>" + "\r\n"
                                                +	"		" + "<LineNumber>" + invoiceLine.getLineNumber() + "</LineNumber>" + "\r\n"
                                                +	"		" + "<LineType>" + invoiceLine.getInvoiceLineType().getID() + "</LineType>" + "\r\n"
                                                +	"		" + "<Code>" + getTextToExport(invoiceLine.getCode()) + "</Code>" + "\r\n";

                                        
                                        //Wearer product lines: product short description followed by the wearer's full name
                                        if (invoiceLineProduct != null && 
                                                invoiceLineProduct.getProduct() != null &&
                                                invoiceLineProduct.getWearerEmployment() != null && 
                                                invoiceLineProduct.getWearerEmployment().getWearer() != null &&
                                                invoiceLine.getInvoiceLineType().getID() == 1L
                                                &&
                                                ((invoiceLineProduct.getInvoiceLineSubType() == 1L) || 
                                                (invoiceLineProduct.getInvoiceLineSubType() == 2L)))
                                            {
                                                        String str = null;
                                                        str = invoiceLineProduct.getProduct().getShortDescription();

                                                        line += "		<Description>" + getTextToExport(str!=null?str+" ":"")+ getTextToExport(invoiceLineProduct.getWearerEmployment().getWearer().getFullName()) + "</Description>" + "\r\n";
                                            }
                                        else
                                            if(invoiceLine.getInvoiceLineType().getID()==18L)
                                            {
                                                line +=  "		<Description>" + getTextToExport(invoiceLine.getCode()) + " " + getTextToExport(invoiceLine.getDescription())+ "</Description>" + "\r\n";
                                            }
                                            else
                                            {
                                                line +=  "		<Description>" + getTextToExport(invoiceLine.getDescription()) + "</Description>" + "\r\n";
                                            }
					if(invoiceLineProduct!=null)
					{
						
						line += "		<SizeCode>" + (invoiceLineProduct.getSizeDefinition()!=null? getTextToExport(invoiceLineProduct.getSizeDefinition().getCode()):"") + "</SizeCode>" + "\r\n"
							+   "		" + "<FinishingMethodCode>" + (invoiceLineProduct.getFinishingMethod()!=null?getTextToExport(invoiceLineProduct.getFinishingMethod().getCode()):"")+ "</FinishingMethodCode>" + "\r\n";
						if (invoiceLineProduct.getWearerEmployment() != null)
                                                {
							line += "		<WearerNumber>" + invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber() + "</WearerNumber>" + "\r\n"
								+   "		" + "<WearerName>" + getTextToExport(invoiceLineProduct.getDescription()) + "</WearerName>" + "\r\n";
						
                                                        String bankLocker = "";
                                                        if(invoiceLineProduct.getWearerEmployment().getLocker()!=null)
                                                        {
                                                            bankLocker=getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getBank());
                                                            if (!bankLocker.equals("") && invoiceLineProduct.getWearerEmployment().getLocker().getLocker() != null )
                                                                bankLocker = bankLocker + "-";
                                                            bankLocker = bankLocker + getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getLocker());
                                                        }
                                                        
							line += "		" + "<WearerLocker>" + getTextToExport(bankLocker) + "</WearerLocker>" + "\r\n";
						}else
						{
							line += "		" + "<WearerNumber>" + "</WearerNumber>" + "\r\n"
								+   "		" + "<WearerName>" + "</WearerName>" + "\r\n"
								+   "		" + "<WearerLocker>" + "</WearerLocker>" + "\r\n";
						}
					}else
					{
						line += "		" + "<SizeCode>" + "</SizeCode>" + "\r\n"
							+   "		" + "<FinishingMethodCode>" + "</FinishingMethodCode>" + "\r\n"
							+   "		" + "<WearerNumber>" + "</WearerNumber>" + "\r\n"
							+   "		" + "<WearerName>" + "</WearerName>" + "\r\n"
							+   "		" + "<WearerLocker>" + "</WearerLocker>" + "\r\n";
					}
					line +=  "		" + "<TaxType>" + invoiceLine.getTaxType() + "</TaxType>" + "\r\n";
					
					long billingmethod = 0;
					if(invoiceLineProduct!=null)
					{
						line += "		" + "<BillingMethod>" + invoiceLineProduct.getBillingMethod() + "</BillingMethod>" + "\r\n";
						
                                                billingmethod=invoiceLineProduct.getBillingMethod();
					}else
					{
						line += "		" + "<BillingMethod>" + 0 + "</BillingMethod>" + "\r\n";
					}
					
					if(invoiceLineProduct!=null)
					{
						line += "		" + "<FrequencyCode>" + getTextToExport(invoiceLineProduct.getDeliverySchemeCode()) + "</FrequencyCode>" + "\r\n";
					}else
					{
						line += "		" + "<FrequencyCode>" + "</FrequencyCode>" + "\r\n";
					}
					// DeliveredQty and InventoryQty
					if(invoiceLineProduct!=null)
					{
						if(invoiceLine.getInvoiceLineType().getID()==4L || invoiceLine.getInvoiceLineType().getID()==3L)
						{   
                                                    
							line += "		" + "<DeliveredQuantity>" + floatFormat.format(invoiceLineProduct.getDeliveredQty()) + "</DeliveredQuantity>" + "\r\n"
                                                        +   "		" + "<InventoryQuantity>" + floatFormat.format(invoiceLineProduct.getInventoryQty()) + "</InventoryQuantity>" + "\r\n";
						}else
						{
						     if(invoiceLineProduct.getDeliveredQty()==-999)
						     {
                                                        line+= "		" + "<DeliveredQuantity></DeliveredQuantity>" + "\r\n";
                                                     }
                                                     else
                                                     {
                                                            if(invoiceLine.getInvoiceLineType().getID() != 7L && invoiceLine.getInvoiceLineType().getID() != 8L)
                                                                line += "		" + "<DeliveredQuantity>" + integerFormat.format(invoiceLineProduct.getDeliveredQty()) + "</DeliveredQuantity>" + "\r\n";
                                                            else
                                                                line+=   "		" + "<DeliveredQuantity>" + 0 + "</DeliveredQuantity>" + "\r\n";

                                                     }
						     
                                                     if(invoiceLineProduct.getInventoryQty()==-999)
                                                     {
                                                        line+= "		" + "<InventoryQuantity></InventoryQuantity>" + "\r\n";
                                                     }
                                                     else
                                                     {
                                                        line += "		" + "<InventoryQuantity>" + integerFormat.format(invoiceLineProduct.getInventoryQty()) + "</InventoryQuantity>" + "\r\n";
                                                     }
						}
					}else
					{
						line += "		" + "<DeliveredQuantity>" + 0 + "</DeliveredQuantity>" + "\r\n"
						     +  "		" + "<InventoryQuantity>" + 0 + "</InventoryQuantity>" + "\r\n";
					}
					
					// BilledQty and AdjustmentBilledQty
					if(invoiceLine.getInvoiceLineType().getID()==4L || invoiceLine.getInvoiceLineType().getID()==3L)
					{
						line += "		" + "<PreBilledQuantity>" + floatFormat.format(invoiceLine.getBilledQty()) + "</PreBilledQuantity>" + "\r\n"
							+   "		" + "<AdjustmentQuantity>" + floatFormat.format(invoiceLine.getAdjustmentBilledQty()) + "</AdjustmentQuantity>" + "\r\n";
					}else
					{
                                                
						line += "		" + "<PreBilledQuantity>" + integerFormat.format(invoiceLine.getBilledQty()) + "</PreBilledQuantity>" + "\r\n"
							+   "		" + "<AdjustmentQuantity>" + integerFormat.format(invoiceLine.getAdjustmentBilledQty()) + "</AdjustmentQuantity>" + "\r\n";
					}
					// Adjusted Delivered Qty.
					if(invoiceLineProduct!=null)
					{
						line += "		" + "<AdjustmentDeliveredQuantity>" + floatFormat.format(invoiceLineProduct.getAdjustmentDeliveredQty()) + "</AdjustmentDeliveredQuantity>" + "\r\n";
					}else
					{
						line += "		" + "<AdjustmentDeliveredQuantity>" + 0.0 + "</AdjustmentDeliveredQuantity>" + "\r\n";
					}
                                        
                                        double netPrice = invoiceLine.getPrice() * (100-invoiceLine.getDiscountPercentage()) / 100;
					line+=		"		" + "<PrebilledAmount>" + floatFormat.format(invoiceLine.getAmount()) + "</PrebilledAmount>" + "\r\n"
						+   "		" + "<AdjustmentAmount>" + floatFormat.format(invoiceLine.getAdjustmentAmount()) + "</AdjustmentAmount>" + "\r\n"
                                                +   "		" + "<Price>" + priceFormat.format(netPrice) + "</Price>" + "\r\n";
					
					if(invoiceLineVarious!=null)
					{
						line += "		" + "<Percentage>" + invoiceLineVarious.getPercentage() + "</Percentage>" + "\r\n"
                                                +   "		" + "<OverAmount>" + floatFormat.format(invoiceLineVarious.getOverAmount()) + "</OverAmount>" + "\r\n";
					}else
					{
						line += "		" + "<Percentage>" + "0" + "</Percentage>" + "\r\n"
						+   "		" + "<OverAmount>" + "0" + "</OverAmount>" + "\r\n";
					}
					// AdjustmentReasonCode
					line+= 		"		" + "<AdjustmentReasonCode>" + (invoiceLine.getAdjustmentReason()!=null?getTextToExport(invoiceLine.getAdjustmentReason().getCode()):"") + "</AdjustmentReasonCode>" + "\r\n"
						+   "		" + "<Extend>" + (invoiceLine.isExtend()?"Y":"N") + "</Extend>" + "\r\n"
						+   "		" + "<SubjectToMinimum>" + (invoiceLine.isSubjectToMinimum()?"Y":"N") + "</SubjectToMinimum>" + "\r\n";
					
					
					if(invoiceLine.getInvoiceLineType().getID()==16L) // Special charge lines get MinAmount and MaxAmount
					{
						CustomerSpecialCharge csc = null;
						try
						{
							csc = pdCustomerSpecialCharge.getCustomerSpecialChargeMinMaxSpecificOrDefault(invoiceHeader.getCustomer().getID(), invoiceLine.getCode());
						}
						catch(Exception ex)
						{
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						}
						
						if(csc!=null && !csc.isFixedAmount())
						{
							line+= "		" + "<MinimumAmount>" + (csc.isHasMinim()?floatFormat.format(csc.getMinimumAmount()):"") + "</MinimumAmount>" + "\r\n"
								+   "		" + "<MaximumAmount>" + (csc.isHasMaxim()?floatFormat.format(csc.getMaximumAmount()):"") + "</MaximumAmount>" + "\r\n";
						}
					}
					
						
					// Special Charge Codes, at least five are written
                                        StringBuilder sb = new StringBuilder(line);
                                        int k = 1;
					for(int i=0; i<invoiceSpecialCharges.size(); i++, k++)
					{
						if(lineSpecialCharges.contains(invoiceSpecialCharges.get(i)))
                                                {
                                                        ABSUtil.concatenateStringsToStringBuilder(sb,new String[]{"	","	","<SpecialChargeCode",
                                                            String.valueOf(k),">",getTextToExport(invoiceSpecialCharges.get(i).toString()),
                                                            "</SpecialChargeCode",String.valueOf(k),">","\r\n"});
                                                }
						else
                                                {
                                                    ABSUtil.concatenateStringsToStringBuilder(sb,
                                                        new String[]{"	","	","<SpecialChargeCode",
                                                        String.valueOf(k),">","</SpecialChargeCode",String.valueOf(k),">","\r\n"});
                                                }
                                        }
                                        for(int i=invoiceSpecialCharges.size()+1; i<6;i++)
                                        {
                                            ABSUtil.concatenateStringsToStringBuilder(sb,new String[]{"	","	","<SpecialChargeCode",String.valueOf(i),
                                                    ">","</SpecialChargeCode",String.valueOf(i),">","\r\n"});
                                        }
                                        line = sb.toString();
                                      line+= 		"		" + "<OrderingReasonCode>" + "</OrderingReasonCode>" + "\r\n"
						+   "		" + "<OrderQty>" + "0" + "</OrderQty>" + "\r\n";
					
                                        
					double minQty = 0;
					int minFreq = 0;
					double minPerc = 0;
					ProductListPerCustomer plpc =null;
					if ((invoiceLine.getInvoiceLineType().getID() == 1L) && (billingmethod == 2) && (invoiceLineProduct!=null))
					{
						if(invoiceLineProduct.getMinPercentage() == 0)
						{
							minQty=invoiceLineProduct.getMinQuantity();
						}else
						{
							minQty=ABSUtil.round((invoiceLineProduct.getMinPercentage() * invoiceLineProduct.getInventoryQty())/100, 0);
						}
						minPerc=invoiceLineProduct.getMinPercentage();
						try
						{
							plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), invoiceHeader.getCustomer().getID(), invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), invoiceLineProduct.getFinishingMethod().getID());
							if(plpc!=null)
								minFreq=plpc.getMinFrequency();
						}catch(Exception ex)
						{
							
						}
					}
					
					//Even Exchange related values
					line+= 		"		" + "<MinQty>" + integerFormat.format(minQty) + "</MinQty>" + "\r\n" 
						+	"		" + "<MinFreq>" + minFreq + "</MinFreq>" + "\r\n" 
						+	"		" + "<MinPerc>" + integerFormat.format(minPerc) + "</MinPerc>" + "\r\n";
					
					int ser = 0;
					long qtyToPick = 0;
					if((invoiceLine.getInvoiceLineType().getID()==1L || invoiceLine.getInvoiceLineType().getID()==2L) && invoiceLineProduct!=null)
					{
						if(invoiceLineProduct.getProduct()!=null && invoiceLineProduct.getSizeDefinition()!=null && invoiceLineProduct.getFinishingMethod()!=null)
						{
							if(plpc==null)
							{
								try
								{
									plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), invoiceHeader.getCustomer().getID(), invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), invoiceLineProduct.getFinishingMethod().getID());
								}catch(Exception ex){}
							}
							
							if(plpc!=null)
							{
								if(plpc.getSoilCountMethod()!=3 && plpc.isStraightEvenExchange())
								{
									ser=plpc.getSoilCountMethod();
								}
								if(ser!=0)
								{
									try
									{
										qtyToPick=pdStraightEvenReturn.getQtyToPick(invoiceHeader.getCustomer().getID(), invoiceHeader.getStop().getID(), invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(),invoiceLineProduct.getFinishingMethod().getID(), invoiceHeader.getInvoiceDate());
									}catch(Exception ex){} 
								}
							}
						}
					}
					
					line+= 		"		" + "<SER>" + integerFormat.format(ser) + "</SER>" + "\r\n"
						+	"		" + "<QtyToPick>" + integerFormat.format(qtyToPick) + "</QtyToPick>" + "\r\n";
					
					if(ser==1 || ser==0)
					{
						line+= 	"		" + "<PickUpQty>" + "</PickUpQty>" + "\r\n";
					}else
					{
						line+= 	"		" + "<PickUpQty>" + integerFormat.format(qtyToPick) + "</PickUpQty>" + "\r\n"; //filled with qtyToPick
					}
				line+=			"	" + "</Invoice-Item>" + "\r\n";
					
				} //end of while(it.hasNext()) loop
			} // end of if(invoiceHeader.getInvoiceLines()!=null)

			line+=	"</Invoice-Items>" + "\r\n"
			     +	"</Invoice>" + "\r\n";
                        if(!createFileYN)
                        {
                            line+= "</InvData>";
                        }
			
			return line;
			
		}catch(Exception ex)
		{
                        writeInLog(ex.getMessage(), 3);
                        
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        
			return "";
		}
	}
	
}//end of class
