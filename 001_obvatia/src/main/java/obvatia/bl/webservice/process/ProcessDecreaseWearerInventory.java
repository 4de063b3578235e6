package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * DECREASEWEARERINVENTORY: the wearer's quantity of the product and size decreases.
 */
public class ProcessDecreaseWearerInventory extends GarmentFunctionProcess<InterfaceBOSWebSrvWearer, WearerInventoryRequest> {

	public ProcessDecreaseWearerInventory() {
		super(InterfaceBOSWebSrvWearer.class, WearerInventoryRequest.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.decreaseWearerInventory(request, msgHeader);
	}
}
