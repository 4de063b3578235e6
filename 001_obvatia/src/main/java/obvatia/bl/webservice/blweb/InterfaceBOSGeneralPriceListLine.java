/*
 * Lists the prices of the general price list named by the request's code and, when adding, first
 * creates one more price line. The list is resolved with byCode. A new line takes its product and
 * size from their codes, and its price and active and inactive days from the request. The answer
 * holds every price of the list, the new one included.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralPriceListPrice;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.PDGeneralPriceListPrice;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.GeneralPriceListLineRequest;
import obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.GeneralPriceListLineType;
import obvatia.webservice.generated.xmlbindings.generalpricelistlineresponse.GeneralPriceListLineResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * GENERALPRICELISTLINE: the prices of the general price list; ADD adds the price of the line's product in its size.
 */
@Service
@Scope("prototype")
public class InterfaceBOSGeneralPriceListLine extends InterfaceBOSBasicWebSrv {

	private PDGeneralPriceListPrice pdGeneralPriceListPrice;

	@AbsTransactional(doCommit = true)
	public String processGeneralPriceListLine(Session session, GeneralPriceListLineRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			GeneralPriceList list = byCode(GeneralPriceList.class, request.getGeneralPriceListCode());
			// Only the adding case writes. For any other transaction type the call just lists the
			// list's prices.
			if (adding(header)) {
				// The Line element is required only when adding; without it the new price cannot
				// be built.
				GeneralPriceListLineType type = required(request.getLine(), "Line");
				GeneralPriceListPrice price = new GeneralPriceListPrice();
				price.setGeneralPriceList(list);
				price.setProduct(byCode(Product.class, type.getProductCode()));
				price.setSizeDefinition(byCode(SizeDefinition.class, type.getSizeDefinitionCode()));
				price.setPrice(type.getPrice());
				price.setDateActive(dayOf(type.getDateActive()));
				price.setDateInactive(dayOf(type.getDateInactive()));
				pdGeneralPriceListPrice.create(price);
			}
			GeneralPriceListLineResponse response = new GeneralPriceListLineResponse();
			// The prices come by the list's ID. Product and size definition are passed to load
			// before their codes are read for each line.
			for (GeneralPriceListPrice price : pdGeneralPriceListPrice.loadBy("GENERALPRICELIST_ID", list.getID())) {
				load(price.getProduct(), price.getSizeDefinition());
				GeneralPriceListLineType line = new GeneralPriceListLineType();
				line.setProductCode(price.getProduct().getCode());
				// A price may have no size definition; its line then answers with a null size
				// code.
				line.setSizeDefinitionCode(price.getSizeDefinition() == null ? null : price.getSizeDefinition().getCode());
				line.setPrice(price.getPrice());
				line.setDateActive(dayOf(price.getDateActive()));
				line.setDateInactive(dayOf(price.getDateInactive()));
				response.getLine().add(line);
			}
			return toXML(response);
		});
	}
}
