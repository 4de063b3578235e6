/*
 * Answers with one count line of a stockroom location, found by the unique ID on its label, with
 * descriptions in the session's language.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantCountLine;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlinerequest.PickingAssistantCountLineRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTCOUNTLINE: a line of the stock count of the location whose label the picker scanned; the first,
 * the one asked for or the one after it.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantCountLine extends InterfaceBOSPickingAssistant {

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantCountLine(Session session, PickingAssistantCountLineRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// The location is looked up only so that an unknown label fails with ABS005; the
			// result is not used.
			location(request.getSLUI());
			// Three cases reach the query. No SRG gives -1 with the next flag forced to true. An
			// SRG with NEXT true gives that ID with true. An SRG with NEXT false or absent gives
			// that ID with false. Boolean.TRUE.equals treats a missing NEXT as false.
			long stockReservationPerGradeID = request.isSetSRG() ? request.getSRG() : -1;
			// Unlike countLine in the base class, a null result is not passed through found; it
			// goes straight to the converter.
			return ProcessPickingAssistantCountLine.convertToXML(pdStockRoomLocation.getCountLine(request.getSLUI(), stockReservationPerGradeID,
					stockReservationPerGradeID == -1 || Boolean.TRUE.equals(request.isNEXT()), languageID(session)));
		});
	}
}
