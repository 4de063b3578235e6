/*
 * Lowers a wearer's inventory through the InterfaceBOSWebSrvWearer bean. BeanProcess is typed by
 * the request and bean classes, and only the constructor and process are supplied here.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * DECREASEWEARERINVENTORY: the wearer's quantity of the product and size decreases.
 */
public class ProcessDecreaseWearerInventory extends BeanProcess<WearerInventoryRequest, InterfaceBOSWebSrvWearer> {

	/**
	 * Passes the superclass the two classes that match its generic parameters:
	 * WearerInventoryRequest and InterfaceBOSWebSrvWearer.
	 */
	public ProcessDecreaseWearerInventory() {
		super(WearerInventoryRequest.class, InterfaceBOSWebSrvWearer.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, Session session, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The session is not forwarded, so decreaseWearerInventory works from the request and
		// header alone. Its String result is returned unchanged.
		return bean.decreaseWearerInventory(request, msgHeader);
	}
}
