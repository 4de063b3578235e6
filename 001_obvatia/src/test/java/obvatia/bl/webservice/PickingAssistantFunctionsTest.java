/*
 * Drives the picking assistant and survey web service functions end to end against an in-memory
 * server. The shared setup adds one product size and grade row 1, which holds 20 in stock with 3
 * reserved. It also adds locations L1 to L5 and customer 100. Each test then adds its own rows,
 * runs one function through WebServiceCall.run with a request text, and checks the response or
 * header text or the stored rows read back through TestWork. All tests share one database for the
 * whole class, so each test uses its own ids for the rows it adds.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantCountLine;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantMoveStock;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantPickLineAndQuantity;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantPickList;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantSettings;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockCorrection;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockCount;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockedItems;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantUniqueStockItem;
import obvatia.bl.webservice.process.survey.ProcessSurveyScore;
import obvatia.bl.webservice.process.survey.ProcessSurveyTypeQuestionList;
import obvatia.dal.TestWork;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The picking assistant's functions on the pick lists, stock and stockroom locations the tests put in, and the
 * survey functions. Stock per grade 1 (product SHIRT, size XL, grade A) is kept at locations L1 to L5.
 */
class PickingAssistantFunctionsTest {

	/**
	 * Namespace prefix of every request; the root element's namespace is this prefix plus the
	 * request type, with "pickingassistant/" in front for the picking assistant functions.
	 */
	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";

