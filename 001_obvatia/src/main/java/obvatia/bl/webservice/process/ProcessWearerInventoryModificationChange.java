/*
 * Binds the wearer inventory modification function to BeanProcess with the same request type and
 * bean interface as the end date function. Only the bean method differs.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * WEARERINVENTORYMODIFICATIONCHANGE: the wearer's inventory line gets the modifications named.
 */
public class ProcessWearerInventoryModificationChange extends BeanProcess<WearerInventoryRequest, InterfaceBOSWebSrvWearer> {

	public ProcessWearerInventoryModificationChange() {
		super(WearerInventoryRequest.class, InterfaceBOSWebSrvWearer.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, Session session, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The session is not passed to the bean, only request and header.
		return bean.changeWearerInventoryModifications(request, msgHeader);
	}
}
