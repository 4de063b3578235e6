/*
 * Adds or deletes a temporary stop of deliveries of a product at a distribution point, in a
 * committing transaction. An ADD resolves the product from the request codes, checks the dates and
 * creates the stop. Both actions answer with the stop's ID.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.TemporaryDeliveryStop;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDTemporaryDeliveryStop;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest.StandardDeliveryLineDeliveryStopRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * STANDARDDELIVERYLINEDELIVERYSTOP: adds (ADD) a period from the start to the end date in which the product of the
 * distribution point is not delivered, or deletes (DELETE) one; answers with its ID.
 */
@Service
@Scope("prototype")
public class InterfaceBOSStandardDeliveryLineDeliveryStop extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDTemporaryDeliveryStop pdTemporaryDeliveryStop;

	@AbsTransactional(doCommit = true)
	public String processDeliveryStop(Session session, StandardDeliveryLineDeliveryStopRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// Only ADD and DELETE are offered here; this code has no path that changes an existing
			// stop.
			String type = transactionType(header, request.getID(), ADD, DELETE);
			TemporaryDeliveryStop stop = new TemporaryDeliveryStop(request.getID() == null ? -1 : request.getID());
			if (DELETE.equals(type)) {
				// DELETE uses only the ID and answers before the product or dates are read.
				pdTemporaryDeliveryStop.remove(stop);
				return deliveryResponse(stop.getID(), null, null);
			}
			long distributionPointID = distributionPointID(request.getCustomerNumber(), request.getDistributionPointNumber());
			stop.setProductListPerDistributionPoint(new ProductListPerDistributionPoint(
					productOfDistributionPointID(distributionPointID, request.getProductCode(), request.getSizeCode())));
			stop.setStartDate(getDateFromDateTimeStamp(request.getStartDate()));
			stop.setEndDate(getDateFromDateTimeStamp(request.getEndDate()));
			// before is strict, so a stop with equal start and end dates is accepted: start day 10
			// and end day 9 gives ABS008, while start and end both on day 10 is created.
			if (stop.getEndDate().before(stop.getStartDate()))
				throw new ABSWebServiceException("ABS008", null, " " + stop.getEndDate() + " before " + stop.getStartDate());
			pdTemporaryDeliveryStop.create(stop);
			return deliveryResponse(stop.getID(), null, null);
		});
	}
}
