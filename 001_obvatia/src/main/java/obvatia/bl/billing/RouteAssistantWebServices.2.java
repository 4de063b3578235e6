package obvatia.bl.billing;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS{




	//============================================================
	//       Export XML files to XML data
	//============================================================

	public String exportConfigXML (Plant plant, Employee employee, RouteControl routeControl) throws ServerArchipelException {

		try {
			String strLine =
				"<Config>" + "\r\n"
			+	"<FileVersion>11.10</FileVersion>" 	+ "\r\n"
			+   "<PlantNumber>" + getTextToExport(plant.getCode())+ "</PlantNumber>"	+ "\r\n"
			+   "<PlantName>" + getTextToExport(plant.getName())+ "</PlantName>"	+ "\r\n"
			+   "<PlantAddress>" + getTextToExport(plant.getAddress().getStreet())+ "</PlantAddress>"	+ "\r\n"
			+   "<PlantCity>" + getTextToExport(plant.getAddress().getCity())+ "</PlantCity>"	+ "\r\n"
			+   "<PlantState>" + getTextToExport(plant.getAddress().getState())+ "</PlantState>"	+ "\r\n"
			+   "<PlantZip>" + getTextToExport(plant.getAddress().getZipCode())+ "</PlantZip>"	+ "\r\n"
			+   "<PriceDecimals>" + plant.getCountry().getDefaultCurrency().getDecimals()+ "</PriceDecimals>"	+ "\r\n"
			+   "<RouteManNumber>" + employee.getEmployeeNumber() + "</RouteManNumber>" + "\r\n"
			+   "<RouteManName>" + getTextToExport(employee.getName())+ "</RouteManName>"	+ "\r\n";
			if(routeControl.getTruck()!=null){
				strLine +=
					"<TruckCode>" + getTextToExport(routeControl.getTruck().getCode())+ "</TruckCode>"	+ "\r\n"
					+	"<TruckDescription>" + getTextToExport(routeControl.getTruck().getDescription()) + "</TruckDescription>"	+ "\r\n";
			}
			else{
				strLine +=
					"<TruckCode></TruckCode>"	+ "\r\n"
					+	"<TruckDescription></TruckDescription>"	+ "\r\n";
			}

			boolean settlementAdjDelQty = false;
			String setAdjDelQty = "N";

			try {
				settlementAdjDelQty = AppServer.getInstance().
					getBooleanSettingValue(plant, "SETTLEMENTADJDELIVERQTY");
			} catch(Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "Error when determine system setting SETTLEMENTADJDELIVERQTY ! " + e.getMessage());
			}
			setAdjDelQty = settlementAdjDelQty ? "Y" : "N";
			strLine += "<AllowAdjustmentDelQty>"	+ setAdjDelQty + "</AllowAdjustmentDelQty>"	+ "\r\n";

			String setBklModuleActive = BKLModuleActive?"Y":"N";
			strLine += "<GarmentOrderingActive>"	+ setBklModuleActive + "</GarmentOrderingActive>"	+ "\r\n";

			boolean wearerinvprice = false;
			String exportwearerinvprice = "N";
			try {
				wearerinvprice = AppServer.getInstance().getBooleanSettingValue(plant, "WEARERINVENTPRICE");
			} catch(Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			exportwearerinvprice = wearerinvprice ? "Y" : "N";
			strLine += "<WearerInventoryPrice>"	+ exportwearerinvprice + "</WearerInventoryPrice>"	+ "\r\n";

			boolean bAllowInvoiceAdjust = false;
			String setAllowInvoiceAdjust = "N";
			try {
				bAllowInvoiceAdjust = AppServer.getInstance().getBooleanSettingValue(plant, "PDAINVOICEADJUST");
			} catch(Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			setAllowInvoiceAdjust =  bAllowInvoiceAdjust? "Y" : "N";
			strLine += "<LaundryCode>"	+ laundryCode + "</LaundryCode>"	+ "\r\n";
			strLine += "<AllowInvoiceAdjust>"	+ setAllowInvoiceAdjust + "</AllowInvoiceAdjust>"	+ "\r\n";

			int defaultWearerNr = 0;
			try {
				defaultWearerNr = AppServer.getInstance().getIntSettingValue(plant, "DEFAULTWEARERNR");
			} catch(Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			strLine += "<DefaultWearernr>"	+ defaultWearerNr + "</DefaultWearernr>"	+ "\r\n";

			boolean bVoiceRecording = false;
			try {
				bVoiceRecording = AppServer.getInstance().getBooleanSettingValue(plant, "PDAVOICERECORDING");
			} catch(Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			strLine += "<VoiceRecording>"	+ (bVoiceRecording ? "Y" : "N") + "</VoiceRecording>"	+ "\r\n";
			strLine += "<IDCodeLengths>" + "\r\n";
			ArrayList lengthsID = pdUniqueIdConfiguration.getAllDistinctIDLengths(plant.getID(), 1);
			java.util.Iterator it = lengthsID.iterator();
			StringBuilder strLineSB = new StringBuilder();
			while(it.hasNext()){
				java.lang.Integer lengthID = (java.lang.Integer)it.next();
				strLineSB.append(
							"\t<Length>" + lengthID + "</Length>" + "\r\n");
			}
			strLine += strLineSB.toString() + "</IDCodeLengths>" + "\r\n";

			strLine +=
				"</Config>" + "\r\n";
			return strLine;

		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			writeInLog(ex.getMessage());
			return "";
		}
	}

	public String exportAdjReasonsXML (Language plantLanguage) throws ServerArchipelException {

		try {

			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("exportToHandHeld", 1, "Y", 9);
			sc.addCondition("invoiceAdjustment", 3, Integer.valueOf(0), 9);
			ArrayList al = new ArrayList();
			String line = "";

			try {
				al = pdReasoncode1.getCollection(sc);
			} catch(Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}

			line =
				"<AdjReasons>" + "\r\n";

			java.util.Iterator it = al.iterator();
			ReasonCode reasonCode;
			while (it.hasNext()) {
				reasonCode = (ReasonCode)it.next();

			line +=
				"\t<AdjReason>"	+ "\r\n"
			+	"<ReasonCode>" +  getTextToExport(reasonCode.getCode()) + "</ReasonCode>" + "\r\n"
			+	"\t<ReasonDescription>" +  getTextToExport(getDescriptionToExport(reasonCode, plantLanguage)) + "</ReasonDescription>" + "\r\n"
			+	"\t<UndeliverableReason>" + ((reasonCode.getInvoiceAdjustment()==1)?"Y":"N") + "</UndeliverableReason>" + "\r\n"
			+	"\t<InventoryAdjReason>" + ((reasonCode.isGarmentReason()||reasonCode.isLinenReason())?"Y":"N") + "</InventoryAdjReason>" + "\r\n"
			+	"\t<LossChargeReason>N</LossChargeReason>" + "\r\n"
			+	"\t<BillingAdjReason>" + (reasonCode.isAffectCurrentInvoice()?"Y":"N") + "</BillingAdjReason>" + "\r\n"
			+	"\t<OrderingReason>" + (reasonCode.isAffectNextInvoice()?"Y":"N") + "</OrderingReason>" + "\r\n"
			+	"\t</AdjReason>"	+ "\r\n";
			}
			line +=
				"</AdjReasons>" + "\r\n";



			return line;
		} catch(Exception ex) {
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}

	public StringBuffer exportAdjReasonsZipXML (Language plantLanguage) throws ServerArchipelException {
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("exportToHandHeld", 1, "Y", 9);
			sc.addCondition("invoiceAdjustment", 3, Integer.valueOf(0), 9);
			ArrayList al = new ArrayList();
			StringBuffer line = new StringBuffer("");

			try {
				al = pdReasoncode1.getCollection(sc);
			} catch(Exception ex) {
				writeInLog(log, ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}

			line.append(IRouteAssistantBasicWebServices.ST +"AdjReasons" + IRouteAssistantBasicWebServices.ED);

			java.util.Iterator it = al.iterator();
			ReasonCode reasonCode = null;
			while (it.hasNext()) {
				reasonCode = (ReasonCode)it.next();

			line.append(
				IRouteAssistantBasicWebServices.ST +"AdjReason" + IRouteAssistantBasicWebServices.ED
			+	IRouteAssistantBasicWebServices.ST +"ReasonCode" + IRouteAssistantBasicWebServices.ED + getTextToExport(reasonCode.getCode()) + IRouteAssistantBasicWebServices.ST +"/ReasonCode" + IRouteAssistantBasicWebServices.ED
			+	IRouteAssistantBasicWebServices.ST +"ReasonDescription" + IRouteAssistantBasicWebServices.ED + getDescriptionToExport(reasonCode, plantLanguage) + IRouteAssistantBasicWebServices.ST +"/ReasonDescription" + IRouteAssistantBasicWebServices.ED
			+	IRouteAssistantBasicWebServices.ST +"UndeliverableReason" + IRouteAssistantBasicWebServices.ED + ((reasonCode.getInvoiceAdjustment()==1)?"Y":"N") + IRouteAssistantBasicWebServices.ST +"/UndeliverableReason" + IRouteAssistantBasicWebServices.ED
			+	IRouteAssistantBasicWebServices.ST +"InventoryAdjReason" + IRouteAssistantBasicWebServices.ED + ((reasonCode.isGarmentReason()||reasonCode.isLinenReason())?"Y":"N") + IRouteAssistantBasicWebServices.ST +"/InventoryAdjReason" + IRouteAssistantBasicWebServices.ED
			+	IRouteAssistantBasicWebServices.ST +"LossChargeReason" + IRouteAssistantBasicWebServices.ED + "N" + IRouteAssistantBasicWebServices.ST +"/LossChargeReason" + IRouteAssistantBasicWebServices.ED
			+	IRouteAssistantBasicWebServices.ST +"BillingAdjReason" + IRouteAssistantBasicWebServices.ED + (reasonCode.isAffectCurrentInvoice()?"Y":"N") + IRouteAssistantBasicWebServices.ST +"/BillingAdjReason" + IRouteAssistantBasicWebServices.ED
			+	IRouteAssistantBasicWebServices.ST +"OrderingReason" + IRouteAssistantBasicWebServices.ED + (reasonCode.isAffectNextInvoice()?"Y":"N") + IRouteAssistantBasicWebServices.ST +"/OrderingReason" + IRouteAssistantBasicWebServices.ED
			+	IRouteAssistantBasicWebServices.ST +"/AdjReason" + IRouteAssistantBasicWebServices.ED);
			}
			line.append(IRouteAssistantBasicWebServices.ST +"/AdjReasons" + IRouteAssistantBasicWebServices.ED);

			return line;
		} catch(Exception ex) {
			writeInLog(log, ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}

	/**
	 * The XML files described are<br>
	 * ContactCategory.xml<br>
	 *
	 * @return The exported XML data
	 */
	public StringBuffer exportContactCategory(Plant plant) throws ServerArchipelException  {
		StringBuffer line;
		try {
			 line = new StringBuffer("");
			try {
				if(isUsedZip()) {
					line = exportContactCategoryZipXML(plant);
				} else {
					line = new StringBuffer(exportContactCategoryXML(plant));
				}
			} catch (Exception e) {
				writeInLog(e.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			xmlFileReturned.add("ContactCategory.xml");
			xmlFileReturned.add(line.toString());

		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			writeInLog(ex.getMessage());
			return null;
		}
		return line;
	}

	public StringBuffer exportContactCategoryZipXML(Plant plant) throws ServerArchipelException  {

		try {
			StringBuffer line = new StringBuffer("");

			line.append(
				IRouteAssistantBasicWebServices.ST + "ContactCategories" + IRouteAssistantBasicWebServices.ED);

			ArrayList contactCategories = new ArrayList();
			try {
				contactCategories = pdContactCategory.getCollection(null);
			} catch(Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if(contactCategories != null){
				java.util.Iterator it = contactCategories.iterator();
				ContactCategory cc = null;
				while(it.hasNext()){
					cc = (ContactCategory)it.next();
					if(cc.getDescription(plant.getLanguage()) == null){
						continue;
					}
					line.append(
						IRouteAssistantBasicWebServices.ST + "ContactCategory" + IRouteAssistantBasicWebServices.ED
					+ IRouteAssistantBasicWebServices.ST + "C" + IRouteAssistantBasicWebServices.ED + getTextToExport(cc.getCode()) + IRouteAssistantBasicWebServices.ST + "/C" + IRouteAssistantBasicWebServices.ED
					+ IRouteAssistantBasicWebServices.ST + "Desc" + IRouteAssistantBasicWebServices.ED + ((cc.getDescription(plant.getLanguage()) != null)?getTextToExport(cc.getDescription(plant.getLanguage()).getDescription()):"") + IRouteAssistantBasicWebServices.ST + "/Desc" + IRouteAssistantBasicWebServices.ED
					+ IRouteAssistantBasicWebServices.ST + "/ContactCategory" + IRouteAssistantBasicWebServices.ED);
				}
			}

			line.append(IRouteAssistantBasicWebServices.ST + "/ContactCategories" + IRouteAssistantBasicWebServices.ED);

			return line;
		} catch(Exception ex) {
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	public String exportContactCategoryXML(Plant plant) throws ServerArchipelException  {

		try {
			String line = "";
			line = "<ContactCategories>" + "\r\n";
			ArrayList contactCategories = new ArrayList();
			try {
				contactCategories = pdContactCategory.getCollection(null);
			} catch(Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if(contactCategories != null){
				java.util.Iterator it = contactCategories.iterator();
				ContactCategory cc = null;
				StringBuilder lineSB = new StringBuilder();
				while(it.hasNext()){
					cc = (ContactCategory)it.next();
					if(cc.getDescription(plant.getLanguage()) == null){
						continue;
					}
					lineSB.append(
						"<ContactCategory>" + "\r\n"
					+ "<Code>"+ getTextToExport(cc.getCode()) +"</Code>" + "\r\n");
					String descr = ((cc.getDescription(plant.getLanguage()) != null)?cc.getDescription(plant.getLanguage()).getDescription():"");
					lineSB.append(
					"<Description>"+ getTextToExport(descr) +"</Description>" + "\r\n"
					+ "</ContactCategory>" + "\r\n"
					);
				}
				line += lineSB.toString();
			}
			line += "</ContactCategories>" + "\r\n";


			return line;
		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			writeInLog(ex.getMessage());
			return "";
		}
	}

	public void exportSafetyChecks(ArrayList safetyChecks) throws ServerArchipelException  {
		try {
			StringBuffer line = new StringBuffer("");
			try {
				if(isUsedZip()){
					line = exportSafetyChecksZipXML(safetyChecks);
				}
				else
					line = new StringBuffer(exportSafetyChecksXML(safetyChecks));
			} catch (Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			xmlFileReturned.add("Safety.xml");
			xmlFileReturned.add(line.toString());

		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			writeInLog(ex.getMessage());
		}
	}

	public StringBuffer exportSafetyChecksZipXML(ArrayList safetyChecks) throws ServerArchipelException  {
		try {
			StringBuffer line = new StringBuffer(
				IRouteAssistantBasicWebServices.ST + "SafetyChecks" + IRouteAssistantBasicWebServices.ED
			+ IRouteAssistantBasicWebServices.ST + "TruckID/" + IRouteAssistantBasicWebServices.ED);


			java.util.Iterator it = safetyChecks.iterator();
			SafetyCheck sc = null;
			while(it.hasNext()){

				sc = (SafetyCheck)it.next();

				line.append(
					IRouteAssistantBasicWebServices.ST + "SafCk" + IRouteAssistantBasicWebServices.ED
				+ 	IRouteAssistantBasicWebServices.ST + "Code" + IRouteAssistantBasicWebServices.ED + getTextToExport(sc.getCode()) + IRouteAssistantBasicWebServices.ST + "/Code" + IRouteAssistantBasicWebServices.ED
				+	IRouteAssistantBasicWebServices.ST + "Des" + IRouteAssistantBasicWebServices.ED + getTextToExport(sc.getDescription()) + IRouteAssistantBasicWebServices.ST + "/Des" + IRouteAssistantBasicWebServices.ED
				+ 	IRouteAssistantBasicWebServices.ST + "Ok" + IRouteAssistantBasicWebServices.ED + "N" + IRouteAssistantBasicWebServices.ST + "/Ok" + IRouteAssistantBasicWebServices.ED
				+ 	IRouteAssistantBasicWebServices.ST + "NM" + IRouteAssistantBasicWebServices.ED + "N" + IRouteAssistantBasicWebServices.ST + "/NM" + IRouteAssistantBasicWebServices.ED
				+ IRouteAssistantBasicWebServices.ST + "/SafCk" + IRouteAssistantBasicWebServices.ED);
			}
			line.append(
				IRouteAssistantBasicWebServices.ST + "/SafetyChecks" + IRouteAssistantBasicWebServices.ED);

		return line;
		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			writeInLog(ex.getMessage());
			return null;
		}
	}

	public String exportSafetyChecksXML(ArrayList safetyChecks) throws ServerArchipelException {
		try {
			String line = "";
			line =
				"<SafetyChecks>" + "\r\n"
			+   "<TruckID></TruckID>" + "\r\n";

			java.util.Iterator it = safetyChecks.iterator();
			SafetyCheck sc = null;
			StringBuilder lineSB = new StringBuilder();
			while(it.hasNext()){

				sc = (SafetyCheck)it.next();

				lineSB.append(
						"\t<SafetyCheck>" + "\r\n"
					+	"\t\t<Code>" + getTextToExport(sc.getCode()) + "</Code>" + "\r\n"
					+ 	"\t\t"
					+ 	"<Description>" + getTextToExport(sc.getDescription()) + "</Description>" + "\r\n"
					+ 	"\t\t"
					+ 	"<Ok>N</Ok>" + "\r\n"
					+ 	"\t\t"
					+ 	"<NeedMaintenance>N</NeedMaintenance>" + "\r\n"
					+ 	"\t"
					+ 	"</SafetyCheck>" + "\r\n");
			}
			line += lineSB.toString() +
				"</SafetyChecks>" + "\r\n";

		return line;
		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			writeInLog(ex.getMessage());
			return "";
		}
	}

	public void exportCall(Contact call) throws ServerArchipelException {
		try {
			StringBuffer line = new StringBuffer("");
			try {
				if(isUsedZip()){
					line = exportCallZipXML(call);
				}
				else {
					line = new StringBuffer(exportCallXML(call));
				}
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(e.getMessage());
			}
			xmlFileReturned.add("Call_" + call.getCallNumber() + ".xml");
			xmlFileReturned.add(line.toString());
		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			writeInLog(ex.getMessage());
		}
	}

}
