/*
 * Answers with a single stockroom location, resolved from the scanned label by the inherited
 * location helper and returned as XML. The method itself writes nothing.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockroomLocation;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationrequest.PickingAssistantStockroomLocationRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTSTOCKROOMLOCATION: the stockroom location whose label the picker scanned.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantStockroomLocation extends InterfaceBOSPickingAssistant {

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantStockroomLocation(Session session, PickingAssistantStockroomLocationRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		// The same location lookup from SLUI is used by the stock count, stock correction and
		// stocked items services.
		return answer(header, () -> ProcessPickingAssistantStockroomLocation.convertToXML(location(request.getSLUI())));
	}
}
