/*
 * Routes a CUSTOMERACTIVITY web service request to the InterfaceBOSCustomerActivity bean, using
 * the execute helper inherited from WebServiceProcess for the shared work.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSCustomerActivity;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.customeractivityrequest.CustomerActivityRequest;

/**
 * CUSTOMERACTIVITY: {@link InterfaceBOSCustomerActivity} answers the request.
 */
public class ProcessCustomerActivity extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// Each call to doExecute gets the bean from Main.getBean, using the interface class as the
		// key.
		InterfaceBOSCustomerActivity bean = Main.getBean(InterfaceBOSCustomerActivity.class);
		// execute receives the expected request class, the bean and a callback; the callback
		// captures this call's session and passes it to processCustomerActivity with the request
		// and header given to the callback.
		return execute(webServiceRequest, CustomerActivityRequest.class, bean, (request, header) -> bean.processCustomerActivity(session, request, header));
	}
}
