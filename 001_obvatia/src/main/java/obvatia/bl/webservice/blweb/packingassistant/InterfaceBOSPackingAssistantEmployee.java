/*
 * Looks up an employee by the number in the request and answers with that employee as XML. If no
 * employee has the number, found fails the request and names the number, and no answer is built.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantEmployee;
import obvatia.dal.AbsTransactional;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeerequest.PackingAssistantEmployeeRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTEMPLOYEE: the employee who packs, by number.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantEmployee extends InterfaceBOSBasicWebSrv {

	private IPDEmployee pdEmployee;

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantEmployee(Session session, PackingAssistantEmployeeRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		// The lookup runs inside the work passed to answer, so a failure there is handled by
		// answer together with the header.
		return answer(header, () -> ProcessPackingAssistantEmployee.convertToXML(
				found(pdEmployee.getEmployeeByNumber(request.getENR()), "employee " + request.getENR())));
	}
}
