/*
 * Calls each customer web-service process on an in-memory server, first building the XML request,
 * then running it through WebServiceCall.run and checking the answer's header or response. Some
 * results are also read from the database through the TestWork bean. Customer 100 (ID 9001) is
 * inserted once for the class and used by several tests, and a test adds its own rows next to it
 * as needed. The request and date helpers build the namespaced envelope that each process expects.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessContractsPerCustomer;
import obvatia.bl.webservice.process.ProcessCustomer;
import obvatia.bl.webservice.process.ProcessCustomerActivity;
import obvatia.bl.webservice.process.ProcessCustomerBillingComments;
import obvatia.bl.webservice.process.ProcessCustomerServiceDays;
import obvatia.bl.webservice.process.ProcessCustomerSpecialCharge;
import obvatia.bl.webservice.process.ProcessDeliveryPoint;
import obvatia.bl.webservice.process.ProcessDepartment;
import obvatia.bl.webservice.process.ProcessDistributionPoint;
import obvatia.bl.webservice.process.ProcessExtServiceDays;
import obvatia.bl.webservice.process.ProcessInactivateCustomer;
import obvatia.bl.webservice.process.ProcessNonBusinessDay;
import obvatia.bl.webservice.process.ProcessUpdCustWebOrdSetReq;
import obvatia.dal.TestWork;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The customer functions, each on rows the test puts in. */
class CustomerFunctionsTest {

