package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;

import javax.xml.bind.JAXBException;

/**
 * A function whose request XML is of one JAXB class and whose work its <code>InterfaceBOS…</code> bean does: the
 * request and header converted, the bean's answer and response header returned.
 *
 * @param <R> the request's class
 * @param <B> the bean's class
 */
public abstract class BeanProcess<R, B extends InterfaceBOSBasicWebSrv> extends WebServiceProcess {

	private final Class<R> requestClass;
	private final Class<B> beanClass;

	protected BeanProcess(Class<R> requestClass, Class<B> beanClass) {
		this.requestClass = requestClass;
		this.beanClass = beanClass;
	}

	/** Lets the bean do the work of the request; the response XML. */
	protected abstract String process(B bean, Session session, R request, ABSServiceHeader msgHeader) throws Exception;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, Exception {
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
