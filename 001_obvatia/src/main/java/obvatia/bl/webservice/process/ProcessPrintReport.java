/*
 * Puts a report in a printer's queue by passing PRINTREPORT requests to the
 * InterfaceBOSPrintReport bean through the inherited execute.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSPrintReport;

import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.printreportrequest.PrintReportRequest;

/**
 * PRINTREPORT: puts a report in the queue of a workstation's printer.
 */
public class ProcessPrintReport extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// The bean is obtained from Main.getBean, keyed by the interface class, each time
		// doExecute runs.
		InterfaceBOSPrintReport bean = Main.getBean(InterfaceBOSPrintReport.class);
		// PrintReportRequest.class names the request type for execute. The lambda forwards the
		// captured session with the request and header it gets to processPrintReport.
		return execute(webServiceRequest, PrintReportRequest.class, bean, (request, header) -> bean.processPrintReport(session, request, header));
	}
}
