/*
 * Answers the picking assistant's stock correction call. The parsed request and the header reach
 * the stock-correction bean, whose returned string is the answer.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantStockCorrection;
import obvatia.bl.webservice.process.BeanProcess;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcorrectionrequest.PickingAssistantStockCorrectionRequest;

/**
 * PICKINGASSISTANTSTOCKCORRECTION: corrects the stock per grade at a location to the items counted there; answers its
 * count line.
 */
public class ProcessPickingAssistantStockCorrection
		extends BeanProcess<PickingAssistantStockCorrectionRequest, InterfaceBOSPickingAssistantStockCorrection> {

	/**
	 * Ties the request binding class to the bean interface through the superclass constructor.
	 */
	public ProcessPickingAssistantStockCorrection() {
		super(PickingAssistantStockCorrectionRequest.class, InterfaceBOSPickingAssistantStockCorrection.class);
	}

	/**
	 * Does nothing but delegate, so any exception the bean throws passes on to the caller.
	 */
	@Override
	protected String process(InterfaceBOSPickingAssistantStockCorrection bean, Session session, PickingAssistantStockCorrectionRequest request,
			ABSServiceHeader msgHeader) throws Exception {
		return bean.processPickingAssistantStockCorrection(session, request, msgHeader);
	}
}
