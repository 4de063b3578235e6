package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvLocker;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.lockerrequest.LockerRequest;

/**
 * ADDLOCKER: adds the customer's locker.
 */
public class ProcessAddLocker extends GarmentFunctionProcess<InterfaceBOSWebSrvLocker, LockerRequest> {

	public ProcessAddLocker() {
		super(InterfaceBOSWebSrvLocker.class, LockerRequest.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvLocker bean, LockerRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.addLocker(request, msgHeader);
	}
}
