/*
 * Binds the unflag function to BeanProcess, reusing the FlagGarments request type. process feeds
 * the request into the same bean method that flagging uses.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvFlag;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.flaggarmentsrequest.FlagGarmentsRequest;

/**
 * UNFLAGGARMENTS: the garments named lose the flag (the request of FLAGGARMENTS).
 */
public class ProcessUnflagGarments extends BeanProcess<FlagGarmentsRequest, InterfaceBOSWebSrvFlag> {

	public ProcessUnflagGarments() {
		super(FlagGarmentsRequest.class, InterfaceBOSWebSrvFlag.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvFlag bean, Session session, FlagGarmentsRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The FlagGarments element is mapped to persistent objects by a fresh ProcessFlagGarments.
		// The first argument is null, and the header's message ID, function, application, customer
		// and web user are passed one by one. The session is not passed.
		return bean.processFlagGarments(null, new ProcessFlagGarments().mapWebSrvObjectToPersistentObject(request.getFlagGarments()),
				msgHeader.getMessageID(), msgHeader.getFunction(), msgHeader.getApplication(), msgHeader.getCustomer(), msgHeader.getWebuser());
	}
}
