/*
 * Adds or updates a customer's departments, keyed by their number, from the request items, then
 * answers with all the customer's departments after the changes. The transaction type from change
 * is limited to ADD and MODIFY, and a null type skips the items so the call only lists. Each item
 * is matched by scanning the customer's departments. Only the description, occupancy and active
 * flag the item gives are applied, and the department is saved through the Department persistence
 * delegate.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.IPDDepartment;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.departmentrequest.DepartmentRequest;
import obvatia.webservice.generated.xmlbindings.departmentrequest.DepartmentType;
import obvatia.webservice.generated.xmlbindings.departmentresponse.DepartmentResponse;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * DEPARTMENT: adds (ADD) or modifies (MODIFY) the customer's departments of the request, then answers with all its
 * departments.
 */
@Service
@Scope("prototype")
public class InterfaceBOSDepartment extends InterfaceBOSBasicWebSrv {

	private IPDDepartment pdDepartment;

	@AbsTransactional(doCommit = true)
	public String processDepartment(Session session, DepartmentRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			String change = change(header, ADD, MODIFY);
			for (DepartmentType item : change == null ? new ArrayList<DepartmentType>() : request.getDepartment()) {
				Department department = null;
				// Linear scan of the customer's departments by number. If several share the
				// number, the last one wins.
				for (Department d : pdDepartment.getInfoCollection(customer.getID(), false))
					if (d.getNumber() == item.getNumber())
						department = d;
				if (ADD.equals(change)) {
					if (department != null)
						throw new ABSWebServiceException("ABS006", null, " department " + item.getNumber() + " exists");
					department = new Department();
					department.setCustomer(customer);
					department.setNumber(item.getNumber());
					// A new department starts active; an explicit active flag in the item, applied
					// below, overrides it.
					department.setActive(true);
				} else
					found(department, "department " + item.getNumber());
				if (item.getDescription() != null)
					department.setDescription(item.getDescription());
				if (item.getOccupancy() != null)
					department.setOccupancy(item.getOccupancy().shortValue());
				if (item.isActive() != null)
					department.setActive(item.isActive());
				// An ID of 0 chooses create, any other ID store, which separates the department
				// built for ADD from the one found by the scan.
				if (department.getID() == 0)
					PersistenceDelegate.getDelegate(Department.class).create(department);
				else
					PersistenceDelegate.getDelegate(Department.class).store(department);
			}
			DepartmentResponse response = new DepartmentResponse();
			for (Department department : pdDepartment.getInfoCollection(customer.getID(), false)) {
				// Fully qualified because the request's DepartmentType, imported above, has the
				// same simple name.
				obvatia.webservice.generated.xmlbindings.departmentresponse.DepartmentType item = new obvatia.webservice.generated.xmlbindings.departmentresponse.DepartmentType();
				item.setNumber(department.getNumber());
				item.setDescription(department.getDescription());
				// The short occupancy is widened back to int for the response.
				item.setOccupancy((int) department.getOccupancy());
				item.setActive(department.isActive());
				response.getDepartment().add(item);
			}
			return toXML(response);
		});
	}
}
