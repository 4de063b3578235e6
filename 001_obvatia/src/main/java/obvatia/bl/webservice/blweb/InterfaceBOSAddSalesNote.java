/*
 * Serves ADDSALESNOTE from the same PackingNoteRequest that ADDPACKINGNOTE reads. It creates a
 * work order of origin ORIGIN_SALESNOTE for the customer and distribution point and then creates
 * one sales line for each request line. The reply carries the order's ID and work order number.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingnoterequest.LineType;
import obvatia.webservice.generated.xmlbindings.packingnoterequest.PackingNoteRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * ADDSALESNOTE: adds a sales note (a work order of origin 6) of the customer for the distribution point, needed on
 * the delivery date, with a sales line a product ordered; answers with its ID and number.
 */
@Service
@Scope("prototype")
public class InterfaceBOSAddSalesNote extends InterfaceBOSDeliveryBasicWebSrv {

	/** The origin of sales notes. */
	public static final int ORIGIN_SALESNOTE = 6;

	private IPDWorkOrder pdWorkOrder;
	private IPDWorkOrderLine pdWorkOrderLine;

	@AbsTransactional(doCommit = true)
	public String processAddSalesNote(Session session, PackingNoteRequest request, ABSServiceHeader header) throws ServerArchipelException {
		// All writes run inside the callback given to answer, and its result is the response text.
		return answer(header, () -> {
			WorkOrder salesNote = new WorkOrder();
			salesNote.setCustomer(new Customer(customerID(request.getCustomerNumber())));
			// The customer number is resolved a second time here, together with the distribution
			// point number.
			salesNote.setDistributionPoint(new DistributionPoint(distributionPointID(request.getCustomerNumber(), request.getDistributionPointNumber())));
			salesNote.setOrigin(ORIGIN_SALESNOTE);
			salesNote.setBusinessUnit(session.getCurrentBusinessUnit());
			// Entry and request date are both the day of the call; the request's delivery date
			// becomes the date the order is needed.
			salesNote.setEntryDate(today());
			salesNote.setRequestDate(today());
			salesNote.setNeededDate(getDateFromDateTimeStamp(request.getDeliveryDate()));
			salesNote.setRemark(request.getRemark());
			// Created before the lines, so each line refers to a work order that has already been
			// saved.
			pdWorkOrder.create(salesNote);
			for (LineType lineType : request.getLine()) {
				WorkOrderLine line = new WorkOrderLine();
				line.setWorkOrder(salesNote);
				line.setProduct(new Product(productID(lineType.getProductCode())));
				long sizeID = sizeID(lineType.getSizeCode());
				// As with packing notes, a size ID of -1 leaves the line without a size.
				line.setSizeDefinition(sizeID == -1 ? null : new SizeDefinition(sizeID));
				line.setQuantityOrdered(lineType.getQuantity());
				// Flags each line as a sales item; the requested quantity is only the ordered
				// quantity here.
				line.setSalesItem(true);
				pdWorkOrderLine.create(line);
			}
			return deliveryResponse(salesNote.getID(), salesNote.getWorkOrderNumber(), null);
		});
	}
}
