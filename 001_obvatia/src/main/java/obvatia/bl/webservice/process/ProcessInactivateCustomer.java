/*
 * Sends INACTIVATECUSTOMER requests to the InterfaceBOSInactivateCustomer bean, reusing the
 * execute helper of WebServiceProcess.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSInactivateCustomer;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.InactivateCustomerRequest;

/**
 * INACTIVATECUSTOMER: {@link InterfaceBOSInactivateCustomer} answers the request.
 */
public class ProcessInactivateCustomer extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// The bean comes from Main.getBean, keyed by its interface class, on each call.
		InterfaceBOSInactivateCustomer bean = Main.getBean(InterfaceBOSInactivateCustomer.class);
		// execute receives InactivateCustomerRequest.class, the bean and a callback. The callback
		// hands processInactivateCustomer the captured session along with the request and header
		// given to it.
		return execute(webServiceRequest, InactivateCustomerRequest.class, bean, (request, header) -> bean.processInactivateCustomer(session, request, header));
	}
}
