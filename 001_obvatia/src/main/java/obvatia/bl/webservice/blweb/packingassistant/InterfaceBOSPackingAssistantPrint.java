/*
 * Queues the delivery note of a packing note for printing. It first checks that the note exists.
 * It then asks for the printer the workstation uses for the DeliveryNote report in
 * PackingAssistant. Finally it stores a print-queue job naming the workstation, the printer, the
 * report and the packing note. The answer only echoes the packing note ID.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPrint;
import obvatia.dal.applicationaccess.IPDPrintQueue;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dto.pa.PAPrinterDTO;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.webservice.generated.xmlbindings.packingassistantprintrequest.PackingAssistantPrintRequest;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTPRINT: the delivery note of the packing note is queued for the printer the workstation prints the packing
 * assistant's delivery notes on.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPrint extends InterfaceBOSPackingAssistant {

	/** The report of the delivery note. */
	public static final String DELIVERY_NOTE = "DeliveryNote";

	private IPDWorkstation pdWorkstation;
	private IPDPrintQueue pdPrintQueue;

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantPackingNote(Session session, PackingAssistantPrintRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// Only whether a status code exists matters here; it checks that the packing note
			// exists before anything is queued.
			found(pdPackingNote.getPackingNoteStatusCode(request.getPNID()), "packing note " + request.getPNID());
			PAPrinterDTO printer = pdWorkstation.getPrintingAndProcessingInfo(request.getWSC(), "PackingAssistant", DELIVERY_NOTE);
			// If no printer is set up for this workstation and report, the request fails with
			// PA003, naming the workstation code.
			if (printer == null)
				throw new ABSWebServiceException("PA003", null, " " + request.getWSC());
			PrintQueue job = new PrintQueue();
			// The job refers to the workstation by the ID its code resolves to, which is looked up
			// separately from the printer query.
			job.setWorkstation(new Workstation(HelperService.findIDByCode("WORKSTATION", "CODE", "WORKSTATION_ID", request.getWSC())));
			job.setPrinterName(printer.getPrinterName());
			job.setReportName(DELIVERY_NOTE);
			job.setPackingNoteID(request.getPNID());
			pdPrintQueue.create(job);
			return ProcessPackingAssistantPrint.convertToXML(request.getPNID());
		});
	}
}
