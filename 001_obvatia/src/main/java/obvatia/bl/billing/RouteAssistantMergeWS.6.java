package obvatia.bl.billing;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value="prototype")
public class RouteAssistantMergeWS extends RouteAssistantEUWS
{

	private BillingService billingService;

	public RouteControl importNoTransaction(ArrayList safetyRoute, Plant plant, String pdaCode, ArrayList garmentFlagsPerCust, ArrayList garmentToReplacePerCust, ArrayList invTransPerCust, ArrayList invTransContractPerCust, ArrayList invoiceList) throws Exception
	{

		Timestamp today = new Timestamp(System.currentTimeMillis());

		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator('.');
		otherSymbols.setGroupingSeparator(',');
		DecimalFormat floatFormat = new DecimalFormat("###0.00#", otherSymbols);
		floatFormat.setRoundingMode(RoundingMode.HALF_UP);

		DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);

		AppServer appServer = AppServer.getInstance();
		writeInLog(log, "Start Import Transactions  " + sdftLog.format(today), 1);

		long statusSettledInvoiceID = appServer.getStatusID("IN", "2", session.getLocale());

		Status statusSettledInvoice = new Status(statusSettledInvoiceID);

		writeInLog(log, "Import separate garment ordering part!", 5);

		ImportPDAGarmentOrdering importPDAGarmentOrdering = null;

		if(BKLModuleActive)
		{
			importPDAGarmentOrdering = Main.getBean(ImportPDAGarmentOrdering.class);
			importPDAGarmentOrdering.initialize(null);
			importPDAGarmentOrdering.setPlantLogFile(plant, pdaCode, log, debugLevel);
			if(garmentFlagsPerCust != null && garmentFlagsPerCust.size() > 0)
			{
				if(!importPDAGarmentOrdering.importGarmFlags(null, garmentFlagsPerCust, ""))
				{
					writeInLog(log, "Import Garment Flags aborted !", 3);
					throw new Exception("Import Garment Flags aborted!");
				}
			}
			else
			{
				writeInLog(log, "No Garment Flags found to import !", 3);
			}
			if(garmentToReplacePerCust != null && garmentToReplacePerCust.size() > 0)
			{
				if(!importPDAGarmentOrdering.importGarmToReplace(null, garmentToReplacePerCust, null, ""))
				{
					writeInLog(log, "Import Garments To Replace aborted!", 3);
					throw new Exception("Import Garments To Replace aborted!");
				}
			}
			else
			{
				writeInLog(log, "No Garments To Replace found to import!", 3);
			}
			if(invTransPerCust != null && invTransPerCust.size() > 0)
			{
				if(!importPDAGarmentOrdering.importInvTrans(null, invTransPerCust, null, ""))
				{
					writeInLog(log, "Import Inventory Transaction aborted!", 3);
					throw new Exception("Import Inventory Transaction aborted!");
				}
			}
			else
			{
				writeInLog(log, "No Inventory Transaction found to import!", 3);
			}
			if(invTransContractPerCust != null && invTransContractPerCust.size() > 0)
			{
				if(!importPDAGarmentOrdering.importInvContractTrans(null, invTransContractPerCust, ""))
				{
					writeInLog(log, "Import Inventory Transaction aborted!", 3);
					throw new Exception("Import Inventory Transaction aborted!");
				}
			}
			else
			{
				writeInLog(log, "No Inventory Transaction found to import!", 3);
			}
		}

		boolean updateSTRAIGHTEVENRETURNSTATUS = false;

		if(safetyRoute != null && safetyRoute.size() > 0)
		{
			importSafetyCheck20(safetyRoute);
		}
		else
		{
			writeInLog(log, "  No Safety per Routes info to import", 5);
		}

		long prevRouteID = -1;

		RouteControl routeControl = new RouteControl();

		if(invoiceList == null || invoiceList.size() == 0)
		{
			writeInLog(log, "  No invoices to import! ", 5);
			return routeControl;
		}

		Iterator itInvoice = invoiceList.iterator();
		
