/*
 * Binds the soil count function to BeanProcess: the constructor names the request type and the
 * bean interface, and process forwards session, request and header to processSoilCount.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSSoilCountProcessing;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.soilcountrequest.SoilCountRequest;

/**
 * PROCESSSOILCOUNT: adds numbers to the key pad or abused counts of soil count lines.
 */
public class ProcessSoilCountProcessing extends BeanProcess<SoilCountRequest, InterfaceBOSSoilCountProcessing> {

	public ProcessSoilCountProcessing() {
		super(SoilCountRequest.class, InterfaceBOSSoilCountProcessing.class);
	}

	@Override
	protected String process(InterfaceBOSSoilCountProcessing bean, Session session, SoilCountRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The bean's string is returned unchanged, and no request field is read here.
		return bean.processSoilCount(session, request, msgHeader);
	}
}
