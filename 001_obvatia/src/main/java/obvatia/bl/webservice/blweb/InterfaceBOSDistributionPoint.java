/*
 * Adds or updates distribution points in a customer's departments, then answers with all the
 * customer's distribution points. Each point is identified by its department's number together
 * with its own number. The transaction type from change is limited to ADD and MODIFY, and a null
 * type skips the items so the call only lists. ADD attaches the new point to the customer's
 * department of that number. In either case an optional delivery point code links the point to one
 * of the same customer's delivery points, and the point is saved through the DistributionPoint
 * persistence delegate.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.PDDeliveryPoint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.distributionpointrequest.DistributionPointRequest;
import obvatia.webservice.generated.xmlbindings.distributionpointrequest.DistributionPointType;
import obvatia.webservice.generated.xmlbindings.distributionpointresponse.DistributionPointResponse;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * DISTRIBUTIONPOINT: adds (ADD) or modifies (MODIFY) the distribution points of the request in the customer's
 * departments (with the delivery points named), then answers with all the distribution points of its departments.
 */
@Service
@Scope("prototype")
public class InterfaceBOSDistributionPoint extends InterfaceBOSBasicWebSrv {

	private IPDDepartment pdDepartment;
	private IPDDistributionPoint pdDistributionPoint;
	private PDDeliveryPoint pdDeliveryPoint;

	@AbsTransactional(doCommit = true)
	public String processDistributionPoint(Session session, DistributionPointRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			String change = change(header, ADD, MODIFY);
			for (DistributionPointType item : change == null ? new ArrayList<DistributionPointType>() : request.getDistributionPoint()) {
				DistributionPoint point = null;
				// The scan compares both numbers against every point of the customer and keeps the
				// last match. A point with the same own number in another department does not
				// count.
				for (DistributionPoint p : pdDistributionPoint.getDistributionPoints(customer.getID()))
					if (p.getDepartment().getNumber() == item.getDepartmentNumber() && p.getDistributionPointNumber() == item.getNumber())
						point = p;
				if (ADD.equals(change)) {
					if (point != null)
						throw new ABSWebServiceException("ABS006", null, " distribution point " + item.getDepartmentNumber() + "/" + item.getNumber() + " exists");
					point = new DistributionPoint();
					// The department must be one of this customer's. When no number matches, this
					// loop sets no department, and that value is what found checks under the
					// department label.
					for (Department department : pdDepartment.getInfoCollection(customer.getID(), false))
						if (department.getNumber() == item.getDepartmentNumber())
							point.setDepartment(department);
					found(point.getDepartment(), "department " + item.getDepartmentNumber());
					point.setDistributionPointNumber(item.getNumber());
				} else
					found(point, "distribution point " + item.getDepartmentNumber() + "/" + item.getNumber());
				if (item.getDescription() != null)
					point.setDescription(item.getDescription());
				// The code is optional. When given, it must name one of the same customer's
				// delivery points, and the value found returns is what is stored on the point.
				if (item.getDeliveryPointCode() != null)
					point.setDeliveryPoint(found(pdDeliveryPoint.getDeliveryPoint(customer.getID(), item.getDeliveryPointCode()), "delivery point " + item.getDeliveryPointCode()));
				// An ID of 0 chooses create and any other ID store. This separates the point built
				// for ADD from the one matched by the scan.
				if (point.getID() == 0)
					PersistenceDelegate.getDelegate(DistributionPoint.class).create(point);
				else
					PersistenceDelegate.getDelegate(DistributionPoint.class).store(point);
			}
			DistributionPointResponse response = new DistributionPointResponse();
			for (DistributionPoint point : pdDistributionPoint.getDistributionPoints(customer.getID())) {
				obvatia.webservice.generated.xmlbindings.distributionpointresponse.DistributionPointType item = new obvatia.webservice.generated.xmlbindings.distributionpointresponse.DistributionPointType();
				item.setDepartmentNumber(point.getDepartment().getNumber());
				item.setNumber(point.getDistributionPointNumber());
				item.setDescription(point.getDescription());
				DeliveryPoint deliveryPoint = point.getDeliveryPoint();
				// A point without a delivery point answers with a null code rather than failing.
				item.setDeliveryPointCode(deliveryPoint != null ? deliveryPoint.getCode() : null);
				response.getDistributionPoint().add(item);
			}
			return toXML(response);
		});
	}
}
