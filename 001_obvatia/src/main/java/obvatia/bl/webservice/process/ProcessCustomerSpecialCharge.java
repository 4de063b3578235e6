/*
 * Serves CUSTOMERSPECIALCHARGE requests: doExecute gets the InterfaceBOSCustomerSpecialCharge bean
 * and lets execute drive it through a callback.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSCustomerSpecialCharge;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.customerspecialchargerequest.CustomerSpecialChargeRequest;

/**
 * CUSTOMERSPECIALCHARGE: {@link InterfaceBOSCustomerSpecialCharge} answers the request.
 */
public class ProcessCustomerSpecialCharge extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// Main.getBean, keyed by the interface class, supplies the bean. That instance is both an
		// argument to execute and the target inside the callback.
		InterfaceBOSCustomerSpecialCharge bean = Main.getBean(InterfaceBOSCustomerSpecialCharge.class);
		// execute is told the request is a CustomerSpecialChargeRequest. The lambda calls
		// processCustomerSpecialCharge with this call's session and the request and header passed
		// to the lambda.
		return execute(webServiceRequest, CustomerSpecialChargeRequest.class, bean, (request, header) -> bean.processCustomerSpecialCharge(session, request, header));
	}
}
