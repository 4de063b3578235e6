/*
 * Hands PRODUCTGROUP requests to the InterfaceBOSProductGroup bean via the execute helper
 * inherited from WebServiceProcess.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSProductGroup;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.productgrouprequest.ProductGroupRequest;

/**
 * PRODUCTGROUP: the product group of the code, maintained as the header's transaction type says.
 */
public class ProcessProductGroup extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		// Main.getBean, keyed by the interface class, supplies the bean anew for each request.
		InterfaceBOSProductGroup bean = Main.getBean(InterfaceBOSProductGroup.class);
		// ProductGroupRequest.class tells execute the request type. The callback closes over the
		// session and bean and forwards the request and header it receives to processProductGroup.
		return execute(webServiceRequest, ProductGroupRequest.class, bean, (request, header) -> bean.processProductGroup(session, request, header));
	}
}
