/*
 * Serves the employee-function list call: doExecute unmarshals the request and the service header
 * XML, stores the header's function on the incoming request, lets the
 * InterfaceBOSEmployeeFunctionList bean produce the response body and marshals the bean's service
 * response as the header. The static pair convertToXML and convertPersistenObjectToXML map a list
 * of EmployeeFunction entities to an EmployeeFunctionListResponse and then to an XML string.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.plant.EmployeeFunction;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSEmployeeFunctionList;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.employeefunctionlistrequest.EmployeeFunctionListRequest;
import obvatia.webservice.generated.xmlbindings.employeefunctionlistresponse.EmployeeFunctionListResponse;
import obvatia.webservice.generated.xmlbindings.employeefunctionlistresponse.EmployeeFunctionType;
import obvatia.webservice.generated.xmlbindings.employeefunctionlistresponse.ObjectFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.JAXBException;

public class ProcessEmployeeFunctionList extends WebServiceProcess {
	/**
	 * Fetched again from Main.getBean on every doExecute; processing and the later
	 * getABSServerResponse both use this one reference.
	 */
	private InterfaceBOSEmployeeFunctionList interfaceBOSEmployeeFunctionList;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
	    WebServiceRequest webServiceRequest) throws JAXBException, Exception {

		// Prepare the response object
		WebServiceResponse webServiceResponse = new WebServiceResponse();

		// Initialize the Bean
		interfaceBOSEmployeeFunctionList = Main.getBean(InterfaceBOSEmployeeFunctionList.class);

		// The generated class's package name serves as the binding context; the header below uses
		// its own package, so each string is bound against its own schema types.
		String jaxbContext = EmployeeFunctionListRequest.class.getPackage().getName();
		EmployeeFunctionListRequest request = (EmployeeFunctionListRequest) convertXMLToObject(jaxbContext,
		    (String) webServiceRequest.getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest
		    .getWebServiceHeaderRequest());

		// Get the action to be done from message Header Request
		webServiceRequest.setFunction(msgHeader.getFunction());

		// Process the request
		webServiceResponse.setWebServiceResponse(interfaceBOSEmployeeFunctionList.processEmployeeFunctionList(session,
		    request, msgHeader));

		// Prepare the response header
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Reads the service response from the bean only after processEmployeeFunctionList has run
		// on it, then marshals it as the header XML.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,
		    interfaceBOSEmployeeFunctionList.getABSServerResponse()));

		return webServiceResponse;
	}
	
	
	//this method will be called by the individual service functions
	//it will convert the persistent objects to xml
	public static String convertToXML (ArrayList<EmployeeFunction> employeeFunctions) throws JAXBException, FileNotFoundException, IOException{
		    String jaxbContext = EmployeeFunctionListResponse.class.getPackage().getName();
			ObjectFactory objFactory = new ObjectFactory();
			
			// A null or empty list still produces XML, for an EmployeeFunctionListResponse with no
			// entries.
			EmployeeFunctionListResponse employeeFunctionListResponse = convertPersistenObjectToXML(objFactory,employeeFunctions);
			String convertedToXML = convertObjectToXML(jaxbContext,employeeFunctionListResponse);
			
			return convertedToXML;
	}
	
	public static EmployeeFunctionListResponse convertPersistenObjectToXML (ObjectFactory objFactoryResp , ArrayList<EmployeeFunction> employeeFunctions) throws JAXBException, FileNotFoundException, IOException{
		EmployeeFunctionListResponse employeeFunctionListResponse = objFactoryResp.createEmployeeFunctionListResponse();
		// Null and empty lists are treated alike, returning the response with an empty function
		// list.
		if (employeeFunctions == null || employeeFunctions.size()==0){
			return employeeFunctionListResponse;
		}
		Iterator it = employeeFunctions.iterator();
		// Each element maps to one EmployeeFunctionType in iteration order, so three functions
		// give three entries in the same order; because the Iterator is raw, an element that is
		// not an EmployeeFunction fails at the cast with ClassCastException.
		while (it.hasNext()) {
			EmployeeFunctionType employeeFunctionType = objFactoryResp.createEmployeeFunctionType();
			EmployeeFunction ef = (EmployeeFunction) it.next();
			employeeFunctionType.setCode(ef.getCode());
			employeeFunctionType.setDescription(ef.getDescription());
			employeeFunctionType.setActive(ef.isActive());
			// The user name is resolved from the system user ID through the AppServer singleton,
			// one lookup per element.
			employeeFunctionType.setUserName(AppServer.getInstance().getSysUserName(ef.getSystemUserID()));
			employeeFunctionType.setTimeStamp(ABSUtil.fromTimestampToXMLGregorianCalendar(ef.getTimestamp()));
			employeeFunctionListResponse.getEmployeeFunction().add(employeeFunctionType);
		}
		return employeeFunctionListResponse;
		
	}
}
