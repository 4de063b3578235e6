/*
 * Binds ADDSALESNOTE to InterfaceBOSAddSalesNote. BeanProcess converts the XML, and process
 * forwards the request, session and header to processAddSalesNote.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSAddSalesNote;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingnoterequest.PackingNoteRequest;

/**
 * ADDSALESNOTE: adds a sales note (a work order of origin 6) with its lines.
 */
public class ProcessAddSalesNote extends BeanProcess<PackingNoteRequest, InterfaceBOSAddSalesNote> {

	public ProcessAddSalesNote() {
		// Uses the same PackingNoteRequest class as ADDPACKINGNOTE, so both functions share one
		// request XML shape and differ only in the bean.
		super(PackingNoteRequest.class, InterfaceBOSAddSalesNote.class);
	}

	@Override
	protected String process(InterfaceBOSAddSalesNote bean, Session session, PackingNoteRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.processAddSalesNote(session, request, msgHeader);
	}
}
