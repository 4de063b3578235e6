/*
 * Handles the flag-garments web service call. It parses the request body and header XML into
 * generated binding objects. It then turns the requested unique items into business-layer items
 * that all share one flag, and passes them with header fields to a flag service bean. The bean's
 * returned string becomes the response body, and its server response object, serialized to XML,
 * becomes the response header. doExecute must run before processFlagGarments, because only
 * doExecute assigns the bean field that processFlagGarments uses.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.garment.InterfaceBOSWebSrvFlag;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.flaggarmentsrequest.FlagGarments;
import obvatia.webservice.generated.xmlbindings.flaggarmentsrequest.FlagGarmentsRequest;
import obvatia.webservice.generated.xmlbindings.flaggarmentsrequest.UniqueItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.JAXBException;

public class ProcessFlagGarments extends WebServiceProcess {

	/**
	 * Package-private and unset until doExecute fetches it from Main.getBean; processFlagGarments
	 * dereferences it, so calling that method first on a fresh instance would fail.
	 */
	InterfaceBOSWebSrvFlag interfaceBOSWebSrvFlag;
	
	/**
	* Maps the web service flag request onto unique items, each carrying the requested flag.
	*
	* @param webSrvObject
	*            the FlagGarments web service object
	* @return ArrayList the unique items to flag, or null if no object was given
	*/
	protected ArrayList mapWebSrvObjectToPersistentObject(Object webSrvObject) {
		
		if (webSrvObject == null) {
			
			return null;
		}

		// The cast requires a FlagGarments binding object; any other type throws
		// ClassCastException.
		FlagGarments flagWebSrv = (FlagGarments)webSrvObject;
		
		// One flag is built for the whole request, and that same instance goes into every item's
		// flag list below. A request for three items therefore yields three UniqueItemNonPool
		// objects but only one UniqueItemFlag.
		UniqueItemFlag uniqueItemFlag = new UniqueItemFlag();
		
		uniqueItemFlag.setCode(flagWebSrv.getFlagCode());
		
		// Without a start date the flag's start date is left unset. When a start date is present,
		// year, month and day are unboxed unconditionally and must exist, while missing hours,
		// minutes, seconds or milliseconds are each passed as 0.
		if (flagWebSrv.getStartDate() != null) {
			
			uniqueItemFlag.setStartDate(
					ABSUtil.getDate(flagWebSrv.getStartDate().getYear().intValue()
							, flagWebSrv.getStartDate().getMonth().intValue()
							, flagWebSrv.getStartDate().getDay().intValue()
							, flagWebSrv.getStartDate().getHours() == null ? 0 : flagWebSrv.getStartDate().getHours().intValue()
							, flagWebSrv.getStartDate().getMinutes() == null ? 0 : flagWebSrv.getStartDate().getMinutes().intValue()
							, flagWebSrv.getStartDate().getSeconds() == null ? 0 : flagWebSrv.getStartDate().getSeconds().intValue()
							, flagWebSrv.getStartDate().getMilliseconds() == null ? 0 : flagWebSrv.getStartDate().getMilliseconds().intValue())
					);
		}
		uniqueItemFlag.setFreeText(flagWebSrv.getFreeText());
		uniqueItemFlag.setAction(flagWebSrv.getAction());
		
		ArrayList uniqueItems = new ArrayList();
		for (
				Iterator it = flagWebSrv.getUniqueItem().iterator()
				; it.hasNext()
			;) {
			
			UniqueItem uiWebSrv = (UniqueItem)it.next();
			// Each item gets a new BusinessUnit holding only the request's business unit code,
			// plus the unique item ID code as its primary ID; nothing else is filled in here.
			obvatia.bl.scan.UniqueItem uniqueItem = new UniqueItemNonPool();
			uniqueItem.setBusinessUnit(new BusinessUnit());
			uniqueItem.getBusinessUnit().setCode(uiWebSrv.getBusinessUnitCode());
			uniqueItem.setPrimaryID(uiWebSrv.getUniqueItemIDCode());
			
			ArrayList uniqueItemFlags = new ArrayList();
			uniqueItemFlags.add(uniqueItemFlag);
			uniqueItem.setAllUniqueItemFlags(uniqueItemFlags);
			
			uniqueItems.add(uniqueItem);
		}
		
		return uniqueItems;
	}
	
	@Override
	public WebServiceResponse doExecute(Session session
								,ProxyCallbackProgressListener proxyPL
								,WebServiceRequest webServiceRequest
								) throws ServerArchipelException, Exception {
				
		// The bean is looked up on every call and kept in the field for processFlagGarments and
		// for building the response header.
		interfaceBOSWebSrvFlag = Main.getBean(InterfaceBOSWebSrvFlag.class);
		
		WebServiceResponse webServiceResponse = new WebServiceResponse();

		String jaxbContext = FlagGarmentsRequest.class.getPackage().getName();
		FlagGarmentsRequest flagGarmentsRequest = 
			(FlagGarmentsRequest)convertXMLToObject(
					jaxbContext
					,(String)webServiceRequest.getWebServiceRequest()
					);

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = 
			(ABSServiceHeader)convertXMLToObject(
					jaxbContext
					,(String)webServiceRequest.getWebServiceHeaderRequest()
					);
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		webServiceResponse.setWebServiceResponse(
					this.processFlagGarments(
							msgHeader
							, flagGarmentsRequest
							)
							);
		// The response header is serialized from the bean's server response, read after
		// processFlagGarments has returned.
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(
						
				convertObjectToXML(jaxbContext
							,interfaceBOSWebSrvFlag.getABSServerResponse()
				)
		);

		return webServiceResponse;
	}

	/**
	 * This method process the FlagGarments request
	 * 
	 * @param msgHeader
	 *            ABSServiceHeader according the schema
	 * @param flagGarmentsRequest
	 *            FlagGarmentsRequest according the schema
	 * @return String Response of the business layer
	 * @exception ServerArchipelException
	 * @exception JAXBException
	 */
	private String processFlagGarments(
									ABSServiceHeader msgHeader
									, FlagGarmentsRequest flagGarmentsRequest
							) throws ServerArchipelException, 
										JAXBException {
		
		// The second argument is passed as null, and message ID, function, application, customer
		// and web user all come from the parsed header.
		return interfaceBOSWebSrvFlag.processFlagGarments(
									mapWebSrvObjectToPersistentObject(flagGarmentsRequest.getFlagGarments())
									, null
									, msgHeader.getMessageID()
									, msgHeader.getFunction()
									, msgHeader.getApplication()
									, msgHeader.getCustomer()
									, msgHeader.getWebuser());
	}

	/**
	 * Returns a fixed, empty FlagGarmentResponse XML document.
	 */
	public static String convertFlagToXML() throws JAXBException,
			FileNotFoundException, IOException {

		// No JAXB marshalling happens here: every call returns the same literal, an empty
		// FlagGarmentResponse element in its namespace.
		String convertedToXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "\n"
				+ "<FlagGarmentResponse xmlns=\"http://obvatia/webservice/generated/xmlbindings/FlagGarmentResponse\"/>";

		return convertedToXML;

	}

}
