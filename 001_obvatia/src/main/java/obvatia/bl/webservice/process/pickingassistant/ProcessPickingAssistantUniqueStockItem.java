/*
 * Answers a picking-assistant unique-stock-item web-service call and maps a UniqueItem onto its
 * XML response form. doExecute unmarshals the request body and the ABSServiceHeader, copies the
 * header's function onto the request, and passes both with the session to the business bean. It
 * then marshals that bean's ABSServiceResponse as the reply header. The static convertToXML
 * marshals what convertPersistentObjectToXML builds, using a new ObjectFactory each time.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantUniqueStockItem;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemrequest.PickingAssistantUniqueStockItemRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse.PickingAssistantUniqueStockItemResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse.UniqueItemType;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBException;

/**
 * Process handles communication for UniqueItem.
 * 
 */
public class ProcessPickingAssistantUniqueStockItem extends WebServiceProcess
{
	/**
	 * Fetched from Main again and overwritten on every doExecute call.
	 */
	private InterfaceBOSPickingAssistantUniqueStockItem interfaceBOSPickingAssistantUniqueStockItem;
	
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		
		interfaceBOSPickingAssistantUniqueStockItem = Main.getBean(InterfaceBOSPickingAssistantUniqueStockItem.class);
		
		String jaxbContext = PickingAssistantUniqueStockItemRequest.class.getPackage().getName();
		// Request body and header are unmarshalled separately, each with the package of its own
		// generated binding as JAXB context.
		PickingAssistantUniqueStockItemRequest request = (PickingAssistantUniqueStockItemRequest) convertXMLToObject(jaxbContext, webServiceRequest.getWebServiceRequest());
		
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		// The reply body is the string returned by the bean, unchanged.
		webServiceResponse.setWebServiceResponse(interfaceBOSPickingAssistantUniqueStockItem.processPickingAssistantUniqueStockItem(session, request, msgHeader));
		
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Taken after the process call, so it carries the bean's response state as processing left
		// it.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantUniqueStockItem.getABSServerResponse()));
		
		return webServiceResponse;
	}
	
	
	/**
	 * uniqueItem must not be null, because the mapping dereferences it without a check.
	 */
	public static String convertToXML(UniqueItem uniqueItem) throws JAXBException, FileNotFoundException, IOException
	{
		String jaxbContext = PickingAssistantUniqueStockItemResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		
		PickingAssistantUniqueStockItemResponse settingsResponse = convertPersistentObjectToXML(objFactory, uniqueItem);
		
		String convertedToXML = convertObjectToXML(jaxbContext, settingsResponse);
		return convertedToXML;
	}
	
	
	/**
	 * UID is always set from the item's ID and ICT is always set. UCD, SC and SLID are set only
	 * when their source values exist.
	 */
	public static PickingAssistantUniqueStockItemResponse convertPersistentObjectToXML(ObjectFactory objFactoryResp, UniqueItem uniqueItem) throws JAXBException, FileNotFoundException, IOException
	{		
		PickingAssistantUniqueStockItemResponse uniqueStockItemResponse = objFactoryResp.createPickingAssistantUniqueStockItemResponse();
		UniqueItemType uniqueItemType = objFactoryResp.createUniqueItemType();
		
		if(uniqueItem.getPrimaryID() != null)
		{
			// The primary ID is parsed as a long, so a non-numeric primary ID throws
			// NumberFormatException and no response is built.
			uniqueItemType.setUCD(Long.parseLong(uniqueItem.getPrimaryID()));
		}
		uniqueItemType.setUID(uniqueItem.getID());
		// ICT is 0 when the item has a primary ID and 1 when it has none, so it always agrees with
		// whether UCD was set above.
		uniqueItemType.setICT((uniqueItem.getPrimaryID() != null) ? 0L : 1L);
		if(uniqueItem.getStatus() != null)
		{
			uniqueItemType.setSC(ABSUtil.formatXMLString(uniqueItem.getStatus().getCode()));
		}
		
		// Both the fixed info and its stockroom location are checked, so an item lacking either
		// simply gets no SLID.
		if(uniqueItem.getUniqueItemFixedInfo() != null && uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation() != null)
		{
			uniqueItemType.setSLID(uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation().getID());
		}
		
		uniqueStockItemResponse.setUniqueItemLine(uniqueItemType);
		return uniqueStockItemResponse;
	}
}
