/*
 * Adds, changes or deletes a standard delivery of a distribution point in a committing
 * transaction. The action is chosen from the header's transaction type and the request ID, and the
 * answer carries the delivery's ID.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.standarddeliveryrequest.StandardDeliveryRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * STANDARDDELIVERY: adds (ADD), changes (MODIFY) or deletes (DELETE) the standard delivery of a distribution point;
 * answers with its ID.
 */
@Service
@Scope("prototype")
public class InterfaceBOSStandardDelivery extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDStandardDelivery pdStandardDelivery;

	@AbsTransactional(doCommit = true)
	public String processStandardDelivery(Session session, StandardDeliveryRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			String type = transactionType(header, request.getID(), ADD, MODIFY, DELETE);
			// -1 stands for a request without an ID; DELETE uses only this ID and reads no other
			// field.
			StandardDelivery delivery = new StandardDelivery(request.getID() == null ? -1 : request.getID());
			if (DELETE.equals(type)) {
				pdStandardDelivery.remove(delivery);
			} else {
				delivery.setDistributionPoint(new DistributionPoint(distributionPointID(request.getCustomerNumber(), request.getDistributionPointNumber())));
				delivery.setDateActive(getDateFromDateTimeStamp(request.getDateActive()));
				// In ADD and MODIFY the active date is read from the request, while the inactive
				// date stays null when it is not sent.
				delivery.setDateInactive(date(request.getDateInactive(), null));
				if (ADD.equals(type))
					pdStandardDelivery.create(delivery);
				else
					pdStandardDelivery.store(delivery);
			}
			// Answers with the delivery's ID after the remove, create or store.
			return deliveryResponse(delivery.getID(), null, null);
		});
	}
}
