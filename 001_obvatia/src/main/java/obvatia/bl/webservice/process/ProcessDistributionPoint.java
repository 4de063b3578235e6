package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSDistributionPoint;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.distributionpointrequest.DistributionPointRequest;

/**
 * DISTRIBUTIONPOINT: converts the request and header XML to objects, lets {@link InterfaceBOSDistributionPoint} do the work and answers with
 * its response and the response header.
 */
public class ProcessDistributionPoint extends WebServiceProcess {

	private InterfaceBOSDistributionPoint interfaceBOS;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOS = Main.getBean(InterfaceBOSDistributionPoint.class);
		DistributionPointRequest request = (DistributionPointRequest) convertXMLToObject(DistributionPointRequest.class.getPackage().getName(), webServiceRequest.getWebServiceRequest());
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(ABSServiceHeader.class.getPackage().getName(),
				webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOS.processDistributionPoint(session, request, msgHeader));
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(ABSServiceResponse.class.getPackage().getName(), interfaceBOS.getABSServerResponse()));
		return webServiceResponse;
	}
}
