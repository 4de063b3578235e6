/*
 * Brings the number of containers on a packing note to the count in the request. The note is
 * loaded with its containers. New containers, each numbered one after the last in the list, are
 * then created and appended until the count is reached. If there are too many, containers are
 * removed from the end until the count is met. Only one of the two loops does any work for a given
 * count. The answer is built from the note after these changes.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteContainer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerrequest.PackingAssistantPackingNoteContainerRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTPACKINGNOTECONTAINER: the packing note gets the number of containers packed: containers are
 * added after its last one, or its last ones removed.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPackingNoteContainer extends InterfaceBOSBasicWebSrv {

	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteContainer pdPackingNoteContainer;

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantPackingNote(Session session, PackingAssistantPackingNoteContainerRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			PackingNote pn = found(pdPackingNote.getPackingNoteForPackingAssistant(request.getPNID()), "packing note " + request.getPNID());
			ArrayList<PackingNoteContainer> containers = pn.getAllPNContainers();
			while (containers.size() < request.getCNR()) {
				PackingNoteContainer container = new PackingNoteContainer();
				container.setPackingNoteID(pn.getID());
				// The new number follows the last container in the list, not the highest. With
				// containers numbered 1, 2 and 5 the next is 6. An empty note starts at 1.
				container.setSequenceNumber(containers.isEmpty() ? 1 : containers.get(containers.size() - 1).getSequenceNumber() + 1);
				pdPackingNoteContainer.create(container);
				containers.add(container);
			}
			// Math.max stops a negative count from removing past an empty list. A count of -2
			// removes down to zero containers and stops. Without it, size 0 > -2 would still hold
			// and the removal would fail. Containers come off the end, so the last ones added are
			// removed first.
			while (containers.size() > Math.max(request.getCNR(), 0))
				pdPackingNoteContainer.remove(containers.remove(containers.size() - 1));
			return ProcessPackingAssistantPackingNoteContainer.convertToXML(pn);
		});
	}
}
