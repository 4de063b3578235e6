/*
 * Changes the size on a wearer's inventory line through the InterfaceBOSWebSrvWearer bean, using
 * the same request type as the inventory increase and decrease processes.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * PRODUCTSIZECHANGE: the wearer's inventory line of the product gets the new size.
 */
public class ProcessProducSizeChange extends BeanProcess<WearerInventoryRequest, InterfaceBOSWebSrvWearer> {

	public ProcessProducSizeChange() {
		// WearerInventoryRequest and InterfaceBOSWebSrvWearer go to the superclass, matching the
		// generic parameters.
		super(WearerInventoryRequest.class, InterfaceBOSWebSrvWearer.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, Session session, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		// changeProductSize gets the request and header without the session. Its String result is
		// returned directly.
		return bean.changeProductSize(request, msgHeader);
	}
}
