/*
 * Builds the text sections a route handheld downloads, and applies the data it uploads back to
 * invoices, route transactions and safety checks. downloadRouteDataUS checks the request and then
 * runs the exporters in a fixed order. exportRouteControlXML loads stopsPerRoute. exportStops
 * walks those stops and collects exportedCusts, which exportFilesOnCustomer expands into
 * per-customer sections. Those sections fill exportedProducts for exportProductsXML. Each exporter
 * returns a StringBuilder or null, and fillReturnedString keeps only non-empty results in the
 * shared xmlReturned map under fixed keys. uploadRouteData parses every uploaded section, lets
 * importNoTransaction rewrite the invoice side, runs processTrans20 for delivery, stop and route
 * transactions, and commits once.
 */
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
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryPointOpeningHour;
import obvatia.bl.session.AppServer;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;
import java.sql.Timestamp;
import java.util.HashMap;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.BusinessUnit;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives a new instance for each lookup from the container. This matters because
 * one download keeps its progress in instance fields such as stopsPerRoute and the inherited
 * exportedCusts, exportedProducts and xmlReturned.
 */
@Service
@Scope("prototype")
public class RouteAssistantMergeWS extends RouteAssistantEUWS
{
	
	/**
	 * Holds the stops of the route being downloaded. exportRouteControlXML sets it, and
	 * getSettledStops, exportStops and exportDeliveryNotesXML iterate it afterwards, so that
	 * export must run first. A failing stop load leaves the previous value in place.
	 */
	private ArrayList<Stop> stopsPerRoute;
	/**
	 * Supplies the AR aging totals used in exportStops and the default start date of invoice line
	 * adjustments created during import.
	 */
	private BillingService billingService;
	
	/**
	 * Returns the Config section: the plant's identity and address, the price decimals, one value
	 * or Y/N flag per system setting, and nested IDCodeLengths and ReliefDrivers lists. Any
	 * exception is logged and gives null, so the configXML key is then missing from the download.
	 */
	public StringBuilder exportConfigXML(Plant plant, RouteControl routeControl) throws ServerArchipelException
	{
		try
		{
			if(this.debugLevel >= 1)
			{
				writeInLog(log,"Export configuration",1);
				writeInLog(log,"PDA application version "+getVersionPDA(),5);
			}
			// The whole element is appended as one concatenated string, so a failure in any getter
			// aborts the entire Config section rather than a single attribute.
			StringBuilder strLine = new StringBuilder(SIZEBUFF);	
			// PriceDecimals falls back to 0 when the plant's country has no default currency. The
			// four BillingMethod flags read indexes 0 to 3 of billingMethod, so that array needs
			// at least four entries. Boolean settings are passed as Y or N with the extra false
			// argument.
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
			// IDCodeLengths is always opened and closed, even when the plant has no configured
			// lengths, so the element is present with no Ln children.
			strLine.append(IRouteAssistantBasicWebServices.ST+"IDCodeLengths"+IRouteAssistantBasicWebServices.ED);
			// The raw list is cast element by element to Integer below; any other element type
			// throws, and the catch then drops the whole Config section.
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
			// Relief drivers for this route control follow as self-closing Rd elements built by
			// appendReliefDriverXMLNode. A null list throws in the loop and ends in the catch.
			List<Employee> reliefDrivers = pdEmployee.getReliefDriversForExportToPDA(routeControl);
			for (Employee e : reliefDrivers)
				appendReliefDriverXMLNode(strLine, e);
			strLine.append(IRouteAssistantBasicWebServices.ST+"/ReliefDrivers"+IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST+"/Config"+IRouteAssistantBasicWebServices.ED);
			return strLine;
		}
		catch (Exception ex)
		{
			// The error is logged at level 3 and swallowed, so one failing section does not stop
			// the rest of the download.
			writeInLog(ex.getMessage(), 3, ex);
			return null;
		}
	}


	/**
	 * Writes one self-closing Rd element with the employee number and name. Both values are quoted
	 * directly into the text instead of going through getNameValue or getTextToExport.
	 */
	private void appendReliefDriverXMLNode(StringBuilder strLine, Employee e) {
		strLine.append(IRouteAssistantBasicWebServices.ST+"Rd ");
		strLine.append(" Nr=\""+e.getEmployeeNumber()+"\"");
		strLine.append(" Nm=\""+e.getName()+"\"");
		strLine.append(" /"+IRouteAssistantBasicWebServices.ED);
	}
	
	/**
	 * Returns an employee number. The route control's own driver takes precedence over the default
	 * driver of its route, and the route's driver must be non-null when the route control has
	 * none.
	 */
	private long getDriverName(RouteControl routeControl)
	{
		// the driver assigned to this route control takes precedence
		if (routeControl.getDriver() != null)
			return routeControl.getDriver().getEmployeeNumber();
		
		// otherwise the default route driver
		return routeControl.getRoute().getDriver().getEmployeeNumber();		
	}
	
	/**
	 * Exports the adjustment reasons the handheld can choose, as AdjRn elements inside AdjRns. The
	 * selection always requires exportToHandHeld. Without settlement it also requires exporttoRA;
	 * with settlement it adds a condition on invoiceAdjustment instead.
	 */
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
			// A failed query is logged and leaves al as the empty list, so AdjRns is still
			// exported, just without children.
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
					// UR follows the active mode. With settlement active it is Y when
					// invoiceAdjustment equals 1; otherwise it comes from the reason's own
					// customer-undelivered flag.
					if(getSettlementActive())
						undelivReason = reasonCode.getInvoiceAdjustment() == 1;
					else
						undelivReason =  reasonCode.isCustomerUndelivered();
					line.append(IRouteAssistantBasicWebServices.ST+"AdjRn");
					// IAR is Y for garment or linen reasons, and LCR is always N. BAR follows the
					// affect-current-invoice flag. OR needs a linen reason with a nonzero
					// inventory trigger. UO carries the cancel-invoice value only when
					// invoiceAdjustment is 1, else 0. Example: a linen reason with trigger 2 and
					// invoiceAdjustment 0 exports IAR=Y, OR=Y and UO=0.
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
	
