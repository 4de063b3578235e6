package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessEmployeeFunctionList;
import obvatia.dal.TestWork;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The functions of the plant's master data, each on rows the test puts in. */
class WebServiceFunctionsTest {

	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";

	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("wsfunctions");
		WebServiceCall.addUser();
	}

	@AfterAll
	static void stop() {
		Main.stop();
	}

	@Test
	void employeeFunctionListListsTheActiveFunctions() throws Exception {
		Main.getBean(TestWork.class).sql(
				"insert into EMPLOYEEFUNCTION (EMPLOYEEFUNCTION_ID, CODE, DESCRIPTION, ACTIVE, SYSTEMUSER_ID) values (1, 'DRV', 'Driver', 'Y', 1)",
				"insert into EMPLOYEEFUNCTION (EMPLOYEEFUNCTION_ID, CODE, DESCRIPTION, ACTIVE) values (2, 'OLD', 'Retired', 'N')");
		WebServiceCall answer = WebServiceCall.run(new ProcessEmployeeFunctionList(), "EMPLOYEEFUNCTIONLIST", null, null,
				"<EmployeeFunctionListRequest xmlns=\"" + NS + "EmployeeFunctionListRequest\"><ActiveOnly>true</ActiveOnly></EmployeeFunctionListRequest>");
		assertTrue(answer.header.contains("<ResponseCode>OK</ResponseCode>"), answer.header);
		assertTrue(answer.response.contains("<Code>DRV</Code><Description>Driver</Description><Active>true</Active><UserName>WSUSER</UserName>"), answer.response);
		assertEquals(-1, answer.response.indexOf("OLD"));
	}
}
