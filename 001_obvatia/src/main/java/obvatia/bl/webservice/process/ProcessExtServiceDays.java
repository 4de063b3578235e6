/*
 * Handles the external service days call: doExecute unmarshals the request and header XML, records
 * the header's function on the incoming request, passes both to the InterfaceBOSExtServiceDays
 * bean and marshals the bean's service response as the reply header. convertResponseToXML builds
 * an ExtServiceDaysResponse holding a single ExtServiceDateType that lists product group codes and
 * descriptions in the given language, plus the delivery point's code and description, and then
 * marshals it. DTODate is a mutable holder of date parts and a visit status.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSExtServiceDays;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.extservicedaysrequest.ExtServiceDaysRequest;
import obvatia.webservice.generated.xmlbindings.extservicedaysresponse.ExtServiceDateType;
import obvatia.webservice.generated.xmlbindings.extservicedaysresponse.ExtServiceDaysResponse;
import obvatia.webservice.generated.xmlbindings.extservicedaysresponse.ObjectFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBException;

public class ProcessExtServiceDays extends WebServiceProcess {
    /**
     * Looked up again from Main.getBean at the very start of every doExecute, so both bean calls
     * below use the same instance.
     */
    private InterfaceBOSExtServiceDays interfaceBOS;
    
    /**
     * Converts the request and header XML held by the webServiceRequest to objects,
     * lets the interface bean process the request and builds the response
     * and the response header.
     */
    @Override
    public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws ServerArchipelException, Exception {
        interfaceBOS = Main.getBean(InterfaceBOSExtServiceDays.class);

        WebServiceResponse webServiceResponse = new WebServiceResponse();
        
        String jaxbContext = ExtServiceDaysRequest.class.getPackage().getName();
        ExtServiceDaysRequest extServiceDaysRequest = (ExtServiceDaysRequest) convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceRequest());
        
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceHeaderRequest());
        
        //get the action to be done from message Header Request
        webServiceRequest.setFunction(msgHeader.getFunction());

        //process the request
        webServiceResponse.setWebServiceResponse(interfaceBOS.processExtServiceDays(extServiceDaysRequest,msgHeader));
        
        //prepare the response header
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // The header is taken from the bean after processExtServiceDays has run on that same
        // instance.
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOS.getABSServerResponse()));
        
        return webServiceResponse;
    }
    
  //this method will be called by the individual service functions
  	//it will convert the persistent objects to xml
  	public static String convertResponseToXML (List<ProductGroup> pgList, 
  											   DeliveryPoint devp,
  											   long languageID) throws JAXBException, FileNotFoundException, IOException{
  		    String jaxbContext = ExtServiceDaysResponse.class.getPackage().getName();
  			ObjectFactory objFactory = new ObjectFactory();
  			
  			ExtServiceDaysResponse esdResponse = objFactory.createExtServiceDaysResponse();
  		    ExtServiceDateType esdType = objFactory.createExtServiceDateType();	
  		    ExtServiceDateType.ProductGroups pgs = objFactory.createExtServiceDateTypeProductGroups();
  		    
  		    // pgList must be non-null; each group gets a fresh ProductGroups entry, added in list
  		    // order, so two groups give two entries under the one ExtServiceDateType.
  		    for(ProductGroup pg :pgList){
  		    	pgs = objFactory.createExtServiceDateTypeProductGroups();
  		    	pgs.setCode(pg.getCode());
  		    	// Looks up the description for the given language and falls back to an empty
  		    	// string when getDescription returns null; for example, a group with no text in
  		    	// that language still appears with its code and a blank description.
  		    	pgs.setDescription(pg.getDescription(new Language( languageID )) != null ? pg.getDescription(new Language( languageID )).getDescription() : "");
  		    	esdType.getProductGroups().add(pgs);
  		    }
  		    // devp must be non-null; its code and description pass through the factory's
  		    // element-creating methods before being set on the date type.
  		    esdType.setDeliveryPointCode(objFactory.createExtServiceDateTypeDeliveryPointCode(devp.getCode()));
  			esdType.setDeliveryPointDescription(objFactory.createExtServiceDateTypeDeliveryPointDescription(devp.getDescription()));
  			
  			// Exactly one ExtServiceDateType is added, so the response list holds a single entry.
  			esdResponse.getExtServiceDays().add(esdType);
  			
  			String convertedToXML = convertObjectToXML(jaxbContext,esdResponse);
  			
  			return convertedToXML;
  	}
    
    
    public class DTODate {
    	private long year;
    	private long month;
    	private long dayMonth;
    	private long dayWeek;
    	private long week;
    	private long visitStatus;
    	
		/**
		 * Arguments run year, month, dayMonth, week, dayWeek, visitStatus: week comes before
		 * dayWeek here, unlike the field order, so callers must pass them in that order.
		 */
		public DTODate(long year, long month, long dayMonth, long week, long dayWeek, long visitStatus) {
			super();
			this.year = year;
			this.month = month;
			this.dayMonth = dayMonth;
			this.dayWeek = dayWeek;
			this.week = week;
			this.visitStatus = visitStatus;
		}
		
		public void setYear(long year) {
			this.year = year;
		}
		public long getYear() {
			return year;
		}
		public void setMonth(long month) {
			this.month = month;
		}
		public long getMonth() {
			return month;
		}
		public void setDayMonth(long dayMonth) {
			this.dayMonth = dayMonth;
		}
		public long getDayMonth() {
			return dayMonth;
		}
		public void setWeek(long week) {
			this.week = week;
		}
		public long getWeek() {
			return week;
		}
		public void setVisitStatus(long visitStatus) {
			this.visitStatus = visitStatus;
		}
		public long getVisitStatus() {
			return visitStatus;
		}
		public void setDayWeek(long dayWeek) {
			this.dayWeek = dayWeek;
		}
		public long getDayWeek() {
			return dayWeek;
		}
    	
    }

}
