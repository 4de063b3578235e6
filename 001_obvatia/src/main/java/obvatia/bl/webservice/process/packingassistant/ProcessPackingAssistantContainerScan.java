/*
 * Answers a container scan of the packing assistant by unmarshalling the request and header XML
 * and letting the bean process the scan. It then marshals the bean's response header, the same
 * steps as the shared execute but written out. The static convertToXML gives the packing note ID
 * with one C element per container.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.util.ABSUtil;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantContainerScan;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest.PackingAssistantContainerScanRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse.PackingAssistantContainerScanResponse;

import javax.xml.bind.JAXBException;

/**
 * PACKINGASSISTANTCONTAINERSCAN: a container scanned into a packing note.
 */
public class ProcessPackingAssistantContainerScan extends WebServiceProcess
{
	/**
	 * Set at the start of every doExecute call and read twice later in the same call, once for the
	 * work and once for the response header.
	 */
	private InterfaceBOSPackingAssistantContainerScan interfaceBOSPackingAssistantContainerScan;

	/**
	 * The order matters: the header's function is stored before the bean runs, and the response
	 * header is read from the bean only after it has processed the scan.
	 */
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws JAXBException, Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		// The bean is fetched anew on each call and overwrites the field.
		interfaceBOSPackingAssistantContainerScan = Main.getBean(InterfaceBOSPackingAssistantContainerScan.class);

		String jaxbContext = PackingAssistantContainerScanRequest.class.getPackage().getName();
		// The request type's package selects the JAXB context, and the result is cast to the
		// request class.
		PackingAssistantContainerScanRequest request = (PackingAssistantContainerScanRequest) convertXMLToObject(jaxbContext,
				(String) webServiceRequest.getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest
				.getWebServiceHeaderRequest());
		// The function from the header is copied onto the request object for the caller.
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantContainerScan.processPackingAssistantContainerScan(session, request, msgHeader));

		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The header answer is marshalled with the ABSServiceResponse package's context.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,
				interfaceBOSPackingAssistantContainerScan.getABSServerResponse()));

		return webServiceResponse;
	}

	/** The packing note with its containers, by sequence number, and their primary IDs. */
	public static String convertToXML(PackingNote pn) throws JAXBException
	{
		// One factory builds the response and every C element.
		ObjectFactory objFactory = new ObjectFactory();
		PackingAssistantContainerScanResponse response = objFactory.createPackingAssistantContainerScanResponse();
		response.setPNID(pn.getID());
		// Each container of the note becomes one C element in the order getAllPNContainers gives
		// them.
		for (PackingNoteContainer pnc : pn.getAllPNContainers())
		{
			PackingAssistantContainerScanResponse.C c = objFactory.createPackingAssistantContainerScanResponseC();
			c.setSN(pnc.getSequenceNumber());
			// A container entry with no container gets a null CPID; otherwise its primary ID goes
			// through ABSUtil.formatXMLString.
			c.setCPID(pnc.getContainer() != null ? ABSUtil.formatXMLString(pnc.getContainer().getPrimaryID()) : null);
			response.getC().add(c);
		}
		// The response package selects the cached JAXB context of WebServiceProcess.
		return convertObjectToXML(PackingAssistantContainerScanResponse.class.getPackage().getName(), response);
	}
}
