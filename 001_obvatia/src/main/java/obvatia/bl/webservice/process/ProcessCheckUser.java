/*
 * Handles CHECKUSER without BeanProcess. It gets the system user bean and hands the
 * SystemUserRequest type and a callback to the inherited execute helper.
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
 * CHECKUSER: checks the system user's name and password.
 */
public class ProcessCheckUser extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// The bean is fetched first, so the same instance is given to execute and called inside
		// the callback.
		InterfaceBOSSystemUser bean = Main.getBean(InterfaceBOSSystemUser.class);
		return execute(webServiceRequest, SystemUserRequest.class, bean, (request, header) -> bean.processCheckUser(session, request, header));
	}
}
