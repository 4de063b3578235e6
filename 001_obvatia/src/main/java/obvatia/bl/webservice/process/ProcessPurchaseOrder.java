/*
 * Routes PURCHASEORDER requests to the InterfaceBOSPurchaseOrder bean through the execute helper
 * of WebServiceProcess.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSPurchaseOrder;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.purchaseorderrequest.PurchaseOrderRequest;

/**
 * PURCHASEORDER: the purchase order of the number; ADD orders the lines from the supplier.
 */
public class ProcessPurchaseOrder extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		// Main.getBean returns the bean for the interface class on each call.
		InterfaceBOSPurchaseOrder bean = Main.getBean(InterfaceBOSPurchaseOrder.class);
		// execute gets PurchaseOrderRequest.class, the bean and a callback. The callback passes
		// the captured session with the request and header it receives to processPurchaseOrder.
		return execute(webServiceRequest, PurchaseOrderRequest.class, bean, (request, header) -> bean.processPurchaseOrder(session, request, header));
	}
}
