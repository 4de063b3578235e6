/*
 * Sends PRODUCTLISTPERDISTRIBPOINT requests to the InterfaceBOSProductListPerDistribPoint bean,
 * with the inherited execute doing the shared handling.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSProductListPerDistribPoint;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.ProductListPerDistribRequest;

/**
 * PRODUCTLISTPERDISTRIBPOINT: the products of a distribution point, to which ADD adds one.
 */
public class ProcessProductListPerDistribPoint extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		// Each request gets the bean from Main.getBean, using the interface class as the key.
		InterfaceBOSProductListPerDistribPoint bean = Main.getBean(InterfaceBOSProductListPerDistribPoint.class);
		// The request type execute should expect is ProductListPerDistribRequest, whose name
		// differs from the process name. The lambda forwards the captured session, request and
		// header to processProductListPerDistribPoint.
		return execute(webServiceRequest, ProductListPerDistribRequest.class, bean, (request, header) -> bean.processProductListPerDistribPoint(session, request, header));
	}
}
