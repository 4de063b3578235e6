/*
 * Serves the picking-assistant count-line web service call and builds the XML for a single count
 * line. doExecute unmarshals the request body and the service header from their XML strings,
 * copies the header's function onto the request, hands both with the session to the count-line
 * business bean and wraps its result, then marshals the bean's server response as the response
 * header. convertToXML turns a DTOCountLine into response XML through
 * convertPersistentObjectToXML, which copies the DTO field by field into the generated binding
 * types.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantCountLine;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dto.garment.DTOCountLine;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlinerequest.PickingAssistantCountLineRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse.PickingAssistantCountLineResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse.PickingAssistantCountLineType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.JAXBException;

public class ProcessPickingAssistantCountLine extends WebServiceProcess
{
	/**
	 * Set on each doExecute call from Main.getBean and used twice in that call: once to process
	 * the request, then to fetch the server response for the header.
	 */
	private InterfaceBOSPickingAssistantCountLine interfaceBOSPickingAssistantCountLine;
	
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, Exception 
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPickingAssistantCountLine = Main.getBean(InterfaceBOSPickingAssistantCountLine.class);
		String jaxbContext;
		jaxbContext = PickingAssistantCountLineRequest.class.getPackage().getName();
		// The package name of the generated request class is passed as the JAXB context for
		// unmarshalling the body; the header below is parsed the same way with its own package
		// name.
		PickingAssistantCountLineRequest request = (PickingAssistantCountLineRequest)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceRequest());
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceHeaderRequest());
		// The function named in the parsed header is stored on the incoming request before
		// processing, so the request records which function was asked for.
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSPickingAssistantCountLine.processPickingAssistantCountLine(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The server response is read from the bean only after the process call, so the header
		// carries whatever that same bean holds once processing has returned.
		webServiceResponse.setWebServiceHeaderResponse(this.convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantCountLine.getABSServerResponse()));
		return webServiceResponse;
	}//end method doExecute.....
	
	/**
	 * Static entry point: builds the response with a fresh ObjectFactory and marshals it with the
	 * response package as JAXB context; a null DTO yields a response with no count line set.
	 */
	public static String convertToXML(DTOCountLine dtoCountLine) throws JAXBException, FileNotFoundException, IOException
	{
		String jaxbContext = PickingAssistantCountLineResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PickingAssistantCountLineResponse countLineResponse = convertPersistentObjectToXML(objFactory, dtoCountLine);
		String convertedToXML = WebServiceProcess.convertObjectToXML(jaxbContext, countLineResponse);
		return convertedToXML;
	}//end method convertToXML.....
	
	public static PickingAssistantCountLineResponse convertPersistentObjectToXML(ObjectFactory objFactoryResp, DTOCountLine dtoCountLine) throws JAXBException, FileNotFoundException, IOException
	{
		PickingAssistantCountLineResponse countLineResponse = objFactoryResp.createPickingAssistantCountLineResponse(); 
		PickingAssistantCountLineType countLineType = objFactoryResp.createPickingAssistantCountLineType();
		
		// With a null DTO the created countLineType is dropped and the response goes back without
		// a count line.
		if(dtoCountLine!=null)
		{
			// The identifiers SRG and CNO are copied as returned; every text field goes through
			// ABSUtil.formatXMLString first.
			countLineType.setSRG(dtoCountLine.getStockReservationPerGradeID());
			countLineType.setSLUI(ABSUtil.formatXMLString(dtoCountLine.getStockroomLocationUniqueID()));
			countLineType.setAC(ABSUtil.formatXMLString(dtoCountLine.getAreaCode()));
			countLineType.setRC(ABSUtil.formatXMLString(dtoCountLine.getRowCode()));
			countLineType.setLC(ABSUtil.formatXMLString(dtoCountLine.getLocationCode()));
			countLineType.setPC(ABSUtil.formatXMLString(dtoCountLine.getProductCode()));
			countLineType.setPCD(ABSUtil.formatXMLString(dtoCountLine.getProductDescription()));
			countLineType.setSC(ABSUtil.formatXMLString(dtoCountLine.getSizeCode()));
			countLineType.setSCD(ABSUtil.formatXMLString(dtoCountLine.getSizeDescription()));
			countLineType.setGC(ABSUtil.formatXMLString(dtoCountLine.getGradeCode()));
			countLineType.setGD(ABSUtil.formatXMLString(dtoCountLine.getGradeDescription()));
			countLineType.setCNO(dtoCountLine.getCustomerNumber());
			countLineType.setCAN(ABSUtil.formatXMLString(dtoCountLine.getCustomerName()));
			// Quantities are wrapped with BigInteger.valueOf for the XML integer fields, so a
			// counted quantity of 12 becomes BigInteger 12 with no range check.
			countLineType.setQUN(BigInteger.valueOf(dtoCountLine.getQtyUnique()));
			countLineType.setQUM(BigInteger.valueOf(dtoCountLine.getQtyUniqueMonif()));
			countLineType.setQNU(BigInteger.valueOf(dtoCountLine.getQtyNonUnique()));
			countLineType.setQTE(BigInteger.valueOf(dtoCountLine.getQtyExpected()));
			countLineType.setQTC(BigInteger.valueOf(dtoCountLine.getQtyCounted()));
			// Attached only after all fields are filled, and only inside the null check.
			countLineResponse.setCountLine(countLineType);
		}//end if.....
		return countLineResponse;
	}//end method convertPersistentObjectToXML.....

}//end class.....
