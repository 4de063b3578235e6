/*
 * Handles GENERALPRICELISTLINE requests by handing them to the InterfaceBOSGeneralPriceListLine
 * bean through WebServiceProcess.execute.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSGeneralPriceListLine;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.GeneralPriceListLineRequest;

/**
 * GENERALPRICELISTLINE: the prices of a general price list, to which ADD adds one.
 */
public class ProcessGeneralPriceListLine extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		// Every request gets its bean from Main.getBean, using the interface class as the key.
		InterfaceBOSGeneralPriceListLine bean = Main.getBean(InterfaceBOSGeneralPriceListLine.class);
		// GeneralPriceListLineRequest.class names the type execute should expect. The callback
		// captures the session and bean and passes the request and header it gets to
		// processGeneralPriceListLine.
		return execute(webServiceRequest, GeneralPriceListLineRequest.class, bean, (request, header) -> bean.processGeneralPriceListLine(session, request, header));
	}
}
