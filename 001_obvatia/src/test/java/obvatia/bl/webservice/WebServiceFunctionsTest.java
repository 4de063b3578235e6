package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessDistrict;
import obvatia.bl.webservice.process.ProcessEmployeeFunctionList;
import obvatia.bl.webservice.process.ProcessRemoveFlexField;
import obvatia.bl.webservice.process.survey.ProcessSurveyTypeList;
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

	@Test
	void surveyTypeListListsTheSurveyTypes() throws Exception {
		Main.getBean(TestWork.class).sql("insert into SURVEYTYPE (SURVEYTYPE_ID, CODE, DESCRIPTION, FREQUENCY, ENTRYVIAWEB) values (1, 'SAT', 'Satisfaction', 6, 'Y')");
		WebServiceCall answer = WebServiceCall.run(new ProcessSurveyTypeList(), "SURVEYTYPELIST", null, null,
				"<SurveyTypeListRequest xmlns=\"" + NS + "SurveyTypeListRequest\"/>");
		assertTrue(answer.response.contains("<Code>SAT</Code><Description>Satisfaction</Description><Active>true</Active><Frequency>6</Frequency>"
				+ "<AutoAddNewCustomer>false</AutoAddNewCustomer><EntryViaWeb>true</EntryViaWeb>"), answer.response);
	}

	@Test
	void districtListsTheDistrictWithItsPlantsAndAnUnknownOneIsAnError() throws Exception {
		Main.getBean(TestWork.class).sql("insert into DISTRICT (DISTRICT_ID, CODE, DESCRIPTION) values (1, 'NORTH', 'North')",
				"insert into EMPLOYEE (EMPLOYEE_ID, NAME, EMPLOYEENUMBER) values (1, 'Ann', 77)",
				"insert into DISTRICTPLANT (DISTRICTPLANT_ID, DISTRICT_ID, PLANT_ID, EMPLOYEE_ID) values (1, 1, (select PLANT_ID from PLANT where CODE = 'P1'), 1)");
		String request = "<DistrictRequest xmlns=\"" + NS + "DistrictRequest\"><Code>NORTH</Code></DistrictRequest>";
		WebServiceCall answer = WebServiceCall.run(new ProcessDistrict(), "DISTRICT", null, null, request);
		assertTrue(answer.response.contains("<Code>NORTH</Code><Description>North</Description>"), answer.response);
		assertTrue(answer.response.contains("<DistrictPlant><PlantCode>P1</PlantCode><EmployeeNumber>77</EmployeeNumber>"), answer.response);
		answer = WebServiceCall.run(new ProcessDistrict(), "DISTRICT", null, null, request.replace("NORTH", "SOUTH"));
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode><Code>ABS005</Code>"), answer.header);
	}

	@Test
	void removeFlexFieldRemovesTheFieldOfTheObject() throws Exception {
		Main.getBean(TestWork.class).sql("insert into DIALOGS (DIALOG_ID, CODE) values (1, 'CUSTOMER')",
				"insert into DIALOGFLEXFIELDS (DIALOGFLEXFIELDS_ID, DIALOG_ID, ENTITY_ID, FIELDNAME, FIELDVALUE) values (1, 1, 500, 'COLOR', 'red')");
		String request = "<RemoveFlexFieldRequest xmlns=\"" + NS + "RemoveFlexFieldRequest\"><DialogCode>CUSTOMER</DialogCode><EntityID>500</EntityID>"
				+ "<FieldName>COLOR</FieldName></RemoveFlexFieldRequest>";
		assertTrue(WebServiceCall.run(new ProcessRemoveFlexField(), "REMOVEFLEXFIELD", null, null, request).header.contains("<ResponseCode>OK</ResponseCode>"));
		assertTrue(WebServiceCall.run(new ProcessRemoveFlexField(), "REMOVEFLEXFIELD", null, null, request).header.contains("<Code>ABS005</Code>"));
	}
}
