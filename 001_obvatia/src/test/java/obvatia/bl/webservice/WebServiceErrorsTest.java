/*
 * Checks that a wrong password, an unknown function name and an unknown customer are each answered
 * with their own error code in the response header, on a server holding only the rows addUser
 * inserts.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The errors that the web service answers in the response header. */
class WebServiceErrorsTest {

	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("wserrors");
		WebServiceCall.addUser();
	}

	@AfterAll
	static void stop() {
		Main.stop();
	}

	@Test
	void wrongPasswordUnknownFunctionAndUnknownCustomerAreAnsweredWithTheirError() throws Exception {
		// All three calls reuse this District request; call, unlike run, skips the ProcessFactory
		// check, so an unknown function name can be sent.
		String request = "<DistrictRequest xmlns=\"http://obvatia/webservice/generated/xmlbindings/DistrictRequest\"/>";
		assertTrue(WebServiceCall.call("DISTRICT", "wrong", null, null, request).header.contains("<Code>ABS004</Code>"));
		assertTrue(WebServiceCall.call("NOSUCHFUNCTION", "pw", null, null, request).header.contains("<Code>ABS001</Code>"));
		assertTrue(WebServiceCall.call("DISTRICT", "pw", "4711", null, request).header.contains("<Code>ABS003</Code>"));
	}
}
