/*
 * Answers the update customer web order settings request through the shared execute flow: the
 * request and header XML are unmarshalled, processUpdCustWebOrdSetReq builds the body, and the
 * bean's response header is marshalled after it.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSUpdCustWebOrdSetReq;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.updatecustomerwebordersettingsrequest.UpdateCustomerWebOrderSettingsRequest;

/**
 * UPDATECUSTOMERWEBORDERSETTINGSREQUEST: {@link InterfaceBOSUpdCustWebOrdSetReq} answers the request.
 */
public class ProcessUpdCustWebOrdSetReq extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSUpdCustWebOrdSetReq bean = Main.getBean(InterfaceBOSUpdCustWebOrdSetReq.class);
		// The bean is fetched anew on every call, so nothing here holds state between requests.
		return execute(webServiceRequest, UpdateCustomerWebOrderSettingsRequest.class, bean, (request, header) -> bean.processUpdCustWebOrdSetReq(session, request, header));
	}
}
