/*
 * Calls the web-service processes for the laundry-order app and for system users, user groups,
 * flex fields, reports and contacts. Each call goes through WebServiceCall.run with a hand-built
 * XML request, and the test checks the answer's response and header text, or table rows read
 * through the TestWork bean. The @BeforeAll method starts an in-memory server, adds the
 * web-service user and inserts one web user linked to customer 1 only. It also adds a distribution
 * point with one product and two routes stopping at that customer. All tests share this data, so
 * rows added in one test stay there for the tests after it.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessCheckUser;
import obvatia.bl.webservice.process.ProcessCreateOrUpdateFlexField;
import obvatia.bl.webservice.process.ProcessCreateOrUpdateFlexFieldData;
import obvatia.bl.webservice.process.ProcessPrintReport;
import obvatia.bl.webservice.process.ProcessSystemUser;
import obvatia.bl.webservice.process.ProcessSystemUserDetail;
import obvatia.bl.webservice.process.ProcessUserGroup;
import obvatia.bl.webservice.process.contact.ProcessContact;
import obvatia.bl.webservice.process.contact.ProcessContactCategoryList;
import obvatia.bl.webservice.process.contact.ProcessContactPerson;
import obvatia.bl.webservice.process.contact.ProcessContactPersonFunctionList;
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

	/**
	 * Every request type has its own namespace: this base followed by the type's name.
	 */
	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";
	/**
	 * Two days ahead matches the first route's driving date (current_date + 2), so orders and
	 * product lists for DAY fall on a real delivery day.
	 */
	private static final LocalDate DAY = LocalDate.now().plusDays(2);

	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("appanduser");
		WebServiceCall.addUser();
		// The routes at +2 and +5 give customer 1 two delivery days. Customer 2 is not linked to
		// web user 1, and the department test uses it to get a refusal.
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
		// The login answer takes its e-mail and phone from the plant row and its welcome text and
		// ID from the web user.
		assertTrue(answer.response.contains("<LS>1</LS><Em>desk@plant</Em><Ph>555-1</Ph><WM>Hi</WM><WU>1</WU>"), answer.response);
		// Prefixes are stripped first because the customer block is nested in other namespaces.
		// The address is street, city, state and zip joined with spaces.
		assertTrue(plain(answer).contains("<C><CID>1</CID><N>Hotel</N><Ad>Main St 1 Springfield IL 62701</Ad><DL><DVDAY>"), answer.response);
		// Splitting on the tag gives one more part than there are matches, so 2 means both route
		// days are listed.
		assertEquals(2, plain(answer).split("<DVDAY>").length - 1);
		// Identical request except for the password, which is answered with ACP013 in the header.
		answer = WebServiceCall.run(new ProcessAppCPLogin(), "APPCPLOGIN", null, null, request.replace("secret", "wrong"));
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode><Code>ACP013</Code>"), answer.header);
	}

	@Test
	void appOrderStoresTheLinesConfirmsThemAsDeliveryVariationsAndRefusesAPassedDeadline() throws Exception {
		// Action 1 stores order lines; this one orders 5 of product 1 for DAY.
		WebServiceCall answer = order(DAY, "<Action>1</Action>", "<OL><ID>1</ID><O>5</O></OL>");
		assertTrue(answer.response.contains("<ST>0</ST>"), answer.response);
		assertTrue(order(DAY, "<Action>1</Action>", "<OL><ID>1</ID><O>6</O></OL><OL><ID>99</ID><O>1</O></OL>").header.contains("<ResponseCode>WARNING</ResponseCode>"));
		// Sends the same confirmation twice. The event list below shows the second one logged as a
		// revoke followed by a new confirm, with the same answer both times.
		for (int i = 0; i < 2; i++) {
			answer = order(DAY, "<Action>0</Action><CID>1</CID>", "");
			assertTrue(plain(answer).contains("<ST>5</ST><DL><DVDAY>"), answer.response);
			assertTrue(plain(answer).contains("<ORD>true</ORD>"), answer.response);
		}
		// After the double confirm there is still only one delivery variation, holding the last
		// amount 6.
		assertEquals(List.of("6 5 1"), rows("select AMOUNT, ORIGIN, (select STATUS from WEBORDER) from DELIVERYVARIATIONS"));
		assertEquals(List.of("ADD_LAUNDRY_ORDER", "EDIT_LAUNDRY_ORDER", "CONFIRM_LAUNDRY_ORDER", "APP_REVOKE_ORDER", "CONFIRM_LAUNDRY_ORDER"),
				rows("select EVENTTYPE from WEBPORTALEVENT order by WEBPORTALEVENT_ID"));
		// An order for today is refused with ACP012.
		assertTrue(order(LocalDate.now(), "<Action>1</Action>", "<OL><ID>1</ID><O>1</O></OL>").header.contains("<Code>ACP012</Code>"));
		// A deadline three days before the delivery day at noon has already passed for DAY, which
		// is only two days ahead.
		sql("insert into ORDERDEADLINE (ORDERDEADLINE_ID, PLANT_ID, DAYSBEFORE, DEADLINETIME) values (1, (select PLANT_ID from PLANT), 3, time '12:00:00')");
		WebServiceCall late = order(DAY, "<Action>1</Action>", "<OL><ID>1</ID><O>1</O></OL>");
		// The deadline is removed before the assert, so a failure cannot leave it behind for later
		// orders.
		sql("delete from ORDERDEADLINE");
		assertTrue(late.header.contains("<Code>ACP012</Code>"), late.header);
	}

	@Test
	void appListsTheCustomersDeliveryDatesDepartmentsAndProducts() throws Exception {
		// Web user 1 and customer 1, the one pair linked in the data.
		String customer = "<WU>1</WU><CID>1</CID>";
		WebServiceCall answer = WebServiceCall.run(new ProcessAppCPCustDate(), "APPCPCUSTDATE", null, null,
				"<AppCPCustDateRequest xmlns=\"" + NS + "AppCPCustDateRequest\">" + customer + "</AppCPCustDateRequest>");
		assertTrue(plain(answer).contains("<DL><DVDAY><Year>" + DAY.getYear() + "</Year><Month>" + DAY.getMonthValue() + "</Month><Day>" + DAY.getDayOfMonth()
				+ "</Day></DVDAY>"), answer.response);
		answer = WebServiceCall.run(new ProcessAppCPDepartment(), "APPCPDEPARTMENT", null, null,
				"<AppCPDepartmentRequest xmlns=\"" + NS + "AppCPDepartmentRequest\">" + customer + "</AppCPDepartmentRequest>");
		assertTrue(answer.response.contains("<DP><ID>1</ID><NR>3</NR><D>Kitchen</D></DP>"), answer.response);
		// Same request for customer 2, which is not linked to web user 1, so the call fails with
		// ABS005.
		answer = WebServiceCall.run(new ProcessAppCPDepartment(), "APPCPDEPARTMENT", null, null,
				"<AppCPDepartmentRequest xmlns=\"" + NS + "AppCPDepartmentRequest\"><WU>1</WU><CID>2</CID></AppCPDepartmentRequest>");
		assertTrue(answer.header.contains("<Code>ABS005</Code>"), answer.header);
		answer = WebServiceCall.run(new ProcessAppCPProduct(), "APPCPPRODUCT", null, null,
				"<AppCPProductRequest xmlns=\"" + NS + "AppCPProductRequest\"><WU>1</WU><CP>1</CP>" + date("DL", DAY) + "</AppCPProductRequest>");
		assertTrue(answer.response.contains("<P><ID>1</ID><DP>7</DP><PC>TOWEL</PC><PD>Towel</PD><O>"), answer.response);
	}

	@Test
	void systemUsersAndUserGroupsAreCheckedListedAddedAndGrouped() throws Exception {
		String su = "<SystemUserRequest xmlns=\"" + NS + "SystemUserRequest\">";
		// WSUSER is the web-service user added at start; a wrong password is answered with ABS004.
		assertTrue(WebServiceCall.run(new ProcessCheckUser(), "CHECKUSER", null, null, su + "<Name>WSUSER</Name><Password>no</Password></SystemUserRequest>")
				.header.contains("<Code>ABS004</Code>"));
		WebServiceCall answer = WebServiceCall.run(new ProcessUserGroup(), "USERGROUP", null, "ADD",
				"<UserGroupRequest xmlns=\"" + NS + "UserGroupRequest\"><Code>DRV</Code><Description>Drivers</Description><UserName>WSUSER</UserName></UserGroupRequest>");
		assertTrue(answer.response.contains("<UserGroup><Code>DRV</Code><Description>Drivers</Description><UserName>WSUSER</UserName></UserGroup>"), answer.response);
		// The new user's plant code P1 comes from the server's own plant, since the request names
		// only a business unit.
		answer = WebServiceCall.run(new ProcessSystemUser(), "SYSTEMUSER", null, "ADD", su + "<Name>BOB</Name><Password>pw2</Password><FullName>Bob</FullName>"
				+ "<BusinessUnitCode>BU1</BusinessUnitCode><UserGroupCode>DRV</UserGroupCode></SystemUserRequest>");
		assertTrue(answer.response.contains("<SystemUser><Name>BOB</Name><FullName>Bob</FullName><BusinessUnitCode>BU1</BusinessUnitCode><PlantCode>P1</PlantCode>"
				+ "<UserGroupCode>DRV</UserGroupCode></SystemUser>"), answer.response);
		// A user with only a name, missing the other fields, is refused with ABS007.
		assertTrue(WebServiceCall.run(new ProcessSystemUser(), "SYSTEMUSER", null, "ADD", su + "<Name>EVE</Name></SystemUserRequest>").header.contains("<Code>ABS007</Code>"));
		assertTrue(WebServiceCall.run(new ProcessCheckUser(), "CHECKUSER", null, null, su + "<Name>BOB</Name><Password>pw2</Password></SystemUserRequest>")
				.response.contains("<Name>BOB</Name>"));
		// The employee is linked through BOB's profile row, found by name, so the detail call
		// below can report the employee.
		sql("insert into EMPLOYEE (EMPLOYEE_ID, NAME) values (1, 'Bob Packer')",
				"insert into SYSTEMUSERAPPDEFAULTS (SYSTEMUSERAPPDEFAULTS_ID, SYSUSERPROFILE_ID, EMPLOYEE_ID) values (1, (select SYSUSERPROFILE_ID from SYSUSERPROFILE where NAME = 'BOB'), 1)");
		answer = WebServiceCall.run(new ProcessSystemUserDetail(), "SYSTEMUSERDETAIL", null, null, su + "<Name>BOB</Name></SystemUserRequest>");
		assertTrue(answer.response.contains("<UserGroupCode>DRV</UserGroupCode><EmployeeName>Bob Packer</EmployeeName>"), answer.response);
		// An empty request lists every group; DRV's members come back in name order, BOB before
		// WSUSER.
		answer = WebServiceCall.run(new ProcessUserGroup(), "USERGROUP", null, null, "<UserGroupRequest xmlns=\"" + NS + "UserGroupRequest\"/>");
		assertTrue(answer.response.contains("<UserName>BOB</UserName><UserName>WSUSER</UserName>"), answer.response);
	}

	@Test
	void flexFieldsAreSetAndReplacedAndAReportIsQueued() throws Exception {
		// Entity 9 already has COLOR red, so the first call has to replace a value as well as add
		// one.
		sql("insert into DIALOGS (DIALOG_ID, CODE) values (1, 'CUSTOMER')",
				"insert into DIALOGFLEXFIELDS (DIALOGFLEXFIELDS_ID, DIALOG_ID, ENTITY_ID, FIELDNAME, FIELDVALUE) values (DIALOGFLEXFIELDS_SEQ.nextval, 1, 9, 'COLOR', 'red')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE) values (1, 'WS1')");
		String request = "<CreateOrUpdateFlexFieldRequest xmlns=\"" + NS + "CreateOrUpdateFlexFieldRequest\"><DialogCode>CUSTOMER</DialogCode><EntityID>9</EntityID>"
				+ "<Field><FieldName>COLOR</FieldName><FieldValue>blue</FieldValue></Field><Field><FieldName>SIZE</FieldName><FieldValue>L</FieldValue></Field>"
				+ "</CreateOrUpdateFlexFieldRequest>";
		// The COLOR row is updated in place and SIZE is added, giving one row per field name.
		WebServiceCall.run(new ProcessCreateOrUpdateFlexField(), "CREATEORUPDATEFLEXFIELD", null, null, request);
		assertEquals(List.of("COLOR blue", "SIZE L"), rows("select FIELDNAME, FIELDVALUE from DIALOGFLEXFIELDS order by FIELDNAME"));
		// The lazy pattern drops only the first Field element (COLOR). The data variant keeps only
		// the fields sent, so COLOR's row disappears.
		WebServiceCall.run(new ProcessCreateOrUpdateFlexFieldData(), "CREATEORUPDATEFLEXFIELDDATA", null, null, request.replaceFirst("<Field>.*?</Field>", ""));
		assertEquals(List.of("SIZE L"), rows("select FIELDNAME, FIELDVALUE from DIALOGFLEXFIELDS"));
		// An unknown dialog code is answered with ABS005.
		assertTrue(WebServiceCall.run(new ProcessCreateOrUpdateFlexField(), "CREATEORUPDATEFLEXFIELD", null, null, request.replace(">CUSTOMER<", ">NONE<"))
				.header.contains("<Code>ABS005</Code>"));
		// Printing only queues a row, with the workstation resolved from code WS1 to ID 1.
		assertTrue(WebServiceCall.run(new ProcessPrintReport(), "PRINTREPORT", null, null, "<PrintReportRequest xmlns=\"" + NS + "PrintReportRequest\">"
				+ "<WorkstationCode>WS1</WorkstationCode><PrinterName>LP1</PrinterName><ReportName>Invoice</ReportName></PrintReportRequest>").header.contains("OK"));
		assertEquals(List.of("1 LP1 Invoice"), rows("select WORKSTATION_ID, PRINTERNAME, REPORTNAME from PRINTQUEUE"));
	}

	@Test
	void contactsAndContactPersonsOfTheCustomerAreAddedAndListed() throws Exception {
		// The category needs a description in language 1 because the list answers code and
		// description together.
		sql("insert into CONTACTCATEGORY (CONTACTCATEGORY_ID, CODE) values (1, 'CMP')",
				"insert into CONTACTCATEGORY_DESC (CONTACTCATEGORY_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Complaint')",
				"insert into CONTACTPERSONFUNCTION (CONTACTPERSONFUNCTION_ID, CODE) values (1, 'MGR')");
		String list = "<ContactCodeListRequest xmlns=\"" + NS + "ContactCodeListRequest\"/>";
		assertTrue(WebServiceCall.run(new ProcessContactCategoryList(), "CONTACTCATEGORYLIST", null, null, list).response
				.contains("<Item><Code>CMP</Code><Description>Complaint</Description></Item>"));
		assertTrue(WebServiceCall.run(new ProcessContactPersonFunctionList(), "CONTACTPERSONFUNCTIONLIST", null, null, list).response.contains("<Code>MGR</Code>"));
		// The third argument of run is customer number 100, the customer the contact person is
		// added to.
		WebServiceCall answer = WebServiceCall.run(new ProcessContactPerson(), "CONTACTPERSON", "100", "ADD", "<ContactPersonRequest xmlns=\"" + NS
				+ "ContactPersonRequest\"><ContactPerson><ContactPersonNumber>1</ContactPersonNumber><Name>Carl</Name><FunctionCode>MGR</FunctionCode>"
				+ "</ContactPerson></ContactPersonRequest>");
		assertTrue(plain(answer).contains("<ContactPerson><ContactPersonNumber>1</ContactPersonNumber><Name>Carl</Name><FunctionCode>MGR</FunctionCode>"), answer.response);
		String contact = "<ContactRequest xmlns=\"" + NS + "ContactRequest\"><Contact><ContactPersonNumber>1</ContactPersonNumber>"
				+ "<ContactCategoryCode>CMP</ContactCategoryCode><ContactNotes>Late</ContactNotes></Contact></ContactRequest>";
		WebServiceCall.run(new ProcessContact(), "CONTACT", "100", "ADD", contact);
		// The same contact is added twice; call numbers count up per customer, so the second one
		// gets 2.
		answer = WebServiceCall.run(new ProcessContact(), "CONTACT", "100", "ADD", contact);
		assertTrue(plain(answer).contains("<Contact><CallNumber>2</CallNumber><ContactPersonNumber>1</ContactPersonNumber><ContactCategoryCode>CMP</ContactCategoryCode>"
				+ "<Status>0</Status><ContactNotes>Late</ContactNotes></Contact>"), answer.response);
		assertEquals(2, plain(WebServiceCall.run(new ProcessContact(), "CONTACT", "100", null, "<ContactRequest xmlns=\"" + NS + "ContactRequest\"/>"))
				.split("<CallNumber>").length - 1);
		// Contact person 5 does not exist and is refused with ABS005.
		assertTrue(WebServiceCall.run(new ProcessContact(), "CONTACT", "100", "ADD", contact.replace(">1<", ">5<")).header.contains("<Code>ABS005</Code>"));
	}

	/** The XML without its elements' namespace prefixes. */
	private static String plain(WebServiceCall answer) {
		// The optional slash is captured and put back, so "<ns2:Name>" becomes "<Name>" and
		// "</ns2:Name>" becomes "</Name>".
		return answer.response.replaceAll("<(/?)\\w+:", "<$1");
	}

	/**
	 * Always web user 1; the action and the lines go in as raw XML around the delivery date in DD.
	 */
	private static WebServiceCall order(LocalDate day, String action, String lines) throws Exception {
		return WebServiceCall.run(new ProcessAppCPOrder(), "APPCPORDER", null, null,
				"<AppCPOrderRequest xmlns=\"" + NS + "AppCPOrderRequest\"><WU>1</WU>" + action + date("DD", day) + lines + "</AppCPOrderRequest>");
	}

	/**
	 * Each date part is in the generic-types namespace. For example, ("DD", 2026-03-05) gives DD
	 * holding Year 2026, Month 3 and Day 5.
	 */
	private static String date(String element, LocalDate day) {
		String t = " xmlns=\"" + NS + "ABSWebGenericTypes\">";
		return "<" + element + "><Year" + t + day.getYear() + "</Year><Month" + t + day.getMonthValue() + "</Month><Day" + t + day.getDayOfMonth()
				+ "</Day></" + element + ">";
	}

	/**
	 * Runs through the server's TestWork bean, so it sees the same in-memory database as the
	 * processes.
	 */
	private static List<String> rows(String query) throws Exception {
		return Main.getBean(TestWork.class).rows(query);
	}

	private static void sql(String... statements) throws Exception {
		Main.getBean(TestWork.class).sql(statements);
	}
}
