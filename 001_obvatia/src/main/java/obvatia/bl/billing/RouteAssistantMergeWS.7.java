package obvatia.bl.billing;
import obvatia.bl.HelperService;
import obvatia.bl.garment.ReasonCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantMergeWS extends RouteAssistantEUWS {

	private void setInvoiceDelToNameAndBillToNameBasedOnSystemSettings(InvoiceHeader invoice, boolean useLegalNameDelTo, boolean useLegalNameBillTo)
	{
		if (invoice.getCustomer()!=null)
		{
			if (useLegalNameDelTo)  // use legal name 
			{
				invoice.getCustomer().setName(invoice.getCustomer().getLegalName());
			}
			else
			{
				invoice.getCustomer().setLegalName(invoice.getCustomer().getName());
			}	
		}
		
		if (invoice.getDebtor()!=null)	
		{
			if (!useLegalNameBillTo)  // use name of various
			{
				invoice.getDebtor().setLegalName(invoice.getDebtor().getName());
			}
			else
			{
				invoice.getDebtor().setName(invoice.getDebtor().getLegalName());
			}	
		}
	}	
	

private void importSafetyCheck20(ArrayList safetyRoute)
	{
		if(safetyRoute == null)
			return;
		
		if (debugLevel>=1) writeInLog(log,"  import safety per routes ", 5);
		
		try
		{
			Iterator it = safetyRoute.iterator();
			while (it.hasNext())
			{
				SafetyRouteXML safetyRouteXML = (SafetyRouteXML)it.next();
				
				RouteControl routeControl = new RouteControl(safetyRouteXML.getRouteID());
				pdRouteControl.loadInfo(routeControl);
				
				if (debugLevel>=1) 
					writeInLog(log," import safety per route "+safetyRouteXML.getID(), 5);
				
				Iterator itSafety =  safetyRouteXML.getSafetyList().iterator();
				while (itSafety.hasNext())
				{
					SafetyXML safetyXML = (SafetyXML)itSafety.next();
					if(safetyXML.isOk() || safetyXML.isNeedsMaintenance())	
					{
						
						SelectionCriteria sc = new SelectionCriteria();
						sc.addCondition("safetycheck_code",
								1,
								safetyXML.getCode(),
								9
								);
						sc.addCondition("plant",
								1,
								Long.valueOf(routeControl.getPlant().getID()),
								9);
						sc.addCondition("code",
								1,
								routeControl.getTruck().getCode(),
								9);					
						
						ArrayList safetyChecks = pdSafetyCheckPerTruck.getCollection(sc);
						if(safetyChecks == null || safetyChecks.size() <= 0)
							continue;
						Iterator it2 = safetyChecks.iterator();
						while(it2.hasNext())
						{
						
							SafetyCheckPerTruck sct = (SafetyCheckPerTruck)it2.next();
							sct.setLastCheckDate(routeControl.getDrivingDate());
							pdSafetyCheckPerTruck.storeSafetyCheckPerTruck(sct.getTruck().getID(),sct);
							
							// add it to the safety check history
							SafetyCheckHistory sch = new SafetyCheckHistory();
							sch.setCheckDate(routeControl.getDrivingDate());
							sch.setTruck(sct.getTruck());
							sch.setSafetyCheck(sct.getSafetyCheck());
							sch.setNeedsMaintenance(safetyXML.isNeedsMaintenance());
							
						
							pdSafetyCheckHistory.create(sch);
						
						}
					}
				
				}
			}
		}
		catch (ServerArchipelException ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}	

	
	public StringBuilder exportSoilTicketXML(SoilTicket soilTicket)
	{
		try
		{
			long invoiceID = -1;
			int billingMethod = -1;
			Iterator itSoilLine = null;
			SoilTicketLine soilTicketLine = null;
			int deliveredQty=0;
			StringBuilder line = new StringBuilder(SIZEBUFF);
			
			try  {pdSoilTicket.loadInfo(soilTicket);
			      pdSoilTicket.loadDetails(soilTicket);}catch (Exception ex){writeInLog(ex.getMessage(),3,ex);}	
			
			try{	invoiceID = HelperService.getIDByCode("INVOICEHEADER","INVOICENUMBER","INVOICEHEADER_ID",Long.valueOf(soilTicket.getInvoiceNumber()));	}
			catch (Exception e){writeInLog(log,"Error when determine invoiceID for invoiceNumber="+soilTicket.getInvoiceNumber()+",for soilTicket "+soilTicket.getID(),3);}
			
			
			line.append(ST+"SoilTicketD ID =\""+soilTicket.getID()+"\""+ED);
				line.append(ST+"SoilTicket"+
						getNameValue("ID",soilTicket.getID())+
						getNameValue("InvNr",soilTicket.getInvoiceNumber())+
						getNameValue("InvID",invoiceID)+
						getNameValue("STNr",soilTicket.getSoilTicketNumber())+
						getNameValue("CD",sdf.format(soilTicket.getCountDate()),false)+ED);
				// export soil lines
				
				if(soilTicket.getAllSoilLines() != null && soilTicket.getAllSoilLines().size() > 0)
				{
					line.append(ST+"SOIL_TICKET_LINES" +ED);
					itSoilLine = soilTicket.getAllSoilLines().iterator();
					while(itSoilLine.hasNext())
					{
						soilTicketLine = (SoilTicketLine)itSoilLine.next();
						deliveredQty=0;
																		
						billingMethod = pdProductListPerCustomer.getPLPCBillingMethod(soilTicket.getCustomer().getID(),
								 soilTicketLine.getProduct().getID(),
								 soilTicketLine.getSizeDefinition().getID(),
								 soilTicketLine.getFinishingMethod().getID());
							if (billingMethod==-1)
							{
									billingMethod = pdProductListPerCustomer.getPLPCBillingMethodForSizeStar(soilTicket.getCustomer().getID(),
									 soilTicketLine.getProduct().getID(),
									 soilTicketLine.getFinishingMethod().getID());
							}	
						
							try {
									deliveredQty = pdInvoiceLine.getDeliveredQtyForSoilTicketLine(soilTicketLine.getID());
								} catch (Exception ex){writeInLog(ex.getMessage(),3,ex);}
								

							
							line.append(
									ST+"STL_ROW"+
									getNameValue("ID",soilTicketLine.getID())+
									getNameValue("N",soilTicketLine.getInvoiceLineNumber())+
									getNameValue("C",soilTicketLine.getProduct().getCode())+
									getNameValue("DSC",getTextToExport(soilTicketLine.getProduct().getDescription(plant.getLanguage()).getDescription()))+
									getNameValue("SC",soilTicketLine.getSizeDefinition().getCode()) +
									getNameValue("FM",soilTicketLine.getFinishingMethod().getCode())+
									getNameValue("DQ",deliveredQty)+
									getNameValue("INV", soilTicketLine.getInventory())+
									getNameValue("CKP", (soilTicketLine.getCountKeyPad() != -999 && soilTicketLine.getCountKeyPad()!=0 || soilTicketLine.getAutoSoilQuantity() == -999 ? soilTicketLine.getCountKeyPad() : soilTicketLine.getAutoSoilQuantity()))+
									getNameValue("CA", soilTicketLine.getCountAbused())+
									getNameValue("CL", soilTicketLine.getCountLoss())+
									getNameValue("BM",billingMethod)
									)
									
									;
								line.append("/"+ED);
						
					}	
					line.append(ST+"/SOIL_TICKET_LINES"+ED);	
				}
				line.append(ST+"/SoilTicket"+ED);	
				line.append(ST+"/SoilTicketD"+ED);			
			
			return line;	
		}
		catch (Exception ex){writeInLog(ex.getMessage(),3,ex);return null;}
	}	
	
	protected void updateTaxes(InvoiceHeader invoiceHeader, InvoiceManualMaintenance invoiceManualMaintenance)
	{
		try
		{
		
			InvoiceLine invoiceLine = null;
			InvoiceManualMaintenance.InvLineAndIndex invLineAndIndex = null;
			boolean existsTaxGroupNotSuppressed[] = null;
			double localPerc=0;
			
			ArrayList suppressPerTaxGroup = null;
			boolean isSuppressPerTaxGroup = false;
		
			boolean deleteTaxInvLine=false;
			int indexOfInvLineTax = -1;
		
			
			invoiceManualMaintenance.loadStatesTaxGroup(invoiceHeader.getCustomer().getStates());
			
			States states = invoiceHeader.getCustomer().getStates();
			InvoiceLineVarious taxInvoiceLine = null;
			
			// how the taxes are computed:
			//	 				fill  amountPerState (for non suppressed tax groups) 
			//							   amount (regardless of tax group)
			// 									+
			//					Create/Update taxLine to be set in the tax state
			//					Create/Update taxLine to be set in the city tax auth
			//					Create/Update taxLine to be set in the county tax auth
			
			if (states != null && invoiceHeader.getCustomer().isTaxable())// customer is taxable
			{
			// first find the tax invline to be deleted


				double[] amount = new double[4];
				double[] amountPerState = new double[4];
				double[] adjamount = new double[4];		
				double[] adjAmountPerState = new double[4];
				ReasonCode[] adjReasonCode = new ReasonCode[4];
				
				existsTaxGroupNotSuppressed = new boolean[4];
				
				for (int i=0;i<4; i++)
				{
					amount[i] = 0;     	// total sold in the state of the customer
					adjamount[i] = 0; 
					adjReasonCode[i] = null;
					amountPerState[i] = 0;
					adjAmountPerState[i] = 0;
					existsTaxGroupNotSuppressed[i] = false;
				}
			
				
				int crtLine=-1;
				Iterator itInv = invoiceHeader.getInvoiceLines().iterator();
				while (itInv.hasNext())
				{
					invoiceLine = (InvoiceLine)itInv.next();
					crtLine++;
					if (invoiceLine.getInvoiceLineType().getType()==18)
					{
						indexOfInvLineTax = crtLine;
						if (invoiceLine.getLineNumber()==0) 
							deleteTaxInvLine=true;
					}
				}
		
				Iterator it = invoiceHeader.getInvoiceLines().iterator();
				while(it.hasNext())
				{
					invoiceLine = (InvoiceLine)it.next();
					if (invoiceLine.isExtend() &&
						invoiceLine.getTaxGroup()!=null) // only for extented 
					{
						
						isSuppressPerTaxGroup = false;
						invoiceLine.setTaxType(invoiceLine.getInvoiceLineType().getTaxType());
						
						if (invoiceLine.getInvoiceLineType().getType()!=17)
						{
							amount[invoiceLine.getTaxType()] += invoiceLine.getAmount();
						}
				
						TaxGroup taxGroup = invoiceLine.getTaxGroup();
						
						if (taxGroup!=null)
							taxGroup = pdTaxGroup.getTaxGroupForCode(taxGroup.getCode(), invoiceHeader.getCustomer().getCountry().getID());
						
						if (suppressPerTaxGroup!=null && taxGroup!=null)
						{
						
							if (suppressPerTaxGroup.contains(taxGroup))
								isSuppressPerTaxGroup=true;
						}
						
						
						if (!isSuppressPerTaxGroup && invoiceLine.getInvoiceLineType().getType()!=17)
						{
							amountPerState[invoiceLine.getTaxType()] += invoiceLine.getAmount();
							
						}
						// depends on whether the tax group suppresses the taxes
						if(!isSuppressPerTaxGroup && invoiceLine.getInvoiceLineType().getType()!=17)
						{
							existsTaxGroupNotSuppressed[invoiceLine.getTaxType()] = true;
						}
							
						if (invoiceLine.getInvoiceLineType().getType()==17)
						{
							adjamount[invoiceLine.getTaxType()] += invoiceLine.getAmount(); 
							
							adjAmountPerState[invoiceLine.getTaxType()] += invoiceLine.getAmount(); 
							
							if(invoiceLine.getAdjustmentReason() != null)
								adjReasonCode[invoiceLine.getTaxType()] = invoiceLine.getAdjustmentReason();
						}
						else
						{
							if(invoiceLine.getAdjustmentReason() != null)
							{
								adjamount[invoiceLine.getTaxType()] += (invoiceLine.getAmount() + invoiceLine.getAdjustmentPDAAmount()); 
								if (!isSuppressPerTaxGroup)
								{
									adjAmountPerState[invoiceLine.getTaxType()] += (invoiceLine.getAmount() + invoiceLine.getAdjustmentPDAAmount()); 
								}
								adjReasonCode[invoiceLine.getTaxType()] = invoiceLine.getAdjustmentReason();
							}
							else
							{
								adjamount[invoiceLine.getTaxType()] += invoiceLine.getAmount();
								if (!isSuppressPerTaxGroup)
								{
									adjAmountPerState[invoiceLine.getTaxType()] += invoiceLine.getAmount();
								}	
							}
						}
					}
				}	
			
				for(int taxType=1; taxType<=3; taxType++)
				{
					// first format the rate for the tax state
					invLineAndIndex= invoiceManualMaintenance.getInvoiceLineOfTypeAndCode(invoiceHeader.getInvoiceLines(), invoiceManualMaintenance.getInvoiceLineTypeTAX(), states.getCode(), taxType);
							
					if (invLineAndIndex==null)
					{
						// check to see if amount !=0
						if (amountPerState[taxType]!=0 || 
							adjAmountPerState[taxType]!=0 )
						{
							taxInvoiceLine = invoiceManualMaintenance.createVirtualTaxInvoiceLine(invoiceHeader,
																								   states.getCode(), 
																								   states.getCode() + " Tax", 
																								   amountPerState[taxType], 
																								   adjAmountPerState[taxType], 
																								   adjReasonCode[taxType],
																								   states.getActiveTaxRateValue(taxType,invoiceHeader.getInvoiceDate()),
																								   taxType);
	
							if (taxInvoiceLine.getLineNumber()==0) // create new one
							{
								taxInvoiceLine.setLineNumber(invoiceManualMaintenance.getNextLineNumber(invoiceHeader.getID(), 18));	
							}
							long id = pdInvoiceLine.createInfo(taxInvoiceLine);
							taxInvoiceLine.setID(id);
				
							invoiceHeader.getInvoiceLines().add(taxInvoiceLine);
						}
					}
					else
					{
						taxInvoiceLine = invLineAndIndex.getInvLineVarious();
						taxInvoiceLine.setInvoiceHeader(invoiceHeader); // only if line exists without invoice
						
						invoiceManualMaintenance.updateVirtualTaxInvoiceLine(taxInvoiceLine, amountPerState[taxType], adjAmountPerState[taxType], (!existsTaxGroupNotSuppressed[taxType])?null:adjReasonCode[taxType],(!existsTaxGroupNotSuppressed[taxType])?(double)0:states.getActiveTaxRateValue(taxType,invoiceHeader.getInvoiceDate()));						
					
						if ((amountPerState[taxType]==0) && (adjamount[taxType]==0) && adjReasonCode[taxType]==null && taxInvoiceLine.getDbFlag()=='I')
							taxInvoiceLine.setDbFlag('X');
						
						invoiceHeader.getInvoiceLines().remove(invLineAndIndex.getIndexOf());
						invoiceHeader.getInvoiceLines().add(invLineAndIndex.getIndexOf(),taxInvoiceLine);
						pdInvoiceLine.storeInfo(taxInvoiceLine);
			
					}
					
					CityCounty city = invoiceHeader.getCustomer().getCityTaxAuthority();
					if (city!=null)
					{
						localPerc = city.getActiveTaxRateValue(taxType, invoiceHeader.getInvoiceDate());	
					
					
						if (localPerc!=0)
						{
							invLineAndIndex= invoiceManualMaintenance.getInvoiceLineOfTypeAndCode(invoiceHeader.getInvoiceLines(), invoiceManualMaintenance.getInvoiceLineTypeTAX(), city.getTaxAuthorityCodeOrName(), taxType);
						
							if (invLineAndIndex==null)
							{
								if (adjamount[taxType]!=0 || amount[taxType]!=0 ||adjReasonCode[taxType]!=null)
								{
									taxInvoiceLine = invoiceManualMaintenance.createVirtualTaxInvoiceLine(invoiceHeader, 
																									   city.getTaxAuthorityCodeOrName(), 
																									   city.getName() + " Tax", 
																									   amount[taxType], 
																									   adjamount[taxType], 
																									   adjReasonCode[taxType],
																									   localPerc,
																									   taxType);	
									
									
										// city & county taxes have the adjustment on the amount itself
										taxInvoiceLine.setAdjustmentAmount(taxInvoiceLine.getAmount()+taxInvoiceLine.getAdjustmentAmount());
										if (taxInvoiceLine.getLineNumber()==0) // create new one
										{
											taxInvoiceLine.setLineNumber(invoiceManualMaintenance.getNextLineNumber(invoiceHeader.getID(), 18));	
										}
										long id = pdInvoiceLine.createInfo(taxInvoiceLine);
										taxInvoiceLine.setID(id);
										
										
										invoiceHeader.getInvoiceLines().add(taxInvoiceLine);
								}
							}
						
							else
							{
								taxInvoiceLine = invLineAndIndex.getInvLineVarious();
								taxInvoiceLine.setInvoiceHeader(invoiceHeader); // only if line exists without invoice
								
								invoiceManualMaintenance.updateVirtualTaxInvoiceLine(taxInvoiceLine,amount[taxType],adjamount[taxType],adjReasonCode[taxType],localPerc);
							
								if ((amount[taxType]==0) && (adjamount[taxType]==0) && adjReasonCode[taxType]==null && taxInvoiceLine.getDbFlag()=='I')
									taxInvoiceLine.setDbFlag('X');
								
								invoiceHeader.getInvoiceLines().remove(invLineAndIndex.getIndexOf());
								invoiceHeader.getInvoiceLines().add(invLineAndIndex.getIndexOf(),taxInvoiceLine);	
								pdInvoiceLine.storeInfo(taxInvoiceLine);
							}
						}
					}	
					
				
					// taxes for county 
					CityCounty county = invoiceHeader.getCustomer().getCountyTaxAuthority();
					if (county!=null)
					{
						double countyPerc = county.getActiveTaxRateValue(taxType,invoiceHeader.getInvoiceDate());
						if (countyPerc!=0)
						{
							invLineAndIndex= invoiceManualMaintenance.getInvoiceLineOfTypeAndCode(invoiceHeader.getInvoiceLines(), invoiceManualMaintenance.getInvoiceLineTypeTAX(), county.getTaxAuthorityCodeOrName(), taxType);
							
							if (invLineAndIndex==null)
							{
								if (adjamount[taxType]!=0 || amount[taxType]!=0 || adjReasonCode[taxType]!=null)
								{
									
									taxInvoiceLine = invoiceManualMaintenance.createVirtualTaxInvoiceLine(invoiceHeader, 
											county.getTaxAuthorityCodeOrName(), 
											county.getName() + " Tax", 
											amount[taxType], 
											adjamount[taxType], 
											adjReasonCode[taxType],
											countyPerc,
											taxType);		
									
									taxInvoiceLine.setAdjustmentAmount(taxInvoiceLine.getAmount()+taxInvoiceLine.getAdjustmentAmount());
									if (taxInvoiceLine.getLineNumber()==0) // create new one
									{
										taxInvoiceLine.setLineNumber(invoiceManualMaintenance.getNextLineNumber(invoiceHeader.getID(), 18));	
									}
									long id = pdInvoiceLine.createInfo(taxInvoiceLine);
									taxInvoiceLine.setID(id);							
									
									invoiceHeader.getInvoiceLines().add(taxInvoiceLine);
							
								}
							}
							else
							{
								taxInvoiceLine = invLineAndIndex.getInvLineVarious();
								taxInvoiceLine.setInvoiceHeader(invoiceHeader); // only if line exists without invoice
								
								invoiceManualMaintenance.updateVirtualTaxInvoiceLine(taxInvoiceLine, amount[taxType], adjamount[taxType], adjReasonCode[taxType],countyPerc);
								
								if ((amount[taxType]==0) && (adjamount[taxType]==0) && adjReasonCode[taxType]==null && taxInvoiceLine.getDbFlag()=='I')
									taxInvoiceLine.setDbFlag('X');
								
								invoiceHeader.getInvoiceLines().remove(invLineAndIndex.getIndexOf());
								invoiceHeader.getInvoiceLines().add(invLineAndIndex.getIndexOf(),taxInvoiceLine);
								pdInvoiceLine.storeInfo(taxInvoiceLine);
					
							}
						}	
					}
				}
			
				if (deleteTaxInvLine)
				{
					invoiceHeader.getInvoiceLines().remove(indexOfInvLineTax);
				}
	
			}
		
		}
		catch (Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
	}		
	
}
