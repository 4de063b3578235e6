/*
 * Adds or changes a product by code and answers with its current state as XML. Two products are
 * handed to maintain along with the header: the first product loaded by CODE and a fresh one that
 * defaults to active. A lambda copies the request's set fields onto whichever product maintain
 * works on. The returned product then has its product group and turnover group loaded, and its
 * fields are mapped into a one-entry response.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.product.PDProduct;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.productrequest.ProductRequest;
import obvatia.webservice.generated.xmlbindings.productrequest.ProductType;
import obvatia.webservice.generated.xmlbindings.productresponse.ProductResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PRODUCT: the product of the code with its product group and turnover group, maintained as the header's
 * transaction type says; a product added is active unless the request says otherwise.
 */
@Service
@Scope("prototype")
public class InterfaceBOSProduct extends InterfaceBOSBasicWebSrv {

	/**
	 * Data-access object for products, used for the lookup by code.
	 */
	private PDProduct pdProduct;

	@AbsTransactional(doCommit = true)
	public String processProduct(Session session, ProductRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			ProductType type = request.getProduct();
			Product created = new Product();
			// The fresh product is set active before the lambda runs, so a new product stays
			// active unless the request sends Active, which the lambda applies last.
			created.setActive(true);
			Product product = maintain(header, first(pdProduct.loadBy("CODE", type.getCode())), created, "product " + type.getCode(), p -> {
				p.setCode(type.getCode());
				// Each field is copied only when the request sets it, so an omitted field keeps
				// its stored value on an existing product.
				if (type.isSetShortDescription())
					p.setShortDescription(type.getShortDescription());
				if (type.isSetProductGroupCode())
					p.setProductGroup(byCode(ProductGroup.class, type.getProductGroupCode()));
				if (type.isSetTurnoverGroupCode())
					p.setWashTurnoverGroup(byCode(TurnoverGroup.class, type.getTurnoverGroupCode()));
				if (type.isSetActive())
					p.setActive(type.isActive());
			});
			// Both referenced groups are loaded before their codes are read; either may be null,
			// which the checks below handle.
			load(product.getProductGroup(), product.getWashTurnoverGroup());
			ProductType answer = new ProductType();
			answer.setCode(product.getCode());
			answer.setShortDescription(product.getShortDescription());
			answer.setProductGroupCode(product.getProductGroup() == null ? null : product.getProductGroup().getCode());
			answer.setTurnoverGroupCode(product.getWashTurnoverGroup() == null ? null : product.getWashTurnoverGroup().getCode());
			answer.setActive(product.isActive());
			ProductResponse response = new ProductResponse();
			response.getProduct().add(answer);
			return toXML(response);
		});
	}
}
