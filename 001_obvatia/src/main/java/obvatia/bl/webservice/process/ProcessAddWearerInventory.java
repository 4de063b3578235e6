/*
 * Binds ADDWEARERINVENTORY to the wearer bean. BeanProcess parses the WearerInventoryRequest and
 * header, and process calls addWearerInventory with them.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * ADDWEARERINVENTORY: the wearer gets an inventory line of the product and size.
 */
public class ProcessAddWearerInventory extends BeanProcess<WearerInventoryRequest, InterfaceBOSWebSrvWearer> {

	public ProcessAddWearerInventory() {
		super(WearerInventoryRequest.class, InterfaceBOSWebSrvWearer.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, Session session, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The session is not forwarded. The wearer bean's method takes only the request and
		// header, as addWearer on the same bean does.
		return bean.addWearerInventory(request, msgHeader);
	}
}
