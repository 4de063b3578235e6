package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSCreditCardPortal;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.creditcardportalrequest.CreditCardPortalRequest;

/**
 * CREDITCARDPORTAL: a customer pays an invoice by card on the web portal; the charge goes through EFSNet and the payment is recorded.
 */
public class ProcessCreditCardPortal extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSCreditCardPortal bean = Main.getBean(InterfaceBOSCreditCardPortal.class);
		return execute(webServiceRequest, CreditCardPortalRequest.class, bean, (request, header) -> bean.processCreditCardPortal(session, request, header));
	}
}
