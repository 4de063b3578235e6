/*
 * Answers a system user request through the shared execute flow: the request and header XML are
 * unmarshalled, and processSystemUser builds the body. The bean's response header becomes the
 * header answer.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSSystemUser;

import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.systemuserrequest.SystemUserRequest;

/**
 * SYSTEMUSER: the system users, added, changed or removed.
 */
public class ProcessSystemUser extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSSystemUser bean = Main.getBean(InterfaceBOSSystemUser.class);
		// The session goes only into the lambda; execute itself never sees it.
		return execute(webServiceRequest, SystemUserRequest.class, bean, (request, header) -> bean.processSystemUser(session, request, header));
	}
}