	@BeforeAll
	static void start() throws Exception {
		// Starts the in-memory server and adds the user before any function is called, because
		// every test runs against this one server.
		TestServer.startInMemory("pickingassistant");
		WebServiceCall.addUser();
		// The locations come from system_range(1, 5), giving ids 1 to 5 with unique ids 'L1' to
		// 'L5' through the || concatenation; grade row 1 starts at 20 in stock and 3 reserved.
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'SHIRT')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'XL')",
				"insert into PRODUCTSIZE (PRODUCTSIZE_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (1, 1, 1)",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, DESCRIPTION) values (1, 'A', 'New')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKROOM_ID, PRODUCTSIZE_ID, QUALITYGRADE_ID, QUANTITYINSTOCK, "
						+ "QUANTITYRESERVED) values (1, 1, 1, 1, 20, 3)",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, UNIQUEID) select X, 'L' || X from system_range(1, 5)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 100, 'Hotel')");
	}

	@AfterAll
	static void stop() {
		// Stops the server once, after all tests of the class have run.
		Main.stop();
	}

	private static void sql(String... statements) throws Exception {
		Main.getBean(TestWork.class).sql(statements);
	}

	private static String row(String query) throws Exception {
		// Returns only the first row, whose columns the assertions below expect joined by single
		// spaces; an empty result fails in get(0).
		return Main.getBean(TestWork.class).rows(query).get(0);
	}

	/** The request XML of the picking assistant's function with the root element and its body. */
	private static String pa(String root, String body) {
		// For example pa("X", "<A>1</A>") gives <X xmlns="NS + pickingassistant/X"><A>1</A></X>.
		return "<" + root + " xmlns=\"" + NS + "pickingassistant/" + root + "\">" + body + "</" + root + ">";
	}

	@Test
	void pickListIsPickedLineByLineFromTheStock() throws Exception {
		// Pick list 500 starts with status NEW (id 1) and has one line picking 3 of grade row 1 at
		// L1, where location stock 101 holds 8. The line's work order line carries one
		// modification and one emblem.
		sql("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) select X, 'PL', decode(X, 1, 'NEW', 2, 'PICKING', 'PICKED') from system_range(1, 3)",
				"insert into STOCKROOMLOCATIONSTOCK (STOCKROOMLOCATIONSTOCK_ID, STOCKROOMLOCATION_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY) values (101, 1, 1, 8)",
				"insert into WORKORDER (WORKORDER_ID, CUSTOMER_ID) values (1, 1)",
				"insert into EMBLEMTEMPLATE (EMBLEMTEMPLATE_ID, CODE, DESCRIPTION) values (1, 'LOGO', 'Logo')",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, INSTRUCTIONS, QUANTITYFILLED, EMBLEMTEMPLATE_ID) values (1, 1, 'Fold', 0, 1)",
				"insert into WORKORDERLINEEMBLEM (WORKORDERLINEEMBLEM_ID, WORKORDERLINE_ID) values (1, 1)",
				"insert into MODIFICATION (MODIFICATION_ID, CODE) values (1, 'NAME')",
				"insert into WORKORDERLINEMODIFICATION (WORKORDERLINEMODIFICATION_ID, WORKORDERLINE_ID, SEQUENCENUMBER, MODIFICATION_ID, "
						+ "LEGACYMODIFICATIONCODE) values (1, 1, 1, 1, 'N1')",
				"insert into PICKLIST (PICKLIST_ID, PICKLISTNUMBER, STATUS_ID, QTYLOCATIONSMAX, QTYPRODUCTSMAX) values (1, 500, 1, 4, 6)",
				"insert into PICKLISTLINE (PICKLISTLINE_ID, PICKLIST_ID, WORKORDERLINE_ID, STOCKROOMLOCATION_ID, STOCKRESERVATIONPERGRADE_ID, "
						+ "PICKINGSEQUENCE, QTYTOPICK) values (1, 1, 1, 1, 1, 10, 3)");
		// Reading the list by its number reports status PICKING although it was inserted as NEW.
		// QLM and QPM echo the maxima 4 and 6, and there is one location, one product and one
		// line.
		WebServiceCall answer = WebServiceCall.run(new ProcessPickingAssistantPickList(), "PICKINGASSISTANTPICKLIST", null, null,
				pa("PickingAssistantPickListRequest", "<PLNR>500</PLNR>"));
		assertTrue(answer.response.contains("<PLID>1</PLID><PLNR>500</PLNR><QLM>4</QLM><QPM>6</QPM><QL>1</QL><QP>1</QP><QPL>1</QPL><SC>PICKING</SC>"),
				answer.response);

		String root = "PickingAssistantPickLineAndQuantityRequest";
		// A request with only the list id returns the next line: sequence 10 at L1, 3 to pick, and
		// the work order line's modification and emblem. StatusCode 10 comes back with it.
		answer = WebServiceCall.run(new ProcessPickingAssistantPickLineAndQuantity(), "PICKINGASSISTANTPICKLINEANDQUANTITY", null, null,
				pa(root, "<PickListID>1</PickListID>"));
		assertTrue(answer.response.contains("<PLID>1</PLID><PS>10</PS><SLID>1</SLID><SLUI>L1</SLUI><PC>SHIRT</PC><PCD></PCD><SC>XL</SC><SCD></SCD>"
				+ "<GC>A</GC><GD>New</GD><CNO>100</CNO><CAN>Hotel</CAN><QTP>3</QTP><INS>Fold</INS><FSC>0</FSC><PLM><Modification><WOLID>1</WOLID><MS>1</MS>"
				+ "<MC>NAME</MC><MD>N1</MD></Modification></PLM><PLE><Emblem><WOLID>1</WOLID><EC>LOGO</EC><ED>Logo</ED></Emblem></PLE></PickLine><StatusCode>10</StatusCode>"), answer.response);

		String picked = "<PickListID>1</PickListID><PLID>1</PLID>";
		// Sending the line id back as PLID confirms the line as picked, and with no line left the
		// answer carries StatusCode 30.
		answer = WebServiceCall.run(new ProcessPickingAssistantPickLineAndQuantity(), "PICKINGASSISTANTPICKLINEANDQUANTITY", null, null, pa(root, picked));
		assertTrue(answer.response.contains("<PickListID>1</PickListID><StatusCode>30</StatusCode>"), answer.response);
		// Worked numbers: 3 are picked, and location stock goes from 8 to 5. Stock in grade row 1
		// goes from 20 to 17, reserved from 3 to 0, the work order line is filled to 3, and the
		// list becomes PICKED. The join has no conditions on L, W and P, so it depends on those
		// tables holding only this test's rows.
		assertEquals("3 5 17 0 3 PICKED", row("select L.QTYPICKED, S.QUANTITY, R.QUANTITYINSTOCK, R.QUANTITYRESERVED, W.QUANTITYFILLED, T.CODE from PICKLISTLINE L, "
				+ "STOCKROOMLOCATIONSTOCK S, STOCKRESERVATIONPERGRADE R, WORKORDERLINE W, PICKLIST P, STATUS T where S.STOCKROOMLOCATIONSTOCK_ID = 101 "
				+ "and R.STOCKRESERVATIONPERGRADE_ID = 1 and T.STATUS_ID = P.STATUS_ID"));
		// Confirming the same line a second time is refused with PIA003.
		assertTrue(WebServiceCall.run(new ProcessPickingAssistantPickLineAndQuantity(), "PICKINGASSISTANTPICKLINEANDQUANTITY", null, null,
				pa(root, picked)).header.contains("<Code>PIA003</Code>"));
	}

	@Test
	void stockIsCountedAndCorrectedWhereTheSettingsAllowIt() throws Exception {
		// Grade B gets its own grade row 2 with 20 in stock. L3 holds 4 of it for customer 1 plus
		// unique item 300. Stock correction is switched on, and max products is 9 for each plant
		// row and 6 in the row without a plant.
		sql("insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, DESCRIPTION) values (2, 'B', 'Used')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKROOM_ID, PRODUCTSIZE_ID, QUALITYGRADE_ID, QUANTITYINSTOCK) values (2, 1, 1, 2, 20)",
				"insert into STOCKROOMLOCATIONSTOCK (STOCKROOMLOCATIONSTOCK_ID, STOCKROOMLOCATION_ID, STOCKRESERVATIONPERGRADE_ID, CUSTOMER_ID, QUANTITY) "
						+ "values (103, 3, 2, 1, 4)", "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, IDCODE, WEARER_ID) values (3, 1, 1, '300', 9)",
				"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEMFIXEDINFO_ID, QUALITYGRADE_ID, STOCKROOMLOCATION_ID) values (3, 2, 3)",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (1, 'PICKINGASSISTANTSTOCKCORRECTION', 'Y')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (2, 'PICKLISTMAXLOCATIONS', '4')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE, PLANT_ID) select 3, 'PICKLISTMAXPRODUCTS', '9', PLANT_ID from PLANT",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (4, 'PICKLISTMAXPRODUCTS', '6')");
		// Counting L3 shows 4 non-unique items in QNU and 5 expected in QTE, which is the 4 plus
		// the one unique item; QTC starts at 0.
		WebServiceCall answer = WebServiceCall.run(new ProcessPickingAssistantCountLine(), "PICKINGASSISTANTCOUNTLINE", null, null,
				pa("PickingAssistantCountLineRequest", "<SLUI>L3</SLUI>"));
		assertTrue(answer.response.contains("<SRG>2</SRG><SLUI>L3</SLUI><AC></AC><RC></RC><LC></LC><PC>SHIRT</PC><PCD></PCD><SC>XL</SC><SCD></SCD><GC>B</GC>"
				+ "<GD>Used</GD><CNO>100</CNO><CAN>Hotel</CAN><QUN>1</QUN><QUM>1</QUM><QNU>4</QNU><QTE>5</QTE><QTC>0</QTC>"), answer.response);

		// The count of 7 is returned as QTC without changing the expected quantities, and it sets
		// L3's last inventory check to today.
		answer = WebServiceCall.run(new ProcessPickingAssistantStockCount(), "PICKINGASSISTANTSTOCKCOUNT", null, null,
				pa("PickingAssistantStockCountRequest", "<SLUI>L3</SLUI><SRG>2</SRG><QTC>7</QTC>"));
		assertTrue(answer.response.contains("<QNU>4</QNU><QTE>5</QTE><QTC>7</QTC>"), answer.response);
		assertEquals("TRUE", row("select DATELASTINVCHECK = current_date from STOCKROOMLOCATION where STOCKROOMLOCATION_ID = 3"));

		String correction = "<SLUI>L3</SLUI><SRG>2</SRG>";
		// The correction applies the difference between counted and expected, 7 - 5 = 2. QNU goes
		// from 4 to 6, QTE becomes 7 and QTC resets to 0.
		answer = WebServiceCall.run(new ProcessPickingAssistantStockCorrection(), "PICKINGASSISTANTSTOCKCORRECTION", null, null,
				pa("PickingAssistantStockCorrectionRequest", correction));
		assertTrue(answer.response.contains("<QUN>1</QUN><QUM>1</QUM><QNU>6</QNU><QTE>7</QTE><QTC>0</QTC>"), answer.response);
		// The same +2 lands in the stored rows: location stock 103 goes from 4 to 6, and grade row
		// 2's stock goes from 20 to 22.
		assertEquals("6 22", row("select S.QUANTITY, R.QUANTITYINSTOCK from STOCKROOMLOCATIONSTOCK S, STOCKRESERVATIONPERGRADE R "
				+ "where S.STOCKROOMLOCATIONSTOCK_ID = 103 and R.STOCKRESERVATIONPERGRADE_ID = 2"));
		// QPM 9 is the value of the plant's own row, not the 6 of the row without a plant; ASC
		// true reflects the 'Y' setting.
		String settings = "<PC>P1</PC><QLM>4</QLM><QPM>9</QPM><ASC>true</ASC>";
		answer = WebServiceCall.run(new ProcessPickingAssistantSettings(), "PICKINGASSISTANTSETTINGS", null, null, pa("PickingAssistantSettingsRequest", ""));
		assertTrue(answer.response.contains(settings), answer.response);

		// With the setting switched to 'N', the same correction is refused with ABS006, and the
		// settings report ASC false.
		sql("update SYSTEMSETTING set SETTINGVALUE = 'N' where SYSTEMSETTING_ID = 1");
		answer = WebServiceCall.run(new ProcessPickingAssistantStockCorrection(), "PICKINGASSISTANTSTOCKCORRECTION", null, null,
				pa("PickingAssistantStockCorrectionRequest", correction));
		assertTrue(answer.header.contains("<Code>ABS006</Code>"), answer.header);
		answer = WebServiceCall.run(new ProcessPickingAssistantSettings(), "PICKINGASSISTANTSETTINGS", null, null, pa("PickingAssistantSettingsRequest", ""));
		assertTrue(answer.response.contains(settings.replace("true", "false")), answer.response);
	}

	@Test
	void uniqueItemsAndStockAreMovedBetweenLocations() throws Exception {
		// Unique item 400 has status STOCK and sits at L4, and location stock 104 holds 2 of grade
		// row 1 at L4.
		sql("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (10, 'UI', 'STOCK')",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, IDCODE, STATUS_ID) values (4, 1, 1, '400', 10)",
				"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEMFIXEDINFO_ID, QUALITYGRADE_ID, STOCKROOMLOCATION_ID) values (4, 1, 4)",
				"insert into STOCKROOMLOCATIONSTOCK (STOCKROOMLOCATIONSTOCK_ID, STOCKROOMLOCATION_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY) values (104, 4, 1, 2)");
		WebServiceCall answer = WebServiceCall.run(new ProcessPickingAssistantUniqueStockItem(), "PICKINGASSISTANTUNIQUESTOCKITEM", null, null,
				pa("PickingAssistantUniqueStockItemRequest", "<UCD>400</UCD>"));
		// Looking up code 400 gives item id 4 at location 4.
		assertTrue(answer.response.contains("<UCD>400</UCD><UID>4</UID><ICT>0</ICT><SC>STOCK</SC><SLID>4</SLID>"), answer.response);

		// Both moves go from L4 to L5; the first names the unique item, the second moves 2 units
		// of grade row 1.
		String move = "<SLUI>L4</SLUI><TSLUI>L5</TSLUI>";
		assertTrue(WebServiceCall.run(new ProcessPickingAssistantMoveStock(), "PICKINGASSISTANTMOVESTOCK", null, null,
				pa("PickingAssistantMoveStockRequest", move + "<UCD>400</UCD>"))
				.header.contains("<ResponseCode>OK</ResponseCode>"));
		assertTrue(WebServiceCall.run(new ProcessPickingAssistantMoveStock(), "PICKINGASSISTANTMOVESTOCK", null, null,
				pa("PickingAssistantMoveStockRequest", move + "<SRG>1</SRG><QTY>2</QTY>"))
				.header.contains("<ResponseCode>OK</ResponseCode>"));
		answer = WebServiceCall.run(new ProcessPickingAssistantStockedItems(), "PICKINGASSISTANTSTOCKEDITEMS", null, null,
				pa("PickingAssistantStockedItemsRequest", "<SLUI>L5</SLUI>"));
		assertTrue(answer.response.contains("<Item><UCD>400</UCD><UID>4</UID><PC>SHIRT</PC><SC>XL</SC><STC>STOCK</STC></Item>"), answer.response);
		// All 2 units left L4: its row stays with quantity 0 and a row with 2 exists at L5,
		// ordered by unique id.
		assertEquals("L4 0 L5 2", String.join(" ", Main.getBean(TestWork.class).rows("select L.UNIQUEID, S.QUANTITY from STOCKROOMLOCATIONSTOCK S, "
				+ "STOCKROOMLOCATION L where L.STOCKROOMLOCATION_ID = S.STOCKROOMLOCATION_ID and L.STOCKROOMLOCATION_ID in (4, 5) order by 1")));

		// L4 now holds 0, so moving 1 more from it fails with PIA002. Item 400 is now at L5, so
		// moving it from L4 fails with PIA001.
		answer = WebServiceCall.run(new ProcessPickingAssistantMoveStock(), "PICKINGASSISTANTMOVESTOCK", null, null,
				pa("PickingAssistantMoveStockRequest", move + "<SRG>1</SRG><QTY>1</QTY>"));
		assertTrue(answer.header.contains("<Code>PIA002</Code>"), answer.header);
		answer = WebServiceCall.run(new ProcessPickingAssistantMoveStock(), "PICKINGASSISTANTMOVESTOCK", null, null,
				pa("PickingAssistantMoveStockRequest", move + "<UCD>400</UCD>"));
		assertTrue(answer.header.contains("<Code>PIA001</Code>"), answer.header);
	}

	@Test
	void surveyQuestionsAreListedAndScoresStored() throws Exception {
		// Survey type SAT has category 1 with question 1, and contact person 7 belongs to customer
		// 1.
		sql("insert into SURVEYTYPE (SURVEYTYPE_ID, CODE) values (1, 'SAT')",
				"insert into SURVEYTYPEQUESTIONCATEGORY (SURVEYTYPEQUESTIONCATEGORY_ID, SURVEYTYPE_ID, DESCRIPTION) values (1, 1, 'Service')",
				"insert into SURVEYTYPEQUESTION (SURVEYTYPEQUESTION_ID, SURVEYTYPEQUESTIONCATEGORY_ID, QUESTIONNUMBER, QUESTION) values (1, 1, 1, 'On time?')",
				"insert into CONTACTPERSON (CONTACTPERSON_ID, CUSTOMER_ID, CONTACTPERSONNUMBER, NAME) values (1, 1, 7, 'Ann')");
		// This request's namespace has no "pickingassistant/" part, so it is written out instead
		// of built with pa.
		WebServiceCall answer = WebServiceCall.run(new ProcessSurveyTypeQuestionList(), "SURVEYTYPEQUESTIONLIST", null, null,
				"<SurveyTypeQuestionListRequest xmlns=\"" + NS + "SurveyTypeQuestionListRequest\"><SurveyTypeCode>SAT</SurveyTypeCode></SurveyTypeQuestionListRequest>");
		assertTrue(answer.response.contains("<Question><SurveyTypeQuestionCategoryID>1</SurveyTypeQuestionCategoryID><CategoryDescription>Service"
				+ "</CategoryDescription><QuestionNumber>1</QuestionNumber><Question>On time?</Question></Question>"), answer.response);

		// The elements inside SurveyScore carry the SurveyScoreResponse namespace, while the root
		// carries the SurveyScoreRequest namespace.
		String s = " xmlns=\"" + NS + "SurveyScoreResponse\"";
		String score = "<SurveyScoreRequest xmlns=\"" + NS + "SurveyScoreRequest\"><SurveyScore><SurveyTypeQuestion" + s + "><SurveyTypeCode>SAT</SurveyTypeCode>"
				+ "<SurveyTypeQuestionCategoryID>1</SurveyTypeQuestionCategoryID><QuestionNumber>1</QuestionNumber></SurveyTypeQuestion><Contact" + s
				+ "><ContactPersonNumber>7</ContactPersonNumber></Contact><CustomerNumber" + s + ">100</CustomerNumber><SurveyDate" + s + ">2026-12-01</SurveyDate>"
				+ "<Score" + s + ">8</Score><Remark" + s + ">Good</Remark></SurveyScore></SurveyScoreRequest>";
		answer = WebServiceCall.run(new ProcessSurveyScore(), "SURVEYSCORE", null, null, score);
		assertTrue(answer.response.contains("<SurveyTypeCode>SAT</SurveyTypeCode><SurveyTypeQuestionCategoryID>1</SurveyTypeQuestionCategoryID><QuestionNumber>1"
				+ "</QuestionNumber></SurveyTypeQuestion><Contact><ContactPersonNumber>7</ContactPersonNumber></Contact><CustomerNumber>100</CustomerNumber>"
				+ "<SurveyDate>2026-12-01"), answer.response);
		// The stored row holds ids resolved from the codes: question 1, customer 1, contact 1. The
		// date is stored with a midnight time, along with score 8 and the remark.
		assertEquals("1 1 1 2026-12-01 00:00:00 8 Good", row("select SURVEYTYPEQUESTION_ID, CUSTOMER_ID, CONTACTPERSON_ID, SURVEYDATE, SCORE, REMARK from SURVEYSCORE"));

		// Question number 2 does not exist in category 1, so the score is refused with ABS005.
		answer = WebServiceCall.run(new ProcessSurveyScore(), "SURVEYSCORE", null, null, score.replace(">1</QuestionNumber>", ">2</QuestionNumber>"));
		assertTrue(answer.header.contains("<Code>ABS005</Code>"), answer.header);
	}
}