	/**
	 * Exports each contact category that has a description in the plant language, as
	 * ContactCategory elements with its code. Categories without such a description are left out
	 * rather than sent with empty text.
	 */
	public StringBuilder exportContactCategoryXML(Plant plant) throws ServerArchipelException
	{
		try 
		{
			StringBuilder line = new StringBuilder(SIZEBUFF);
			line.append(IRouteAssistantBasicWebServices.ST+"ContactCategories"+IRouteAssistantBasicWebServices.ED);	
			ArrayList contactCategories = new ArrayList();
			// A null criteria asks for every category. A failed query is logged and keeps the
			// empty list, so only the wrapper is exported.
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
					// The description is fetched from the category again for the Desc value and
					// passed through getTextToExport before being written.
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
	
	/**
	 * Exports the safety checks that are due for the route's truck on the driving date. It returns
	 * null when the truck or its code is missing or empty, when the query gives null, or when
	 * nothing is due. Only the element building sits inside the try, so lookup exceptions reach
	 * the caller.
	 */
	public StringBuilder exportSafetyChecksXML(RouteControl routeControl) throws ServerArchipelException
	{
		if(routeControl.getTruck() == null || routeControl.getTruck().getCode() == null || routeControl.getTruck().getCode().equals(""))
			return null;
		ArrayList safetyChecks = new ArrayList();
		SelectionCriteria sc = new SelectionCriteria();
		// Check rows are matched on the truck code and the route control's plant id.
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
				// Otherwise the due date is the last check plus an interval chosen by frequency: 0
				// adds 1 day, 1 adds 7 and 2 adds 30. Any other frequency leaves the last check
				// date itself as the due date.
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

				// A check is due when the driving date is on or after the due date. Example:
				// frequency 1 and a last check on the 3rd give a due date of the 10th, so a route
				// on the 10th exports it and one on the 9th does not.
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
				// Each due check is sent with its code and description, and both Ok and NM start
				// as N.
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
	
	/**
	 * Exports each predefined contact note as a Word element, using its text in the plant language
	 * or empty text when none exists. It reads the inherited plant field rather than a parameter,
	 * so that field must be set before the call.
	 */
	public StringBuilder exportSpeedWordsXML() throws ServerArchipelException
	{
		try 
		{
			ArrayList listWords = pdPredefinedContactNotes.getCollection(null);
			StringBuilder line = new StringBuilder(SIZEBUFF);
			line.append(IRouteAssistantBasicWebServices.ST+"Words"+IRouteAssistantBasicWebServices.ED);
			// A null collection throws here and the catch returns null, which leaves the wordsXML
			// key out.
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

	/**
	 * Counts how many stops in stopsPerRoute already have an arrival time or a reason code. A null
	 * list throws, which the calling exportRouteControlXML catches.
	 */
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

	/**
	 * Loads the route's stops into stopsPerRoute, then builds one Route element with the header,
	 * the driver and truck, the settlement totals and the stop counts. exportStops and
	 * exportDeliveryNotesXML depend on the stop list loaded here.
	 */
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
			// Money totals pass through the inherited floatFormat. StartMileage is the
			// route-control layer's previous-day mileage for the truck and driving date. Example:
			// 12 stops, of which 3 have an arrival time and 1 has only a reason code, give
			// TotalStops 12 and SettledStops 4.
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
			// On failure the inherited xmlFileReturned is cleared and lineRoute is returned as it
			// stands. It is null if the stop load failed. It is an empty builder if the append
			// failed, and fillReturnedString skips that too.
			xmlFileReturned = null;
			writeInLog(ex.getMessage(), 3, ex);
		}
				return lineRoute;
	}





	/**
	 * Builds every per-stop section in one pass over stopsPerRoute. StopHeaderData gets address,
	 * contact and opening times. StopRouteData gets payment, aging, contacts, calls, invoices,
	 * business hours and soil tickets. Separate buffers hold call, invoice, soil ticket and
	 * delivery note details. Each distinct customer is added to exportedCusts for
	 * exportFilesOnCustomer, and at the end all buffers go into xmlReturned.
	 */
	public void exportStops(RouteControl routeControl, Plant plant) throws Exception{
		Iterator it = stopsPerRoute.iterator();
		Stop stop = null;
		// Cleared first so the list reflects only this route's customers; it decides below which
		// customers get delivery notes.
		exportedCusts.clear();
		StringBuilder lineStop = new StringBuilder(SIZEBUFF);
		StringBuilder lineCalls = new StringBuilder(SIZEBUFF);
		StringBuilder lineInvoices = new StringBuilder(SIZEBUFF);
		StringBuilder lineStopHeader = new StringBuilder(SIZEBUFF);
		StringBuilder lineSoilTickets = new StringBuilder(SIZEBUFF);
		lineStopHeader.append(IRouteAssistantBasicWebServices.ST + "StopHeaderData" + getNameValue("RouteID", routeControl.getID()) + IRouteAssistantBasicWebServices.ED);
		StringBuilder lineDelNoteXML = new StringBuilder(SIZEBUFF);
		// The status id held in statusInvoiceCancelled is looked up once and handed to every
		// per-stop invoice query.
		long statusInvoiceCancelled = AppServer.getInstance().getStatusID("IN", "3", session.getLocale());
		try {
			while (it.hasNext()){
				stop = (Stop) it.next();
				if (debugLevel >= 6)
					writeInLog(log, "\tExport Stop " + stop.getStopNumber());
				stop.setRouteControl(routeControl);
				// Delivery point carrying business hours, or null. It feeds the break times, the
				// opening time of the driving day and the full BussHours list.
				DeliveryPoint dp = pdRouteStop.getBussHrsPerStop(stop);
				ArrayList invoices = pdInvoiceHeader.getInvoicesForPDAStop(stop, statusInvoiceCancelled);
				Iterator itInvoices = invoices.iterator();
				InvoiceHeader ih = null;
				// PT is the sum of the prebilled amounts of the stop's invoices. Example: invoices
				// of 120.50 and 30.00 give 150.50.
				double payAmount = 0.0;
				while (itInvoices.hasNext()){
					ih = (InvoiceHeader) itInvoices.next();
					payAmount += ih.getPreBilledAmount();
				}
				Address address = null;
				// The delivery point's address is used when the stop has one, otherwise the
				// customer's visit address. A null address exports the five address attributes
				// empty.
				if (stop.getDeliveryPoint() != null){
					address = stop.getDeliveryPoint().getDeliveryAddress();
				}else
					address = stop.getCustomer().getVisitAddress();
					// A StopRouteData element is opened per stop in lineStop and closed only after
					// StopD and the delivery note check.
					lineStop.append(IRouteAssistantBasicWebServices.ST + "StopRouteData " + ("StopID =\"" + stop.getID() + "\"" + IRouteAssistantBasicWebServices.ED));

				// lineTmp builds this stop's Stop element for the header buffer, starting with
				// stop and customer identifiers.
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
					// The phone falls back from the contact person's phone to the customer's
					// phone, then to empty text. Without a contact person, CPN and CPM are empty
					// and CPP holds the customer phone when present. An error here is logged and
					// the contact attributes are simply absent.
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

				// Status follows a fixed precedence: a reason code gives 2, a departure time gives
				// 1, settlement with no invoices gives 3, and anything else gives 0. Example: a
				// stop with both a reason code and a departure time exports 2.
				if (stop.getReasonCode() != null)
					lineTmp += getNameValue("Status", 2);
				else if (stop.getDepartureTime() != null)
					lineTmp += getNameValue("Status", 1);
				else if (getSettlementActive() && (invoices == null || invoices.size() == 0))
					lineTmp += getNameValue("Status", 3);
				else
					lineTmp += getNameValue("Status", 0);

				// RD carries the customer's driving days in this plant, as the text the route
				// layer returns.
				String daysList = pdRoute.getAllDrivingsDaysForCustAndPlant(stop.getCustomer().getID(), plant.getID());
				lineTmp += getNameValue("RD", daysList, false);

				// -1 is passed as the delivery point id when the stop has none. The most recent
				// signature supplies GW and GL, which are empty when no signature exists.
				long delPointID = -1;
				if (stop.getDeliveryPoint() != null)
					delPointID = stop.getDeliveryPoint().getID();
				DeliverySignature delSignature = pdStop.getMostRecentDelivSignature(delPointID, stop.getCustomer().getID(), true);
				lineTmp += getNameValue("GW", delSignature == null?"":delSignature.getGpsWidth(), false);
				lineTmp += getNameValue("GL", delSignature == null?"":delSignature.getGpsLength(), false);
				// Delivery instructions are cut to at most 300 characters. Example: a
				// 450-character text keeps its first 300.
				String sDeliveryInstr = stop.getRouteListInstructions();
				if (sDeliveryInstr !=null && sDeliveryInstr.length() > 0)
					lineTmp += getNameValue("DeI", sDeliveryInstr.substring(0, Math.min(sDeliveryInstr.length(), 300)));
				else
					lineTmp += getNameValue("DeI", "", false);
				// DrI is the customer's route info description, or empty when the customer has
				// none.
				lineTmp += getNameValue("DrI", stop.getCustomer().getCustomerRouteInfo() == null ? ""  : stop.getCustomer().getCustomerRouteInfo().getRouteDescription());
				// Break start and end are formatted with tf and are empty when the delivery point
				// or the time is missing.
				lineTmp += getNameValue("BrkS", dp != null && dp.getBreakStartTime() != null ? tf.format(dp.getBreakStartTime()) : "") +
				getNameValue("BrkE", dp != null && dp.getBreakEndTime() != null ? tf.format(dp.getBreakEndTime()) : "");
				try{
					// DayS and DayE come from the first opening hour whose day id equals
					// ABSUtil.getABSDayOfWeek of the driving date. The break stops at that match,
					// so later entries for the same day are ignored. Errors are logged and leave
					// the two attributes out.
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
				// The header element is closed here; nothing more is added to this stop's header
				// entry.
				lineStopHeader.append(lineTmp + "/" + IRouteAssistantBasicWebServices.ED);
				lineStop.append(IRouteAssistantBasicWebServices.ST + "StopD " + getNameValue("ID", stop.getID()));
				// AT, DT, TM, VM and TCC are written with fixed values; only PT carries a computed
				// figure.
				lineStop.append(getNameValue("AT", "00:00") + getNameValue("DT", "00:00") + getNameValue("TM", "0") + getNameValue("VM", "0") +
						getNameValue("PT", floatFormat.format(payAmount)) + getNameValue("TCC", "0"));
				String satisfactionSurvey = "N";
				try{
					// Asks whether the customer has a survey type as of the current server date.
					// The answer sets satisfactionSurvey, and a failure is logged and keeps N.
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
				// The last payment defaults to no date, an empty number and 0 when no matching AR
				// transaction is found.
				Date lastPaymentDate = null;
				double lastPaymentAmount = 0;
				String lastPaymentNumber = "";
				// These criteria filter on open, customer and not_child_consolid, and feed the
				// general aging lookup below.
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("open", 1, "null", 9);
				sc.addCondition("customer", 1, stop.getCustomer().getID(), 9);
				sc.addCondition("not_child_consolid", 1, "null", 9);
				ArrayList<ARTransaction> data = null;
				ARAgingControlDTO arAgingControlDTO = null;
				// With database code AUS the aging comes from a dedicated query whose failure is
				// logged and leaves the aging null. Any other code, including null, uses
				// billingService, and its exceptions are not caught here.
				if (databasecode!=null && databasecode.equals("AUS")) {
					try {
						arAgingControlDTO = pdARTransaction.getAgingAmountsForAUS(stop.getCustomer().getID());
					}catch (Exception ex) {
						writeInLog(ex.getMessage(),3,ex);
					}
				}else {
					arAgingControlDTO = billingService.getFinancialAggingInformation(sc);
				}
				// A fresh criteria set selects the customer's AR transactions with
				// ARTransactionType 5 and DebitCredit C to find the last payment.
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
						// A transaction replaces the kept one only when its date is strictly
						// later, so among equal dates the first in the list stays. A winner
						// without a remittance id keeps the previous number.
						if ((ABSUtil.compareSQLDates(lastPaymentDate, at.getArtransactionDate()) < 0)) {
							lastPaymentDate = at.getArtransactionDate();
							if (at.getRemitIdentification() != null)
								lastPaymentNumber = at.getRemitIdentification();
							lastPaymentAmount = at.getAmount();								
						}
					}
				}

				// Aging values are 0 when there is no aging data. A90 adds the 90 and 120 day
				// buckets: 40.00 and 15.00 give 55. EM is N only when the stop status is not 3 and
				// the stop has a route stop; otherwise it is Y.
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

				// StopType is 4 for a stop without a route stop, otherwise the route stop's own
				// type.
				if (stop.getRouteStop() == null)
					lineStop.append(getNameValue("StopType", 4));
				else
					lineStop.append(getNameValue("StopType", stop.getRouteStop() == null? 4 : stop.getRouteStop().getStopType()));
				// DelNote is the opposite of the customer's suppress-print flag, and this append
				// also ends the StopD start tag.
				lineStop.append(getNameValue("DelNote", stop.getCustomer().isSuppressPrintDelNote() ? "N" : "Y") + 
												IRouteAssistantBasicWebServices.ED);
				try{	
					// CPs lists each contact person with number, name, function description in the
					// plant language, phone and mobile. An error is logged and the stop export
					// continues.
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

				// With the contact manager module, each call appears in the stop as a reference by
				// number. Its full detail goes to lineCalls as a CaD block built by exportCallXML.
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
				// SI is written as 0, and Invs is opened for every stop, even when settlement is
				// off and no invoice follows.
				lineStop.append(IRouteAssistantBasicWebServices.ST + "SI" + IRouteAssistantBasicWebServices.ED + "0" + IRouteAssistantBasicWebServices.ST + "/SI" + 
						IRouteAssistantBasicWebServices.ED +
						IRouteAssistantBasicWebServices.ST + "Invs" + IRouteAssistantBasicWebServices.ED);
				// Invoices are exported only with settlement active. An invoice with more than
				// five special charge codes is logged and left out completely, both its reference
				// here and its detail block. Example: 5 codes export, 6 do not. This limit matches
				// the S1 to S5 slots written by exportInvoiceXML.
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
				// BussHours repeats every opening hour of the delivery point for all days, unlike
				// the header, which carries only the driving day.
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
				// Soil tickets appear only with settlement active and at least one ticket. Each
				// ticket is referenced by id in the stop and fully exported by
				// exportSoilTicketXML, and every such stop adds its own SoilTickets wrapper to the
				// detail buffer.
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
				// Delivery notes, and later the per-customer files, run once per customer even
				// when it has several stops; contains depends on Customer equality. The PDA
				// version must parse as a double, or the NumberFormatException passes through the
				// rethrow below.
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
		// fillReturnedString drops null and empty sections, so modules that are switched off
		// simply leave their keys out of the map.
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

    /**
     * Exports each delivery scheme with id, code and description, or returns null without the
     * contract module. The description uses the plant language, or the session language when no
     * plant is set.
     */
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
                    // A scheme without a description in that language throws here, and the catch
                    // returns null for the whole list.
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

    /**
     * Returns the contract product text that the product list layer builds for the plant and
     * language, or null without the contract module.
     */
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

            // Plant and language come from the plant field when it is set, otherwise from the
            // session's language and the plant of its current business unit.
            if (this.plant != null)
            {
                plantID = this.plant.getID();
                currentLang = this.plant.getLanguage().getID();
            } else
            {
                currentLang = this.session.getCurrentLanguage().getID();
                plantID = this.session.getCurrentBusinessUnit().getPlant().getID();
            }

            // When the mobile device is known and needs no initial load, its last load start
            // timestamp is passed; otherwise null is passed.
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

    /**
     * Builds the InvD block for one invoice: the Invoice header amounts, then one IIS_ROW per
     * line. Each row carries codes, wearer and locker data, quantities, prices, special charge
     * slots, minimums and straight-even-return values. invoiceSpecialCharges is the invoice-level
     * code list, which exportStops has limited to at most five entries. Any exception drops the
     * whole block as null.
     */
    public StringBuilder exportInvoiceXML(InvoiceHeader invoiceHeader, ArrayList invoiceSpecialCharges) throws ServerArchipelException
    {
        try
        {
            // A customer holding only the id is the fallback when the minimal lookup fails. The
            // header's customer is replaced either way, so currency and minimum amount are read
            // from this object.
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

            // The price pattern gets one fixed 0 per currency decimal plus an optional #. Example:
            // 2 decimals give ###0.00#, so 3.4 prints 3.40 and 3.4567 rounds half up to 3.457; 0
            // decimals give ###0.#.
            int decimals = invoiceHeader.getCustomer().getCurrency().getDecimals();
            StringBuilder result = new StringBuilder("###0.");

            // one fixed decimal place per currency decimal
            for (; decimals > 0; decimals--)
            {
                ABSUtil.concatenateStringsToStringBuilder(result, "0");
            }

            String patern = result.toString();
            // The separators are fixed to a dot and a comma, so the output does not depend on the
            // server locale. None of the patterns group digits, so only the dot appears.
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator(',');
            DecimalFormat priceFormat = new DecimalFormat(patern + "#", otherSymbols);
            priceFormat.setRoundingMode(java.math.RoundingMode.HALF_UP);

            DecimalFormatSymbols percFormatSymbols = new DecimalFormatSymbols();
            percFormatSymbols.setDecimalSeparator('.');
            percFormatSymbols.setGroupingSeparator(',');
            // Tax percentages keep up to three decimals, rounded half up: 8.25 stays 8.25 and
            // 7.12345 becomes 7.123.
            DecimalFormat taxPercentageFormat = new DecimalFormat("###0.###", percFormatSymbols);
            taxPercentageFormat.setRoundingMode(java.math.RoundingMode.HALF_UP);

            StringBuilder line = new StringBuilder(this.SIZEBUFF);

            line.append(IRouteAssistantBasicWebServices.ST + "InvD InvID =\"" + invoiceHeader.getInvoiceNumber() + "\""
                + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Invoice");

            // COD is Y only when the original collection type is 1. UND, PID, STA and CHK are
            // written empty.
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

                    // A line can be a product line, a various line or neither. Later attributes
                    // read whichever cast succeeded and write defaults for the other case.
                    if ((invoiceLine instanceof InvoiceLineProduct))
                    {
                        invoiceLineProduct = (InvoiceLineProduct) invoiceLine;
                    }

                    if ((invoiceLine instanceof InvoiceLineVarious))
                    {
                        invoiceLineVarious = (InvoiceLineVarious) invoiceLine;
                    }

                    // The line's own special charge codes are matched against the invoice-level
                    // list further down to fill S1 to S5.
                    ArrayList lineSpecialCharges = this.pdInvoiceLine.getSpecChargeCodes(invoiceLine.getID());

                    // TDS uses the line type's description in the plant language and falls back to
                    // the type's default description.
                    DescriptionObject invltDesc = invoiceLine.getInvoiceLineType().getDescription(plantLanguage);

                    line.append(IRouteAssistantBasicWebServices.ST + "IIS_ROW" + getNameValue("ID", invoiceLine.getID())
                        + getNameValue("N", invoiceLine.getLineNumber())
                        + getNameValue("T", invoiceLine.getInvoiceLineType().getID())
                        + getNameValue("TDS",
                            invltDesc != null && invltDesc.getDescription() != null
                                    ? invltDesc.getDescription() : invoiceLine.getInvoiceLineType().getDescription())
                        + getNameValue("C", invoiceLine.getCode()));

                    // A type 1 product line with subtype 1 or 2 and a known wearer gets the
                    // product short description plus the wearer's full name as DSC, or empty when
                    // the short description is null. Type 18 lines get code plus description, and
                    // all others their description.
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
                        // SC and FM are the size and finishing codes, empty when absent. Wearer
                        // lines then add the wearer number, name and locker, while other product
                        // lines send all three empty.
                        line.append(getNameValue("SC", invoiceLineProduct.getSizeDefinition() == null ? "" : invoiceLineProduct.getSizeDefinition().getCode())
                            + getNameValue("FM", invoiceLineProduct.getFinishingMethod() == null ? "" : invoiceLineProduct.getFinishingMethod().getCode()));

                        if (invoiceLineProduct.getWearerEmployment() != null)
                        {
                            line.append(getNameValue("WN", invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber())
                                + getNameValue("WM", invoiceLineProduct.getWearerEmployment().getWearer().getFullName()));

                            // WL is bank and locker joined by a dash, for example bank B2 and
                            // locker 17 give B2-17. When the locker part is null, WL is just the
                            // bank. An empty bank gives an empty WL even when a locker exists.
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

                    // BM is the product line's billing method, or 0 for other lines. The value is
                    // kept in billingmethod for the minimum rule below.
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

                    // A product line without a customer product list entry gets one looked up by
                    // invoice date, customer, product, size and finishing method, with -1 for a
                    // missing size or method. The result is cached on the line through both
                    // setters.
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

                            // SRP takes the percentage matching SRC: method 1 reads the soil count
                            // percentage, 2 the inventory one and 4 the billed quantity one. Other
                            // methods, and lines without an entry, send 0.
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

                    // FC is the product line's delivery scheme code after getTextToExport, or
                    // empty otherwise.
                    if ((invoiceLineProduct != null) && (invoiceLineProduct.getDeliverySchemeCode() != null))
                    {
                        line.append(getNameValue("FC", getTextToExport(invoiceLineProduct.getDeliverySchemeCode())));
                    } else
                    {
                        line.append(getNameValue("FC", ""));
                    }

                    // For product lines outside types 3 and 4, quantities are integers. -999 marks
                    // an unknown value and gives an empty DQ or an IQ of 0, and types 7 and 8 send
                    // DQ as 0. Types 3 and 4 use floatFormat, and non-product lines send 0.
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

                    // Billed and adjusted billed quantities follow the same split: integer format
                    // except for line types 3 and 4.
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

                    // PR is the price after the line discount. Example: price 10.00 with a 15
                    // percent discount gives 10 * 85 / 100 = 8.50, printed with the currency
                    // pattern.
                    double netPrice = invoiceLine.getPrice() * (100.0D - invoiceLine.getDiscountPercentage()) / 100.0D;

                    // AA is the adjustment amount minus the line amount when the line has an
                    // adjustment reason, otherwise the raw adjustment amount. Example: amount 50
                    // and adjustment amount 45 with a reason give AA -5. This mirrors the import,
                    // which stores amount plus the handheld delta.
                    line.append(getNameValue("PA", this.floatFormat.format(invoiceLine.getAmount()), false)
                            + getNameValue("AA", this.floatFormat.format(invoiceLine.getAdjustmentReason() != null
                                    ? invoiceLine.getAdjustmentAmount() - invoiceLine.getAmount() : invoiceLine.getAdjustmentAmount()), false)
                            + getNameValue("PR", priceFormat.format(netPrice), false));

                    // PC and OA carry the various line's percentage and over-amount; every other
                    // line sends 0.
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

                    // For type 16 lines, the customer's special charge limits are looked up by
                    // customer and line code, and lookup errors are only logged. MINA and MAXA are
                    // written only when the charge is not a fixed amount, each empty when that
                    // limit is not set.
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

                    // Only invoice-level codes also present on this line are kept, in the order of
                    // the invoice list. Example: invoice codes A, B, C and line codes C, A give
                    // S1=A and S2=C, with S3 to S5 empty.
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

                    // ORC and OQ are written with an empty value and 0.
                    line.append(getNameValue("ORC", "") + getNameValue("OQ", "0"));

                    double minQty = 0.0D;
                    int minFreq = 0;
                    double minPerc = 0.0D;

                    // Minimums apply only to type 1 product lines with billing method 2. A zero
                    // minimum percentage uses the fixed minimum quantity; otherwise the quantity
                    // is that percentage of the inventory, rounded to 0 decimals. Example: 80
                    // percent of 23 is 18.4, giving 18.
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

                        // Any failure reading the minimum frequency is swallowed and leaves MF at
                        // 0.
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

                    // SER becomes the soil count method when the entry is straight even exchange
                    // and the method is not 3, and stays 0 otherwise. The quantity to pick is
                    // fetched only for a nonzero SER, and lookup errors leave it at 0.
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

                    // PQ repeats the quantity to pick only when SER is neither 0 nor 1. A method
                    // of 2 therefore exports PQ equal to QTP, while 1 exports it empty.
                    if ((ser == 1) || (ser == 0))
                    {
                        line.append(getNameValue("PQ", ""));
                    } else
                    {
                        line.append(getNameValue("PQ", this.integerFormat.format(qtyToPick), false));
                    }

                    // SST comes from the tax group layer for the customer's country, the line's
                    // tax group code and the customer's state. Without a tax group, state or
                    // country it is N.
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
        // Reached only after a logged failure, so the caller receives null.
        return null;
    }

/**
 * The WebServices for a Route, which uses the Processdata classes to retrieve the data needed for the PDA.
 */


    public StringBuilder exportFinishingMethodsXML(Plant plant) throws ServerArchipelException {
        // Returns null unless BKLModuleActive is set. The finishing method list arrives ready-made
        // from the finishing method layer in the plant language, and a failure there still returns
        // the empty FMS wrapper.
        if (!BKLModuleActive) {
            return null;
        }
        Language plantLanguage = plant.getLanguage();
        try {
            StringBuilder line = new StringBuilder(SIZEBUFF);

            line.append(IRouteAssistantBasicWebServices.ST + "FMS" + IRouteAssistantBasicWebServices.ED);
            try {
                line.append(this.pdFinishingMethod.getPDACollection(plantLanguage));
            } catch (Exception ex) {
                writeInLog(ex.getMessage(), 3, ex);
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/FMS" + IRouteAssistantBasicWebServices.ED);
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }

    }//end exportFinishingMethodsXML

    /**
     * Exports the flags returned by getAllFlagsNoAutomatic, each with id and description in the
     * plant language, or null when BKLModuleActive is not set.
     */
    public StringBuilder exportFlagsXML(Plant plant) throws ServerArchipelException {
        if (!BKLModuleActive) {
            return null;
        }
        Language plantLanguage = plant.getLanguage();
        try {
            StringBuilder line = new StringBuilder(SIZEBUFF);
            line.append(IRouteAssistantBasicWebServices.ST + "Flags" + IRouteAssistantBasicWebServices.ED);
            ArrayList flags = new ArrayList();

            try {
                flags = pdFlag.getAllFlagsNoAutomatic((short)1, true);
            } catch (Exception ex) {
                writeInLog(ex.getMessage(), 3, ex);
            }

            if (debugLevel >= 1) {
                writeInLog(this.log, "Number of flags exported " + ((flags != null) ? flags.size() : 0), 5);
            }
            // A null flag list returns the builder as it stands at this point.
            if (flags == null) {
                return line;
            }

            Iterator it = flags.iterator();
            Flag flag = null;
            while (it.hasNext()) {
                flag = (Flag) it.next();
                line.append(IRouteAssistantBasicWebServices.ST + "Flag" + getNameValue("ID", flag.getID()) +
                        getNameValue("Des", getDescriptionToExport(flag, plantLanguage)) +
                        "/" + IRouteAssistantBasicWebServices.ED);
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/Flags" + IRouteAssistantBasicWebServices.ED);
            // Clearing and nulling only release this method's reference to the list.
            flags.clear();
            flags = null;
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }
    }//end exportFlagsXML

    /**
     * Exports the customer's wearer functions that have a description, as Fun elements inside
     * FctD. Without the module or without functions it returns null, which exportFilesOnCustomer
     * skips.
     */
    public StringBuilder exportFunctionXML(long custID) throws ServerArchipelException {

        if (!BKLModuleActive) {
            return null;
        }

        StringBuilder line = new StringBuilder(SIZEBUFF);
        line.append(IRouteAssistantBasicWebServices.ST + "FctD CustID =\"" + custID + "\"" + IRouteAssistantBasicWebServices.ED);

        ArrayList functions = new ArrayList();
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", 1, Long.valueOf(custID), 9);
        try {
            functions = pdWearerFunction.getShortCollection(sc);
        } catch (Exception ex) {
            // Logged without a stack trace. functions keeps the empty list, so the method returns
            // null just below.
            writeInLog(ex.getMessage(), 3);
        }

        if (functions == null || functions.size() <= 0) {
            return null;
        }

        try {
            Iterator it = functions.iterator();
            WearerFunction wf = null;
            while (it.hasNext()) {
                wf = (WearerFunction) it.next();
                if (wf.getDescription() != null) {
                    line.append(IRouteAssistantBasicWebServices.ST + "Fun" + getNameValue("I", wf.getID()) +
                            getNameValue("D", wf.getDescription()) + " /" + IRouteAssistantBasicWebServices.ED);

                }
            }//end Iterator
            line.append(IRouteAssistantBasicWebServices.ST + "/FctD" + IRouteAssistantBasicWebServices.ED);
            functions.clear();
            functions = null;
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }
    }//end exportFunctionXML

    /**
     * Exports the products gathered in exportedProducts, each with all its sizes, so it must run
     * after exportFilesOnCustomer has filled that list. It returns null without the module or when
     * the list is null.
     */
    public StringBuilder exportProductsXML() throws Exception {
        if (!BKLModuleActive) {
            return null;
        }

        try {
            if (debugLevel >= 1) {
                writeInLog(this.log, "Number of products exported " + ((exportedProducts != null) ? exportedProducts.size() : 0), 5); }
            StringBuilder line = new StringBuilder(SIZEBUFF);
            line.append(IRouteAssistantBasicWebServices.ST + "Products" + IRouteAssistantBasicWebServices.ED);
            if (exportedProducts == null) {
                return null;
            }

            Iterator it = exportedProducts.iterator();
            Product p = null;
            ProductSize ps = null;
            while (it.hasNext()) {
                p = (Product) it.next();
                line.append(IRouteAssistantBasicWebServices.ST + "P" + getNameValue("PID", p.getID()) + getNameValue("C", getTextToExport(p.getCode())) +
                        getNameValue("D", getTextToExport(p.getStrDescription())) + IRouteAssistantBasicWebServices.ED +
                        IRouteAssistantBasicWebServices.ST + "Ss" + IRouteAssistantBasicWebServices.ED);
                // Sizes are gathered in their own buffer, then appended with the closing Ss and P
                // tags. Example: a product with sizes M and L yields a P element whose Ss holds
                // two S elements.
                Iterator its = p.getAllProductSizes().iterator();
                StringBuffer sizeLine = new StringBuffer("");
                while(its.hasNext()){
                    ps = (ProductSize) its.next();
                    sizeLine.append(IRouteAssistantBasicWebServices.ST + "S I=\"" + ps.getID() + "\" C=\"" + getTextToExport(ps.getCode()) + "\"/" + IRouteAssistantBasicWebServices.ED);
                }
                line.append(sizeLine.toString() + IRouteAssistantBasicWebServices.ST + "/Ss" + IRouteAssistantBasicWebServices.ED +
                        IRouteAssistantBasicWebServices.ST + "/P" + IRouteAssistantBasicWebServices.ED );
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/Products" + IRouteAssistantBasicWebServices.ED);
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }
    }//end exportProductsXML

    /**
     * Exports the customer's lockers matching lockerStatus 1 as Lok elements with id, bank and
     * locker. It returns null without the module or without lockers.
     */
    public StringBuilder exportLockerXML(long custID) throws ServerArchipelException {

        if (!BKLModuleActive) {
            return null;
        }

        StringBuilder line = new StringBuilder(SIZEBUFF);
        line.append(IRouteAssistantBasicWebServices.ST + "LkD CustID =\"" + custID + "\"" + IRouteAssistantBasicWebServices.ED);

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", 1, Long.valueOf(custID), 9);
        sc.addCondition("lockerStatus", 1, Integer.valueOf(1), 9);

        // The query is outside any try, so its exceptions reach exportFilesOnCustomer and its
        // caller.
        ArrayList lockers = this.pdLocker.getCollection(sc);
        if (lockers == null || lockers.size() <= 0) {
            return null;
        }

        Iterator it = lockers.iterator();
        Locker locker = null;
        while (it.hasNext()) {
            locker = (Locker) it.next();

            line.append(IRouteAssistantBasicWebServices.ST + "Lok" + getNameValue("I", locker.getID()) +
                    getNameValue("B", locker.getBank()) + getNameValue("L", locker.getLocker()) +
                    "/" + IRouteAssistantBasicWebServices.ED);
        }

        try {
            line.append(IRouteAssistantBasicWebServices.ST + "/LkD" + IRouteAssistantBasicWebServices.ED);
            lockers.clear();
            lockers = null;
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
        }
        return null;
    }

    /**
     * Method to export the EmblemTemplate(s) for a customer.
     * @param custID
     * @return
     * @throws ServerArchipelException
     */
    public StringBuilder exportEmblemTemplateXML(long custID) throws ServerArchipelException {
        // The template body comes from the emblem template layer for the customer. A null body
        // returns null, while a failing lookup is logged and still returns the empty EmbTD
        // wrapper.
        StringBuffer lineEmb = null;
        StringBuilder line = null;

        if (!BKLModuleActive) {
            return null;
        }

        line = new StringBuilder();
        line.append(IRouteAssistantBasicWebServices.ST + "EmbTD CustID =\"" + custID + "\"" + IRouteAssistantBasicWebServices.ED);

        try {
            lineEmb = this.pdEmblemTemplate.getPDACollection(custID, true);
            if (lineEmb == null) {
                return null;
            }
            line.append(lineEmb);
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3);
        }

        line.append(IRouteAssistantBasicWebServices.ST + "/EmbTD" + IRouteAssistantBasicWebServices.ED);
        return line;
    }

    /**
     * Exports the customer's products valid on the route date, each with the finishing methods
     * allowed for it. Every exported product is recorded in exportedProducts, which
     * exportProductsXML and exportWearerXML rely on.
     */
    public StringBuilder exportCustomerProductsXML(Plant plant, long custID, Date dateRoute) throws ServerArchipelException {

        if (!BKLModuleActive) return new StringBuilder("");

        StringBuilder line = new StringBuilder(SIZEBUFF);
        line.append(IRouteAssistantBasicWebServices.ST + "CPD CustID =\"" + custID + "\"" + IRouteAssistantBasicWebServices.ED);

        ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID, plant.getLanguage().getID(),dateRoute);

        // Without products an empty builder is returned rather than null. exportFilesOnCustomer
        // appends it harmlessly, and the products section stays empty.
        if(custproducts==null || custproducts.size()==0) return new StringBuilder("");
        try {
            Iterator it = custproducts.iterator();
            Product p = null;
            FinishingMethod fm = null;
            while (it.hasNext()) {

                p = (Product) it.next();
                line.append(IRouteAssistantBasicWebServices.ST + "P" + getNameValue("ID", p.getID() ) +IRouteAssistantBasicWebServices.ED+IRouteAssistantBasicWebServices.ST + "FMS"+IRouteAssistantBasicWebServices.ED );

                ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(),dateRoute);
                if(finMethodProducts!=null && finMethodProducts.size()>0){
                    Iterator itFM=finMethodProducts.iterator();
                    while (itFM.hasNext()) {
                         fm = (FinishingMethod) itFM.next();
                         line.append(IRouteAssistantBasicWebServices.ST + "F" + " I=\""+fm.getID()+"\"/" +IRouteAssistantBasicWebServices.ED);
                    }
                }
                line.append(IRouteAssistantBasicWebServices.ST + "/FMS"+IRouteAssistantBasicWebServices.ED+IRouteAssistantBasicWebServices.ST + "/P"+IRouteAssistantBasicWebServices.ED);

                // exportedProducts is kept free of duplicates across customers by Product
                // equality, so a product shared by two customers is listed once.
                if(!exportedProducts.contains(p))
                    this.exportedProducts.add(p);
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/CPD" + IRouteAssistantBasicWebServices.ED);
            custproducts.clear();

            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
        }
        return null;
    }//End exportCustomerProductsXML


    /**
     * exportWearerXML
     * @param custID long
     * @param dateRoute Date
     * @return StringBuilder
     * @throws ServerArchipelException
     */
    public StringBuilder exportWearerXML(long custID, Date dateRoute) throws ServerArchipelException {
        // Exports the customer's wearers for the route date with lockers, active flag and
        // inventory lines, up to maxwearerspda wearers. Product attributes are written only for
        // products already in exportedProducts, so exportCustomerProductsXML must run first for
        // the same customer.
        StringBuilder line = new StringBuilder(SIZEBUFF);

        if (!BKLModuleActive) return null;

        WearerEmployment wemp = null;
        String active;
        WearerInventory wi = null;

        line.append(IRouteAssistantBasicWebServices.ST).append("WeaD CustID =\"").append(custID).append("\"").append(IRouteAssistantBasicWebServices.ED);

        ArrayList wearers = pdWearer.getCollectionForPDA(dateRoute, custID);
        if (wearers == null || wearers.size() <= 0)
            return null;

        Language pdaPlantLanguage = this.plant.getLanguage();
        Iterator it = wearers.iterator();
        int count = 0;
        while (it.hasNext()) {
            wemp = (WearerEmployment) it.next();
            count++;

            // Once the count passes the cap, the list is closed and returned at once. With a cap
            // of 100, the 101st wearer triggers the return, so 100 are exported. countMaxWearers
            // is set to record that the cap was reached.
            if(count > maxwearerspda){
                line.append(IRouteAssistantBasicWebServices.ST + "/WeaD" + IRouteAssistantBasicWebServices.ED);

                countMaxWearers = true;
                return line;
            }

            line.append(IRouteAssistantBasicWebServices.ST + "Wea" + getNameValue("ID", wemp.getWearer().getID()) + getNameValue("Nr", wemp.getWearer().getWearerNumber()) +
                    getNameValue("FM", wemp.getWearer().getFullName()) + getNameValue("FN", wemp.getWearer().getFirstName()) + getNameValue("EmbN", wemp.getWearer().getEmblemName()) +
                    getNameValue("Ad", wemp.getWearer().getCustomerEmployeeNumber()) + getNameValue("Dpt", wemp.getDistributionPoint().getDepartment().getID())).toString();
            if (wemp.getWearerFunction() != null){
                line.append(getNameValue("FW", wemp.getWearerFunction().getID()));
            }
            else{
                line.append(getNameValue("FW", "", false));
            }


            line.append(getNameValue("LID", (wemp.getLocker() == null ? "" : String.valueOf(wemp.getLocker().getID()))) +
                    getNameValue("Bk", (wemp.getLocker() == null ? "" : wemp.getLocker().getBank())) +
                    getNameValue("Lk", (wemp.getLocker() == null ? "" : wemp.getLocker().getLocker())));

            // A is Y when the route date lies between the wearer's active and inactive dates, both
            // inclusive. Example: inactive from the 31st still gives Y on the 31st and N after it.
            active = ((wemp.getWearer().getDateActive().compareTo(dateRoute) <= 0) && (wemp.getWearer().getDateInactive().compareTo(dateRoute) >= 0)) ? "Y" : "N";
            line.append(getNameValue("A", active, false));
            line.append(IRouteAssistantBasicWebServices.ED);

            line.append(IRouteAssistantBasicWebServices.ST + "I" + IRouteAssistantBasicWebServices.ED);

            ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute, pdaPlantLanguage);
            if(winv != null){
                Iterator itWI = winv.iterator();
                while (itWI.hasNext()) {
                    wi = (WearerInventory) itWI.next();

                    // Product, size, finishing, quantity, changes, template and price attributes
                    // are written only when the inventory line's product has been exported for
                    // this download.
                    if(exportedProducts != null && exportedProducts.contains(wi.getProduct())){
                        line.append(IRouteAssistantBasicWebServices.ST + "P" + getNameValue("I", wi.getProduct().getID())).append(
                            getNameValue("S", wi.getSizeDefinition().getID())).append(
                            getNameValue("SC", wi.getSizeDefinition().getCode())).append(
                            getNameValue("F", wi.getFinishingMethod().getID())).append(
                            getNameValue("Q", wi.getMaxInventory())).append(
                            getNameValue("C", wi.getChangesPerWeek())).append(
                            getNameValue("T", (wi.getEmblemTemplate() == null ? "" : String.valueOf(wi.getEmblemTemplate().getID())), false)).append(
                            getNameValue("R", (wi.getActualPrice() == null ? "0" : floatFormat.format(wi.getActualPrice().getPrice())), false));
                    }

                    // Each modification adds a pair of attributes numbered by its sequence number:
                    // sequence 2 gives M2 and MG2.
                    if(wi.getAllModifications()!= null && !wi.getAllModifications().isEmpty()){
                        List<WearerInventoryModification> allModifications = wi.getAllModifications();
                        for(WearerInventoryModification wim : allModifications){
                            line.append(getNameValue( "M" + wim.getSequenceNumber(), wim.getDescription()));
                            line.append(getNameValue( "MG"+ wim.getSequenceNumber(), wim.getLegacyModificationCode()));
                        }
                    }
                    line.append("/").append(IRouteAssistantBasicWebServices.ED);
                }
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/I" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "/Wea" + IRouteAssistantBasicWebServices.ED);
        }

        // The message depends on the countMaxWearers field rather than on this call. The early
        // return above already skips it for the customer that hit the cap.
        if (countMaxWearers)
            this.writeInLog(this.log, "Maximum " + maxwearerspda + " wearers exported for customer: " + custID, 1);

        try {
            line.append(IRouteAssistantBasicWebServices.ST + "/WeaD" + IRouteAssistantBasicWebServices.ED);
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
        }
        return null;
    }//end exportWearerXML

    /**
     * The method to export the files, which belong to a Customer (so for all the exportedCustomers we have:
     * -Departments
     * -Functions
     * -Lockers
     * -EmblemTemplates
     * -Wearers
     * -CustomerProducts
     * -CustomerContracts
     * @param customerExported
     * @param routeControl
     * @throws ServerArchipelException
     */
    public void exportFilesOnCustomer(ArrayList customerExported, RouteControl routeControl) throws ServerArchipelException {
        //First store the XML items of each file temporarily, and append them after all customers are done.
        StringBuilder lineDepartments = new StringBuilder(SIZEBUFF);
        StringBuilder lineFunctions = new StringBuilder(SIZEBUFF);
        StringBuilder lineLockers = new StringBuilder(SIZEBUFF);
        StringBuilder lineEmblemTmps = new StringBuilder(SIZEBUFF);
        StringBuilder lineWearers = new StringBuilder(SIZEBUFF);
        StringBuilder lineCustProds = new StringBuilder(SIZEBUFF);
        StringBuilder lineCustContracts = new StringBuilder(SIZEBUFF);

        if (debugLevel >= 6) {
            writeInLog("Number of Customers to export: " + customerExported.size(), 5); }

        Iterator it = customerExported.iterator();
        Customer cust = null;
        StringBuilder tmpBuffer = null;

        // The sections are built per customer in a fixed order. Customer products come before
        // wearers because exportWearerXML writes only products that exportCustomerProductsXML has
        // added to exportedProducts.
        while (it.hasNext()) {
            cust = (Customer) it.next();

            //Departments
            tmpBuffer = exportDepartmentXML(cust.getID());
            if (tmpBuffer != null) {
                lineDepartments.append(tmpBuffer.toString()); }

            //Functions
            tmpBuffer = exportFunctionXML(cust.getID());
            if (tmpBuffer != null) {
                lineFunctions.append(tmpBuffer.toString()); }

            //Lockers
            tmpBuffer = exportLockerXML(cust.getID());
            if (tmpBuffer != null) {
                lineLockers.append(tmpBuffer.toString()); }

            //EmblemTemplates
            tmpBuffer = exportEmblemTemplateXML(cust.getID());
            if (tmpBuffer != null) {
                lineEmblemTmps.append(tmpBuffer.toString()); }

            //Customer Products
            tmpBuffer = exportCustomerProductsXML(plant, cust.getID(), routeControl.getDrivingDate());
            if (tmpBuffer != null) {
                lineCustProds.append(tmpBuffer.toString()); }

            //Wearers
            tmpBuffer = exportWearerXML(cust.getID(), routeControl.getDrivingDate());
            if (tmpBuffer != null) {
                lineWearers.append(tmpBuffer.toString()); }

            //Customer Contracts
            tmpBuffer = exportCustomerContractsXML(cust, routeControl);
            if (tmpBuffer != null) {
                lineCustContracts.append(tmpBuffer.toString());
            }
        }

        // Each section is stored once, after all customers, under its own key. Empty sections
        // leave their key out.
        this.fillReturnedString(lineDepartments, "departmentsXML");
        this.fillReturnedString(lineFunctions, "functionsXML");
        this.fillReturnedString(lineLockers, "lockersXML");
        this.fillReturnedString(lineEmblemTmps, "emblemTemplatesXML");
        this.fillReturnedString(lineWearers, "wearersXML");
        this.fillReturnedString(lineCustProds, "customerProductsXML");
        this.fillReturnedString(lineCustContracts, "customerContractsXML");
    }//End exportFilesOnCustomer

    /**
     * Method to export the Customer contracts XML.
     * @return
     * @throws ServerArchipelException
     */
    public StringBuilder exportCustomerContractsXML(Customer cust, RouteControl routeControl) throws ServerArchipelException {
        // Returns the contract data for one customer on this route, wrapped in CustContractData,
        // or null without the contract module. The driving day's weekday number comes from
        // ABSUtil.getABSDayOfWeek.
        if (!hasModuleContract) {
            return null; }

        try {
            StringBuilder strLine = new StringBuilder(SIZEBUFF);
            long currentLang = -1;

            if (this.plant != null) {
                currentLang = this.plant.getLanguage().getID();
            }
            else {
                currentLang = this.session.getCurrentLanguage().getID();
            }

            // When this returns null the method gives back an empty builder, so no
            // CustContractData element appears for the customer.
            StringBuffer strBuf = this.pdProductListPerCustomer.getPDAContractCustomer(
                    cust.getID(), cust.getNumber(), routeControl.getID(), routeControl.getDrivingDate(),
                    ABSUtil.getABSDayOfWeek(routeControl.getDrivingDate()), currentLang, true);

            if(strBuf != null && strBuf.toString() != null){

                strLine.append(IRouteAssistantBasicWebServices.ST + "CustContractData" + " CustID =\"").append(cust.getID()).append("\"" + IRouteAssistantBasicWebServices.ED);
                strLine.append(strBuf);
                strLine.append(IRouteAssistantBasicWebServices.ST + "/CustContractData" + IRouteAssistantBasicWebServices.ED);
            }
            return strLine;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
        }
        return null;
    }//end exportCustomerContractsXML

    /**
     * exportDepartmentXML
     * @param custID long
     * @return StringBuilder
     * @throws ServerArchipelException
     */
    public StringBuilder exportDepartmentXML(long custID)throws ServerArchipelException{
        // Wraps the department list text for the customer in DpD. It returns null without the
        // module or when the list is null, while a failing lookup is logged and still returns the
        // empty wrapper.
        if (!BKLModuleActive) {
            return null;
        }
        StringBuilder line = new StringBuilder(SIZEBUFF);
        line.append(IRouteAssistantBasicWebServices.ST+"DpD CustID =\"").append(custID).append("\""+IRouteAssistantBasicWebServices.ED);

        StringBuffer lineDept = null;

        try{
        lineDept=this.pdDepartment.getInfoPDACollection(custID);
        if(lineDept==null){return null;}
        line.append(lineDept);
        }catch(Exception ex){
           writeInLog(ex.getMessage(),3,ex);
        }
        line.append(IRouteAssistantBasicWebServices.ST+"/DpD"+IRouteAssistantBasicWebServices.ED);
        return line;
    }//End exportDepartmentXML

    /**
     * exportCallXML
     * @param call Contact
     * @return StringBuilder
     * @throws ServerArchipelException
     */
    public StringBuilder exportCallXML(Contact call) throws ServerArchipelException{
        // Builds one Call element with the new date, the contact person number or empty text,
        // category code, status, notes and follow-up notes. A failing getter, for example a
        // contact without a category, is logged and yields null.
        try{
            StringBuilder line = new StringBuilder(SIZEBUFF);
            line.append(IRouteAssistantBasicWebServices.ST + "Call " +
                    getNameValue("ND", sdf.format(call.getNewDate()), false) + getNameValue("P", (call.getContactPerson() != null ? (call.getContactPerson().getContactPersonNumber() + "") : "")) +
                    getNameValue("Cat", call.getContactCategory().getCode())).append(
                    getNameValue("S", call.getStatus())).append(
                    getNameValue("N", call.getContactNotes())).append(
                    getNameValue("FN", call.getFollowUpNotes()) + "/" + IRouteAssistantBasicWebServices.ED);

            return line;
        }catch(Exception ex){
            writeInLog(ex.getMessage(),3,ex);
        }
        return null;
    }//End exportCallXML

/* +*****************************************************************+
* This class implements the business management of MERGE Assistant. Imports from PC and EXports for PDA components
*+*****************************************************************+
 */

   
    
    
    protected StringBuilder exportDeliveryNotesXML(RouteControl routeControl, Plant plant, String pdaVers) throws ServerArchipelException
    {
        // First rebuilds the route's straight-even-return deliveries and pickups and commits them;
        // a failure is rolled back and logged, but the notes are still built. It then appends the
        // delivery note text of every stop in stopsPerRoute.
        StringBuilder line = new StringBuilder(SIZEBUFF);
        if (debugLevel >= 1) writeInLog("Export Delivery Notes",1);
        
        try
        {
            // The flags and the -1 ids are handed to getAllDeliveriesAndPickUps exactly as given.
            straightEvenReturnProcessing.getAllDeliveriesAndPickUps(routeControl, -1L, -1L, true, true, false, null, true);
            Transaction.commit();
        }
        catch (Exception ex)
        {
            Transaction.rollback();
            writeInLog("Error straightEvenReturnProcessing : getAllDeliveriesAndPickUps  per route ID= " + routeControl.getID(),3, ex);
        }
        try
        {
            // Business hours are filled onto the stops first. The PDA version must parse as a
            // double, otherwise the catch returns null.
            fillBussHrs(stopsPerRoute);
            double vers = Double.parseDouble(pdaVers);
            Iterator itStops = stopsPerRoute.iterator();
            Stop s = null;
            while (itStops.hasNext())
            {
                s = (Stop) itStops.next();
                s.setRouteControl(routeControl);
                String result = pdPackingNote.getDelInfoForPDAEU(s, plant, routeControl, vers);
                // strip the Delnotes wrapper and escape the markup
                result = result.replaceAll("<Delnotes>", "");
                result = result.replaceAll("</Delnotes>", "");
                result = result.replaceAll("StopID=\\\"", "StopID=\"");
                // Every < and > becomes ST and ED, the same markers the other exporters write
                // directly.
                result = result.replaceAll("<",IRouteAssistantBasicWebServices.ST);
                result = result.replaceAll(">",IRouteAssistantBasicWebServices.ED);
                line.append(result);
            }
            return line;
        }
        catch (Exception e)
        {
            // unexpected error!
            writeInLog("Error when load delivery notes per stops for route control ID ! " + routeControl.getID(),3, e);
            return null;
        }
    }

    /**
     * Converts the markup from getBussHrsXML(false) into the ST and ED marker form. A null result
     * throws, since there is no null check.
     */
    protected StringBuilder exportBussHrsXML()
    {
        StringBuilder line = new StringBuilder(SIZEBUFF);

        String result = getBussHrsXML(false);
        result = result.replaceAll("<",IRouteAssistantBasicWebServices.ST);
        result = result.replaceAll(">",IRouteAssistantBasicWebServices.ED);
        line.append(result);
        return line;
    }

    /**
     * Stores a section under strName only when it is non-null and not empty, replacing any earlier
     * value for that key. Otherwise the map is left unchanged.
     */
    private void fillReturnedString(StringBuilder strLine, String strName)
    {
        if (debugLevel >= 6) writeInLog(log,"Exported " + strName, 5);
        if (strLine != null && !"".equals(strLine.toString())) xmlReturned.put(strName, strLine.toString());
    }

    /**
     * Handles a route download. It resets the response and the output map, validates plant and
     * device, loads settings, runs the exporters in dependency order, and finally marks the route
     * control as in progress. xmlReturned is returned on every path, so callers receive whatever
     * sections were filled before a failure.
     */
    @AbsTransactional @Override
    public HashMap downloadRouteDataUS(String plantCode, String pdaCode, String versionPDA) throws ServerArchipelException
    {
        Timestamp today;
        try
        {
            today = new Timestamp(System.currentTimeMillis());

            ObjectFactory objFactory = new ObjectFactory();
            xmlReturned.clear();
            msgResponse = objFactory.createABSServiceResponse();
            msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
            msgResponse.setMessage(" ");
            msgResponse.setResponseCode("OK");
            msgResponse.setCode(" ");
            // Product tracking starts empty for this download, so products from an earlier request
            // on the same instance are not listed again.
            exportedProducts.clear();

            // A non-zero status ends the download at once with the empty map. Positive values
            // become a WARNING with codes PDA001 to PDA004, and negative values an ERROR with
            // PDA005.
            int status = isValidRequest(plantCode, pdaCode, true, "Download to PDA") ;
            if (status!=0)
            {
                if (status>0)
                {
                    msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
                    msgResponse.setResponseCode("WARNING");
                    String codeError = "";
                    // A status above 4 leaves the code empty, so the warning message is looked up
                    // for an empty code.
                    switch (status) {
                        case 1:
                        {
                            codeError ="PDA001";
                            break;
                        }
                        case 2:
                        {
                            codeError ="PDA002";
                            break;
                        }
                        case 3:
                        {
                            codeError ="PDA003";
                            break;
                        }
                        case 4:
                        {
                            codeError ="PDA004";
                            break;
                        }
                        default:
                        {
                            msgResponse.setCode(codeError);
                            break;
                        }
                    }
                    msgResponse.setCode(codeError);
                    msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
                }
                else
                {
                       msgResponse.setResponseCode("ERROR");
                       msgResponse.setCode("PDA005");
                       msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
                }
                 return xmlReturned;

            }
   

            writeInLog("START downloadRouteData for plant " + plantCode + " mobile " + pdaCode + " at : " + sdftLogUS.format(today),1);
            writeInLog("RA Merge application version: " + versionPDA);

            
            // These steps follow validation because fillSystemSettings and getDebugLevel take the
            // plant field.
            fillSystemSettings(plant);
            setVersionPDA(versionPDA);
            debugLevel = getDebugLevel(plant);

            // Only the first route control in routeControlList is downloaded; an empty list throws
            // and ends in the outer catch.
            RouteControl routeControl = (RouteControl) routeControlList.get(0);
            // With hasKNT, the stops' e-mail status is refreshed, and the route control's usage
            // value is set to 1 when any stop still needs a PDF, else 0.
            if (hasKNT)
            {
                pdStop.updateEmailStatusForStops(routeControl.getID());
                // check whether status needs to be updated
                boolean b = pdStop.hasRCStopsWithEmailStatusNeedsToCreatePDF(routeControl.getID());
                pdRouteControl.updateRouteControlEmailCNTUsageRpt(routeControl.getID() , b ? 1: 0);
            }
            // The session business unit becomes the first unit of the route control's plant, and
            // that unit is pointed at the plant field so later lookups use it.
            session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(routeControl.getID()));

            writeInLog(" BusinessUnit(determined as first businessunit of plant of routecontrol) "
                        + session.getCurrentBusinessUnit().getCode() + " " + session.getCurrentBusinessUnit().getDescription());
            session.getCurrentBusinessUnit().setPlant(plant);

            // Order matters. exportRouteControlXML loads stopsPerRoute for exportStops, which
            // fills exportedCusts for exportFilesOnCustomer, which fills exportedProducts for
            // exportProductsXML.
            fillReturnedString(exportConfigXML(plant,routeControl),"configXML");
            fillReturnedString(exportAdjReasonsXML(plant.getLanguage()),"adjreasonXML");
            fillReturnedString(exportRouteControlXML(routeControl),"routeXML");
            fillReturnedString(exportContactCategoryXML(plant), "contactCategoriesXML");

            exportStops(routeControl, plant);
            exportFilesOnCustomer(exportedCusts, routeControl);

            if (BKLModuleActive)
            {
                fillReturnedString(exportFlagsXML(plant),"flagsXML");
                fillReturnedString(exportFinishingMethodsXML(plant),"finishingMethodsXML");
                fillReturnedString(exportProductsXML(),"productsXML");
            }

            // Delivery notes reuse stopsPerRoute and are the last section before the status
            // update.
            fillReturnedString(exportDeliveryNotesXML(routeControl, plant, versionPDA),"deliveryNotesXML");

            // after everything is downloaded to the PDA, set route control POCKET PC STATUS to 'IN PROGRESS' (1).
            try
            {
                routeControl.setPocketPCStatus(1);
                pdRouteControl.storeInfo(routeControl);
                // The device update and the new status are committed together. A failure is only
                // logged, and the filled map is still returned.
                updateMobileDevice(versionPDA);
                Transaction.commit();
                writeInLog(" Route " + routeControl.getRoute().getRouteNumber() + " for " + sdftLogUS.format(routeControl.getDrivingDate()) + " successfully downloaded ");
            }
            catch (Exception e)
            {
                // unexpected error!
                writeInLog("Error when update route control for route control ID ! " + routeControl.getID() + " error msg" + e.getMessage(),3, e);
            }
            return xmlReturned;
        }
        catch(Exception ex)
        {
            // Any earlier failure rolls back the transaction and returns the sections collected so
            // far.
            writeInLog("Error dowloading data from ABSSolute ! " + ex.getMessage(),3, ex) ;
            Transaction.rollback();
            return xmlReturned;
        }
        finally
        {
            // The log is closed here, after every path, so this instance should not write to it
            // after the download.
            today = new Timestamp(System.currentTimeMillis());
            writeInLog("END downloadRouteData " + sdftLogUS.format(today),1);
            if (log != null) log.close();
        }
    }

    /**
     * Sets all four response fields at once. The argument order puts code before responseCode,
     * unlike the setter order inside.
     */
    private void setMessageResponse(String messageID, String message, String code, String responseCode)
    {
        msgResponse.setMessageID(messageID);
        msgResponse.setMessage(message);
        msgResponse.setResponseCode(responseCode);
        msgResponse.setCode(code);
    }

      
    /**
     * Handles an upload and returns nothing; the outcome is left in msgResponse. It splits the
     * device code from an optional version, validates, parses each uploaded section, and imports
     * invoices and garment data through importNoTransaction. It then processes delivery, stop and
     * route transactions and commits once. Any exception sets an ERROR response with PDA005.
     */
    @AbsTransactional
    public void uploadRouteData(PDARouteDataUSUploadRequest pdaDataRequest) throws ServerArchipelException
    {
        Timestamp today = new Timestamp(System.currentTimeMillis());
        ObjectFactory objFactory = new ObjectFactory();
        xmlReturned.clear();

        String plantCode = pdaDataRequest.getPDARouteDataUSUpload().getPlantCode();
        String pdaCodeAndVersion = pdaDataRequest.getPDARouteDataUSUpload().getPDACode();
        String pdaCode = null;
        String versionPDA = null;
        // the PDA code may carry the application version after ";;"
        String[] codeAndVersion = pdaCodeAndVersion.split(";;");
        // Example: D7;;3.5 gives device D7 and version 3.5. A code without the separator leaves
        // versionPDA null, and so does one with two separators, since split then yields three
        // parts.
        pdaCode = codeAndVersion[0];
        if (codeAndVersion.length == 2)
        {
            versionPDA = codeAndVersion[1];
        }

        try
        {

            msgResponse= objFactory.createABSServiceResponse();
            setMessageResponse("PDAROUTEDATAUSDOWNLOAD"," "," ", "OK");
            int status=isValidRequest(plantCode, pdaCode, false, "Upload from PDA");
            session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlant(plant.getID()));
            writeInLog(" BusinessUnit(determined as first businessunit of plant of routecontrol) "
                           + session.getCurrentBusinessUnit().getCode() + " " + session.getCurrentBusinessUnit().getDescription());
            session.getCurrentBusinessUnit().setPlant(plant);

            debugLevel = getDebugLevel(plant);

            writeInLog("START import for plant " + plantCode + " and mobile " + pdaCode + " at : " + sdftLogUS.format(today));
            if (versionPDA != null) writeInLog("RA Merge application version: " + versionPDA);

            // Status 1 and 2 map to PDA001 and PDA002 warnings, other positive values leave the
            // code empty, and negative values answer PDA005.
            if (status!=0)
            {
                if (status>0)
                {
                    setMessageResponse("PDAROUTEDATAUSUPLOAD"," ","WARNING", " ");
                    String codeError = "";
                    if (status==1) codeError="PDA001";
                    if (status==2) codeError="PDA002";
                    setMessageResponse("PDAROUTEDATAUSUPLOAD",ErrorMessages.getInstance().getMessage(codeError),codeError, "WARNING");
                    return;
                }
                else
                {
                    setMessageResponse("PDAROUTEDATAUSUPLOAD",ErrorMessages.getInstance().getMessage("PDA005"),"PDA005","ERROR");
                    return;
                }
            }

            if (debugLevel >= 6)
            {
                writeInLog("Received XML strings :",5);
                writeInLog("GarmentFlags: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentFlags()),5);
                writeInLog("InvTransactions: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryTransactions()),5);
                writeInLog("Invoices: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices()),5);
                writeInLog("GarmToReplace: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentsToReplace()),5);
                writeInLog("Safety: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks()),5);

                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions()),5);
                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getDeliveryTransactions()),5);
                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getStopTransactions()),5);
                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getRouteTransactions()),5);
                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()),5);

            }
            // Every section is parsed before importNoTransaction writes anything.
            ArrayList safetyRoute = import20Safety(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks()));
            ArrayList garmentFlagsPerCust = importGarmentFlags(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentFlags()));
            ArrayList garmentToReplacePerCust = importGarmentToReplace(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentsToReplace()));
            ArrayList invTransPerCust = importInvTrans(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryTransactions()));
            ArrayList invTransContractPerCust = importInvContractTrans(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions()));
            ArrayList invoices = importInvoiceXML(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices()));
            ArrayList delSignatures = null;
            // With settlement active, signatures are merged into the parsed invoices. Otherwise
            // they are parsed as delivery signatures and passed only with the stop transactions.
            if (getSettlementActive())
            {
                invoices = importSign20XML(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()), invoices);
            }
            else
            {
                delSignatures = importDelSign20XML(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()));
            }
            ArrayList callWavs = importCall20XML(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls()));
            importNoTransaction(safetyRoute, plant, pdaCode, garmentFlagsPerCust, garmentToReplacePerCust,
                invTransPerCust, invTransContractPerCust, invoices);
            // The three transaction kinds run in a fixed order, delivery, stop, route, each
            // selected by which of the three flags is true. Call recordings and delivery
            // signatures go only with the stop transactions.
            processTrans20(plantCode, pdaCode, getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getDeliveryTransactions()), false, false, true,null,null); // deliveryTrans
            processTrans20(plantCode, pdaCode, getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getStopTransactions()), false, true, false,callWavs,delSignatures); // stopTrans
            processTrans20(plantCode, pdaCode, getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getRouteTransactions()), true, false, false,null,null); // routeTrans
            // A single commit covers everything imported above; an exception before it skips the
            // commit.
            Transaction.commit();
        }
        catch(Exception ex)
        {
            writeInLog("Error upload data from ABSSolute ! " + ex.getMessage(),3, ex) ;
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error upload data from ABSSolute ! " + ex.getMessage());
            msgResponse.setResponseCode("ERROR");
            msgResponse.setCode("PDA005");
            msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
        }
        finally
        {
            today = new Timestamp(System.currentTimeMillis());
        }
    }



	/**
	 * Imports the uploaded garment data and safety checks, then applies each uploaded invoice to
	 * its stored invoice. That covers line adjustments, route and inventory transactions, ordering
	 * adjustments, straight-even-return pickups, minimum invoice amount lines, taxes, totals and
	 * signatures. Invoices are grouped by route control in upload order. It returns the route
	 * control of the last invoice with refilled totals, or an empty one when there are no
	 * invoices.
	 */
	public RouteControl importNoTransaction(ArrayList safetyRoute, Plant plant, String pdaCode, ArrayList garmentFlagsPerCust, ArrayList garmentToReplacePerCust, ArrayList invTransPerCust, ArrayList invTransContractPerCust, ArrayList invoiceList) throws Exception
	{

		Timestamp today = new Timestamp(System.currentTimeMillis());

		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator('.');
		otherSymbols.setGroupingSeparator(',');
		// This local floatFormat, with two to three decimals, shadows the inherited one; here it
		// only formats log output.
		DecimalFormat floatFormat = new DecimalFormat("###0.00#", otherSymbols);
		floatFormat.setRoundingMode(RoundingMode.HALF_UP);

		DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);

		AppServer appServer = AppServer.getInstance();
		writeInLog(log, "Start Import Transactions  " + sdftLog.format(today), 1);

		// The status id held in statusSettledInvoice marks invoices that are skipped below.
		long statusSettledInvoiceID = appServer.getStatusID("IN", "2", session.getLocale());

		Status statusSettledInvoice = new Status(statusSettledInvoiceID);

		writeInLog(log, "Import separate garment ordering part!", 5);

		ImportPDAGarmentOrdering importPDAGarmentOrdering = null;

		// With BKLModuleActive, the four garment sections are imported in order. Any import
		// reporting false throws and aborts the whole upload, while an empty section only logs.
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

		// Becomes true once any pickup updates straight-even-return rows. The route control is
		// then stored with status 1 when the route changes, and again at the end.
		boolean updateSTRAIGHTEVENRETURNSTATUS = false;

		if(safetyRoute != null && safetyRoute.size() > 0)
		{
			importSafetyCheck20(safetyRoute);
		}
		else
		{
			writeInLog(log, "  No Safety per Routes info to import", 5);
		}

		// -1 means no route control is loaded yet. The single RouteControl object is reloaded in
		// place whenever an invoice names another route.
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

			// Before switching to another route, the previous route gets its straight-even-return
			// status stored if pickups were updated.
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

			// Invoices whose route control canBeRouteImported rejects are skipped.
			if(!canBeRouteImported(routeControl))
			{
				continue nextInvoice;
			}
			try
			{
				// Load failures are only logged, and processing goes on with whatever the new
				// InvoiceHeader holds.
				pdInvoiceHeader.loadInfo(invoice);
				pdInvoiceHeader.loadDetails(invoice);
			}
			catch(Exception ex)
			{
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}

			// Invoices already settled are not imported again, so a repeated upload skips them.
			if(invoice.getStatus().equals(statusSettledInvoice))
			{
				writeInLog(log, "Invoice header is already settled, import is not done for it !! " + invoice.getInvoiceNumber(), 1);
				continue nextInvoice;
			}
			if(debugLevel >= 1)
				writeInLog(log, "Start of Import invoice number " + invoice.getInvoiceNumber(), 5);
			// An invoice-level adjustment reason switches the invoice into reason mode. Header
			// totals and every line adjustment are zeroed, and only the reason and check number
			// are taken from the upload.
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

			// These sums rebuild the pay amount and the plus and minus adjustments from the lines,
			// for comparison with the header totals.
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

			// A second pass over the same lines applies the uploaded values.
			itInvoiceLine = invoiceXML.getAllInvoiceLines().iterator();

			while(itInvoiceLine.hasNext()) // loop through all invoice lines
			{
				long prodID = -1;
				long finID = -1;
				long sizeID = -1;
				InvoiceLineXML invoiceLineXML = (InvoiceLineXML) itInvoiceLine.next();
				SelectionCriteria sc = new SelectionCriteria();
				// Each uploaded line must exist in the database; a missing one throws and aborts
				// the whole upload.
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
					// A line with a nonzero adjustment but no reason of its own borrows the
					// invoice-wide code chosen above. That code is written back onto the uploaded
					// line so the next block treats the line as reasoned. Example: lines with
					// blank, R2 and blank reasons, where the first is adjusted, give the first
					// line R2.
					if(invoiceLineXML.getAdjustmentAmount()!=0 && (invoiceLineXML.getAdjustmentReasonCode()== null || "".equals(invoiceLineXML.getAdjustmentReasonCode().trim())))
					{
						invoiceLine.setAdjustmentReason(getAdjustmentReason(invoicereasonCode));
						invoiceLineXML.setAdjustmentReasonCode(invoicereasonCode); // force to assign reason code in following section as well
					}
					else
					{
						invoiceLine.setAdjustmentReason(getAdjustmentReason(invoiceLineXML.getAdjustmentReasonCode()));
					}
					// With a reason, the handheld delta is kept as the PDA amount, and the stored
					// adjustment amount becomes line amount plus delta, both rounded to 2
					// decimals. Example: amount 40.00 and delta -12.34 give a PDA amount of -12.34
					// and an adjustment amount of 27.66.
					if(invoiceLineXML.getAdjustmentReasonCode() != null && !"".equals(invoiceLineXML.getAdjustmentReasonCode().trim()))
					{
						invoiceLine.setAdjustmentPDAAmount(ABSUtil.round(invoiceLineXML.getAdjustmentAmount(), 2));
						invoiceLine.setAdjustmentAmount(invoiceLine.getAmount() + invoiceLineXML.getAdjustmentAmount());
						invoiceLine.setAdjustmentAmount(ABSUtil.round(invoiceLine.getAdjustmentAmount(), 2));
						// With useRouteCheckInScreen, each reasoned line also gets an approved
						// route transaction recording the adjusted quantities, the delta and the
						// over-amount.
						if(useRouteCheckInScreen)
						{
							if(debugLevel > 1)
								writeInLog(log, "Creating Invoice Line Adjustment Transaction with reasonCode " + invoiceLineXML.getAdjustmentReasonCode(), 1);
							ReasonCode reasonCode = getAdjustmentReason(invoiceLineXML.getAdjustmentReasonCode());
							long mobileDeviceID = -1;
							try
							{
								// The device id is looked up by plant and device code. When none
								// is found it stays -1, and the transaction still gets a
								// MobileDevice with that id.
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
							// Example: amount 40 adjusted to 27.66 gives type 701, while an
							// adjusted amount of 40 or more gives 702.
							if(invoiceLine.getAdjustmentAmount() < invoiceLine.getAmount()) // partial adjust
								rt.setRouteTransactionType(new RouteTransactionType(701));
							else
								// full adjust
								rt.setRouteTransactionType(new RouteTransactionType(702));
							rt.setApprovalStatus(1);
							rt.setApprovalTimestamp(nowTS);
							rt.setApprovedBySystemUserID(AppServer.getCurrentSysUserID());
							// Quantities are cast to int, dropping any fraction.
							rt.setNumberValue1((int) invoiceLine.getAdjustmentBilledQty());
							rt.setNumberValue2((int) (invoiceLine instanceof InvoiceLineProduct ? ((InvoiceLineProduct) invoiceLine).getAdjustmentDeliveredQty() : 0));
							rt.setDoubleValue1(invoiceLineXML.getAdjustmentAmount());
							rt.setDoubleValue2(invoiceLineXML.getOverAmount());
							try
							{
								// A failed create is only logged, and the inventory step below
								// still runs.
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
								// The reason code is loaded fully before its inventory trigger is
								// read.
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
								// An inventory transaction follows only for triggers 1 to 4 or 6,
								// merchandise type 1, a product line without a wearer, and a
								// nonzero adjusted billed quantity. A negative quantity uses type
								// 308, otherwise 309.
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
									// The type is loaded to learn whether it needs manual
									// approval. If so it stays unapproved; otherwise it is
									// approved now by the current system user.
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
										// Date value 1 is the customer's next delivery date
										// counted from the day after the invoice date. Example: an
										// invoice on Monday with deliveries on Wednesdays gives
										// that Wednesday. Scheduling errors are only logged.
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
						// A line without any reason has its stored adjustment and PDA amounts
						// cleared, while the adjusted billed quantity set above remains.
						invoiceLine.setAdjustmentAmount(0);
						invoiceLine.setAdjustmentPDAAmount(0);
					}
				}
				else
				{
					invoiceLine.setAdjustmentBilledQty(0);
					invoiceLine.setAdjustmentAmount(0);
				}
				// Over-amounts of various lines are taken only outside reason mode.
				if(invoiceLine instanceof InvoiceLineVarious)
				{
					if(notAdjReasonCode)
						((InvoiceLineVarious) invoiceLine).setOverAmount(invoiceLineXML.getOverAmount());
				}
				// Only extended lines count toward the sums. Unadjusted lines add their amount,
				// adjusted lines add the new adjustment amount, and the delta goes to the plus or
				// minus total by sign. Example: a delta of -5 adds 5 to the minus total.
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
				// The line is stored before the id lookups below, which only feed the pickup
				// update.
				pdInvoiceLine.storeInfo(invoiceLine);
				if(invoiceLine instanceof InvoiceLineProduct)
				{
					// Product, size and finishing ids are resolved from the uploaded codes; a
					// missing code or a failed lookup leaves -1.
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
					// Without useRouteCheckInScreen, the order becomes an invoice line adjustment
					// keyed by the line id. Otherwise it becomes a route transaction chosen by the
					// reason's inventory trigger.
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
								// The start date is the billing service default for the line. A
								// scheduling error is logged and leaves the dates unset.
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
							// Create is tried first and store second; if both fail, the error is
							// only logged and the import goes on.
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
						// Same trigger, merchandise and wearer rules as the check-in path above,
						// but no nonzero adjusted billed quantity is required and the recorded
						// quantity is the order quantity. 308 versus 309 still follows the sign of
						// the adjusted billed quantity.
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
							// Trigger 10 with merchandise type 1 or 3 on a product line without a
							// wearer creates a type 310 transaction with the order quantity and
							// the next delivery date, but no end date.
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
					// Pickups apply only for SER 1 or 2 outside reason mode. The matching
					// straight-even-return rows are fetched with the resolved ids and updated for
					// this route.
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
				    // Lines are matched by id. The header's copy must carry the new values because
				    // the minimum and tax steps below read invoice.getInvoiceLines().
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
			// The customer is reloaded, and its names aligned with the legal-name settings, before
			// the minimum invoice amount is taken from it.
			setInvoiceDelToNameAndBillToNameBasedOnSystemSettings(invoice, useLegalNameDelTo, useLegalNameBillTo);
			double minInvoiceAmountPerCustomer = invoice.getCustomer().getMinimumInvoiceAmount(invoice);
			// InvoiceManualMaintenance is fetched once and kept in a field for the following
			// invoices.
			if (invoiceManualMaintenance == null)
			{
				invoiceManualMaintenance = Main.getBean(InvoiceManualMaintenance.class);
				invoiceManualMaintenance.refreshDBInfoForManualIH();
			}
			// Amounts of extended lines excluded from the minimum calculation, other than type 17
			// lines, are counted with their PDA delta.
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
			// No minimum line is needed when the pay amount or the minimum is not positive, or
			// when the pay amount minus the excluded amounts already reaches the minimum. Example:
			// pay 80, excluded 10 and minimum 75 leave 70, which falls short, so a line is
			// considered; a minimum of 70 would skip it.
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
			// For invoice type 2, the minimum lines are updated only when the amounts subject to
			// the minimum reach the minimum; other invoice types always get the update.
			if (createMinInvAmount && ((invoice.getInvoiceType() != 2) || !((invoiceAmountsSubjectToMinimum < minInvoiceAmountPerCustomer))))
			{
				// The customer's state, city and county tax data are loaded before the minimum
				// lines and taxes are rebuilt.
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
				// Lines are visited in list order, so a type 17 line placed before any reasoned
				// line keeps its own reason.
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
				// Taxes are recomputed with the new minimum lines already in the invoice.
				updateTaxes(invoice, invoiceManualMaintenance);
				// get sum of payThisAmount and sum of adjustment amount!!!
				double invoicePayThisAmount = 0;
				double amounts = 0;
				double adjAmounts = 0;
				// The pay amount is recomputed from extended lines: reasoned lines count their
				// adjustment amount, the others their amount. Example: lines of 50 and 20 plus a
				// reasoned line adjusted to 15 give 85.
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

			// Mismatch messages are logged only outside reason mode; the recalculation test below
			// runs in both modes.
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
			// Checks that prebilled equals pay minus plus adjustments plus minus adjustments.
			// Example: pay 105, plus 10 and minus 5 expect a prebilled amount of 100.
			if(ABSUtil.round(invoice.getPreBilledAmount(), 2) != ABSUtil.round(invoice.getPayThisAmount() - invoice.getTotalPlusAdjustment() + invoice.getTotalMinusAdjustment(), 2))
			{
				writeInLog(log, "Invoice " + invoice.getInvoiceNumber() + " " + "pay this amount != prebilled + plus - minus invoice.getPayThisAmount()=" + invoice.getPayThisAmount() + " invoice.getTotalPlusAdjustment() =" + invoice.getTotalPlusAdjustment() + " invoice.getTotalMinusAdjustment() =" + invoice.getTotalMinusAdjustment() + " invoice.getPreBilledAmount() = " + invoice.getPreBilledAmount(), 3);
				writeInLog(log, "Will be updated below based on adjusment lines!", 3);
			}
			}

			// store totalAmountExclVAT
			SelectionCriteria sc = new SelectionCriteria();
			// The total excluding VAT is the rounded sum the invoice line layer returns for this
			// header's extended lines under these filters.
			sc.addCondition("invoiceHeader", 1, invoice.getID(), 9);
			sc.addCondition("invoiceLineType_id", 2, 18L, 9);	   // exclude invoice line type 18
			sc.addCondition("extend", 1, "Y", 9);
			sc.addCondition("invoiceLineType_id", 2, 14, 9);       	// exclude invoice line type 14
			double totalAmtExclVAT = ABSUtil.round(pdInvoiceLine.getSumOfAmountsOrAdjustments(sc),2);
			invoice.setTotalAmountExclVAT(totalAmtExclVAT);
			pdInvoiceHeader.storeInfo(invoice);
			pdInvoiceHeader.updateInvoiceCheckNumber(invoice.getID(), invoice.getCheckNumber());
			String oldValues = "| old values plusAdj = " + invoice.getTotalPlusAdjustment() + ", minAdj = " + invoice.getTotalMinusAdjustment();
			// Any difference between the header totals and the line sums triggers a recalculation
			// of the header amounts.
			if(invoice.getTotalPlusAdjustment() != sumTotalPlusAdjustments || invoice.getTotalMinusAdjustment() != sumTotalMinusAdjustments || ABSUtil.round(invoice.getPreBilledAmount(), 2) != ABSUtil.round(invoice.getPayThisAmount() - invoice.getTotalPlusAdjustment() + invoice.getTotalMinusAdjustment(), 2) || invoice.getPayThisAmount() != sumPayThisAmount)
			{
				if(debugLevel >= 1)
					writeInLog(log, "invoiceHeader totalMinusAdjustment/ totalPlusAdjustment has been recalculated " + invoice.getInvoiceNumber() + oldValues, 5);
				pdInvoiceHeader.updateInvoiceHeaderAmounts(invoice, true, false, true, true);
			}
			if(debugLevel >= 1)
				writeInLog(log, "END of Import invoice number " + invoice.getInvoiceNumber(), 5);
			// The signature is stored with the person identification cut to 6 characters; a
			// 9-character id keeps its first 6.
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
		// The last route's status is set here because the loop stores it only when the route
		// changes.
		if(updateSTRAIGHTEVENRETURNSTATUS && routeControl.getID() > 0)
		{
			routeControl.setStraightEvenReturnStatus(1);
			pdRouteControl.storeInfo(routeControl);
		}
		// The route control's totals are refilled from its invoice headers before it is returned.
		pdInvoiceHeader.fillRouteControlTotalAmountsFromInvoiceHeader(routeControl);
		today = new Timestamp(System.currentTimeMillis());
		writeInLog(log, "Import invoices  successfully at " + sdftLog.format(today), 1);
		return routeControl;
	}


	/**
	 * Copies one customer name onto the other according to the settings. On the delivery side the
	 * legal name wins when useLegalNameDelTo is set, otherwise the plain name. The debtor follows
	 * useLegalNameBillTo. Only the in-memory objects change here.
	 */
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
	

/**
 * For each uploaded route, every check marked OK or needing maintenance updates the truck's check
 * rows with the driving date and adds a history row. Checks with neither mark are ignored. A
 * ServerArchipelException stops the remaining routes and is only logged.
 */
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
						// Rows are matched on check code, the route's plant and its truck code; no
						// match skips the check.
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
							// Setting the last check date to the driving date is what makes
							// exportSafetyChecksXML wait for the next interval. Example: a weekly
							// check done on the 3rd is not exported again before the 10th.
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

	
	/**
	 * Builds the SoilTicketD block for one ticket. The header carries the invoice number, the
	 * resolved invoice id and the count date, followed by one STL_ROW per line with product codes,
	 * delivered quantity, counts and billing method. Any failure returns null.
	 */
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
			
			// The invoice id is found by invoice number; a failure is logged and leaves -1.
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
																		
						// The billing method comes from the exact product, size and finishing
						// entry. When that gives -1, getPLPCBillingMethodForSizeStar is asked with
						// product and finishing method only.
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
								

							
							// CKP is the keypad count when it is known and nonzero, or when no
							// automatic count exists; otherwise it is the automatic soil quantity.
							// Example: keypad 0 with automatic 12 gives 12, keypad 7 gives 7, and
							// keypad -999 with automatic -999 gives -999.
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
	
	/**
	 * Recomputes the state, city and county tax lines of an invoice for tax types 1 to 3 from its
	 * extended lines. Existing tax lines are updated in place and stored; missing ones are created
	 * when there is something to tax. Work happens only for a taxable customer with a state, and
	 * errors are only logged.
	 */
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
		
			
			// The state's tax groups are loaded before the taxable check, on whatever state the
			// customer holds.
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
				// The arrays are indexed by tax type. The writing loop reads only indexes 1 to 3,
				// and a line tax type outside 0 to 3 throws and ends the method through the catch.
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
			
				
				// deleteTaxInvLine becomes true if any type 18 line has line number 0. The removal
				// at the end uses the index of the last type 18 line seen.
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
						// Each line's tax type is reset from its line type before it is used as an
						// array index.
						invoiceLine.setTaxType(invoiceLine.getInvoiceLineType().getTaxType());
						
						// Type 17 lines stay out of the plain amounts and are added only to the
						// adjustment arrays.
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
							
						// The adjustment arrays hold each line's value after adjustment: amount
						// plus PDA delta for reasoned lines, the plain amount otherwise. The
						// reason of the last reasoned line per tax type is kept. Example: type 1
						// lines of 100 and 50, the second with a delta of -10, give amount 150 and
						// adjamount 140.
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
			
				// State, city and county are handled in that order for each tax type. Each one
				// looks up its existing tax line by authority code and tax type.
				for(int taxType=1; taxType<=3; taxType++)
				{
					// first format the rate for the tax state
					invLineAndIndex= invoiceManualMaintenance.getInvoiceLineOfTypeAndCode(invoiceHeader.getInvoiceLines(), invoiceManualMaintenance.getInvoiceLineTypeTAX(), states.getCode(), taxType);
							
					// A new state line is created only when there is a state amount or state
					// adjustment. It uses the state's active rate on the invoice date.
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
	
							// A new line still numbered 0 gets the next line number for type 18
							// before it is created and added to the invoice.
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
						
						// When no line of this tax type counted toward the state, the state line
						// is updated with no reason and a rate of 0.
						invoiceManualMaintenance.updateVirtualTaxInvoiceLine(taxInvoiceLine, amountPerState[taxType], adjAmountPerState[taxType], (!existsTaxGroupNotSuppressed[taxType])?null:adjReasonCode[taxType],(!existsTaxGroupNotSuppressed[taxType])?(double)0:states.getActiveTaxRateValue(taxType,invoiceHeader.getInvoiceDate()));						
					
						if ((amountPerState[taxType]==0) && (adjamount[taxType]==0) && adjReasonCode[taxType]==null && taxInvoiceLine.getDbFlag()=='I')
							taxInvoiceLine.setDbFlag('X');
						
						// The updated line replaces the old one at the same index, so positions in
						// the list stay valid.
						invoiceHeader.getInvoiceLines().remove(invLineAndIndex.getIndexOf());
						invoiceHeader.getInvoiceLines().add(invLineAndIndex.getIndexOf(),taxInvoiceLine);
						pdInvoiceLine.storeInfo(taxInvoiceLine);
			
					}
					
					// City tax is handled only when the city's rate on the invoice date is
					// nonzero. It uses the overall amount arrays rather than the per-state ones.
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
					// County tax mirrors the city branch, using the county's rate on the invoice
					// date.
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
									
									// As with city tax, the stored adjustment amount becomes
									// amount plus adjustment. Example: amount 3.00 and adjustment
									// -0.50 store 2.50.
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
			
				// The removal runs last, using the index recorded before any tax lines were added;
				// lines appended since then sit after it.
				if (deleteTaxInvLine)
				{
					invoiceHeader.getInvoiceLines().remove(indexOfInvLineTax);
				}
	
			}
		
		}
		catch (Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
	}
}
