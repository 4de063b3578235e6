/*
 * Answers with the unique items stocked at one stockroom location. The location is resolved from
 * the scanned label by the inherited location helper. Its ID is passed to the unique item DAO, and
 * the resulting list is turned into XML.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockedItems;
import obvatia.dal.AbsTransactional;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsrequest.PickingAssistantStockedItemsRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTSTOCKEDITEMS: the unique items stocked at the location whose label the picker scanned.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantStockedItems extends InterfaceBOSPickingAssistant {

	private IPDUniqueItem pdUniqueItem;

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantStockedItems(Session session, PickingAssistantStockedItemsRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		// location resolves the label before any item query, so the items are fetched by the
		// location's ID rather than by the label.
		return answer(header, () -> ProcessPickingAssistantStockedItems.convertToXML(pdUniqueItem.getStockedItems(location(request.getSLUI()).getID())));
	}
}
