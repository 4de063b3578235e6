/*
 * Binds CANCELPACKINGNOTE to InterfaceBOSCancelPackingNote. BeanProcess parses the
 * NoteNumberRequest and header, and process forwards them with the session to
 * processCancelPackingNote.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSCancelPackingNote;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.notenumberrequest.NoteNumberRequest;

/**
 * CANCELPACKINGNOTE: deletes a packing note that is not packed yet, with its lines.
 */
public class ProcessCancelPackingNote extends BeanProcess<NoteNumberRequest, InterfaceBOSCancelPackingNote> {

	public ProcessCancelPackingNote() {
		// The request class decides which JAXB package BeanProcess uses to parse the request XML.
		super(NoteNumberRequest.class, InterfaceBOSCancelPackingNote.class);
	}

	@Override
	protected String process(InterfaceBOSCancelPackingNote bean, Session session, NoteNumberRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.processCancelPackingNote(session, request, msgHeader);
	}
}
