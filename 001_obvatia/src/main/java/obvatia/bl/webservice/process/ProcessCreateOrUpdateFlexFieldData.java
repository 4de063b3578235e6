/*
 * Handles CREATEORUPDATEFLEXFIELDDATA. The flex field bean is fetched, and execute gets the
 * CreateOrUpdateFlexFieldRequest type and a callback to processFlexFieldData with the session.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSCreateOrUpdateFlexField;

import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.createorupdateflexfieldrequest.CreateOrUpdateFlexFieldRequest;

/**
 * CREATEORUPDATEFLEXFIELDDATA: makes the fields given all the flex fields of an object in a dialog.
 */
public class ProcessCreateOrUpdateFlexFieldData extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSCreateOrUpdateFlexField bean = Main.getBean(InterfaceBOSCreateOrUpdateFlexField.class);
		// The callback receives the parsed request and header from execute. The bean's method name
		// differs from the function name.
		return execute(webServiceRequest, CreateOrUpdateFlexFieldRequest.class, bean, (request, header) -> bean.processFlexFieldData(session, request, header));
	}
}
