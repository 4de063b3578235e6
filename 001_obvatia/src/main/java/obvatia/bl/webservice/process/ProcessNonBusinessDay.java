/*
 * Passes NONBUSINESSDAY requests to the InterfaceBOSNonBusinessDay bean through the inherited
 * execute helper.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSNonBusinessDay;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.nonbusinessdayrequest.NonBusinessDayRequest;

/**
 * NONBUSINESSDAY: {@link InterfaceBOSNonBusinessDay} answers the request.
 */
public class ProcessNonBusinessDay extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// Each doExecute call looks up the bean with Main.getBean, keyed by the interface class.
		InterfaceBOSNonBusinessDay bean = Main.getBean(InterfaceBOSNonBusinessDay.class);
		// NonBusinessDayRequest.class tells execute what to expect. The lambda adds the captured
		// session to the request and header it receives and calls processNonBusinessDay.
		return execute(webServiceRequest, NonBusinessDayRequest.class, bean, (request, header) -> bean.processNonBusinessDay(session, request, header));
	}
}
