package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.garment.PickList;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantPickLineAndQuantity;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDPickList;
import obvatia.dto.garment.DTOPickList;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityrequest.PickingAssistantPickLineAndQuantityRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTPICKLINEANDQUANTITY: records the quantity picked of a line of a pick list (all of it unless the
 * request says how many): it is taken off the location's and the stockroom's stock and its reservation, and fills
 * the work order line. Answers the next line to pick; when none is left, the pick list is picked.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantPickLineAndQuantity extends InterfaceBOSPickingAssistant {

	private IPDPickList pdPickList;

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantPickLineAndQuantity(Session session, PickingAssistantPickLineAndQuantityRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			long pickListID = request.getPickListID();
			if (request.isSetPLID()) {
				DTOPickList line = found(pdPickList.getPickLine(pickListID, request.getPLID(), -1), "pick line " + request.getPLID());
				int quantity = request.isSetQTY() ? request.getQTY() : line.getQtyToPick();
				if (!pdPickList.setQtyPicked(line.getID(), line.getWorkOrderLineID(), quantity))
					throw new ABSWebServiceException("PIA003", null, " " + line.getID());
				takeStock(line.getStockroomLocationID(), line.getStockroomLocationUniqueID(), line.getStockReservationPerGradeID(), quantity,
						line.getForcedStock() != 0);
				pdStockReservationPerGrade.addToStock(line.getStockReservationPerGradeID(), -quantity, -quantity);
			}
			DTOPickList next = pdPickList.getPickLine(pickListID, -1, languageID(session));
			if (next == null && request.isSetPLID())
				pdPickList.setStatus(pickListID, PickList.PICKED);
			return ProcessPickingAssistantPickLineAndQuantity.convertToXML(next, pickListID, languageID(session));
		});
	}
}
