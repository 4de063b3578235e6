/*
 * Marks a packing note as packed. Its status code must be 10 or 20; otherwise PA001 reports the
 * note ID and the current status. The status is then updated to the ID that AppServer gives for
 * code 30 in the PN status set, and the answer carries the note ID and the new code.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantProcess;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantprocessrequest.PackingAssistantProcessRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTPROCESS: a new or in-progress packing note (status 10 or 20) is packed (status 30).
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantProcess extends InterfaceBOSBasicWebSrv {

	private static final String PACKED = "30";

	private IPDPackingNote pdPackingNote;

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantProcess(Session session, PackingAssistantProcessRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			String status = pdPackingNote.getPackingNoteStatusCode(request.getPNID());
			// A missing note gives a null status, which is neither 10 nor 20. It therefore fails
			// here too, and the message ends in "(null)".
			if (!"10".equals(status) && !"20".equals(status))
				throw new ABSWebServiceException("PA001", null, " " + request.getPNID() + " (" + status + ")");
			// The note stores a status ID, so code 30 is turned into that ID with the session's
			// locale before the update.
			pdPackingNote.updatePackingNoteStatus(request.getPNID(), AppServer.getInstance().getStatusID("PN", PACKED, session.getLocale()));
			return ProcessPackingAssistantProcess.convertToXML(request.getPNID(), PACKED);
		});
	}
}
