package obvatia.bl.billing;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryPointOpeningHour;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service 
@Scope("prototype")
public class RouteAssistantMergeWS extends RouteAssistantEUWS {

	private ArrayList<Stop> stopsPerRoute;

	private BillingService billingService;


	public void exportStops(RouteControl routeControl, Plant plant) throws Exception{
		Iterator it = stopsPerRoute.iterator();
		Stop stop = null;
		exportedCusts.clear();
		StringBuilder lineStop = new StringBuilder(SIZEBUFF);
		StringBuilder lineCalls = new StringBuilder(SIZEBUFF);
		StringBuilder lineInvoices = new StringBuilder(SIZEBUFF);
		StringBuilder lineStopHeader = new StringBuilder(SIZEBUFF);
		StringBuilder lineSoilTickets = new StringBuilder(SIZEBUFF);
		lineStopHeader.append(IRouteAssistantBasicWebServices.ST + "StopHeaderData" + getNameValue("RouteID", routeControl.getID()) + IRouteAssistantBasicWebServices.ED);
		StringBuilder lineDelNoteXML = new StringBuilder(SIZEBUFF);
		long statusInvoiceCancelled = AppServer.getInstance().getStatusID("IN", "3", session.getLocale());
		try {
			while (it.hasNext()){
				stop = (Stop) it.next();
				if (debugLevel >= 6)
					writeInLog(log, "\tExport Stop " + stop.getStopNumber());
				stop.setRouteControl(routeControl);
				DeliveryPoint dp = pdRouteStop.getBussHrsPerStop(stop);
				ArrayList invoices = pdInvoiceHeader.getInvoicesForPDAStop(stop, statusInvoiceCancelled);
				Iterator itInvoices = invoices.iterator();
				InvoiceHeader ih = null;
				double payAmount = 0.0;
				while (itInvoices.hasNext()){
					ih = (InvoiceHeader) itInvoices.next();
					payAmount += ih.getPreBilledAmount();
				}
				Address address = null;
				if (stop.getDeliveryPoint() != null){
					address = stop.getDeliveryPoint().getDeliveryAddress();
				}else
					address = stop.getCustomer().getVisitAddress();
					lineStop.append(IRouteAssistantBasicWebServices.ST + "StopRouteData " + ("StopID =\"" + stop.getID() + "\"" + IRouteAssistantBasicWebServices.ED));

				String lineTmp =IRouteAssistantBasicWebServices.ST + "Stop" +
				getNameValue("ID", stop.getID()) +
				getNameValue("StopNu", stop.getStopNumber()) +
				getNameValue("CustID", stop.getCustomer().getID()) +
				getNameValue("CNr", stop.getCustomer().getNumber()) + 
				getNameValue("CNa", stop.getCustomer().getName());

				if (address != null){
					lineTmp += getNameValue("CA1", address.getStreet()) + 
					getNameValue("CA2", address.getStreet2()) + 
					getNameValue("Cit", address.getCity()) + 
					getNameValue("Sta", address.getState()) + 
					getNameValue("Zip", address.getZipCode()); 
				}else
					lineTmp += getNameValue("CA1", "") + 
					getNameValue("CA2", "") + 
					getNameValue("Cit", "") + 
					getNameValue("Sta", "") + 
					getNameValue("Zip", ""); 

				lineTmp += getNameValue("HNr", stop.getHouseNav()) +
				getNameValue("CAN", stop.getStreetNav()) + 
				getNameValue("CC", stop.getCustomer().getCountry().getCode());

				try{
					if (stop.getContactPerson() != null){
						String phoneNr = stop.getContactPerson().getPhone();
						if (phoneNr == null || phoneNr.equals("")){
							if (stop.getCustomer() != null && stop.getCustomer().getPhoneNo() != null){
								phoneNr = stop.getCustomer().getPhoneNo();	
							}
						}
						if (phoneNr == null)
							phoneNr = "";
						lineTmp += 
							getNameValue("CPN", stop.getContactPerson().getName()) +
							getNameValue("CPP", phoneNr) + 
							getNameValue("CPM", stop.getContactPerson().getMobilePhone());
					}else if (stop.getCustomer()!= null && stop.getCustomer().getPhoneNo() != null)
						lineTmp += getNameValue("CPN", "", false) +
						getNameValue("CPP", stop.getCustomer().getPhoneNo()) +
						getNameValue("CPM", "", false);
					else
						lineTmp += getNameValue("CPN", "", false) +
						getNameValue("CPP", "", false) +
						getNameValue("CPM", "", false);
				}catch(Exception ex){
					writeInLog(ex.getMessage(),3,ex);
				}

				if (stop.getReasonCode() != null)
					lineTmp += getNameValue("Status", 2);
				else if (stop.getDepartureTime() != null)
					lineTmp += getNameValue("Status", 1);
				else if (getSettlementActive() && (invoices == null || invoices.size() == 0))
					lineTmp += getNameValue("Status", 3);
				else
					lineTmp += getNameValue("Status", 0);

				String daysList = pdRoute.getAllDrivingsDaysForCustAndPlant(stop.getCustomer().getID(), plant.getID());
				lineTmp += getNameValue("RD", daysList, false);

				long delPointID = -1;
				if (stop.getDeliveryPoint() != null)
					delPointID = stop.getDeliveryPoint().getID();
				DeliverySignature delSignature = pdStop.getMostRecentDelivSignature(delPointID, stop.getCustomer().getID(), true);
				lineTmp += getNameValue("GW", delSignature == null?"":delSignature.getGpsWidth(), false);
				lineTmp += getNameValue("GL", delSignature == null?"":delSignature.getGpsLength(), false);
				String sDeliveryInstr = stop.getRouteListInstructions();
				if (sDeliveryInstr !=null && sDeliveryInstr.length() > 0)
					lineTmp += getNameValue("DeI", sDeliveryInstr.substring(0, Math.min(sDeliveryInstr.length(), 300)));
				else
					lineTmp += getNameValue("DeI", "", false);
				lineTmp += getNameValue("DrI", stop.getCustomer().getCustomerRouteInfo() == null ? ""  : stop.getCustomer().getCustomerRouteInfo().getRouteDescription());
				lineTmp += getNameValue("BrkS", dp != null && dp.getBreakStartTime() != null ? tf.format(dp.getBreakStartTime()) : "") +
				getNameValue("BrkE", dp != null && dp.getBreakEndTime() != null ? tf.format(dp.getBreakEndTime()) : "");
				try{
					if (dp != null && dp.getOpeningHours() != null){
						StringBuilder result = new StringBuilder("");
						Iterator itDPH = dp.getOpeningHours().iterator();
						DeliveryPointOpeningHour dph = null;
						while (itDPH.hasNext()){
							dph = (DeliveryPointOpeningHour)itDPH.next();
							int dayNr = ABSUtil.getABSDayOfWeek(routeControl.getDrivingDate());
							if (dph.getDay().getID() == dayNr){
								ABSUtil.concatenateStringsToStringBuilder(result, new String[]{
										getNameValue("DayS", dph.getStartTime() != null ? tf.format(dph.getStartTime()) : "" ) + 
										getNameValue("DayE", dph.getEndTime() != null ? tf.format(dph.getEndTime()) : "" )
								});
								break;
							}
						}
						lineTmp += result.toString();
					}
				}catch(Exception ex){
					writeInLog(ex.getMessage(),3,ex);
				}
				lineStopHeader.append(lineTmp + "/" + IRouteAssistantBasicWebServices.ED);
				lineStop.append(IRouteAssistantBasicWebServices.ST + "StopD " + getNameValue("ID", stop.getID()));
				lineStop.append(getNameValue("AT", "00:00") + getNameValue("DT", "00:00") + getNameValue("TM", "0") + getNameValue("VM", "0") +
						getNameValue("PT", floatFormat.format(payAmount)) + getNameValue("TCC", "0"));
				String satisfactionSurvey = "N";
				try{
					if (pdCustomerSurveyType.hasCustSurveyTypeforCustomer(stop.getCustomer().getID(), new java.sql.Date(System.currentTimeMillis()), true)){
						satisfactionSurvey = "Y";
					}
				}catch(Exception ex){
					writeInLog(ex.getMessage(),3,ex);
				}
				lineStop.append(getNameValue("PM", stop.getCustomer().getPaymentMethod()));
				lineStop.append(getNameValue("SS", stop.isSatisfacSurvey()?"Y":"N", false));
				lineStop.append(getNameValue("SR", stop.getCustomer().isSignatureRequired()?"Y":"N", false));
				lineStop.append(getNameValue("OSS", stop.getCustomer().isRouteAssistantOnSiteSoilScan()?"Y":"N", false));
				Date lastPaymentDate = null;
				double lastPaymentAmount = 0;
				String lastPaymentNumber = "";
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("open", 1, "null", 9);
				sc.addCondition("customer", 1, stop.getCustomer().getID(), 9);
				sc.addCondition("not_child_consolid", 1, "null", 9);
				ArrayList<ARTransaction> data = null;
				ARAgingControlDTO arAgingControlDTO = null;
				if (databasecode!=null && databasecode.equals("AUS")) {
					try {
						arAgingControlDTO = pdARTransaction.getAgingAmountsForAUS(stop.getCustomer().getID());
					}catch (Exception ex) {
						writeInLog(ex.getMessage(),3,ex);
					}
				}else {
					arAgingControlDTO = billingService.getFinancialAggingInformation(sc);
				}
				sc = new SelectionCriteria();
				sc.addCondition("customer", 1, stop.getCustomer().getID(), 9);
				sc.addCondition("ARTransactionType", 1, 5, 9);
				sc.addCondition("DebitCredit", 1, "C", 9);
				try{
					data = (ArrayList<ARTransaction>)pdARTransaction.getCollection(sc);
				}catch(Exception ex){
					writeInLog(ex.getMessage(),3,ex);
				}
				// keep the most recent payment
				if (data != null && data.size() != 0) {
					Iterator itAg = data.iterator();
					ARTransaction at = null;
					while (itAg.hasNext()) {
						at = (ARTransaction)itAg.next();
						if ((ABSUtil.compareSQLDates(lastPaymentDate, at.getArtransactionDate()) < 0)) {
							lastPaymentDate = at.getArtransactionDate();
							if (at.getRemitIdentification() != null)
								lastPaymentNumber = at.getRemitIdentification();
							lastPaymentAmount = at.getAmount();								
						}
					}
				}

				lineStop.append(getNameValue("Ag", floatFormat.format(arAgingControlDTO != null ? arAgingControlDTO.getAmountCurrent() : 0.0d)) +
						getNameValue("A30", floatFormat.format(arAgingControlDTO != null ? arAgingControlDTO.getAmount30() : 0.0d)) +
						getNameValue("A60", floatFormat.format(arAgingControlDTO != null ? arAgingControlDTO.getAmount60() : 0.0d)) +
						getNameValue("A90", floatFormat.format((arAgingControlDTO != null ? arAgingControlDTO.getAmount90() : 0.0d) + (arAgingControlDTO != null ? arAgingControlDTO.getAmount120() : 0.0d))) +
						getNameValue("OC", "0") + 
						getNameValue("LD", lastPaymentDate == null ? "" : sdf.format(lastPaymentDate)) +
						getNameValue("LN", lastPaymentNumber)).append(getNameValue("LA", floatFormat.format(lastPaymentAmount)) +						
						getNameValue("LM", stop.getCustomer().isLockerManagement()?"Y":"N")+	
						getNameValue("EM", stop.getStatus() != 3 && stop.getRouteStop() != null ? "N" : "Y") +
						getNameValue("CRA", stop.getCustomer().getCustomerRanking() != null ? stop.getCustomer().getCustomerRanking().getRanking() : ""));

				if (stop.getRouteStop() == null)
					lineStop.append(getNameValue("StopType", 4));
				else
					lineStop.append(getNameValue("StopType", stop.getRouteStop() == null? 4 : stop.getRouteStop().getStopType()));
				lineStop.append(getNameValue("DelNote", stop.getCustomer().isSuppressPrintDelNote() ? "N" : "Y") + 
												IRouteAssistantBasicWebServices.ED);
				try{	
					ArrayList contactPersons = stop.getContactPersons();
					lineStop.append(IRouteAssistantBasicWebServices.ST + "CPs" + IRouteAssistantBasicWebServices.ED);
					if (contactPersons != null && contactPersons.size() > 0){
						Iterator it2 = contactPersons.iterator();
						ContactPerson cp = null;
						while (it2.hasNext()){
							cp = (ContactPerson)it2.next();
							lineStop.append(IRouteAssistantBasicWebServices.ST + "CP" + 
									getNameValue("Nr", cp.getContactPersonNumber()) +
									getNameValue("N", cp.getName()) +
									getNameValue("F", cp.getContactPersonFunction().getDescription(plant.getLanguage()) == null ? "" : getTextToExport(cp.getContactPersonFunction().getDescription(plant.getLanguage()).getDescription())) +
									getNameValue("P", cp.getPhone()) +
									getNameValue("M", cp.getMobilePhone()) +							
									"/" + IRouteAssistantBasicWebServices.ED);
						}
					}
					lineStop.append(IRouteAssistantBasicWebServices.ST + "/CPs" + IRouteAssistantBasicWebServices.ED);
				}catch(Exception ex){
					writeInLog(ex.getMessage(),3,ex);
				}

				if (getContactManager()){
					lineStop.append(IRouteAssistantBasicWebServices.ST + "Cs" + IRouteAssistantBasicWebServices.ED);
					ArrayList calls = stop.getCalls();
					if (calls != null && calls.size() > 0){
						Iterator it3 = calls.iterator();
						Contact c = null;
						while (it3.hasNext()){
							c = (Contact)it3.next();
							lineCalls.append(IRouteAssistantBasicWebServices.ST + "CaD" + " CallNr =\"" + c.getCallNumber() + "\"" + IRouteAssistantBasicWebServices.ED +
									exportCallXML(c) + 
									IRouteAssistantBasicWebServices.ST + "/CaD" + IRouteAssistantBasicWebServices.ED);
							lineStop.append(IRouteAssistantBasicWebServices.ST + "C" + getNameValue("Nr", c.getCallNumber()) + "/" + IRouteAssistantBasicWebServices.ED);
						}
					}
					lineStop.append(IRouteAssistantBasicWebServices.ST + "/Cs" + IRouteAssistantBasicWebServices.ED);
				}
				lineStop.append(IRouteAssistantBasicWebServices.ST + "SI" + IRouteAssistantBasicWebServices.ED + "0" + IRouteAssistantBasicWebServices.ST + "/SI" + 
						IRouteAssistantBasicWebServices.ED +
						IRouteAssistantBasicWebServices.ST + "Invs" + IRouteAssistantBasicWebServices.ED);
				if (getSettlementActive()){
					itInvoices = invoices.iterator();
					while (itInvoices.hasNext()){
						ih = (InvoiceHeader) itInvoices.next();
						ArrayList allSpecialCharges = new ArrayList();
						try{
							allSpecialCharges = pdInvoiceHeader.getSpecChargeCodes(ih.getID());
						}catch(Exception ex){
							writeInLog(ex.getMessage(),3,ex);
						}
						if (allSpecialCharges.size() <= 5){
							lineStop.append(IRouteAssistantBasicWebServices.ST + "Inv" + getNameValue("InvNr", ih.getInvoiceNumber())+ "/" + IRouteAssistantBasicWebServices.ED);
							lineInvoices.append(exportInvoiceXML(ih, allSpecialCharges));
						}else
							writeInLog("Invoice " + ih.getInvoiceNumber() + " not exported. There are more than 5 special charges.");
					}	
				}
				lineStop.append(IRouteAssistantBasicWebServices.ST + "/Invs" + IRouteAssistantBasicWebServices.ED);
				if (dp != null && dp.getOpeningHours() != null && dp.getOpeningHours().size() > 0){
					lineStop.append(IRouteAssistantBasicWebServices.ST + "BussHours" + IRouteAssistantBasicWebServices.ED);
					Iterator itDPH = dp.getOpeningHours().iterator();
					DeliveryPointOpeningHour dph = null;
					while (itDPH.hasNext()){
						dph = (DeliveryPointOpeningHour)itDPH.next();
						lineStop.append(IRouteAssistantBasicWebServices.ST + "Day" + getNameValue("Day", dph.getDay().getID()) + 
								getNameValue("Start", dph.getStartTime() != null ? tf.format(dph.getStartTime()) : "") +
								getNameValue("End", dph.getEndTime() != null ? tf.format(dph.getEndTime()) : "") +								
								"/" + IRouteAssistantBasicWebServices.ED);
					}
					lineStop.append(IRouteAssistantBasicWebServices.ST + "/BussHours" + IRouteAssistantBasicWebServices.ED);
				}
				if (getSettlementActive()){
					String TAG_SOILTICKETS = "SoilTickets";
					ArrayList soilTickets = pdSoilTicket.getSoilTicketsForStop(stop.getID());
					if (soilTickets != null && soilTickets.size() > 0){
						lineStop.append(IRouteAssistantBasicWebServices.ST + TAG_SOILTICKETS + IRouteAssistantBasicWebServices.ED);
						lineSoilTickets.append(IRouteAssistantBasicWebServices.ST + TAG_SOILTICKETS + IRouteAssistantBasicWebServices.ED);
						SoilTicket soilTicket = null;
						Iterator itSoilTicket = soilTickets.iterator();
						while (itSoilTicket.hasNext()){
							soilTicket = (SoilTicket)itSoilTicket.next();
							lineStop.append(IRouteAssistantBasicWebServices.ST + "St" + getNameValue("SoilTicketID", soilTicket.getID()) + "/" + IRouteAssistantBasicWebServices.ED);
							lineSoilTickets.append(exportSoilTicketXML(soilTicket));
						}
						lineStop.append(IRouteAssistantBasicWebServices.ST + "/" + TAG_SOILTICKETS + IRouteAssistantBasicWebServices.ED);
						lineSoilTickets.append(IRouteAssistantBasicWebServices.ST + "/" + TAG_SOILTICKETS + IRouteAssistantBasicWebServices.ED);
					}
				}
				lineStop.append(IRouteAssistantBasicWebServices.ST + "/StopD" + IRouteAssistantBasicWebServices.ED);
				if (!exportedCusts.contains(stop.getCustomer())){
					exportedCusts.add(stop.getCustomer());
					lineDelNoteXML.append(pdPackingNote.getDelInfoForPDAEU(stop, plant, routeControl, Double.parseDouble(getVersionPDA())));				
				}
				lineStop.append(IRouteAssistantBasicWebServices.ST + "/StopRouteData" + IRouteAssistantBasicWebServices.ED);
			}
			lineStopHeader.append(IRouteAssistantBasicWebServices.ST + "/StopHeaderData" + IRouteAssistantBasicWebServices.ED);
		}catch(RuntimeException re){
			throw re;
		}catch(ServerArchipelException ex){
			writeInLog(ex.getMessage(),3,ex);
		}
		fillReturnedString(exportSafetyChecksXML(routeControl), "safetyChecksXML");
		fillReturnedString(exportSpeedWordsXML(), "wordsXML");
		fillReturnedString(lineStopHeader, "stopHeaderXML");
		fillReturnedString(lineStop, "stopDataXML");
		fillReturnedString(lineInvoices, "invoicesXML");
		fillReturnedString(lineDelNoteXML, "delNotesXML");
		fillReturnedString(lineCalls, "callsXML");
		fillReturnedString(exportDelSchemeXML(), "delSchemeXML");
		fillReturnedString(exportProductContractsXML(), "contractProductsXML");
		fillReturnedString(lineSoilTickets, "soilTicketsXML");
	}
	
}
