/*
 * Serves the picking-assistant move-stock web service call and has no response-building helpers of
 * its own. doExecute unmarshals the request body and the service header, each with its generated
 * class's package name as the JAXB context, copies the header's function onto the request, passes
 * both with the session to the move-stock business bean, and marshals the bean's server response
 * as the response header.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantMoveStock;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest.PickingAssistantMoveStockRequest;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBException;

public class ProcessPickingAssistantMoveStock extends WebServiceProcess
{
	/**
	 * Refreshed from Main.getBean at the start of every doExecute and shared between the process
	 * call and the later server-response lookup.
	 */
	private InterfaceBOSPickingAssistantMoveStock interfaceBOSPickingAssistantMoveStock;
	
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, ServerArchipelException, ABSWebServiceException, FileNotFoundException, IOException, Exception 
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPickingAssistantMoveStock = Main.getBean(InterfaceBOSPickingAssistantMoveStock.class);
		String jaxbContext;
		jaxbContext = PickingAssistantMoveStockRequest.class.getPackage().getName();
		PickingAssistantMoveStockRequest request = (PickingAssistantMoveStockRequest)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceRequest());
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSPickingAssistantMoveStock.processPickingAssistantMoveStock(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Taken after processing, so the header marshals whatever server response the bean holds
		// once the move-stock call returns.
		webServiceResponse.setWebServiceHeaderResponse(this.convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantMoveStock.getABSServerResponse()));
		return webServiceResponse;
	}//end method doExecute.....

}//end class.....
