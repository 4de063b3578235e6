/*
 * Confirms a supplier's quantities for the lines of a purchase order in one committing
 * transaction. A cancelled order is refused with ABS006. Each request line is matched to an order
 * line by product and size code, and its unconfirmed rest is stored as cancelled. Only after all
 * lines does the header get the confirmed status and get answered as XML.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.PDPurchaseOrderHeader;
import obvatia.dal.garment.PDPurchaseOrderLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationrequest.PurchaseOrderConfirmationRequest;

import java.util.Objects;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PURCHASEORDERCONFIRMATION: the supplier confirms the quantities of the lines of a purchase order; of each line
 * what is ordered and not confirmed is cancelled, and the order gets status PO 30 (confirmed). Only a purchase order
 * that is not cancelled (status PO 50) can be confirmed.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPurchaseOrderConfirmation extends InterfaceBOSBasicWebSrv {

	static final String CONFIRMED = "30";
	static final String CANCELLED = "50";

	private PDPurchaseOrderHeader pdPurchaseOrderHeader;
	private PDPurchaseOrderLine pdPurchaseOrderLine;

	@AbsTransactional(doCommit = true)
	public String processPurchaseOrderConfirmation(Session session, PurchaseOrderConfirmationRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			PurchaseOrderHeader order = InterfaceBOSPurchaseOrder.purchaseOrder(pdPurchaseOrderHeader, request.getPurchaseOrderNumber());
			// The status reference is loaded before its code is read in the check below; an order
			// without a status passes the check.
			load(order.getStatus());
			if (order.getStatus() != null && CANCELLED.equals(order.getStatus().getCode()))
				throw new ABSWebServiceException("ABS006", null, " purchase order " + order.getPurchaseOrderNumber() + " is cancelled");
			for (PurchaseOrderConfirmationRequest.Line confirmed : request.getLine()) {
				PurchaseOrderLine line = null;
				// All lines of the order are reloaded for each request line. The loop does not
				// stop at a match, so when several lines share product and size, the last one
				// found is kept.
				for (PurchaseOrderLine orderLine : pdPurchaseOrderLine.loadBy("PURCHASEORDERHEADER_ID", order.getID())) {
					load(orderLine.getProduct(), orderLine.getSizeDefinition());
					// Size codes are compared with Objects.equals, so a request without a size
					// code matches only an order line without a size definition.
					if (orderLine.getProduct().getCode().equals(confirmed.getProductCode()) && Objects.equals(confirmed.getSizeDefinitionCode(),
							orderLine.getSizeDefinition() == null ? null : orderLine.getSizeDefinition().getCode()))
						line = orderLine;
				}
				found(line, "line of product " + confirmed.getProductCode());
				// Cancelled is ordered minus confirmed, floored at 0: ordered 10 and confirmed 7
				// gives 3; confirmed 12 gives max(0, -2) = 0.
				line.setQuantityCancelled(Math.max(0, line.getQuantityOrdered() - confirmed.getQuantityConfirmed()));
				pdPurchaseOrderLine.store(line);
			}
			order.setStatus(InterfaceBOSPurchaseOrder.status(CONFIRMED, session));
			pdPurchaseOrderHeader.store(order);
			return InterfaceBOSPurchaseOrder.orderXML(order, pdPurchaseOrderLine);
		});
	}
}
