/*
 * Answers with one of a customer's delivery points, found by customer number and delivery point
 * code, together with the product groups pdProductGroup returns for that delivery point. Both the
 * customer and the delivery point must exist. The texts are chosen by a language ID taken from the
 * request's language code, else from the customer's language. Unlike most handlers here, the
 * method takes no Session.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.webservice.process.ProcessExtServiceDays;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.PDDeliveryPoint;
import obvatia.dal.product.PDProductGroup;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.extservicedaysrequest.ExtServiceDaysRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * EXTSERVICEDAYS: the customer's delivery point with the product groups it is served with (those of the products on
 * the lists of its distribution points), described in the language of the request, else the customer's.
 */
@Service
@Scope("prototype")
public class InterfaceBOSExtServiceDays extends InterfaceBOSBasicWebSrv {

	private PDDeliveryPoint pdDeliveryPoint;
	private PDProductGroup pdProductGroup;

	@AbsTransactional(doCommit = true)
	public String processExtServiceDays(ExtServiceDaysRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			DeliveryPoint deliveryPoint = found(pdDeliveryPoint.getDeliveryPoint(customer.getID(), request.getDeliveryPointCode()),
					"delivery point " + request.getDeliveryPointCode());
			// A customer without a language falls back to ID 0.
			long languageID = customer.getLanguage() != null ? customer.getLanguage().getID() : 0;
			// An empty language code counts as absent. A non-empty code must resolve through the
			// LANGUAGE table's CODE column to a LANGUAGE_ID, and it then overrides the customer's
			// language.
			if (request.getLanguageCode() != null && !request.getLanguageCode().isEmpty())
				languageID = foundID(HelperService.findIDByCode("LANGUAGE", "CODE", "LANGUAGE_ID", request.getLanguageCode()), "language " + request.getLanguageCode());
			return ProcessExtServiceDays.convertResponseToXML(pdProductGroup.getProductGroupsOfDeliveryPoint(deliveryPoint.getID()), deliveryPoint, languageID);
		});
	}
}
