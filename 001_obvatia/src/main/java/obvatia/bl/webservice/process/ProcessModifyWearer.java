/*
 * Changes a wearer through the InterfaceBOSWebSrvWearer bean, plugging into BeanProcess with
 * WearerRequest as the request type.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerrequest.WearerRequest;

/**
 * MODIFYWEARER: changes the wearer of the customer and the locker of its employment.
 */
public class ProcessModifyWearer extends BeanProcess<WearerRequest, InterfaceBOSWebSrvWearer> {

	public ProcessModifyWearer() {
		// WearerRequest here, unlike the inventory processes, which share the same bean but use
		// WearerInventoryRequest.
		super(WearerRequest.class, InterfaceBOSWebSrvWearer.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, Session session, WearerRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The session is not passed on. modifyWearer gets the request and header, and its String
		// result is returned.
		return bean.modifyWearer(request, msgHeader);
	}
}
