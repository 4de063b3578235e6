/*
 * Serves the PRODUCTGROUPPERCUSTOMER function by fetching the InterfaceBOSProductGroupPerCustomer
 * bean and handing the inherited execute the request binding class together with a callback. The
 * callback passes the parsed request and header, with the caller's session, on to the bean.
 */
package obvatia.bl.webservice;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSProductGroupPerCustomer;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest.ProductGroupPerCustomerRequest;

/**
 * PRODUCTGROUPPERCUSTOMER: the product groups of the customer; ADD adds one, MODIFY (in)activates it.
 */
public class ProcessProductGroupPerCustomer extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSProductGroupPerCustomer bean = Main.getBean(InterfaceBOSProductGroupPerCustomer.class);
		// The lambda captures both the bean and the session, so execute needs neither of them as
		// an argument.
		return execute(webServiceRequest, ProductGroupPerCustomerRequest.class, bean, (request, header) -> bean.processProductGroupPerCustomer(session, request, header));
	}
}
