/*
 * Answers with the lines of a packing note together with its status code and the session's
 * language; nothing is written.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteLine;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelinerequest.PackingAssistantPackingnoteLineRequest;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTPACKINGNOTELINE: the lines of the packing note with its status.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPackingNoteLine extends InterfaceBOSPackingAssistant {

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantPackingNote(Session session, PackingAssistantPackingnoteLineRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// The status code is read first and also serves as the existence check. A note with no
			// status fails the request through found before its lines are read.
			String status = found(pdPackingNote.getPackingNoteStatusCode(request.getPNID()), "packing note " + request.getPNID());
			// The note ID is passed separately from the lines, so the answer carries it even when
			// the note has no lines.
			return ProcessPackingAssistantPackingNoteLine.convertToXML(pdPackingNoteLine.getPackingNoteLines(request.getPNID()), request.getPNID(), status,
					getLanguage(session));
		});
	}
}
