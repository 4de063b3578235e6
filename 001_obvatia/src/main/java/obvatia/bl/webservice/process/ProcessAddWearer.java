package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerrequest.WearerRequest;

/**
 * ADDWEARER: adds the wearer of the customer, with an employment at the locker named.
 */
public class ProcessAddWearer extends BeanProcess<WearerRequest, InterfaceBOSWebSrvWearer> {

	public ProcessAddWearer() {
		super(WearerRequest.class, InterfaceBOSWebSrvWearer.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, Session session, WearerRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.addWearer(request, msgHeader);
	}
}
