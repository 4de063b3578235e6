/*
 * Binds the standard delivery function to BeanProcess with its request type and bean interface.
 * process forwards session, request and header to processStandardDelivery and returns its string.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSStandardDelivery;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.standarddeliveryrequest.StandardDeliveryRequest;

/**
 * STANDARDDELIVERY: adds, changes or deletes the standard delivery of a distribution point.
 */
public class ProcessStandardDelivery extends BeanProcess<StandardDeliveryRequest, InterfaceBOSStandardDelivery> {

	public ProcessStandardDelivery() {
		super(StandardDeliveryRequest.class, InterfaceBOSStandardDelivery.class);
	}

	@Override
	protected String process(InterfaceBOSStandardDelivery bean, Session session, StandardDeliveryRequest request, ABSServiceHeader msgHeader) throws Exception {
		// No request field is read here; the bean decides on adding, changing or deleting.
		return bean.processStandardDelivery(session, request, msgHeader);
	}
}
