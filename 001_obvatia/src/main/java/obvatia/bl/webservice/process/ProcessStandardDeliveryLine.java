/*
 * Binds the standard delivery line function to BeanProcess with its request type and bean
 * interface. process forwards session, request and header to processStandardDeliveryLine and
 * returns the bean's string unchanged.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSStandardDeliveryLine;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryLineRequest;

/**
 * STANDARDDELIVERYLINE: adds, changes or deletes a standard delivery line with its amounts per day.
 */
public class ProcessStandardDeliveryLine extends BeanProcess<StandardDeliveryLineRequest, InterfaceBOSStandardDeliveryLine> {

	public ProcessStandardDeliveryLine() {
		super(StandardDeliveryLineRequest.class, InterfaceBOSStandardDeliveryLine.class);
	}

	@Override
	protected String process(InterfaceBOSStandardDeliveryLine bean, Session session, StandardDeliveryLineRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The amounts per day travel inside the request object and are not touched here.
		return bean.processStandardDeliveryLine(session, request, msgHeader);
	}
}
