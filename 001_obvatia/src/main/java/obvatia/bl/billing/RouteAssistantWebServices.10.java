package obvatia.bl.billing;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.XMLHelper;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {	
	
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


	public StringBuffer exportDelSchemeXML() throws ServerArchipelException {

		try {
			if(!hasModuleContract)
				return null;

			StringBuffer strLine = new StringBuffer();

			strLine.append(IRouteAssistantBasicWebServices.ST+"DSS"+IRouteAssistantBasicWebServices.ED );

			Language currentLang = null;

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
	
    public void exportCustomerContracts(Stop stop) throws Exception {
            if(!BKLModuleActive)
                    return;

            if(!hasModuleContract)
                    return;  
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

	
	public StringBuffer exportCustomerContractsXML( Stop stop, boolean createFileYN) throws ServerArchipelException {

		try {
			if(!hasModuleContract)
				return null;

			StringBuffer strLine = new StringBuffer();
			
			long currentLang = -1;
			if (plant != null)
				currentLang = plant.getLanguage().getID(); 
			else
				currentLang = session.getCurrentLanguage().getID();
			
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
			return strLine;
		} catch (Exception ex) {
			writeInLog(log, ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}	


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
	
	
	public StringBuffer exportProductContractsXML( boolean createFileYN) throws ServerArchipelException {

		try {
			if(!hasModuleContract)
				return null;

			StringBuffer strLine = new StringBuffer();
			if(!createFileYN)
			   strLine.append(IRouteAssistantBasicWebServices.ST+"ProductContractData "+IRouteAssistantBasicWebServices.ED);
			
			long currentLang = -1;
			long plantID=-1;
			if (plant != null) {
				plantID=plant.getID();
				currentLang = plant.getLanguage().getID();
			}
			else {
				currentLang = session.getCurrentLanguage().getID();
				plantID=session.getCurrentBusinessUnit().getPlant().getID();
			}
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
	
	
	@AbsTransactional
	public void uploadRouteDataUS(PDARouteDataUSUploadRequest pdaDataRequest) throws ServerArchipelException {
		Timestamp today =new Timestamp(System.currentTimeMillis()); 
		ObjectFactory objFactory = new ObjectFactory();
	    xmlReturned.clear();	   	    
		String plantCode=pdaDataRequest.getPDARouteDataUSUpload().getPlantCode();
		String pdaCode=pdaDataRequest.getPDARouteDataUSUpload().getPDACode();
		
		try { 
		  msgResponse = objFactory.createABSServiceResponse();
		  msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
		  msgResponse.setMessage(" "); //Other information
		  msgResponse.setResponseCode("OK");

		  msgResponse.setCode(" ");

		  int status = isValidRequest(plantCode, pdaCode, false, "Upload from PDA");		  
		  debugLevel = getDebugLevel(plant);
		  setVersionPDA( versionPDA);
		  writeInLog("START import US for plant " + plantCode+ " and mobile "+ pdaCode + " at : " + sdftLogUS.format(today)  );
		  
		  if (status != 0) {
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
		  if(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls().indexOf("!quot;")>=0) callChanged = true;
		    
		    routeControls = importRouteControls(
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getRoutes(),true, false,true),
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices(),true, true,true),
					callChanged ? getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls(), true, true, true) : 
                                  getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls()),
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()),
					plantCode, 
					pdaCode
					);
			       if (routeControls != null && routeControls.size()>0)
		   	       {
		      	      RouteControlXML rcXML = (RouteControlXML) routeControls.get(0); 
		      	   	   RouteControl rc = new RouteControl(rcXML.getID());
		      	   	   pdRouteControl.load(rc);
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
		      	   	   session.setBusinessUnit( pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(rc.getID()));
		      	   	   if (session.getCurrentBusinessUnit() != null)
		      	   	   {
		      	   		   session.getCurrentBusinessUnit().setPlant( plant );
		      	   		   writeInLog("Found businessunit with code "+ session.getCurrentBusinessUnit().getCode(), 1); 
		      	   	   }
		      	   	   else writeInLog("No businessunit found for routeControl ID "+rc.getID()+" "+"."+"Download data process will be stopped. Please check data ! ", 1); 		      	   	   
		   	       }

			ArrayList safety = null;		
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

			   if (routeControls == null )
		       {
				   msgResponse.setResponseCode("ERROR");
				   msgResponse.setCode("PDA005");						   
				   msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
		       }		    

			} catch (Exception ex) {

			writeInLog("Error upload data from ABSSolute ! " + ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error upload data from ABSSolute ! " + ex.getMessage());
			msgResponse.setResponseCode("ERROR");
			msgResponse.setCode("PDA005");						   
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));



		}
	}
	
	public ArrayList importRouteControls(String routeString, String invoiceString, String callString, String signString, String plantCode, String pdaCode) throws Exception { 
		if (routeString != null && !"".equals(routeString)){
			try {
				ArrayList routeControls = new ArrayList();
				NodeList nodeList = XMLHelper.parseArgs(routeString, "Routes", getCharsetName());				
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					routeControls.add(getRouteControlXML( node, invoiceString, callString, signString, plantCode, pdaCode ));					
				}
				return routeControls;
			} catch (Exception e) {
				writeInLog(" while parsing routeString "+ routeString, 3);
				return null;
			}
		} else
			return null;
	}

	private String getValueNode(Node nodeArt, String nameNode){
		String atrNodeStr="";
		if(nodeArt.getAttributes()!=null && nodeArt.getAttributes().getNamedItem("name")!=null)
		    atrNodeStr=nodeArt.getAttributes().getNamedItem("name").getNodeValue();
		if(atrNodeStr.equals(nameNode))
			return nodeArt.getChildNodes().item(0).getNodeValue();
		else
			return "";		
	}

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
