package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.webservice.process.ProcessFactory;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dal.TestWork;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Calls the started server's web service as any client does: a SOAP request over HTTP with the header and request
 * XML the test wrote. A plant P1, its business unit and the system user WSUSER (password pw) are put in first.
 */
public final class WebServiceCall {

	/** The function's response XML and the response header XML. */
	public final String response;
	public final String header;

	private WebServiceCall(String response, String header) {
		this.response = response;
		this.header = header;
	}

	/**
	 * The three inserts must stay in this order in one call: each currval links the new row to the
	 * plant or business unit inserted just before it. Call this once per started database.
	 */
	public static void addUser() throws Exception {
		Main.getBean(TestWork.class).sql("insert into PLANT (PLANT_ID, CODE) values (PLANT_SEQ.nextval, 'P1')",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (BUSINESSUNIT_SEQ.nextval, 'BU1', PLANT_SEQ.currval)",
				"insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, FULLNAME, PASSWORD, BUSINESSUNIT_ID) "
						+ "values (SYSUSERPROFILE_SEQ.nextval, 'WSUSER', 'Web service', 'pw', BUSINESSUNIT_SEQ.currval)");
	}

	private static String header(String function, String password, String customer, String transactionType) {
		return "<ABSServiceHeader xmlns=\"http://obvatia/webservice/generated/xmlbindings/ABSServiceHeader\">"
				+ "<MessageID>M1</MessageID><Function>" + function + "</Function>"
				+ (transactionType != null ? "<TransactionType>" + transactionType + "</TransactionType>" : "")
				+ (customer != null ? "<Customer>" + customer + "</Customer>" : "")
				+ "<User>WSUSER</User><Password>" + password + "</Password></ABSServiceHeader>";
	}

	/**
	 * Calls the function through the published endpoint as WSUSER, for the customer (or none), once
	 * <code>ProcessFactory</code> is seen to give the process's class for it.
	 */
	public static WebServiceCall run(WebServiceProcess process, String function, String customer, String transactionType, String request) throws Exception {
		// Checking the factory first makes a wrong name-to-class mapping fail here rather than in
		// the response. The process instance is used only for its class.
		assertEquals(process.getClass(), ProcessFactory.getInstance().createProcess(function).getClass(), function);
		return call(function, "pw", customer, transactionType, request);
	}

	/** Calls the function as WSUSER with the password, for the customer (or none), with the request XML's body. */
	public static WebServiceCall call(String function, String password, String customer, String transactionType, String request) throws Exception {
		String header = header(function, password, customer, transactionType);
		// Header and request travel as CDATA text inside the SOAP body, so the server gets them as
		// strings. A "]]>" inside either would end the section early.
		String soap = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><w:process xmlns:w=\"http://obvatia/webservice\">"
				+ "<header><![CDATA[" + header + "]]></header><request><![CDATA[" + request + "]]></request></w:process></S:Body></S:Envelope>";
		// The port comes from the running server's properties, so the call reaches the server the
		// test started.
		String url = "http://localhost:" + ServerMgr.getPropertiesFile().getProperty("WEBSERVICEPORT") + ABSWebService.PATH;
		// SOAP 1.1 over HTTP needs the text/xml type and a SOAPAction header. Here it is the
		// quoted empty string.
		HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "text/xml; charset=utf-8").header("SOAPAction", "\"\"")
				.POST(HttpRequest.BodyPublishers.ofString(soap)).build(), HttpResponse.BodyHandlers.ofString());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(answer.body())));
		// Only a SOAP fault throws. Errors the service answers in its response header come back as
		// a normal result, for the tests to check.
		if (doc.getElementsByTagName("faultstring").getLength() > 0)
			throw new IllegalStateException(doc.getElementsByTagName("faultstring").item(0).getTextContent());
		// The factory is left not namespace aware, so these names must match the elements exactly
		// as written in the answer, prefix included.
		return new WebServiceCall(doc.getElementsByTagName("response").item(0).getTextContent(),
				doc.getElementsByTagName("responseHeader").item(0).getTextContent());
	}
}
