/*
 * Lists the packing notes of a plant department for a delivery date. The department code is
 * resolved to its ID, and an unknown code fails with ABS005. The notes read for that ID and the
 * requested date are turned into the XML answer.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.HelperService;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteList;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistrequest.PackingAssistantPackingNoteListRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTPACKINGNOTELIST: the packing notes a plant department packs for a delivery date.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPackingNoteList extends InterfaceBOSBasicWebSrv {

	private IPDPackingNote pdPackingNote;

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantPackingNote(Session session, PackingAssistantPackingNoteListRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// findIDByCode answers -1 for a code that no plant department has. That is why the ID
			// is tested by hand here rather than through found.
			long plantDepartmentID = HelperService.findIDByCode("PLANTDEPARTMENT", "CODE", "PLANTDEPARTMENT_ID", request.getPlantDepartmentCode());
			if (plantDepartmentID == -1)
				throw new ABSWebServiceException("ABS005", null, " plant department " + request.getPlantDepartmentCode());
			// The delivery date arrives as a timestamp and is reduced by getDateFromDateTimeStamp
			// before the query.
			return ProcessPackingAssistantPackingNoteList.convertToXML(
					pdPackingNote.getPackingNotesForPackingAssistant(plantDepartmentID, getDateFromDateTimeStamp(request.getDeliveryDate())));
		});
	}
}
