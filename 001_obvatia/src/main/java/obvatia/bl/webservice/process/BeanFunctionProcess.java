package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;

/**
 * A function whose work its <code>InterfaceBOS…</code> bean does, as the first commit's processes do it: converts
 * the request XML to its JAXB request, lets the bean work on it and answers with the bean's response XML and
 * response header.
 *
 * @param <B> the function's bean
 * @param <R> the JAXB class of the request's root element
 */
public abstract class BeanFunctionProcess<B extends InterfaceBOSBasicWebSrv, R> extends WebServiceProcess {

	private final Class<B> beanClass;
	private final Class<R> requestClass;

	protected BeanFunctionProcess(Class<B> beanClass, Class<R> requestClass) {
		this.beanClass = beanClass;
		this.requestClass = requestClass;
	}

	/** The bean's work on the request: the response XML. */
	protected abstract String process(B bean, Session session, R request, ABSServiceHeader msgHeader) throws Exception;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		B bean = Main.getBean(beanClass);
		R request = requestClass.cast(convertXMLToObject(requestClass.getPackage().getName(), webServiceRequest.getWebServiceRequest()));
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(ABSServiceHeader.class.getPackage().getName(),
				webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(process(bean, session, request, msgHeader));
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(ABSServiceResponse.class.getPackage().getName(), bean.getABSServerResponse()));
		return webServiceResponse;
	}
}
