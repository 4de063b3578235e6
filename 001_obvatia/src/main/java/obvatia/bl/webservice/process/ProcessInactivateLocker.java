package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvLocker;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.lockerrequest.LockerRequest;

/**
 * INACTIVATELOCKER: the customer's unused locker becomes inactive.
 */
public class ProcessInactivateLocker extends GarmentFunctionProcess<InterfaceBOSWebSrvLocker, LockerRequest> {

	public ProcessInactivateLocker() {
		super(InterfaceBOSWebSrvLocker.class, LockerRequest.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvLocker bean, LockerRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.inactivateLocker(request, msgHeader);
	}
}
