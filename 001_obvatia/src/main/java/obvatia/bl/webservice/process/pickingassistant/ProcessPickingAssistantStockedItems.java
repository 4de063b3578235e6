/*
 * Answers the picking assistant's stocked-items call through its bean. convertToXML turns a list
 * of unique items into the response XML, with one item element per list entry, in list order.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantStockedItems;
import obvatia.bl.webservice.process.BeanProcess;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsrequest.PickingAssistantStockedItemsRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse.PickingAssistantStockedItemsResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse.StockedItemType;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * PICKINGASSISTANTSTOCKEDITEMS: the unique items stocked at a location.
 */
public class ProcessPickingAssistantStockedItems extends BeanProcess<PickingAssistantStockedItemsRequest, InterfaceBOSPickingAssistantStockedItems> {

	/**
	 * Binds the request binding class and the bean interface for the superclass.
	 */
	public ProcessPickingAssistantStockedItems() {
		super(PickingAssistantStockedItemsRequest.class, InterfaceBOSPickingAssistantStockedItems.class);
	}

	/**
	 * Returns the string the bean produces, unchanged.
	 */
	@Override
	protected String process(InterfaceBOSPickingAssistantStockedItems bean, Session session, PickingAssistantStockedItemsRequest request,
			ABSServiceHeader msgHeader) throws Exception {
		return bean.processPickingAssistantStockedItems(session, request, msgHeader);
	}

	/** The items' XML: each its ID code, ID, product, size and status code. */
	public static String convertToXML(ArrayList<UniqueItemNonPool> items) throws JAXBException {
		PickingAssistantStockedItemsResponse response = new PickingAssistantStockedItemsResponse();
		// An empty list yields a response with no item elements, and a null list throws a
		// NullPointerException at the loop.
		for (UniqueItemNonPool item : items) {
			StockedItemType type = new StockedItemType();
			type.setUCD(item.getPrimaryID());
			type.setUID(item.getID());
			// A missing product, size definition or status becomes an empty string rather than
			// null. For example, an item with no size definition still gets an SC value, empty.
			type.setPC(item.getProduct() != null ? item.getProduct().getCode() : "");
			type.setSC(item.getSizeDefinition() != null ? item.getSizeDefinition().getCode() : "");
			type.setSTC(item.getStatus() != null ? item.getStatus().getCode() : "");
			response.getItem().add(type);
		}
		return convertObjectToXML(PickingAssistantStockedItemsResponse.class.getPackage().getName(), response);
	}
}
