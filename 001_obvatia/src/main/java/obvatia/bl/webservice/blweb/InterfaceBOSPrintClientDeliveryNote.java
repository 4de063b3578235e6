package obvatia.bl.webservice.blweb;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessPrintClientDeliveryNote;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.notenumberrequest.NoteNumberRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PRINTCLIENTDELIVERYNOTE: the delivery note of the packing note with the number as the client gets it: its
 * customer, distribution point, delivery date, remark and a line a product with the quantity delivered.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPrintClientDeliveryNote extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;

	@AbsTransactional(doCommit = true)
	public String processPrintClientDeliveryNote(Session session, NoteNumberRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			PackingNote note = pdPackingNote.getPackingNoteForPackingAssistant(id("select PACKINGNOTE_ID from PACKINGNOTE where NOTENUMBER = ?",
					"packing note " + request.getNoteNumber(), request.getNoteNumber()));
			return ProcessPrintClientDeliveryNote.convertToXML(note, pdPackingNoteLine.getPackingNoteLines(note.getID()));
		});
	}
}
