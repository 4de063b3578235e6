/*
 * Lists the general price lists linked to a customer and, for ADD, first creates a new link. The
 * customer number is resolved to an ID once. An ADD request builds a link from its required
 * PriceList element and creates it. After that, every link loaded by CUSTOMER_ID is mapped into
 * the response, so a link just added is included.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.PDPriceListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest.PriceListPerCustomerRequest;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest.PriceListPerCustomerType;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerresponse.PriceListPerCustomerResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PRICELISTPERCUSTOMER: the general price lists the customer's prices come from; ADD gives the customer one for a
 * price type (priority 1 unless the request says otherwise).
 */
@Service
@Scope("prototype")
public class InterfaceBOSPriceListPerCustomer extends InterfaceBOSBasicWebSrv {

	/**
	 * Data-access object for the customer's price-list links, used both to create and to list
	 * them.
	 */
	private PDPriceListPerCustomer pdPriceListPerCustomer;

	@AbsTransactional(doCommit = true)
	public String processPriceListPerCustomer(Session session, PriceListPerCustomerRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// Resolved before the branch because both the ADD path and the listing use the ID.
			long customerID = idOf("CUSTOMER", "CUSTOMERNUMBER", request.getCustomerNumber());
			if (adding(header)) {
				// PriceList is required only on the ADD path; other transaction types skip
				// straight to the listing.
				PriceListPerCustomerType type = required(request.getPriceList(), "PriceList");
				PriceListPerCustomer list = new PriceListPerCustomer();
				list.setCustomer(new Customer(customerID));
				list.setGeneralPriceList(byCode(GeneralPriceList.class, type.getGeneralPriceListCode()));
				list.setPriceType(type.getPriceType());
				// Example: a request without Priority gives 1, while a request with Priority 3
				// gives 3; isSetPriority tells an absent value apart from a given one.
				list.setPriority(type.isSetPriority() ? type.getPriority() : 1);
				list.setDateActive(dayOf(type.getDateActive()));
				list.setDateInactive(dayOf(type.getDateInactive()));
				pdPriceListPerCustomer.create(list);
			}
			PriceListPerCustomerResponse response = new PriceListPerCustomerResponse();
			// Reloads the links by customer after any create, so the answer reflects what was
			// stored.
			for (PriceListPerCustomer list : pdPriceListPerCustomer.loadBy("CUSTOMER_ID", customerID)) {
				// The link holds the general price list as a reference, and it is loaded before
				// its code is read.
				load(list.getGeneralPriceList());
				PriceListPerCustomerType type = new PriceListPerCustomerType();
				type.setGeneralPriceListCode(list.getGeneralPriceList().getCode());
				type.setPriceType(list.getPriceType());
				type.setPriority(list.getPriority());
				type.setDateActive(dayOf(list.getDateActive()));
				type.setDateInactive(dayOf(list.getDateInactive()));
				response.getPriceList().add(type);
			}
			return toXML(response);
		});
	}
}
