/*
 * Answers the picking assistant's stock count call by passing the parsed request and the header to
 * the stock-count bean and returning its string.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantStockCount;
import obvatia.bl.webservice.process.BeanProcess;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcountrequest.PickingAssistantStockCountRequest;

/**
 * PICKINGASSISTANTSTOCKCOUNT: records the quantity counted of a stock per grade at a location; answers its count line.
 */
public class ProcessPickingAssistantStockCount extends BeanProcess<PickingAssistantStockCountRequest, InterfaceBOSPickingAssistantStockCount> {

	/**
	 * Wired like the other picking assistant processes: the request binding class and the bean
	 * interface go to the superclass.
	 */
	public ProcessPickingAssistantStockCount() {
		super(PickingAssistantStockCountRequest.class, InterfaceBOSPickingAssistantStockCount.class);
	}

	/**
	 * Pure delegation, and exceptions from the bean are not caught here.
	 */
	@Override
	protected String process(InterfaceBOSPickingAssistantStockCount bean, Session session, PickingAssistantStockCountRequest request,
			ABSServiceHeader msgHeader) throws Exception {
		return bean.processPickingAssistantStockCount(session, request, msgHeader);
	}
}
