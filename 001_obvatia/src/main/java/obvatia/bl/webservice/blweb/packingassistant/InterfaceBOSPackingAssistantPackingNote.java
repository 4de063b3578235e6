/*
 * Answers with a packing note found by its note number, loaded with the details the packing
 * assistant reads. It adds the packing instructions of the note's customer and uses the session's
 * language ID for descriptions.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNote;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoterequest.PackingAssistantPackingnoteRequest;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTPACKINGNOTE: the packing note with the note number, with its details, containers, route control and the
 * customer's packing instructions.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPackingNote extends InterfaceBOSPackingAssistant {

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantPackingNote(Session session, PackingAssistantPackingnoteRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// An unknown note number makes found fail the request naming it, before any customer
			// or instruction is read.
			PackingNote pn = found(pdPackingNote.getPackingNoteDetailsForPackingAssistant(request.getNNR()), "packing note " + request.getNNR());
			Customer customer = pn.getCustomer();
			// A note without a customer gets no instruction lookup; the converter is handed null
			// for the instructions.
			return ProcessPackingAssistantPackingNote.convertToXML(pn, customer != null ? pdPackingNote.getPackingInstructions(customer.getID()) : null,
					getLanguageID(session));
		});
	}
}
