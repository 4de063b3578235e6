package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcountrequest.PickingAssistantStockCountRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTSTOCKCOUNT: records how many items of a stock per grade the picker counted at a location; once all
 * of the location's stock is counted, the location is checked today.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantStockCount extends InterfaceBOSPickingAssistant {

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantStockCount(Session session, PickingAssistantStockCountRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			pdStockRoomLocation.recordCount(location(request.getSLUI()).getID(), request.getSRG(), request.getQTC());
			return countLine(session, request.getSLUI(), request.getSRG());
		});
	}
}