		nextInvoice: while(itInvoice.hasNext()) // loop through all invoices
		{

			InvoiceHeaderXML invoiceXML = (InvoiceHeaderXML) itInvoice.next();

			InvoiceHeader invoice = new InvoiceHeader(invoiceXML.getID());

			if(invoiceXML.getRouteID() != prevRouteID)
			{
				if(prevRouteID != -1 && updateSTRAIGHTEVENRETURNSTATUS)
				{
					routeControl.setStraightEvenReturnStatus(1);
					pdRouteControl.storeInfo(routeControl);
				}

				routeControl.setID(invoiceXML.getRouteID());
				pdRouteControl.loadInfo(routeControl);

				BusinessUnit bu = pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(routeControl.getID());
				if(bu != null)
				{
					session.setBusinessUnit(bu);
				}
				session.getCurrentBusinessUnit().setPlant(plant);

				prevRouteID = invoiceXML.getRouteID();
			}

			if(!canBeRouteImported(routeControl))
			{
				continue nextInvoice;
			}
			try
			{
				pdInvoiceHeader.loadInfo(invoice);
				pdInvoiceHeader.loadDetails(invoice);
			}
			catch(Exception ex)
			{
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}

			if(invoice.getStatus().equals(statusSettledInvoice))
			{
				writeInLog(log, "Invoice header is already settled, import is not done for it !! " + invoice.getInvoiceNumber(), 1);
				continue nextInvoice;
			}
			if(debugLevel >= 1)
				writeInLog(log, "Start of Import invoice number " + invoice.getInvoiceNumber(), 5);
			boolean notAdjReasonCode = (invoiceXML.getAdjustmentReasonCode() == null || "".equals(invoiceXML.getAdjustmentReasonCode()));
			if(notAdjReasonCode)
			{
				invoice.setTotalPlusAdjustment(invoiceXML.getTotalPlusAdjustment());
				invoice.setTotalMinusAdjustment(invoiceXML.getTotalMinusAdjustment());
				invoice.setPayThisAmount(invoiceXML.getPayThisAmount());
				invoice.setCashCollected(invoiceXML.getCashCollected());
			}
			else
			{
				invoice.setTotalPlusAdjustment(0);
				invoice.setTotalMinusAdjustment(0);
				invoice.setPayThisAmount(0);
				invoice.setCashCollected(0);
			}
			invoice.setAdjustmentReason(getAdjustmentReason(invoiceXML.getAdjustmentReasonCode()));
			invoice.setCheckNumber(invoiceXML.getCheckNumber());

			Iterator itInvoiceLine = invoiceXML.getAllInvoiceLines().iterator();

			double sumPayThisAmount = 0;
			double sumTotalPlusAdjustments = 0;
			double sumTotalMinusAdjustments = 0;

			// default reason code, replaced by the last reason code found on a line
			String invoicereasonCode = "B";
			while(itInvoiceLine.hasNext()) // pick special reason code for whole invoice and set it for all lines....
			{
				InvoiceLineXML invoiceLineXML = (InvoiceLineXML) itInvoiceLine.next();

				if(invoiceLineXML.getAdjustmentReasonCode() != null && !"".equals(invoiceLineXML.getAdjustmentReasonCode().trim()))
				{
					invoicereasonCode = invoiceLineXML.getAdjustmentReasonCode();
				}
			}

			itInvoiceLine = invoiceXML.getAllInvoiceLines().iterator();

			while(itInvoiceLine.hasNext()) // loop through all invoice lines
			{
				long prodID = -1;
				long finID = -1;
				long sizeID = -1;
				InvoiceLineXML invoiceLineXML = (InvoiceLineXML) itInvoiceLine.next();
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("invoiceLine_id", 1, invoiceLineXML.getID(), 9);
				ArrayList result = pdInvoiceLine.getCollection(sc, false);
				if(result.size() == 0)
				{
					writeInLog(log, "Invoice Line " + invoiceLineXML.getID() + " " + "not found. Import interrupted", 1);
					throw new Exception("Invoice Line " + invoiceLineXML.getID() + " " + "not found.");
				}
				InvoiceLine invoiceLine = (InvoiceLine) result.get(0);
				// only fill adjustment fields when we didn't have a reasoncode.
				if(notAdjReasonCode)
				{
					invoiceLine.setAdjustmentBilledQty(invoiceLineXML.getAdjustmentBilledQty());
					if(invoiceLine instanceof InvoiceLineProduct)
					{
						((InvoiceLineProduct) invoiceLine).setAdjustmentDeliveredQty(invoiceLineXML.getAdjustmentDeliveredQty());
					}
					if(invoiceLineXML.getAdjustmentAmount()!=0 && (invoiceLineXML.getAdjustmentReasonCode()== null || "".equals(invoiceLineXML.getAdjustmentReasonCode().trim())))
					{
						invoiceLine.setAdjustmentReason(getAdjustmentReason(invoicereasonCode));
						invoiceLineXML.setAdjustmentReasonCode(invoicereasonCode); // force to assign reason code in following section as well
					}
					else
					{
						invoiceLine.setAdjustmentReason(getAdjustmentReason(invoiceLineXML.getAdjustmentReasonCode()));
					}
					if(invoiceLineXML.getAdjustmentReasonCode() != null && !"".equals(invoiceLineXML.getAdjustmentReasonCode().trim()))
					{
						invoiceLine.setAdjustmentPDAAmount(ABSUtil.round(invoiceLineXML.getAdjustmentAmount(), 2));
						invoiceLine.setAdjustmentAmount(invoiceLine.getAmount() + invoiceLineXML.getAdjustmentAmount());
						invoiceLine.setAdjustmentAmount(ABSUtil.round(invoiceLine.getAdjustmentAmount(), 2));
						if(useRouteCheckInScreen)
						{
							if(debugLevel > 1)
								writeInLog(log, "Creating Invoice Line Adjustment Transaction with reasonCode " + invoiceLineXML.getAdjustmentReasonCode(), 1);
							ReasonCode reasonCode = getAdjustmentReason(invoiceLineXML.getAdjustmentReasonCode());
							long mobileDeviceID = -1;
							try
							{
								mobileDeviceID = HelperService.getIDByCode("MOBILEDEVICE", "MOBILEDEVICE_ID", "PLANT_ID", plant.getID(), "CODE", pdaCode);
							}
							catch(Exception ex)
							{
								ExceptionHandlerServer.addToLogOnly("No mobile device found for mobile device code = " + pdaCode);
							}
							RouteTransaction rt = new RouteTransaction();
							rt.setRouteControl(routeControl);
							rt.setStop(invoice.getStop());
							rt.setInvoiceHeader(invoice);
							rt.setInvoiceLine(invoiceLine);
							rt.setCreationSystemUserID(AppServer.getCurrentSysUserID());
							Timestamp nowTS = new Timestamp(System.currentTimeMillis());
							rt.setPdaCreationTimestamp(nowTS);
							rt.setImportedTimestamp(nowTS);
							rt.setMobileDevice(new MobileDevice(mobileDeviceID));
							rt.setReasonCode(reasonCode);
							if(invoiceLine.getAdjustmentAmount() < invoiceLine.getAmount()) // partial adjust
								rt.setRouteTransactionType(new RouteTransactionType(701));
							else
								// full adjust
								rt.setRouteTransactionType(new RouteTransactionType(702));
							rt.setApprovalStatus(1);
							rt.setApprovalTimestamp(nowTS);
							rt.setApprovedBySystemUserID(AppServer.getCurrentSysUserID());
							rt.setNumberValue1((int) invoiceLine.getAdjustmentBilledQty());
							rt.setNumberValue2((int) (invoiceLine instanceof InvoiceLineProduct ? ((InvoiceLineProduct) invoiceLine).getAdjustmentDeliveredQty() : 0));
							rt.setDoubleValue1(invoiceLineXML.getAdjustmentAmount());
							rt.setDoubleValue2(invoiceLineXML.getOverAmount());
							try
							{
								pdRouteTransaction.create(rt);
								if(debugLevel > 1)
									writeInLog(log, "Created Invoice Line Adjustment Transaction " + rt.getRouteTransactionType().getID() + " with reasonCode" + " " + invoiceLineXML.getAdjustmentReasonCode(), 1);
							}
							catch(Exception ex)
							{
								writeInLog("Error while creating " + "INVOICE ADJUSTMENT Transaction " + " for invoice number  " + invoice.getInvoiceNumber() + " and line code " + invoiceLine.getCode(), 3, ex);
							}
							// here too update inventory or create transactions...
							try
							{
								pdReasoncode1.loadInfo(rt.getReasonCode());
							}
							catch(Exception ex)
							{
								writeInLog(ex.getMessage(), 3, ex);
							}

							int typeOfMerchandise = -1;
							if((invoiceLine instanceof InvoiceLineProduct) && (((InvoiceLineProduct) invoiceLine).getProduct() != null))
								typeOfMerchandise = ((InvoiceLineProduct) invoiceLine).getProduct().getTypeOfMerchandise();

							int reasonCodeInventoryTrigger = (rt.getReasonCode() != null ? rt.getReasonCode().getInventoryTrigger() : -1);
							try
							{
								if((((reasonCodeInventoryTrigger >= 1) && (reasonCodeInventoryTrigger <= 4)) || (reasonCodeInventoryTrigger == 6)) && (typeOfMerchandise == 1) && (invoiceLine instanceof InvoiceLineProduct) && (((InvoiceLineProduct) invoiceLine).getWearerEmployment() == null) && invoiceLine.getAdjustmentBilledQty() != 0)
								{
									InvoiceLineProduct ilp = (InvoiceLineProduct)invoiceLine;
									RouteTransaction rtt = new RouteTransaction();
									rtt.setRouteControl(routeControl);
									rtt.setStop(invoice.getStop());
									rtt.setInvoiceHeader(invoice);
									rtt.setInvoiceLine(invoiceLine);
									rtt.setCreationSystemUserID(AppServer.getCurrentSysUserID());
									nowTS = new Timestamp(System.currentTimeMillis());
									rtt.setPdaCreationTimestamp(nowTS);
									rtt.setImportedTimestamp(nowTS);
									rtt.setMobileDevice(new MobileDevice(mobileDeviceID));
									rtt.setReasonCode(reasonCode);
									if(invoiceLine.getAdjustmentBilledQty() < 0)
										rtt.setRouteTransactionType(new RouteTransactionType(308L));
									else
										rtt.setRouteTransactionType(new RouteTransactionType(309L));
									pdRouteTransactionType.load(rtt.getRouteTransactionType());
									if(rtt.getRouteTransactionType().isApproveManually_YN())
									{
										rtt.setApprovalStatus(0);
									}
									else
									{
										rtt.setApprovalStatus(1);
										rtt.setApprovalTimestamp(nowTS);
										rtt.setApprovedBySystemUserID(AppServer.getCurrentSysUserID());
									}
									if (ilp.getProductListPerCustomer() == null)
									{
										ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(ilp.getInvoiceHeader().getInvoiceDate(), ilp.getInvoiceHeader().getCustomer().getID(), ilp.getProduct().getID(), (ilp.getSizeDefinition() != null) ? ilp.getSizeDefinition().getID() : -1, (ilp.getFinishingMethod() != null) ? ilp.getFinishingMethod().getID() : -1);
										ilp.setProductListPerCustomer(plpc);
										ilp.setPLPC(plpc);
									}
									rtt.setPlpc(ilp.getProductListPerCustomer());
									rtt.setNumberValue1((int) invoiceLine.getAdjustmentBilledQty());
									rtt.setNumberValue3(ilp.getProduct() != null ? ilp.getProduct().getID() : -1);
									rtt.setNumberValue4(ilp.getSizeDefinition() != null ? ilp.getSizeDefinition().getID() : -1);
									rtt.setNumberValue5(ilp.getFinishingMethod() != null ? ilp.getFinishingMethod().getID() : -1);

									try
									{
										java.sql.Date nextDeliveryDate = deliverySchemeProcedures.getNextDeliveryDate(ABSUtil.getDatePlusDays(invoice.getInvoiceDate(),1), invoice.getCustomer().getID(), -1L, 0, false);
										rtt.setDateValue1(nextDeliveryDate);
										if (reasonCodeInventoryTrigger == 3)
										{
											rtt.setDateValue2(ABSUtil.getDatePlusDays(nextDeliveryDate,7)); // end date one week after the next delivery
										}
									}
									catch (ServerArchipelException ex)
									{
										writeInLog(log,"Error customer has no visit days or No delivery scheme found for customer!", 1, ex);
									}
									try
									{
										pdRouteTransaction.create(rtt);
										if(debugLevel > 1)
											writeInLog(log, "Created invoice line Inventory Transaction " + rtt.getRouteTransactionType().getID() + " with reasonCode" + " " + invoiceLineXML.getAdjustmentReasonCode(), 1);
									}
									catch(Exception e)
									{
										writeInLog("Error while creating invoice line INVENTORY TRANSACTION" + " for invoice number  " + invoice.getInvoiceNumber() + " and line code " + invoiceLine.getCode(), 3, e);
									}
								}
							}
							catch(Exception ex)
							{
								writeInLog("Error while Creating INVENTORY TRANSACTION/ONE TIME ORDER " + " for invoice number  " + invoice.getInvoiceNumber() + " and line code " + invoiceLine.getCode(), 3, ex);
							}
						}
					}
					else
					{
						invoiceLine.setAdjustmentAmount(0);
						invoiceLine.setAdjustmentPDAAmount(0);
					}
				}
				else
				{
					invoiceLine.setAdjustmentBilledQty(0);
					invoiceLine.setAdjustmentAmount(0);
				}
				if(invoiceLine instanceof InvoiceLineVarious)
				{
					if(notAdjReasonCode)
						((InvoiceLineVarious) invoiceLine).setOverAmount(invoiceLineXML.getOverAmount());
				}
				if(invoiceLine.isExtend())
				{
					if(notAdjReasonCode)
					{
						if(invoiceLineXML.getAdjustmentAmount() == 0)
						{
							sumPayThisAmount += invoiceLine.getAmount();
						}
						else
						{
							sumPayThisAmount += invoiceLine.getAdjustmentAmount();
							if(invoiceLineXML.getAdjustmentAmount() >= 0)
							{
								sumTotalPlusAdjustments += invoiceLineXML.getAdjustmentAmount();
							}
							else
							{
								sumTotalMinusAdjustments -= invoiceLineXML.getAdjustmentAmount();
							}
						}
					}
				}
				pdInvoiceLine.storeInfo(invoiceLine);
				if(invoiceLine instanceof InvoiceLineProduct)
				{
					prodID = -1;
					if(invoiceLineXML.getCode() != null && !invoiceLineXML.getCode().equals(""))
						try
						{
							prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", invoiceLineXML.getCode());
						}
						catch(Exception e)
						{
							if(debugLevel >= 6)
								writeInLog(log, "Error when determine product " + invoiceLineXML.getCode() + " for invoice " + invoice.getInvoiceNumber(), 3);
						}
					sizeID = -1;
					try
					{
						if(invoiceLineXML.getSizeCode() != null && !invoiceLineXML.getSizeCode().equals(""))
						{
							sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", invoiceLineXML.getSizeCode());
						}
					}
					catch(Exception e)
					{
						writeInLog(log, "Error when determine sizedefinition " + invoiceLineXML.getSizeCode() + " for invoice " + invoice.getInvoiceNumber(), 3);
					}		
					finID = -1;
					try
					{
						if(invoiceLineXML.getFinCode() != null && !invoiceLineXML.getFinCode().equals(""))
						{
							finID = HelperService.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", invoiceLineXML.getFinCode()); // getID of fincode
						}
					}
					catch(Exception e)
					{
						writeInLog(log, "Error when determine finishing method " + invoiceLineXML.getFinCode() + " for invoice " + invoice.getInvoiceNumber(), 3);
					}					
				}
				// for an ordering reason code create an invoice line adjustment or an inventory route transaction
				if(invoiceLineXML.getOrderingReasonCode() != null && !"".equals(invoiceLineXML.getOrderingReasonCode().trim()) && invoiceLineXML.getOrderQty() != 0 && notAdjReasonCode) 
				{
					if(!useRouteCheckInScreen)
					{
						if(debugLevel >= 1)
							writeInLog(log, "Create invoiceline adjustment for " + invoiceLine.getInvoiceHeader().getInvoiceNumber() + " " + invoiceLine.getLineNumber(), 5);
						InvoiceLineAdjust invoiceLineAdjust = new InvoiceLineAdjust(invoiceLineXML.getID());
						invoiceLineAdjust.setID(invoiceLineXML.getID());
						invoiceLineAdjust.setQuantity(invoiceLineXML.getOrderQty());
						ReasonCode reasoncode = null;
						try
						{
							long ID = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", invoiceLineXML.getOrderingReasonCode());
							reasoncode = new ReasonCode(ID);
							reasoncode.setCode(invoiceLineXML.getOrderingReasonCode());
							invoiceLineAdjust.setReasonCode(reasoncode);
							try
							{
								java.sql.Date startdate = billingService.getDefaultStartDateForInvoiceLineAdjust(invoiceLineXML.getID());
								invoiceLineAdjust.setStartDate(startdate);
								if (reasoncode.getInventoryTrigger() == 3)
								{
									invoiceLineAdjust.setEndDate(ABSUtil.getDatePlusDays(startdate,7)); // end date one week after the start date
								}
							}
							catch (ServerArchipelException ex)
							{
								writeInLog(log,"Error customer has no visit days or No delivery scheme found for customer!", 1, ex);
							}
							try
							{
								pdInvoiceLineAdjust.create(invoiceLineAdjust, false);
							}
							catch(Exception e1)
							{
								try
								{
									pdInvoiceLineAdjust.storeInfo(invoiceLineAdjust); // create failed: update instead
								}
								catch(Exception e2)
								{
									writeInLog(log, e2.getMessage(), 3, e2);
								}
							}
						}
						catch(Exception e)
						{
							writeInLog(log, e.getMessage(), 3, e);
						}
					}
					else
					{
						//checking if return or one time order	
						ReasonCode orderingReasonCode = getAdjustmentReason(invoiceLineXML.getOrderingReasonCode());
						try
						{
							pdReasoncode1.loadInfo(orderingReasonCode);
						}
						catch(Exception ex)
						{
							writeInLog(ex.getMessage(), 3, ex);
						}					
						int typeOfMerchandise = -1;
						if((invoiceLine instanceof InvoiceLineProduct) && (((InvoiceLineProduct) invoiceLine).getProduct() != null))
							typeOfMerchandise = ((InvoiceLineProduct) invoiceLine).getProduct().getTypeOfMerchandise();

						int reasonCodeInventoryTrigger = (orderingReasonCode != null ? orderingReasonCode.getInventoryTrigger() : -1);
						if((((reasonCodeInventoryTrigger >= 1) && (reasonCodeInventoryTrigger <= 4)) || (reasonCodeInventoryTrigger == 6)) && (typeOfMerchandise == 1) && (invoiceLine instanceof InvoiceLineProduct) && (((InvoiceLineProduct) invoiceLine).getWearerEmployment() == null))
						{
							InvoiceLineProduct ilp = (InvoiceLineProduct)invoiceLine;
							RouteTransaction rtt = new RouteTransaction();
							rtt.setRouteControl(routeControl);
							rtt.setStop(invoice.getStop());
							rtt.setInvoiceHeader(invoice);
							rtt.setInvoiceLine(invoiceLine);
							rtt.setCreationSystemUserID(AppServer.getCurrentSysUserID());
							Timestamp nowTS = new Timestamp(System.currentTimeMillis());
							rtt.setPdaCreationTimestamp(nowTS);
							rtt.setImportedTimestamp(nowTS);
							long mobileDeviceID = -1;
							try
							{
								mobileDeviceID = HelperService.getIDByCode("MOBILEDEVICE", "MOBILEDEVICE_ID", "PLANT_ID", plant.getID(), "CODE", pdaCode);
							}
							catch(Exception ex)
							{
								ExceptionHandlerServer.addToLogOnly("No mobile device found for mobile device code = " + pdaCode);
							}
							rtt.setMobileDevice(new MobileDevice(mobileDeviceID));
							rtt.setReasonCode(orderingReasonCode);

							if(invoiceLine.getAdjustmentBilledQty() < 0)
								rtt.setRouteTransactionType(new RouteTransactionType(308L));
							else
								rtt.setRouteTransactionType(new RouteTransactionType(309L));
							pdRouteTransactionType.load(rtt.getRouteTransactionType());
							if(rtt.getRouteTransactionType().isApproveManually_YN())
							{
								rtt.setApprovalStatus(0);
							}
							else
							{
								rtt.setApprovalStatus(1);
								rtt.setApprovalTimestamp(nowTS);
								rtt.setApprovedBySystemUserID(AppServer.getCurrentSysUserID());
							}
							if (ilp.getProductListPerCustomer() == null)
							{
								ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(ilp.getInvoiceHeader().getInvoiceDate(), ilp.getInvoiceHeader().getCustomer().getID(), ilp.getProduct().getID(), (ilp.getSizeDefinition() != null) ? ilp.getSizeDefinition().getID() : -1, (ilp.getFinishingMethod() != null) ? ilp.getFinishingMethod().getID() : -1);
								ilp.setProductListPerCustomer(plpc);
								ilp.setPLPC(plpc);
							}
							rtt.setPlpc(ilp.getProductListPerCustomer());
							rtt.setNumberValue1((int) invoiceLineXML.getOrderQty());
							rtt.setNumberValue3(ilp.getProduct() != null ? ilp.getProduct().getID() : -1);
							rtt.setNumberValue4(ilp.getSizeDefinition() != null ? ilp.getSizeDefinition().getID() : -1);
							rtt.setNumberValue5(ilp.getFinishingMethod() != null ? ilp.getFinishingMethod().getID() : -1);

							try
							{
								java.sql.Date nextDeliveryDate = deliverySchemeProcedures.getNextDeliveryDate(ABSUtil.getDatePlusDays(invoice.getInvoiceDate(),1), invoice.getCustomer().getID(), -1L, 0, false);
								rtt.setDateValue1(nextDeliveryDate);
								if (reasonCodeInventoryTrigger == 3)
								{
									rtt.setDateValue2(ABSUtil.getDatePlusDays(nextDeliveryDate,7)); // end date one week after the next delivery
								}
							}
							catch (ServerArchipelException ex)
							{
								writeInLog(log,"Error customer has no visit days or No delivery scheme found for customer!", 1, ex);
							}
							try
							{
								pdRouteTransaction.create(rtt);
								if(debugLevel > 1)
									writeInLog(log, "Created invoice line Inventory Transaction " + rtt.getRouteTransactionType().getID() + " with reasonCode" + " " + invoiceLineXML.getOrderingReasonCode(), 1);
							}
							catch(Exception e)
							{
								writeInLog("Error while creating invoice line INVENTORY TRANSACTION" + " for invoice number  " + invoice.getInvoiceNumber() + " and line code " + invoiceLine.getCode(), 3, e);
							}
						}
						else if (reasonCodeInventoryTrigger == 10 && (typeOfMerchandise == 1 || typeOfMerchandise == 3) && invoiceLine instanceof InvoiceLineProduct && ((InvoiceLineProduct) invoiceLine).getWearerEmployment() == null)
						{
							InvoiceLineProduct ilp = (InvoiceLineProduct)invoiceLine;
							RouteTransaction rtt = new RouteTransaction();
							rtt.setRouteControl(routeControl);
							rtt.setStop(invoice.getStop());
							rtt.setInvoiceHeader(invoice);
							rtt.setInvoiceLine(invoiceLine);
							rtt.setCreationSystemUserID(AppServer.getCurrentSysUserID());
							Timestamp nowTS = new Timestamp(System.currentTimeMillis());
							rtt.setPdaCreationTimestamp(nowTS);
							rtt.setImportedTimestamp(nowTS);
							long mobileDeviceID = -1;
							try
							{
								mobileDeviceID = HelperService.getIDByCode("MOBILEDEVICE", "MOBILEDEVICE_ID", "PLANT_ID", plant.getID(), "CODE", pdaCode);
							}
							catch(Exception ex)
							{
								ExceptionHandlerServer.addToLogOnly("No mobile device found for mobile device code = " + pdaCode);
							}
							rtt.setMobileDevice(new MobileDevice(mobileDeviceID));
							rtt.setReasonCode(orderingReasonCode);
							rtt.setRouteTransactionType(new RouteTransactionType(310));

							pdRouteTransactionType.load(rtt.getRouteTransactionType());
							if(rtt.getRouteTransactionType().isApproveManually_YN())
							{
								rtt.setApprovalStatus(0);
							}
							else
							{
								rtt.setApprovalStatus(1);
								rtt.setApprovalTimestamp(nowTS);
								rtt.setApprovedBySystemUserID(AppServer.getCurrentSysUserID());
							}
							if (ilp.getProductListPerCustomer() == null)
							{
								ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(ilp.getInvoiceHeader().getInvoiceDate(), ilp.getInvoiceHeader().getCustomer().getID(), ilp.getProduct().getID(), (ilp.getSizeDefinition() != null ? ilp.getSizeDefinition().getID() : -1), (ilp.getFinishingMethod() != null ? ilp.getFinishingMethod().getID() : -1));
								ilp.setProductListPerCustomer(plpc);
								ilp.setPLPC(plpc);
							}
							rtt.setPlpc(ilp.getProductListPerCustomer());
							rtt.setNumberValue1((int)invoiceLineXML.getOrderQty());
							rtt.setNumberValue3(ilp.getProduct() != null ? ilp.getProduct().getID() : -1);
							rtt.setNumberValue4(ilp.getSizeDefinition() != null ? ilp.getSizeDefinition().getID() : -1);
							rtt.setNumberValue5(ilp.getFinishingMethod() != null ? ilp.getFinishingMethod().getID() : -1);

							try
							{
								java.sql.Date nextDeliveryDate = deliverySchemeProcedures.getNextDeliveryDate(ABSUtil.getDatePlusDays(invoice.getInvoiceDate(),1), invoice.getCustomer().getID(), -1L, 0, false);
								rtt.setDateValue1(nextDeliveryDate);
							}
							catch (ServerArchipelException ex)
							{
								writeInLog(log,"Error customer has no visit days or No delivery scheme found for customer!", 1, ex);
							}
							try
							{
								pdRouteTransaction.create(rtt);
								if(debugLevel > 1)
									writeInLog(log, "Created invoice line ONE TIME ORDER transaction " + rtt.getRouteTransactionType().getID() + " with reasonCode" + " " + invoiceLineXML.getAdjustmentReasonCode(), 1);
							}
							catch(Exception e)
							{
								writeInLog("Error while creating invoice line ONE TIME ORDER" + " " + " for invoice number  " + invoice.getInvoiceNumber() + " and line code " + invoiceLine.getCode(), 3, e);
							}
						}
					}
				}
				if(debugLevel >= 1)
					writeInLog(log, " import from PDA invoice line number " + invoiceLine.getLineNumber(), 5);
				try
				{
					if((invoiceLineXML.getPickUpQty() != 0) && ((invoiceLineXML.getSER() == 1) || (invoiceLineXML.getSER() == 2)) && notAdjReasonCode)
					{
						ArrayList aStraightEvenReturn = pdStraightEvenReturn.getAllDeliveriesAndPickUpsForRAImport (invoice.getCustomer().getID(), invoice.getStop().getID(), prodID, sizeID, finID, invoice.getInvoiceDate(), invoiceLineXML.getPickUpQty());
						
						if (aStraightEvenReturn != null && aStraightEvenReturn.size() > 0)
						{
							pdStraightEvenReturn.updateAllDeliveriesAndPickUps (routeControl, aStraightEvenReturn);
							updateSTRAIGHTEVENRETURNSTATUS = true;
						}
					}
				}
				catch (Exception e)
				{
					writeInLog(log, e.getMessage(), 3, e);
				}
				// copy the imported values onto the matching line of the loaded invoice
				Iterator it = invoice.getInvoiceLines().iterator();
				while (it.hasNext()) 
				{
					InvoiceLine il = (InvoiceLine) it.next();
				    if(il.getID() == invoiceLine.getID())
				    {
				    	il.setAdjustmentPDAAmount(invoiceLine.getAdjustmentPDAAmount());
				    	il.setTaxType(invoiceLine.getTaxType());
				    	il.setTaxGroup(invoiceLine.getTaxGroup());
				    	il.setAmount(invoiceLine.getAmount());
				    	il.setAdjustmentReason(invoiceLine.getAdjustmentReason());
				    	il.setExtend(invoiceLine.isExtend());
				    	il.setInvoiceLineType(invoiceLine.getInvoiceLineType());
				    	il.setAdjustmentAmount(invoiceLine.getAdjustmentAmount());
				    }
				}
			} // go to next invoice line
			// correct min invoice amount based on above invoice line data...
	        pdCustomer.loadInfo(invoice.getCustomer());
			setInvoiceDelToNameAndBillToNameBasedOnSystemSettings(invoice, useLegalNameDelTo, useLegalNameBillTo);
			double minInvoiceAmountPerCustomer = invoice.getCustomer().getMinimumInvoiceAmount(invoice);
			if (invoiceManualMaintenance == null)
			{
				invoiceManualMaintenance = Main.getBean(InvoiceManualMaintenance.class);
				invoiceManualMaintenance.refreshDBInfoForManualIH();
			}
			double invoiceAmountsNotSubjectToMinimum = 0.0;
			// compute invoiceAmountsNotSubjectToMinimum
			Iterator invLinesIt = invoice.getInvoiceLines().iterator();
			while (invLinesIt.hasNext())
			{
				InvoiceLine invLine = (InvoiceLine) invLinesIt.next();
				if (!invLine.isIncludeInMinimumInvoiceAmountCalculation() && invLine.isExtend() && invLine.getInvoiceLineType().getType() != 17)
   				{
					invoiceAmountsNotSubjectToMinimum += invLine.getAmount() + invLine.getAdjustmentPDAAmount();
				}
			}
			boolean createMinInvAmount = invoiceManualMaintenance.isMinInvAmountInvoiceLineTypeDefinedForPlant();
			// round the amounts before comparing them
			sumPayThisAmount = ABSUtil.round(sumPayThisAmount, 2);
			invoiceAmountsNotSubjectToMinimum = ABSUtil.round(invoiceAmountsNotSubjectToMinimum, 2);
			minInvoiceAmountPerCustomer = ABSUtil.round(minInvoiceAmountPerCustomer, 2);
			if ((sumPayThisAmount <= 0) || (minInvoiceAmountPerCustomer <= 0) || ((ABSUtil.round(sumPayThisAmount - invoiceAmountsNotSubjectToMinimum, 2)) >= minInvoiceAmountPerCustomer))
			{
				createMinInvAmount = false;
			}
			double invoiceAmountsSubjectToMinimum = 0.0;
			if (createMinInvAmount)
			{
				Iterator it = invoice.getInvoiceLines().iterator();
				while (it.hasNext()) 
				{
					InvoiceLine invLine = (InvoiceLine) it.next();
					if (invLine.isIncludeInMinimumInvoiceAmountCalculation())
					{
						invoiceAmountsSubjectToMinimum += invLine.getAmount() + invLine.getAdjustmentPDAAmount();
					}
				}
			}
			invoiceAmountsSubjectToMinimum = ABSUtil.round(invoiceAmountsSubjectToMinimum, 2);
			if (createMinInvAmount && ((invoice.getInvoiceType() != 2) || !((invoiceAmountsSubjectToMinimum < minInvoiceAmountPerCustomer))))
			{
				invoiceManualMaintenance.refreshDBInfoForManualIH(invoice.getCustomer().getID());
				if (invoice.getCustomer().getStates() != null)
				{
					pdStates.load(invoice.getCustomer().getStates());
					invoiceManualMaintenance.loadStatesTaxGroup(invoice.getCustomer().getStates());
				}
				if (invoice.getCustomer().getCityTaxAuthority() != null)
				{
					pdCityCounty.load(invoice.getCustomer().getCityTaxAuthority());				
				}
				if (invoice.getCustomer().getCountyTaxAuthority() != null)
				{
					pdCityCounty.load(invoice.getCustomer().getCountyTaxAuthority());				
				}
				invoiceManualMaintenance.updateMinimumInvoiceAmountLines(invoice, createMinInvAmount, true, true);
				// we need to update taxes too!!!
				// minimum invoice amount lines get the last adjustment reason found before them
				ReasonCode lastReasonCodeFromList = null;
				for(InvoiceLine il : invoice.getInvoiceLines())
				{
					if(il.getAdjustmentReason() != null)
					{
						lastReasonCodeFromList = il.getAdjustmentReason();
					}
					
					if ((il.getInvoiceLineType().getType() == 17) && lastReasonCodeFromList != null)
					{
						il.setAdjustmentReason(lastReasonCodeFromList);
					}
				}
				updateTaxes(invoice, invoiceManualMaintenance);
				// get sum of payThisAmount and sum of adjustment amount!!!
				double invoicePayThisAmount = 0;
				double amounts = 0;
				double adjAmounts = 0;
				Iterator it = invoice.getInvoiceLines().iterator();
				while (it.hasNext()) 
				{
					InvoiceLine il = (InvoiceLine) it.next();
					if ((il.getInvoiceLineType().getType() == 17))
					{
						// move the minimum invoice amount into the adjustment amount
						double minAmount = il.getAmount();
						il.setAdjustmentAmount(minAmount);
						il.setAmount(0);
						pdInvoiceLine.storeInfo(il);
					}						
					if (il.isExtend())
					{
						if (il.getAdjustmentReason() != null)
						{
							adjAmounts = adjAmounts +  il.getAdjustmentAmount();
						}
						else
						{
							amounts =  amounts + il.getAmount();
						}						
					}
				}
				invoicePayThisAmount = ABSUtil.round(amounts + adjAmounts, 2);
				invoice.setPayThisAmount(invoicePayThisAmount);
				sumPayThisAmount = invoicePayThisAmount;
				pdInvoiceHeader.storeInfo(invoice);
			}
			sumTotalPlusAdjustments = ABSUtil.round(sumTotalPlusAdjustments, 2);
			sumTotalMinusAdjustments = ABSUtil.round(sumTotalMinusAdjustments, 2);
			if(debugLevel >= 1)
			{
				writeInLog(log, "invoice  " + invoice.getInvoiceNumber() + " payThisAmount = " + " " + invoice.getPayThisAmount(), 5);
				writeInLog(log, "sumPAyThisAmount=" + floatFormat.format(sumPayThisAmount), 5);
			}

			if(notAdjReasonCode)
			{
				if(invoice.getPayThisAmount() != sumPayThisAmount)
			{
				writeInLog(log, "Sum of invoicelines (=" + sumPayThisAmount + ") does not match payThisAmount invoice " + invoice.getPayThisAmount() + " for invoice " + invoice.getInvoiceNumber() + ",Will be updated below based on adjusment lines.", 3);
			}
			if(invoice.getTotalPlusAdjustment() != sumTotalPlusAdjustments)
			{
				writeInLog(log, "Sum of invoiceline plus adjustments (=" + sumTotalPlusAdjustments + ") does not match total invoice plus adjustment " + invoice.getTotalPlusAdjustment() + "for invoice " + invoice.getInvoiceNumber(), 3);
				writeInLog(log, "Will be updated below based on adjusment lines!", 3);
			}
			if(invoice.getTotalMinusAdjustment() != sumTotalMinusAdjustments)
			{
				writeInLog(log, "Sum of invoiceline minus adjustments (=" + sumTotalMinusAdjustments + ") does not match total invoice minus adjustment " + invoice.getTotalMinusAdjustment() + " for invoice " + invoice.getInvoiceNumber(), 3);
				writeInLog(log, "Will be updated below based on adjusment lines!", 3);
			}
			if(ABSUtil.round(invoice.getPreBilledAmount(), 2) != ABSUtil.round(invoice.getPayThisAmount() - invoice.getTotalPlusAdjustment() + invoice.getTotalMinusAdjustment(), 2))
			{
				writeInLog(log, "Invoice " + invoice.getInvoiceNumber() + " " + "pay this amount != prebilled + plus - minus invoice.getPayThisAmount()=" + invoice.getPayThisAmount() + " invoice.getTotalPlusAdjustment() =" + invoice.getTotalPlusAdjustment() + " invoice.getTotalMinusAdjustment() =" + invoice.getTotalMinusAdjustment() + " invoice.getPreBilledAmount() = " + invoice.getPreBilledAmount(), 3);
				writeInLog(log, "Will be updated below based on adjusment lines!", 3);
			}
			}

			// store totalAmountExclVAT
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("invoiceHeader", 1, invoice.getID(), 9);
			sc.addCondition("invoiceLineType_id", 2, 18L, 9);	   // exclude invoice line type 18
			sc.addCondition("extend", 1, "Y", 9);
			sc.addCondition("invoiceLineType_id", 2, 14, 9);       	// exclude invoice line type 14
			double totalAmtExclVAT = ABSUtil.round(pdInvoiceLine.getSumOfAmountsOrAdjustments(sc),2);
			invoice.setTotalAmountExclVAT(totalAmtExclVAT);
			pdInvoiceHeader.storeInfo(invoice);
			pdInvoiceHeader.updateInvoiceCheckNumber(invoice.getID(), invoice.getCheckNumber());
			String oldValues = "| old values plusAdj = " + invoice.getTotalPlusAdjustment() + ", minAdj = " + invoice.getTotalMinusAdjustment();
			if(invoice.getTotalPlusAdjustment() != sumTotalPlusAdjustments || invoice.getTotalMinusAdjustment() != sumTotalMinusAdjustments || ABSUtil.round(invoice.getPreBilledAmount(), 2) != ABSUtil.round(invoice.getPayThisAmount() - invoice.getTotalPlusAdjustment() + invoice.getTotalMinusAdjustment(), 2) || invoice.getPayThisAmount() != sumPayThisAmount)
			{
				if(debugLevel >= 1)
					writeInLog(log, "invoiceHeader totalMinusAdjustment/ totalPlusAdjustment has been recalculated " + invoice.getInvoiceNumber() + oldValues, 5);
				pdInvoiceHeader.updateInvoiceHeaderAmounts(invoice, true, false, true, true);
			}
			if(debugLevel >= 1)
				writeInLog(log, "END of Import invoice number " + invoice.getInvoiceNumber(), 5);
			if(invoiceXML.getSignature() != null)
			{
				String personIdentification = invoiceXML.getPersonIdentification();
				if(personIdentification != null && personIdentification.length() > 6)
				{
					personIdentification = invoiceXML.getPersonIdentification().substring(0, 6);
				}
				pdInvoiceHeader.createInvoiceSignature(invoice.getID(), personIdentification, invoiceXML.getSignature());
				if(debugLevel >= 1)
					writeInLog(log, "create signature for invoice " + invoice.getInvoiceNumber(), 5);
			}
		} // go to next invoice
		if(updateSTRAIGHTEVENRETURNSTATUS && routeControl.getID() > 0)
		{
			routeControl.setStraightEvenReturnStatus(1);
			pdRouteControl.storeInfo(routeControl);
		}
		pdInvoiceHeader.fillRouteControlTotalAmountsFromInvoiceHeader(routeControl);
		today = new Timestamp(System.currentTimeMillis());
		writeInLog(log, "Import invoices  successfully at " + sdftLog.format(today), 1);
		return routeControl;
	}

}
