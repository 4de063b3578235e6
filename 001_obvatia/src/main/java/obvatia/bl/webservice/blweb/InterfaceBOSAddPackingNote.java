/*
 * Serves ADDPACKINGNOTE. Inside one answer callback it resolves the distribution point, creates
 * the packing note, numbers it with its own generated ID and then creates one line for each
 * request line. The reply carries the note's ID and number, built by deliveryResponse.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingnoterequest.LineType;
import obvatia.webservice.generated.xmlbindings.packingnoterequest.PackingNoteRequest;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * ADDPACKINGNOTE: adds a new (status 10) packing note for the distribution point and the delivery date, numbered
 * as ID, with a line a product of the distribution point's product list; answers with its ID and number.
 */
@Service
@Scope("prototype")
public class InterfaceBOSAddPackingNote extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;

	@AbsTransactional(doCommit = true)
	public String processAddPackingNote(Session session, PackingNoteRequest request, ABSServiceHeader header) throws ServerArchipelException {
		// Every write below runs inside the callback given to answer, and its result is returned
		// as the response text.
		return answer(header, () -> {
			long distributionPointID = distributionPointID(request.getCustomerNumber(), request.getDistributionPointNumber());
			PackingNote note = new PackingNote();
			note.setDistributionPoint(new DistributionPoint(distributionPointID));
			note.setDeliveryDate(getDateFromDateTimeStamp(request.getDeliveryDate()));
			// The production date is the day of the call, while the delivery date comes from the
			// request.
			note.setProductionDate(today());
			note.setRemark(request.getRemark());
			note.setStatus(new Status(id("select STATUS_ID from STATUS where STATUSTYPE = 'PN' and CODE = '10'", "status new of packing notes")));
			// Both the process and the invoice business unit are taken from the session's current
			// one.
			note.setProcessBU(session.getCurrentBusinessUnit());
			note.setInvoiceBU(session.getCurrentBusinessUnit());
			note.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
			// The note must be created first: only then does it have the ID that serves as its
			// number, so it is stored a second time with that number.
			pdPackingNote.create(note);
			note.setNoteNumber(note.getID());
			pdPackingNote.store(note);
			for (LineType lineType : request.getLine()) {
				// Called with the same product and size codes before each line is built, so the
				// line is checked against the distribution point's products first.
				productOfDistributionPointID(distributionPointID, lineType.getProductCode(), lineType.getSizeCode());
				PackingNoteLine line = new PackingNoteLine();
				line.setPackingNote(note);
				line.setProduct(new Product(productID(lineType.getProductCode())));
				long sizeID = sizeID(lineType.getSizeCode());
				// A size ID of -1 stores the line with no size at all.
				line.setSizeDefinition(sizeID == -1 ? null : new SizeDefinition(sizeID));
				// The delivered quantity and the quantity still to deliver both start at the
				// requested amount.
				line.setDeliveredAmount(lineType.getQuantity());
				line.setToBeDeliveredAmount(lineType.getQuantity());
				pdPackingNoteLine.create(line);
			}
			return deliveryResponse(note.getID(), note.getNoteNumber(), null);
		});
	}
}
