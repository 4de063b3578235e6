package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPCustDate;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPDepartment;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPLogin;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPOrder;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPProduct;
import obvatia.dal.TestWork;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The laundry-order app's functions and those of system users, user groups, flex fields, contacts and reports. */
class AppAndUserFunctionsTest {

	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";
	private static final LocalDate DAY = LocalDate.now().plusDays(2);

	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("appanduser");
		WebServiceCall.addUser();
		sql("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')", "insert into COUNTRY (COUNTRY_ID, CODE) values (1, 'US')",
				"update PLANT set EMAIL = 'desk@plant', PHONENO = '555-1', COUNTRY_ID = 1",
				"insert into ADDRESS (ADDRESS_ID, STREET, CITY, STATE, ZIPCODE) values (1, 'Main St 1', 'Springfield', 'IL', '62701')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, VISITADDRESS_ID) values (1, 100, 'Hotel', 1)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (2, 200, 'Other')",
				"insert into WEBUSER (WEBUSER_ID, LOGINNAME, PASSWORD, NAME, WELCOMEMESSAGE, PLANT_ID, LANGUAGE_ID) values (1, 'app', 'secret', 'Ann', 'Hi', "
						+ "(select PLANT_ID from PLANT), 1)",
				"insert into WEBUSERCUSTOMER (WEBUSERCUSTOMER_ID, WEBUSER_ID, CUSTOMER_ID) values (1, 1, 1)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (1, 1, 3, 'Kitchen')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (1, 1, 7)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'TOWEL')", "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Towel')",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID) values (1, 1, 1)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE) values (1, current_date + 2)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE) values (2, current_date + 5)",
				"insert into STOP (STOP_ID, ROUTECONTROL_ID, CUSTOMER_ID) values (1, 1, 1)", "insert into STOP (STOP_ID, ROUTECONTROL_ID, CUSTOMER_ID) values (2, 2, 1)");
	}

	@AfterAll
	static void stop() {
		Main.stop();
	}

	@Test
	void appLoginAnswersTheWebUserWithHisCustomersAndRefusesAWrongPassword() throws Exception {
		String request = "<AppCPLoginRequest xmlns=\"" + NS + "AppCPLoginRequest\"><LN>app</LN><PW>secret</PW></AppCPLoginRequest>";
		WebServiceCall answer = WebServiceCall.run(new ProcessAppCPLogin(), "APPCPLOGIN", null, null, request);
		assertTrue(answer.response.contains("<LS>1</LS><Em>desk@plant</Em><Ph>555-1</Ph><WM>Hi</WM><WU>1</WU>"), answer.response);
		assertTrue(plain(answer).contains("<C><CID>1</CID><N>Hotel</N><Ad>Main St 1 Springfield IL 62701</Ad><DL><DVDAY>"), answer.response);
		assertEquals(2, plain(answer).split("<DVDAY>").length - 1);
		answer = WebServiceCall.run(new ProcessAppCPLogin(), "APPCPLOGIN", null, null, request.replace("secret", "wrong"));
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode><Code>ACP013</Code>"), answer.header);
	}

	@Test
	void appOrderStoresTheLinesConfirmsThemAsDeliveryVariationsAndRefusesAPassedDeadline() throws Exception {
		WebServiceCall answer = order(DAY, "<Action>1</Action>", "<OL><ID>1</ID><O>5</O></OL>");
		assertTrue(answer.response.contains("<ST>0</ST>"), answer.response);
		assertTrue(order(DAY, "<Action>1</Action>", "<OL><ID>1</ID><O>6</O></OL><OL><ID>99</ID><O>1</O></OL>").header.contains("<ResponseCode>WARNING</ResponseCode>"));
		for (int i = 0; i < 2; i++) {
			answer = order(DAY, "<Action>0</Action><CID>1</CID>", "");
			assertTrue(plain(answer).contains("<ST>5</ST><DL><DVDAY>"), answer.response);
			assertTrue(plain(answer).contains("<ORD>true</ORD>"), answer.response);
		}
		assertEquals(List.of("6 5 1"), Main.getBean(TestWork.class).rows("select AMOUNT, ORIGIN, (select STATUS from WEBORDER) from DELIVERYVARIATIONS"));
		assertEquals(List.of("ADD_LAUNDRY_ORDER", "EDIT_LAUNDRY_ORDER", "CONFIRM_LAUNDRY_ORDER", "APP_REVOKE_ORDER", "CONFIRM_LAUNDRY_ORDER"),
				Main.getBean(TestWork.class).rows("select EVENTTYPE from WEBPORTALEVENT order by WEBPORTALEVENT_ID"));
		assertTrue(order(LocalDate.now(), "<Action>1</Action>", "<OL><ID>1</ID><O>1</O></OL>").header.contains("<Code>ACP012</Code>"));
	}

	@Test
	void appListsTheCustomersDeliveryDatesDepartmentsAndProducts() throws Exception {
		String customer = "<WU>1</WU><CID>1</CID>";
		WebServiceCall answer = WebServiceCall.run(new ProcessAppCPCustDate(), "APPCPCUSTDATE", null, null,
				"<AppCPCustDateRequest xmlns=\"" + NS + "AppCPCustDateRequest\">" + customer + "</AppCPCustDateRequest>");
		assertTrue(plain(answer).contains("<DL><DVDAY><Year>" + DAY.getYear() + "</Year><Month>" + DAY.getMonthValue() + "</Month><Day>" + DAY.getDayOfMonth()
				+ "</Day></DVDAY>"), answer.response);
		answer = WebServiceCall.run(new ProcessAppCPDepartment(), "APPCPDEPARTMENT", null, null,
				"<AppCPDepartmentRequest xmlns=\"" + NS + "AppCPDepartmentRequest\">" + customer + "</AppCPDepartmentRequest>");
		assertTrue(answer.response.contains("<DP><ID>1</ID><NR>3</NR><D>Kitchen</D></DP>"), answer.response);
		answer = WebServiceCall.run(new ProcessAppCPDepartment(), "APPCPDEPARTMENT", null, null,
				"<AppCPDepartmentRequest xmlns=\"" + NS + "AppCPDepartmentRequest\"><WU>1</WU><CID>2</CID></AppCPDepartmentRequest>");
		assertTrue(answer.header.contains("<Code>ABS005</Code>"), answer.header);
		answer = WebServiceCall.run(new ProcessAppCPProduct(), "APPCPPRODUCT", null, null,
				"<AppCPProductRequest xmlns=\"" + NS + "AppCPProductRequest\"><WU>1</WU><CP>1</CP>" + date("DL", DAY) + "</AppCPProductRequest>");
		assertTrue(answer.response.contains("<P><ID>1</ID><DP>7</DP><PC>TOWEL</PC><PD>Towel</PD><O>"), answer.response);
	}

	/** The XML without its elements' namespace prefixes. */
	private static String plain(WebServiceCall answer) {
		return answer.response.replaceAll("<(/?)\\w+:", "<$1");
	}

	private static WebServiceCall order(LocalDate day, String action, String lines) throws Exception {
		return WebServiceCall.run(new ProcessAppCPOrder(), "APPCPORDER", null, null,
				"<AppCPOrderRequest xmlns=\"" + NS + "AppCPOrderRequest\"><WU>1</WU>" + action + date("DD", day) + lines + "</AppCPOrderRequest>");
	}

	private static String date(String element, LocalDate day) {
		String t = " xmlns=\"" + NS + "ABSWebGenericTypes\">";
		return "<" + element + "><Year" + t + day.getYear() + "</Year><Month" + t + day.getMonthValue() + "</Month><Day" + t + day.getDayOfMonth()
				+ "</Day></" + element + ">";
	}

	private static void sql(String... statements) throws Exception {
		Main.getBean(TestWork.class).sql(statements);
	}
}
