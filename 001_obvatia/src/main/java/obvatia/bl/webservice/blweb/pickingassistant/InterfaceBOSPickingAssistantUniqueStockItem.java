/*
 * Answers with one unique item looked up by the ID code the picker scanned. The lookup result goes
 * through found, labelled with that code, and is converted to XML by
 * ProcessPickingAssistantUniqueStockItem.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantUniqueStockItem;
import obvatia.dal.AbsTransactional;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemrequest.PickingAssistantUniqueStockItemRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTUNIQUESTOCKITEM: the unique item whose tag the picker scanned, with its status and the location it
 * is stocked at.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantUniqueStockItem extends InterfaceBOSBasicWebSrv {

	/**
	 * Unique item DAO; only its lookup by ID code is used here.
	 */
	private IPDUniqueItem pdUniqueItem;

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantUniqueStockItem(Session session, PickingAssistantUniqueStockItemRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		// The second argument to found names the looked-up item by its code.
		return answer(header, () -> ProcessPickingAssistantUniqueStockItem.convertToXML(
				found(pdUniqueItem.getUniqueItemByIDCode(request.getUCD()), "unique item " + request.getUCD())));
	}
}
