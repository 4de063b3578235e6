/*
 * Binds ADDPACKINGNOTE to InterfaceBOSAddPackingNote. BeanProcess fetches the bean and converts
 * the request and header, and process forwards them with the session.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSAddPackingNote;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingnoterequest.PackingNoteRequest;

/**
 * ADDPACKINGNOTE: adds a packing note with its lines.
 */
public class ProcessAddPackingNote extends BeanProcess<PackingNoteRequest, InterfaceBOSAddPackingNote> {

	public ProcessAddPackingNote() {
		// The request class and bean class given here drive BeanProcess's XML parsing and its bean
		// lookup.
		super(PackingNoteRequest.class, InterfaceBOSAddPackingNote.class);
	}

	@Override
	protected String process(InterfaceBOSAddPackingNote bean, Session session, PackingNoteRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.processAddPackingNote(session, request, msgHeader);
	}
}
