/*
 * Passes DELIVERYPOINT requests to the InterfaceBOSDeliveryPoint bean through the execute helper
 * of WebServiceProcess.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSDeliveryPoint;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.deliverypointrequest.DeliveryPointRequest;

/**
 * DELIVERYPOINT: {@link InterfaceBOSDeliveryPoint} answers the request.
 */
public class ProcessDeliveryPoint extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// Each call looks the bean up again: Main.getBean with the interface class returns it.
		InterfaceBOSDeliveryPoint bean = Main.getBean(InterfaceBOSDeliveryPoint.class);
		// DeliveryPointRequest.class names the expected request type. The callback hands
		// processDeliveryPoint the captured session plus the request and header it receives.
		return execute(webServiceRequest, DeliveryPointRequest.class, bean, (request, header) -> bean.processDeliveryPoint(session, request, header));
	}
}
