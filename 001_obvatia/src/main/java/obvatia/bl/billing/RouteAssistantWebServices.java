/*
 * Builds the route data a handheld device downloads for one driving day, and takes back the data
 * it uploads after the route. downloadRouteDataUS checks the request, then fills the inherited
 * xmlReturned map with the configuration, the adjustment reasons and, through
 * exportRouteControlZipXML or exportRouteControlXML, the route with its stops, invoices, calls and
 * per-customer lists, before it marks the route as downloaded and commits. Each export has two
 * shapes, chosen by isUsedZip(): a compact one that wraps tag names in ST and ED, and an indented
 * XML one with CRLF line ends. With createFileYN true the pieces become file-name/content pairs in
 * xmlFileReturned; otherwise they become keyed entries in xmlReturned. The builders share instance
 * state such as BKLModuleActive, hasModuleContract, exportedCusts, exportedProducts,
 * countMaxWearers, msgResponse and log. uploadRouteDataUS parses the uploaded strings and passes
 * them to billingService.uploadRouteControlsFromPocketPC.
 */
package obvatia.bl.billing;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.ReasonCode;
import obvatia.util.SelectionCriteria;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.util.ABSUtil;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.callback.CallbackObject;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import java.io.IOException;
import java.sql.Date;
import obvatia.bl.garment.Flag;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.util.XMLHelper;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Prototype scope gives every injection or lookup its own instance. This matters because the
 * methods here keep their results and progress in inherited fields such as xmlReturned,
 * xmlFileReturned, msgResponse, log and exportedProducts, and they overwrite or add to them on
 * each call.
 */
