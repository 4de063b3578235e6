/*
 * Answers a turnover group request through the shared execute flow of WebServiceProcess: the
 * request and header XML are unmarshalled, and processTurnoverGroup returns the body.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSTurnoverGroup;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.turnovergrouprequest.TurnoverGroupRequest;

/**
 * TURNOVERGROUP: the turnover group of the code, maintained as the header's transaction type says.
 */
public class ProcessTurnoverGroup extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSTurnoverGroup bean = Main.getBean(InterfaceBOSTurnoverGroup.class);
		// The header goes to the bean with the request, since the header's transaction type
		// decides the kind of maintenance.
		return execute(webServiceRequest, TurnoverGroupRequest.class, bean, (request, header) -> bean.processTurnoverGroup(session, request, header));
	}
}
