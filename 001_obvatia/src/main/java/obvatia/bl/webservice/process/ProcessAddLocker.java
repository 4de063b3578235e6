/*
 * Binds ADDLOCKER to the locker bean. BeanProcess parses the XML into a LockerRequest, and process
 * hands it with the header to addLocker.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvLocker;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.lockerrequest.LockerRequest;

/**
 * ADDLOCKER: adds the customer's locker.
 */
public class ProcessAddLocker extends BeanProcess<LockerRequest, InterfaceBOSWebSrvLocker> {

	public ProcessAddLocker() {
		super(LockerRequest.class, InterfaceBOSWebSrvLocker.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvLocker bean, Session session, LockerRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The session is not passed on; addLocker takes only the request and header.
		return bean.addLocker(request, msgHeader);
	}
}
