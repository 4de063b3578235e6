package obvatia.bl.webservice;

import obvatia.bl.Main;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.IAppServerMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessFactory;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;

import javax.xml.bind.JAXBException;

/**
 * Serves one web-service request: reads its header, logs its system user in (when the caller has no session of
 * its own), checks the customer it names, asks {@link obvatia.bl.webservice.process.ProcessFactory} for the
 * process of its function and runs it. A request that cannot be served is answered with the error in the
 * response header: ABS001 unknown function, ABS002 unreadable XML, ABS003 unknown customer, ABS004 wrong user or
 * password.
 */
public class ProcessRequestHelper {

	private Session session;
	private final WebServiceRequest webServiceRequest;
	private WebServiceResponse webServiceResponse;

	/**
	 * @param session the caller's session; <code>null</code>: the header's user and password log in
	 */
	public ProcessRequestHelper(Session session, WebServiceRequest webServiceRequest) {
		this.session = session;
		this.webServiceRequest = webServiceRequest;
	}

	public void runWebService() throws ServerArchipelException {
		ABSServiceHeader header;
		try {
			header = (ABSServiceHeader) WebServiceProcess.convertXMLToObject(ABSServiceHeader.class.getPackage().getName(),
					(String) webServiceRequest.getWebServiceHeaderRequest());
		} catch (JAXBException | ClassCastException e) {
			answerError(null, "ABS002", e.toString());
			return;
		}
		webServiceRequest.setFunction(header.getFunction());
		if (session == null) {
			try {
				session = Main.getBean(IAppServerMgr.class).login(header.getUser(), header.getPassword());
			} catch (ServerArchipelException e) {
				answerError(header, "ABS004", header.getUser());
				return;
			}
		}
		if (header.getCustomer() != null && !header.getCustomer().trim().isEmpty()
				&& !Main.getBean(WebServiceAccess.class).isCustomerKnown(header.getCustomer())) {
			answerError(header, "ABS003", header.getCustomer());
			return;
		}
		WebServiceProcess process = ProcessFactory.getInstance().createProcess(header.getFunction());
		if (process == null) {
			answerError(header, "ABS001", header.getFunction());
			return;
		}
		AppServer.startSession(session);
		try {
			webServiceResponse = process.doExecute(session, null, webServiceRequest);
		} catch (JAXBException e) {
			answerError(header, "ABS002", e.toString());
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			AppServer.endSession();
		}
	}

	private void answerError(ABSServiceHeader header, String code, String detail) throws ServerArchipelException {
		ABSServiceResponse msg = new ObjectFactory().createABSServiceResponse();
		msg.setMessageID(header != null ? header.getMessageID() : null);
		msg.setResponseCode("ERROR");
		msg.setCode(code);
		msg.setMessage(ErrorMessages.getInstance().getMessage(code) + " " + detail);
		webServiceResponse = new WebServiceResponse();
		try {
			webServiceResponse.setWebServiceHeaderResponse(WebServiceProcess.convertObjectToXML(ABSServiceResponse.class.getPackage().getName(), msg));
		} catch (JAXBException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	public WebServiceResponse getWebServiceResponse() {
		return webServiceResponse;
	}
}
