package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * ADDWEARERINVENTORY: the wearer gets an inventory line of the product and size.
 */
public class ProcessAddWearerInventory extends GarmentFunctionProcess<InterfaceBOSWebSrvWearer, WearerInventoryRequest> {

	public ProcessAddWearerInventory() {
		super(InterfaceBOSWebSrvWearer.class, WearerInventoryRequest.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.addWearerInventory(request, msgHeader);
	}
}
