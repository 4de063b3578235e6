package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessCustomer;
import obvatia.bl.webservice.process.ProcessExtServiceDays;
import obvatia.dal.TestWork;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The customer functions, each on rows the test puts in. */
class CustomerFunctionsTest {

	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";

	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("wscustomers");
		WebServiceCall.addUser();
		Main.getBean(TestWork.class).sql("insert into CURRENCY (CURRENCY_ID, CODE) values (1, 'EUR')",
				"insert into COUNTRY (COUNTRY_ID, CODE) values (1, 'NL')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, CURRENCY_ID) values (9001, 100, 'Hotel', "
						+ "(select BUSINESSUNIT_ID from BUSINESSUNIT where CODE = 'BU1'), 1)");
	}

	@AfterAll
	static void stop() {
		Main.stop();
	}

	private static String customer(String fields) {
		return "<CustomerRequest xmlns=\"" + NS + "CustomerRequest\"><Customer>" + fields + "</Customer></CustomerRequest>";
	}

	private static String query(String sql) throws Exception {
		return Main.getBean(TestWork.class).rows(sql).get(0);
	}

	@Test
	void customerIsAddedModifiedAndRetrievedAndUnknownCodesAndCustomersAreErrors() throws Exception {
		String add = customer("<CustomerNumber>200</CustomerNumber><Name>Clinic</Name><DefaultBusinessUnit>BU1</DefaultBusinessUnit><CountryCode>NL</CountryCode>"
				+ "<CurrencyCode>EUR</CurrencyCode><SoilCount>true</SoilCount><AllocationMethod>2</AllocationMethod>"
				+ "<MailAddress><Street xmlns=\"" + NS + "ABSWebGenericTypes\">Main 1</Street></MailAddress>"
				+ "<CustomerDelivery><DeliveryDay>3</DeliveryDay><DeliveryOn>true</DeliveryOn><DeliveryType>D</DeliveryType></CustomerDelivery>"
				+ "<InsurancePrice>1.5</InsurancePrice>");
		WebServiceCall answer = WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "ADD", add);
		assertTrue(answer.header.contains("<ResponseCode>OK</ResponseCode>"), answer.header);
		String id = query("select CUSTOMER_ID from CUSTOMER where CUSTOMERNUMBER = 200");
		assertTrue(answer.response.contains("<CustomerID><CustomerID>" + id + "</CustomerID></CustomerID>"), answer.response);
		assertTrue(WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "ADD", add).header.contains("<Code>ABS006</Code>"));

		answer = WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "MODIFY", customer("<CustomerNumber>200</CustomerNumber><Name>Clinic West</Name>"
				+ "<SoilCount>false</SoilCount><GarmentsDeliveryFriday>true</GarmentsDeliveryFriday>"));
		assertTrue(answer.header.contains("<ResponseCode>OK</ResponseCode>"), answer.header);
		String retrieved = WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "RETRIEVE", customer("<CustomerNumber>200</CustomerNumber>"))
				.response.replaceAll("ns\\d:", "");
		assertTrue(retrieved.contains("<CustomerNumber>200</CustomerNumber><Name>Clinic West</Name>"), retrieved);
		for (String field : new String[] {"<DefaultBusinessUnit>BU1</DefaultBusinessUnit>", "<CountryCode>NL</CountryCode>", "<CurrencyCode>EUR</CurrencyCode>",
				"<SoilCount>false</SoilCount>", "<AllocationMethod>2</AllocationMethod>", "Main 1", "<GarmentsDeliveryFriday>true</GarmentsDeliveryFriday>",
				"<InsurancePrice>1.5</InsurancePrice>"})
			assertTrue(retrieved.contains(field), field + " in " + retrieved);
		assertEquals("3 D", query("select DAYNUMBER || ' ' || DELIVERYTYPE from DELIVERYDAY where CUSTOMER_ID = " + id + " and DELIVERYTYPE <> 'G'"));

		assertTrue(WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "MODIFY", customer("<CustomerNumber>200</CustomerNumber><CountryCode>XX</CountryCode>"))
				.header.contains("<Code>ABS005</Code>"));
		assertTrue(WebServiceCall.run(new ProcessCustomer(), "CUSTOMER", null, "RETRIEVE", customer("<CustomerNumber>999</CustomerNumber>"))
				.header.contains("<Code>ABS005</Code>"));
		assertEquals("NL", query("select CODE from COUNTRY C join CUSTOMER X on X.COUNTRY_ID = C.COUNTRY_ID where X.CUSTOMERNUMBER = 200"));
	}

	@Test
	void extServiceDaysListsTheProductGroupsOfTheDeliveryPoint() throws Exception {
		Main.getBean(TestWork.class).sql("insert into DELIVERYPOINT (DELIVERYPOINT_ID, CUSTOMER_ID, CODE, DESCRIPTION) values (1, 9001, 'DOCK', 'Dock')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (1, 9001, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DELIVERYPOINT_ID) values (1, 1, 1, 1)",
				"insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')",
				"insert into PRODUCTGROUP (PRODUCTGROUP_ID, CODE) values (1, 'TOWELS')",
				"insert into PRODUCTGROUP_DESC (PRODUCTGROUP_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Towels')",
				"insert into PRODUCT (PRODUCT_ID, CODE, PRODUCTGROUP_ID) values (1, 'T1', 1)",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID) values (1, 1, 1)");
		WebServiceCall answer = WebServiceCall.run(new ProcessExtServiceDays(), "EXTSERVICEDAYS", "100", null, "<ExtServiceDaysRequest xmlns=\"" + NS
				+ "ExtServiceDaysRequest\"><CustomerNumber>100</CustomerNumber><DeliveryPointCode>DOCK</DeliveryPointCode><LanguageCode>EN</LanguageCode></ExtServiceDaysRequest>");
		assertTrue(answer.response.contains("<DeliveryPointCode>DOCK</DeliveryPointCode><DeliveryPointDescription>Dock</DeliveryPointDescription>"
				+ "<ProductGroups><Code>TOWELS</Code><Description>Towels</Description></ProductGroups>"), answer.response);
	}
}
