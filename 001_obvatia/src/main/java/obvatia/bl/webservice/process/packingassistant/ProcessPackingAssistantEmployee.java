/*
 * Handles a packing-assistant employee web service call and builds the XML for a single employee.
 * doExecute unmarshals the request body and the service header, and copies the header's function
 * onto the request. It then hands both to the bean looked up from Main and marshals that bean's
 * server response as the reply header. convertToXML wraps one Employee, mapped by
 * convertPersistenObjectToToXML, in a response element and marshals it.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.plant.Employee;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantEmployee;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeerequest.PackingAssistantEmployeeRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse.PackingAssistantEmployeeResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse.PackingAssistantEmployeeType;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantEmployee extends WebServiceProcess
{
	/**
	 * Reassigned from Main.getBean at the start of every doExecute, so getABSServerResponse is
	 * read from the same bean that handled the call.
	 */
	private InterfaceBOSPackingAssistantEmployee interfaceBOSPackingAssistantEmployee;

	public ProcessPackingAssistantEmployee()
	{
	}

	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws JAXBException, Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantEmployee = Main.getBean(InterfaceBOSPackingAssistantEmployee.class);

		// The JAXB context path is the package name of the generated binding class, so it is
		// reassigned before each conversion because the request, header and reply header bindings
		// live in different packages.
		String jaxbContext = PackingAssistantEmployeeRequest.class.getPackage().getName();
		PackingAssistantEmployeeRequest request = (PackingAssistantEmployeeRequest) convertXMLToObject(jaxbContext,
				(String) webServiceRequest.getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest
				.getWebServiceHeaderRequest());
		// Set before delegation, so the header's function is already on the request whatever the
		// bean then returns or throws.
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantEmployee.processPackingAssistantEmployee(
				session, request, msgHeader));

		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Ordered after the processing call, so the bean's server response is read only once that
		// call has run.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantEmployee
				.getABSServerResponse()));

		return webServiceResponse;
	}

	public static String convertToXML(Employee employee) throws JAXBException, FileNotFoundException, IOException
	{
		String jaxbContext = PackingAssistantEmployeeResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();

		PackingAssistantEmployeeResponse employeeResponse = objFactory.createPackingAssistantEmployeeResponse();

		// A null employee gives a null type here, which leaves the response's employee unset.
		PackingAssistantEmployeeType employeeType = convertPersistenObjectToToXML(objFactory, employee);
		employeeResponse.setEmployee(employeeType);

		String convertedToXML = convertObjectToXML(jaxbContext, employeeResponse);

		return convertedToXML;
	}

	public static PackingAssistantEmployeeType convertPersistenObjectToToXML(ObjectFactory objFactoryResp,
			Employee employee) throws JAXBException, FileNotFoundException, IOException
	{
		if (employee == null)
			return null;

		PackingAssistantEmployeeType employeeType = objFactoryResp.createPackingAssistantEmployeeType();

		// Maps ID, employee number and name onto the short EID, ENR and N elements, and only the
		// name goes through ABSUtil.formatXMLString.
		employeeType.setEID(employee.getID());
		employeeType.setENR(employee.getEmployeeNumber());
		employeeType.setN(ABSUtil.formatXMLString(employee.getName()));
		return employeeType;
	}

}
