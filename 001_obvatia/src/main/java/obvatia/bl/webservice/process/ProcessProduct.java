/*
 * PRODUCT requests go to the InterfaceBOSProduct bean through WebServiceProcess.execute.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSProduct;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.productrequest.ProductRequest;

/**
 * PRODUCT: the product of the code, maintained as the header's transaction type says.
 */
public class ProcessProduct extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		// Every call fetches the bean from Main.getBean using the interface class.
		InterfaceBOSProduct bean = Main.getBean(InterfaceBOSProduct.class);
		// execute is given ProductRequest.class, the bean and a lambda. The lambda calls
		// processProduct with the captured session and the request and header passed to it.
		return execute(webServiceRequest, ProductRequest.class, bean, (request, header) -> bean.processProduct(session, request, header));
	}
}
