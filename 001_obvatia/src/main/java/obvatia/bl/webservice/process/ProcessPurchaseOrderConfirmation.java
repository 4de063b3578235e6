/*
 * Answers a purchase order confirmation request through the shared execute flow of
 * WebServiceProcess. The request XML becomes a PurchaseOrderConfirmationRequest and the header XML
 * an ABSServiceHeader. The string from the bean's processPurchaseOrderConfirmation becomes the
 * response body.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSPurchaseOrderConfirmation;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationrequest.PurchaseOrderConfirmationRequest;

/**
 * PURCHASEORDERCONFIRMATION: the supplier's confirmation of the quantities of a purchase order.
 */
public class ProcessPurchaseOrderConfirmation extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSPurchaseOrderConfirmation bean = Main.getBean(InterfaceBOSPurchaseOrderConfirmation.class);
		// The bean goes to execute as well as into the lambda, because execute reads its response
		// header right after the lambda's work has run.
		return execute(webServiceRequest, PurchaseOrderConfirmationRequest.class, bean, (request, header) -> bean.processPurchaseOrderConfirmation(session, request, header));
	}
}
