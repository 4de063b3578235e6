/*
 * Serves the app order web-service call and builds its XML reply. doExecute unmarshals the
 * AppCPOrderRequest body and the service header, and copies the header's function onto the
 * request. It then passes both, with the session, to the order bean's processAppCPDate, and
 * returns that result as the body and the bean's server response, marshalled, as the header.
 * convertToXML and convertPersistenObjectToToXML turn an order number, an order status and a list
 * of delivery dates into an AppCPOrderResponse and marshal it.
 */
package obvatia.bl.webservice.process.laundryorder;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.blweb.laundryorder.InterfaceBOSAppCPOrder;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dto.DTODate;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.DeliveryDateType;
import obvatia.webservice.generated.xmlbindings.appcporderrequest.AppCPOrderRequest;
import obvatia.webservice.generated.xmlbindings.appcporderresponse.AppCPOrderResponse;
import obvatia.webservice.generated.xmlbindings.appcporderresponse.ObjectFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

public class ProcessAppCPOrder extends WebServiceProcess{

	private InterfaceBOSAppCPOrder interfaceBOSAppCPOrder;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws JAXBException, Exception {
		
		// Create web service response object
		WebServiceResponse webServiceResponse=new WebServiceResponse();
		
		// The bean is fetched per call and kept in the field, so processing and the header read
		// below use the same bean.
		interfaceBOSAppCPOrder = (InterfaceBOSAppCPOrder) Main.getBean(InterfaceBOSAppCPOrder.class);
		
		// Get details from passed messages
		String jaxbContext;
		jaxbContext = AppCPOrderRequest.class.getPackage().getName();
		AppCPOrderRequest request = (AppCPOrderRequest) convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceRequest());
		
		jaxbContext=ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader =(ABSServiceHeader)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is copied onto the request before processing.
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		webServiceResponse.setWebServiceResponse(interfaceBOSAppCPOrder.processAppCPDate(session, request,msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The server response is read from the bean only after processAppCPDate has returned, then
		// marshalled with the ABSServiceResponse context path.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSAppCPOrder.getABSServerResponse()));

		return webServiceResponse;
	}

	
	/**
	 * Marshals with the AppCPOrderResponse package as JAXB context path; exceptions from building
	 * or marshalling reach the caller.
	 */
	public static String convertToXML (ArrayList<DTODate> deliveryDateList, long orderNumber, long orderStatus) throws JAXBException, FileNotFoundException, IOException, Exception{
		String convertedToXML;
		String jaxbContext;
		jaxbContext = AppCPOrderResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		AppCPOrderResponse appCPOrderResponseType = convertPersistenObjectToToXML(objFactory, deliveryDateList, orderNumber, orderStatus);
		convertedToXML = convertObjectToXML (jaxbContext, appCPOrderResponseType);
		return convertedToXML;
	}
	
	
	public static AppCPOrderResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, ArrayList<DTODate> deliveryDateList, long orderNumber, long orderStatus) throws JAXBException, FileNotFoundException, IOException
	{ 
			AppCPOrderResponse appCPOrderResponseType = objFactoryResp.createAppCPOrderResponse();
			DeliveryDateType deliveryDateType=new obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.ObjectFactory().createDeliveryDateType();
			// Delivery entries use the factory of the appcpcustdateresponse package, the same one
			// the login reply uses, and date-time values need the generic types factory.
			obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes=new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
			appCPOrderResponseType.setNR(orderNumber);
			// The cast to short keeps only the low 16 bits, so a status of 70000 would be sent as
			// 4464; statuses arrive unchanged only between -32768 and 32767.
			appCPOrderResponseType.setST((short) orderStatus);
			// A null list leaves DL empty; the number and status are set either way.
			if(deliveryDateList != null)
			{
				Date dd = null;
				// Each DTODate yields one DL entry holding its next delivery date, its ordered
				// flag and, when present, its deadline.
				for(DTODate dtoDate : deliveryDateList)
				{
					dd = dtoDate.getNextDeliveryDate();

					// A new entry is made on each pass, so the DL list holds one distinct object
					// per date.
					deliveryDateType=new obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.ObjectFactory().createDeliveryDateType();
					deliveryDateType.setDVDAY(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes,dd,false));
					deliveryDateType.setORD(dtoDate.isOrdered());
					DateTimeStamp dateTimeStampDeadline=InterfaceBOSBasicWebSrv.convertFromSQLTimestampToDateTimeStampType(objFactoryTypes,dtoDate.getDeadlineTime());
					// DD stays unset when the deadline conversion returns null.
					if(dateTimeStampDeadline!=null){
						deliveryDateType.setDD(dateTimeStampDeadline);
					}
					appCPOrderResponseType.getDL().add(deliveryDateType);
				}
			}
				
			return appCPOrderResponseType;
		}
}
