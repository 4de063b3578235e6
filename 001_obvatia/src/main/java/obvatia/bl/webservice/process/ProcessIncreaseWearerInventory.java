package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * INCREASEWEARERINVENTORY: the wearer's quantity of the product and size increases.
 */
public class ProcessIncreaseWearerInventory extends GarmentFunctionProcess<InterfaceBOSWebSrvWearer, WearerInventoryRequest> {

	public ProcessIncreaseWearerInventory() {
		super(InterfaceBOSWebSrvWearer.class, WearerInventoryRequest.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.increaseWearerInventory(request, msgHeader);
	}
}
