/*
 * Deactivates a locker through the InterfaceBOSWebSrvLocker bean by supplying BeanProcess with a
 * request class, a bean class and a process override.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvLocker;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.lockerrequest.LockerRequest;

/**
 * INACTIVATELOCKER: the customer's unused locker becomes inactive.
 */
public class ProcessInactivateLocker extends BeanProcess<LockerRequest, InterfaceBOSWebSrvLocker> {

	public ProcessInactivateLocker() {
		// LockerRequest and InterfaceBOSWebSrvLocker go to the superclass, matching the generic
		// parameters.
		super(LockerRequest.class, InterfaceBOSWebSrvLocker.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvLocker bean, Session session, LockerRequest request, ABSServiceHeader msgHeader) throws Exception {
		// No session is forwarded: inactivateLocker works from the request and header alone, and
		// its String result is returned directly.
		return bean.inactivateLocker(request, msgHeader);
	}
}
