/*
 * Serves the packing assistant's delivered-quantity call. The request XML and the header XML are
 * each turned into JAXB objects, and the business bean does the work and returns the response XML.
 * The bean's own server response then becomes the header XML. convertToXML builds that response
 * XML from a packing note line and a status code.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantDeliveredQuantity;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityrequest.PackingAssistantDeliveredQuantityRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityresponse.PackingAssistantDeliveredQuantityResponse;

import javax.xml.bind.JAXBException;

/**
 * PACKINGASSISTANTDELIVEREDQUANTITY: the quantity packed of a packing note line.
 */
public class ProcessPackingAssistantDeliveredQuantity extends WebServiceProcess
{
	/**
	 * Looked up again through Main.getBean on every doExecute, so it always holds the bean of the
	 * latest call.
	 */
	private InterfaceBOSPackingAssistantDeliveredQuantity interfaceBOSPackingAssistantDeliveredQuantity;

	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws JAXBException, Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantDeliveredQuantity = Main.getBean(InterfaceBOSPackingAssistantDeliveredQuantity.class);

		// The JAXB context path is the package name of the generated binding class. Each of the
		// three conversions below uses the package of the type it reads or writes.
		String jaxbContext = PackingAssistantDeliveredQuantityRequest.class.getPackage().getName();
		PackingAssistantDeliveredQuantityRequest request = (PackingAssistantDeliveredQuantityRequest) convertXMLToObject(jaxbContext,
				(String) webServiceRequest.getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest
				.getWebServiceHeaderRequest());
		// The request takes its function from the parsed header before the bean runs.
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantDeliveredQuantity.processPackingAssistantDeliveredQuantity(session, request, msgHeader));

		// The header response is read from the same bean only after processing, so it follows the
		// call just made.
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,
				interfaceBOSPackingAssistantDeliveredQuantity.getABSServerResponse()));

		return webServiceResponse;
	}

	/** The line with its quantities to deliver and packed, and its packing note with its status. */
	public static String convertToXML(PackingNoteLine pnl, String statusCode) throws JAXBException
	{
		// The line must have a packing note, or pnl.getPackingNote().getID() throws a
		// NullPointerException.
		PackingAssistantDeliveredQuantityResponse response = new ObjectFactory().createPackingAssistantDeliveredQuantityResponse();
		response.setPackingNoteID(pnl.getPackingNote().getID());
		response.setStatusCode(statusCode);
		response.setPNLID(pnl.getID());
		// QO carries the quantity still to be delivered and QD the quantity already delivered, as
		// the line reports them.
		response.setQO(pnl.getToBeDeliveredAmount());
		response.setQD(pnl.getDeliveredAmount());
		return convertObjectToXML(PackingAssistantDeliveredQuantityResponse.class.getPackage().getName(), response);
	}
}
