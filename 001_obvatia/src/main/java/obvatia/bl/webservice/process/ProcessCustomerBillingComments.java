/*
 * Handles a CUSTOMERBILLINGCOMMENTS request by handing it to the
 * InterfaceBOSCustomerBillingComments bean through the inherited execute helper.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSCustomerBillingComments;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentsrequest.CustomerBillingCommentsRequest;

/**
 * CUSTOMERBILLINGCOMMENTS: {@link InterfaceBOSCustomerBillingComments} answers the request.
 */
public class ProcessCustomerBillingComments extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// The bean comes from Main.getBean, keyed by the interface class, on each request. The
		// same instance is passed to execute and is used inside the callback.
		InterfaceBOSCustomerBillingComments bean = Main.getBean(InterfaceBOSCustomerBillingComments.class);
		// CustomerBillingCommentsRequest.class tells execute which request type to expect. The
		// lambda forwards the session captured here, together with the request and header passed
		// to the lambda.
		return execute(webServiceRequest, CustomerBillingCommentsRequest.class, bean, (request, header) -> bean.processCustomerBillingComments(session, request, header));
	}
}
