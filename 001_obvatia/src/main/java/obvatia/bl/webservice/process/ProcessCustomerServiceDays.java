/*
 * Sends CUSTOMERSERVICEDAYS requests to the InterfaceBOSCustomerServiceDays bean, with
 * WebServiceProcess.execute doing the shared handling.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSCustomerServiceDays;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.customerservicedaysrequest.CustomerServiceDaysRequest;

/**
 * CUSTOMERSERVICEDAYS: {@link InterfaceBOSCustomerServiceDays} answers the request.
 */
public class ProcessCustomerServiceDays extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// The bean is fetched from Main.getBean by its interface class every time doExecute runs.
		InterfaceBOSCustomerServiceDays bean = Main.getBean(InterfaceBOSCustomerServiceDays.class);
		// The callback closes over session and bean, so processCustomerServiceDays gets the
		// caller's session along with the request and header handed to the callback.
		return execute(webServiceRequest, CustomerServiceDaysRequest.class, bean, (request, header) -> bean.processCustomerServiceDays(session, request, header));
	}
}
