/*
 * Handles the app login web-service call and builds its XML reply. doExecute unmarshals the
 * request body and the service header from XML and copies the header's function onto the request.
 * It then passes both, with the session, to the login bean, and returns the bean's result as the
 * response body and the bean's server response, marshalled, as the response header. convertToXML
 * and convertPersistenObjectToToXML form a second path: they take login data already gathered
 * (status, contact details, web user, customers, delivery dates and three integer settings), fill
 * a JAXB AppCPLoginResponse and marshal it to a string.
 */
package obvatia.bl.webservice.process.laundryorder;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.blweb.laundryorder.InterfaceBOSAppCPLogin;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dto.DTODate;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.DeliveryDateType;
import obvatia.webservice.generated.xmlbindings.appcploginrequest.AppCPLoginRequest;
import obvatia.webservice.generated.xmlbindings.appcploginresponse.AppCPLoginResponse;
import obvatia.webservice.generated.xmlbindings.appcploginresponse.CustType;
import obvatia.webservice.generated.xmlbindings.appcploginresponse.ObjectFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBException;

public class ProcessAppCPLogin extends WebServiceProcess{

	private InterfaceBOSAppCPLogin interfaceBOSAppCPLogin;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws JAXBException, Exception {
		
		// Create web service response object
		WebServiceResponse webServiceResponse=new WebServiceResponse();
		
		// The bean is looked up on every call and kept in the field, so the processing call and
		// the header read below go to the same bean.
		interfaceBOSAppCPLogin = (InterfaceBOSAppCPLogin) Main.getBean(InterfaceBOSAppCPLogin.class);
		
		// Get details from passed messages
		String jaxbContext;
		// The package name of the generated binding class serves as the JAXB context path for
		// unmarshalling the request body.
		jaxbContext = AppCPLoginRequest.class.getPackage().getName();
		AppCPLoginRequest request = (AppCPLoginRequest) convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceRequest());
		
