package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSCustomerSpecialCharge;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.customerspecialchargerequest.CustomerSpecialChargeRequest;

/**
 * CUSTOMERSPECIALCHARGE: converts the request and header XML to objects, lets {@link InterfaceBOSCustomerSpecialCharge} do the work and answers with
 * its response and the response header.
 */
public class ProcessCustomerSpecialCharge extends WebServiceProcess {

	private InterfaceBOSCustomerSpecialCharge interfaceBOS;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOS = Main.getBean(InterfaceBOSCustomerSpecialCharge.class);
		CustomerSpecialChargeRequest request = (CustomerSpecialChargeRequest) convertXMLToObject(CustomerSpecialChargeRequest.class.getPackage().getName(), webServiceRequest.getWebServiceRequest());
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(ABSServiceHeader.class.getPackage().getName(),
				webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOS.processCustomerSpecialCharge(session, request, msgHeader));
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(ABSServiceResponse.class.getPackage().getName(), interfaceBOS.getABSServerResponse()));
		return webServiceResponse;
	}
}
