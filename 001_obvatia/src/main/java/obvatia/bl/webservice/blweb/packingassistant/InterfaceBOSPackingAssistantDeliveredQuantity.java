/*
 * Sets the delivered quantity of one packing note line. It loads the line, starts packing that
 * line's packing note, stores the quantity and answers with the line and the status that
 * startPacking returned.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantDeliveredQuantity;
import obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityrequest.PackingAssistantDeliveredQuantityRequest;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTDELIVEREDQUANTITY: the quantity is packed on the packing note line.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantDeliveredQuantity extends InterfaceBOSPackingAssistant {

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantDeliveredQuantity(Session session, PackingAssistantDeliveredQuantityRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			PackingNoteLine pnl = found(pdPackingNoteLine.getPackingNoteLine(request.getPNLID()), "packing note line " + request.getPNLID());
			// The packing note comes from the line itself, so the request only needs the line's
			// ID.
			String status = startPacking(session, pnl.getPackingNote().getID());
			setDeliveredQuantity(pnl.getID(), request.getQD());
			// The line was read before the update, so the new quantity is copied onto it here as
			// well; otherwise the answer would show the old amount.
			pnl.setDeliveredAmount(request.getQD());
			return ProcessPackingAssistantDeliveredQuantity.convertToXML(pnl, status);
		});
	}
}
