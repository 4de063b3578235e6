package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dto.garment.DTOCountLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcorrectionrequest.PickingAssistantStockCorrectionRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTSTOCKCORRECTION: corrects the stock per grade at a location to the items there in all (those
 * counted, unless the request says how many): the items without their own tag are the rest, and the stockroom's
 * stock changes by as many. Only where setting PICKINGASSISTANTSTOCKCORRECTION is Y.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantStockCorrection extends InterfaceBOSPickingAssistant {

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantStockCorrection(Session session, PickingAssistantStockCorrectionRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			if (!AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "PICKINGASSISTANTSTOCKCORRECTION"))
				throw new ABSWebServiceException("ABS006");
			StockRoomLocation location = location(request.getSLUI());
			DTOCountLine line = found(pdStockRoomLocation.getCountLine(request.getSLUI(), request.getSRG(), false, -1),
					"stock " + request.getSRG() + " at stockroom location " + request.getSLUI());
			int quantity = Math.max(0, (request.isSetQTY() ? request.getQTY() : line.getQtyCounted()) - line.getQtyUnique());
			pdStockRoomLocation.setStockQuantity(location.getID(), request.getSRG(), quantity);
			pdStockReservationPerGrade.addToStock(request.getSRG(), quantity - line.getQtyNonUnique(), 0);
			return countLine(session, request.getSLUI(), request.getSRG());
		});
	}
}
