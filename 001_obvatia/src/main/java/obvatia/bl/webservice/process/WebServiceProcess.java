package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * A web-service function: {@link ProcessFactory} gives the one of the function ID that a request's header names.
 * It converts the request's XML to its JAXB objects, lets its <code>InterfaceBOS…</code> bean do the work and
 * answers with the response XML and the response header.
 */
public abstract class WebServiceProcess {

	/** The JAXB contexts by the package of their classes. */
	private static final Map<String, JAXBContext> contexts = new ConcurrentHashMap<String, JAXBContext>();

	public abstract WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception;

	private static JAXBContext getContext(String jaxbContext) throws JAXBException {
		JAXBContext context = contexts.get(jaxbContext);
		if (context == null) {
			context = JAXBContext.newInstance(jaxbContext, WebServiceProcess.class.getClassLoader());
			contexts.put(jaxbContext, context);
		}
		return context;
	}

	/** The object of the classes of the package <code>jaxbContext</code> that the XML holds. */
	public static Object convertXMLToObject(String jaxbContext, Object xml) throws JAXBException {
		return getContext(jaxbContext).createUnmarshaller().unmarshal(new StringReader((String) xml));
	}

	/** The XML of the object of the classes of the package <code>jaxbContext</code>. */
	public static String convertObjectToXML(String jaxbContext, Object object) throws JAXBException {
		Marshaller marshaller = getContext(jaxbContext).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		StringWriter xml = new StringWriter();
		marshaller.marshal(object, xml);
		return xml.toString();
	}

	/** The XML with each occurrence of the element's start tag replaced (by the tag with an empty namespace). */
	public static String addEmptyXmlnsToABSServiceResponseXmlElements(String xml, String startTag, String replacement) {
		return xml.replace(startTag, replacement);
	}

	/** The work of a function's bean on the request and its header: the response XML. */
	protected interface BeanWork<R> {
		String process(R request, ABSServiceHeader header) throws Exception;
	}

	/**
	 * Converts the request and header XML to their objects, lets the bean do its work on them and answers with the
	 * response XML and the bean's response header.
	 */
	protected static <R> WebServiceResponse execute(WebServiceRequest webServiceRequest, Class<R> requestClass, InterfaceBOSBasicWebSrv bean,
			BeanWork<R> work) throws Exception {
		R request = requestClass.cast(convertXMLToObject(requestClass.getPackage().getName(), webServiceRequest.getWebServiceRequest()));
		ABSServiceHeader header = (ABSServiceHeader) convertXMLToObject(ABSServiceHeader.class.getPackage().getName(),
				webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(header.getFunction());
		WebServiceResponse response = new WebServiceResponse();
		response.setWebServiceResponse(work.process(request, header));
		response.setWebServiceHeaderResponse(convertObjectToXML(ABSServiceResponse.class.getPackage().getName(), bean.getABSServerResponse()));
		return response;
	}
}
