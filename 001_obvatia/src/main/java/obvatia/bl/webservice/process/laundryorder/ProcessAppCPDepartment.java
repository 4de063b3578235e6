/*
 * Answers the app's department request through the shared execute flow, with
 * processAppCPDepartment building the body. The static convertToXML maps each MobileDepartmentDTO
 * to one DP element.
 */
package obvatia.bl.webservice.process.laundryorder;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.laundryorder.InterfaceBOSAppCPDepartment;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dto.MobileDepartmentDTO;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentrequest.AppCPDepartmentRequest;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse.AppCPDepartmentResponse;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse.DepartmentType;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse.ObjectFactory;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * APPCPDEPARTMENT: the departments of a customer of the laundry-order app's web user.
 */
public class ProcessAppCPDepartment extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSAppCPDepartment bean = Main.getBean(InterfaceBOSAppCPDepartment.class);
		// Session, request and header all go to the bean.
		return execute(webServiceRequest, AppCPDepartmentRequest.class, bean, (request, header) -> bean.processAppCPDepartment(session, request, header));
	}

	/**
	 * One factory builds the response and every department element. An empty list gives a response
	 * with no DP element.
	 */
	public static String convertToXML(List<MobileDepartmentDTO> departments) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		AppCPDepartmentResponse response = objFactory.createAppCPDepartmentResponse();
		for (MobileDepartmentDTO department : departments) {
			// ID, NR and D take the DTO's id, number and description unchanged.
			DepartmentType departmentType = objFactory.createDepartmentType();
			departmentType.setID(department.id());
			departmentType.setNR(department.number());
			departmentType.setD(department.description());
			response.getDP().add(departmentType);
		}
		// The response package selects the cached JAXB context of WebServiceProcess.
		return convertObjectToXML(AppCPDepartmentResponse.class.getPackage().getName(), response);
	}
}
