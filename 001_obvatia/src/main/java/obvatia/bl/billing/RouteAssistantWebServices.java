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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {

	public void initialize(Plant plant) throws ServerArchipelException {
		initPD();
		if (plant != null)
			this.fillSystemSettings(plant);
	}
	
	@Override
	@AbsTransactional
	public HashMap downloadRouteDataUS(String plantCode, String pdaCode, String versionPDA) throws ServerArchipelException {
		Timestamp today= new Timestamp(System.currentTimeMillis());
		ObjectFactory objFactory = new ObjectFactory();
		xmlReturned.clear();
		
		try{
			msgResponse = objFactory.createABSServiceResponse();
			msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
			msgResponse.setMessage(" ");
			msgResponse.setResponseCode("OK");
			msgResponse.setCode(" ");

			int status = isValidRequest(plantCode, pdaCode, true, "Download to PDA");
			if (status == 0)
			{
				writeInLog("START downloadRouteData US for plant " + plantCode + " and mobile "+ pdaCode +  " at : "+sdftLogUS.format(today), 1);

				fillSystemSettings(plant);
			  
			  	setVersionPDA(versionPDA);
			  	debugLevel = this.getDebugLevel(plant);
				
				if (routeControlList == null || routeControlList.size()==0) {
					writeInLog(" No route control found !", 1);
					return xmlReturned;
				}
			  		   
			  	RouteControl routeControl = (RouteControl)routeControlList.get(0);
				//get businessunit
				writeInLog("Retrieve businessunit for routeControl ID " + routeControl.getID(), 1);
				session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(routeControl.getID()));
			
				if (session.getCurrentBusinessUnit() == null) {
					writeInLog("No businessunit found for routeControl ID " + routeControl.getID() + " " + 
							".Download data process will be stopped. Please check data ! ", 1);
					return xmlReturned;
				}
				session.getCurrentBusinessUnit().setPlant(plant);
				writeInLog("Found businessunit with code " + session.getCurrentBusinessUnit().getCode() , 1);
			  				
			  	//Create config
			  	if ( isUsedZip() ) {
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
			  		exportRouteControlZipXML(null, routeControl, false, plant, plant.getLanguage(), log);
			  	}
			  	else {
			  		exportRouteControlXML(null, routeControl, false, plant, plant.getLanguage());
			  	}			
				
				try {
					//Update PDA Status
					routeControl.setPocketPCStatus(1);
					pdRouteControl.storeInfo(routeControl);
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
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode("PDA005");
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));					
				}
				
				return xmlReturned;
			}
		}
		catch (Exception ex) {
			writeInLog("Error dowloading data from ABSSolute ! " + ex.getMessage(), 3);
			Transaction.rollback();
			return xmlReturned;
		}
		finally {
			//end
			writeInLog("END downloadRouteData "+sdftLogUS.format(today), 1);
			if (log != null) log.close();
		}	
	}
	
	public StringBuffer exportConfigZipXML(Plant plant, Employee employee, RouteControl routeControl) throws ServerArchipelException {
		try {
			StringBuffer strLine = new StringBuffer();
			strLine.append(ST+"Config"+ED);
			strLine.append(ST+"FileVersion"+ED);
			strLine.append(getVersionPDA());
			strLine.append(ST+"/FileVersion"+ED);
			strLine.append(ST+"PlantNumber"+ED);
			strLine.append(getTextToExport(plant.getCode()));
			strLine.append(ST+"/PlantNumber"+ED);
			strLine.append(ST+"PlantName"+ED);
			strLine.append(getTextToExport(plant.getName()));
			strLine.append(ST+"/PlantName"+ED);
			strLine.append(ST+"PlantAddress"+ED);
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
			setAdjDelQty = (settlementAdjDelQty ? "Y" : "N");
			strLine.append(ST+"AllowAdjustmentDelQty"+ED);
			strLine.append(setAdjDelQty);
			strLine.append(ST+"/AllowAdjustmentDelQty"+ED);

			// boolean value :
			// true : activated
			// false : deactivated
			strLine.append(ST+"GarmentOrderingActive"+ED);
			strLine.append((BKLModuleActive ? "Y" : "N"));
			strLine.append(ST+"/GarmentOrderingActive"+ED);

			boolean wearerinvprice = false;
			String exportwearerinvprice = "N";
			try {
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
				bAllowInvoiceAdjust =  AppServer.getInstance().getBooleanSettingValue(plant, "PDAINVOICEADJUST");				
			}				
			catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(log, e.getMessage(), 3);
			}
			setAllowInvoiceAdjust = (bAllowInvoiceAdjust ? "Y" : "N");
			// LaudryCode
			strLine.append(ST+"LaundryCode"+ED);
			strLine.append(laundryCode);
			strLine.append(ST+"/LaundryCode"+ED);

			//Allow Invoice Adjust
			strLine.append(ST+"AllowInvoiceAdjust"+ED);
			strLine.append(setAllowInvoiceAdjust);
			strLine.append(ST+"/AllowInvoiceAdjust"+ED);

			//DefaultWearerNr
			int defaultWearerNr = 0;		
			try {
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
			strLine.append((hasModuleContract ? "Y" : "N"));
			strLine.append(ST+"/ContractModule"+ED);

			//BillingMethod1
			strLine.append(ST+"BillingMethod1"+ED);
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
			writeInLog(log, ex.getMessage());
	    	ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
}
