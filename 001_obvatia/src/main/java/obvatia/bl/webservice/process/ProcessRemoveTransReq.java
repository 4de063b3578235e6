/*
 * Handles a "remove transaction" web-service call. It unmarshals the request and header, turns the
 * request's transaction date into a Timestamp, and passes it with the include-delete flag and the
 * header fields to the sync bean. No response body is set, so only the header response, read from
 * the bean after processing, goes back to the caller.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.delivery.InterfaceBOSWebSrvSync;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.removetransactionsrequest.RemoveTransactionRequest;

import java.math.BigInteger;
import java.sql.Timestamp;

import javax.xml.bind.JAXBException;

public class ProcessRemoveTransReq extends WebServiceProcess {
	/**
	 * Assigned at the start of each doExecute call and used by processRemoveTransaction, so it
	 * must be set before that method runs.
	 */
	InterfaceBOSWebSrvSync interfaceBOS;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws ServerArchipelException, Exception {	
		interfaceBOS = (InterfaceBOSWebSrvSync) Main.getBean(InterfaceBOSWebSrvSync.class);
		WebServiceResponse webServiceResponse = new WebServiceResponse();		
		String jaxbContext =  RemoveTransactionRequest.class.getPackage().getName();		
		RemoveTransactionRequest removeTransactionRequest = (RemoveTransactionRequest)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceRequest());
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());		
		// Must run before the header response is built, because that header is read from the same
		// bean afterwards.
		processRemoveTransaction(msgHeader, removeTransactionRequest);
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,interfaceBOS.getABSServerResponse()));
		return webServiceResponse;
	}

	private void processRemoveTransaction(ABSServiceHeader msgHeader, RemoveTransactionRequest removeTransactionRequest) throws ServerArchipelException, JAXBException {
		// Fills each missing time part with 0 so the intValue calls below do not fail on null.
		// This changes the unmarshalled request object in place. A date sent with only year, month
		// and day becomes midnight of that day.
		if (removeTransactionRequest.getTransactionDate().getMilliseconds() == null) removeTransactionRequest.getTransactionDate().setMilliseconds(new BigInteger("0"));
		if (removeTransactionRequest.getTransactionDate().getSeconds() == null) removeTransactionRequest.getTransactionDate().setSeconds(new BigInteger("0"));
		if (removeTransactionRequest.getTransactionDate().getMinutes() == null) removeTransactionRequest.getTransactionDate().setMinutes(new BigInteger("0"));
		if (removeTransactionRequest.getTransactionDate().getHours() == null) removeTransactionRequest.getTransactionDate().setHours(new BigInteger("0"));		
		// Year, month and day are not defaulted, so a missing one throws NullPointerException.
		Timestamp transactionDate = ABSUtil.getTimestamp(removeTransactionRequest.getTransactionDate().getYear().intValue(), 
										removeTransactionRequest.getTransactionDate().getMonth().intValue(), 
										removeTransactionRequest.getTransactionDate().getDay().intValue(), 
										removeTransactionRequest.getTransactionDate().getHours().intValue(), 
										removeTransactionRequest.getTransactionDate().getMinutes().intValue(), 
										removeTransactionRequest.getTransactionDate().getSeconds().intValue(), 
										removeTransactionRequest.getTransactionDate().getMilliseconds().intValue());
		// Forwards the include-delete flag, the timestamp and the header's transaction type,
		// message ID, function, application, customer and web user.
		interfaceBOS.processRemoveTransaction(removeTransactionRequest.isIncludedelete(), transactionDate, msgHeader.getTransactionType(), msgHeader.getMessageID(),msgHeader.getFunction(),msgHeader.getApplication(),msgHeader.getCustomer(),msgHeader.getWebuser());
	}

}
