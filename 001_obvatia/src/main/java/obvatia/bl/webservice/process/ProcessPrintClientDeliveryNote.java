/*
 * Prints a client delivery note through the InterfaceBOSPrintClientDeliveryNote bean. A static
 * helper maps a PackingNote and its lines onto ClientDeliveryNoteResponse XML: note number,
 * customer, delivery date, remark, then one line per packing note line.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSPrintClientDeliveryNote;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.clientdeliverynoteresponse.ClientDeliveryNoteResponse;
import obvatia.webservice.generated.xmlbindings.clientdeliverynoteresponse.LineType;
import obvatia.webservice.generated.xmlbindings.notenumberrequest.NoteNumberRequest;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * PRINTCLIENTDELIVERYNOTE: the delivery note of a packing note for the client.
 */
public class ProcessPrintClientDeliveryNote extends BeanProcess<NoteNumberRequest, InterfaceBOSPrintClientDeliveryNote> {

	public ProcessPrintClientDeliveryNote() {
		// NoteNumberRequest and InterfaceBOSPrintClientDeliveryNote are handed to the superclass,
		// matching the generic parameters.
		super(NoteNumberRequest.class, InterfaceBOSPrintClientDeliveryNote.class);
	}

	@Override
	protected String process(InterfaceBOSPrintClientDeliveryNote bean, Session session, NoteNumberRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The session goes to the bean along with the request and header, and the bean's String is
		// the result.
		return bean.processPrintClientDeliveryNote(session, request, msgHeader);
	}

	/** The packing note (with the customer of its distribution point) and its lines as the delivery note's XML. */
	public static String convertToXML(PackingNote note, ArrayList<PackingNoteLine> lines) throws JAXBException {
		ClientDeliveryNoteResponse response = new ClientDeliveryNoteResponse();
		response.setNoteNumber(note.getNoteNumber());
		// Customer number and name are set only when the note has a distribution point with a
		// department; otherwise they stay unset. The department's customer is not checked, so it
		// must be present whenever the department is.
		if (note.getDistributionPoint() != null && note.getDistributionPoint().getDepartment() != null) {
			Customer customer = note.getDistributionPoint().getDepartment().getCustomer();
			response.setCustomerNumber(customer.getNumber());
			response.setCustomerName(customer.getName());
		}
		// The delivery date is converted by a static helper on the bean interface, which receives
		// a new ObjectFactory and the flag false.
		response.setDeliveryDate(InterfaceBOSPrintClientDeliveryNote.convertFromDateToDateTimaStamp(new ObjectFactory(), note.getDeliveryDate(), false));
		response.setRemark(note.getRemark());
		// One LineType per PackingNoteLine, in the list's order; an empty list gives a note with
		// no lines. Every line needs a non-null product, whose code and short description are
		// copied.
		for (PackingNoteLine line : lines) {
			LineType lineType = new LineType();
			lineType.setProductCode(line.getProduct().getCode());
			lineType.setDescription(line.getProduct().getShortDescription());
			// A line with no size definition gets a null size code instead of failing.
			lineType.setSizeCode(line.getSizeDefinition() == null ? null : line.getSizeDefinition().getCode());
			// The quantity reported is the line's delivered amount.
			lineType.setQuantity(line.getDeliveredAmount());
			response.getLine().add(lineType);
		}
		// The response class's package name and the filled response are handed to
		// convertObjectToXML.
		return convertObjectToXML(ClientDeliveryNoteResponse.class.getPackage().getName(), response);
	}
}
