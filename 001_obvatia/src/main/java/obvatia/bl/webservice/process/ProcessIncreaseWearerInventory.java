/*
 * Raises a wearer's inventory through the InterfaceBOSWebSrvWearer bean. It uses the same request
 * and bean types as the decrease and size-change processes and differs only in the bean method it
 * calls.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * INCREASEWEARERINVENTORY: the wearer's quantity of the product and size increases.
 */
public class ProcessIncreaseWearerInventory extends BeanProcess<WearerInventoryRequest, InterfaceBOSWebSrvWearer> {

	public ProcessIncreaseWearerInventory() {
		// Passes WearerInventoryRequest and InterfaceBOSWebSrvWearer to the superclass to match
		// the generic parameters.
		super(WearerInventoryRequest.class, InterfaceBOSWebSrvWearer.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, Session session, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		// increaseWearerInventory receives only the request and header, not the session. Its
		// String result is passed back untouched.
		return bean.increaseWearerInventory(request, msgHeader);
	}
}
