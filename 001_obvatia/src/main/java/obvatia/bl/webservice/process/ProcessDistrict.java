/*
 * Turns a district web-service call into a response: doExecute unmarshals the request body and the
 * common service header from the XML strings in the WebServiceRequest, copies the header's
 * function onto that request, hands both to the InterfaceBOSDistrict bean and marshals the bean's
 * service response as the reply header. The static convertToXML and convertPersistenObjectToXML go
 * the other way, building a DistrictResponse from a District and its DistrictPlant list and
 * marshalling it to an XML string for the bean's reply body.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.delivery.District;
import obvatia.bl.plant.DistrictPlant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSDistrict;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.districtrequest.DistrictRequest;
import obvatia.webservice.generated.xmlbindings.districtresponse.DistrictResponse;
import obvatia.webservice.generated.xmlbindings.districtresponse.DistrictType;
import obvatia.webservice.generated.xmlbindings.districtresponse.ObjectFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.JAXBException;

public class ProcessDistrict extends WebServiceProcess {
	/**
	 * Set from Main.getBean at the start of each doExecute and used for both the processing call
	 * and the response-header lookup, so those two calls reach the same bean object.
	 */
	private InterfaceBOSDistrict interfaceBOSDistrict;
	
	/**
	 * Converts the request and header XML held by the webServiceRequest to objects,
	 * lets the interface bean process the request and builds the response
	 * and the response header.
	 */
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws JAXBException, Exception {
		
		//Prepare the response object 
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		
		//Initialize the Bean
		interfaceBOSDistrict = Main.getBean(InterfaceBOSDistrict.class);

		//Initialize the Objects
		String jaxbContext = DistrictRequest.class.getPackage().getName();
		// Body and header are separate XML strings, and each is unmarshalled with the package name
		// of its own generated binding class as the context.
		DistrictRequest request = (DistrictRequest) convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceRequest());
		
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceHeaderRequest());
		
		//Get the action to be done from message Header Request
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		//Process the request
		webServiceResponse.setWebServiceResponse(interfaceBOSDistrict.processDistrict(session,  request, msgHeader));
		
		//Prepare the response header 
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The header comes from getABSServerResponse, read only after processDistrict has run on
		// the same instance, and is marshalled with the ABSServiceResponse package as context.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSDistrict.getABSServerResponse()));

		return webServiceResponse;
	}
	
	//this method will be called by the individual service functions
	//it will convert the persistent objects to xml
	public static String convertToXML (ArrayList districtPlants) throws JAXBException, FileNotFoundException, IOException{
		    String jaxbContext = DistrictResponse.class.getPackage().getName();
			ObjectFactory objFactory = new ObjectFactory();
			
			// Builds the binding tree first and then marshals it; a null list yields XML for a
			// response with no districts.
			DistrictResponse districtResponse = convertPersistenObjectToXML(objFactory,districtPlants);
			String convertedToXML = convertObjectToXML(jaxbContext,districtResponse);
			
			return convertedToXML;
	}
	
	//element 0 holds the District, element 1 the list of its DistrictPlants
	public static DistrictResponse convertPersistenObjectToXML (ObjectFactory objFactoryResp , ArrayList districtPlants) throws JAXBException, FileNotFoundException, IOException{
		DistrictResponse districtResponse = objFactoryResp.createDistrictResponse();
		// A null list returns an empty DistrictResponse at once. A non-null list must have both
		// elements: an empty one makes get(0) throw IndexOutOfBoundsException, and a wrong type in
		// either slot fails the casts with ClassCastException.
		if (districtPlants == null) {
			return districtResponse;
		}
		DistrictType districtType = objFactoryResp.createDistrictType();
		District district = (District)districtPlants.get(0);
		districtType.setCode(district.getCode());
		districtType.setDescription(district.getDescription());
		// User names are looked up through the AppServer singleton from the stored system user ID.
		districtType.setUserName(AppServer.getInstance().getSysUserName(district.getSystemUserID()));
		districtType.setTimeStamp(ABSUtil.fromTimestampToXMLGregorianCalendar(district.getTimestamp()));
		
		DistrictPlant districtPlant;
		ArrayList<DistrictPlant> districtPlantList = ((ArrayList)districtPlants.get(1));
		DistrictType.DistrictPlant districtPlantType;
		Iterator<DistrictPlant> it = districtPlantList.iterator();
		
		// Each DistrictPlant becomes one nested entry with its employee number and plant code; for
		// example, a District with two plants gives one DistrictType holding two DistrictPlant
		// children, and an empty plant list gives a district with none.
		while (it.hasNext()) {
			districtPlant =  it.next();
			districtPlantType = objFactoryResp.createDistrictTypeDistrictPlant();
			districtPlantType.setEmployeeNumber(districtPlant.getEmployee().getEmployeeNumber());
			districtPlantType.setPlantCode(districtPlant.getPlant().getCode());
			districtPlantType.setUserName(AppServer.getInstance().getSysUserName(districtPlant.getSystemUserID()));
			districtPlantType.setTimestamp(ABSUtil.fromTimestampToXMLGregorianCalendar(districtPlant.getTimestamp()));
			
			districtType.getDistrictPlant().add(districtPlantType);
		}
		
		// Only one district is added, so for non-null input the response list has exactly one
		// entry.
		districtResponse.getDistrictList().add(districtType);
		
		return districtResponse;
	}
	
	

}
