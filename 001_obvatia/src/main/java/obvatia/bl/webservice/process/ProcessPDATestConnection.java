/*
 * Tests a connection through the InterfaceBOSPDATestConnection bean. It reuses
 * PDARouteDataRequest, the same request type as the route data download.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSPDATestConnection;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pdaroutedatarequest.PDARouteDataRequest;

/**
 * PDATESTCONNECTION: whether the plant and the device are known to the server.
 */
public class ProcessPDATestConnection extends BeanProcess<PDARouteDataRequest, InterfaceBOSPDATestConnection> {

	public ProcessPDATestConnection() {
		// The superclass is given PDARouteDataRequest and InterfaceBOSPDATestConnection, matching
		// the generic parameters.
		super(PDARouteDataRequest.class, InterfaceBOSPDATestConnection.class);
	}

	@Override
	protected String process(InterfaceBOSPDATestConnection bean, Session session, PDARouteDataRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The session, request and header all go to processTestConnection, and its String result
		// is returned unchanged.
		return bean.processTestConnection(session, request, msgHeader);
	}
}
