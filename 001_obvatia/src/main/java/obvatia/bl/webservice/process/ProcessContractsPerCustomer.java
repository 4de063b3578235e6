/*
 * Handles CONTRACTSPERCUSTOMER. The contracts bean is fetched, and the inherited execute helper
 * gets the ContractsPerCustomerRequest type and a callback that calls processContractsPerCustomer
 * with the session.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSContractsPerCustomer;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ContractsPerCustomerRequest;

/**
 * CONTRACTSPERCUSTOMER: {@link InterfaceBOSContractsPerCustomer} answers the request.
 */
public class ProcessContractsPerCustomer extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// Fetched before execute, so the callback and the helper use the same bean instance.
		InterfaceBOSContractsPerCustomer bean = Main.getBean(InterfaceBOSContractsPerCustomer.class);
		return execute(webServiceRequest, ContractsPerCustomerRequest.class, bean, (request, header) -> bean.processContractsPerCustomer(session, request, header));
	}
}
