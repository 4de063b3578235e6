/*
 * Handles a "route stop time" web-service call. It unmarshals the request and header, and passes
 * both with the session to the route-stop-time bean. The bean's result becomes the response body.
 * The header response is marshalled from the bean's server response after processing.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSRouteStopTime;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.routestoptimerequest.RouteStopTimeRequest;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBException;

public class ProcessRouteStopTime extends WebServiceProcess{	

	/**
	 * Looked up on each doExecute call and read by both the processing step and the
	 * header-response step.
	 */
	private InterfaceBOSRouteStopTime interfaceBOSRouteStopTime;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        // The lookup must come before processRouteStopTime and getABSServerResponse, since both
        // use this field.
        interfaceBOSRouteStopTime = (InterfaceBOSRouteStopTime) Main.getBean(InterfaceBOSRouteStopTime.class);        
       	String jaxbContext =  RouteStopTimeRequest.class.getPackage().getName();
       	RouteStopTimeRequest request = (RouteStopTimeRequest)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceRequest());
       	jaxbContext = ABSServiceHeader.class.getPackage().getName();
       	ABSServiceHeader msgHeader = (ABSServiceHeader)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceHeaderRequest());
       	webServiceRequest.setFunction(msgHeader.getFunction());
        // Processing runs before the header response is read from the same bean.
        webServiceResponse.setWebServiceResponse(interfaceBOSRouteStopTime.processRouteStopTime(session, request, msgHeader));
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,interfaceBOSRouteStopTime.getABSServerResponse()));
		return webServiceResponse;
	}
	
	/**
	 * Returns the fixed, empty RouteStopTimeResponse document.
	 */
	public static String convertToXML() throws JAXBException, FileNotFoundException, IOException {
		// Written as a literal string rather than marshalled through convertObjectToXML. The
		// namespace and XML declaration must therefore be kept in step with the response binding
		// by hand.
		String convertedToXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<RouteStopTimeResponse xmlns=\"http://obvatia/webservice/generated/xmlbindings/RouteStopTimeResponse\"/>";
		return convertedToXML;
	}	
}
