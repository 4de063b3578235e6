/*
 * Binds the delivery stop function of standard delivery lines to BeanProcess with its request type
 * and bean interface. process forwards session, request and header to the bean and returns the
 * bean's string unchanged.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSStandardDeliveryLineDeliveryStop;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest.StandardDeliveryLineDeliveryStopRequest;

/**
 * STANDARDDELIVERYLINEDELIVERYSTOP: adds or deletes a period a product of a distribution point is not delivered.
 */
public class ProcessStandardDeliveryLineDeliveryStop extends BeanProcess<StandardDeliveryLineDeliveryStopRequest, InterfaceBOSStandardDeliveryLineDeliveryStop> {

	public ProcessStandardDeliveryLineDeliveryStop() {
		super(StandardDeliveryLineDeliveryStopRequest.class, InterfaceBOSStandardDeliveryLineDeliveryStop.class);
	}

	@Override
	protected String process(InterfaceBOSStandardDeliveryLineDeliveryStop bean, Session session, StandardDeliveryLineDeliveryStopRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The bean method is processDeliveryStop, the short name, not one built from the class
		// name, so a search for the class name will not find it.
		return bean.processDeliveryStop(session, request, msgHeader);
	}
}
