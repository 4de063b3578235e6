package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerrequest.WearerRequest;

/**
 * MODIFYWEARER: changes the wearer of the customer and the locker of its employment.
 */
public class ProcessModifyWearer extends GarmentFunctionProcess<InterfaceBOSWebSrvWearer, WearerRequest> {

	public ProcessModifyWearer() {
		super(InterfaceBOSWebSrvWearer.class, WearerRequest.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, WearerRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.modifyWearer(request, msgHeader);
	}
}