		jaxbContext=ABSServiceHeader.class.getPackage().getName();
		// The header arrives separately from the body and is parsed with its own context path.
		ABSServiceHeader msgHeader =(ABSServiceHeader)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceHeaderRequest());
		// Copies the function named in the header onto the request object, so any code holding
		// webServiceRequest after this call sees it.
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		// Whatever processAppCPLogin returns becomes the response body as it is.
		webServiceResponse.setWebServiceResponse(interfaceBOSAppCPLogin.processAppCPLogin(session, request,msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Taken from the bean only after processAppCPLogin has returned, then marshalled with the
		// ABSServiceResponse context path into the header part of the response.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSAppCPLogin.getABSServerResponse()));

		return webServiceResponse;
	}

	
	/**
	 * Marshals the login reply: the JAXB object is built by convertPersistenObjectToToXML and
	 * turned into a string with the AppCPLoginResponse package as context path; an exception from
	 * either step reaches the caller.
	 */
	public static String convertToXML (int loginStatus, String email,String phone, WEBUser webUser, ArrayList<Customer> dpList, ArrayList deliveryDateList,String countryCode,int minMaxQtyToDeliverSetting, int webMaxOrderWarningSetting, int webWkSaverAgeDeliverySetting) throws JAXBException, FileNotFoundException, IOException, Exception{
		String convertedToXML;
		String jaxbContext;
		jaxbContext = AppCPLoginResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		AppCPLoginResponse responseType = convertPersistenObjectToToXML(objFactory, loginStatus, email, phone, webUser, dpList, deliveryDateList, countryCode,minMaxQtyToDeliverSetting,webMaxOrderWarningSetting,webWkSaverAgeDeliverySetting);
		convertedToXML = convertObjectToXML (jaxbContext, responseType);
		return convertedToXML;
	}
	
	
	/**
	 * Fills the response from plain values; each int becomes a BigInteger by way of its decimal
	 * string, e.g. loginStatus 2 becomes "2" and then BigInteger 2. countryCode is read only when
	 * custList holds at least one customer, and it must then be non-null.
	 */
	public static AppCPLoginResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, int loginStatus, String email, String phone, WEBUser webUser, ArrayList<Customer> custList, ArrayList deliveryDateList, String countryCode,int minMaxQtyToDeliverSetting, int webMaxOrderWarningSetting, int webWkSaverAgeDeliverySetting) throws JAXBException, FileNotFoundException, IOException
	{ 
			AppCPLoginResponse appCPLoginResponse = objFactoryResp.createAppCPLoginResponse();
			CustType custType=objFactoryResp.createCustType();
			// Delivery date entries come from a separate binding package and need that package's
			// own factory; the date-time helper types need a third factory.
			DeliveryDateType deliveryDateType=new obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.ObjectFactory().createDeliveryDateType();
			obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes=new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
			appCPLoginResponse.setLS(DatatypeConverter.parseInteger(String.valueOf(loginStatus)));
			appCPLoginResponse.setEm(ABSUtil.formatXMLString2(email));
			appCPLoginResponse.setPh(ABSUtil.formatXMLString2(phone));
			// An absent web user or welcome message is sent as an empty string.
			appCPLoginResponse.setWM(ABSUtil.formatXMLString2(webUser!=null && webUser.getWelcomeMessage()!=null?webUser.getWelcomeMessage():""));
			// With no web user the WU value is -1.
			appCPLoginResponse.setWU(DatatypeConverter.parseInteger(String.valueOf(webUser!=null?webUser.getID():-1)));
			appCPLoginResponse.setMQV(DatatypeConverter.parseInteger(String.valueOf(minMaxQtyToDeliverSetting)));
			appCPLoginResponse.setMQW(DatatypeConverter.parseInteger(String.valueOf(webMaxOrderWarningSetting)));
			appCPLoginResponse.setADT(DatatypeConverter.parseInteger(String.valueOf(webWkSaverAgeDeliverySetting)));
			if(custList != null)
			{
					
					for(Customer c : custList)
					{
						// A fresh CustType for each customer keeps every list entry a separate
						// object.
						custType=objFactoryResp.createCustType();
						custType.setCID(DatatypeConverter.parseInteger(c.getID() + ""));
						custType.setN(ABSUtil.formatXMLString2(c.getName()));
						// The address layout depends on the country. US and CA give street, city,
						// state, zip; IE gives street, city, zip, county; any other code gives
						// street, zip, city, e.g. street Main 1, zip 1234, city Town gives "Main 1
						// 1234 Town". A customer without a visit address gets an empty string.
						if(countryCode.equals("US") || countryCode.equals("CA"))
							custType.setAd(ABSUtil.formatXMLString2(c.getVisitAddress()!=null?c.getVisitAddress().getStreet()+" "+c.getVisitAddress().getCity()+" "+c.getVisitAddress().getState()+" "+c.getVisitAddress().getZipCode():""));
						else  if	(countryCode.equals("IE"))
							custType.setAd(ABSUtil.formatXMLString2(c.getVisitAddress()!=null?c.getVisitAddress().getStreet()+" "+c.getVisitAddress().getCity()+" "+c.getVisitAddress().getZipCode()+" "+c.getVisitAddress().getCounty():""));
						else 
							custType.setAd(ABSUtil.formatXMLString2(c.getVisitAddress()!=null?c.getVisitAddress().getStreet()+" "+c.getVisitAddress().getZipCode()+" "+c.getVisitAddress().getCity():""));
				
						appCPLoginResponse.getC().add(custType);
					}
					// Delivery dates go into the DL list of custType, which after the loop is the
					// element built for the last customer in custList; the date block runs only
					// when custList is non-null.
					if(deliveryDateList != null)
					{
					Date dd = null;
					// The raw list is cast, so each element must be a DTODate or the loop throws
					// ClassCastException.
					for(DTODate dtoDate : (ArrayList<DTODate>) deliveryDateList)
					{
						dd = dtoDate.getNextDeliveryDate();

						// A new DeliveryDateType is made on each pass; reusing one instance would
						// add the same object several times and leave every entry holding the last
						// date's values.
						deliveryDateType=new obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.ObjectFactory().createDeliveryDateType();
						deliveryDateType.setDVDAY(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes,dd,false));
						deliveryDateType.setORD(dtoDate.isOrdered());
						DateTimeStamp dateTimeStampDeadline=InterfaceBOSBasicWebSrv.convertFromSQLTimestampToDateTimeStampType(objFactoryTypes,dtoDate.getDeadlineTime());
						// The deadline element stays unset when the deadline conversion yields
						// null.
						if(dateTimeStampDeadline!=null){
							deliveryDateType.setDD(dateTimeStampDeadline);
						}
						custType.getDL().add(deliveryDateType);
					}
				}
			}
				
			return appCPLoginResponse;
		}
	
	/**
	 * Pairs a Customer with a raw department list. As a non-static inner class, it can only be
	 * instantiated through an enclosing ProcessAppCPLogin instance.
	 */
	public class CustomerExt{
		Customer customer;
		ArrayList departmentList;
		public CustomerExt(Customer customer)
		{
			this.customer = customer;
		}
		
		public void setCustomer(Customer customer)
		{
			this.customer = customer;
		}
		
		public Customer getCustomer()
		{
			return customer;
		}
		
		public void setDepartmentList(ArrayList departmentList)
		{
			this.departmentList = departmentList;
		}
		
		public ArrayList getDepartmentList()
		{
			return departmentList;
		}
	}
}
