/*
 * Uploads route data through the InterfaceBOSPDARouteDataUSUpload bean by giving BeanProcess its
 * request and bean classes and overriding process.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSPDARouteDataUSUpload;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;

/**
 * PDAROUTEDATAUSUPLOAD: imports the route data a driver's device collected.
 */
public class ProcessPDARouteDataUSUpload extends BeanProcess<PDARouteDataUSUploadRequest, InterfaceBOSPDARouteDataUSUpload> {

	public ProcessPDARouteDataUSUpload() {
		// Passes PDARouteDataUSUploadRequest and InterfaceBOSPDARouteDataUSUpload to the
		// superclass, matching the generic parameters.
		super(PDARouteDataUSUploadRequest.class, InterfaceBOSPDARouteDataUSUpload.class);
	}

	@Override
	protected String process(InterfaceBOSPDARouteDataUSUpload bean, Session session, PDARouteDataUSUploadRequest request, ABSServiceHeader msgHeader) throws Exception {
		// processUpload receives the session as well as the request and header. Its String result
		// is returned as is.
		return bean.processUpload(session, request, msgHeader);
	}
}
