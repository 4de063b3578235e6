/*
 * Handles a "quit wearer" web-service call by unmarshalling the request body and the
 * ABSServiceHeader from XML, building a Wearer from the request, and passing it with the header
 * fields to the wearer business bean. doExecute fetches the bean into an instance field, and both
 * quitWearer and the header-response step read that field, so it must be set first. The business
 * result becomes the response body. The header response is marshalled from the bean's server
 * response after the call. convertWearerToXML is a static helper that turns a list of domain work
 * orders into QuitWearerResponse XML.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.quitwearerrequest.QuitWearer;
import obvatia.webservice.generated.xmlbindings.quitwearerrequest.QuitWearerRequest;
import obvatia.webservice.generated.xmlbindings.quitwearerresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.quitwearerresponse.QuitWearerResponse;
import obvatia.webservice.generated.xmlbindings.quitwearerresponse.WorkOrder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.JAXBException;

public class ProcessQuitWearer extends WebServiceProcess {

	/**
	 * Set on each doExecute call and read by quitWearer, so one instance shares it across the
	 * calls it runs.
	 */
	InterfaceBOSWebSrvWearer interfaceBOSWearer;
	@Override
	public WebServiceResponse doExecute(Session session,
			ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws ServerArchipelException, Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        // Must be assigned before quitWearer runs, because quitWearer dereferences this field.
        interfaceBOSWearer = (InterfaceBOSWebSrvWearer) Main.getBean(InterfaceBOSWebSrvWearer.class);
     	String jaxbContext =  QuitWearerRequest.class.getPackage().getName();
     	// Each XML part is unmarshalled with a JAXB context named after the package of its root
     	// binding class, so body and header need separate contexts.
     	QuitWearerRequest quitWearerRequest = (QuitWearerRequest)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceRequest());
     	jaxbContext = ABSServiceHeader.class.getPackage().getName();
     	ABSServiceHeader msgHeader = (ABSServiceHeader)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceHeaderRequest());
     	// Copies the header's function onto the request object so the caller can see which
     	// function was run.
     	webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(quitWearer(session,msgHeader,quitWearerRequest));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The header response is read from the same bean only after quitWearer has returned, so it
		// is built after the call rather than before it.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,interfaceBOSWearer.getABSServerResponse()));
		return webServiceResponse;
	}

	
	/**
	 * Each list element is cast to the domain WorkOrder, so any other element type throws
	 * ClassCastException. A null or empty list yields a QuitWearerResponse with no WorkOrder
	 * children.
	 */
	public static String convertWearerToXML(ArrayList wearerWO)throws JAXBException, FileNotFoundException, IOException {
		String jaxbContext = QuitWearerResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		QuitWearerResponse wearerResponse = objFactory.createQuitWearerResponse();
		if(wearerWO != null && wearerWO.size() >0) {
			Iterator it = wearerWO.iterator();			
			while(it.hasNext()) {
				WorkOrder workOrder = objFactory.createWorkOrder();
				obvatia.bl.garment.WorkOrder wo = (obvatia.bl.garment.WorkOrder)it.next();			
				workOrder.setWorkOrderID(wo.getID());
				workOrder.setWorkOrderNumber(wo.getWorkOrderNumber());
				wearerResponse.getWorkOrder().add(workOrder);							
			}
		}
		String convertedToXML = convertObjectToXML(jaxbContext,wearerResponse);
		// Rewrites each exact "<WorkOrder>" start tag to carry an empty default namespace. Only
		// that literal text matches, so a tag that is marshalled with attributes would not be
		// rewritten.
		convertedToXML = addEmptyXmlnsToABSServiceResponseXmlElements(convertedToXML,"<WorkOrder>", "<WorkOrder xmlns=\"\">");		
		return convertedToXML;
	}
	/**
	 * Any request element other than QuitWearer converts to null, and the bean then receives a
	 * null wearer.
	 */
	private String  quitWearer(Session session,ABSServiceHeader msgHeader,QuitWearerRequest quitWearerRequest)throws ServerArchipelException, JAXBException {
		return interfaceBOSWearer.quitWearer((Wearer)convertXMLToPersistentObject(quitWearerRequest.getQuitWearer()),msgHeader.getMessageID(),msgHeader.getFunction(),msgHeader.getApplication(),msgHeader.getCustomer(),msgHeader.getWebuser());
	}
	/**
	 * Returns null both for null input and for any object that is not a QuitWearer.
	 */
	protected PersistentObject convertXMLToPersistentObject(Object webSrvObject) {
		if (webSrvObject == null) return null;
		if (webSrvObject instanceof QuitWearer) {
			QuitWearer wearerWebSrv = (QuitWearer)webSrvObject;
			Wearer wearer = new Wearer();
			wearer.setCustomer(new Customer());
			wearer.getCustomer().setNumber(wearerWebSrv.getCustomerNumber());				
			wearer.setWearerNumber(wearerWebSrv.getWearerNumber());
			// Only year, month and day are required. Missing hours, minutes, seconds or
			// milliseconds count as 0, so a date given with no time parts becomes midnight of that
			// day.
			if (wearerWebSrv.getDateInactive() != null) {
				wearer.setDateInactive(ABSUtil.getDate(wearerWebSrv.getDateInactive().getYear().intValue(),
													   wearerWebSrv.getDateInactive().getMonth().intValue(),
													   wearerWebSrv.getDateInactive().getDay().intValue(),
													   wearerWebSrv.getDateInactive().getHours()==null?0:wearerWebSrv.getDateInactive().getHours().intValue(),
													   wearerWebSrv.getDateInactive().getMinutes()==null?0:wearerWebSrv.getDateInactive().getMinutes().intValue(),
													   wearerWebSrv.getDateInactive().getSeconds()==null?0:wearerWebSrv.getDateInactive().getSeconds().intValue(),
													   wearerWebSrv.getDateInactive().getMilliseconds()==null?0:wearerWebSrv.getDateInactive().getMilliseconds().intValue()));
			}
			// The request's releaseLocker flag is stored in the wearer's dummyForPool property.
			wearer.setDummyForPool(wearerWebSrv.isReleaseLocker());
			// isSet tells an absent cancelWorkOrders element from an explicit false. An absent
			// element defaults to true, and only an explicit value overrides that default.
			if (wearerWebSrv.isSetCancelWorkOrders()) {
				wearer.setPrevDummyForPool(wearerWebSrv.isCancelWorkOrders());
			} else {
				wearer.setPrevDummyForPool(true);
			}
			return wearer;
		}
		return null;
	}
}
