/*
 * Answers with the employee functions as converted by ProcessEmployeeFunctionList, changing
 * nothing.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessEmployeeFunctionList;
import obvatia.dal.AbsTransactional;
import obvatia.dal.plant.IPDEmployeeFunction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.employeefunctionlistrequest.EmployeeFunctionListRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * EMPLOYEEFUNCTIONLIST: lists the employees' functions.
 */
@Service
@Scope("prototype")
public class InterfaceBOSEmployeeFunctionList extends InterfaceBOSBasicWebSrv {

	private IPDEmployeeFunction pdEmployeeFunction;

	@AbsTransactional(doCommit = true)
	public String processEmployeeFunctionList(Session session, EmployeeFunctionListRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		// Boolean.TRUE.equals turns an absent (null) activeOnly flag into false, so only an
		// explicit true is passed on as true.
		return answer(header, () -> ProcessEmployeeFunctionList.convertToXML(
				pdEmployeeFunction.getAllEmployeeFunctions(Boolean.TRUE.equals(request.isActiveOnly()))));
	}
}
