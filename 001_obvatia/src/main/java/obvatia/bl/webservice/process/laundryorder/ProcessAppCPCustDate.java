/*
 * Answers the app's customer date request through the shared execute flow, with
 * processAppCPCustDate building the body. The static convertToXML turns the delivery date list
 * into that body's XML.
 */
package obvatia.bl.webservice.process.laundryorder;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.blweb.laundryorder.InterfaceBOSAppCPCustDate;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dto.DTODate;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.appcpcustdaterequest.AppCPCustDateRequest;
import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.AppCPCustDateResponse;
import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.DeliveryDateType;
import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.ObjectFactory;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * APPCPCUSTDATE: the next delivery dates of a customer of the laundry-order app's web user.
 */
public class ProcessAppCPCustDate extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSAppCPCustDate bean = Main.getBean(InterfaceBOSAppCPCustDate.class);
		// Session, request and header all go to the bean.
		return execute(webServiceRequest, AppCPCustDateRequest.class, bean, (request, header) -> bean.processAppCPCustDate(session, request, header));
	}

	/**
	 * Each DTODate becomes one DL element, in list order. An empty list gives a response with no
	 * DL elements.
	 */
	public static String convertToXML(ArrayList<DTODate> deliveryDateList) throws JAXBException {
		// The response and each date element come from this package's ObjectFactory, while the
		// date values need the generic-types factory built next.
		AppCPCustDateResponse response = new ObjectFactory().createAppCPCustDateResponse();
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes = new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		for (DTODate dtoDate : deliveryDateList) {
			DeliveryDateType deliveryDateType = new ObjectFactory().createDeliveryDateType();
			// DVDAY is the next delivery date converted with the flag false, and ORD tells whether
			// that date is already ordered.
			deliveryDateType.setDVDAY(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, dtoDate.getNextDeliveryDate(), false));
			deliveryDateType.setORD(dtoDate.isOrdered());
			// The deadline is a SQL timestamp, so it goes through the timestamp converter, not the
			// date converter used for DVDAY.
			deliveryDateType.setDD(InterfaceBOSBasicWebSrv.convertFromSQLTimestampToDateTimeStampType(objFactoryTypes, dtoDate.getDeadlineTime()));
			response.getDL().add(deliveryDateType);
		}
		return convertObjectToXML(AppCPCustDateResponse.class.getPackage().getName(), response);
	}
}