	/**
	 * The base namespace; a request's own namespace is this plus its type name.
	 */
	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";

	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("wscustomers");
		WebServiceCall.addUser();
		// Customer 100 uses business unit BU1 and currency EUR. Most requests in the other tests
		// address this customer by its number.
		Main.getBean(TestWork.class).sql("insert into CURRENCY (CURRENCY_ID, CODE) values (1, 'EUR')",
				"insert into COUNTRY (COUNTRY_ID, CODE) values (1, 'NL')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, CURRENCY_ID) values (9001, 100, 'Hotel', "
						+ "(select BUSINESSUNIT_ID from BUSINESSUNIT where CODE = 'BU1'), 1)");
	}

	@AfterAll
	static void stop() {
		Main.stop();
	}

	/**
	 * Wraps the given fields in one Customer element of a CustomerRequest.
	 */
	private static String customer(String fields) {
		return "<CustomerRequest xmlns=\"" + NS + "CustomerRequest\"><Customer>" + fields + "</Customer></CustomerRequest>";
	}

	/**
	 * Returns only the first row, as a single string.
	 */
	private static String query(String sql) throws Exception {
		return Main.getBean(TestWork.class).rows(sql).get(0);
	}

	@Test
	void customerIsAddedModifiedAndRetrievedAndUnknownCodesAndCustomersAreErrors() throws Exception {
		String add = customer("<CustomerNumber>200</CustomerNumber><Name>Clinic</Name><DefaultBusinessUnit>BU1</DefaultBusinessUnit><CountryCode>NL</CountryCode>"
				+ "<CurrencyCode>EUR</CurrencyCode><SoilCount>true</SoilCount><AllocationMethod>2</AllocationMethod>"
				+ "<MailAddress><Street xmlns=\"" + NS + "ABSWebGenericTypes\">Main 1</Street></MailAddress>"
				+ "<CustomerDelivery><DeliveryDay>3</DeliveryDay><DeliveryOn>true</DeliveryOn><DeliveryType>D</DeliveryType></CustomerDelivery>"
				+ "<Taxable>true</Taxable><InsurancePrice>1.5</InsurancePrice>");
		// The add covers a code of each kind (business unit, country, currency), a nested mail
		// address and one delivery day.
		WebServiceCall answer = WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "ADD", add);
		assertTrue(answer.header.contains("<ResponseCode>OK</ResponseCode>"), answer.header);
		String id = query("select CUSTOMER_ID from CUSTOMER where CUSTOMERNUMBER = 200");
		assertTrue(answer.response.contains("<CustomerID><CustomerID>" + id + "</CustomerID></CustomerID>"), answer.response);
		// Sending the same add again hits the now-used customer number and is answered with
		// ABS006.
		assertTrue(WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "ADD", add).header.contains("<Code>ABS006</Code>"));

		// The modify sends only some fields. The retrieve below shows that fields left out, such
		// as the country, the currency and the address, keep their stored values.
		answer = WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "MODIFY", customer("<CustomerNumber>200</CustomerNumber><Name>Clinic West</Name>"
				+ "<SoilCount>false</SoilCount><GarmentsDeliveryFriday>true</GarmentsDeliveryFriday>"));
		assertTrue(answer.header.contains("<ResponseCode>OK</ResponseCode>"), answer.header);
		// Strips prefixes such as "ns2:" so that the checks can match plain element names.
		String retrieved = WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "RETRIEVE", customer("<CustomerNumber>200</CustomerNumber>"))
				.response.replaceAll("ns\\d:", "");
		assertTrue(retrieved.contains("<CustomerNumber>200</CustomerNumber><Name>Clinic West</Name>"), retrieved);
		for (String field : new String[] {"<DefaultBusinessUnit>BU1</DefaultBusinessUnit>", "<CountryCode>NL</CountryCode>", "<CurrencyCode>EUR</CurrencyCode>",
				"<SoilCount>false</SoilCount>", "<AllocationMethod>2</AllocationMethod>", "Main 1", "<GarmentsDeliveryFriday>true</GarmentsDeliveryFriday>",
				"<InsurancePrice>1.5</InsurancePrice>", "<Taxable>true</Taxable>"})
			assertTrue(retrieved.contains(field), field + " in " + retrieved);
		// Rows of type G are left out, so only delivery day 3 of type D from the add is matched.
		assertEquals("3 D", query("select DAYNUMBER || ' ' || DELIVERYTYPE from DELIVERYDAY where CUSTOMER_ID = " + id + " and DELIVERYTYPE <> 'G'"));

		// An unknown country code makes the whole modify fail with ABS005.
		assertTrue(WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "MODIFY", customer("<CustomerNumber>200</CustomerNumber><CountryCode>XX</CountryCode>"))
				.header.contains("<Code>ABS005</Code>"));
		assertTrue(WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "RETRIEVE", customer("<CustomerNumber>999</CustomerNumber>"))
				.header.contains("<Code>ABS005</Code>"));
		// The refused modify changed nothing: the country is still NL.
		assertEquals("NL", query("select CODE from COUNTRY C join CUSTOMER X on X.COUNTRY_ID = C.COUNTRY_ID where X.CUSTOMERNUMBER = 200"));
	}

	@Test
	void extServiceDaysListsTheProductGroupsOfTheDeliveryPoint() throws Exception {
		// Builds the chain from delivery point DOCK through a department's distribution point to a
		// product in group TOWELS, which the service reports for that point.
		Main.getBean(TestWork.class).sql("insert into DELIVERYPOINT (DELIVERYPOINT_ID, CUSTOMER_ID, CODE, DESCRIPTION) values (9001, 9001, 'DOCK', 'Dock')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (9001, 9001, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DELIVERYPOINT_ID) values (9001, 9001, 1, 9001)",
				"insert into LANGUAGE (LANGUAGE_ID, CODE) values (9001, 'EN')",
				"insert into PRODUCTGROUP (PRODUCTGROUP_ID, CODE) values (9001, 'TOWELS')",
				"insert into PRODUCTGROUP_DESC (PRODUCTGROUP_ID, LANGUAGE_ID, DESCRIPTION) values (9001, 9001, 'Towels')",
				"insert into PRODUCT (PRODUCT_ID, CODE, PRODUCTGROUP_ID) values (9001, 'T1', 9001)",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID) values (9001, 9001, 9001)");
		WebServiceCall answer = WebServiceCall.run(new ProcessExtServiceDays(), "EXTSERVICEDAYS", "100", null, "<ExtServiceDaysRequest xmlns=\"" + NS
				+ "ExtServiceDaysRequest\"><CustomerNumber>100</CustomerNumber><DeliveryPointCode>DOCK</DeliveryPointCode><LanguageCode>EN</LanguageCode></ExtServiceDaysRequest>");
		assertTrue(answer.response.contains("<DeliveryPointCode>DOCK</DeliveryPointCode><DeliveryPointDescription>Dock</DeliveryPointDescription>"
				+ "<ProductGroups><Code>TOWELS</Code><Description>Towels</Description></ProductGroups>"), answer.response);
	}

	/**
	 * For example, ("Department", body) gives a DepartmentRequest element in namespace NS +
	 * "DepartmentRequest" holding body.
	 */
	private static String request(String function, String body) {
		return "<" + function + "Request xmlns=\"" + NS + function + "Request\">" + body + "</" + function + "Request>";
	}

	/**
	 * Gives the three date parts in the generic-types namespace, to be placed inside an element
	 * named by the caller.
	 */
	private static String date(int year, int month, int day) {
		String t = " xmlns=\"" + NS + "ABSWebGenericTypes\">";
		return "<Year" + t + year + "</Year><Month" + t + month + "</Month><Day" + t + day + "</Day>";
	}

	@Test
	void departmentsDeliveryPointsAndDistributionPointsAreAddedModifiedAndListed() throws Exception {
		String c = "<CustomerNumber>100</CustomerNumber>";
		WebServiceCall answer = WebServiceCall.run(new ProcessDepartment(), "DEPARTMENT", "100", "ADD", request("Department", c
				+ "<Department><Number>5</Number><Description>Kitchen</Description></Department>"));
		// A new department is answered with occupancy 0 and active true, although the request set
		// neither.
		assertTrue(answer.response.contains("<Department><Number>5</Number><Description>Kitchen</Description><Occupancy>0</Occupancy><Active>true</Active>"),
				answer.response);
		// Only Active is sent; the description Kitchen is kept.
		answer = WebServiceCall.run(new ProcessDepartment(), "DEPARTMENT", "100", "MODIFY", request("Department", c + "<Department><Number>5</Number><Active>false</Active></Department>"));
		assertTrue(answer.response.contains("<Number>5</Number><Description>Kitchen</Description><Occupancy>0</Occupancy><Active>false</Active>"), answer.response);
		// Customer 999 does not exist and is answered with ABS005.
		assertTrue(WebServiceCall.run(new ProcessDepartment(), "DEPARTMENT", null, null, request("Department", "<CustomerNumber>999</CustomerNumber>"))
				.header.contains("<Code>ABS005</Code>"));

		answer = WebServiceCall.run(new ProcessDeliveryPoint(), "DELIVERYPOINT", "100", "ADD", request("DeliveryPoint", c
				+ "<DeliveryPoint><Code>GATE</Code><Description>Gate</Description></DeliveryPoint>"));
		assertTrue(answer.response.contains("<DeliveryPoint><Code>GATE</Code><Description>Gate</Description></DeliveryPoint>"), answer.response);
		// The distribution point refers to department 5 and delivery point GATE, both added just
		// above by their numbers and codes.
		answer = WebServiceCall.run(new ProcessDistributionPoint(), "DISTRIBUTIONPOINT", "100", "ADD", request("DistributionPoint", c
				+ "<DistributionPoint><DepartmentNumber>5</DepartmentNumber><Number>2</Number><Description>Shelf</Description><DeliveryPointCode>GATE</DeliveryPointCode>"
				+ "</DistributionPoint>"));
		assertTrue(answer.response.contains("<DepartmentNumber>5</DepartmentNumber><Number>2</Number><Description>Shelf</Description>"
				+ "<DeliveryPointCode>GATE</DeliveryPointCode>"), answer.response);
		// Distribution point 3 was never added, so modifying it fails with ABS005.
		assertTrue(WebServiceCall.run(new ProcessDistributionPoint(), "DISTRIBUTIONPOINT", "100", "MODIFY", request("DistributionPoint", c
				+ "<DistributionPoint><DepartmentNumber>5</DepartmentNumber><Number>3</Number></DistributionPoint>")).header.contains("<Code>ABS005</Code>"));
	}

	@Test
	void customerSettingsAreSetAndAnswered() throws Exception {
		Main.getBean(TestWork.class).sql("insert into ACTIVITY (ACTIVITY_ID, CODE) values (1, 'LINEN')", "insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE) values (1, 'FUEL')",
				"insert into CONTRACT (CONTRACT_ID, CODE, DESCRIPTION) values (1, 'STD', 'Standard')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (9002, 300, 'Spa')");
		String c = "<CustomerNumber>300</CustomerNumber>";
		// The inactive date is stored as the customer's ENDDATE.
		assertTrue(WebServiceCall.run(new ProcessInactivateCustomer(), "INACTIVATECUSTOMER", "300", null, request("InactivateCustomer", c
				+ "<DateInactive>" + date(2026, 12, 31) + "</DateInactive>")).header.contains("<ResponseCode>OK</ResponseCode>"));
		assertEquals("2026-12-31", query("select to_char(ENDDATE, 'YYYY-MM-DD') from CUSTOMER where CUSTOMER_ID = 9002"));

		assertTrue(WebServiceCall.run(new ProcessCustomerActivity(), "CUSTOMERACTIVITY", "300", "ADD", request("CustomerActivity", c
				+ "<Activity><ActivityCode>LINEN</ActivityCode><ProcessBusinessUnit>BU1</ProcessBusinessUnit><InvoiceBusinessUnit>BU1</InvoiceBusinessUnit></Activity>"))
				.response.contains("<Activity><ActivityCode>LINEN</ActivityCode><ProcessBusinessUnit>BU1</ProcessBusinessUnit><InvoiceBusinessUnit>BU1</InvoiceBusinessUnit>"));
		assertTrue(WebServiceCall.run(new ProcessCustomerServiceDays(), "CUSTOMERSERVICEDAYS", "300", "MODIFY", request("CustomerServiceDays", c
				+ "<ServiceDay><DayNumber>1</DayNumber><DeliveryType>D</DeliveryType></ServiceDay><ServiceDay><DayNumber>4</DayNumber><DeliveryType>G</DeliveryType></ServiceDay>"))
				.response.contains("<ServiceDay><DayNumber>1</DayNumber><DeliveryType>D</DeliveryType></ServiceDay><ServiceDay><DayNumber>4</DayNumber><DeliveryType>G</DeliveryType>"));
		// Comments are sent as type 2 then type 1 and come back ordered by type.
		assertTrue(WebServiceCall.run(new ProcessCustomerBillingComments(), "CUSTOMERBILLINGCOMMENTS", "300", "MODIFY", request("CustomerBillingComments", c
				+ "<Comment><Type>2</Type><Description>print</Description></Comment><Comment><Type>1</Type><Description>on invoice</Description></Comment>"))
				.response.contains("<Comment><Type>1</Type><Description>on invoice</Description></Comment><Comment><Type>2</Type><Description>print</Description>"));
		// FixedAmount is not sent and comes back as false.
		assertTrue(WebServiceCall.run(new ProcessCustomerSpecialCharge(), "CUSTOMERSPECIALCHARGE", "300", "ADD", request("CustomerSpecialCharge", c
				+ "<SpecialCharge><Code>FUEL</Code><MinimumAmount>2.5</MinimumAmount></SpecialCharge>"))
				.response.contains("<SpecialCharge><Code>FUEL</Code><FixedAmount>false</FixedAmount><MinimumAmount>2.5</MinimumAmount></SpecialCharge>"));
		// The answer adds the contract's description from the CONTRACT row to the code and date
		// sent.
		assertTrue(WebServiceCall.run(new ProcessContractsPerCustomer(), "CONTRACTSPERCUSTOMER", "300", "ADD", request("ContractsPerCustomer", c
				+ "<Contract><ContractCode>STD</ContractCode><DateActive>" + date(2026, 1, 5) + "</DateActive></Contract>"))
				.response.replaceAll("ns\\d:", "").contains("<ContractCode>STD</ContractCode><Description>Standard</Description><DateActive><Year>2026</Year><Month>1</Month><Day>5</Day>"));
		WebServiceCall answer = WebServiceCall.run(new ProcessUpdCustWebOrdSetReq(), "UPDATECUSTOMERWEBORDERSETTINGSREQUEST", "300", null,
				request("UpdateCustomerWebOrderSettings", c + "<InternetOrdering>true</InternetOrdering><OrderLinen>true</OrderLinen>"));
		// Flags left out of the request come back false.
		assertTrue(answer.response.contains("<InternetOrdering>true</InternetOrdering><OrderSalesItems>false</OrderSalesItems><OrderGarments>false</OrderGarments>"
				+ "<GarmentsUseFunctions>false</GarmentsUseFunctions><OrderLinen>true</OrderLinen>"), answer.response);
		// A MODIFY holding no special charge element is answered with ABS006.
		assertTrue(WebServiceCall.run(new ProcessCustomerSpecialCharge(), "CUSTOMERSPECIALCHARGE", "300", "MODIFY", request("CustomerSpecialCharge", c))
				.header.contains("<Code>ABS006</Code>"));
	}

	@Test
	void nonBusinessDaysAreAddedListedFromADateAndRemoved() throws Exception {
		// Two days for plant P1, one in December with a description and one in January without.
		String add = request("NonBusinessDay", "<PlantCode>P1</PlantCode><NonBusinessDay><Date>" + date(2026, 12, 25) + "</Date><Description>Christmas</Description>"
				+ "</NonBusinessDay><NonBusinessDay><Date>" + date(2026, 1, 1) + "</Date></NonBusinessDay>");
		assertTrue(WebServiceCall.run(new ProcessNonBusinessDay(), "NONBUSINESSDAY", null, "ADD", add).header.contains("<ResponseCode>OK</ResponseCode>"));
		// Listed from 2026-06-01, the answer holds the December day.
		String listed = WebServiceCall.run(new ProcessNonBusinessDay(), "NONBUSINESSDAY", null, null, request("NonBusinessDay", "<PlantCode>P1</PlantCode><FromDate>"
				+ date(2026, 6, 1) + "</FromDate>")).response;
		assertTrue(listed.replaceAll("ns\\d:", "").contains("<Month>12</Month><Day>25</Day></Date><Description>Christmas</Description>") && !listed.contains(">1</Month>"), listed);
		// Adding the same dates again is refused with ABS006.
		assertTrue(WebServiceCall.run(new ProcessNonBusinessDay(), "NONBUSINESSDAY", null, "ADD", add).header.contains("<Code>ABS006</Code>"));
		// DELETE takes the same request and removes both days.
		WebServiceCall.run(new ProcessNonBusinessDay(), "NONBUSINESSDAY", null, "DELETE", add);
		assertEquals("0", query("select count(*) from NONBUSINESSDAY"));
	}
}
