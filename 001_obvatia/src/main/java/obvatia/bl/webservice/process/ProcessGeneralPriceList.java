/*
 * Routes GENERALPRICELIST requests to the InterfaceBOSGeneralPriceList bean by way of the
 * inherited execute helper.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSGeneralPriceList;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.generalpricelistrequest.GeneralPriceListRequest;

/**
 * GENERALPRICELIST: the general price list of the code, maintained as the header's transaction type says.
 */
public class ProcessGeneralPriceList extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		// Main.getBean, keyed by the interface class, returns the bean each time doExecute runs.
		InterfaceBOSGeneralPriceList bean = Main.getBean(InterfaceBOSGeneralPriceList.class);
		// execute is given GeneralPriceListRequest.class as the expected type. The lambda forwards
		// this call's session plus the request and header it receives to processGeneralPriceList.
		return execute(webServiceRequest, GeneralPriceListRequest.class, bean, (request, header) -> bean.processGeneralPriceList(session, request, header));
	}
}
