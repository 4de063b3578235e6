/*
 * Answers a contact person request through the shared execute flow of WebServiceProcess. The
 * request and header XML are unmarshalled, and processContactPerson of the contact bean returns
 * the body.
 */
package obvatia.bl.webservice.process.contact;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.contact.InterfaceBOSContact;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.contactpersonrequest.ContactPersonRequest;

/**
 * CONTACTPERSON: the contact persons of the customer, added, changed or removed.
 */
public class ProcessContactPerson extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSContact bean = Main.getBean(InterfaceBOSContact.class);
		// The same contact bean also serves the function list; only the bean method called here
		// differs.
		return execute(webServiceRequest, ContactPersonRequest.class, bean, (request, header) -> bean.processContactPerson(session, request, header));
	}
}
