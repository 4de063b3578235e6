/*
 * Maintains one employee, found by employee number, and answers with that employee converted by
 * ProcessEmployee. maintain receives the looked-up employee, a fresh Employee, a label for
 * messages and the set callback. It returns the employee the answer is built from. The set
 * callback copies only the fields the request actually carries.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.plant.Employee;
import obvatia.bl.plant.EmployeeFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessEmployee;
import obvatia.dal.AbsTransactional;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.employeerequest.EmployeeRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * EMPLOYEE: the employee of the number; ADD and MODIFY set the fields the request has, DELETE removes him.
 */
@Service
@Scope("prototype")
public class InterfaceBOSEmployee extends InterfaceBOSBasicWebSrv {

	private IPDEmployee pdEmployee;

	@AbsTransactional(doCommit = true)
	public String processEmployee(Session session, EmployeeRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Employee employee = maintain(header, pdEmployee.getEmployeeByNumber(request.getEmployeeNumber()), new Employee(),
					"employee " + request.getEmployeeNumber(), e -> set(e, request));
			// The employee's plant, function and mobile device are passed to load before
			// ProcessEmployee reads them for the answer.
			load(employee.getPlant(), employee.getEmployeeFunction(), employee.getMobileDevice());
			ArrayList<Employee> employees = new ArrayList<Employee>();
			employees.add(employee);
			return ProcessEmployee.convertToXML(employees);
		});
	}

	/**
	 * Copies onto the employee only the request fields whose isSet method is true, so an absent
	 * field keeps its current value. The employee number is always copied. Plant and function
	 * codes are resolved to entities with byCode.
	 */
	private static void set(Employee e, EmployeeRequest request) throws Exception {
		e.setEmployeeNumber(request.getEmployeeNumber());
		if (request.isSetPlantCode())
			e.setPlant(byCode(Plant.class, request.getPlantCode()));
		if (request.isSetEmployeeFunctionCode())
			e.setEmployeeFunction(byCode(EmployeeFunction.class, request.getEmployeeFunctionCode()));
		// These checks run after the optional setters. A MODIFY may therefore omit the codes when
		// the employee already has a plant and function, but an employee without them must get
		// them from this request.
		required(e.getPlant(), "PlantCode");
		required(e.getEmployeeFunction(), "EmployeeFunctionCode");
		if (request.isSetName())
			e.setName(request.getName());
		if (request.isSetSearchName())
			e.setSearchName(request.getSearchName());
		if (request.isSetDateActive())
			e.setDateActive(dayOf(request.getDateActive()));
		if (request.isSetDateInactive())
			e.setDateInactive(dayOf(request.getDateInactive()));
		if (request.isSetWorkSpot())
			e.setWorkspot(request.getWorkSpot());
		if (request.isSetPhoneNo())
			e.setPhoneNo(request.getPhoneNo());
		if (request.isSetMobileNo())
			e.setMobileNo(request.getMobileNo());
		if (request.isSetFaxNo())
			e.setFaxNo(request.getFaxNo());
		if (request.isSetEmail())
			e.setEmail(request.getEmail());
		if (request.isSetRemark())
			e.setRemark(request.getRemark());
		if (request.isSetReliefDriver())
			e.setReliefDriver(request.isReliefDriver());
	}
}