@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {

	/**
	 * Prepares the data accessors through initPD and, only for a non-null plant, loads that
	 * plant's system settings. With a null plant the setting-dependent fields keep whatever values
	 * the instance already holds.
	 */
	public void initialize(Plant plant) throws ServerArchipelException {
		initPD();
		if (plant != null)
			this.fillSystemSettings(plant);
	}
	
	/**
	 * Entry point for a route download: it returns the xmlReturned map filled with the exported
	 * sections and reports the outcome through the msgResponse field (OK, WARNING or ERROR with a
	 * PDA code). The transaction is committed only on the full success path.
	 */
	@Override
	@AbsTransactional
	public HashMap downloadRouteDataUS(String plantCode, String pdaCode, String versionPDA) throws ServerArchipelException {
		// One timestamp taken at entry is used for both the START and the END log lines, so both
		// show the time the call began.
		Timestamp today= new Timestamp(System.currentTimeMillis());
		ObjectFactory objFactory = new ObjectFactory();
		// Clearing the shared map first keeps entries from an earlier call on this same instance
		// out of this response.
		xmlReturned.clear();
		
		try{
			// The response starts as OK with blank message and code; only the warning, error and
			// exception branches below overwrite it.
			msgResponse = objFactory.createABSServiceResponse();
			msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
			msgResponse.setMessage(" ");
			msgResponse.setResponseCode("OK");
			msgResponse.setCode(" ");

			// A status of 0 lets the export run. A positive status becomes a WARNING and a
			// negative one an ERROR; both skip the export and return the still-empty map.
			int status = isValidRequest(plantCode, pdaCode, true, "Download to PDA");
			if (status == 0)
			{
				// Written only once the request is valid, so rejected requests leave no START
				// line, but the END line from the finally block is still written.
				writeInLog("START downloadRouteData US for plant " + plantCode + " and mobile "+ pdaCode +  " at : "+sdftLogUS.format(today), 1);

				// This passes the inherited plant field, not the plantCode argument. The settings
				// must be loaded before any exporter reads them.
				fillSystemSettings(plant);
			  
			  	// The stored version is what exportConfigZipXML later writes into FileVersion
			  	// through getVersionPDA().
			  	setVersionPDA(versionPDA);
			  	// debugLevel gates the extra log lines in the route exporters (level 1 and up) and
			  	// the payload dump in uploadRouteDataUS (level 6 and up).
			  	debugLevel = this.getDebugLevel(plant);
				
				// With no route control to export, the method returns the empty map while the
				// response still says OK, so the caller gets no data and no warning.
				if (routeControlList == null || routeControlList.size()==0) {
					writeInLog(" No route control found !", 1);
					return xmlReturned;
				}
			  		   
			  	// Only the first route control in the list is exported. Any further entries are
			  	// ignored by this method.
			  	RouteControl routeControl = (RouteControl)routeControlList.get(0);
				//get businessunit
				writeInLog("Retrieve businessunit for routeControl ID " + routeControl.getID(), 1);
				// The session business unit must be set before the exports, because
				// exportProductContractsXML and the listener-driven log creation read it through
				// session.getCurrentBusinessUnit().
				session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(routeControl.getID()));
			
				// Returning here leaves the map empty and the response OK. The cause shows only in
				// the log.
				if (session.getCurrentBusinessUnit() == null) {
					writeInLog("No businessunit found for routeControl ID " + routeControl.getID() + " " + 
							".Download data process will be stopped. Please check data ! ", 1);
					return xmlReturned;
				}
				// Attaching the plant lets later code reach it as
				// session.getCurrentBusinessUnit().getPlant().
				session.getCurrentBusinessUnit().setPlant(plant);
				writeInLog("Found businessunit with code " + session.getCurrentBusinessUnit().getCode() , 1);
			  				
			  	//Create config
			  	if ( isUsedZip() ) {
			  		// In the compact form the map holds StringBuffer values, and in the XML form
			  		// it holds String values, so readers of xmlReturned must handle both types.
			  		xmlReturned.put("configXML", exportConfigZipXML(plant, routeControl.getDriver(), routeControl));	  		
				  	//Create adjustment reason xml 
					xmlReturned.put("adjreasonXML", exportAdjReasonsZipXML(plant.getLanguage()));
			  	}
			  	else {
			  		xmlReturned.put("configXML", exportConfigXML(plant, routeControl.getDriver(), routeControl));
				  	//Create adjustment reason xml 
					xmlReturned.put("adjreasonXML", exportAdjReasonsXML(plant.getLanguage()));
			  	}

				//Export the route control data
			  	if ( isUsedZip() ) {
			  		// The null listener and createFileYN false make the route exporter put every
			  		// section into xmlReturned instead of building file pairs. The log field is
			  		// passed so that the exporter writes to the same file.
			  		exportRouteControlZipXML(null, routeControl, false, plant, plant.getLanguage(), log);
			  	}
			  	else {
			  		// The XML route exporter takes no log argument. It closes and clears the log
			  		// field itself before writing, so the finally block below may find log already
			  		// null.
			  		exportRouteControlXML(null, routeControl, false, plant, plant.getLanguage());
			  	}			
				
				// Marking the route as downloaded has its own try, so a failure here is logged but
				// does not stop the commit or drop the exported data.
				try {
					//Update PDA Status
					routeControl.setPocketPCStatus(1);
					pdRouteControl.storeInfo(routeControl);
					// Records the device's reported version against the mobile device once the
					// route is marked downloaded.
					updateMobileDevice(versionPDA);
					writeInLog(" Route " + routeControl.getRoute().getRouteNumber() + " for " + sdftLogUS.format(routeControl.getDrivingDate()) + " successfully downloaded ", 1);

				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "Error when update route control for route control ID ! "
							+ routeControl.getID() + " error msg" + e.getMessage());
					writeInLog("Error when update route control for route control ID ! "
							+ routeControl.getID() + " error msg" + e.getMessage(), 3);
				}
				//commit info
				Transaction.commit();
				return xmlReturned;
			}
			else { //Error
				// Example: status 3 gives response WARNING, code PDA003 and that code's message
				// from ErrorMessages. A positive status above 4 matches none of the four tests and
				// leaves the code as an empty string.
				if (status > 0){
					msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
					msgResponse.setResponseCode("WARNING");
					String codeError = "";
					if (status == 1) codeError = "PDA001";
					if (status == 2) codeError = "PDA002";
					if (status == 3) codeError = "PDA003";
					if (status == 4) codeError = "PDA004";

					msgResponse.setCode(codeError);
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
				}
				else {
					// Any negative status is reported as the generic ERROR PDA005.
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode("PDA005");
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));					
				}
				
				return xmlReturned;
			}
		}
		catch (Exception ex) {
			// An exception anywhere above is logged, rolled back and reported as ERROR PDA005. The
			// map is still returned with any sections put into it before the failure.
			writeInLog("Error dowloading data from ABSSolute ! " + ex.getMessage(), 3);
			Transaction.rollback();
			msgResponse.setResponseCode("ERROR");
			msgResponse.setCode("PDA005");
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
			return xmlReturned;
		}
		finally {
			//end
			writeInLog("END downloadRouteData "+sdftLogUS.format(today), 1);
			// The finally block runs on every return path, including the early returns, so END is
			// always logged and the log file is closed when it is still open.
			if (log != null) log.close();
		}	
	}
	
	/**
	 * Builds the compact Config section the device reads for plant, driver, truck and feature
	 * switches. Each setting lookup that fails is logged and falls back to N or 0 without stopping
	 * the build. Any other failure returns null, which downloadRouteDataUS then stores as the
	 * configXML value.
	 */
	public StringBuffer exportConfigZipXML(Plant plant, Employee employee, RouteControl routeControl) throws ServerArchipelException {
		try {
			StringBuffer strLine = new StringBuffer();
			// Every element is written as ST + name + ED for the opening and ST + "/" + name + ED
			// for the closing, with the value between them.
			strLine.append(ST+"Config"+ED);
			strLine.append(ST+"FileVersion"+ED);
			// FileVersion echoes the version the caller stored through setVersionPDA, while the
			// XML form writes a fixed value.
			strLine.append(getVersionPDA());
			strLine.append(ST+"/FileVersion"+ED);
			strLine.append(ST+"PlantNumber"+ED);
			strLine.append(getTextToExport(plant.getCode()));
			strLine.append(ST+"/PlantNumber"+ED);
			strLine.append(ST+"PlantName"+ED);
			strLine.append(getTextToExport(plant.getName()));
			strLine.append(ST+"/PlantName"+ED);
			strLine.append(ST+"PlantAddress"+ED);
			// The plant must have an address. A null address throws here, and the catch below
			// turns the whole section into null.
			strLine.append(getTextToExport(plant.getAddress().getStreet()));
			strLine.append(ST+"/PlantAddress"+ED);
			strLine.append(ST+"PlantCity"+ED);
			strLine.append(getTextToExport(plant.getAddress().getCity()));
			strLine.append(ST+"/PlantCity"+ED);
			strLine.append(ST+"PlantState"+ED);
			strLine.append(getTextToExport(plant.getAddress().getState()));
			strLine.append(ST+"/PlantState"+ED);
			strLine.append(ST+"PlantZip"+ED);
			strLine.append(getTextToExport(plant.getAddress().getZipCode()));
			strLine.append(ST+"/PlantZip"+ED);
			strLine.append(ST+"PriceDecimals"+ED);
			// With no default currency on the plant's country, PriceDecimals is 0 instead of
			// throwing. The XML form has no such guard.
			strLine.append((plant.getCountry().getDefaultCurrency() !=null ? plant.getCountry().getDefaultCurrency().getDecimals() : 0));
			strLine.append(ST+"/PriceDecimals"+ED);
			strLine.append(ST+"RouteManNumber"+ED);
			strLine.append(employee.getEmployeeNumber());
			strLine.append(ST+"/RouteManNumber"+ED);
			strLine.append(ST+"RouteManName"+ED);
			strLine.append(getTextToExport(employee.getName()));
			strLine.append(ST+"/RouteManName"+ED);
			
			//Truck information
			if ( routeControl.getTruck() != null) {
				strLine.append(ST+"TruckCode"+ED);
				strLine.append(getTextToExport(routeControl.getTruck().getCode()));
				strLine.append(ST+"/TruckCode"+ED);
				strLine.append(ST+"TruckDescription"+ED);
				strLine.append(getTextToExport(routeControl.getTruck().getDescription()));
				strLine.append(ST+"/TruckDescription"+ED);
			}
			else {
				strLine.append(ST+"TruckCode/"+ED);
				strLine.append(ST+"TruckDescription/"+ED);
			}

			// Every setting block follows the same pattern: a false default, a lookup inside a
			// try, and a log entry on failure. A missing or unreadable setting therefore exports
			// as N.
			boolean settlementAdjDelQty = false;
			String setAdjDelQty = "N";
			try {
				settlementAdjDelQty = AppServer.getInstance()
						.getBooleanSettingValue(plant, "SETTLEMENTADJDELIVERQTY");
				// settlementAdjDelQty : allow adjustments on delivery quantities at settlement
			} catch (Exception e) {
				ExceptionHandlerServer
						.handleWithLogOnly(
								e,
								"Error when determine system setting SETTLEMENTADJDELIVERQTY ! "
										+ e.getMessage());
				writeInLog(log,
						"Error when determine system setting SETTLEMENTADJDELIVERQTY ! "
								+ e.getMessage(), 3);
			}
			// Boolean settings go out as the single letters Y and N, the same convention every
			// other flag in this section uses.
			setAdjDelQty = (settlementAdjDelQty ? "Y" : "N");
			strLine.append(ST+"AllowAdjustmentDelQty"+ED);
			strLine.append(setAdjDelQty);
			strLine.append(ST+"/AllowAdjustmentDelQty"+ED);

			// boolean value :
			// true : activated
			// false : deactivated
			strLine.append(ST+"GarmentOrderingActive"+ED);
			// BKLModuleActive is the inherited flag that also gates every department, function,
			// locker, emblem, wearer, flag, finishing-method and product export below.
			strLine.append((BKLModuleActive ? "Y" : "N"));
			strLine.append(ST+"/GarmentOrderingActive"+ED);

			boolean wearerinvprice = false;
			String exportwearerinvprice = "N";
			try {
				// WEARERINVENTPRICE is read per plant and exported as the WearerInventoryPrice
				// flag.
				wearerinvprice = AppServer.getInstance().getBooleanSettingValue(
						plant, "WEARERINVENTPRICE");
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(log, e.getMessage(), 3);
			}
			exportwearerinvprice = (wearerinvprice ? "Y" : "N");
			strLine.append(ST+"WearerInventoryPrice"+ED);
			strLine.append(exportwearerinvprice);
			strLine.append(ST+"/WearerInventoryPrice"+ED);
			
			// Whether the laundry invoice may be adjusted on the PDA
			boolean bAllowInvoiceAdjust=false;
			String setAllowInvoiceAdjust="N";
			try {
				// The invoice-adjust setting is read here but written only after LaundryCode, so
				// the element order in the output differs from the order of the lookups.
				bAllowInvoiceAdjust =  AppServer.getInstance().getBooleanSettingValue(plant, "PDAINVOICEADJUST");				
			}				
			catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(log, e.getMessage(), 3);
			}
			setAllowInvoiceAdjust = (bAllowInvoiceAdjust ? "Y" : "N");
			// LaudryCode
			strLine.append(ST+"LaundryCode"+ED);
			// laundryCode is an inherited field, appended as it stands without passing through
			// getTextToExport.
			strLine.append(laundryCode);
			strLine.append(ST+"/LaundryCode"+ED);

			//Allow Invoice Adjust
			strLine.append(ST+"AllowInvoiceAdjust"+ED);
			strLine.append(setAllowInvoiceAdjust);
			strLine.append(ST+"/AllowInvoiceAdjust"+ED);

			//DefaultWearerNr
			int defaultWearerNr = 0;		
			try {
				// An integer setting. If it cannot be read, the default of 0 is exported.
				defaultWearerNr =  AppServer.getInstance().getIntSettingValue(plant, "DEFAULTWEARERNR");				
			}				
			catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(log, e.getMessage(), 3);
			}
			
			strLine.append(ST+"DefaultWearernr"+ED);
			strLine.append(defaultWearerNr);
			strLine.append(ST+"/DefaultWearernr"+ED);
			
			//Voice Recording
			boolean bVoiceRecording=false;
			try {
				// PDAVOICERECORDING follows the same fallback: if it cannot be read, N is
				// exported.
				bVoiceRecording =  AppServer.getInstance().getBooleanSettingValue(plant, "PDAVOICERECORDING");				
			}				
			catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(log, e.getMessage(), 3);
			}
			strLine.append(ST+"VoiceRecording"+ED);
			strLine.append((bVoiceRecording ? "Y" : "N"));
			strLine.append(ST+"/VoiceRecording"+ED);
			
			//IDCodeLengths
			strLine.append(ST+"IDCodeLengths"+ED);
			 
			// One Length element is written per distinct ID length returned for this plant. An
			// empty list gives an IDCodeLengths element with no children.
			ArrayList lengthsID = pdUniqueIdConfiguration.getAllDistinctIDLengths(plant.getID(), 1);

			Iterator it = lengthsID.iterator();
	        while (it.hasNext()) {
	        	Integer lengthID = (Integer)it.next();

	        	strLine.append(ST+"Length"+ED);
				strLine.append(lengthID);
				strLine.append(ST+"/Length"+ED);	        
	    	}
	        strLine.append(ST+"/IDCodeLengths"+ED);
			
	       //ContractModule
	        strLine.append(ST+"ContractModule"+ED);
			// hasModuleContract is the same inherited flag that decides whether delivery schemes
			// and contracts are exported.
			strLine.append((hasModuleContract ? "Y" : "N"));
			strLine.append(ST+"/ContractModule"+ED);

			//BillingMethod1
			strLine.append(ST+"BillingMethod1"+ED);
			// billingMethod is read by position: indexes 0 to 3 become BillingMethod1 to
			// BillingMethod4. An array with fewer than four entries throws, and the section
			// becomes null.
			strLine.append((billingMethod[0] ?"Y":"N"));
			strLine.append(ST+"/BillingMethod1"+ED);

			//BillingMethod2
			strLine.append(ST+"BillingMethod2"+ED);
			strLine.append((billingMethod[1] ?"Y":"N"));
			strLine.append(ST+"/BillingMethod2"+ED);

			//BillingMethod3
			strLine.append(ST+"BillingMethod3"+ED);
			strLine.append((billingMethod[2] ?"Y":"N"));
			strLine.append(ST+"/BillingMethod3"+ED);
		
			//BillingMethod4
			strLine.append(ST+"BillingMethod4"+ED);
			strLine.append((billingMethod[3] ?"Y":"N"));
			strLine.append(ST+"/BillingMethod4"+ED);
			
			strLine.append(ST+"/Config"+ED);
		
			return 	strLine;
		}
		catch (Exception ex) {
			// Errors here return null, unlike exportConfigXML, which returns an empty string.
			writeInLog(log, ex.getMessage());
	    	ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}





	//============================================================
	//       Export XML files to XML data
	//============================================================

	public String exportConfigXML (Plant plant, Employee employee, RouteControl routeControl) throws ServerArchipelException {

		// Builds the plain-XML Config section with CRLF line ends. The FileVersion is fixed in the
		// text instead of taken from getVersionPDA(). The section stops after IDCodeLengths and
		// has no ContractModule or BillingMethod elements.
		try {
			// PriceDecimals reads the country's default currency without a null check. A plant
			// whose country has no default currency throws, and the method returns an empty
			// string.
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
			// Without a truck, empty TruckCode and TruckDescription elements keep the element list
			// the same length.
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

			// Setting failures in this form go only to ExceptionHandlerServer, not to writeInLog,
			// and default to N.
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
			// LaundryCode and AllowInvoiceAdjust are written in the same order as in the compact
			// form.
			strLine += "<LaundryCode>"	+ laundryCode + "</LaundryCode>"	+ "\r\n";
			strLine += "<AllowInvoiceAdjust>"	+ setAllowInvoiceAdjust + "</AllowInvoiceAdjust>"	+ "\r\n";

			int defaultWearerNr = 0;
			try {
				// The default wearer number falls back to 0 when the setting cannot be read.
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
			// The plant's distinct ID lengths come from the same call as in the compact form. Each
			// becomes a tab-indented Length line, collected in a StringBuilder before being added
			// to strLine.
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
			// On failure the caller receives an empty string, which downloadRouteDataUS stores as
			// the configXML value.
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			writeInLog(ex.getMessage());
			return "";
		}
	}

	/**
	 * Builds the plain AdjReasons list from the reason codes chosen by the two conditions below,
	 * with descriptions in the plant's language.
	 */
	public String exportAdjReasonsXML (Language plantLanguage) throws ServerArchipelException {

		try {

			// The two conditions select reason codes by their exportToHandHeld and
			// invoiceAdjustment fields. The numeric arguments are passed to SelectionCriteria as
			// they stand.
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("exportToHandHeld", 1, "Y", 9);
			sc.addCondition("invoiceAdjustment", 3, Integer.valueOf(0), 9);
			ArrayList al = new ArrayList();
			String line = "";

			try {
				// If the lookup fails, al keeps the empty list made above, and the output is just
				// the AdjReasons wrapper.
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

			// For each reason: UndeliverableReason is Y when invoiceAdjustment equals 1,
			// InventoryAdjReason is Y for garment or linen reasons, LossChargeReason is always N,
			// and BillingAdjReason and OrderingReason reflect whether the reason affects the
			// current or the next invoice.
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



			// Errors return an empty string. The compact form below returns null instead.
			return line;
		} catch(Exception ex) {
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}

	/**
	 * Compact form of the adjustment reasons, with the same selection and the same Y/N rules. It
	 * is written through the IRouteAssistantBasicWebServices constants and logs through the log
	 * field.
	 */
	public StringBuffer exportAdjReasonsZipXML (Language plantLanguage) throws ServerArchipelException {
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("exportToHandHeld", 1, "Y", 9);
			sc.addCondition("invoiceAdjustment", 3, Integer.valueOf(0), 9);
			ArrayList al = new ArrayList();
			StringBuffer line = new StringBuffer("");

			try {
				// A lookup failure is logged and leaves the empty list, so only the AdjReasons
				// wrapper is returned.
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

			// The ReasonDescription here is taken from getDescriptionToExport as it is, while the
			// code value passes through getTextToExport.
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
		// Builds the contact categories in the shape isUsedZip() selects, adds them to
		// xmlFileReturned as the pair ContactCategory.xml and its text, and returns the same
		// buffer.
		StringBuffer line;
		try {
			 line = new StringBuffer("");
			try {
				// If the chosen builder throws, line keeps the empty buffer made above, so the
				// file is still added, with empty content.
				if(isUsedZip()) {
					line = exportContactCategoryZipXML(plant);
				} else {
					line = new StringBuffer(exportContactCategoryXML(plant));
				}
			} catch (Exception e) {
				writeInLog(e.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			// xmlFileReturned holds flat pairs: a file name always comes first, then its content.
			// Every export*(…) file method here adds entries in that order.
			xmlFileReturned.add("ContactCategory.xml");
			xmlFileReturned.add(line.toString());

		} catch(Exception ex) {
			// If the compact builder returns null, line becomes null and line.toString() throws.
			// The catch then returns null and no file pair is added.
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			writeInLog(ex.getMessage());
			return null;
		}
		return line;
	}

	/**
	 * Compact list of all contact categories, from getCollection(null). A category with no
	 * description in the plant's language is skipped.
	 */
	public StringBuffer exportContactCategoryZipXML(Plant plant) throws ServerArchipelException  {

		try {
			StringBuffer line = new StringBuffer("");

			line.append(
				IRouteAssistantBasicWebServices.ST + "ContactCategories" + IRouteAssistantBasicWebServices.ED);

			ArrayList contactCategories = new ArrayList();
			try {
				// A failed lookup leaves the empty list, so the result is just the
				// ContactCategories wrapper.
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
					// The skip keeps categories that are untranslated for this plant off the
					// device. The null test inside the element below then always passes.
					if(cc.getDescription(plant.getLanguage()) == null){
						continue;
					}
					// Compact tags: C holds the category code and Desc holds the translated
					// description.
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
	/**
	 * Plain XML form of the same category list, with Code and Description elements and the same
	 * skip for missing translations.
	 */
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
					// Each category's elements are built in a StringBuilder, and the text is added
					// to line only once after the loop.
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

	/**
	 * Wraps the given safety checks as the file pair Safety.xml and its content. Nothing is
	 * returned. A failed build still adds the file with empty content unless the compact builder
	 * returned null, in which case the outer catch skips the pair.
	 */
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

	/**
	 * Compact safety-check list. TruckID is always written empty, and each check goes out
	 * unanswered, with Ok and NM both N, for the device to fill in.
	 */
	public StringBuffer exportSafetyChecksZipXML(ArrayList safetyChecks) throws ServerArchipelException  {
		try {
			StringBuffer line = new StringBuffer(
				IRouteAssistantBasicWebServices.ST + "SafetyChecks" + IRouteAssistantBasicWebServices.ED
			+ IRouteAssistantBasicWebServices.ST + "TruckID/" + IRouteAssistantBasicWebServices.ED);


			// The list is not checked for null. A null argument throws, and the catch returns
			// null.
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

	/**
	 * Plain XML form of the same checks, with Ok and NeedMaintenance set to N and an empty
	 * TruckID.
	 */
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

	/**
	 * Adds one call as a file named after its call number. Example: call 315 becomes
	 * "Call_315.xml".
	 */
	public void exportCall(Contact call) throws ServerArchipelException {
		try {
			StringBuffer line = new StringBuffer("");
			try {
				if(isUsedZip()){
					// A failure in the chosen builder leaves the empty buffer, so the file is
					// added with empty content. A null from the compact builder makes
					// line.toString() throw, and the outer catch then drops the file.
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


	

	/**
	 * Compact call record with short tags: ND holds the new date formatted with sdf, P the contact
	 * person number or an empty value when there is none, Cat the category code, S the status, and
	 * N and FN the notes and follow-up notes.
	 */
	public StringBuffer exportCallZipXML(Contact call) throws ServerArchipelException 
	{
		try
		{
			// The call must have a contact category. A null category throws, and the method
			// returns null.
			StringBuffer line = new StringBuffer(
												 ST+"Call"+ED+
												 ST+"ND"+ED+sdf.format(call.getNewDate())+ST+"/ND"+ED+
												 ST+"P"+ED+(call.getContactPerson()==null?"":call.getContactPerson().getContactPersonNumber()+"")+ST+"/P"+ED+
                                                 ST+"Cat"+ED+getTextToExport(call.getContactCategory().getCode())+ST+"/Cat"+ED+
                                                 ST+"S"+ED+call.getStatus()+ST+"/S"+ED+
                                                 ST+"N"+ED+getTextToExport(call.getContactNotes())+ST+"/N"+ED+
                                                 ST+"FN"+ED+getTextToExport(call.getFollowUpNotes())+ST+"/FN"+ED+
												 ST+"/Call"+ED);
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Plain XML form of the same call, with the same empty Person when there is no contact person.
	 */
	public String exportCallXML(Contact call) throws ServerArchipelException 
	{
		try
		{
			String line = "";
			line = "<Call>" + "\r\n" +
					"\t" + "<NewDate>" + sdf.format(call.getNewDate()) + "</NewDate>" + "\r\n" +
					"\t" + "<Person>" + (call.getContactPerson()==null?"":call.getContactPerson().getContactPersonNumber()+"") + "</Person>" + "\r\n" +
					"\t" + "<Category>" + getTextToExport(call.getContactCategory().getCode()) + "</Category>" + "\r\n" +
					"\t" + "<Status>" + call.getStatus() + "</Status>" + "\r\n" +
					"\t" + "<Notes>" + getTextToExport(call.getContactNotes()) + "</Notes>" + "\r\n" + 
					"\t" + "<FollowupNotes>" + getTextToExport(call.getFollowUpNotes()) + "</FollowupNotes>" + "\r\n" +
					"</Call>" + "\r\n";
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}
	
	/**
	 * Writes one file, named "Department_<custID>.xml", of a customer's departments. Example:
	 * customer 42 gives "Department_42.xml". It does nothing when BKLModuleActive is false, and it
	 * adds no file when the builder yields null or an empty string.
	 */
	public void exportDepartment(long custID) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return; 
	    	    
		try
		{
			StringBuffer line = new StringBuffer("");
			try
			{
				if (isUsedZip())
					line = exportDepartmentZipXML(custID, true);
				else
					line = new StringBuffer(exportDepartmentXML(custID, true));
			}
			catch(Exception e)
			{
				writeInLog(e.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
			}
			// Both builders can return nothing on purpose (module off, no data), and this check
			// keeps such customers from producing an empty file.
			if (line == null || line.toString().equals("")) return;			
			String filename = "Department" + "_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}
	
	/**
	 * With createFileYN true, the list is wrapped in Departments for a file of its own. With
	 * false, it is wrapped in DeptData carrying a CustID attribute, so that several customers can
	 * be joined into one departmentsXML entry.
	 */
	public String exportDepartmentXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return "";
	    
		try
		{
			String line = "";
			if (createFileYN)
				line += "<Departments>" + "\r\n";
			else
				line += "<DeptData CustID =\"" + custID + "\">" + "\r\n";
			String active = "";
			
			ArrayList departments = new ArrayList();
			try
			{
				// The lookup's second argument is passed as false, as it stands.
				departments = pdDepartment.getInfoCollection(custID, false);
			}
			catch(Exception ex)
			{
			    ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			    writeInLog(ex.getMessage());
			}

			// A null collection returns an empty string, dropping the opening tag that was already
			// built.
			if (departments == null) return "";
			
			StringBuilder lineSB = new StringBuilder();
			for (Iterator it = departments.iterator(); it.hasNext(); ) 
			{
				Department dept = (Department)it.next();
				// Departments without a description are left out. Each one written carries its ID,
				// description and an Active Y or N flag.
				if (dept.getDescription()==null) continue;
				
				lineSB.append(
						   "\t"+"<Dept>" + "\r\n" + "\t\t"+"<DeptID>" + dept.getID() + "</DeptID>" + "\r\n"+ "\t" + "\t" +
						   "<Description>" + getTextToExport(dept.getDescription()) + "</Description>" + "\r\n" 
						   );
						   
				active = (dept.isActive()) ? "Y" : "N";
				
				lineSB.append(
						   "\t\t"+"<Active>"+active+"</Active>" + "\r\n" +
						   "\t"+"</Dept>" + "\r\n"
						   );
			}
			
			
			line += lineSB.toString();
						
			if (createFileYN)
				line += "</Departments>" + "\r\n";
			else
				line += "</DeptData>" + "\r\n";
							
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}
	
	/**
	 * Compact department list. The body comes prebuilt from pdDepartment.getInfoPDACollection. The
	 * wrapper is Departments or, for route maps, DpD with a CustID attribute.
	 */
	public StringBuffer exportDepartmentZipXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return null;
	    
		try
		{
			StringBuffer line = new StringBuffer("");
			if (createFileYN)
                line.append(ST+"Departments"+ED);
			else
				line.append(ST+"DpD CustID =\"" + custID + "\""+ED);

			try
			{
			    StringBuffer lineDept = pdDepartment.getInfoPDACollection(custID);
			    // A null body returns null, so the route export appends nothing for this customer.
			    if (lineDept == null) return null;
			    line.append(lineDept);
			}
			catch(Exception ex)
			{
				// A failed lookup is logged and the method still returns the opening and closing
				// wrapper with nothing between them.
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}
			
			if (createFileYN)
                line.append(ST+"/Departments"+ED);
			else
				line.append(ST+"/DpD" + ED);
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}

	/**
	 * Writes one file, named "Function_<custID>.xml", of the customer's wearer functions, gated by
	 * BKLModuleActive. No file is written when there is no content.
	 */
	public void exportFunction(long custID) throws ServerArchipelException
	{
		if (!BKLModuleActive) return;
		    
		try
		{
			StringBuffer line = new StringBuffer("");
			try
			{
				if (isUsedZip())
					line = exportFunctionZipXML(custID, true);
				else
					line = new StringBuffer(exportFunctionXML(custID, true));
			}
			catch(Exception e)
			{
				writeInLog(e.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
			}

			if (line == null || line.toString().equals("")) return;
			
			String filename = "Function" + "_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}
	
	/**
	 * Plain wearer-function list for one customer: Functions for a file of its own, or FctData
	 * with CustID for the joined route map. Functions without a description are skipped.
	 */
	public String exportFunctionXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return "";
	    
		try
		{
			String line = "";
			if (createFileYN)
				line += "<Functions>"+"\r\n";
			else
				line += "<FctData CustID =\"" + custID + "\">";
			
			ArrayList functions = new ArrayList();
			
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, custID, 9);
			try
			{
				// If the lookup fails, the empty list stays, and the size test below then returns
				// an empty string.
				functions = pdWearerFunction.getShortCollection(sc);
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}

			// An empty result yields an empty string, not an empty wrapper, so the callers treat
			// the customer as having no functions.
			if (functions == null || functions.size() <= 0) return "";

			StringBuilder lineSB = new StringBuilder();

			for (Iterator it = functions.iterator(); it.hasNext(); ) 
			{
				WearerFunction wf = (WearerFunction)it.next();
				if (wf.getDescription()==null) continue;
				
				lineSB.append(
						   "\t"+"<Function>" + "\r\n" + "\t\t"+"<FunctionID>" + wf.getID() + "</FunctionID>" + "\r\n"+ "\t" + "\t" +
						   "<Description>" + getTextToExport(wf.getDescription()) + "</Description>" + "\r\n" + "\t" +
						   "</Function>" + "\r\n"
						   );
			}

			line += lineSB.toString();
			
			if (createFileYN)
				line += "</Functions>"+"\r\n";
			else
				line += "</FctData>";
						
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}
	
	/**
	 * Compact function list in which each function is a single attribute element, ST + Fun I="id"
	 * D="description" / + ED. Example: id 7 with description Driver gives Fun I="7" D="Driver" /.
	 */
	public StringBuffer exportFunctionZipXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return null;
	    
		try
		{
			StringBuffer line = new StringBuffer("");
			if (createFileYN)
                line.append(ST+"Functions"+ED);
			else
				line.append(ST+"FctD CustID =\"" + custID + "\""+ED);
			
			ArrayList functions = new ArrayList();
			
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, custID, 9);
			try
			{
				functions = pdWearerFunction.getShortCollection(sc);
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}

			// No functions means null, which the route export skips and exportFunction treats as
			// no file.
			if (functions == null || functions.size() <= 0) return null;
			
			WearerFunction wf = null;
			
			for (Iterator it = functions.iterator(); it.hasNext(); ) 
			{
				wf = (WearerFunction)it.next();
				if (wf.getDescription()==null) continue;
				
				line.append(ST+"Fun I=\""+wf.getID()+"\" D=\""+getTextToExport(wf.getDescription())+"\" /"+ED); 
			}
			
			if (createFileYN)
				line.append(ST+"/Functions"+ED);
			else
				line.append(ST+"/FctD" + ED);
						
			// The method empties the list it was given before dropping its own reference to it.
			functions.clear();
			functions = null;
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}

	/**
	 * Writes one file, named "Locker_<custID>.xml", of the customer's lockers, gated by
	 * BKLModuleActive. It is skipped when the builder returns null or an empty string.
	 */
	public void exportLocker(long custID) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return; 
	    
		try
		{
			StringBuffer line = new StringBuffer("");
			try
			{
				if (isUsedZip())
					line = exportLockerZipXML(custID, true);
				else
					line = new StringBuffer(exportLockerXML(custID, true));
			}
			catch(Exception e)
			{
				writeInLog(e.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
			}
			
			if (line == null || line.toString().equals("")) return;
			
			String filename = "Locker" + "_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}
	/**
	 * Plain locker list for one customer, with Lockers or LockerData as the wrapper. Each record
	 * holds the locker's ID, its bank and its own locker code.
	 */
	public String exportLockerXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return "";
		try
		{
			String line = "";
			
			if (createFileYN)
				line = "<Lockers>"+"\r\n";
			else
				line = "<LockerData CustID =\"" + custID + "\">"+"\r\n";

			// only lockers with status 1
		    SelectionCriteria sc = new SelectionCriteria();
            // Both conditions narrow the list to this customer and to lockerStatus 1, as the
            // comment above says.
            sc.addCondition("customer", 1, custID,        9);
            sc.addCondition("lockerStatus", 1, 1,    9);
            
            // This lookup has no inner try, so a failure here reaches the outer catch and returns
            // an empty string.
            ArrayList lockers = pdLocker.getCollection(sc);
			if (lockers == null || lockers.size() <= 0) return "";

			StringBuilder lineSB = new StringBuilder();
			
			Locker locker = null;
			for (Iterator it = lockers.iterator(); it.hasNext(); ) 
			{
				locker = (Locker)it.next();
				// The record element and the field inside it are both named Locker. The inner one
				// carries locker.getLocker().
				lineSB.append(
						   "\t"+"<Locker>" + "\r\n" + "\t\t"+"<LockerID>" + locker.getID() + "</LockerID>" + "\r\n"+ "\t" + "\t" +
						   "<Bank>" + getTextToExport(locker.getBank()) + "</Bank>" + "\r\n" + "\t" + "\t" +
						   "<Locker>" + getTextToExport(locker.getLocker()) + "</Locker>" + "\r\n" + "\t" +
						   "</Locker>" + "\r\n"
						   );
			}
			
			line += lineSB.toString();
			
			if (createFileYN)
				line += "</Lockers>"+"\r\n";
			else
				line += "</LockerData>"+"\r\n";
							
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}
	/**
	 * Compact locker list, one attribute element per locker: ST + Lok I="id" B="bank" L="locker" /
	 * + ED. The wrapper is Lockers, or LkD with CustID.
	 */
	public StringBuffer exportLockerZipXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return null;
	    
		try
		{
			StringBuffer line = new StringBuffer();
			if (createFileYN)
                line.append(ST + "Lockers" + ED);
			else
				line.append(ST +"LkD CustID =\"" + custID + "\""+ED);
			
			
		    SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", 1, custID,        9);
            sc.addCondition("lockerStatus", 1, 1,    9);
            
            ArrayList lockers = pdLocker.getCollection(sc);
            // No lockers returns null, not an empty wrapper.
            if (lockers == null || lockers.size() <= 0) return null;
			
			Locker locker = null;
			for (Iterator it = lockers.iterator(); it.hasNext(); ) 
			{
				locker = (Locker)it.next();
			    line.append(ST + "Lok I=\"" + locker.getID() + "\" B=\"" + getTextToExport(locker.getBank()) + "\" L=\"" + getTextToExport(locker.getLocker()) + "\" /" + ED);
			}
			
			if (createFileYN)
				line.append(ST + "/Lockers" + ED);
			else
				line.append(ST +"/LkD" + ED);
			
			lockers.clear();
			lockers = null;
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}

	/**
	 * Writes one file, named "EmblemTemplate_<custID>.xml", gated by BKLModuleActive.
	 */
	public void exportEmblemTemplate(long custID) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return; 
	    
		try
		{
			StringBuffer line = new StringBuffer();
			try
			{
				if (isUsedZip())
					line = exportEmblemTemplateZipXML(custID, true);
				else
					line = new StringBuffer(exportEmblemTemplateXML(custID, true));
			}
			catch(Exception e)
			{
				writeInLog(e.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
			}

			// Only null stops the file. An empty string from the plain builder, for example for a
			// customer without templates, still adds the pair with empty content.
			if (line == null)	return;

			
			String filename = "EmblemTemplate" + "_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}
	/**
	 * Compact emblem-template list, with its body prebuilt by pdEmblemTemplate.getPDACollection. A
	 * null body returns null. A failed lookup leaves only the wrapper.
	 */
	public StringBuffer exportEmblemTemplateZipXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return null;
	    
		try
		{
			StringBuffer line = new StringBuffer();
			
			if (createFileYN)
                line.append(ST+"EmblemTemplates"+ED);
			else
				line.append(ST+"EmbTD CustID =\"" + custID + "\""+ED);

			try
			{
			    StringBuffer lineEmb = pdEmblemTemplate.getPDACollection(custID);
			    if (lineEmb == null) return null;
			    line.append(lineEmb);
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}
			
			if (createFileYN)
				line.append(ST+"/EmblemTemplates"+ED);
			else
				line.append(ST+"/EmbTD" + ED);

			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}
	/**
	 * Plain emblem-template list for one customer. Templates without a description are skipped,
	 * and each one written carries its ID, description and Active flag.
	 */
	public String exportEmblemTemplateXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return "";
	    
		try
		{
			String line = "";
			
			if (createFileYN)
				line = "<EmblemTemplates>"+"\r\n";
			else
				line = "<EmblemTmpData CustID =\"" + custID + "\">"+"\r\n";
			
			
			String active = "";


			ArrayList emblemTemplates = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, custID,     9);
			try
			{
				emblemTemplates = pdEmblemTemplate.getInfoCollection(sc);
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}

			// No templates gives an empty string, which exportEmblemTemplate still writes as an
			// empty file.
			if (emblemTemplates == null || emblemTemplates.size() <= 0) return "";
			
			StringBuilder lineSB = new StringBuilder();

			for (Iterator it = emblemTemplates.iterator(); it.hasNext(); ) 
			{
				EmblemTemplate emblem = (EmblemTemplate)it.next();
				if (emblem.getDescription()==null) continue;
				
				lineSB.append(
						   "\t"+"<EmblemTemplate>" + "\r\n" + "\t\t"+"<EmblemTemplateID>" + emblem.getID() + "</EmblemTemplateID>" + "\r\n"+ "\t" + "\t" +
						   "<Description>" + getTextToExport(emblem.getDescription()) + "</Description>" + "\r\n" 
						   );
						   
				active = (emblem.isActive()) ? "Y" : "N";
				
				lineSB.append(
						   "\t\t"+"<Active>"+active+"</Active>" + "\r\n" +
						   "\t"+"</EmblemTemplate>" + "\r\n"
						   );
			
			}
			
			
			line += lineSB.toString();
			
			
			if (createFileYN)
				line += "</EmblemTemplates>" + "\r\n";
			else
				line += "</EmblemTmpData>" + "\r\n";
							
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}

	/**
	 * Adds one invoice as the file pair "Inv_<invoiceNumber>.xml" and its content. Example:
	 * invoice 100234 gives "Inv_100234.xml". No file is added when the builder returns null or an
	 * empty string.
	 */
	public void exportInvoice(InvoiceHeader invoiceHeader, ArrayList invoiceSpecialCharges) throws Exception
	{
		try
		{
			StringBuffer line = new StringBuffer("");
			try
			{
			    // createFileYN true asks the builders for the bare Invoice element, without the
			    // InvD or InvData wrapper.
			    if (isUsedZip())
			        line = exportInvoiceZipXML(invoiceHeader, invoiceSpecialCharges, true);
			    else
			        line = new StringBuffer(exportInvoiceXML(invoiceHeader, invoiceSpecialCharges, true));
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}
			if (line == null || line.toString().equals("")) return;			
			xmlFileReturned.add("Inv_" + invoiceHeader.getInvoiceNumber() + ".xml");
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}


    /**
     * Build the XML export of the invoice.
     *
     * @param createFileYN true - without the InvD wrapper, false - wrapped in InvD
     */
    public StringBuffer exportInvoiceZipXML(InvoiceHeader invoiceHeader, ArrayList invoiceSpecialCharges, boolean createFileYN) throws Exception {
        //Puts together all info in one String
        try {
            // Starting from a Customer that carries only the invoice's customer ID means that, if
            // the minimal-info lookup below fails, the header still gets a customer with the right
            // ID.
            Customer customer = new Customer();
            customer.setID(invoiceHeader.getCustomer().getID());
            try {
                customer = this.pdCustomer.getCustomerMinimalInfoForPDA(invoiceHeader.getCustomer().getID());
            } catch (Exception ex) {
                this.writeInLog(ex.getMessage(), 3);
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }
            // This replaces the customer object on the caller's invoice header. Later code that
            // uses this header sees the minimal PDA customer.
            invoiceHeader.setCustomer(customer);
            // Builds the price pattern from the currency decimals: "###0." plus one 0 per decimal
            // plus a trailing optional "#". Example: 2 decimals give "###0.00#", so 8.5 is written
            // as "8.50" and 12.3456 as "12.346".
            int decimals = invoiceHeader.getCustomer().getCurrency().getDecimals();
            String patern = "###0.";
            StringBuilder paternSB = new StringBuilder();
            while (decimals > 0) {
                paternSB.append("0");
                decimals--;
            }
            patern += paternSB.toString();
            DecimalFormat priceFormat = new DecimalFormat(patern + "#");
            // HALF_UP makes a half at the last printed digit round away from zero. Example: with
            // pattern "###0.#", 8.25 becomes "8.3".
            priceFormat.setRoundingMode(RoundingMode.HALF_UP);
            StringBuffer line = new StringBuffer("");

            // When this switch is on, the invoice text comes whole from
            // pdInvoiceHeader.getExportInvoiceForPDA, and the line-by-line build below is skipped.
            if (ABSUtil.getUseOracleExpInvPDA()) {
                // Only the map-bound form gets the InvD wrapper, with the invoice number in its
                // InvID attribute.
                if (false == createFileYN) {
                    line.append(ST + "InvD InvID =" + "\"" + invoiceHeader.getInvoiceNumber() + "\"" + ED);
                }
                String expInvoices = this.pdInvoiceHeader.getExportInvoiceForPDA(invoiceHeader.getID(), invoiceSpecialCharges, invoiceHeader.getCustomer().getCurrency().getDecimals(), invoiceHeader.getCustomer().getMinimumInvoiceAmount());
                // The "<" and ">" in the returned text are replaced with ST and ED, so that this
                // text uses the same markers as the sections built by hand.
                expInvoices = expInvoices.replaceAll("<", ST);
                expInvoices = expInvoices.replaceAll(">", ED);
                line.append(expInvoices);
                if (false == createFileYN) {
                    line.append(ST + "/InvD" + ED);
                }
                return line;
            }
            // loadInfo and loadDetails fill the header and its lines. A failure is logged and the
            // export goes on with whatever was loaded.
            try {
                this.pdInvoiceHeader.loadInfo(invoiceHeader);
                this.pdInvoiceHeader.loadDetails(invoiceHeader);
            } catch (Exception ex) {
                this.writeInLog(ex.getMessage(), 3);
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }
            // The file form starts directly with Invoice. The map form opens InvD first and closes
            // it after Invoice, at the end.
            if (true == createFileYN) {
                line.append(ST + "Invoice" + ED);
            } else {
                line.append(ST + "InvD InvID =" + "\"" + invoiceHeader.getInvoiceNumber() + "\"" + ED + ST + "Invoice" + ED);

            }
            // Header fields use short tags. UND, PID, STA and CHK are always written empty, and
            // IIS then opens the list of lines.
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
            // A header without lines gives an IIS element with no rows.
            if (invoiceHeader.getInvoiceLines() != null) {
                Iterator it = invoiceHeader.getInvoiceLines().iterator();
                while (it.hasNext()) {
                    InvoiceLine invoiceLine = (InvoiceLine) it.next();
                    InvoiceLineProduct invoiceLineProduct = null;
                    InvoiceLineVarious invoiceLineVarious = null;
                    // A line can be a product line, a various line or neither. The two typed
                    // references stay null when they do not apply, and later blocks test them to
                    // choose between real values and defaults.
                    if (invoiceLine instanceof InvoiceLineProduct) {
                        invoiceLineProduct = (InvoiceLineProduct) invoiceLine;
                    }
                    if (invoiceLine instanceof InvoiceLineVarious) {
                        invoiceLineVarious = (InvoiceLineVarious) invoiceLine;
                    }
                    // The line's own special-charge codes are later compared with the invoice's
                    // list to fill the S1 to S5 slots.
                    ArrayList lineSpecialCharges = this.pdInvoiceLine.getSpecChargeCodes(invoiceLine.getID());
                    line.append(ST + "IIS_ROW" + ED + //InvoiceLine
                            ST + "ID" + ED + invoiceLine.getID() + ST + "/ID" + ED + //ID
                            ST + "N" + ED + invoiceLine.getLineNumber() + ST + "/N" + ED + //Line Number
                            ST + "T" + ED + invoiceLine.getInvoiceLineType().getID() + ST + "/T" + ED + //Line Type
                            ST + "C" + ED + this.getTextToExport(invoiceLine.getCode()) + ST + "/C" + ED); //Product Code
                    // Product lines of line type 1 and subtype 1 or 2, with a product and a
                    // wearer, get the product's short description, then a space, then the wearer's
                    // full name. Example: "Shirt" and "Ann Lee" give "Shirt Ann Lee". Without a
                    // short description only the name is written.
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
                    // Only product lines carry size and finishing-method codes and wearer data.
                    // Other lines get the empty forms of SC, FM, WN, WM and WL.
                    if (invoiceLineProduct != null) {
                        line.append(ST + "SC" + ED + ((invoiceLineProduct.getSizeDefinition() == null) ? "" : invoiceLineProduct.getSizeDefinition().getCode()) + ST + "/SC" + ED + //Size Code
                                ST + "FM" + ED + ((invoiceLineProduct.getFinishingMethod() == null) ? "" : invoiceLineProduct.getFinishingMethod().getCode()) + ST + "/FM" + ED); //Finishing Method
                        if (invoiceLineProduct.getWearerEmployment() != null) {
                            line.append(ST + "WN" + ED + invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber() + ST + "/WN" + ED + //Wearer Number
                                    ST + "WM" + ED + this.getTextToExport(invoiceLineProduct.getDescription()) + ST + "/WM" + ED); //Wearer Memo
                            // WL joins bank and locker with a hyphen when both exist. Example:
                            // bank "B" and locker "07" give "B-07". An empty bank gives only the
                            // locker value, and when the locker value is null no hyphen is added.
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
                    // billingmethod stays 0 for lines that are not product lines, which keeps
                    // those lines out of the minimum-quantity block further down.
                    long billingmethod = 0;
                    if (invoiceLineProduct != null) {
                        line.append(ST + "BM" + ED + invoiceLineProduct.getBillingMethod() + ST + "/BM" + ED); //Billing Method
                        billingmethod = invoiceLineProduct.getBillingMethod();
                    } else {
                        line.append(ST + "BM" + ED + 0 + ST + "/BM" + ED); //Billing Method
                    }

                    //SRC
                    if (invoiceLineProduct != null) {
                        // When the line has no product-list-per-customer entry yet, one is looked
                        // up by invoice date, customer, product, size and finishing method, using
                        // -1 for each part that is missing. It is then stored back on the line
                        // through both setters.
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
                            // SRP takes the percentage that matches the SRC method: 1 uses the
                            // soil count percentage, 2 the inventory percentage and 4 the
                            // billed-quantity percentage. Any other method writes 0.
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
                        // For line types other than 3 and 4, DQ and IQ are formatted as integers.
                        // For types 3 and 4 they use floatFormat.
                        if (invoiceLine.getInvoiceLineType().getID() != 4L && invoiceLine.getInvoiceLineType().getID() != 3L) {
                            // A stored quantity of -999 is written as an empty element instead of
                            // a number.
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
                    // AA is the stored adjustment amount when the line has no adjustment reason.
                    // With a reason it is the adjustment amount minus the line amount. Example:
                    // amount 50 with adjustment 45 and a reason gives -5.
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
                    // Padding always brings the slots up to five. The route export sends only
                    // invoices with at most five charges, so this loop never has to handle more.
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
                    // Minimum values apply only to line type 1 with billing method 2. A zero
                    // minimum percentage uses the fixed minimum quantity. Otherwise the percentage
                    // of inventory is rounded to 0 places. Example: 80% of 25 gives 20.
                    if (invoiceLine.getInvoiceLineType().getID() == 1L && billingmethod == 2 && invoiceLineProduct != null) {
                        if (invoiceLineProduct.getMinPercentage() == 0) {
                            minQty = invoiceLineProduct.getMinQuantity();
                        } else {
                            minQty = ABSUtil.round(invoiceLineProduct.getMinPercentage() * invoiceLineProduct.getInventoryQty() / 100, 0);
                        }
                        minPerc = invoiceLineProduct.getMinPercentage();
                        try {
                            // The customer product entry supplies the minimum frequency. Any
                            // failure, including a missing size definition or finishing method, is
                            // swallowed and leaves minFreq at 0.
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
                    // integerFormat is applied to the double minimum quantity and minimum
                    // percentage.
                    line.append(ST + "MQ" + ED + this.integerFormat.format(minQty) + ST + "/MQ" + ED + //Min Qty
                            ST + "MF" + ED + minFreq + ST + "/MF" + ED + //Min Freq
                            ST + "MP" + ED + this.integerFormat.format(minPerc) + ST + "/MP" + ED); //Min Percentage
                    int ser = 0;
                    long qtyToPick = 0;
                    // Straight-even-return data is looked up only for line types 1 and 2 that have
                    // a product, a size and a finishing method. Every other line keeps SER 0 and
                    // QTP 0.
                    if (invoiceLine.getInvoiceLineType().getID() == 1L || invoiceLine.getInvoiceLineType().getID() == 2L)
                    {
                        if (invoiceLineProduct != null && invoiceLineProduct.getProduct() != null && invoiceLineProduct.getSizeDefinition() != null && invoiceLineProduct.getFinishingMethod() != null) {
                            // The entry fetched in the minimum block is reused. It is looked up
                            // again only when that block did not run or found nothing.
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
                                // Soil count method 3 is excluded. Any other method counts only
                                // when the entry is marked straight even exchange, and that method
                                // number becomes SER.
                                if (plpc.getSoilCountMethod() != 3 && plpc.isStraightEvenExchange()) {
                                    ser = plpc.getSoilCountMethod();
                                }
                                if (ser != 0) {
                                    try {
                                        // The quantity to pick is looked up per customer, stop,
                                        // product, size, finishing method and invoice date. A
                                        // failure leaves it at 0.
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
                    // PQ is empty for SER 0 or 1 and repeats the quantity to pick for any other
                    // SER. Example: SER 2 with QTP 6 gives PQ 6.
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
            // Any failure while building returns null, which exportInvoice treats as no file.
            this.writeInLog(ex.getMessage(), 3);
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            return null;
        }
    }

	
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
		// Plain XML form of one invoice and its lines, with the same header fields, quantity
		// rules, price pattern, special-charge slots and even-exchange values as the compact form.
		// It has its own customer loading and a few differences in individual elements.
		try
		{
                        
                        // A fresh customer and currency are loaded through loadInfo and load. If
                        // either lookup fails, the objects keep only their IDs, and the export
                        // goes on with them.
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
                        
                        // This replaces the customer on the caller's header and then attaches the
                        // loaded currency, so the header passed in is changed.
                        invoiceHeader.setCustomer(customer);
                        invoiceHeader.getCustomer().setCurrency(currency);
                        
			// Same price-pattern rule as the compact form. Example: 3 decimals give "###0.000#".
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
                                             
                        // With createFileYN false the invoice is wrapped in InvData with an InvID
                        // attribute, and the closing InvData is added at the end.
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

                        
			// The header has no InvoiceType element here. The placeholder elements for undeliver
			// reason, person, status and check number are written empty.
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
					
					// The line's own special-charge codes drive the SpecialChargeCode slots
					// further down.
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
                                                        // The short description and its trailing space go
                                                        // through getTextToExport apart from the wearer
                                                        // name. A missing short description becomes an empty
                                                        // string, so only the name remains.
                                                        String str = null;
                                                        str = invoiceLineProduct.getProduct().getShortDescription();

                                                        line += "		<Description>" + getTextToExport(str!=null?str+" ":"")+ getTextToExport(invoiceLineProduct.getWearerEmployment().getWearer().getFullName()) + "</Description>" + "\r\n";
                                            }
                                        else
                                            if(invoiceLine.getInvoiceLineType().getID()==18L)
                                            {
                                                // Line type 18 joins code and description with a
                                                // space, as in the compact form.
                                                line +=  "		<Description>" + getTextToExport(invoiceLine.getCode()) + " " + getTextToExport(invoiceLine.getDescription())+ "</Description>" + "\r\n";
                                            }
                                            else
                                            {
                                                line +=  "		<Description>" + getTextToExport(invoiceLine.getDescription()) + "</Description>" + "\r\n";
                                            }
					if(invoiceLineProduct!=null)
					{
						
						// Size and finishing-method codes pass through getTextToExport and are
						// empty when the line has no size or finishing method.
						line += "		<SizeCode>" + (invoiceLineProduct.getSizeDefinition()!=null? getTextToExport(invoiceLineProduct.getSizeDefinition().getCode()):"") + "</SizeCode>" + "\r\n"
							+   "		" + "<FinishingMethodCode>" + (invoiceLineProduct.getFinishingMethod()!=null?getTextToExport(invoiceLineProduct.getFinishingMethod().getCode()):"")+ "</FinishingMethodCode>" + "\r\n";
						if (invoiceLineProduct.getWearerEmployment() != null)
                                                {
							line += "		<WearerNumber>" + invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber() + "</WearerNumber>" + "\r\n"
								+   "		" + "<WearerName>" + getTextToExport(invoiceLineProduct.getDescription()) + "</WearerName>" + "\r\n";
						
                                                        // Same bank-hyphen-locker rule as the compact form.
                                                        // Example: bank "A" and locker "3" give "A-3".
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
					
					// billingmethod stays 0 for lines that are not product lines, which keeps them
					// out of the minimum block.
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
						// For product lines the delivery scheme code always goes through
						// getTextToExport, whether or not it is null.
						line += "		" + "<FrequencyCode>" + getTextToExport(invoiceLineProduct.getDeliverySchemeCode()) + "</FrequencyCode>" + "\r\n";
					}else
					{
						line += "		" + "<FrequencyCode>" + "</FrequencyCode>" + "\r\n";
					}
					// DeliveredQty and InventoryQty
					if(invoiceLineProduct!=null)
					{
						// Line types 3 and 4 print quantities with floatFormat. The others use
						// integerFormat, with -999 written as an empty element and types 7 and 8
						// forced to 0 delivered.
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
						// The double literal 0.0 is joined into the string and prints as "0.0",
						// which matches the compact form's fixed text.
						line += "		" + "<AdjustmentDeliveredQuantity>" + 0.0 + "</AdjustmentDeliveredQuantity>" + "\r\n";
					}
                                        
                                        // Same net-price rule. Example: price 4.00 with a 25%
                                        // discount gives 3.0, printed as "3.00" with 2 decimals.
                                        double netPrice = invoiceLine.getPrice() * (100-invoiceLine.getDiscountPercentage()) / 100;
					// AdjustmentAmount is the stored value as it is, with no subtraction of the
					// line amount when a reason is present.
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
					
					
					// Only type 16 lines look up the customer's special-charge limits. A lookup
					// failure is logged and leaves the element pair out.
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
						
						// Each limit is empty whenever its has-flag is off, whatever the stored
						// amount.
						if(csc!=null && !csc.isFixedAmount())
						{
							line+= "		" + "<MinimumAmount>" + (csc.isHasMinim()?floatFormat.format(csc.getMinimumAmount()):"") + "</MinimumAmount>" + "\r\n"
								+   "		" + "<MaximumAmount>" + (csc.isHasMaxim()?floatFormat.format(csc.getMaximumAmount()):"") + "</MaximumAmount>" + "\r\n";
						}
					}
					
						
					// Special Charge Codes, at least five are written
                                        StringBuilder sb = new StringBuilder(line);
                                        // k numbers the slots from 1 in step with i. Example: two
                                        // invoice charges where the line has only the first give
                                        // SpecialChargeCode1 with that code and SpecialChargeCode2
                                        // empty.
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
                                        // Padding starts after the last used slot and stops at 5.
                                        // Example: 2 charges add empty slots 3, 4 and 5. With 5 or
                                        // more charges no padding is added.
                                        for(int i=invoiceSpecialCharges.size()+1; i<6;i++)
                                        {
                                            ABSUtil.concatenateStringsToStringBuilder(sb,new String[]{"	","	","<SpecialChargeCode",String.valueOf(i),
                                                    ">","</SpecialChargeCode",String.valueOf(i),">","\r\n"});
                                        }
                                        line = sb.toString();
                                      // The ordering reason and order quantity are written as
                                      // fixed empty and 0 values.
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
							// A non-zero minimum percentage is applied to the inventory quantity
							// and rounded to 0 places. Example: 50% of 7 gives 3.5, which
							// ABSUtil.round turns into a whole number.
							minQty=ABSUtil.round((invoiceLineProduct.getMinPercentage() * invoiceLineProduct.getInventoryQty())/100, 0);
						}
						minPerc=invoiceLineProduct.getMinPercentage();
						try
						{
							// A missing product, size or finishing method throws here. The empty
							// catch keeps minFreq at 0.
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
					// SER and QtyToPick stay 0 unless the line is type 1 or 2 and is a product
					// line that has a product, a size and a finishing method.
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
								// Same straight-even-exchange rule as the compact form: soil count
								// method 3 never counts as SER.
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
					
					// PickUpQty is empty for SER 0 or 1. Otherwise it repeats the quantity to
					// pick.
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
                            // The closing InvData gets no CRLF, unlike the other closing tags.
                            line+= "</InvData>";
                        }
			
			return line;
			
		}catch(Exception ex)
		{
                        writeInLog(ex.getMessage(), 3);
                        
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        
			// On failure the empty string makes exportInvoice skip the file, and the route export
			// adds nothing for this invoice.
			return "";
		}
	}

/**
 * Route export logic that builds the XML for a route, its stops, and the related customer data.
 */


    public ArrayList exportRouteControlZipXML(CallbackObject pl, RouteControl routeControl, boolean createFileYN, Plant plant, Language currentLanguage, RALogFile log) throws ServerArchipelException {
        // Builds the compact route export. With createFileYN true it fills xmlFileReturned with
        // file pairs; otherwise it fills xmlReturned with one key per section. The progress
        // listener and log file are set up only when a callback object is given.
        ProxyCallbackProgressListener proxyPL = null;
        Timestamp today = new Timestamp(System.currentTimeMillis());
        // The debug level is re-read for the given plant, so the per-stop log lines below depend
        // on that plant's setting.
        debugLevel = getDebugLevel(plant);
        if (pl != null) {
            // A proxy listener is created only for a non-null callback. Every later progress call
            // is guarded by proxyPL != null.
            proxyPL = new ProxyCallbackProgressListener(pl);
            proxyPL.startProcess();
            proxyPL.setNoOfUnitsBar(1);

            proxyPL.setMessage("Export configuration");
            proxyPL.setMessage("Export adjustment reasons");
            proxyPL.setMessage("Export Route " + routeControl.getRoute().getRouteNumber() + " " + sdftLogUS.format(routeControl.getDrivingDate()));

            // With a listener but no log, a new log file is made for the plant of the session's
            // business unit, named by the driver's PDA number. The session business unit therefore
            // has to be set before such a call.
            if (log == null) {
                log = createLogFile(session.getCurrentBusinessUnit().getPlant(), String.valueOf(routeControl.getDriver().getPDANumber()),
                        "Create log files for active Aync", session,
                        "RouteAssistant", "Download to PDA");
            }
            writeInLog(log, "START downloadRouteData at  " + sdftLogUS.format(today), 1);
        }

        // At debug level 1 and above the step names also go to the log.
        if (debugLevel >= 1) {
            writeInLog(log, "Export configuration", 5);
            writeInLog(log, "Export adjustment reasons", 5);
            writeInLog(log, "Export Route " + routeControl.getRoute().getRouteNumber() + " " + sdftLogUS.format(routeControl.getDrivingDate()));
        }

        try {
            // Stops are loaded with the details the device needs. If this call fails, the catch
            // below sets xmlFileReturned to null.
            ArrayList stops = pdStop.loadStopInfoForHHT(routeControl.getID());
            //start with an empty file list when creating files
            if (createFileYN) {
                // Clearing xmlFileReturned only in file mode keeps the list free of pairs from an
                // earlier run. In map mode the list is left as it was.
                xmlFileReturned.clear();
            }
            //line for the calls.
            StringBuffer lineCalls = new StringBuffer("");
            // Each section has its own buffer, which gathers the data of every customer on the
            // route. These buffers end up as separate xmlReturned entries in map mode.
            StringBuffer lineInvoices = new StringBuffer("");
            StringBuffer lineDepartments = new StringBuffer("");
            StringBuffer lineFunctions = new StringBuffer("");
            StringBuffer lineLockers = new StringBuffer("");
            StringBuffer lineEmblemTmps = new StringBuffer("");
            StringBuffer lineWearers = new StringBuffer("");
            StringBuffer lineCustProds = new StringBuffer("");
            StringBuffer lineCustContracts = new StringBuffer("");

            //1. export the line for the Route
            StringBuffer lineStop = new StringBuffer(ST + "Route" + ED
                    + ST + "ID" + ED + routeControl.getID() + ST + "/ID" + ED
                    + ST + "Date" + ED + sdf.format(routeControl.getDrivingDate()) + ST + "/Date" + ED
                    + ST + "RouteNumber" + ED + routeControl.getRoute().getRouteNumber() + ST + "/RouteNumber" + ED
                    + ST + "RouteDescription" + ED + getTextToExport(routeControl.getRoute().getDescription()) + ST + "/RouteDescription" + ED
                    + ST + "PrebilledAmountCharge" + ED + floatFormat.format(routeControl.getTotalChargePreBilled()) + ST + "/PrebilledAmountCharge" + ED
                    + ST + "PrebilledAmountCOD" + ED + floatFormat.format(routeControl.getTotalCodPreBilled()) + ST + "/PrebilledAmountCOD" + ED
                    + ST + "PlusAdjustmentsCharge" + ED + floatFormat.format(routeControl.getTotalChargePlusAdj()) + ST + "/PlusAdjustmentsCharge" + ED
                    + ST + "PlusAdjustmentsCOD" + ED + floatFormat.format(routeControl.getTotalCodPlusAdj()) + ST + "/PlusAdjustmentsCOD" + ED
                    + ST + "MinusAdjustmentsCharge" + ED + floatFormat.format(routeControl.getTotalChargeMinusAdj()) + ST + "/MinusAdjustmentsCharge" + ED
                    + ST + "MinusAdjustmentsCOD" + ED + floatFormat.format(routeControl.getTotalCodMinusAdj()) + ST + "/MinusAdjustmentsCOD" + ED
                    + ST + "TotalUndeliveredCharge" + ED + floatFormat.format(routeControl.getTotalChargeUndelivered()) + ST + "/TotalUndeliveredCharge" + ED
                    + ST + "TotalUndeliveredCOD" + ED + floatFormat.format(routeControl.getTotalCodUndelivered()) + ST + "/TotalUndeliveredCOD" + ED
                    + ST + "PayThisAmountCharge" + ED + floatFormat.format(routeControl.getTotalChargePayThisAmnt()) + ST + "/PayThisAmountCharge" + ED
                    + ST + "PayThisAmountCOD" + ED + floatFormat.format(routeControl.getTotalCodPayThisAmnt()) + ST + "/PayThisAmountCOD" + ED
                    + ST + "TotalCollectionsCharge" + ED + floatFormat.format(routeControl.getTotalChargeCollections()) + ST + "/TotalCollectionsCharge" + ED
                    + ST + "TotalCollectionsCOD" + ED + floatFormat.format(routeControl.getTotalCashCollected()) + ST + "/TotalCollectionsCOD" + ED
                    + ST + "VoucherAmount" + ED + floatFormat.format(routeControl.getVoucherAmount()) + ST + "/VoucherAmount" + ED
                    + ST + "StartTime" + ED + "00:00" + ST + "/StartTime" + ED
                    + ST + "EndTime" + ED + "00:00" + ST + "/EndTime" + ED
                    + ST + "StartMileage" + ED + "0" + ST + "/StartMileage" + ED
                    + ST + "EndMileage" + ED + "0" + ST + "/EndMileage" + ED
                    + ST + "SafetyRemarks" + ED + getTextToExport(routeControl.getSafetyRemarks()) + ST + "/SafetyRemarks" + ED
                    + ST + "TotalStops" + ED + (stops == null ? 0 : stops.size()) + ST + "/TotalStops" + ED
                    + ST + "SettledStops" + ED + "0" + ST + "/SettledStops" + ED
                    + ST + "Stops" + ED);

            // The Route header above takes the route totals from the route control, writes fixed
            // zero times and mileages, and sets TotalStops to the stop count, or 0 when stops is
            // null.
            if (stops != null) {
                if (proxyPL != null) {
                    // With BKLModuleActive the bar has three more steps after the stops: flags,
                    // finishing methods and the final step.
                    if (BKLModuleActive) {
                        proxyPL.setNoOfSubunitsBar(stops.size() + 3);
                    } else {
                        proxyPL.setNoOfSubunitsBar(stops.size());
                    }
                }
                Iterator it = stops.iterator();
                Stop stop = null;
                while (it.hasNext()) {
                    stop = (Stop) it.next();
                    if (proxyPL != null) {
                        proxyPL.incrementSubUnitsBar();
                        proxyPL.setMessage("\tExport Stop " + stop.getStopNumber());
                    }
                    if (debugLevel >= 1) {
                        writeInLog(log, "\tExport Stop " + stop.getStopNumber() + " for customer " + stop.getCustomer().getNumber(), 5);
                    }
                    //===========================
                    //2. export line for stop
                    //===========================
                    // load all invoices for stop
                    stop.setRouteControl(routeControl);
                    // The route control is attached to the stop first because the invoice query
                    // and the later contract export read it from the stop. The status is looked up
                    // by the pair "IN" and "3".
                    ArrayList invoices = pdInvoiceHeader.getInvoicesForPDAStop(stop, AppServer.getInstance().getStatusID("IN", "3", session.getLocale()));

                    //calculate the payThisAmount from the pre-billed amounts of the invoices
                    double payAmount = 0;
                    // PT is the sum of the pre-billed amounts of the stop's invoices. Example:
                    // 120.50 and 30.00 give 150.50.
                    Iterator itInvoices = invoices.iterator();
                    InvoiceHeader ih = null;
                    while (itInvoices.hasNext()) {
                        ih = (InvoiceHeader) itInvoices.next();
                        payAmount += ih.getPreBilledAmount();
                    }

                    // The delivery point's address is used when the stop has a delivery point.
                    // Otherwise the customer's visit address is used. The five address fields are
                    // empty when neither exists.
                    Address address = null;
                    if (stop.getDeliveryPoint() != null) {
                        address = stop.getDeliveryPoint().getDeliveryAddress();
                    } else {
                        address = stop.getCustomer().getVisitAddress();
                    }
                    //export the stop line

                    lineStop.append(ST + "Stop" + ED
                            + ST + "ID" + ED + stop.getID() + ST + "/ID" + ED
                            + ST + "StopNu" + ED + stop.getStopNumber() + ST + "/StopNu" + ED
                            + ST + "CustID" + ED + stop.getCustomer().getID() + ST + "/CustID" + ED
                            + ST + "CNr" + ED + stop.getCustomer().getNumber() + ST + "/CNr" + ED
                            + ST + "CNa" + ED + getTextToExport(stop.getCustomer().getName()) + ST + "/CNa" + ED
                            + ST + "CA1" + ED + getTextToExport((address != null ? address.getStreet() : "")) + ST + "/CA1" + ED
                            + ST + "CA2" + ED + getTextToExport((address != null ? address.getStreet2() : "")) + ST + "/CA2" + ED
                            + ST + "Cit" + ED + getTextToExport((address != null ? address.getCity() : "")) + ST + "/Cit" + ED
                            + ST + "Sta" + ED + getTextToExport((address != null ? address.getState() : "")) + ST + "/Sta" + ED
                            + ST + "Zip" + ED + getTextToExport((address != null ? address.getZipCode() : "")) + ST + "/Zip" + ED
                    );
                    //check if any contact person is available
                    ContactPerson contactPerson = null;

                    // Contact data comes first from the stop, then from its route stop. As a last
                    // resort, a blank-named contact is made that carries only the customer's phone
                    // number. If none applies, the three elements are written empty.
                    if (stop.getContactPerson() != null) {
                        contactPerson = stop.getContactPerson();
                    } else {
                        if (stop.getRouteStop() != null && stop.getRouteStop().getContactPerson() != null) {
                            contactPerson = stop.getRouteStop().getContactPerson();
                        } else if (stop.getCustomer() != null && stop.getCustomer().getPhoneNo() != null) {
                            contactPerson = new ContactPerson();
                            contactPerson.setName("");
                            contactPerson.setPhone(stop.getCustomer().getPhoneNo());
                            contactPerson.setMobilePhone("");
                        }
                    }

                    // get the default contactPerson for the route stop => CPN (contactPersonName)
                    if (contactPerson != null) {
                        lineStop.append(ST + "CPN" + ED + getTextToExport(contactPerson.getName()) + ST + "/CPN"
                                + ED + ST + "CPP" + ED + getTextToExport(contactPerson.getPhone()) + ST + "/CPP"
                                + ED + ST + "CPM" + ED + getTextToExport(contactPerson.getMobilePhone()) + ST + "/CPM" + ED);
                    } else {
                        lineStop.append(ST + "CPN" + "/" + ED + ST + "CPP" + "/" + ED + ST + "CPM" + "/" + ED);
                    }

                    // Delivery instructions are cut to 300 characters. Example: a 450-character
                    // text sends only its first 300 characters.
                    String sDeliveryInstr = stop.getRouteListInstructions();
                    if (sDeliveryInstr != null && sDeliveryInstr.length() > 0) {
                        lineStop.append(ST + "DeI" + ED + getTextToExport(sDeliveryInstr.substring(0, Math.min(sDeliveryInstr.length(), 300))) + ST + "/DeI" + ED);
                    } else {
                        lineStop.append(ST + "DeI" + "/" + ED);
                    }

                    // DrI comes from the customer's route info. Und, AT, DT, TM, VM and TCC are
                    // written with fixed empty or zero values.
                    lineStop.append(ST + "DrI" + ED + getTextToExport(stop.getCustomer().getCustomerRouteInfo().getRouteDescription()) + ST + "/DrI" + ED
                            + ST + "Und" + "/" + ED
                            + ST + "AT" + ED + "00:00" + ST + "/AT" + ED
                            + ST + "DT" + ED + "00:00" + ST + "/DT" + ED
                            + ST + "TM" + ED + "0" + ST + "/TM" + ED
                            + ST + "VM" + ED + "0" + ST + "/VM" + ED
                            + ST + "PT" + ED + floatFormat.format(payAmount) + ST + "/PT" + ED
                            + ST + "TCC" + ED + "0" + ST + "/TCC" + ED
                    );

                    String satisfactionSurvey = "N";
                    try {
                        // The survey check uses today's system date, not the driving date.
                        if (pdCustomerSurveyType.hasCustSurveyTypeforCustomer(stop.getCustomer().getID(), new java.sql.Date(System.currentTimeMillis()), true)) {
                            satisfactionSurvey = "Y";
                        }
                    } catch (Exception ex) {
                        writeInLog(log, ex.getMessage(), 3);
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }
                    lineStop.append(ST + "SS" + ED + satisfactionSurvey + ST + "/SS" + ED + ST + "SR" + ED + (stop.getCustomer().isSignatureRequired() ? "Y" : "N") + ST + "/SR" + ED);

                    Date lastPaymentDate = null;
                    double lastPaymentAmount = 0D;
                    String lastPaymentNumber = "";

                    //add financial information for the customer
                    SelectionCriteria sc = new SelectionCriteria();
                    // These conditions ask billingService for the customer's open aging amounts.
                    // The values in them are passed as they stand.
                    sc.addCondition("open", 1, "null", 9);
                    sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("not_child_consolid", 1, "null", 9);
                    ArrayList data = null;
                    ARAgingControlDTO arAgingControlDTO = billingService.getFinancialAggingInformation(sc);

                    sc = new SelectionCriteria();
                    // A second query picks the customer's credit transactions of transaction type
                    // 5. They are scanned below for the last payment.
                    sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("ARTransactionType", 1, Integer.valueOf(5), 9);
                    sc.addCondition("DebitCredit", 1, "C", 9);
                    try {
                        data = pdARTransaction.getCollection(sc);
                    } catch (Exception ex) {
                        writeInLog(log, ex.getMessage(), 3);
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }

                    // Only a date that compares strictly later, by ABSUtil.compareSQLDates,
                    // replaces the one kept so far, so ties keep the earlier transaction. A
                    // transaction without a remit identification keeps the number of the previous
                    // holder.
                    if (data != null && data.size() != 0) {
                        Iterator itAg = data.iterator();
                        while (itAg.hasNext()) {
                            ARTransaction at = (ARTransaction) itAg.next();
                            if (ABSUtil.compareSQLDates(lastPaymentDate, at.getArtransactionDate()) < 0) {
                                lastPaymentDate = at.getArtransactionDate();
                                if (at.getRemitIdentification() != null) {
                                    lastPaymentNumber = at.getRemitIdentification();
                                }
                                lastPaymentAmount = at.getAmount();
                            }
                        }
                    }

                    // A90 adds the 90-day and 120-day buckets. Example: 100.00 and 40.00 give
                    // 140.00. A CRLF is written after A60.
                    lineStop.append(ST + "Ag" + ED + floatFormat.format(arAgingControlDTO.getAmountCurrent()) + ST + "/Ag" + ED
                            + ST + "A30" + ED + floatFormat.format(arAgingControlDTO.getAmount30()) + ST + "/A30" + ED
                            + ST + "A60" + ED + floatFormat.format(arAgingControlDTO.getAmount60()) + ST + "/A60" + ED + "\r\n"
                            + ST + "A90" + ED + floatFormat.format(arAgingControlDTO.getAmount90() + arAgingControlDTO.getAmount120()) + ST + "/A90" + ED
                            + ST + "OC" + ED + floatFormat.format(arAgingControlDTO.getAmountUnapplied()) + ST + "/OC" + ED
                            + ST + "LD" + ED + (lastPaymentDate != null ? sdf.format(lastPaymentDate) : "") + ST + "/LD" + ED
                            + ST + "LN" + ED + lastPaymentNumber + ST + "/LN" + ED
                            + ST + "LA" + ED + floatFormat.format(lastPaymentAmount) + ST + "/LA" + ED
                            + ST + "LM" + ED + (stop.getCustomer().isLockerManagement() ? "Y" : "N") + ST + "/LM" + ED
                    );

                    // All contact persons of the customer are listed, with their function
                    // described in the language passed in. A null result leaves out the CPs
                    // element.
                    ArrayList contactPersons = pdContactPerson.getInfoCollection(stop.getCustomer().getID(), -1L);
                    if (contactPersons != null) {
                        Iterator it2 = contactPersons.iterator();
                        lineStop.append(ST + "CPs" + ED);
                        ContactPerson cp = null;
                        while (it2.hasNext()) {
                            cp = (ContactPerson) it2.next();
                            lineStop.append(ST + "CP" + ED + ST + "Nr" + ED + cp.getContactPersonNumber() + ST + "/Nr" + ED
                                    + ST + "M" + ED + getTextToExport(cp.getName()) + ST + "/M" + ED
                                    + ST + "F" + ED + ((cp.getContactPersonFunction().getDescription(currentLanguage) != null ? getTextToExport(cp.getContactPersonFunction().getDescription(currentLanguage).getDescription()) : "")) + ST + "/F" + ED
                                    + ST + "/CP" + ED);
                        }
                        lineStop.append(ST + "/CPs" + ED);
                    }

                    //add the calls for the stop
                    sc = new SelectionCriteria();
                    // The calls chosen here are those linked to this customer, shown on the route
                    // list and filtered by status and newDate against the driving date. The
                    // comparison codes are passed as they stand.
                    sc.addCondition("status", 2, Integer.valueOf(4), 9);
                    sc.addCondition("customerLink", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("showonroutelist", 1, "Y", 9);
                    sc.addCondition("newDate", 5, routeControl.getDrivingDate(), 9);
                    ArrayList calls = pdContact.getCollection(sc);
                    if (calls != null) {
                        Iterator it3 = calls.iterator();
                        lineStop.append(ST + "Cs" + ED);
                        Contact c = null;
                        while (it3.hasNext()) {
                            c = (Contact) it3.next();
                            lineStop.append(ST + "C" + ED
                                    + c.getCallNumber() + ST + "/C" + ED);
                            // In map mode each call is wrapped in CallD with its number and
                            // gathered in lineCalls. In file mode it becomes its own
                            // Call_<number>.xml pair.
                            if (!createFileYN) {
                                lineCalls.append(ST + "CallD CallNr =\"" + c.getCallNumber()
                                        + "\"" + ED + exportCallZipXML(c)
                                        + ST + "/CallD" + ED);
                            } else {
                                exportCall(c);
                            }
                        }
                        lineStop.append(ST + "/Cs" + ED);
                    }
                    //add all invoices for stop
                    lineStop.append(ST + "SI" + ED + 0 + ST + "/SI" + ED
                            + ST + "Invs" + ED);
                    itInvoices = invoices.iterator();
                    while (itInvoices.hasNext()) {
                        ih = (InvoiceHeader) itInvoices.next();
                        //load the special charge codes of the invoice
                        ArrayList allSpecialCharges = new ArrayList();
                        try {
                            // If the lookup of special charges fails, the list stays empty, so the
                            // invoice is still exported with empty slots.
                            allSpecialCharges = pdInvoiceHeader.getSpecChargeCodes(ih.getID());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            writeInLog(log, ex.getMessage(), 3);
                        }
                        // Only invoices with at most five special charges fit the five slots.
                        // Example: an invoice with 6 is left out of Invs and reported in the log
                        // and to the listener.
                        if (allSpecialCharges.size() <= 5) {
                            lineStop.append(ST + "Inv" + ED
                                    + ih.getInvoiceNumber() + ST + "/Inv" + ED);
                            if (createFileYN) {
                                exportInvoice(ih, allSpecialCharges);
                            } else {
                                lineInvoices.append(exportInvoiceZipXML(ih, allSpecialCharges, false));
                            }
                        } else {
                            if (proxyPL != null) {
                                proxyPL.setMessage("Invoice " + ih.getInvoiceNumber() + " " + "not exported. There are more than 5 special charges.");
                            }
                            writeInLog("Invoice " + ih.getInvoiceNumber() + " " + "not exported. There are more than 5 special charges.", 1);
                        }
                    }
                    //close the stop line
                    lineStop.append(ST + "/Invs" + ED
                            + ST + "/Stop" + ED);
                    //=================================
                    //3. export departments and functions
                    //=================================
                    if (!exportedCusts.contains(stop.getCustomer())) {
                        // Customer-level sections are exported once per customer per run, tracked
                        // in exportedCusts, so a customer with several stops is not repeated.
                        // Customer products are exported before wearers.
                        if (createFileYN) {
                            exportDepartment(stop.getCustomer().getID());
                            exportFunction(stop.getCustomer().getID());
                            exportLocker(stop.getCustomer().getID());
                            exportEmblemTemplate(stop.getCustomer().getID());
                            exportCustomerProducts(plant, stop.getCustomer().getID(), routeControl.getDrivingDate());
                            exportWearer(stop.getCustomer().getID(), routeControl.getDrivingDate());
                            exportCustomerContracts(stop);
                        } else {
                            // Each builder may return null for a customer with no data, and such
                            // results are skipped, not appended.
                            StringBuffer tmpBuffer = exportDepartmentZipXML(stop.getCustomer().getID(), false);
                            if (tmpBuffer != null) {
                                lineDepartments.append(tmpBuffer.toString());
                            }
                            tmpBuffer = exportFunctionZipXML(stop.getCustomer().getID(), false);
                            if (tmpBuffer != null) {
                                lineFunctions.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportLockerZipXML(stop.getCustomer().getID(), false);
                            if (tmpBuffer != null) {
                                lineLockers.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportEmblemTemplateZipXML(stop.getCustomer().getID(), false);
                            if (tmpBuffer != null) {
                                lineEmblemTmps.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportCustomerProductsZipXML(plant, stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
                            if (tmpBuffer != null) {
                                lineCustProds.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportWearerZipXML(stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
                            if (tmpBuffer != null) {
                                lineWearers.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportCustomerContractsXML(stop, false);
                            if (tmpBuffer != null) {
                                lineCustContracts.append(tmpBuffer.toString());
                            }
                        }
                        // The customer is recorded only after all its sections have been built.
                        exportedCusts.add(stop.getCustomer());
                        // The flag is set by the wearer builders when they hit maxwearerspda. Here
                        // it only adds a listener message and a log line.
                        if (countMaxWearers) {
                            if (proxyPL != null) {
                                proxyPL.setMessage("Maximum " + maxwearerspda + " wearers exported for customer: " + stop.getCustomer().getNumber());
                            }
                            writeInLog(log, "Maximum " + maxwearerspda + " wearers exported for customer: " + stop.getCustomer().getNumber(), 1);
                        }
                    }
                }
            }
            lineStop.append(ST + "/Stops" + ED + ST + "/Route" + ED);

            //search safety check list for this truck and date
            if (routeControl.getTruck() != null && routeControl.getTruck().getCode() != null && !routeControl.getTruck().getCode().equals("")) {

                // Safety checks are looked up for the route's truck code and plant only when the
                // truck has a non-empty code.
                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("code", 1, routeControl.getTruck().getCode(), 9);
                sc.addCondition("plant", 1, Long.valueOf(routeControl.getPlant().getID()), 9);
                ArrayList checks = pdSafetyCheckPerTruck.getCollection(sc);
                if (checks != null) {
                    Iterator it4 = checks.iterator();
                    ArrayList toExport = null;
                    while (it4.hasNext()) {
                        SafetyCheckPerTruck sct = (SafetyCheckPerTruck) it4.next();
                        // A last check date equal to the system maximum date makes the check due
                        // on every route.
                        if (ABSUtil.compareSQLDates(sct.getLastCheckDate(), ABSUtil.getABSMaxDate()) == 0) {
                            if (toExport == null) {
                                toExport = new ArrayList();
                            }
                            toExport.add(sct.getSafetyCheck());
                        } else {
                            // The due date is the last check date plus 1, 7 or 30 days for
                            // frequency 0, 1 or 2. Any other frequency leaves the last check date
                            // as the due date.
                            Date date = sct.getLastCheckDate();
                            // frequency: 0 = daily, 1 = weekly, 2 = monthly
                            switch (sct.getSafetyCheck().getFrequency()) {
                                case 0:
                                    date = ABSUtil.getDatePlusDays(date, 1);
                                    break;
                                case 1:
                                    date = ABSUtil.getDatePlusDays(date, 7);
                                    break;
                                case 2:
                                    date = ABSUtil.getDatePlusDays(date, 30);
                                    break;
                                default:
                                    break;
                            }
                            // A check is exported when the driving date is on or after its due
                            // date. Example: a weekly check done on day D is due again on D+7, not
                            // on D+6.
                            if (ABSUtil.compareSQLDates(routeControl.getDrivingDate(), date) >= 0) {
                                if (toExport == null) {
                                    toExport = new ArrayList();
                                }
                                toExport.add(sct.getSafetyCheck());
                            }
                        }

                    }
                    if (toExport != null) {
                        if (createFileYN) {
                            exportSafetyChecks(toExport);
                        } else {
                            xmlReturned.put("safetyChecksXML", exportSafetyChecksZipXML(toExport));
                        }
                    }
                }
            }
            if (createFileYN) {
                // In file mode the route itself becomes "Route_<routeNumber>_<driving date
                // formatted by sdf>.xml", followed by the contact category file.
                xmlFileReturned.add("Route_" + routeControl.getRoute().getRouteNumber() + "_" + sdf.format(routeControl.getDrivingDate()) + ".xml");
                xmlFileReturned.add(lineStop.toString());
                exportContactCategory(plant);
            } else {
                // In map mode every section goes in under a fixed key. The sections with no data
                // still appear as empty buffers.
                xmlReturned.put("contactCategoriesXML", exportContactCategoryZipXML(plant));
                xmlReturned.put("routeXML", lineStop);
                xmlReturned.put("callsXML", lineCalls);
                xmlReturned.put("departmentsXML", lineDepartments);
                xmlReturned.put("functionsXML", lineFunctions);
                xmlReturned.put("lockersXML", lineLockers);
                xmlReturned.put("emblemTemplatesXML", lineEmblemTmps);
                xmlReturned.put("wearersXML", lineWearers);
                xmlReturned.put("customerProductsXML", lineCustProds);
                xmlReturned.put("customerContractsXML", lineCustContracts);
                xmlReturned.put("invoicesXML", lineInvoices);
            }

            // Flags, finishing methods and products come after the stop loop because the product
            // list is built from exportedProducts, which the customer-product exports fill in
            // while the stops are processed.
            if (BKLModuleActive) {
                if (createFileYN) {
                    exportFlags(plant);
                } else {
                    xmlReturned.put("flagsXML", exportFlagsZipXML(plant));
                }
                if (proxyPL != null) {
                    proxyPL.incrementSubUnitsBar();
                    proxyPL.setMessage("Export Flags");
                }
                if (debugLevel >= 1) {
                    writeInLog(log, "Export Flags", 5);
                }

                if (createFileYN) {
                    exportFinishingMethods(plant);
                } else {
                    xmlReturned.put("finishingMethodsXML", exportFinishingMethodsZipXML(plant));
                }
                if (proxyPL != null) {
                    proxyPL.incrementSubUnitsBar();
                    proxyPL.setMessage("Export FinishingMethods");
                }
                if (debugLevel >= 1) {
                    writeInLog(log, "Export FinishingMethods", 5);
                }

                if (proxyPL != null) {
                    proxyPL.setMessage("Export Products");
                }
                if (debugLevel >= 1) {
                    writeInLog(log, "Export Products", 5);
                }
                if (createFileYN) {
                    exportProducts();
                } else {
                    xmlReturned.put("productsXML", exportProductsZipXML());
                }

            }

            // Delivery schemes and contract products are exported outside the BKLModuleActive
            // block. Their own methods check hasModuleContract.
            if (createFileYN) {
                exportDeliveryScheme();
            } else {
                xmlReturned.put("delSchemeXML", exportDelSchemeXML());
            }

            if (createFileYN) {
                exportProductContracts();
            } else {
                xmlReturned.put("contractProductsXML", exportProductContractsXML(false));
            }

            if (proxyPL != null) {
                proxyPL.incrementSubUnitsBar();
            }
        } catch (ProcessCancelledException pce) {
            // Cancellation and other failures set xmlFileReturned to null. The map filled so far
            // in map mode is kept.
            xmlFileReturned = null;
        } catch (IOException ex) {
            xmlFileReturned = null;
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            writeInLog(log, ex.getMessage(), 3);
        } catch (Exception ex) {
            xmlFileReturned = null;
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            writeInLog(log, ex.getMessage(), 3);

        } finally {
            // The listener is closed, and the log written and closed, only when a callback object
            // was given. Without one, closing the log is left to the caller. Returning from
            // finally means the method always returns the list, never an exception.
            if (proxyPL != null) {
                proxyPL.endProcess(session);
                writeInLog("END downloadRouteData at : " + sdftLogUS.format(today), 1);
                if (log != null) {
                    log.close();
                }
            }
            return xmlFileReturned;
        }
    }

  
  /**
   * Adds Flags.xml with the flags in the selected shape, only when BKLModuleActive. A builder
   * exception is logged and leaves the empty buffer, so the file is added with empty content.
   */
  public void exportFlags(Plant localPlant) throws Exception {
    if (!this.BKLModuleActive) {
      return;
    }
    try {
      StringBuffer line = new StringBuffer("");
      try {
        if (isUsedZip()) {
          line = exportFlagsZipXML(localPlant);
        } else {
          line = new StringBuffer(exportFlagsXML(localPlant));
        } 
      } catch (Exception e) {
        writeInLog(e.getMessage());
      } 
      if (line == null)
        return; 
      this.xmlFileReturned.add("Flags.xml");
      this.xmlFileReturned.add(line.toString());
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
    } 
  }
  
  /**
   * Compact list of the flags returned by getAllFlagsNoAutomatic with the arguments shown, each
   * flag with its ID and its description in the plant's language.
   */
  public StringBuffer exportFlagsZipXML(Plant pdPlant) throws ServerArchipelException {
    if (!this.BKLModuleActive)
      return null; 
    Language pdLanguage = pdPlant.getLanguage();
    try {
      StringBuffer line = new StringBuffer(IRouteAssistantBasicWebServices.ST + "Flags" + IRouteAssistantBasicWebServices.ED);
      ArrayList<Flag> listFlags = new ArrayList();
      try {
        // A lookup failure is logged and leaves the empty list, so the result is only the Flags
        // wrapper.
        listFlags = this.pdFlag.getAllFlagsNoAutomatic((short)1, true);
      } catch (Exception ex) {
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        writeInLog(ex.getMessage());
      } 
      if (listFlags == null)
        return line; 
      for (Iterator it = listFlags.iterator(); it.hasNext(); ) {
        Flag currentFlag = (Flag)it.next();
        line.append(IRouteAssistantBasicWebServices.ST + "Flag" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "ID" + IRouteAssistantBasicWebServices.ED + currentFlag.getID() + IRouteAssistantBasicWebServices.ST + "/ID" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Des" + IRouteAssistantBasicWebServices.ED + 
            getDescriptionToExport(currentFlag, pdLanguage) + IRouteAssistantBasicWebServices.ST + "/Des" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "/Flag" + IRouteAssistantBasicWebServices.ED);
      } 
      line.append(IRouteAssistantBasicWebServices.ST + "/Flags" + IRouteAssistantBasicWebServices.ED);
      listFlags.clear();
      listFlags = null;
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      // Errors return an empty buffer here, while most compact builders return null.
      return new StringBuffer("");
    } 
  }
  
  /**
   * Plain flag list. It returns null when BKLModuleActive is false and an empty string when the
   * lookup returns null.
   */
  public String exportFlagsXML(Plant pdPlant) throws ServerArchipelException {
    if (!this.BKLModuleActive)
      return null; 
    Language pdLanguage = pdPlant.getLanguage();
    try {
      String line = "<Flags>\r\n";
      ArrayList<Flag> listFlags = new ArrayList();
      try {
        listFlags = this.pdFlag.getAllFlagsNoAutomatic((short)1, true);
      } catch (Exception ex) {
        writeInLog(ex.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      } 
      if (listFlags == null)
        return ""; 
      Iterator<Flag> it = listFlags.iterator();
      StringBuilder lineSB = new StringBuilder();
      while (it.hasNext()) {
        Flag currentFlag = it.next();
        lineSB.append("\t<Flag>\r\n\t\t<FlagID>" + currentFlag.getID() + "</FlagID>" + "\r\n");
        // The description for the plant's language passes through getTextToExport before it is
        // written.
        String desc = getTextToExport(getDescriptionToExport(currentFlag, pdLanguage));
        lineSB.append("\t\t<Description>" + desc + "</Description>" + "\r\n" + "\t" + 
            "</Flag>" + "\r\n");
      } 
      line = line + lineSB.toString();
      line = line + "</Flags>" + "\r\n";
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return "";
    } 
  }
  
  /**
   * Adds FinishingMethods.xml when BKLModuleActive and the builder returned non-empty text.
   */
  public void exportFinishingMethods(Plant pdPlant) throws Exception {
    if (!this.BKLModuleActive)
      return; 
    try {
      String filename = "FinishingMethods.xml";
      StringBuffer line = new StringBuffer("");
      try {
        if (isUsedZip()) {
          line = exportFinishingMethodsZipXML(pdPlant);
        } else {
          line = new StringBuffer(exportFinishingMethodsXML(pdPlant));
        } 
      } catch (Exception e) {
        writeInLog(e.getMessage());
      } 
      if (line == null || 
        line.toString().equals(""))
        return; 
      this.xmlFileReturned.add(filename);
      this.xmlFileReturned.add(line.toString());
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
    } 
  }
  
  /**
   * Compact finishing-method list, with the body prebuilt by pdFinishingMethod.getPDACollection
   * for the plant's language. A lookup failure leaves only the FMS wrapper.
   */
  public StringBuffer exportFinishingMethodsZipXML(Plant pdPlant) throws ServerArchipelException {
    if (!this.BKLModuleActive)
      return null; 
    Language pdLanguage = pdPlant.getLanguage();
    try {
      StringBuffer line = new StringBuffer(IRouteAssistantBasicWebServices.ST + "FMS" + IRouteAssistantBasicWebServices.ED);
      try {
        line.append(this.pdFinishingMethod.getPDACollection(pdLanguage));
      } catch (Exception ex) {
        writeInLog(ex.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      } 
      line.append(IRouteAssistantBasicWebServices.ST + "/FMS" + IRouteAssistantBasicWebServices.ED);
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return null;
    } 
  }
  
  /**
   * Plain list of the finishing methods matched by the active condition, each with its ID and its
   * description in the plant's language. An empty result returns an empty string.
   */
  public String exportFinishingMethodsXML(Plant pdPlant) throws ServerArchipelException {
    if (!this.BKLModuleActive)
      return ""; 
    Language pdLanguage = pdPlant.getLanguage();
    try {
      String line = "<FinishingMethods>\r\n";
      ArrayList<FinishingMethod> listFinishingMethods = new ArrayList();
      try {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("active", 1, "Y", 9);
        listFinishingMethods = this.pdFinishingMethod.getCollection(sc);
      } catch (Exception ex) {
        writeInLog(ex.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      } 
      if (listFinishingMethods == null || listFinishingMethods
        .size() <= 0)
        return ""; 
      Iterator<FinishingMethod> it = listFinishingMethods.iterator();
      StringBuilder lineSB = new StringBuilder();
      while (it.hasNext()) {
        FinishingMethod currentFinMethod = it.next();
        lineSB.append("\t<FinMethod>\r\n\t\t<ID>" + currentFinMethod.getID() + 
            "</ID>" + "\r\n");
        String desc = getTextToExport(getDescriptionToExport(currentFinMethod, pdLanguage));
        lineSB.append("\t\t<Desc>" + desc + "</Desc>" + "\r\n" + "\t" + 
            "</FinMethod>" + "\r\n");
      } 
      line = line + lineSB.toString();
      line = line + "</FinishingMethods>" + "\r\n";
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return "";
    } 
  }
  
  /**
   * Adds Products.xml when BKLModuleActive. Its content depends on exportedProducts, so it has to
   * run after the customer-product exports.
   */
  public void exportProducts() throws Exception {
    if (!this.BKLModuleActive)
      return; 
    try {
      String filename = "Products.xml";
      StringBuffer line = new StringBuffer("");
      try {
        if (isUsedZip()) {
          line = exportProductsZipXML();
        } else {
          line = new StringBuffer(exportProductsXML());
        } 
      } catch (Exception ex) {
        writeInLog(ex.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      } 
      if (line == null || line.toString().equals(""))
        return; 
      this.xmlFileReturned.add(filename);
      this.xmlFileReturned.add(line.toString());
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
    } 
  }
  
  /**
   * Compact product list built from exportedProducts. Each product carries its ID, code and
   * description, plus an Ss group with one S I="id" C="code" element per size. A null
   * exportedProducts returns null.
   */
  public StringBuffer exportProductsZipXML() throws Exception {
    if (!this.BKLModuleActive)
      return null; 
    try {
      StringBuffer line = new StringBuffer(IRouteAssistantBasicWebServices.ST + "Products" + IRouteAssistantBasicWebServices.ED);
      if (this.exportedProducts == null)
        return null; 
      Iterator<Product> it = this.exportedProducts.iterator();
      Product currentProduct = null;
      ProductSize currentProdSize = null;
      while (it.hasNext()) {
        currentProduct = it.next();
        line.append(IRouteAssistantBasicWebServices.ST + "P" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "PID" + IRouteAssistantBasicWebServices.ED + currentProduct.getID() + IRouteAssistantBasicWebServices.ST + 
            "/PID" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "C" + IRouteAssistantBasicWebServices.ED + getTextToExport(currentProduct.getCode()) + IRouteAssistantBasicWebServices.ST + 
            "/C" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "D" + IRouteAssistantBasicWebServices.ED + getTextToExport(currentProduct.getStrDescription()) + 
            IRouteAssistantBasicWebServices.ST + "/D" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Ss" + IRouteAssistantBasicWebServices.ED);
        Iterator<ProductSize> its = currentProduct.getAllProductSizes().iterator();
        StringBuffer sizeLine = new StringBuffer("");
        while (its.hasNext()) {
          currentProdSize = its.next();
          sizeLine.append(IRouteAssistantBasicWebServices.ST + "S I=\"" + currentProdSize.getID() + 
              "\" C=\"" + getTextToExport(currentProdSize.getCode()) + "\" /" + IRouteAssistantBasicWebServices.ED);
        } 
        line.append(sizeLine.toString() + IRouteAssistantBasicWebServices.ST + "/Ss" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "/P" + IRouteAssistantBasicWebServices.ED);
      } 
      line.append(IRouteAssistantBasicWebServices.ST + "/Products" + IRouteAssistantBasicWebServices.ED);
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return null;
    } 
  }
  
  /**
   * Plain product list built from exportedProducts, each product with its sizes as Size elements
   * carrying SizeID and Code attributes.
   */
  public String exportProductsXML() throws Exception {
    if (!this.BKLModuleActive)
      return ""; 
    try {
      String line = "<Products>\r\n";
      if (this.exportedProducts == null)
        return ""; 
      Iterator<Product> it = this.exportedProducts.iterator();
      StringBuilder lineSB = new StringBuilder();
      StringBuilder sizeLineSB = new StringBuilder();
      while (it.hasNext()) {
        Product currentProduct = it.next();
        // the buffers hold only the current product
        lineSB.setLength(0);
        sizeLineSB.setLength(0);
        lineSB.append("\t<Product>\r\n\t<ProductID>" + currentProduct.getID() + 
            "</ProductID>" + "\r\n" + "\t" + "<Code>" + 
            getTextToExport(currentProduct.getCode()) + "</Code>" + "\r\n" + "\t" + 
            "<Description>" + getTextToExport(currentProduct.getStrDescription()) + "</Description>" + 
            "\r\n" + "\t" + "<Sizes>" + "\r\n");
        Iterator<ProductSize> its = currentProduct.getAllProductSizes().iterator();
        while (its.hasNext()) {
          ProductSize currentProdSize = its.next();
          sizeLineSB.append("\t\t<Size SizeID=\"" + currentProdSize.getID() + 
              "\" Code=\"" + getTextToExport(currentProdSize.getCode()) + "\" />" + "\r\n");
        } 
        line = line + lineSB.toString() + sizeLineSB.toString() + "\t" + 
          "</Sizes>" + "\r\n" + "\t" + "</Product>" + "\r\n";
      } 
      line = line + "</Products>" + "\r\n";
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return "";
    } 
  }
  
  /**
   * Adds "Wearer_<custID>.xml" with the customer's wearers as of the route date, when
   * BKLModuleActive and there is content.
   */
  public void exportWearer(long custID, Date dateRoute) throws Exception {
    if (!this.BKLModuleActive)
      return; 
    try {
      String filename = "Wearer_" + String.valueOf(custID) + ".xml";
      StringBuffer line = new StringBuffer("");
      try {
        if (isUsedZip()) {
          line = exportWearerZipXML(custID, dateRoute, true);
        } else {
          line = new StringBuffer(exportWearerXML(custID, dateRoute, true));
        } 
      } catch (Exception e) {
        writeInLog(e.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
      } 
      if (line == null || line
        .toString().equals(""))
        return; 
      this.xmlFileReturned.add(filename);
      this.xmlFileReturned.add(line.toString());
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
    } 
  }

/**
 * Export part of the route assistant web services: builds the wearer, wearer inventory
 * and customer product data for the PDA as xml text.
 */

	
	/**
	 * get string buffer for wearers to export that works for large number of them
	 */
	public StringBuffer exportWearerZipXML(long custID, Date dateRoute, boolean createFileYN) throws Exception  {
		// Compact wearer list for one customer as of the route date. It stops after maxwearerspda
		// wearers and then sets countMaxWearers. Each wearer carries its inventory lines for
		// products that checkProductIsExported accepts.
		if (!BKLModuleActive) return null;
		StringBuffer line = new StringBuffer("");

		try {

			if (createFileYN) {
				line.append(ST+"Wearers"+ED);
			} else {
				line.append(ST+"WeaD CustID =\""+custID+"\""+ED);
			}
			String active="";
			// A null or empty result skips the whole block and returns null from the end of the
			// method, without any wrapper.
			ArrayList res = pdWearer.getCollectionForPDA(dateRoute, custID);
			if (res!=null&&res.size()>0) {
				Iterator it = res.iterator();
				int count = 0;
				WearerEmployment wemp = null;
				while (it.hasNext()) {
					wemp = (WearerEmployment)it.next();
					count++;
					// The count check comes before a wearer is written. Example: with
					// maxwearerspda 100, wearers 1 to 100 are written, and the 101st closes the
					// wrapper, sets the flag and returns.
					if (count>this.maxwearerspda) {
						if (createFileYN) line.append(ST+"/Wearers"+ED);
						else line.append(ST+"/WeaD"+ED);
						countMaxWearers=true;
						return line;
					}
					
					// The Dpt value is read through the distribution point's department, so every
					// wearer employment must have both. Otherwise the catch returns null for the
					// whole list.
					line.append(ST+"Wea"+ED+ST+"ID"+ED+wemp.getWearer().getID()+ST+"/ID"+ED+
							ST+"Nr"+ED+wemp.getWearer().getWearerNumber()+ST+"/Nr"+ED+ST+"FM"+ED+
							getTextToExport(wemp.getWearer().getFullName())+ST+"/FM"+ED+
							ST+"FN"+ED+getTextToExport(wemp.getWearer().getFirstName())+
							ST+"/FN"+ED+ ST+"EmbN"+ED+getTextToExport(wemp.getWearer().getEmblemName())+ST+"/EmbN"+ED+
							ST+"Ad"+ED+getTextToExport(wemp.getWearer().getCustomerEmployeeNumber()) +ST+"/Ad"+ED+
							ST+"Dpt"+ED+wemp.getDistributionPoint().getDepartment().getID()+ST+"/Dpt"+ED);
					if (wemp.getWearerFunction()!=null) {
						line.append(ST+"FW"+ED+wemp.getWearerFunction().getID()+ST+"/FW"+ED);
					} else {
						line.append(ST+"FW/"+ED);
					}
					if (wemp.getLocker()!=null) {
						line.append(ST+"LID"+ED+wemp.getLocker().getID()+ST+"/LID"+ED+
								ST+"Bk"+ED+getTextToExport(wemp.getLocker().getBank())+ST+"/Bk"+ED+
								ST+"Lk"+ED+getTextToExport(wemp.getLocker().getLocker())+ST+"/Lk"+ED);
					} else {
						line.append(ST+"LID/"+ED+ST+"Bk/"+ED+ST+"Lk/"+ED);
					}
					// A wearer is active when the route date falls inside its active and inactive
					// dates, both ends included. Example: active from the 1st through the 31st,
					// with a route on the 31st, gives Y.
					active = "N";
					if ((wemp.getWearer().getDateActive().compareTo(dateRoute)<=0) &&
							(wemp.getWearer().getDateInactive().compareTo(dateRoute)>=0)) {
						active="Y";
					}

					line.append(ST+"A"+ED+active+ST+"/A"+ED);
					line.append(ST+"I"+ED);

					// Inventory lines are those of this wearer employment as of the route date.
					// Lines whose product does not pass checkProductIsExported are dropped.
					ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute);
					if(winv!=null){
						Iterator itWI = winv.iterator();
						WearerInventory wi = null;
						while(itWI.hasNext()){
							wi = (WearerInventory)itWI.next();
							if(checkProductIsExported(wi.getProduct().getID())){
								// Each inventory line gives product, size, finishing method,
								// maximum quantity, changes per week, emblem template ID (or
								// empty) and the current price, or "0" when there is no price.
								line.append(ST+"P"+ED+
										ST+"I"+ED+ wi.getProduct().getID()+
										ST+"/I"+ED+
										ST+"S"+ED+ wi.getSizeDefinition().getID()+
										ST+"/S"+ED+
										ST+"F"+ED+ wi.getFinishingMethod().getID()+
										ST+"/F"+ED+
										ST+"Q"+ED+ wi.getMaxInventory()+
										ST+"/Q"+ED+
										ST+"C"+ED+ wi.getChangesPerWeek()+
										ST+"/C"+ED+
										ST+"T"+ED+ (wi.getEmblemTemplate()!=null? wi.getEmblemTemplate().getID()+"":"")+
										ST+"/T"+ED+
										ST+"R"+ED+ (wi.getActualPrice()!=null? floatFormat.format(wi.getActualPrice().getPrice()):"0")+
										ST+"/R"+ED+
										ST+"/P"+ED);
							}
						}
					}//end if winv!=null
					line.append(ST+"/I"+ED+ST+"/Wea"+ED);
				}
				if (createFileYN) line.append(ST+"/Wearers"+ED);
				else line.append(ST+"/WeaD"+ED);
				return line;
			}
			
		} catch (Exception ex) {
			this.writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
		
		return null;		

	}

	/**
	 * Get the string of the wearer list of the customer to export
	 * @param custID
	 */
	public String exportWearerXML(long custID, Date dateRoute, boolean createFileYN) throws Exception {
		// Plain wearer list, with the same cap, active rule and inventory filter as the compact
		// form. No wearers gives an empty string without a wrapper.
		if (!BKLModuleActive) return "";
		String line = "";
		try {

			if (createFileYN) {
				line+="<Wearers>\r\n";
			} else {
				line+="<WearerData CustID =\""+custID+"\">"+"\r\n";
			}
			String active="";
			ArrayList res = pdWearer.getCollectionForPDA(dateRoute, custID);
			if (res!=null&&res.size()>0) {
				Iterator it = res.iterator();
				int count = 0;
				while (it.hasNext()) {
					WearerEmployment wemp = (WearerEmployment)it.next();
					count++;
					// Past the cap the wrapper is closed, countMaxWearers is set and the wearers
					// read so far are returned.
					if (count>this.maxwearerspda) {
						if (createFileYN) line+="</Wearers>\r\n";
						else line+="</WearerData>\r\n";
						countMaxWearers=true;
						return line;
					}
					line+="\t<Wearer>\r\n"+
					"\t\t<ID>"+wemp.getWearer().getID()+"</ID>"+"\r\n"+
					"\t"+"\t"+"<Nr>"+wemp.getWearer().getWearerNumber()+"</Nr>"+"\r\n"+
					"\t"+"\t"+"<FName>"+getTextToExport(wemp.getWearer().getFullName())+"</FName>"+"\r\n"+
					"\t"+"\t"+"<FirstName>"+getTextToExport(wemp.getWearer().getFirstName())+"</FirstName>"+"\r\n"+
					"\t"+"\t"+"<EmblemName>"+getTextToExport(wemp.getWearer().getEmblemName())+"</EmblemName>"+"\r\n"+
					"\t"+"\t"+"<Admin>"+getTextToExport(wemp.getWearer().getCustomerEmployeeNumber())+"</Admin>"+"\r\n"+
					"\t"+"\t"+"<Dpt>"+wemp.getDistributionPoint().getDepartment().getID()+"</Dpt>"+"\r\n"
					;
					if (wemp.getWearerFunction()!=null) {
						line+="\t\t<Fun>"+wemp.getWearerFunction().getID()+"</Fun>"+"\r\n";
					} else {
						line+="\t\t<Fun></Fun>"+"\r\n";
					}
					if (wemp.getLocker()!=null) {
						line+="\t\t<LockID>"+wemp.getLocker().getID()+"</LockID>"+"\r\n"+
						"\t"+"\t"+"<Bank>"+getTextToExport(wemp.getLocker().getBank())+"</Bank>"+"\r\n"+
						"\t"+"\t"+"<Lock>"+getTextToExport(wemp.getLocker().getLocker())+"</Lock>"+"\r\n";
					} else {
						line+="\t\t<LockID></LockID>"+"\r\n"+
										"\t\t<Bank></Bank>"+"\r\n"+
										"\t\t<Lock></Lock>"+"\r\n";
					}
					// Same date rule: Y only when the route date lies between the active date and
					// the inactive date, both included.
					active = "N";
					if ((wemp.getWearer().getDateActive().compareTo(dateRoute)<=0) &&
							(wemp.getWearer().getDateInactive().compareTo(dateRoute)>=0)) {
						active="Y";
					}
					line+="\t\t<Active>"+active+"</Active>"+"\r\n";
					line+="\t\t<Inventory>"+"\r\n";
					ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute);
					if(winv!=null){
						Iterator itWI = winv.iterator();
						while(itWI.hasNext()){
							WearerInventory wi = (WearerInventory)itWI.next();
							if(checkProductIsExported(wi.getProduct().getID())){
								line+= "\t\t\t<Product>"+"\r\n"+
										"\t\t\t\t<PID>"+ wi.getProduct().getID()+"</PID>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<SID>"+ wi.getSizeDefinition().getID()+"</SID>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<FID>"+ wi.getFinishingMethod().getID()+"</FID>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<Qty>"+ wi.getMaxInventory()+"</Qty>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<Chg>"+ wi.getChangesPerWeek()+"</Chg>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<TID>"+ (wi.getEmblemTemplate()!=null? wi.getEmblemTemplate().getID()+"":"")+"</TID>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<Price>"+ (wi.getActualPrice()!=null? floatFormat.format(wi.getActualPrice().getPrice()):"0")+"</Price>"+"\r\n"+										
										"\t"+"\t"+"\t"+"</Product>"+"\r\n";
							}
						}
					}//end if winv!=null
					line+="\t\t</Inventory>"+"\r\n"+
					"\t</Wearer>"+"\r\n";
				}
				if (createFileYN) line+="</Wearers>\r\n";
				else line+="</WearerData>\r\n";
				return line;
			}
			
		} catch (Exception ex) {
			this.writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
		
		return "";		

	}
	
	/**
	 * Get the product list for the customer to export by xml structure	
	 * @param plant
	 * @param custID
	 */
	public void exportCustomerProducts(Plant plant, long custID, Date dateRoute) throws Exception {
		// Adds "CustomerProduct_<custID>.xml" when BKLModuleActive and the builder returned text.
		// As a side effect, the builders add each listed product to exportedProducts.
		if (!BKLModuleActive) return;
		try {
			String filename = "CustomerProduct_"+String.valueOf(custID)+".xml";

			StringBuffer strAux = new StringBuffer("");
			try {
				if (this.isUsedZip()) strAux= this.exportCustomerProductsZipXML(plant, custID, dateRoute, true);
				else strAux = new StringBuffer(exportCustomerProductsXML(plant, custID, dateRoute, true));
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			if (strAux!=null&&!strAux.toString().equals("")) {
				this.xmlFileReturned.add(filename);
				this.xmlFileReturned.add(strAux.toString());
			} else return;
		} catch (Exception ex) {
			this.writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}		
	}

	/**
	 * Get the product list for the customer to export but not save to a file
	 * @param plant
	 * @param custID
	 */
	public String exportCustomerProductsXML(Plant plant, long custID, Date dateRoute, boolean createFileYN) throws Exception {
		// Plain list of a customer's products for the route date, each with its finishing methods.
		// Every product listed is added to exportedProducts, which the product and wearer exports
		// use later.
		if (!BKLModuleActive) return "";
		try {
			String line = "";
			
			if (createFileYN) {
				line+="<CustProducts>\r\n";
			} else {
				line+="<CustProductData CustID =\""+custID+"\">"+"\r\n";
			}
			ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID, plant.getLanguage().getID(), dateRoute);
			// No products returns an empty string, and nothing is added to exportedProducts.
			if (custproducts==null||custproducts.size()<=0) return "";	
			
			Iterator it = custproducts.iterator();
			StringBuilder lineSB = new StringBuilder();
			while (it.hasNext()) {
				Product p = (Product)it.next();
				lineSB.append("\t<Prod>"+
            			"\t\t<ProdID>"+p.getID()+"</ProdID>"+"\r\n"+
            			"\t"+"\t"+"<FinMethods>");
				
				// A product's finishing methods come from the customer's product list for the
				// route date. Each is written as an FID element.
				ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(), dateRoute);
            	Iterator itFM = finMethodProducts.iterator();
            	FinishingMethod fm = null;
            	while (itFM.hasNext()) {
            		fm = (FinishingMethod)itFM.next();
            		lineSB
            		.append( "\t\t\t<FID>"+fm.getID()+" </FID>");
            	}
            	lineSB.append(
        				"\t\t</FinMethods>"+
            			"\t</Prod>");	
            	// contains relies on Product equality, so a product shared by several customers is
            	// added once.
            	if (!exportedProducts.contains(p)) exportedProducts.add(p);
			}
			
			line +=lineSB.toString();
			
	       	if (createFileYN) {
	       		line+="</CustProducts>\r\n";
	       	} else {
	       		line+="</CustProductData>\r\n";
	   		}
	       	
			return line;	
			
		} catch (Exception ex) {
			this.writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
		return "";		
	}

	/**
	 * Get the product list for the customer to export but not save to a file
	 * @param plant
	 * @param custID
	 * @param createFileYN
	 */
	public StringBuffer exportCustomerProductsZipXML(Plant plant, long custID, Date dateRoute, boolean createFileYN) 
	throws Exception{
		// Compact customer-product list. When BKLModuleActive is false or there are no products it
		// returns an empty buffer, not null, so the route export appends nothing for the customer.
		if (!BKLModuleActive) return new StringBuffer("");
		
			try {		
			
				StringBuffer line = new StringBuffer("");
				
				if (createFileYN) {
					line.append(ST+"CustProducts"+ED);
				} else {
					line.append(ST+"CPD CustID =\""+custID+"\""+ED);
				}
				ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID, plant.getLanguage().getID(), dateRoute);
				if (custproducts==null||custproducts.size()<=0) return new StringBuffer("");	
				Iterator it = custproducts.iterator();
				Product p = null;
				FinishingMethod fm = null;
				while (it.hasNext()) {
					p = (Product)it.next();			
	            	line.append(ST+"P"+ED+
	            			ST+"ID"+ED+p.getID()+ST+"/ID"+ED+			
	            			ST+"FMS"+ED);	
					// Each finishing method becomes an attribute element, F I="id"/, inside the
					// product's FMS group.
					ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(), dateRoute);
	            	Iterator itFM = finMethodProducts.iterator();
	            	while (itFM.hasNext()) {
	            		fm = (FinishingMethod)itFM.next();
	            		line
	            		.append( ST+"F I=\""+fm.getID()+"\"/"+ED);
	            	}
	            	line.append(ST+"/FMS"+ED+
	            			ST+"/P"+ED);				
	            	// Same rule as the plain form: the product is recorded once for the later
	            	// product export.
	            	if (!this.exportedProducts.contains(p)) this.exportedProducts.add(p);
				}
		       	if (createFileYN) {
		       		line.append(ST+"/CustProducts"+ED);
		       	} else {
		       		line.append(ST+"/CPD"+ED);
		   		}
		       	custproducts.clear();
				return line;	
				
			} catch (Exception ex) {
				this.writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}			return null;	
	}


	/**
	 * Plain XML route export. It mirrors the compact one but uses getInvoicesForStop, reloads each
	 * invoice through billingService, takes the address from the visit address and the contact
	 * from the route stop only, and exports customer sections for every stop.
	 */
	public ArrayList exportRouteControlXML(CallbackObject pl, RouteControl rc, boolean createFileYN,
			Plant plant, Language currentLanguage) throws ServerArchipelException {
		
		ProxyCallbackProgressListener proxyPL = null;
		// Any open log is closed and cleared first. A new one is created only when a callback
		// object is given.
		if (log!=null) {
			log.close();
			log = null;
		}
		Timestamp today = new Timestamp(System.currentTimeMillis());
		
		// With a callback, the listener and a fresh log file are set up. The log is named by the
		// driver's PDA number and depends on the session business unit's plant.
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
			// Stops load failures reach the outer catch, which sets xmlFileReturned to null.
			ArrayList<Stop> stops = pdStop.loadStopInfoForHHT(rc.getID());

			if (createFileYN) {
				// In file mode the list is cleared so that only this route's files are returned.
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
				
			
			// The subunit count matches the compact export: the stops plus three when
			// BKLModuleActive.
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
					// Invoices come from getInvoicesForStop with the status looked up by "IN" and
					// "3". The route control is set on the stop first.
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

					// PayTotal sums the invoices' pre-billed amounts, as in the compact form.
					double payAmount = 0;
					Iterator<InvoiceHeader> itInvoices = invoices
							.iterator();
					while (itInvoices.hasNext()) {
						InvoiceHeader ih = (InvoiceHeader) itInvoices
								.next();
						payAmount += ih.getPreBilledAmount();

					}

					// The customer's route info is loaded separately. A failure leaves a route
					// info that carries only the customer ID, and its description is exported as
					// it stands.
					CustomerRouteInfo customerRouteInfo = new CustomerRouteInfo(
							stop.getCustomer().getID());
					try {
						pdCustomerRouteInfo.load(customerRouteInfo);
					} catch (Exception e) {
						// NO customer route info defined	
					}

					// Address fields always come from the customer's visit address and are empty
					// when there is none.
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

					// Contact person data is taken only from the route stop. Without it the three
					// elements are written empty.
					if(stop.getRouteStop()!=null&&stop.getRouteStop().getContactPerson()!=null)
						lineStop +=  "\t" + "\t"+ "<ContactPersonName>" + getTextToExport(stop.getRouteStop().getContactPerson().getName()) + "</ContactPersonName>" + "\r\n" 
							+ "\t" + "\t"+ "<ContactPersonPhone>" + getTextToExport(stop.getRouteStop().getContactPerson().getPhone()) + "</ContactPersonPhone>"+ "\r\n" 
							+ "\t" + "\t"+ "<ContactPersonMobile>" + getTextToExport(stop.getRouteStop().getContactPerson().getMobilePhone()) + "</ContactPersonMobile>"+ "\r\n" ;
					else
						lineStop +=  "\t" + "\t"+ "<ContactPersonName></ContactPersonName>" + "\r\n" 
							+ "\t" + "\t"+ "<ContactPersonPhone></ContactPersonPhone>"+ "\r\n" 
							+ "\t" + "\t"+ "<ContactPersonMobile></ContactPersonMobile>"+ "\r\n" ;
					// Delivery instructions are cut to 300 characters, as in the compact form.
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
					// The survey check uses the current system date.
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
					// Same aging query as the compact form, sent through billingService.
					sc.addCondition("open", 1, "null", 9);
					sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
					sc.addCondition("not_child_consolid", 1, "null", 9);
						
					ArrayList<ARTransaction> data = null;
					
					ARAgingControlDTO arAgingControlDTO = billingService.getFinancialAggingInformation(sc);
			
					sc = new SelectionCriteria();
					// Same credit-transaction query for the last-payment fields.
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
					// The latest date by compareSQLDates wins. Ties keep the first transaction,
					// and a missing remit identification keeps the earlier number.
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
					
					// Aging90 adds the 90-day and 120-day amounts. Example: 60.00 and 15.00 give
					// 75.00.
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
									
					// All of the customer's contact persons are listed. Their function
					// descriptions use the language passed in and are empty when that language has
					// no description.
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
					// Calls are selected by the same four conditions as in the compact form.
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
						// The builder starts from the calls text gathered so far, so calls of
						// earlier stops are kept when lineCalls is reassigned below.
						StringBuilder sb = new StringBuilder(lineCalls);
						Iterator<Contact> it2 = calls.iterator();
						while(it2.hasNext()){
							Contact c = it2.next();
							lineStop += "\t" + "\t" + "\t"+ "<Call>" + c.getCallNumber() + "</Call>"+ "\r\n";
							// In file mode each call becomes its own file. In map mode it is
							// wrapped in CallData with its number and joined into lineCalls.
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
						lineCalls = sb.toString();
						lineStop += "\t" + "\t"+ "</Calls>" + "\r\n";
					} 		
					
					// END ;===================================================
								
					lineStop += "\t" + "\t"+ "<SignedInvoices>" + 0 + "</SignedInvoices>"+ "\r\n" 
						+ "\t" + "\t"+ "<Invoices>" + "\r\n";
					// The builder starts from the stop text so far, and the invoice numbers are
					// added to it before lineStop is replaced.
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
					
						// Invoices with more than five special charges are left out and reported.
						// The others are listed by number and exported.
						if(allSpecialCharges.size()<=5)
						{
							
							ABSUtil.concatenateStringsToStringBuilder(sb, new String[] {"\t", "\t", "\t", "<Invoice>", String.valueOf(ih.getInvoiceNumber()), "</Invoice>", "\r\n"});

							// The header is reloaded through billingService before export, so
							// exportInvoiceXML works on a fresh copy and not on the list entry.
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
							// The skip message also goes to the exception handler's log, not only
							// to the route log.
							ExceptionHandlerServer.addToLogOnly(message);
						}
					}
		
					lineStop = sb.toString();
					lineStop += "\t" + "\t"+ "</Invoices>"+ "\r\n" 
						+ "\t" + "</Stop>" + "\r\n";
					
					// Customer sections are produced for every stop, even when the customer
					// appeared earlier on the route, and this form exports no customer contracts.
					if (createFileYN) {
			
						exportDepartment(stop.getCustomer().getID());
						exportFunction(stop.getCustomer().getID());
						exportLocker(stop.getCustomer().getID());
						exportEmblemTemplate(stop.getCustomer().getID());
						exportCustomerProducts(plant, stop.getCustomer().getID(),
								rc.getDrivingDate());
						exportWearer(stop.getCustomer().getID(), rc.getDrivingDate());

					} else {
						// Each customer's section text is prefixed with two tabs before it is
						// added to the joined map entry.
						lineDepartments += "\t\t" + exportDepartmentXML(stop.getCustomer().getID(),false);
						lineFunctions += "\t\t" + exportFunctionXML(stop.getCustomer().getID(),false);
						lineLockers += "\t\t" + exportLockerXML(stop.getCustomer().getID(),false);
						lineEmblemTmps += "\t\t" + exportEmblemTemplateXML(stop.getCustomer().getID(),false);
						lineCustProds += "\t\t" + exportCustomerProductsXML(plant,
								stop.getCustomer().getID(), rc.getDrivingDate(),false);
						lineWearers += "\t\t" + exportWearerXML(stop.getCustomer().getID(), rc.getDrivingDate(),false);
						
					}
					// countMaxWearers is read after the wearer export of each stop to report the
					// cap.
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
			if (rc.getTruck()!=null&&rc.getTruck().getCode()!=null&&!rc.getTruck().getCode().equals("")) {
				// Safety checks are selected for the truck code and plant, only when the truck has
				// a non-empty code.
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
						// A last check date equal to the system maximum date makes the check due
						// on every route.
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
							// Frequencies 0, 1 and 2 add 1, 7 and 30 days. Any other value leaves
							// the last check date as the due date.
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
							// The check is exported when the driving date is on or after the due
							// date.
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
			
				// In file mode the route becomes "Route_<routeNumber>_<driving date formatted by
				// sdf>.xml", followed by the contact-category file.
				xmlFileReturned.add("Route_" + rc.getRoute().getRouteNumber() + "_" + sdf.format(rc.getDrivingDate()) +".xml");
				xmlFileReturned.add(lineStop.toString());
				exportContactCategory(plant);
				
			} else {
				// In map mode the sections are stored as Strings. The plain route export has no
				// customerContractsXML entry.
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

			// Flags, finishing methods and products follow the stop loop so that exportedProducts
			// is filled before the product list is built.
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
					// This reads the plant field, not the plant argument, when building the
					// finishing-method list.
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
					// Unlike the compact route export, this one adds no delivery-scheme or
					// contract-product sections.
					xmlReturned.put("productsXML",exportProductsXML());
					
				}

			}

			if(pl!=null){
				proxyPL.incrementSubUnitsBar();
			}
			

		} catch (ProcessCancelledException pce) {
			// Any failure sets xmlFileReturned to null. Returning from finally turns every outcome
			// into a returned value.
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
			
			// The listener is closed only when present. The END line and the log closing run in
			// every case.
			if(pl!=null){
				proxyPL.endProcess(session);
			}
			writeInLog("END downloadRouteData at : "+ sdftLogUS.format(today),1);
			if(log!=null)
				log.close();
			return xmlFileReturned;
		}
	}
	
	
	/**
	 * Adds DeliverySchemes.xml only when hasModuleContract. The compact builder is used whatever
	 * isUsedZip() says.
	 */
	public void exportDeliveryScheme() throws Exception {
		if(!hasModuleContract)
			return;
		try {
		String filename = "DeliverySchemes.xml";
		StringBuffer line = new StringBuffer("");
		
			try {
				line = exportDelSchemeXML( );
					
			} catch (Exception e) {
				writeInLog( e.getMessage());
			}

			if (line == null || line.toString().equals(""))
				return;				
			xmlFileReturned.add(filename);
			xmlFileReturned.add( line.toString());

		 } catch (Exception ex) {
			writeInLog(ex.getMessage(), 3);
		}
	}


	/**
	 * Compact list of delivery schemes, each with its ID, code and description in the chosen
	 * language. It returns null when hasModuleContract is false or on any error.
	 */
	public StringBuffer exportDelSchemeXML() throws ServerArchipelException {

		try {
			if(!hasModuleContract)
				return null;

			StringBuffer strLine = new StringBuffer();

			strLine.append(IRouteAssistantBasicWebServices.ST+"DSS"+IRouteAssistantBasicWebServices.ED );

			Language currentLang = null;

			// The plant field's language is used when a plant is set. Otherwise the session's
			// current language is used.
			if (plant != null)
				currentLang = plant.getLanguage();
			else
				currentLang = session.getCurrentLanguage();
			ArrayList delSchemes = pdDeliveryScheme.getCollectionForPDA(currentLang);
			DeliveryScheme ds;
			Iterator it = delSchemes.iterator();
			if (delSchemes != null && delSchemes.size() > 0)
				while (it.hasNext()) {
					strLine.append(IRouteAssistantBasicWebServices.ST+"DS"+IRouteAssistantBasicWebServices.ED );
					ds = (DeliveryScheme) it.next();

					strLine.append(IRouteAssistantBasicWebServices.ST+"I"+IRouteAssistantBasicWebServices.ED+ ds.getID()+IRouteAssistantBasicWebServices.ST+"/I"+IRouteAssistantBasicWebServices.ED);
					strLine.append(IRouteAssistantBasicWebServices.ST+"C"+IRouteAssistantBasicWebServices.ED+ ds.getCode()+IRouteAssistantBasicWebServices.ST+"/C"+IRouteAssistantBasicWebServices.ED);
					// Every scheme needs a description in that language. A missing one throws, and
					// the whole list becomes null.
					strLine.append(IRouteAssistantBasicWebServices.ST+"D"+IRouteAssistantBasicWebServices.ED+ ds.getDescription(currentLang).getDescription()+IRouteAssistantBasicWebServices.ST+"/D"+IRouteAssistantBasicWebServices.ED);
					strLine.append(IRouteAssistantBasicWebServices.ST+"/DS"+IRouteAssistantBasicWebServices.ED );
				}
			strLine.append(IRouteAssistantBasicWebServices.ST+"/DSS"+IRouteAssistantBasicWebServices.ED );

			return strLine;
		} catch (Exception ex) {
			writeInLog(log, ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	
    /**
     * Adds "Contracts_<customer ID>.xml" for the stop's customer, only when both BKLModuleActive
     * and hasModuleContract are true.
     */
    public void exportCustomerContracts(Stop stop) throws Exception {
            if(!BKLModuleActive)
                    return;

            if(!hasModuleContract)
                    return;  
		    // Devices whose version string sorts before "13.00" by String.compareTo get no
		    // contract file. Without a known mobile device the check is skipped.
		    if(mobileDevice!=null && mobileDevice.getRouteAssistantVersion().compareTo("13.00") < 0)
		    	return;
			try {
			String filename = "Contracts_"+String.valueOf(stop.getCustomer().getID()) + ".xml";			
			StringBuffer line = new StringBuffer("");
			
				try {
					line = exportCustomerContractsXML( stop,true);
						
				} catch (Exception e) {
					writeInLog( e.getMessage());
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}

				if (line == null || line.toString()==null || line.toString().equals(""))
					return;				
				xmlFileReturned.add(filename);
				xmlFileReturned.add( line.toString());

			 } catch (Exception ex) {
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
	}	

	
	/**
	 * Wraps the contract text of the stop's customer, taken from pdProductListPerCustomer, in CCS
	 * for a file of its own, or in CustContractData with CustID for the joined route map.
	 */
	public StringBuffer exportCustomerContractsXML( Stop stop, boolean createFileYN) throws ServerArchipelException {

		try {
			if(!hasModuleContract)
				return null;

			StringBuffer strLine = new StringBuffer();
			
			// Same language choice as the delivery schemes: the plant field first, otherwise the
			// session language, passed on as an ID.
			long currentLang = -1;
			if (plant != null)
				currentLang = plant.getLanguage().getID(); 
			else
				currentLang = session.getCurrentLanguage().getID();
			
		    // The stop must already carry its route control, which the route export sets. Its ID,
		    // driving date and the ABS day of week of that date are sent with the customer's ID
		    // and number.
		    StringBuffer strBuf = pdProductListPerCustomer.getPDAContractCustomer(stop.getCustomer().getID(), stop.getCustomer().getNumber(), 
					stop.getRouteControl().getID(), stop.getRouteControl().getDrivingDate(), ABSUtil.getABSDayOfWeek(stop.getRouteControl().getDrivingDate()), currentLang, false);
			
			if(strBuf!=null && strBuf.toString()!=null){
				if(!createFileYN)
				   strLine.append(IRouteAssistantBasicWebServices.ST+"CustContractData CustID =\"" + stop.getCustomer().getID() + "\""+IRouteAssistantBasicWebServices.ED);
				else{
					strLine.append(IRouteAssistantBasicWebServices.ST+"CCS"+IRouteAssistantBasicWebServices.ED );
				}
				strLine.append(strBuf);
				if(!createFileYN)
	                strLine.append(IRouteAssistantBasicWebServices.ST+"/CustContractData"+IRouteAssistantBasicWebServices.ED);
				else{
					strLine.append(IRouteAssistantBasicWebServices.ST+"/CCS"+IRouteAssistantBasicWebServices.ED );
				}
			}
			// A null contract text returns an empty buffer. The file method then skips the file
			// and the route export appends nothing.
			return strLine;
		} catch (Exception ex) {
			writeInLog(log, ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}	


    /**
     * Adds ContractProduct.xml under the same module and version gates as the customer contracts.
     */
    public void exportProductContracts()  throws Exception{
            if(!BKLModuleActive)
         	    return;

            if(!hasModuleContract)
    	        return;  
		    if(mobileDevice!=null && mobileDevice.getRouteAssistantVersion().compareTo("13.00") < 0)
		    	return;
			try {
			String filename = "ContractProduct.xml";			
			StringBuffer line = new StringBuffer("");
			
				try {
					line = exportProductContractsXML( true);
						
				} catch (Exception e) {
					writeInLog( e.getMessage());
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}

				if (line == null || line.toString().equals(""))
					return;				
				xmlFileReturned.add(filename);
				xmlFileReturned.add( line.toString());

			 } catch (Exception ex) {
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
	}	
	
	
	/**
	 * Contract products for the plant. In map mode they are wrapped in ProductContractData; in
	 * file mode they are returned bare.
	 */
	public StringBuffer exportProductContractsXML( boolean createFileYN) throws ServerArchipelException {

		try {
			if(!hasModuleContract)
				return null;

			StringBuffer strLine = new StringBuffer();
			if(!createFileYN)
			   strLine.append(IRouteAssistantBasicWebServices.ST+"ProductContractData "+IRouteAssistantBasicWebServices.ED);
			
			long currentLang = -1;
			long plantID=-1;
			// The plant field supplies plant and language when set. Otherwise both come from the
			// session, which then needs a current business unit with a plant.
			if (plant != null) {
				plantID=plant.getID();
				currentLang = plant.getLanguage().getID();
			}
			else {
				currentLang = session.getCurrentLanguage().getID();
				plantID=session.getCurrentBusinessUnit().getPlant().getID();
			}
		    // A timestamp is sent only when a mobile device is known and needs no initial load. It
		    // is that device's last load start, so the query can limit the result. Otherwise null
		    // is passed.
		    strLine.append(pdProductListPerCustomer.getPDAContractProducts(plantID, (mobileDevice!=null?(!mobileDevice.isInitialLoadRequired()?mobileDevice.getLastLoadStartTimestamp():null):null), currentLang, false));
		    if(!createFileYN)	
          	   strLine.append(IRouteAssistantBasicWebServices.ST+"/ProductContractData "+IRouteAssistantBasicWebServices.ED);
			
			return strLine;
		} catch (Exception ex) {
			writeInLog(log, ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}	
	
	
	/**
	 * Entry point for an upload. It checks the request, parses each uploaded XML string, passes
	 * everything to billingService.uploadRouteControlsFromPocketPC and reports the outcome in
	 * msgResponse. It returns nothing.
	 */
	@AbsTransactional
	public void uploadRouteDataUS(PDARouteDataUSUploadRequest pdaDataRequest) throws ServerArchipelException {
		Timestamp today =new Timestamp(System.currentTimeMillis()); 
		ObjectFactory objFactory = new ObjectFactory();
	    xmlReturned.clear();	   	    
		// Plant and device codes come from the request body and are used for validation, logging
		// and the final upload call.
		String plantCode=pdaDataRequest.getPDARouteDataUSUpload().getPlantCode();
		String pdaCode=pdaDataRequest.getPDARouteDataUSUpload().getPDACode();
		
		try { 
		  msgResponse = objFactory.createABSServiceResponse();
		  msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
		  msgResponse.setMessage(" "); //Other information
		  msgResponse.setResponseCode("OK");

		  msgResponse.setCode(" ");

		  // The false flag and the "Upload from PDA" label set this check apart from the download
		  // one. 0 is valid, positive is a warning and negative is an error.
		  int status = isValidRequest(plantCode, pdaCode, false, "Upload from PDA");		  
		  // debugLevel is read before the status is checked, so it is set even for rejected
		  // uploads.
		  debugLevel = getDebugLevel(plant);
		  setVersionPDA( versionPDA);
		  writeInLog("START import US for plant " + plantCode+ " and mobile "+ pdaCode + " at : " + sdftLogUS.format(today)  );
		  
		  if (status != 0) {
				// Only statuses 1 and 2 get a specific code here. Any other positive status gives
				// a WARNING with an empty code.
				if (status > 0) {
					msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
					msgResponse.setResponseCode("WARNING");
					String codeError = "";
					if (status == 1)
						codeError = "PDA001";
					if (status == 2)
						codeError = "PDA002";
					msgResponse.setCode(codeError);
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage(
							codeError));					
					return;
				} else {
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode("PDA005");
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage(
							"PDA005"));
					return;
				}
			}		  
		  
		  
		  
		    // At debug level 6 and above every uploaded payload is logged, converted through
		    // getXMLFromWS with the flags shown.
		    if ( debugLevel >= 6) {
		    	writeInLog("Received XML strings :", 5);
		    	writeInLog("Routes: "+getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getRoutes(),true, false,true), 5);
		    	writeInLog("GarmentFlags: "+getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentFlags(),true, true,true), 5);
				writeInLog("InvTransactions: "+getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryTransactions(),true, true,true), 5);
				writeInLog("Invoices: "+getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices(),true, true,true), 5);
		    	writeInLog("GarmToReplace: "+getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentsToReplace(),true, true,true), 5);
		    	String callstr=getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls(), true, true, true);
		    	String calls=callstr;
		    	// strip the embedded Wav data before logging the calls
		    	while(calls.indexOf("&lt;Wav&gt;")>0){
		    	  int idxWavStart=calls.indexOf("&lt;Wav&gt;");
		    	  int idxWavEnd=calls.indexOf("&lt;/Wav&gt;");
		    	  calls=calls.substring(0, idxWavStart)+calls.substring(idxWavEnd+"&lt;/Wav&gt;".length(), calls.length());
		    	}
		      	writeInLog("ContactCall: "+calls, 5);
		      	writeInLog("Config: "+getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getConfigXML(),true, false, true), 5);
		      	writeInLog("Safety: "+getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks()), 5);
		      	writeInLog("Transaction: "+getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions()), 5);
		    }
			
		    ArrayList routeControls = null;
		    
		  boolean callChanged = false;
		  // When the raw calls text contains "!quot;", it is converted with the three-flag
		  // getXMLFromWS. Otherwise the one-argument form is used.
		  if(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls().indexOf("!quot;")>=0) callChanged = true;
		    
		    // Routes, invoices, calls and signatures are parsed together into route-control
		    // objects, one per Routes node.
		    routeControls = importRouteControls(
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getRoutes(),true, false,true),
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices(),true, true,true),
					callChanged ? getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls(), true, true, true) : 
                                  getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls()),
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()),
					plantCode, 
					pdaCode
					);
			       // Only the first parsed route control is checked for settlement and used to set
			       // the session business unit.
			       if (routeControls != null && routeControls.size()>0)
		   	       {
		      	      RouteControlXML rcXML = (RouteControlXML) routeControls.get(0); 
		      	   	   RouteControl rc = new RouteControl(rcXML.getID());
		      	   	   pdRouteControl.load(rc);
		      	   	   // A settlement status above 1 sets a warning, PDA006 for status 2 and
		      	   	   // PDA007 for any higher status. The upload still continues.
		      	   	   if (rc.getSettlementstatus() > 1 ) 
		      	   	   {
		      	   		if (rc.getSettlementstatus() == 2){
						   msgResponse.setResponseCode("WARNING");
						   msgResponse.setCode("PDA006");						   
						   msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA006"));
		      	   		}
		      	   		else{
		      	   		   msgResponse.setResponseCode("WARNING");
						   msgResponse.setCode("PDA007");						   
						   msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA007"));		      	   			
		      	   		}
		      	   	   }
		      	   	   // The business unit is looked up by route control. When none is found, the
		      	   	   // plant is not attached and the message is only logged.
		      	   	   session.setBusinessUnit( pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(rc.getID()));
		      	   	   if (session.getCurrentBusinessUnit() != null)
		      	   	   {
		      	   		   session.getCurrentBusinessUnit().setPlant( plant );
		      	   		   writeInLog("Found businessunit with code "+ session.getCurrentBusinessUnit().getCode(), 1); 
		      	   	   }
		      	   	   else writeInLog("No businessunit found for routeControl ID "+rc.getID()+" "+"."+"Download data process will be stopped. Please check data ! ", 1); 		      	   	   
		   	       }

			ArrayList safety = null;		
            // The safety checks, garment flags, garments to replace, inventory transactions,
            // configuration and contract transactions are each parsed from their own field before
            // the upload call.
            safety =  importSafety(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks(), true, false,true));
            
		     ArrayList garmentFlagsPerCust = null;

			 ArrayList garmentToReplacePerCust = null;
			    
			garmentFlagsPerCust =  importGarmentFlags(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentFlags(), true, true, true));
			garmentToReplacePerCust =  importGarmentToReplace(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentsToReplace(), true, true, true));
            		   
			ArrayList invTransPerCust = null;
			invTransPerCust =  importInvTrans(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryTransactions(), true, true, true));
			
			ConfigXML configXML = importConfig(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getConfigXML(), true, false, true));
			
			ArrayList invTransContractPerCust = null;
			invTransContractPerCust = importInvContractTrans(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions(), true, true, true));			

				// The parsed lists, the config version, the log and the two codes go to the
				// billing service. Its result replaces routeControls.
				routeControls = billingService.uploadRouteControlsFromPocketPC(null,
						 null,
						 routeControls,
						 safety,
						 "",
						 configXML.getVersion(),
						 garmentFlagsPerCust,
						 garmentToReplacePerCust,
						 invTransPerCust,
						 invTransContractPerCust,
						 log,
						 plantCode,
						 pdaCode);

			   // A null result from the billing service is reported as ERROR PDA005.
			   if (routeControls == null )
		       {
				   msgResponse.setResponseCode("ERROR");
				   msgResponse.setCode("PDA005");						   
				   msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
		       }		    

			} catch (Exception ex) {

			// Any exception is logged and reported as ERROR PDA005. Nothing is rethrown.
			writeInLog("Error upload data from ABSSolute ! " + ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error upload data from ABSSolute ! " + ex.getMessage());
			msgResponse.setResponseCode("ERROR");
			msgResponse.setCode("PDA005");						   
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));



		}
	}
	
	/**
	 * Parses the uploaded routes string under its Routes root and builds one route-control object
	 * per node, passing along the invoice, call and signature strings. A null or empty string
	 * returns null.
	 */
	public ArrayList importRouteControls(String routeString, String invoiceString, String callString, String signString, String plantCode, String pdaCode) throws Exception { 
		if (routeString != null && !"".equals(routeString)){
			try {
				ArrayList routeControls = new ArrayList();
				// The string is parsed with the charset given by getCharsetName().
				NodeList nodeList = XMLHelper.parseArgs(routeString, "Routes", getCharsetName());				
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					routeControls.add(getRouteControlXML( node, invoiceString, callString, signString, plantCode, pdaCode ));					
				}
				return routeControls;
			} catch (Exception e) {
				// Any parse or build error logs the raw routes string and returns null, which
				// later gives the PDA005 error when the billing service returns null.
				writeInLog(" while parsing routeString "+ routeString, 3);
				return null;
			}
		} else
			return null;
	}

	/**
	 * Returns the text of the node's first child when its name attribute equals nameNode, and an
	 * empty string otherwise. Example: a node whose name attribute is "Qty" and whose text is "5"
	 * gives "5" for "Qty" and "" for any other name. A node without a name attribute counts as an
	 * empty name.
	 */
	private String getValueNode(Node nodeArt, String nameNode){
		String atrNodeStr="";
		if(nodeArt.getAttributes()!=null && nodeArt.getAttributes().getNamedItem("name")!=null)
		    atrNodeStr=nodeArt.getAttributes().getNamedItem("name").getNodeValue();
		if(atrNodeStr.equals(nameNode))
			return nodeArt.getChildNodes().item(0).getNodeValue();
		else
			return "";		
	}

	/**
	 * Parses the uploaded configuration under its Config root into a ConfigXML object. A null or
	 * empty string, or a parse error, returns null. A parse error also logs the raw text.
	 */
	public ConfigXML importConfig(String configString) throws Exception { 
		if (configString != null && !"".equals(configString)){
			try {
				NodeList nodeList = XMLHelper.parseArgs(configString, "Config", getCharsetName());
				ConfigXML configXML = XMLHelper.getConfigXML(nodeList);
				return configXML;
			} catch (Exception e) {
				writeInLog("Error when parse configString xml args \n  :  "+ configString, 3);
				return null;
			}
		} else
			return null;
	}
}
