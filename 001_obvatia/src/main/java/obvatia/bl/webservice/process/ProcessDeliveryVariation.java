/*
 * Adds delivery variations through the InterfaceBOSDeliveryVariation bean. It plugs into
 * BeanProcess by naming its request and bean classes and overriding process.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSDeliveryVariation;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.deliveryvariationrequest.DeliveryVariationRequest;

/**
 * DELIVERYVARIATION: adds a delivery variation of a product of a distribution point.
 */
public class ProcessDeliveryVariation extends BeanProcess<DeliveryVariationRequest, InterfaceBOSDeliveryVariation> {

	/**
	 * The two classes passed up match the generic parameters DeliveryVariationRequest and
	 * InterfaceBOSDeliveryVariation.
	 */
	public ProcessDeliveryVariation() {
		super(DeliveryVariationRequest.class, InterfaceBOSDeliveryVariation.class);
	}

	@Override
	protected String process(InterfaceBOSDeliveryVariation bean, Session session, DeliveryVariationRequest request, ABSServiceHeader msgHeader) throws Exception {
		// This process forwards the session to the bean as well as the request and header, and
		// returns the bean's String result as is.
		return bean.processDeliveryVariation(session, request, msgHeader);
	}
}
