/*
 * Answers a user group request through the shared execute flow of WebServiceProcess. The request
 * and header XML are unmarshalled, and processUserGroup returns the body.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSUserGroup;

import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.usergrouprequest.UserGroupRequest;

/**
 * USERGROUP: the user groups with their users, added, changed or removed.
 */
public class ProcessUserGroup extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSUserGroup bean = Main.getBean(InterfaceBOSUserGroup.class);
		// The session goes only into the lambda; execute uses the bean for the response header.
		return execute(webServiceRequest, UserGroupRequest.class, bean, (request, header) -> bean.processUserGroup(session, request, header));
	}
}
