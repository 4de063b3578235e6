/*
 * Serves the picking-assistant pick-list web service call and converts a PickList into response
 * XML. doExecute unmarshals the request body and service header, copies the header's function onto
 * the request, lets the pick-list business bean produce the response body, and marshals the bean's
 * server response as the header. convertToXML builds the binding objects with a fresh
 * ObjectFactory through convertPersistentObjectToXML, which copies the pick list's ID, number,
 * location, product and pick-line counts and its status code.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.garment.PickList;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantPickList;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistrequest.PickingAssistantPickListRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistresponse.PickingAssistantPickListResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistresponse.PickingAssistantPickListType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.JAXBException;

public class ProcessPickingAssistantPickList extends WebServiceProcess
{
	/**
	 * Reassigned from Main.getBean on every doExecute and used again later in the same call for
	 * the server response header.
	 */
	private InterfaceBOSPickingAssistantPickList interfaceBOSPickingAssistantPickList;
	
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, Exception 
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPickingAssistantPickList = Main.getBean(InterfaceBOSPickingAssistantPickList.class);
		String jaxbContext;
		jaxbContext = PickingAssistantPickListRequest.class.getPackage().getName();
		PickingAssistantPickListRequest request = (PickingAssistantPickListRequest)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceRequest());
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSPickingAssistantPickList.processPickingAssistantPickList(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Placed after the process call; moving it earlier would marshal the bean's server
		// response as it stood before this request was handled.
		webServiceResponse.setWebServiceHeaderResponse(this.convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantPickList.getABSServerResponse()));
		return webServiceResponse;
	}//end method doExecute.....
	
	/**
	 * A null pickList is accepted and yields a marshalled response with no pick list set.
	 */
	public static String convertToXML(PickList pickList) throws JAXBException, FileNotFoundException, IOException
	{
		String jaxbContext = PickingAssistantPickListResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PickingAssistantPickListResponse pickListResponse = convertPersistentObjectToXML(objFactory, pickList);
		String convertedToXML = WebServiceProcess.convertObjectToXML(jaxbContext, pickListResponse);
		return convertedToXML;
	}//end method convertToXML.....
	
	public static PickingAssistantPickListResponse convertPersistentObjectToXML(ObjectFactory objFactoryResp, PickList pickList) throws JAXBException, FileNotFoundException, IOException
	{
		PickingAssistantPickListResponse pickListResponse = objFactoryResp.createPickingAssistantPickListResponse(); 
		PickingAssistantPickListType pickListResponseType = objFactoryResp.createPickingAssistantPickListType();
		
		// The type object is created regardless but only attached when pickList is non-null.
		if(pickList!=null)
		{
			pickListResponseType.setPLID(pickList.getID());
			pickListResponseType.setPLNR(pickList.getPicklistNumber());
			// Maximum and actual counts for locations and products, plus the pick-line count,
			// become BigInteger; for example a maximum of 40 locations gives QLM 40.
			pickListResponseType.setQLM(BigInteger.valueOf(pickList.getQtyLocationsMax()));
			pickListResponseType.setQPM(BigInteger.valueOf(pickList.getQtyProductsMax()));
			pickListResponseType.setQL(BigInteger.valueOf(pickList.getQtyLocations()));
			pickListResponseType.setQP(BigInteger.valueOf(pickList.getQtyProducts()));
			pickListResponseType.setQPL(BigInteger.valueOf(pickList.getQtyPickLines()));
			// A pick list without a status reports an empty status code instead of failing on the
			// null status.
			if(pickList.getStatus()!=null)
				pickListResponseType.setSC(pickList.getStatus().getCode());
			else
				pickListResponseType.setSC("");
			// Attached last, once every count and the status code are filled.
			pickListResponse.setPickList(pickListResponseType);
		}//end if.....
		return pickListResponse;
	}//end method convertPersistentObjectToXML.....

}//end class.....
