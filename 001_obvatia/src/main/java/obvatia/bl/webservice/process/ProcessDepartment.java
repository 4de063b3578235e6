/*
 * DEPARTMENT requests go to the InterfaceBOSDepartment bean through the shared execute of
 * WebServiceProcess.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSDepartment;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.departmentrequest.DepartmentRequest;

/**
 * DEPARTMENT: {@link InterfaceBOSDepartment} answers the request.
 */
public class ProcessDepartment extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		// On each call, Main.getBean supplies the bean, keyed by the InterfaceBOSDepartment class.
		InterfaceBOSDepartment bean = Main.getBean(InterfaceBOSDepartment.class);
		// execute gets DepartmentRequest.class, the bean and a lambda. The lambda adds the
		// captured session to the request and header it is given and calls processDepartment.
		return execute(webServiceRequest, DepartmentRequest.class, bean, (request, header) -> bean.processDepartment(session, request, header));
	}
}
