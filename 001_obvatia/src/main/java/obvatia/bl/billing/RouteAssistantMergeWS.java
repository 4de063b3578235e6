package obvatia.bl.billing;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PredefinedContactNotes;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantMergeWS extends RouteAssistantEUWS
{
	
	private ArrayList<Stop> stopsPerRoute;
	private BillingService billingService;
	
	public StringBuilder exportConfigXML(Plant plant, RouteControl routeControl) throws ServerArchipelException
	{
		try
		{
			if(this.debugLevel >= 1)
			{
				writeInLog(log,"Export configuration",1);
				writeInLog(log,"PDA application version "+getVersionPDA(),5);
			}
			StringBuilder strLine = new StringBuilder(SIZEBUFF);	
			strLine.append(IRouteAssistantBasicWebServices.ST+"Config"+
					getNameValue("FileVersion", getVersionPDA())+
					getNameValue("PlantNumber", plant.getCode())+ 
					getNameValue("PlantName", plant.getName())+ 
					getNameValue("PlantAddress", plant.getAddress().getStreet())+
					getNameValue("PlantCity", plant.getAddress().getCity())+
					getNameValue("PlantState", plant.getAddress().getState())+
					getNameValue("PlantZip", plant.getAddress().getZipCode())+
					getNameValue("PriceDecimals", (plant.getCountry().getDefaultCurrency() == null) ?
							0 : plant.getCountry().getDefaultCurrency().getDecimals())+
					
					getNameValue("AllowAdjustDSYelQty", (this.getSettlementAdjDelQty() ? "Y" : "N"), false)+
					getNameValue("GarmentOrderingActive", (this.getGarmentOrdering() ? "Y" : "N"), false)+
					getNameValue("WearerInventoryPrice", (this.getWearerinvprice() ? "Y" : "N"), false)+
					getNameValue("LaundryCode", this.getLaundryCode() )+
					getNameValue("AllowInvoiceAdjust", (this.getAllowInvoiceAdjust() ? "Y" : "N"), false)+
					getNameValue("DefaultWearernr", this.getDefaultWearerNr())+
					getNameValue("VoiceRecording", (this.getVoiceRecording() ? "Y" : "N"), false)+
					getNameValue("ContractModule", (this.hasModuleContract ? "Y" : "N"), false)+
					getNameValue("BillingMethod1", (this.billingMethod[0] ? "Y" : "N"), false)+
					getNameValue("BillingMethod2", (this.billingMethod[1] ? "Y" : "N"), false)+
					getNameValue("BillingMethod3", (this.billingMethod[2] ? "Y" : "N"), false)+
					getNameValue("BillingMethod4", (this.billingMethod[3] ? "Y" : "N"), false)+
					getNameValue("SettlementActive", (getSettlementActive() ? "Y" : "N"), false)+
					getNameValue("StopOrderChange", this.getStopOrderChange())+
					getNameValue("SyncTimer", this.getSyncTimer())+
					getNameValue("AutoSyncStop", (this.getAutoSyncStop() ? "Y" : "N"), false)+
	                getNameValue("AutoSyncRoute", (this.getAutoSyncRoute() ? "Y" : "N"), false)+
	                getNameValue("EditDelQty", (this.getEditDelQty() ? "Y" : "N"), false)+
	                getNameValue("ContactManagerModule", (this.getContactManager() ? "Y" : "N"), false)+
	                getNameValue("WISBasisModule", (this.getWISBasisModule() ? "Y" : "N"), false)+
	                getNameValue("RASModule", (this.getRASModule() ? "Y" : "N"), false)+
	                getNameValue("NavModule", (this.getModuleNav() ? "Y" : "N"), false)+
	                getNameValue("PDADelPickUp", (this.getPDADelPickUp() ? "Y" : "N"), false)+
	                getNameValue("QuitContract", (this.getQuitContract() ? "Y" : "N"), false)+
	                getNameValue("TempStop", (this.getTempStop() ? "Y" : "N"), false)+
                    getNameValue("ProductSelect", this.getProductSelect())+
                    getNameValue("SoilCountLoss",(this.getSoilCountLoss() ? "Y" : "N"), false)+
	                getNameValue("SoilDeviationPercentage", this.getSoilDeviationPercentage())+
	                getNameValue("NoSignatureButton", this.getNoSignatureButton() ? "Y" : "N", false)+
	                getNameValue("LockerNumberNumeric", this.getLockerNumberNumeric())+
	                getNameValue("SelectDrivingDate", this.getPDASelectDrivingDate() ? "Y" : "N", false)+
	                getNameValue("UseReliefDriver", this.isReliefDriver() ? "Y" : "N", false) + 
	                IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST+"IDCodeLengths"+IRouteAssistantBasicWebServices.ED);
			ArrayList lengthsID = pdUniqueIdConfiguration.getAllDistinctIDLengths(plant.getID(), 1);
			if(lengthsID != null && lengthsID.size() > 0)
			{
				/* Iterate over all the lengths found for the IDCodes on this plant. */
				for(Iterator it = lengthsID.iterator(); it.hasNext(); )
				{
					Integer lengthID = (Integer) it.next();
					strLine.append(IRouteAssistantBasicWebServices.ST+"Ln "+getNameValue("LID", lengthID.intValue())+"/"+IRouteAssistantBasicWebServices.ED);
				}		
			}
			strLine.append(IRouteAssistantBasicWebServices.ST+"/IDCodeLengths"+IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST+"ReliefDrivers"+IRouteAssistantBasicWebServices.ED);
			List<Employee> reliefDrivers = pdEmployee.getReliefDriversForExportToPDA(routeControl);
			for (Employee e : reliefDrivers)
				appendReliefDriverXMLNode(strLine, e);
			strLine.append(IRouteAssistantBasicWebServices.ST+"/ReliefDrivers"+IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST+"/Config"+IRouteAssistantBasicWebServices.ED);
			return strLine;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3, ex);
			return null;
		}
	}


	private void appendReliefDriverXMLNode(StringBuilder strLine, Employee e) {
		strLine.append(IRouteAssistantBasicWebServices.ST+"Rd ");
		strLine.append(" Nr=\""+e.getEmployeeNumber()+"\"");
		strLine.append(" Nm=\""+e.getName()+"\"");
		strLine.append(" /"+IRouteAssistantBasicWebServices.ED);
	}
	
	private long getDriverName(RouteControl routeControl)
	{
		// the driver assigned to this route control takes precedence
		if (routeControl.getDriver() != null)
			return routeControl.getDriver().getEmployeeNumber();
		
		// otherwise the default route driver
		return routeControl.getRoute().getDriver().getEmployeeNumber();		
	}
	
	public StringBuilder exportAdjReasonsXML(Language plantLanguage) throws ServerArchipelException
	{
		try 
		{
			if(this.debugLevel >= 1)
				writeInLog("Export AdjReasons",1);
			SelectionCriteria sc = new SelectionCriteria(); 
			sc.addCondition("exportToHandHeld", 1, "Y", 9);
			if(!getSettlementActive())
				sc.addCondition("exporttoRA", 1, "Y", 9);
			else
				sc.addCondition("invoiceAdjustment", 3, 0, 9);
			ArrayList al = new ArrayList();
			StringBuilder line = new StringBuilder(SIZEBUFF);
			try {al = this.pdReasoncode1.getCollection(sc);} catch (Exception ex){writeInLog(ex.getMessage(),3,ex);}
			if(this.debugLevel >= 1)
				writeInLog("Number of AdjReasons to export: "+(al != null ? al.size() : 0),5);
			line.append(IRouteAssistantBasicWebServices.ST+"AdjRns"+IRouteAssistantBasicWebServices.ED);
			if(al != null)
			{
				Iterator it = al.iterator();
				ReasonCode reasonCode = null;
				while(it.hasNext())
				{
					reasonCode = (ReasonCode) it.next();
					boolean undelivReason = false;
					if(getSettlementActive())
						undelivReason = reasonCode.getInvoiceAdjustment() == 1;
					else
						undelivReason =  reasonCode.isCustomerUndelivered();
					line.append(IRouteAssistantBasicWebServices.ST+"AdjRn");
					line.append(getNameValue("RC", reasonCode.getCode())+
								getNameValue("RD", getDescriptionToExport(reasonCode,plantLanguage), false)+
								getNameValue("UR", (undelivReason ? "Y" : "N"), false)+
								getNameValue("IAR", (reasonCode.isGarmentReason() || reasonCode.isLinenReason()) ? "Y" : "N", false)+
								getNameValue("LCR", "N", false)+
								getNameValue("BAR", (reasonCode.isAffectCurrentInvoice() ? "Y" : "N"), false)+
								getNameValue("OR",reasonCode.isLinenReason() && reasonCode.getInventoryTrigger() != 0 ? "Y" : "N", false)+
								(reasonCode.getInvoiceAdjustment() == 1 ? getNameValue("UO", reasonCode.getCancelInvoice()) : getNameValue("UO", 0)));
					line.append(" /"+IRouteAssistantBasicWebServices.ED);
				}
			}
			line.append(IRouteAssistantBasicWebServices.ST+"/AdjRns"+IRouteAssistantBasicWebServices.ED);
			return line;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3, ex);
			return null;
		}
	}
	
	public StringBuilder exportContactCategoryXML(Plant plant) throws ServerArchipelException
	{
		try 
		{
			StringBuilder line = new StringBuilder(SIZEBUFF);
			line.append(IRouteAssistantBasicWebServices.ST+"ContactCategories"+IRouteAssistantBasicWebServices.ED);	
			ArrayList contactCategories = new ArrayList();
			try {contactCategories = pdContactCategory.getCollection(null);}catch(Exception ex){writeInLog(ex.getMessage(),3,ex);}
			if(this.debugLevel >= 1)
				writeInLog("Number of Contact Categories to export: "+(contactCategories != null ? contactCategories.size() : 0),5);
			if(contactCategories != null)
			{
				Iterator it = contactCategories.iterator();
				ContactCategory cc = null;
				while(it.hasNext())
				{
					cc = (ContactCategory) it.next();
					if(cc.getDescription(plant.getLanguage()) != null)
						line.append(IRouteAssistantBasicWebServices.ST+"ContactCategory"+getNameValue("C", cc.getCode())+getNameValue("Desc",
							(cc.getDescription(plant.getLanguage()) == null ? "" : getTextToExport(cc.getDescription(plant.getLanguage()).getDescription())),false)).
							append("/"+IRouteAssistantBasicWebServices.ED);
				}
			}
			line.append(IRouteAssistantBasicWebServices.ST+"/ContactCategories"+IRouteAssistantBasicWebServices.ED);
			return line;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3, ex);
			return null;
		}
	}
	
	public StringBuilder exportSafetyChecksXML(RouteControl routeControl) throws ServerArchipelException
	{
		if(routeControl.getTruck() == null || routeControl.getTruck().getCode() == null || routeControl.getTruck().getCode().equals(""))
			return null;
		ArrayList safetyChecks = new ArrayList();
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("code", 1, routeControl.getTruck().getCode(), 9);
		sc.addCondition("plant", 1, routeControl.getPlant().getID(), 9);
		ArrayList checks = pdSafetyCheckPerTruck.getCollection(sc);
		if(checks == null)
			return null;
		Iterator it = checks.iterator();
		while(it.hasNext())
		{
			SafetyCheckPerTruck sct = (SafetyCheckPerTruck) it.next();
			// a last check date equal to the max date always exports the check
			if(ABSUtil.compareSQLDates(sct.getLastCheckDate(),ABSUtil.getABSMaxDate()) == 0)
				safetyChecks.add(sct.getSafetyCheck());
			else
			{
				Date date = sct.getLastCheckDate();
				switch(sct.getSafetyCheck().getFrequency())
				{
					case 0: date = ABSUtil.getDatePlusDays(date, 1);
							break;
					case 1: date = ABSUtil.getDatePlusDays(date, 7);
							break;
					case 2: date = ABSUtil.getDatePlusDays(date, 30);
							break;
				}

				if(ABSUtil.compareSQLDates(routeControl.getDrivingDate(), date) >= 0)
					safetyChecks.add(sct.getSafetyCheck());
			}

		}
		if(safetyChecks == null || safetyChecks.size() == 0)
			return null;
		try 
		{
			StringBuilder line = new StringBuilder(SIZEBUFF);
			line.append(IRouteAssistantBasicWebServices.ST+"SafetyChecks"+IRouteAssistantBasicWebServices.ED);	
			it = safetyChecks.iterator();
			SafetyCheck safCheck = null;
			while(it.hasNext())
			{
				safCheck = (SafetyCheck) it.next();
				line.append(IRouteAssistantBasicWebServices.ST+"SafCk"+getNameValue("Code", safCheck.getCode())+
							getNameValue("Des", safCheck.getDescription())+
							getNameValue("Ok", "N", false)+
							getNameValue("NM", "N", false)+
							"/"+IRouteAssistantBasicWebServices.ED);
			}
			line.append(IRouteAssistantBasicWebServices.ST+"/SafetyChecks"+IRouteAssistantBasicWebServices.ED);
			return line;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3, ex);
			return null;
		}
	}
	
	public StringBuilder exportSpeedWordsXML() throws ServerArchipelException
	{
		try 
		{
			ArrayList listWords = pdPredefinedContactNotes.getCollection(null);
			StringBuilder line = new StringBuilder(SIZEBUFF);
			line.append(IRouteAssistantBasicWebServices.ST+"Words"+IRouteAssistantBasicWebServices.ED);
			Iterator it = listWords.iterator();
			PredefinedContactNotes predefinedContactNotes = null;
			while(it.hasNext())
			{
				predefinedContactNotes = (PredefinedContactNotes) it.next();
				line.append(IRouteAssistantBasicWebServices.ST+"Word "+getNameValue("Wtxt", (predefinedContactNotes.getDescription(plant.getLanguage()) != null ? predefinedContactNotes.getDescription(plant.getLanguage()).getDescription() : ""))+"/"+IRouteAssistantBasicWebServices.ED);
			}
			line.append(IRouteAssistantBasicWebServices.ST+"/Words"+IRouteAssistantBasicWebServices.ED);
			return line;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3, ex);
			return null;
		}
	}

	private int getSettledStops()
	{
		Iterator it = stopsPerRoute.iterator();
		int result = 0;
		while(it.hasNext())
		{
			Stop stop = (Stop) it.next();
			// a stop counts as settled once it has an arrival time or a reason code
			if(stop.getArrivalTime() != null || stop.getReasonCode() != null)
				result++;
		}
		return result;
	}

	public StringBuilder exportRouteControlXML(RouteControl routeControl) throws ServerArchipelException
	{
		StringBuilder lineRoute = null;
		try 
		{
			stopsPerRoute = pdStop.loadStopInfoForHHT(routeControl,true,getModuleNav());
			if(this.debugLevel > 1)
			{
				writeInLog("Export Route "+ routeControl.getRoute().getRouteNumber()+ " " + this.sdftLogUS.format(routeControl.getDrivingDate()));
				writeInLog("       Route has "+(stopsPerRoute != null ? stopsPerRoute.size() : 0)+" stops ");
			}

			lineRoute = new StringBuilder(SIZEBUFF);
			lineRoute.append(IRouteAssistantBasicWebServices.ST+"Route"+getNameValue("RouteID",routeControl.getID())+
					getNameValue("Date",this.sdf.format(routeControl.getDrivingDate()),false)+
					getNameValue("RouteNumber",routeControl.getRoute().getRouteNumber())+
					getNameValue("RouteDescription",routeControl.getRoute().getDescription())+
					getNameValue("RouteManNumber", routeControl.getDriver().getEmployeeNumber())+
					getNameValue("RouteManName",routeControl.getDriver().getName())+
					getNameValue("TruckCode",routeControl.getTruck().getCode())+
					getNameValue("TruckDesc",routeControl.getTruck().getDescription())+
					getNameValue("PrebilledAmountCharge", this.floatFormat.format(routeControl.getTotalChargePreBilled()), false)+
					getNameValue("PrebilledAmountCOD", this.floatFormat.format(routeControl.getTotalCodPreBilled()), false)+
					getNameValue("PlusAdjustmentsCharge", this.floatFormat.format(routeControl.getTotalChargePlusAdj()), false)+
					getNameValue("PlusAdjustmentsCOD", this.floatFormat.format(routeControl.getTotalCodPlusAdj()), false)+
					getNameValue("MinusAdjustmentsCharge", this.floatFormat.format(routeControl.getTotalChargeMinusAdj()), false)+
					getNameValue("MinusAdjustmentsCOD", this.floatFormat.format(routeControl.getTotalCodMinusAdj()), false)+
					getNameValue("TotalUndeliveredCharge", this.floatFormat.format(routeControl.getTotalChargeUndelivered()), false)+
					getNameValue("TotalUndeliveredCOD", this.floatFormat.format(routeControl.getTotalCodUndelivered()), false)+
					getNameValue("PayThisAmountCharge", this.floatFormat.format(routeControl.getTotalChargePayThisAmnt()), false)+
					getNameValue("PayThisAmountCOD", this.floatFormat.format(routeControl.getTotalCodPayThisAmnt()), false)+
					getNameValue("TotalCollectionsCharge", this.floatFormat.format(routeControl.getTotalChargeCollections()), false)+
					getNameValue("TotalCollectionsCOD", this.floatFormat.format(routeControl.getTotalCashCollected()), false)+
					getNameValue("VoucherAmount", this.floatFormat.format(routeControl.getVoucherAmount()), false)+
					getNameValue("StartMileage", this.pdRouteControl.getMileagePrevDay(routeControl.getTruck().getCode(), routeControl.getDrivingDate()))+
					getNameValue("TotalStops", (this.stopsPerRoute != null ? this.stopsPerRoute.size() : 0))+
					getNameValue("SettledStops", this.getSettledStops())+
					IRouteAssistantBasicWebServices.ED);
				}
		catch (Exception ex)
		{
			xmlFileReturned = null;
			writeInLog(ex.getMessage(), 3, ex);
		}
				return lineRoute;
	}
	

}
