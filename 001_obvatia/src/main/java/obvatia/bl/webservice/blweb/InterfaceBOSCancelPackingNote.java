/*
 * Looks the note up by number through id, which fails with ABS005 when no row matches, then checks
 * its state and deletes its lines and the note itself. It builds the answer with deliveryResponse,
 * all inside the work that answer runs for the header.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.notenumberrequest.NoteNumberRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CANCELPACKINGNOTE: deletes the packing note with the number, with its lines, while it is new or in progress (a
 * packed note is refused, ABS006); answers with its ID and number.
 */
@Service
@Scope("prototype")
public class InterfaceBOSCancelPackingNote extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;

	@AbsTransactional(doCommit = true)
	public String processCancelPackingNote(Session session, NoteNumberRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			PackingNote note = new PackingNote(id("select PACKINGNOTE_ID from PACKINGNOTE where NOTENUMBER = ?", "packing note " + request.getNoteNumber(),
					request.getNoteNumber()));
			// The state check uses the ID found just above, so an unknown note number fails with
			// ABS005 before any ABS006 can arise.
			if (!pdPackingNote.isPackingNoteNewOrInProgress(note.getID()))
				throw new ABSWebServiceException("ABS006", null, " packing note " + request.getNoteNumber() + " is packed");
			// All lines of the note are removed before the note itself, and both removals happen
			// within the same call.
			pdPackingNoteLine.removeAllOfPackingNote(note.getID());
			pdPackingNote.remove(note);
			// The count is null, so the answer carries only the note's ID and the number as the
			// request gave it.
			return deliveryResponse(note.getID(), request.getNoteNumber(), null);
		});
	}
}
