/*
 * Routes PRODUCTLISTPERCUSTOMER requests to the InterfaceBOSProductListPerCustomer bean using the
 * shared execute of WebServiceProcess.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSProductListPerCustomer;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest.ProductListPerCustomerRequest;

/**
 * PRODUCTLISTPERCUSTOMER: the product list of the customer, to which ADD adds a line.
 */
public class ProcessProductListPerCustomer extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		// The bean comes from Main.getBean, keyed by its interface class, each time doExecute is
		// called.
		InterfaceBOSProductListPerCustomer bean = Main.getBean(InterfaceBOSProductListPerCustomer.class);
		// execute receives ProductListPerCustomerRequest.class, the bean and a callback. The
		// callback adds the captured session to the request and header it is given and calls
		// processProductListPerCustomer.
		return execute(webServiceRequest, ProductListPerCustomerRequest.class, bean, (request, header) -> bean.processProductListPerCustomer(session, request, header));
	}
}
