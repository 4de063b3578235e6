/*
 * Answers the contact person function list through the shared execute flow. It uses the same
 * contact bean as the contact person function, with ContactCodeListRequest as the request type.
 */
package obvatia.bl.webservice.process.contact;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.contact.InterfaceBOSContact;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.contactcodelistrequest.ContactCodeListRequest;

/**
 * CONTACTPERSONFUNCTIONLIST: all the functions of contact persons.
 */
public class ProcessContactPersonFunctionList extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSContact bean = Main.getBean(InterfaceBOSContact.class);
		// The list needs no request fields, so the lambda passes only session and header to
		// processContactPersonFunctionList.
		return execute(webServiceRequest, ContactCodeListRequest.class, bean, (request, header) -> bean.processContactPersonFunctionList(session, header));
	}
}
