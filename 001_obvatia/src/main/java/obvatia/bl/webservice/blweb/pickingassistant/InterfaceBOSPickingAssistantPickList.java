/*
 * Answers the picking assistant's request for one pick list by number. The list is looked up and
 * moved from new to picking if it is new. It is then returned as XML built by
 * ProcessPickingAssistantPickList. The work runs as the callback given to answer with the
 * request's header.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.garment.PickList;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantPickList;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDPickList;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistrequest.PickingAssistantPickListRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTPICKLIST: the pick list with the number the picker gave; a new one is then being picked.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantPickList extends InterfaceBOSBasicWebSrv {

	/**
	 * Pick list DAO, used to find a list by number and to change its status by ID.
	 */
	private IPDPickList pdPickList;

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantPickList(Session session, PickingAssistantPickListRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			PickList pickList = found(pdPickList.getPickListByNumber(request.getPLNR()), "pick list " + request.getPLNR());
			// A null status is left as it is. Only a list whose status code is NEW changes, so
			// asking again for a list already being picked does not change it.
			if (pickList.getStatus() != null && PickList.NEW.equals(pickList.getStatus().getCode())) {
				pdPickList.setStatus(pickList.getID(), PickList.PICKING);
				// setStatus takes the ID, not the object in hand, so the list is read again and
				// the XML is built from the stored record.
				pickList = pdPickList.getPickListByNumber(request.getPLNR());
			}
			return ProcessPickingAssistantPickList.convertToXML(pickList);
		});
	}
}
