/*
 * Adds or updates a customer's delivery points, keyed by code, from the request items, then
 * answers with the customer's full list as it stands after the changes. The transaction type comes
 * from change, limited to ADD and MODIFY. Each item is looked up by customer ID and code. ADD
 * builds a new point and MODIFY passes the found one to found; either way it is then written with
 * create or store. When change is null the item loop gets an empty list, so the call only lists.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.PDDeliveryPoint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.deliverypointrequest.DeliveryPointRequest;
import obvatia.webservice.generated.xmlbindings.deliverypointrequest.DeliveryPointType;
import obvatia.webservice.generated.xmlbindings.deliverypointresponse.DeliveryPointResponse;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * DELIVERYPOINT: adds (ADD) or modifies (MODIFY) the customer's delivery points of the request, then answers with all
 * its delivery points.
 */
@Service
@Scope("prototype")
public class InterfaceBOSDeliveryPoint extends InterfaceBOSBasicWebSrv {

	private PDDeliveryPoint pdDeliveryPoint;

	@AbsTransactional(doCommit = true)
	public String processDeliveryPoint(Session session, DeliveryPointRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			String change = change(header, ADD, MODIFY);
			for (DeliveryPointType item : change == null ? new ArrayList<DeliveryPointType>() : request.getDeliveryPoint()) {
				DeliveryPoint point = pdDeliveryPoint.getDeliveryPoint(customer.getID(), item.getCode());
				if (ADD.equals(change)) {
					if (point != null)
						throw new ABSWebServiceException("ABS006", null, " delivery point " + item.getCode() + " exists");
					point = new DeliveryPoint();
					point.setCustomer(customer);
					point.setCode(item.getCode());
				} else
					found(point, "delivery point " + item.getCode());
				// A null description leaves the current one as it is, so a MODIFY item without a
				// description still rewrites the point unchanged.
				if (item.getDescription() != null)
					point.setDescription(item.getDescription());
				// An ID of 0 chooses create and any other ID store. This tells the object built in
				// the ADD branch from the one loaded by the lookup above.
				if (point.getID() == 0)
					pdDeliveryPoint.create(point);
				else
					pdDeliveryPoint.store(point);
			}
			DeliveryPointResponse response = new DeliveryPointResponse();
			for (DeliveryPoint point : pdDeliveryPoint.getDeliveryPoints(customer.getID())) {
				// Fully qualified because the request's DeliveryPointType, imported above, has the
				// same simple name.
				obvatia.webservice.generated.xmlbindings.deliverypointresponse.DeliveryPointType item = new obvatia.webservice.generated.xmlbindings.deliverypointresponse.DeliveryPointType();
				item.setCode(point.getCode());
				item.setDescription(point.getDescription());
				response.getDeliveryPoint().add(item);
			}
			return toXML(response);
		});
	}
}
