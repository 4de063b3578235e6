/*
 * Forwards DISTRIBUTIONPOINT requests to the InterfaceBOSDistributionPoint bean, with execute from
 * WebServiceProcess handling the common steps.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSDistributionPoint;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.distributionpointrequest.DistributionPointRequest;

/**
 * DISTRIBUTIONPOINT: {@link InterfaceBOSDistributionPoint} answers the request.
 */
public class ProcessDistributionPoint extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// The bean instance comes from Main.getBean, keyed by the interface class, and is fetched
		// anew for every request.
		InterfaceBOSDistributionPoint bean = Main.getBean(InterfaceBOSDistributionPoint.class);
		// DistributionPointRequest.class tells execute the request type. The callback closes over
		// session and bean and calls processDistributionPoint with the request and header passed
		// to it.
		return execute(webServiceRequest, DistributionPointRequest.class, bean, (request, header) -> bean.processDistributionPoint(session, request, header));
	}
}
