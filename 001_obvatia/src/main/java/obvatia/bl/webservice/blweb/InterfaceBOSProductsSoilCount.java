/*
 * Answers the product codes counted for a customer's soiled linen. A request without a customer
 * number is refused with ABS007. Otherwise the number is resolved to an ID, the billing manager
 * supplies the products, and they are converted to XML.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessProductsSoilCount;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.soilcountrequest.SoilCountRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PRODUCTSSOILCOUNT: the codes of the products the customer's soiled linen is counted in (those of its product list).
 */
@Service
@Scope("prototype")
public class InterfaceBOSProductsSoilCount extends InterfaceBOSDeliveryBasicWebSrv {

	/**
	 * Billing manager that supplies the products used for the soil count.
	 */
	private IBillingMgr billingMgr;

	@AbsTransactional(doCommit = true)
	public String processProductsSoilCount(Session session, SoilCountRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// Checked before customerID is called, so a missing number yields ABS007 naming the
			// field rather than a failed lookup.
			if (request.getCustomerNumber() == null)
				throw new ABSWebServiceException("ABS007", null, " CustomerNumber");
			return ProcessProductsSoilCount.convertToXML(billingMgr.getProductsForSoilCount(customerID(request.getCustomerNumber())));
		});
	}
}
