/*
 * Changes the on-site quantity of one product-and-size line at a customer's distribution point by
 * the signed request quantity, and answers with the new quantity as XML. The distribution point is
 * found from the customer, department and point numbers. Its lines are then filtered by product
 * and size code, and the first match is adjusted, stored through the same data-access object and
 * echoed back.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentrequest.OnSiteInventoryAdjustmentRequest;
import obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse.OnSiteInventoryAdjustmentResponse;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * ONSITEINVENTORYADJUSTMENT: the quantity on site of the product and size at the customer's distribution point changes
 * by the quantity (not below 0).
 */
@Service
@Scope("prototype")
public class InterfaceBOSOnSiteInventoryAdjustment extends InterfaceBOSBasicWebSrv {

	/**
	 * Data-access object that resolves the distribution point ID and also reads and stores that
	 * point's lines.
	 */
	private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;

	@AbsTransactional(doCommit = true)
	public String adjustOnSiteInventory(OnSiteInventoryAdjustmentRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// The finishing-method filter is passed as null, so only the product and size codes
			// narrow the lines.
			ArrayList<ProductListPerDistributionPoint> lines = pdProductListPerDistributionPoint.getLines(foundID(pdProductListPerDistributionPoint
					.getDistributionPointID(request.getCustomerNumber(), request.getDepartmentNumber(), request.getDistributionPointNumber()),
					"distribution point " + request.getDistributionPointNumber()), request.getProductCode(), request.getSizeCode(), null);
			// Only the first matching line is adjusted and any further matches stay unchanged; an
			// empty result hands found a null together with a label naming the product and size.
			ProductListPerDistributionPoint line = found(lines.isEmpty() ? null : lines.get(0), "product " + request.getProductCode() + " size "
					+ request.getSizeCode());
			// Example: with 5 on site, a quantity of -7 gives -2, so the request is refused with
			// the current 5 in the message and nothing is stored; -5 gives 0 and is accepted.
			if (line.getOnSiteQuantity() + request.getQuantity() < 0)
				throw new ABSWebServiceException("ABS006", null, " The quantity on site is " + line.getOnSiteQuantity() + ".");
			line.setOnSiteQuantity(line.getOnSiteQuantity() + request.getQuantity());
			// The new value is stored only after the range check has passed.
			pdProductListPerDistributionPoint.store(line);
			OnSiteInventoryAdjustmentResponse response = new OnSiteInventoryAdjustmentResponse();
			response.setOnSiteQuantity(line.getOnSiteQuantity());
			return toXML(response);
		});
	}
}
