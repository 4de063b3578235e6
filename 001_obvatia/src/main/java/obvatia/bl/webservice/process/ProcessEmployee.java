/*
 * Serves an employee web service call by unmarshalling the request body and header XML into
 * generated JAXB objects and passing both to the employee business bean. It then marshals the
 * bean's server response as the reply header. The body response is whatever the bean returns. The
 * static helpers turn a list of Employee entities into an EmployeeResponse and its XML string. The
 * header can only be read after processEmployee has run on the same bean.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.plant.Employee;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSEmployee;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.employeerequest.EmployeeRequest;
import obvatia.webservice.generated.xmlbindings.employeeresponse.EmployeeResponse;
import obvatia.webservice.generated.xmlbindings.employeeresponse.EmployeeType;
import obvatia.webservice.generated.xmlbindings.employeeresponse.ObjectFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

public class ProcessEmployee extends WebServiceProcess {

	/**
	 * Reassigned on every doExecute call, so it holds the bean from the most recent call on this
	 * instance.
	 */
	private InterfaceBOSEmployee interfaceBOSEmployee;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
	        WebServiceRequest webServiceRequest) throws JAXBException, Exception {

		WebServiceResponse webServiceResponse = new WebServiceResponse();

		interfaceBOSEmployee = Main.getBean(InterfaceBOSEmployee.class);

		// Each JAXB context path is the package name of the generated binding class being read or
		// written.
		String jaxbContext = EmployeeRequest.class.getPackage().getName();
		EmployeeRequest request = (EmployeeRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest
		        .getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest
		        .getWebServiceHeaderRequest());

		// Copies the function named in the header onto the request object before the bean
		// processes it.
		webServiceRequest.setFunction(msgHeader.getFunction());

		// process the request
		webServiceResponse.setWebServiceResponse(interfaceBOSEmployee.processEmployee(session, request, msgHeader));

		// header
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Reads the server response the bean kept from the processEmployee call just above, so
		// this must stay after that call.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSEmployee
		        .getABSServerResponse()));
		return webServiceResponse;
	}
	
	/**
	 * Builds the response object with a fresh ObjectFactory and marshals it using the
	 * EmployeeResponse package as the context.
	 */
	public static String convertToXML (ArrayList<Employee> employeeList) throws JAXBException, FileNotFoundException, IOException{
	    String jaxbContext = EmployeeResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		
		EmployeeResponse employeeResponse = convertPersistenObjectToXML(objFactory,employeeList);
		String convertedToXML = convertObjectToXML(jaxbContext,employeeResponse);
		
		return convertedToXML;
}

public static EmployeeResponse convertPersistenObjectToXML (ObjectFactory objFactoryResp , ArrayList<Employee> employeeList) throws JAXBException, FileNotFoundException, IOException{
	EmployeeResponse employeeResponse = objFactoryResp.createEmployeeResponse();
	EmployeeType employeeType = objFactoryResp.createEmployeeType();
	
	// A null list yields an EmployeeResponse with an empty employee list rather than an error.
	if (employeeList != null){
		for (Employee emp:employeeList){
			 // A new element is created for each employee so that every list entry is a separate
			 // object.
			 employeeType = objFactoryResp.createEmployeeType();
			 employeeType.setPlantCode(emp.getPlant().getCode());
			 employeeType.setEmployeeNumber(emp.getEmployeeNumber());
			 employeeType.setName(emp.getName());
			 employeeType.setSearchName(emp.getSearchName());
			 employeeType.setDateActive(ABSUtil.fromDateToXMLGregorianCalendar(emp.getDateActive()));
			 employeeType.setDateInactive(ABSUtil.fromDateToXMLGregorianCalendar(emp.getDateInactive()));
			 // A workspot of 0 becomes "Own Plant", and any other value, such as 1 or 2, becomes
			 // "All Plants".
			 employeeType.setWorkSpot(emp.getWorkspot()== 0?"Own Plant":"All Plants");
			 employeeType.setEmployeeFunctionCode(emp.getEmployeeFunction().getCode());
			 // An employee without a mobile device gets an empty code rather than a null one.
			 if (emp.getMobileDevice() != null){
			 employeeType.setMobileDeviceCode(emp.getMobileDevice().getCode());
			 }else{
			employeeType.setMobileDeviceCode("");
			 }
			 employeeType.setPhoneNo(emp.getPhoneNo());
			 employeeType.setMobileNo(emp.getMobileNo());
			 employeeType.setFaxNo(emp.getFaxNo());
			 employeeType.setEmail(emp.getEmail());
			 employeeType.setRemark(emp.getRemark());
			 employeeType.setReliefDriver(emp.isReliefDriver());
			 // The user name is looked up from the employee's system user id through the AppServer
			 // singleton.
			 employeeType.setUserName(AppServer.getInstance().getSysUserName(emp.getSystemUserID()));
			 employeeType.setTimestamp(ABSUtil.fromTimestampToXMLGregorianCalendar(emp.getTimestamp()));
			 // Entries are appended in the same order as the input list.
			 employeeResponse.getEmployeeList().add(employeeType);
			 
		}
		
		
	}
	return employeeResponse;
}
	

}
