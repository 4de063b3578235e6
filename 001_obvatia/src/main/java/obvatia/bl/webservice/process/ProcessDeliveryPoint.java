package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSDeliveryPoint;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.deliverypointrequest.DeliveryPointRequest;

/**
 * DELIVERYPOINT: converts the request and header XML to objects, lets {@link InterfaceBOSDeliveryPoint} do the work and answers with
 * its response and the response header.
 */
public class ProcessDeliveryPoint extends WebServiceProcess {

	private InterfaceBOSDeliveryPoint interfaceBOS;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOS = Main.getBean(InterfaceBOSDeliveryPoint.class);
		DeliveryPointRequest request = (DeliveryPointRequest) convertXMLToObject(DeliveryPointRequest.class.getPackage().getName(), webServiceRequest.getWebServiceRequest());
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(ABSServiceHeader.class.getPackage().getName(),
				webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOS.processDeliveryPoint(session, request, msgHeader));
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(ABSServiceResponse.class.getPackage().getName(), interfaceBOS.getABSServerResponse()));
		return webServiceResponse;
	}
}
