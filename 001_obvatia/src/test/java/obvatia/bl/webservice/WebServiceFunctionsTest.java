/*
 * Exercises master-data, packing-assistant and picking-assistant functions of the web service end
 * to end. Each test inserts the rows it needs with TestWork SQL and calls the function through
 * WebServiceCall.run, with no customer unless the function needs one. It then checks the response
 * or header text and, for functions that write, reads the rows afterwards through query. The class
 * starts its own in-memory server named wsfunctions once, so all tests share one database and rows
 * from one test remain for the next. Because addUser's plant gets its id from a sequence, a test
 * that refers to the plant looks its id up by code.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessDistrict;
import obvatia.bl.webservice.process.ProcessEmployeeFunctionList;
import obvatia.bl.webservice.process.ProcessQuitWearer;
import obvatia.bl.webservice.process.ProcessRemoveFlexField;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantEmployee;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteContainer;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteList;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantProcess;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockroomLocation;
import obvatia.bl.webservice.process.survey.ProcessSurveyTypeList;
import obvatia.dal.TestWork;
import obvatia.dal.Transaction;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The functions of the plant's master data, each on rows the test puts in. */
class WebServiceFunctionsTest {

	/**
	 * Namespace prefix to which each request's root name is appended.
	 */
	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";

	/**
	 * Starts the server under the name wsfunctions and adds plant P1, business unit BU1 and
	 * WSUSER; each test inserts the rest.
	 */
	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("wsfunctions");
		WebServiceCall.addUser();
	}

	/**
	 * Stops the server after the last test.
	 */
	@AfterAll
	static void stop() {
		Main.stop();
	}

	@Test
	void employeeFunctionListListsTheActiveFunctions() throws Exception {
		// Function DRV is active and points at system user 1; OLD is inactive.
		Main.getBean(TestWork.class).sql(
				"insert into EMPLOYEEFUNCTION (EMPLOYEEFUNCTION_ID, CODE, DESCRIPTION, ACTIVE, SYSTEMUSER_ID) values (1, 'DRV', 'Driver', 'Y', 1)",
				"insert into EMPLOYEEFUNCTION (EMPLOYEEFUNCTION_ID, CODE, DESCRIPTION, ACTIVE) values (2, 'OLD', 'Retired', 'N')");
		// ActiveOnly true asks for active functions only.
		WebServiceCall answer = WebServiceCall.run(new ProcessEmployeeFunctionList(), "EMPLOYEEFUNCTIONLIST", null, null,
				"<EmployeeFunctionListRequest xmlns=\"" + NS + "EmployeeFunctionListRequest\"><ActiveOnly>true</ActiveOnly></EmployeeFunctionListRequest>");
		assertTrue(answer.header.contains("<ResponseCode>OK</ResponseCode>"), answer.header);
		// SYSTEMUSER_ID 1 is expected to come back as the user name WSUSER, the profile addUser
		// inserted.
		assertTrue(answer.response.contains("<Code>DRV</Code><Description>Driver</Description><Active>true</Active><UserName>WSUSER</UserName>"), answer.response);
		// The inactive OLD function must not appear anywhere in the response.
		assertEquals(-1, answer.response.indexOf("OLD"));
	}

	@Test
	void surveyTypeListListsTheSurveyTypes() throws Exception {
		// ACTIVE and AUTOADDNEWCUSTOMER are left out of the insert; ENTRYVIAWEB 'Y' is expected
		// back as true.
		Main.getBean(TestWork.class).sql("insert into SURVEYTYPE (SURVEYTYPE_ID, CODE, DESCRIPTION, FREQUENCY, ENTRYVIAWEB) values (1, 'SAT', 'Satisfaction', 6, 'Y')");
		WebServiceCall answer = WebServiceCall.run(new ProcessSurveyTypeList(), "SURVEYTYPELIST", null, null,
				"<SurveyTypeListRequest xmlns=\"" + NS + "SurveyTypeListRequest\"/>");
		// The columns left out come back as Active true and AutoAddNewCustomer false.
		assertTrue(answer.response.contains("<Code>SAT</Code><Description>Satisfaction</Description><Active>true</Active><Frequency>6</Frequency>"
				+ "<AutoAddNewCustomer>false</AutoAddNewCustomer><EntryViaWeb>true</EntryViaWeb>"), answer.response);
	}

	@Test
	void districtListsTheDistrictWithItsPlantsAndAnUnknownOneIsAnError() throws Exception {
		// The plant id is read by code because addUser took it from PLANT_SEQ; employee 77 is
		// attached to the district's plant.
		Main.getBean(TestWork.class).sql("insert into DISTRICT (DISTRICT_ID, CODE, DESCRIPTION) values (1, 'NORTH', 'North')",
				"insert into EMPLOYEE (EMPLOYEE_ID, NAME, EMPLOYEENUMBER) values (1, 'Ann', 77)",
				"insert into DISTRICTPLANT (DISTRICTPLANT_ID, DISTRICT_ID, PLANT_ID, EMPLOYEE_ID) values (1, 1, (select PLANT_ID from PLANT where CODE = 'P1'), 1)");
		String request = "<DistrictRequest xmlns=\"" + NS + "DistrictRequest\"><Code>NORTH</Code></DistrictRequest>";
		WebServiceCall answer = WebServiceCall.run(new ProcessDistrict(), "DISTRICT", null, null, request);
		assertTrue(answer.response.contains("<Code>NORTH</Code><Description>North</Description>"), answer.response);
		// The plant appears by its code and its employee by number, not by their ids.
		assertTrue(answer.response.contains("<DistrictPlant><PlantCode>P1</PlantCode><EmployeeNumber>77</EmployeeNumber>"), answer.response);
		// SOUTH was never inserted, so the header carries ERROR with ABS005.
		answer = WebServiceCall.run(new ProcessDistrict(), "DISTRICT", null, null, request.replace("NORTH", "SOUTH"));
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode><Code>ABS005</Code>"), answer.header);
	}

	@Test
	void removeFlexFieldRemovesTheFieldOfTheObject() throws Exception {
		// Field COLOR with value red, for entity 500 on dialog CUSTOMER.
		Main.getBean(TestWork.class).sql("insert into DIALOGS (DIALOG_ID, CODE) values (1, 'CUSTOMER')",
				"insert into DIALOGFLEXFIELDS (DIALOGFLEXFIELDS_ID, DIALOG_ID, ENTITY_ID, FIELDNAME, FIELDVALUE) values (1, 1, 500, 'COLOR', 'red')");
		String request = "<RemoveFlexFieldRequest xmlns=\"" + NS + "RemoveFlexFieldRequest\"><DialogCode>CUSTOMER</DialogCode><EntityID>500</EntityID>"
				+ "<FieldName>COLOR</FieldName></RemoveFlexFieldRequest>";
		// The first call removes the field; the second finds nothing and answers ABS005.
		assertTrue(WebServiceCall.run(new ProcessRemoveFlexField(), "REMOVEFLEXFIELD", null, null, request).header.contains("<ResponseCode>OK</ResponseCode>"));
		assertTrue(WebServiceCall.run(new ProcessRemoveFlexField(), "REMOVEFLEXFIELD", null, null, request).header.contains("<Code>ABS005</Code>"));
	}

	@Test
	void quitWearerEndsTheWearerReleasesItsLockerAndCancelsItsNewWorkOrders() throws Exception {
		// Customer 100 with locker 1 at status 2 and delivery point 5, wearer 7 holding that
		// locker through employment 1, and two work orders: 900 at status 1 and 901 at status 2.
		Main.getBean(TestWork.class).sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 100, 'Hotel')",
				"insert into LOCKER (LOCKER_ID, CUSTOMER_ID, LOCKERSTATUS, DELIVERYPOINT_ID) values (1, 1, 2, 5)",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, NAME) values (1, 1, '7', 'Bob')",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, LOCKER_ID) values (1, 1, 1)",
				"insert into WORKORDER (WORKORDER_ID, WEARER_ID, WORKORDERSTATUS, WORKORDERNUMBER) values (1, 1, 1, 900)",
				"insert into WORKORDER (WORKORDER_ID, WEARER_ID, WORKORDERSTATUS, WORKORDERNUMBER) values (2, 1, 2, 901)");
		// The customer goes both in the header and in the body; the date parts use the generic
		// types namespace, and ReleaseLocker asks for the locker to be freed.
		WebServiceCall answer = WebServiceCall.run(new ProcessQuitWearer(), "QUITWEARER", "100", null,
				"<QuitWearerRequest xmlns=\"" + NS + "QuitWearerRequest\"><QuitWearer><CustomerNumber>100</CustomerNumber><WearerNumber>7</WearerNumber>"
						+ "<DateInactive><Year xmlns=\"" + NS + "ABSWebGenericTypes\">2026</Year><Month xmlns=\"" + NS + "ABSWebGenericTypes\">12</Month>"
						+ "<Day xmlns=\"" + NS + "ABSWebGenericTypes\">31</Day></DateInactive><ReleaseLocker>true</ReleaseLocker></QuitWearer></QuitWearerRequest>");
		// Work order 1, number 900, is listed in the response, written with an empty namespace.
		assertTrue(answer.response.contains("<WorkOrder xmlns=\"\"><WorkOrderID>1</WorkOrderID><WorkOrderNumber>900</WorkOrderNumber></WorkOrder>"), answer.response);
		// Expected: end date 2026-12-31, the employment's locker cleared (coalesce keeps the null
		// from blanking the whole concatenation), the employment's delivery point now 5 like the
		// locker's, locker status back to 1, and one of the two work orders left.
		assertEquals("2026-12-31 00:00:00 null 5 1 1", query("select W.DATEINACTIVE || ' ' || coalesce(cast(E.LOCKER_ID as varchar), 'null') || ' ' || E.DELIVERYPOINT_ID || ' ' || L.LOCKERSTATUS"
				+ " || ' ' || (select count(*) from WORKORDER) from WEARER W, WEAREREMPLOYMENT E, LOCKER L where E.WEARER_ID = W.WEARER_ID and L.LOCKER_ID = 1"));
	}

	@Test
	void packingAssistantListsTheNotesOfThePlantDepartmentAndSetsTheirContainers() throws Exception {
		// Customer 200 has SUPPRESSPRINTDELNOTE 'Y'; note 5001, for plant department PD1 and
		// delivered on 2026-12-14, already has one container at sequence 1.
		Main.getBean(TestWork.class).sql("insert into PLANTDEPARTMENT (PLANTDEPARTMENT_ID, CODE) values (1, 'PD1')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, SUPPRESSPRINTDELNOTE) values (2, 200, 'Clinic', 'Y')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (1, 2, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (1, 1, 1)",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DISTRIBUTIONPOINT_ID, PLANTDEPARTMENT_ID, DELIVERYDATE) values (1, 5001, 1, 1, date '2026-12-14')",
				"insert into PACKINGNOTECONTAINER (PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, SEQUENCENUMBER) values (100, 1, 1)");
		String t = " xmlns=\"" + NS + "ABSWebGenericTypes\">";
		// Asks for PD1's notes on that delivery date, with the date split into generic-type parts.
		String list = "<PackingAssistantPackingNoteListRequest xmlns=\"" + NS + "PackingAssistantPackingNoteListRequest\"><PlantDepartmentCode>PD1</PlantDepartmentCode>"
				+ "<DeliveryDate><Year" + t + "2026</Year><Month" + t + "12</Month><Day" + t + "14</Day></DeliveryDate></PackingAssistantPackingNoteListRequest>";
		WebServiceCall answer = WebServiceCall.run(new ProcessPackingAssistantPackingNoteList(), "PACKINGASSISTANTPACKINGNOTELIST", null, null, list);
		// The note row carries the customer name, note number, note id, true for the customer's
		// 'Y' flag, and the count of its single container.
		assertTrue(answer.response.contains("<PNT><CN>Clinic</CN><NNR>5001</NNR><PNID>1</PNID><SP>true</SP><PNCN>1</PNCN></PNT>"), answer.response);

		// Asks for CNR 3 on note 1.
		answer = WebServiceCall.run(new ProcessPackingAssistantPackingNoteContainer(), "PACKINGASSISTANTPACKINGNOTECONTAINER", null, null,
				"<PackingAssistantPackingNoteContainerRequest xmlns=\"" + NS + "PackingAssistantPackingNoteContainerRequest\"><PNID>1</PNID><CNR>3</CNR>"
						+ "</PackingAssistantPackingNoteContainerRequest>");
		assertTrue(answer.response.contains("<PackingNote><PNID>1</PNID><NNR>5001</NNR><CN>Clinic</CN><SP>true</SP></PackingNote>"), answer.response);
		// The one existing container plus two added give sequence numbers 1, 2 and 3.
		assertEquals("1,2,3", query("select listagg(SEQUENCENUMBER, ',') within group (order by SEQUENCENUMBER) from PACKINGNOTECONTAINER"));
	}

	@Test
	void packingAssistantFindsThePackerAndCompletesANote() throws Exception {
		// Employee 88 as packer and note 5002 at status row 10; status rows 10 and 30 are both of
		// type PN.
		Main.getBean(TestWork.class).sql("insert into EMPLOYEE (EMPLOYEE_ID, NAME, EMPLOYEENUMBER) values (2, 'Eve', 88)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (10, 'PN', '10')", "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (30, 'PN', '30')",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID) values (2, 5002, 10)");
		WebServiceCall answer = WebServiceCall.run(new ProcessPackingAssistantEmployee(), "PACKINGASSISTANTEMPLOYEE", null, null,
				"<PackingAssistantEmployeeRequest xmlns=\"" + NS + "PackingAssistantEmployeeRequest\"><ENR>88</ENR></PackingAssistantEmployeeRequest>");
		// Looking up employee number 88 returns id 2 and name Eve.
		assertTrue(answer.response.contains("<Employee><EID>2</EID><ENR>88</ENR><N>Eve</N></Employee>"), answer.response);

		String request = "<PackingAssistantProcessRequest xmlns=\"" + NS + "PackingAssistantProcessRequest\"><PNID>2</PNID></PackingAssistantProcessRequest>";
		// Processing note 2 answers status code 30 in place of the 10 it started with.
		answer = WebServiceCall.run(new ProcessPackingAssistantProcess(), "PACKINGASSISTANTPROCESS", null, null, request);
		assertTrue(answer.response.contains("<PNID>2</PNID><SC>30</SC>"), answer.response);
		// Processing the same note again is answered with PA001.
		assertTrue(WebServiceCall.run(new ProcessPackingAssistantProcess(), "PACKINGASSISTANTPROCESS", null, null, request).header.contains("<Code>PA001</Code>"));
	}

	@Test
	void pickingAssistantFindsTheScannedStockroomLocation() throws Exception {
		// Location L-0001 with its area, row and location codes, picking sequence 40 and the date
		// of its last inventory check.
		Main.getBean(TestWork.class).sql("insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, UNIQUEID, AREACODE, ROWCODE, LOCATIONCODE, PICKINGSEQUENCE, "
				+ "DATELASTINVCHECK) values (1, 'L-0001', 'A', '03', '12', 40, date '2026-11-05')");
		WebServiceCall answer = WebServiceCall.run(new ProcessPickingAssistantStockroomLocation(), "PICKINGASSISTANTSTOCKROOMLOCATION", null, null,
				"<PickingAssistantStockroomLocationRequest xmlns=\"" + NS + "pickingassistant/PickingAssistantStockroomLocationRequest\"><SLUI>L-0001</SLUI>"
						+ "</PickingAssistantStockroomLocationRequest>");
		// The date 2026-11-05 comes back split into parts, with the day as 5 and no leading zero.
		assertTrue(answer.response.contains("<SLID>1</SLID><AC>A</AC><RC>03</RC><LC>12</LC><PS>40</PS><DLIV><Year>2026</Year><Month>11</Month><Day>5</Day></DLIV>"),
				answer.response);
	}

	/**
	 * Runs the statement inside TestWork.run and returns the first column of the first row as
	 * text, so the SQL must yield at least one row.
	 */
	private static String query(String sql) throws Exception {
		return Main.getBean(TestWork.class).run(() -> {
			try (Statement stmt = Transaction.getConnection().createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
				rs.next();
				return rs.getString(1);
			}
		});
	}
}
