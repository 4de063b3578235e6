/*
 * Shows a customer's product list and, for ADD, first adds a line for a product with an optional
 * size definition, finishing method and active dates. Before creating the line, it asks the
 * data-access object for a line with the same customer, product, size and finishing method on the
 * new line's active date. If one exists, the add is refused. All lines loaded by CUSTOMER_ID are
 * then mapped into the response.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.PDProductListPerCustomer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest.ProductListPerCustomerRequest;
import obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest.ProductListPerCustomerType;
import obvatia.webservice.generated.xmlbindings.productlistpercustomerresponse.ProductListPerCustomerResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PRODUCTLISTPERCUSTOMER: the product list of the customer; ADD adds the line (ABS006 when the customer has the
 * product in that size and finishing method on its first day already).
 */
@Service
@Scope("prototype")
public class InterfaceBOSProductListPerCustomer extends InterfaceBOSBasicWebSrv {

	/**
	 * Data-access object for product-list lines, used for the duplicate check, the create and the
	 * listing.
	 */
	private PDProductListPerCustomer pdProductListPerCustomer;

	@AbsTransactional(doCommit = true)
	public String processProductListPerCustomer(Session session, ProductListPerCustomerRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			long customerID = idOf("CUSTOMER", "CUSTOMERNUMBER", request.getCustomerNumber());
			if (adding(header)) {
				// Line is required only on the ADD path; other transaction types just list.
				ProductListPerCustomerType type = required(request.getLine(), "Line");
				ProductListPerCustomer line = new ProductListPerCustomer();
				line.setCustomer(new Customer(customerID));
				line.setProduct(byCode(Product.class, type.getProductCode()));
				line.setSizeDefinition(byCode(SizeDefinition.class, type.getSizeDefinitionCode()));
				line.setFinishingMethod(byCode(FinishingMethod.class, type.getFinishingMethodCode()));
				line.setDateActive(dayOf(type.getDateActive()));
				line.setDateInactive(dayOf(type.getDateInactive()));
				// An absent size definition or finishing method is passed as -1. The check runs
				// after every reference is resolved and before create, so a refused ADD stores
				// nothing.
				if (pdProductListPerCustomer.getProductListPerCustomer(line.getDateActive(), customerID, line.getProduct().getID(),
						line.getSizeDefinition() == null ? -1 : line.getSizeDefinition().getID(),
						line.getFinishingMethod() == null ? -1 : line.getFinishingMethod().getID()) != null)
					throw new ABSWebServiceException("ABS006", null, " product " + type.getProductCode() + " is on the list");
				pdProductListPerCustomer.create(line);
			}
			ProductListPerCustomerResponse response = new ProductListPerCustomerResponse();
			// The listing is read after any create, so a line just added appears in it.
			for (ProductListPerCustomer line : pdProductListPerCustomer.loadBy("CUSTOMER_ID", customerID)) {
				// All three references are loaded before their codes are read; size and finishing
				// method may be null and are answered as null codes.
				load(line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod());
				ProductListPerCustomerType type = new ProductListPerCustomerType();
				type.setProductCode(line.getProduct().getCode());
				type.setSizeDefinitionCode(line.getSizeDefinition() == null ? null : line.getSizeDefinition().getCode());
				type.setFinishingMethodCode(line.getFinishingMethod() == null ? null : line.getFinishingMethod().getCode());
				type.setDateActive(dayOf(line.getDateActive()));
				type.setDateInactive(dayOf(line.getDateInactive()));
				response.getLine().add(type);
			}
			return toXML(response);
		});
	}
}
