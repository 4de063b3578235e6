package obvatia.bl.billing;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value="prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {

	public ArrayList exportRouteControlXML(CallbackObject pl, RouteControl rc, boolean createFileYN,
			Plant plant, Language currentLanguage) throws ServerArchipelException {
		
		ProxyCallbackProgressListener proxyPL = null;
		if (log!=null) {
			log.close();
			log = null;
		}
		Timestamp today = new Timestamp(System.currentTimeMillis());
		
		if (pl!=null){
			proxyPL = new ProxyCallbackProgressListener(pl);
			proxyPL.startProcess();
			proxyPL.setNoOfUnitsBar(1);

			proxyPL.setMessage("Export adjustment reasons");
			proxyPL.setMessage("Export configuration");
			proxyPL.setMessage("Export Route "
					+ rc.getRoute().getRouteNumber()
					+ sdftLogUS.format(rc.getDrivingDate()));
			if(log==null)
				log = createLogFile(session.getCurrentBusinessUnit().getPlant(),String.valueOf(rc.getDriver().getPDANumber()),"Create log files for active Aync",session,"RouteAssistant","Download to PDA");

			writeInLog(log,("START downloadRouteData at  "+ sdftLogUS.format(today)),1);
		}
		
		writeInLog(log,"Export adjustment reasons",5);
		writeInLog(log,"Export configuration",5);
			
		writeInLog(log,("Export Route "
					+ rc.getRoute().getRouteNumber()
					+ sdftLogUS.format(rc.getDrivingDate())));
		
		try {
			ArrayList<Stop> stops = pdStop.loadStopInfoForHHT(rc.getID());

			if (createFileYN) {
				xmlFileReturned.clear();
			} 
			
			String lineCalls = "";
			String lineInvoices = "";
			String lineDepartments = "";
			String lineFunctions = "";
			String lineLockers = "";
			String lineEmblemTmps = "";
			String lineWearers = "";
			String lineCustProds = "";
			String lineStop = "<Route>" + "\r\n" 
				+ "<ID>" + rc.getID() + "</ID>" + "\r\n"
				+ "<Date>" + sdf.format(rc.getDrivingDate()) + "</Date>" + "\r\n"
				+ "<RouteNumber>" + rc.getRoute().getRouteNumber() + "</RouteNumber>"+ "\r\n"
				+ "<RouteDescription>" + getTextToExport(rc.getRoute().getDescription()) + "</RouteDescription>"+ "\r\n"
				+ "<PrebilledAmountCharge>" + floatFormat.format(rc.getTotalChargePreBilled()) + "</PrebilledAmountCharge>"+ "\r\n"
				+ "<PrebilledAmountCOD>" + floatFormat.format(rc.getTotalCodPreBilled()) + "</PrebilledAmountCOD>"+ "\r\n"
				+ "<PlusAdjustmentsCharge>" + floatFormat.format(rc.getTotalChargePlusAdj()) + "</PlusAdjustmentsCharge>"+ "\r\n"
				+ "<PlusAdjustmentsCOD>" + floatFormat.format(rc.getTotalCodPlusAdj()) + "</PlusAdjustmentsCOD>"+ "\r\n"
				+ "<MinusAdjustmentsCharge>" + floatFormat.format(rc.getTotalChargeMinusAdj()) + "</MinusAdjustmentsCharge>"+ "\r\n"
				+ "<MinusAdjustmentsCOD>" + floatFormat.format(rc.getTotalCodMinusAdj()) + "</MinusAdjustmentsCOD>"+ "\r\n"
				+ "<TotalUndeliveredCharge>" + floatFormat.format(rc.getTotalChargeUndelivered()) + "</TotalUndeliveredCharge>"+ "\r\n"
				+ "<TotalUndeliveredCOD>" + floatFormat.format(rc.getTotalCodUndelivered()) + "</TotalUndeliveredCOD>"+ "\r\n"
				+ "<PayThisAmountCharge>" + floatFormat.format(rc.getTotalChargePayThisAmnt()) + "</PayThisAmountCharge>"+ "\r\n"
				+ "<PayThisAmountCOD>" + floatFormat.format(rc.getTotalCodPayThisAmnt()) + "</PayThisAmountCOD>"+ "\r\n"
				+ "<TotalCollectionsCharge>" + floatFormat.format(rc.getTotalChargeCollections()) + "</TotalCollectionsCharge>"+ "\r\n" 
				+ "<TotalCollectionsCOD>" + floatFormat.format(rc.getTotalCashCollected()) + "</TotalCollectionsCOD>"+ "\r\n"
				+ "<VoucherAmount>" + floatFormat.format(rc.getVoucherAmount()) + "</VoucherAmount>"+ "\r\n"
				+ "<StartTime>" + "00:00" + "</StartTime>"+ "\r\n"
				+ "<EndTime>" + "00:00" + "</EndTime>"+ "\r\n"
				+ "<StartMileage>" + 0 + "</StartMileage>" + "\r\n"
				+ "<EndMileage>" + 0 + "</EndMileage>" + "\r\n"
				+ "<SafetyRemarks>" + getTextToExport(rc.getSafetyRemarks()) + "</SafetyRemarks>" + "\r\n"
				+ "<TotalStops>" + (stops==null?0:stops.size()) + "</TotalStops>"+ "\r\n"
				+ "<SettledStops>" + 0 + "</SettledStops>"+ "\r\n"
				+ "<Stops>" + "\r\n" ;
				
			
			if (stops != null) {
				if (pl!=null) {
					if (BKLModuleActive)
						proxyPL.setNoOfSubunitsBar(stops.size() + 3);
					else
						proxyPL.setNoOfSubunitsBar(stops.size());
				}
				Iterator<Stop> it = stops.iterator();
				while (it.hasNext()) {
					Stop stop = (Stop) it.next();
					if(pl!=null) {
						proxyPL.incrementSubUnitsBar();
						proxyPL.setMessage("\tExport Stop "
							+ stop.getStopNumber());
					}
					writeInLog(log,"Export Stop " + stop.getStopNumber(),5);

					stop.setRouteControl(rc);
					ArrayList<InvoiceHeader> invoices = pdInvoiceHeader
							.getInvoicesForStop(
									stop,
									AppServer
											.getInstance()
											.getStatusID(
													"IN",
													"3",
													session
															.getLocale()));

					double payAmount = 0;
					Iterator<InvoiceHeader> itInvoices = invoices
							.iterator();
					while (itInvoices.hasNext()) {
						InvoiceHeader ih = (InvoiceHeader) itInvoices
								.next();
						payAmount += ih.getPreBilledAmount();

					}

					CustomerRouteInfo customerRouteInfo = new CustomerRouteInfo(
							stop.getCustomer().getID());
					try {
						pdCustomerRouteInfo.load(customerRouteInfo);
					} catch (Exception e) {
						// NO customer route info defined	
					}

					lineStop +=   "\t" + "<Stop>" + "\r\n" 
						+ "\t" + "\t"+ "<StopID>" + stop.getID() + "</StopID>" + "\r\n" 
						+ "\t" + "\t"+ "<StopNumber>" + stop.getStopNumber() + "</StopNumber>"+ "\r\n"
						+ "\t" + "\t"+ "<CustID>" + stop.getCustomer().getID() + "</CustID>"+ "\r\n" 
						+ "\t" + "\t"+ "<CustomerNumber>" + stop.getCustomer().getNumber()+ "</CustomerNumber>"+ "\r\n"
						+ "\t" + "\t"+ "<CustomerName>" + getTextToExport(stop.getCustomer().getName()) + "</CustomerName>" + "\r\n"
						+ "\t" + "\t"+ "<CustomerAddress1>"+ getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getStreet():"") + "</CustomerAddress1>"+ "\r\n"
						+ "\t" + "\t"+ "<CustomerAddress2>"+ getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getStreet2():"") + "</CustomerAddress2>" + "\r\n"
						+ "\t" + "\t"+ "<CustomerCity>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getCity():"") + "</CustomerCity>"+ "\r\n"
						+ "\t" + "\t"+ "<CustomerState>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getState():"") + "</CustomerState>"+ "\r\n"
						+ "\t" + "\t"+ "<CustomerZipcode>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getZipCode():"")  + "</CustomerZipcode>"+ "\r\n";

					if(stop.getRouteStop()!=null&&stop.getRouteStop().getContactPerson()!=null)
						lineStop +=  "\t" + "\t"+ "<ContactPersonName>" + getTextToExport(stop.getRouteStop().getContactPerson().getName()) + "</ContactPersonName>" + "\r\n" 
							+ "\t" + "\t"+ "<ContactPersonPhone>" + getTextToExport(stop.getRouteStop().getContactPerson().getPhone()) + "</ContactPersonPhone>"+ "\r\n" 
							+ "\t" + "\t"+ "<ContactPersonMobile>" + getTextToExport(stop.getRouteStop().getContactPerson().getMobilePhone()) + "</ContactPersonMobile>"+ "\r\n" ;
					else
						lineStop +=  "\t" + "\t"+ "<ContactPersonName></ContactPersonName>" + "\r\n" 
							+ "\t" + "\t"+ "<ContactPersonPhone></ContactPersonPhone>"+ "\r\n" 
							+ "\t" + "\t"+ "<ContactPersonMobile></ContactPersonMobile>"+ "\r\n" ;
					String sDeliveryInstr = stop.getRouteListInstructions();
					if(sDeliveryInstr!=null&&sDeliveryInstr.length()>0)
						lineStop += "\t" + "\t"+ "<DeliveryInstructions>" + getTextToExport(sDeliveryInstr.substring(0, Math.min(sDeliveryInstr.length(), 300))) + "</DeliveryInstructions>"+ "\r\n" ;
					else
						lineStop += "\t" + "\t"+ "<DeliveryInstructions></DeliveryInstructions>"+ "\r\n" ;
					
					lineStop +=  
					  "\t" + "\t"+ "<DrivingInstructions>" + getTextToExport(customerRouteInfo.getRouteDescription()) + "</DrivingInstructions>" + "\r\n" 
						+ "\t" + "\t"+ "<UndeliverReasonCode>" + "" + "</UndeliverReasonCode>"+ "\r\n" 
						+ "\t" + "\t"+ "<ArrivalTime>" + "00:00" + "</ArrivalTime>"+ "\r\n" 
						+ "\t" + "\t"+ "<DepartureTime>" + "00:00" + "</DepartureTime>"+ "\r\n" 
						+ "\t" + "\t"+ "<TravelMinutes>" + 0 + "</TravelMinutes>"+ "\r\n" 
						+ "\t" + "\t"+ "<VisitMinutes>" + 0 + "</VisitMinutes>"+ "\r\n" 
						+ "\t" + "\t"+ "<PayTotal>" + floatFormat.format(payAmount) + "</PayTotal>"+ "\r\n" 
						+ "\t" + "\t"+ "<TotalCashCollected>" + 0 + "</TotalCashCollected>"+ "\r\n";
					
					//for satisfaction survey
					String satisfactionSurvey = "N";
					try{
						if(pdCustomerSurveyType.hasCustSurveyTypeforCustomer(
								stop.getCustomer().getID(),new java.sql.Date(System.currentTimeMillis()),true)){
							satisfactionSurvey = "Y" ;
						}
							
					}catch (Exception ex) {
						writeInLog(ex.getMessage(),3);
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					}
					lineStop +=  
						"\t" + "\t"+ "<SatisfactionSurvey>" + satisfactionSurvey + "</SatisfactionSurvey>" + "\r\n" 
						+ "\t" + "\t"+ "<SignatureRequired>" + (stop.getCustomer().isSignatureRequired()?"Y":"N") + "</SignatureRequired>" + "\r\n" ;
					
					//for last payment
					java.sql.Date lastPaymentDate = null;
					double lastPaymentAmount = 0;
					String lastPaymentNumber = "";
					
					//for aging
					SelectionCriteria sc = new SelectionCriteria();
					sc.addCondition("open", 1, "null", 9);
					sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
					sc.addCondition("not_child_consolid", 1, "null", 9);
						
					ArrayList<ARTransaction> data = null;
					
					ARAgingControlDTO arAgingControlDTO = billingService.getFinancialAggingInformation(sc);
			
					sc = new SelectionCriteria();
					sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
					sc.addCondition("ARTransactionType", 1, Integer.valueOf(5), 9);
					sc.addCondition("DebitCredit", 1, "C", 9);

					data = null;
					try{
						data = pdARTransaction.getCollection(sc);
					}catch (Exception ex) {
						writeInLog(ex.getMessage(),3);
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					}
					if (data != null && data.size() != 0) {
						Iterator<ARTransaction> itAg = data.iterator();

						while (itAg.hasNext()) {
							ARTransaction at = (ARTransaction) itAg.next();
							if(ABSUtil.compareSQLDates(lastPaymentDate, at.getArtransactionDate())<0){
								//yes take last payment info
								lastPaymentDate = at.getArtransactionDate();
								if (at.getRemitIdentification()!=null)
									lastPaymentNumber = at.getRemitIdentification();
								lastPaymentAmount = at.getAmount();
							}
						}
					}
					
					lineStop += "\t" + "\t"+ "<AgingCurrent>" + floatFormat.format(arAgingControlDTO.getAmountCurrent()) + "</AgingCurrent>" + "\r\n"
					 + "\t" + "\t"+"<Aging30>" + floatFormat.format(arAgingControlDTO.getAmount30()) + "</Aging30>" + "\r\n"
					 + "\t" + "\t"+"<Aging60>" + floatFormat.format(arAgingControlDTO.getAmount60()) + "</Aging60>" + "\r\n"
					 + "\t" + "\t"+"<Aging90>"	+ floatFormat.format((arAgingControlDTO.getAmount90()+arAgingControlDTO.getAmount120())) + "</Aging90>" + "\r\n" 
					 + "\t" + "\t"+"<OpenCredit>" + floatFormat.format(arAgingControlDTO.getAmountUnapplied()) + "</OpenCredit>" + "\r\n"
					 + "\t" + "\t"+"<LastPaymentDate>" + ((lastPaymentDate != null)?sdf.format(lastPaymentDate):"") + "</LastPaymentDate>" + "\r\n"
					 + "\t" + "\t"+"<LastPaymentNumber>" + lastPaymentNumber + "</LastPaymentNumber>" + "\r\n"
					 + "\t" + "\t"+"<LastPaymentAmount>" + floatFormat.format(lastPaymentAmount) + "</LastPaymentAmount>" + "\r\n"
					 + "\t" + "\t"+"<LockerManagement>" + (stop.getCustomer().isLockerManagement()?"Y":"N") + "</LockerManagement>" + "\r\n";

					//begin: Contact persons **********************************************************************
					ArrayList<ContactPerson> contactPersons = pdContactPerson
							.getInfoCollection(stop.getCustomer().getID(),-1L);
									
					if (contactPersons != null) {
						
						Iterator<ContactPerson> it1 = contactPersons.iterator();
						
						StringBuilder lineStopSB = null;
						lineStop += "\t" + "\t"+ "<ContactPersons>" + "\r\n";
						lineStopSB = new StringBuilder();
						while (it1.hasNext()) {
							ContactPerson cp = (ContactPerson) it1
									.next();
							lineStopSB.append (
										"\t\t\t<ContactPerson>" + "\r\n" 
										+ "\t\t\t" + "\t" + "<Number>" + cp.getContactPersonNumber() + "</Number>" + "\r\n"
										+ "\t" + "\t" + "\t"+ "\t"+ "<Name>" + getTextToExport(cp.getName()) + "</Name>" + "\r\n"
										+ "\t" + "\t" + "\t"+ "\t"+ "<Function>" + (cp.getContactPersonFunction().getDescription(currentLanguage)!=null?getTextToExport(cp.getContactPersonFunction().getDescription(currentLanguage).getDescription()):"") + "</Function>" + "\r\n"
										+ "\t" + "\t" + "\t"+ "</ContactPerson>" + "\r\n");
						}
						lineStop += lineStopSB.toString() + "\t" + "\t"+ "</ContactPersons>" + "\r\n";
					}

					// END : Contact persons;
								
					// BEGIN: Calls==============================================
					sc = new SelectionCriteria();
					sc.addCondition("status", 2,
							Integer.valueOf(4), 9);
					sc.addCondition("customerLink", 1, Long.valueOf(
							stop.getCustomer().getID()),
							9);
					sc.addCondition("showonroutelist", 1, "Y",
							9);
					sc.addCondition("newDate", 5, rc
					.getDrivingDate(), 9);
					
					ArrayList<Contact> calls = pdContact.getCollection(sc);
				
					if(calls!=null){
						lineStop += "\t" + "\t"+ "<Calls>" + "\r\n";
						StringBuilder sb = new StringBuilder(lineStop);
						Iterator<Contact> it2 = calls.iterator();
						while(it2.hasNext()){
							Contact c = it2.next();
							lineStop += "\t" + "\t" + "\t"+ "<Call>" + c.getCallNumber() + "</Call>"+ "\r\n";
							if (createFileYN) {
								
								exportCall(c);
								
							}else{
								ABSUtil.concatenateStringsToStringBuilder(sb, new String[] {
										"\t", "<CallData CallNr =\"", String.valueOf(c.getCallNumber()), "\"", ">",
										"\t", "\t",
										exportCallXML(c),
										"\t", "</CallData>"});
							
							}
						}
						lineStop = sb.toString();
						lineStop += "\t" + "\t"+ "</Calls>" + "\r\n";
					} 		
					
					// END ;===================================================
								
					lineStop += "\t" + "\t"+ "<SignedInvoices>" + 0 + "</SignedInvoices>"+ "\r\n" 
						+ "\t" + "\t"+ "<Invoices>" + "\r\n";
					StringBuilder sb = new StringBuilder(lineStop);

					itInvoices = invoices
							.iterator();
					while (itInvoices.hasNext()) {
						InvoiceHeader ih = (InvoiceHeader) itInvoices
								.next();
						ArrayList<String> allSpecialCharges = new ArrayList<String>();
						try{
							allSpecialCharges =  pdInvoiceHeader.getSpecChargeCodes(ih.getID());
						}catch(Exception ex){
							ExceptionHandlerServer.handleWithLogOnly(ex,
									ex.getMessage());
							writeInLog(ex.getMessage(),
							3);
						}
					
						if(allSpecialCharges.size()<=5)
						{
							
							ABSUtil.concatenateStringsToStringBuilder(sb, new String[] {"\t", "\t", "\t", "<Invoice>", String.valueOf(ih.getInvoiceNumber()), "</Invoice>", "\r\n"});

							ih = (InvoiceHeader) billingService.getInvoiceHeader(ih.getID());
							
							if (createFileYN) {
								exportInvoice(ih, allSpecialCharges);
							} else {
								
								lineInvoices += (exportInvoiceXML(ih, allSpecialCharges,false));
							}
						}else{
							//user message
							String message = ("Invoice "
									+ ih.getInvoiceNumber()
									+ " "
									+ "not exported. There are more than 5 special charges.");
							if(pl!=null){
								proxyPL
								.setMessage(message);
							}
							writeInLog(message,1);
							ExceptionHandlerServer.addToLogOnly(message);
						}
					}
		
					lineStop = sb.toString();
					lineStop += "\t" + "\t"+ "</Invoices>"+ "\r\n" 
						+ "\t" + "</Stop>" + "\r\n";
					
					if (createFileYN) {
			
						exportDepartment(stop.getCustomer().getID());
						exportFunction(stop.getCustomer().getID());
						exportLocker(stop.getCustomer().getID());
						exportEmblemTemplate(stop.getCustomer().getID());
						exportCustomerProducts(plant, stop.getCustomer().getID(),
								rc.getDrivingDate());
						exportWearer(stop.getCustomer().getID(), rc.getDrivingDate());

					} else {
						lineDepartments += "\t\t" + exportDepartmentXML(stop.getCustomer().getID(),false);
						lineFunctions += "\t\t" + exportFunctionXML(stop.getCustomer().getID(),false);
						lineLockers += "\t\t" + exportLockerXML(stop.getCustomer().getID(),false);
						lineEmblemTmps += "\t\t" + exportEmblemTemplateXML(stop.getCustomer().getID(),false);
						lineCustProds += "\t\t" + exportCustomerProductsXML(plant,
								stop.getCustomer().getID(), rc.getDrivingDate(),false);
						lineWearers += "\t\t" + exportWearerXML(stop.getCustomer().getID(), rc.getDrivingDate(),false);
						
					}
					if (countMaxWearers) {
						if(pl!=null){
							proxyPL.setMessage("Maximum "
									+ maxwearerspda
									+ " wearers exported for customer: "
									+ stop.getCustomer().getNumber());
						}
						writeInLog(("Maximum "
								+ maxwearerspda
								+ " wearers exported for customer: " + stop
									.getCustomer().getNumber()));
					}
				}
			}
			
			lineStop += "</Stops>" + "\r\n" 
				+ "</Route>"+ "\r\n";
			
			//safetyChecks
			if (rc.getTruck().getCode()!=null&&!rc.getTruck().getCode().equals("")) {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("code", 1, rc.getTruck().getCode(),
						9);
				sc.addCondition("plant", 1, Long
						.valueOf(rc.getPlant().getID()),
						9);
				ArrayList<SafetyCheckPerTruck> checks = pdSafetyCheckPerTruck
						.getCollection(sc);
				if (checks!= null) {
					Iterator<SafetyCheckPerTruck> it3 = checks.iterator();
					ArrayList toExport = null;
					while (it3.hasNext()) {
						SafetyCheckPerTruck sct = (SafetyCheckPerTruck) it3
								.next();
						if (ABSUtil.compareSQLDates(sct
								.getLastCheckDate(), ABSUtil
								.getABSMaxDate()) ==0){
							if(toExport==null)
								toExport = new ArrayList<>();
							toExport.add(sct.getSafetyCheck());
						} else {
							Date date = sct.getLastCheckDate();
							// frequency: 0 daily, 1 weekly, 2 monthly
							switch (sct.getSafetyCheck().getFrequency()) {
							case 0: {
								date = ABSUtil.getDatePlusDays(date, 1);
								break;
							}
							case 1: {
								date = ABSUtil.getDatePlusDays(date, 7);
								break;
							}
							case 2: {
								date = ABSUtil.getDatePlusDays(date, 30);
								break;
							}
							}
							if (ABSUtil.compareSQLDates(rc
									.getDrivingDate(), date) >= 0){
								if(toExport==null)
									toExport = new ArrayList<>();
								toExport.add(sct.getSafetyCheck());
							
							}
						}
					}
					if(toExport!=null){
						if (createFileYN) {
							exportSafetyChecks(toExport);
						}else{
							xmlReturned.put("safetyChecksXML", exportSafetyChecksXML(toExport));
						}
					}
				}
			}
			
			if (createFileYN) {
			
				xmlFileReturned.add("Route_" + rc.getRoute().getRouteNumber() + "_" + sdf.format(rc.getDrivingDate()) +".xml");
				xmlFileReturned.add(lineStop.toString());
				exportContactCategory(plant);
				
			} else {
				xmlReturned.put("contactCategoriesXML",exportContactCategoryXML(plant));
				xmlReturned.put("routeXML",lineStop);
				xmlReturned.put("callsXML",lineCalls);
				xmlReturned.put("departmentsXML",lineDepartments);
				xmlReturned.put("functionsXML",lineFunctions);
				xmlReturned.put("lockersXML",lineLockers);
				xmlReturned.put("emblemTemplatesXML",lineEmblemTmps);
				xmlReturned.put("wearersXML",lineWearers);
				xmlReturned.put("customerProductsXML",lineCustProds);
				xmlReturned.put("invoicesXML",lineInvoices);
			}

			if (BKLModuleActive) {
				if (createFileYN) {
					exportFlags(plant);
				}else{
					xmlReturned.put("flagsXML",exportFlagsXML(plant));
				}
				if(pl!=null){
					proxyPL.incrementSubUnitsBar();
					proxyPL.setMessage("Export Flags");
				}
				writeInLog("Export FinishingMethods",5);
				

				if (createFileYN) {
					exportFinishingMethods(plant);

				} else {
					xmlReturned.put("finishingMethodsXML",exportFinishingMethodsXML(this.plant));
				}
				if(pl!=null){
					proxyPL.incrementSubUnitsBar();
					proxyPL.setMessage("Export FinishingMethods");
				}
				if(pl!=null){
					proxyPL.setMessage("Export Products");
				}
				writeInLog("Export Products",5);
				
				if (createFileYN) {
					exportProducts();

				} else {
					xmlReturned.put("productsXML",exportProductsXML());
					
				}

			}

			if(pl!=null){
				proxyPL.incrementSubUnitsBar();
			}
			

		} catch (ProcessCancelledException pce) {
			xmlFileReturned = null;
		} catch (IOException ex) {
			xmlFileReturned = null;
			ExceptionHandlerServer.handleWithLogOnly(ex, ex
					.getMessage());
		}catch(Exception ex){
			xmlFileReturned = null;
			ExceptionHandlerServer.handleWithLogOnly(ex, ex
					.getMessage());
		}finally {
			
			if(pl!=null){
				proxyPL.endProcess(session);
			}
			writeInLog("END downloadRouteData at : "+ sdftLogUS.format(today),1);
			if(log!=null)
				log.close();
			return xmlFileReturned;
		}
	}
	
}
