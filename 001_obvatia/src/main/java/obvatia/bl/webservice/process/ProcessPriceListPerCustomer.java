/*
 * Routes PRICELISTPERCUSTOMER requests to the InterfaceBOSPriceListPerCustomer bean through the
 * execute helper of WebServiceProcess.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSPriceListPerCustomer;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest.PriceListPerCustomerRequest;

/**
 * PRICELISTPERCUSTOMER: the general price lists of the customer; ADD gives the customer one.
 */
public class ProcessPriceListPerCustomer extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		// Main.getBean returns the bean for the interface class on every call.
		InterfaceBOSPriceListPerCustomer bean = Main.getBean(InterfaceBOSPriceListPerCustomer.class);
		// execute receives PriceListPerCustomerRequest.class, the bean and a callback. The
		// callback passes the captured session plus the request and header it receives to
		// processPriceListPerCustomer.
		return execute(webServiceRequest, PriceListPerCustomerRequest.class, bean, (request, header) -> bean.processPriceListPerCustomer(session, request, header));
	}
}
