package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * WEARERINVENTORYENDDATECHANGE: the wearer's inventory line gets the end date.
 */
public class ProcessWearerInventoryEndDateChange extends GarmentFunctionProcess<InterfaceBOSWebSrvWearer, WearerInventoryRequest> {

	public ProcessWearerInventoryEndDateChange() {
		super(InterfaceBOSWebSrvWearer.class, WearerInventoryRequest.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.changeWearerInventoryEndDate(request, msgHeader);
	}
}
