/*
 * Handles a "remove flex field" web-service call. It unmarshals the request body and the
 * ABSServiceHeader, and hands both with the session to the flex-field bean. The bean's result
 * becomes the response body. The header response is marshalled from the bean's server response
 * after processing.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSRemoveFlexField;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.removeflexfieldrequest.RemoveFlexFieldRequest;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBException;

public class ProcessRemoveFlexField extends WebServiceProcess{	
	
	/**
	 * Looked up again on every doExecute call. Both the processing step and the header-response
	 * step read it.
	 */
	private InterfaceBOSRemoveFlexField interfaceBOSRemoveFlexField;
	
	@Override
	public WebServiceResponse doExecute(Session session,
			ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws JAXBException,
			Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        // The lookup must come before processFlexField and getABSServerResponse, since both use
        // this field.
        interfaceBOSRemoveFlexField = (InterfaceBOSRemoveFlexField) Main.getBean(InterfaceBOSRemoveFlexField.class);
        
       	String jaxbContext =  RemoveFlexFieldRequest.class.getPackage().getName();
       	RemoveFlexFieldRequest request = (RemoveFlexFieldRequest)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceRequest());
       	jaxbContext = ABSServiceHeader.class.getPackage().getName();
       	ABSServiceHeader msgHeader = (ABSServiceHeader)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceHeaderRequest());
       	// The header's function is copied onto the request so the caller can see which function
       	// was run.
       	webServiceRequest.setFunction(msgHeader.getFunction());
        webServiceResponse.setWebServiceResponse(interfaceBOSRemoveFlexField.processFlexField(session, request, msgHeader));
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // Built after processFlexField returns, so the header reflects the state of the bean after
        // processing.
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,interfaceBOSRemoveFlexField.getABSServerResponse()));
		return webServiceResponse;
	}	

	/**
	 * Returns an empty response body; the message is ignored.
	 */
	public static String convertToXML(String message) throws JAXBException, FileNotFoundException, IOException {
		return "";
	}
}
