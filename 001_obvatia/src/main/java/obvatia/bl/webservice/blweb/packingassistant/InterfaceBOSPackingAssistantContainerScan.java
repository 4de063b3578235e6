/*
 * Packs a scanned container onto a packing note. The container is found by its primary ID and must
 * be active today. The packing note is then loaded by its note number. If the container is not yet
 * on the note, a packing-note container is created with the note's next sequence number and added
 * to the note's list. The note and that list become the XML answer, so scanning the same container
 * again adds nothing but still returns the note's containers.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.HelperService;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantContainerScan;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.util.ABSUtil;
import obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest.PackingAssistantContainerScanRequest;

import java.sql.Date;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTCONTAINERSCAN: the active container with the primary ID is packed on the packing note with the note
 * number (once), as its next container; the answer is the note's containers.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantContainerScan extends InterfaceBOSPackingAssistant {

	private IPDContainer pdContainer;
	private IPDPackingNoteContainer pdPackingNoteContainer;

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantContainerScan(Session session, PackingAssistantContainerScanRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// findIDByCode gives -1 when no container has the primary ID. The next line turns -1
			// into null, so found fails the request and names the scanned code.
			long containerID = HelperService.findIDByCode("CONTAINER", "PRIMARYID", "CONTAINER_ID", request.getCPID());
			Container container = new Container(found(containerID == -1 ? null : containerID, "container " + request.getCPID()));
			pdContainer.loadInfo(container);
			Date today = ABSUtil.getTruncSysdate();
			// A container is usable only while today lies in its active range: a start after today
			// or an end before today fails with PA004. A null date leaves that side of the range
			// open.
			if ((container.getDateActive() != null && container.getDateActive().after(today))
					|| (container.getDateInactive() != null && container.getDateInactive().before(today)))
				throw new ABSWebServiceException("PA004", null, " " + request.getCPID());
			PackingNote pn = found(pdPackingNote.getPackingNoteDetailsForPackingAssistant(request.getNNR()), "packing note " + request.getNNR());
			// This check makes a repeated scan harmless: the same container is never linked twice
			// to one note.
			if (!pdPackingNoteContainer.existsPackingNoteContainerForPN(pn.getID(), containerID)) {
				PackingNoteContainer pnc = new PackingNoteContainer();
				pnc.setPackingNoteID(pn.getID());
				// The data layer hands out the sequence number, so the new container comes after
				// those already on the note.
				pnc.setSequenceNumber(pdPackingNoteContainer.getNextAvailableSequenceNrForPackingNote(pn.getID()));
				pnc.setContainerType(container.getContainerType());
				pnc.setContainer(container);
				pdPackingNoteContainer.create(pnc);
				// Adding the new row to the loaded list lets the answer show it without reloading
				// the note.
				pn.getAllPNContainers().add(pnc);
			}
			return ProcessPackingAssistantContainerScan.convertToXML(pn);
		});
	}
}
