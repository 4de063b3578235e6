package obvatia.bl.webservice;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Holder;

/**
 * The server's web service, which <code>Main</code> publishes at
 * <code>http://SERVERHOSTNAME:WEBSERVICEPORT/obvatia/ABSWebService</code>: a header XML (<code>ABSServiceHeader</code>,
 * whose function ID picks the process) and a request XML go in; the function's response XML and the response
 * header (<code>ABSServiceResponse</code>) come out.
 */
@WebService(serviceName = "ABSWebService", targetNamespace = "http://obvatia/webservice")
public class ABSWebService {

	public static final String PATH = "/obvatia/ABSWebService";

	private static Endpoint endpoint;

	/**
	 * Serves a request.
	 *
	 * @return the function's response XML (empty when the request failed)
	 */
	@WebMethod
	@WebResult(name = "response")
	public String process(@WebParam(name = "header") String header, @WebParam(name = "request") String request,
			@WebParam(name = "responseHeader", mode = WebParam.Mode.OUT) Holder<String> responseHeader) throws ServerArchipelException {
		ProcessRequestHelper helper = new ProcessRequestHelper(null, new WebServiceRequest(header, request));
		helper.runWebService();
		WebServiceResponse response = helper.getWebServiceResponse();
		responseHeader.value = response.getWebServiceHeaderResponse();
		return response.getWebServiceResponse() != null ? response.getWebServiceResponse().toString() : "";
	}

	/** Publishes the web service on the host and port (jaxws-rt's HTTP server). */
	public static synchronized void publish(String hostName, int port) {
		endpoint = Endpoint.publish("http://" + hostName + ":" + port + PATH, new ABSWebService());
		ExceptionHandlerServer.addToLog("Web service published at http://" + hostName + ":" + port + PATH);
	}

	public static synchronized void unpublish() {
		if (endpoint != null)
			endpoint.stop();
		endpoint = null;
	}
}
