package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerrequest.WearerRequest;

/**
 * ADDWEARER: adds the wearer of the customer, with an employment at the locker named.
 */
public class ProcessAddWearer extends GarmentFunctionProcess<InterfaceBOSWebSrvWearer, WearerRequest> {

	public ProcessAddWearer() {
		super(InterfaceBOSWebSrvWearer.class, WearerRequest.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, WearerRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.addWearer(request, msgHeader);
	}
}
