/*
 * Answers a picking-assistant stockroom-location web-service call and turns a StockRoomLocation
 * into its XML response form. doExecute unmarshals the request body and the ABSServiceHeader from
 * XML. It copies the header's function onto the request, hands both with the session to the
 * business bean, and marshals the bean's ABSServiceResponse as the header of the reply.
 * convertToXML and convertPersistentObjectToXML are static and need no bean: the first marshals
 * what the second builds, so a caller that wants the JAXB object rather than a string can call the
 * second directly.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantStockroomLocation;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationrequest.PickingAssistantStockroomLocationRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse.PickingAssistantStockroomLocationResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse.PickingAssistantStockroomLocationType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.bind.JAXBException;

/**
 * Process handles communication for StockRoomLocation.
 * 
 */
public class ProcessPickingAssistantStockroomLocation extends WebServiceProcess
{
	/**
	 * Looked up from Main again on every doExecute call and overwritten, so it holds the bean used
	 * by the latest call.
	 */
	private InterfaceBOSPickingAssistantStockroomLocation interfaceBOSPickingAssistantStockroomLocation;
	
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		
		interfaceBOSPickingAssistantStockroomLocation = Main.getBean(InterfaceBOSPickingAssistantStockroomLocation.class);
		
		// The JAXB context path is the package name of the generated request binding, which tells
		// the unmarshaller which classes to use; each later conversion swaps in the package of the
		// type it reads or writes.
		String jaxbContext = PickingAssistantStockroomLocationRequest.class.getPackage().getName();
		PickingAssistantStockroomLocationRequest request = (PickingAssistantStockroomLocationRequest) convertXMLToObject(jaxbContext, webServiceRequest.getWebServiceRequest());
		
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is stored on the incoming request object, so it stays with that
		// object after this method returns.
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		webServiceResponse.setWebServiceResponse(interfaceBOSPickingAssistantStockroomLocation.processPickingAssistantStockroomLocation(session, request, msgHeader));
		
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Read only after the process call, so the header reply carries whatever response state
		// the bean holds once processing has run.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantStockroomLocation.getABSServerResponse()));
		
		return webServiceResponse;
	}
	
	
	/**
	 * A fresh ObjectFactory builds the response, which is then marshalled with the response
	 * package as JAXB context; a null location still marshals, with a stockroom-location entry
	 * that has no fields set.
	 */
	public static String convertToXML(StockRoomLocation stockroomLocation) throws JAXBException, FileNotFoundException, IOException
	{
		String jaxbContext = PickingAssistantStockroomLocationResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		
		PickingAssistantStockroomLocationResponse stockroomLocationResponse = convertPersistentObjectToXML(objFactory, stockroomLocation);
		
		String convertedToXML = convertObjectToXML(jaxbContext, stockroomLocationResponse);
		return convertedToXML;
	}
	
	
	/**
	 * A null location is accepted: the location type is attached to the response regardless, and
	 * only its fields stay unset.
	 */
	public static PickingAssistantStockroomLocationResponse convertPersistentObjectToXML(ObjectFactory objFactoryResp, StockRoomLocation stockroomLocation) throws JAXBException, FileNotFoundException, IOException
	{		
		PickingAssistantStockroomLocationResponse stockroomLocationResponse = objFactoryResp.createPickingAssistantStockroomLocationResponse();
		PickingAssistantStockroomLocationType stockroomLocationType = objFactoryResp.createPickingAssistantStockroomLocationType(); 
		DateTimeStamp dateLastInvCheck = objFactoryResp.createDateTimeStamp();
		
		if(stockroomLocation != null)
		{
			stockroomLocationType.setSLID(stockroomLocation.getID());
			// The area, row and location codes all pass through ABSUtil.formatXMLString before
			// being set.
			stockroomLocationType.setAC(ABSUtil.formatXMLString(stockroomLocation.getAreaCode()));
			stockroomLocationType.setRC(ABSUtil.formatXMLString(stockroomLocation.getRowCode()));
			stockroomLocationType.setLC(ABSUtil.formatXMLString(stockroomLocation.getLocationCode()));
			// The int picking sequence is widened to BigInteger because the schema type for PS
			// needs it.
			stockroomLocationType.setPS(BigInteger.valueOf(stockroomLocation.getPickingSequence()));
			if(stockroomLocation.getDateLastInvCheck() != null)
			{
				// Calendar.getInstance uses the JVM's default time zone, so year, month and day
				// are the date's parts in that zone.
				Calendar cal = Calendar.getInstance();
				cal.setTime(stockroomLocation.getDateLastInvCheck());
				dateLastInvCheck.setYear(BigInteger.valueOf(cal.get(Calendar.YEAR)));
				// Calendar.MONTH counts from 0, so January comes out as 0 and is written as 1.
				dateLastInvCheck.setMonth(BigInteger.valueOf(cal.get(Calendar.MONTH) + 1));
				dateLastInvCheck.setDay(BigInteger.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			}
			// DLIV is set even when the location has no inventory-check date; it then holds a
			// DateTimeStamp with no year, month or day.
			stockroomLocationType.setDLIV(dateLastInvCheck);
		}
		stockroomLocationResponse.setStockroomLocation(stockroomLocationType);
		
		return stockroomLocationResponse;
	}
	
}
