/*
 * Builds a SoilCount from the request, resolving the customer, the optional distribution point and
 * each line's product from their numbers and codes. It hands the count to the billing manager with
 * the keep-open flag. The count the manager returns supplies the ID and lines that are turned into
 * the XML answer. An unknown number or code fails with ABS005 in its lookup before the billing
 * manager is called.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.Product;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessCompleteSoilCount;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.soilcountrequest.LineType;
import obvatia.webservice.generated.xmlbindings.soilcountrequest.SoilCountRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * COMPLETESOILCOUNT: saves the count of the customer's (distribution point's) soiled linen of the date (today when
 * missing) with a line a product counted: complete, or kept open when asked; answers with the count and its lines.
 */
@Service
@Scope("prototype")
public class InterfaceBOSCompleteSoilCount extends InterfaceBOSDeliveryBasicWebSrv {

	private IBillingMgr billingMgr;

	@AbsTransactional(doCommit = true)
	public String processCompleteSoilCount(Session session, SoilCountRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// Without a customer number the request fails with ABS007 before any lookup is made.
			if (request.getCustomerNumber() == null)
				throw new ABSWebServiceException("ABS007", null, " CustomerNumber");
			SoilCount soilCount = new SoilCount();
			soilCount.setCustomer(new Customer(customerID(request.getCustomerNumber())));
			// The point is looked up only among the departments of this customer, so a point
			// number that belongs to another customer gives ABS005.
			if (request.getDistributionPointNumber() != null)
				soilCount.setDistributionPoint(new DistributionPoint(distributionPointID(request.getCustomerNumber(), request.getDistributionPointNumber())));
			// A request without CountDate is counted on the current day, as a java.sql.Date built
			// from LocalDate.now().
			soilCount.setCountDate(date(request.getCountDate(), today()));
			soilCount.setBatchNumber(request.getBatchNumber());
			soilCount.setProcessBusinessUnit(session.getCurrentBusinessUnit());
			ArrayList<SoilCountLine> lines = new ArrayList<SoilCountLine>();
			for (LineType lineType : request.getLine()) {
				SoilCountLine line = new SoilCountLine();
				line.setProduct(new Product(productID(lineType.getProductCode())));
				line.getProduct().setCode(lineType.getProductCode());
				// A line without a quantity counts zero rather than failing when the value is
				// unboxed.
				line.setQuantity(lineType.getQuantity() == null ? 0 : lineType.getQuantity());
				lines.add(line);
			}
			soilCount.setLines(lines);
			// keepOpen may be null, and Boolean.TRUE.equals treats null like false, so the count
			// stays open only when the request says so. The returned count replaces the local one,
			// so the answer uses its ID.
			soilCount = billingMgr.processCompleteSoilCount(soilCount, Boolean.TRUE.equals(request.isKeepOpen()));
			return ProcessCompleteSoilCount.convertToXML(soilCount.getID(), soilCount.getLines());
		});
	}
}
