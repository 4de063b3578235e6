/*
 * Records one change to the amount of a product to deliver to a distribution point on a date, and
 * answers with the new record's ID. The distribution point is resolved from the customer and point
 * numbers, and the product and size are checked against that point. The variation is then built
 * from ID-only references to the point, product and size, and persisted with create.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.deliveryvariationrequest.DeliveryVariationRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * DELIVERYVARIATION: adds a variation of the amount of a product of the distribution point's product list to deliver
 * on the date, until a packing note processes it; answers with its ID.
 */
@Service
@Scope("prototype")
public class InterfaceBOSDeliveryVariation extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDDeliveryVariations pdDeliveryVariations;

	@AbsTransactional(doCommit = true)
	public String processDeliveryVariation(Session session, DeliveryVariationRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			long distributionPointID = distributionPointID(request.getCustomerNumber(), request.getDistributionPointNumber());
			// The return value is not kept. The call matters for its check of the product and size
			// against the distribution point, which runs before anything is built or written.
			productOfDistributionPointID(distributionPointID, request.getProductCode(), request.getSizeCode());
			DeliveryVariations variation = new DeliveryVariations();
			variation.setDistributionPoint(new DistributionPoint(distributionPointID));
			variation.setProduct(new Product(productID(request.getProductCode())));
			long sizeID = sizeID(request.getSizeCode());
			// A size ID of -1 stands for no size, so the variation is stored with a null size
			// definition.
			variation.setSizeDefinition(sizeID == -1 ? null : new SizeDefinition(sizeID));
			variation.setDeliveryDate(getDateFromDateTimeStamp(request.getDeliveryDate()));
			variation.setAmount(request.getAmount());
			variation.setReference(request.getReference());
			pdDeliveryVariations.create(variation, false);
			// The ID is read only after create has persisted the variation, and is the only value
			// the answer carries.
			return deliveryResponse(variation.getID(), null, null);
		});
	}
}
