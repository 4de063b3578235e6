package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSNonBusinessDay;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.nonbusinessdayrequest.NonBusinessDayRequest;

/**
 * NONBUSINESSDAY: converts the request and header XML to objects, lets {@link InterfaceBOSNonBusinessDay} do the work and answers with
 * its response and the response header.
 */
public class ProcessNonBusinessDay extends WebServiceProcess {

	private InterfaceBOSNonBusinessDay interfaceBOS;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOS = Main.getBean(InterfaceBOSNonBusinessDay.class);
		NonBusinessDayRequest request = (NonBusinessDayRequest) convertXMLToObject(NonBusinessDayRequest.class.getPackage().getName(), webServiceRequest.getWebServiceRequest());
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(ABSServiceHeader.class.getPackage().getName(),
				webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOS.processNonBusinessDay(session, request, msgHeader));
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(ABSServiceResponse.class.getPackage().getName(), interfaceBOS.getABSServerResponse()));
		return webServiceResponse;
	}
}
