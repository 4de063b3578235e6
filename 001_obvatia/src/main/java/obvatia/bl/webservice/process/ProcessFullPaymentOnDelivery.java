package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSFullPaymentOnDelivery;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.fullpaymentondeliveryrequest.FullPaymentOnDeliveryRequest;

/**
 * FULLPAYMENTONDELIVERY: a customer pays the whole of a delivery by card; the charge goes through EFSNet and the payment is recorded.
 */
public class ProcessFullPaymentOnDelivery extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSFullPaymentOnDelivery bean = Main.getBean(InterfaceBOSFullPaymentOnDelivery.class);
		return execute(webServiceRequest, FullPaymentOnDeliveryRequest.class, bean, (request, header) -> bean.processFullPaymentOnDelivery(session, request, header));
	}
}
