/*
 * Binds the driver instructions function of standard delivery lines to BeanProcess with its
 * request type and bean interface. process hands session, request and header to the bean and
 * returns its string.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSStandardDeliveryLineInstructions;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionsrequest.StandardDeliveryLineInstructionsRequest;

/**
 * STANDARDDELIVERYLINEINSTRUCTION: the driver's instructions at the customer's route stops.
 */
public class ProcessStandardDeliveryLineInstructions extends BeanProcess<StandardDeliveryLineInstructionsRequest, InterfaceBOSStandardDeliveryLineInstructions> {

	public ProcessStandardDeliveryLineInstructions() {
		super(StandardDeliveryLineInstructionsRequest.class, InterfaceBOSStandardDeliveryLineInstructions.class);
	}

	@Override
	protected String process(InterfaceBOSStandardDeliveryLineInstructions bean, Session session, StandardDeliveryLineInstructionsRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The bean method is processInstructions, shorter than the request type's name, so a
		// search for the request type's name will not find it.
		return bean.processInstructions(session, request, msgHeader);
	}
}
