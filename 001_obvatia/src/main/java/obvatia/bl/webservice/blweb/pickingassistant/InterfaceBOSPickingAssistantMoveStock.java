/*
 * Moves stock between two stockroom locations, both found by their labels. With a unique item
 * code, the item must be stocked at the source location, and its fixed info is pointed to the
 * target. Without one, SRG and a positive QTY are required; the quantity is taken from the source
 * and added to the target. The answer is an empty string.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest.PickingAssistantMoveStockRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTMOVESTOCK: moves a unique item stocked at a location, or a quantity of a stock per grade there, to
 * another location.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantMoveStock extends InterfaceBOSPickingAssistant {

	private IPDUniqueItem pdUniqueItem;

	private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantMoveStock(Session session, PickingAssistantMoveStockRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			StockRoomLocation from = location(request.getSLUI());
			// Both labels are resolved before either branch, so an unknown target fails the
			// request before anything is changed.
			StockRoomLocation to = location(request.getTSLUI());
			if (request.isSetUCD()) {
				UniqueItemFixedInfo fixedInfo = found(pdUniqueItem.getUniqueItemByIDCode(request.getUCD()), "unique item " + request.getUCD())
						.getUniqueItemFixedInfo();
				// An item with no fixed info, no location, or a location other than the source
				// fails with PIA001.
				if (fixedInfo == null || fixedInfo.getStockRoomLocation() == null || fixedInfo.getStockRoomLocation().getID() != from.getID())
					throw new ABSWebServiceException("PIA001", null, " " + request.getUCD());
				fixedInfo.setStockRoomLocation(to);
				pdUniqueItemFixedInfo.store(fixedInfo);
			} else {
				// A zero or negative QTY is refused with ABS007. With QTY -3 the stock check would
				// pass, the source would gain 3 and the target would lose 3.
				if (!request.isSetSRG() || !request.isSetQTY() || request.getQTY() <= 0)
					throw new ABSWebServiceException("ABS007", null, " SRG, QTY");
				// takeStock is called unforced, so a source holding less than QTY fails with
				// PIA002 before the target receives anything.
				takeStock(from.getID(), request.getSLUI(), request.getSRG(), request.getQTY(), false);
				pdStockRoomLocation.addStock(to.getID(), request.getSRG(), request.getQTY());
			}
			return "";
		});
	}
}
