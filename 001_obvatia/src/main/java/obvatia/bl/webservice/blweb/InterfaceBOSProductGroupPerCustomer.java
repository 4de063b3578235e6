/*
 * Maintains a customer's product-group links and answers with all of them. When the request
 * carries a product group, the customer's existing link for that group is looked up. That link and
 * a new link for the customer and group are passed to maintain, whose lambda sets the active flag.
 * Without a product group in the request, only the listing is answered. The listing reloads links
 * by CUSTOMER_ID after maintenance, so it reflects the change.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductGroupPerCustomer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.product.PDProductGroupPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest.ProductGroupPerCustomerRequest;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest.ProductGroupPerCustomerType;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse.ProductGroupPerCustomerResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PRODUCTGROUPPERCUSTOMER: the product groups of the customer; the one of the request is maintained as the
 * header's transaction type says (ADD adds it, MODIFY (in)activates it, DELETE removes it).
 */
@Service
@Scope("prototype")
public class InterfaceBOSProductGroupPerCustomer extends InterfaceBOSBasicWebSrv {

	/**
	 * Data-access object for customer product-group links, used both for the lookup and for the
	 * listing.
	 */
	private PDProductGroupPerCustomer pdProductGroupPerCustomer;

	@AbsTransactional(doCommit = true)
	public String processProductGroupPerCustomer(Session session, ProductGroupPerCustomerRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// Resolved first because the new link, the lookup of the existing one and the listing
			// all use it.
			long customerID = idOf("CUSTOMER", "CUSTOMERNUMBER", request.getCustomerNumber());
			ProductGroupPerCustomerType type = request.getProductGroup();
			// The product group is optional, and a null skips maintenance entirely.
			if (type != null) {
				ProductGroup group = byCode(ProductGroup.class, type.getProductGroupCode());
				ProductGroupPerCustomer created = new ProductGroupPerCustomer();
				created.setCustomer(new Customer(customerID));
				created.setProductGroup(group);
				// The existing link is found by keeping only the customer's links whose product
				// group has the requested group's ID, then taking the first of them.
				maintain(header, first(pdProductGroupPerCustomer.loadBy("CUSTOMER_ID", customerID).stream()
						.filter(g -> g.getProductGroup().getID() == group.getID()).toList()), created, "product group " + type.getProductGroupCode(),
						g -> g.setActive(type.isActive()));
			}
			ProductGroupPerCustomerResponse response = new ProductGroupPerCustomerResponse();
			for (ProductGroupPerCustomer group : pdProductGroupPerCustomer.loadBy("CUSTOMER_ID", customerID)) {
				// The link's product group is loaded before its code is read.
				load(group.getProductGroup());
				ProductGroupPerCustomerType answer = new ProductGroupPerCustomerType();
				answer.setProductGroupCode(group.getProductGroup().getCode());
				answer.setActive(group.isActive());
				response.getProductGroup().add(answer);
			}
			return toXML(response);
		});
	}
}
