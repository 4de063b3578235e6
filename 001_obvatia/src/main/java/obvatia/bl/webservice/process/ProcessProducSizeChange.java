package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * PRODUCTSIZECHANGE: the wearer's inventory line of the product gets the new size.
 */
public class ProcessProducSizeChange extends GarmentFunctionProcess<InterfaceBOSWebSrvWearer, WearerInventoryRequest> {

	public ProcessProducSizeChange() {
		super(InterfaceBOSWebSrvWearer.class, WearerInventoryRequest.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.changeProductSize(request, msgHeader);
	}
}
