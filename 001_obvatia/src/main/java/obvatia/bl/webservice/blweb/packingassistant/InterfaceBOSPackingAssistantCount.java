/*
 * Records counted quantities for several lines of one packing note. It first starts packing the
 * note and keeps the status that returns. It then checks that each counted line exists and belongs
 * to that note, and sets its delivered quantity. The answer is built from the note's lines, read
 * again after all the updates.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPLogout;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.webservice.generated.xmlbindings.packingassistantcountrequest.PackingAssistantCountRequest;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTCOUNT: the quantities counted are packed on the lines of the packing note; the answer is its lines.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantCount extends InterfaceBOSPackingAssistant {

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantPackingNote(Session session, PackingAssistantCountRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			String status = startPacking(session, request.getPNID());
			for (PackingAssistantCountRequest.PNL count : request.getPNL()) {
				PackingNoteLine pnl = pdPackingNoteLine.getPackingNoteLine(count.getPNLID());
				// A missing line, or a line of another packing note, fails the request with
				// ABS005, naming both the line and the note IDs.
				if (pnl == null || pnl.getPackingNote().getID() != request.getPNID())
					throw new ABSWebServiceException("ABS005", null, " packing note line " + count.getPNLID() + " of packing note " + request.getPNID());
				setDeliveredQuantity(pnl.getID(), count.getQD());
			}
			// The lines are read after the loop, so the answer carries the quantities just stored.
			return ProcessAppCPLogout.convertToXML(pdPackingNoteLine.getPackingNoteLines(request.getPNID()), request.getPNID(), status, getLanguage(session));
		});
	}
}
