/*
 * Handles a packing-assistant packing-note container web service call and builds the XML for a
 * single packing note. doExecute unmarshals the request body and the service header, and copies
 * the header's function onto the request. It then hands both to the container bean from Main and
 * marshals that bean's server response as the reply header. convertToXML always marshals a
 * container response, which convertPersistenObjectToToXML fills from the PackingNote and its
 * customer.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPackingNoteContainer;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerrequest.PackingAssistantPackingNoteContainerRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse.PackingAssistantPackingNoteContainerResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse.PackingAssistantPackingNoteType;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantPackingNoteContainer extends WebServiceProcess
{
	/**
	 * Fetched again on every doExecute, and the same instance is then asked for
	 * getABSServerResponse after processing.
	 */
	private InterfaceBOSPackingAssistantPackingNoteContainer interfaceBOSPackingAssistantContainer;

	public ProcessPackingAssistantPackingNoteContainer()
	{
	}

	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws JAXBException, Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantContainer = Main.getBean(InterfaceBOSPackingAssistantPackingNoteContainer.class);

		String jaxbContext = PackingAssistantPackingNoteContainerRequest.class.getPackage().getName();
		// Both the request body and the header arrive as objects and are cast to String, so a
		// non-String payload fails here with ClassCastException before any business call.
		PackingAssistantPackingNoteContainerRequest request = (PackingAssistantPackingNoteContainerRequest) convertXMLToObject(
				jaxbContext, (String) webServiceRequest.getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest
				.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		// The business call returns the response body, and because it runs after setFunction the
		// request already carries the header's function.
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantContainer
				.processPackingAssistantPackingNote(session, request, msgHeader));

		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Marshalled after the processing call, with the ABSServiceResponse package as context
		// path, from the server response held by the same bean.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,
				interfaceBOSPackingAssistantContainer.getABSServerResponse()));

		return webServiceResponse;
	}

	public static String convertToXML(PackingNote pn) throws JAXBException, FileNotFoundException, IOException,
			Exception
	{
		String jaxbContext = PackingAssistantPackingNoteContainerResponse.class.getPackage().getName();

		ObjectFactory objFactory = new ObjectFactory();

		// Unlike the employee mapping, this never returns null, so a null note still marshals as
		// an empty container response.
		PackingAssistantPackingNoteContainerResponse packingnoteResponseType = convertPersistenObjectToToXML(
				objFactory, pn);

		String convertedToXML = convertObjectToXML(jaxbContext, packingnoteResponseType);

		return convertedToXML;
	}

	public static PackingAssistantPackingNoteContainerResponse convertPersistenObjectToToXML(
			ObjectFactory objFactoryResp, PackingNote pn) throws JAXBException, FileNotFoundException, IOException
	{
		PackingAssistantPackingNoteContainerResponse packingAssistantContainerResponse = objFactoryResp
				.createPackingAssistantPackingNoteContainerResponse();

		if (pn == null)
			return packingAssistantContainerResponse;

		PackingAssistantPackingNoteType packingAssistantPackingNoteType = objFactoryResp
				.createPackingAssistantPackingNoteType();

		packingAssistantPackingNoteType.setPNID(pn.getID());
		packingAssistantPackingNoteType.setNNR(pn.getNoteNumber());
		// Both CN and SP call pn.getCustomer(), so the note must have a customer, and a null
		// customer throws NullPointerException here.
		packingAssistantPackingNoteType.setCN(ABSUtil.formatXMLString(pn.getCustomer().getName()));
		// SP carries the customer's isSuppressPrintDelNote flag unchanged, while only the customer
		// name goes through ABSUtil.formatXMLString.
		packingAssistantPackingNoteType.setSP(pn.getCustomer().isSuppressPrintDelNote());

		packingAssistantContainerResponse.setPackingNote(packingAssistantPackingNoteType);

		return packingAssistantContainerResponse;
	}

}
