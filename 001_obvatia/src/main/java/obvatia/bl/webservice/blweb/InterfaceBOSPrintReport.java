/*
 * Queues a report for printing by creating one print-queue entry that names a workstation, a
 * printer and a report. The workstation is resolved by its CODE, while the printer and report
 * names are stored as given. The answer is an empty string.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDPrintQueue;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.printreportrequest.PrintReportRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PRINTREPORT: puts the report in the queue of the printer of the workstation (ABS005 for an unknown workstation).
 */
@Service
@Scope("prototype")
public class InterfaceBOSPrintReport extends InterfaceBOSBasicWebSrv {

	/**
	 * Data-access object that creates the print-queue entry.
	 */
	private IPDPrintQueue pdPrintQueue;

	@AbsTransactional(doCommit = true)
	public String processPrintReport(Session session, PrintReportRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			PrintQueue entry = new PrintQueue();
			// The workstation is referenced by its ID only, and idOf resolves that ID from the
			// CODE column.
			entry.setWorkstation(new Workstation(idOf("WORKSTATION", "CODE", request.getWorkstationCode())));
			entry.setPrinterName(request.getPrinterName());
			entry.setReportName(request.getReportName());
			pdPrintQueue.create(entry);
			// Nothing about the created entry is returned to the caller.
			return "";
		});
	}
}
