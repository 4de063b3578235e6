/*
 * Runs the packing assistant's web-service processes against an in-memory server seeded with one
 * customer, number 200, with department 4 and distribution point 6, and TOWEL on its product list
 * with a minimum of 5 and a maximum of 12. start() also stores a packing instruction as
 * Deflate-compressed bytes, statuses PN 10, 20 and 30, route 7 with route control 1, plant
 * department PD1, container C-1 on note 1, and the five notes with one line each. Each test sends
 * requests built by request() through WebServiceCall.run and checks the header code, fragments of
 * the response, or rows read through rows(). The tests share this data and several of them change
 * notes, lines and containers, mostly on different notes, so a change to one test's data can
 * affect the assertions of another.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessAddPackingNote;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPLogout;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantContainerScan;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantCount;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantDeliveredQuantity;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNote;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteLine;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPoolScan;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPrint;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantRoute;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantSettings;
import obvatia.dal.TestWork;

import java.util.HexFormat;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The packing assistant's functions on packing notes the test puts in: note 1 in progress and note 3 packed on route
 * control 1, notes 2, 4 and 5 new or in progress of no route; each with one line of 10 towels, 2 packed.
 */
class PackingAssistantFunctionsTest {

	/**
	 * Root of the request namespaces; request() adds the schema name to it.
	 */
	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";

	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("packingassistant");
		WebServiceCall.addUser();
		// 100 bytes is the room given to the compressed instruction. deflate returns how many
		// bytes it wrote, and only that many are hex-encoded.
		byte[] instruction = new byte[100];
		Deflater deflater = new Deflater();
		deflater.setInput("1Fold the towels".getBytes("UTF-8"));
		// finish() marks the input as complete, so deflate writes the whole stream and its end;
		// without it, deflate may return 0 bytes.
		deflater.finish();
		// Hex text for the X'…' literal in the CUSTOMERPACKINGINSTRUCTION insert. The packing-note
		// test expects the instruction back as "Fold the towels", without the leading 1.
		String zipped = HexFormat.of().formatHex(instruction, 0, deflater.deflate(instruction));
		// The statuses use IDs equal to their PN codes. PACKINGNOTECONTAINER 100 ties container
		// C-1 to note 1 before that note exists. The plant's language is set to 1 so that TOWEL's
		// description "Towel" is the one found.
		sql("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (10, 'PN', '10')", "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (20, 'PN', '20')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (30, 'PN', '30')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (2, 200, 'Clinic')",
				"insert into CUSTOMERPACKINGINSTRUCTION (CUSTOMERPACKINGINSTRUCTION_ID, CUSTOMER_ID, INSTRUCTION) values (1, 2, X'" + zipped + "')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (1, 2, 4, 'Ward')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DESCRIPTION) values (1, 1, 6, 'Desk')",
				"insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')", "update PLANT set LANGUAGE_ID = 1",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'TOWEL')", "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Towel')", "insert into PRODUCT (PRODUCT_ID, CODE) values (2, 'SHEET')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'L')", "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (1, 'F')",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, MINQTYTODELIVER, MAXQTYTODELIVER) values (1, 2, 1, 5, 12)",
				"insert into TRANSPORTARTICLE (TRANSPORTARTICLE_ID, CODE) values (1, 'CART')", "insert into DAY (DAY_ID, DAYNUMBER) values (1, 1)",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION, DRIVINGDAY_ID) values (1, 7, 'North', 1)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID) values (1, 1)",
				"insert into PLANTDEPARTMENT (PLANTDEPARTMENT_ID, CODE, DESCRIPTION, PLANT_ID) values (1, 'PD1', 'Packing', (select PLANT_ID from PLANT))",
				"insert into CONTAINER (CONTAINER_ID, PRIMARYID) values (1, 'C-1')",
				"insert into PACKINGNOTECONTAINER (PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, SEQUENCENUMBER, CONTAINER_ID) values (100, 1, 1, 1)");
		// Note n gets number 5000 + n. Its status is 30 for note 3, 10 for even notes and 20
		// otherwise, so notes 1 to 5 get 20, 10, 30, 10 and 20. Only notes 1 and 3 get route
		// control 1. Each note's one line has the note's own ID and 10 to deliver, with 2
		// delivered, 0 scanned and a price of 1.5.
		for (int note = 1; note <= 5; note++)
			sql("insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DISTRIBUTIONPOINT_ID, PLANTDEPARTMENT_ID, TRANSPORTARTICLE_ID, STATUS_ID, DELIVERYDATE, "
					+ "STOPNUMBER, ROUTE_ID, ROUTECONTROL_ID) values (" + note + ", " + (5000 + note) + ", 1, 1, 1, " + (note == 3 ? 30 : note % 2 == 0 ? 10 : 20)
					+ ", date '2026-12-14', 3, 1, " + (note % 2 == 1 && note < 5 ? "1" : "null") + ")",
					"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, TOBEDELIVEREDAMOUNT, "
							+ "PACKINGSEQUENCE, PRODUCTLISTPERCUSTOMER_ID, DELIVEREDAMOUNT, SCANNEDAMOUNT, CUSTOMEROWNED, PRICE) values (" + note + ", " + note
							+ ", 1, 1, 1, 10, 1, 1, 2, 0, 'N', 1.5)");
	}

	@AfterAll
	static void stop() {
		Main.stop();
	}

	@Test
	void packingNoteShowsItsDetailsContainersInstructionsAndRouteControl() throws Exception {
		// The namespace is named PackingAssistantPackingNoteRequest but the element is
		// PackingAssistantPackingnoteRequest with a lower-case n, so the three-argument request()
		// is needed.
		String request = request("PackingAssistantPackingNoteRequest", "PackingAssistantPackingnoteRequest", "<NNR>5001</NNR>");
		WebServiceCall answer = WebServiceCall.run(new ProcessPackingAssistantPackingNote(), "PACKINGASSISTANTPACKINGNOTE", null, null, request);
		assertTrue(answer.header.contains("<ResponseCode>OK"), answer.header);
		// SC 20 is note 1's status, and SN 3, DN 4, DD, CPN 6 and CPD come from the note's stop
		// number, department and distribution point. The instruction is the inflated text without
		// its first character. QN 0, QP 1 and QC 1 count route control 1's notes: none with code
		// 10, note 1 with 20 and note 3 with 30.
		assertTrue(answer.response.contains("<PackingNote><CN>Clinic</CN><NNR>5001</NNR><PNID>1</PNID><SP>false</SP><SC>20</SC></PackingNote>"
				+ "<PackingNoteDetails><SN>3</SN><DN>4</DN><DD>Ward</DD><CPN>6</CPN><CPD>Desk</CPD><R></R><C><PACT><CPID>C-1</CPID></PACT></C>"
				+ "<UI><PAUIT><UI>Fold the towels</UI></PAUIT></UI></PackingNoteDetails>"
				+ "<RouteChange><RCID>1</RCID><RNR>7</RNR><D>North</D><QN>0</QN><QP>1</QP><QC>1</QC></RouteChange>"), answer.response);
		// No note is numbered 5999, so the call gets ABS005.
		answer = WebServiceCall.run(new ProcessPackingAssistantPackingNote(), "PACKINGASSISTANTPACKINGNOTE", null, null, request.replace("5001", "5999"));
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode><Code>ABS005</Code>"), answer.header);
	}

	@Test
	void packingNoteLineListsTheLinesWithTheCustomersMinimumAndMaximum() throws Exception {
		WebServiceCall answer = WebServiceCall.run(new ProcessPackingAssistantPackingNoteLine(), "PACKINGASSISTANTPACKINGNOTELINE", null, null,
				request("PackingAssistantPackingNoteLineRequest", "PackingAssistantPackingnoteLineRequest", "<PNID>1</PNID>"));
		// QO 10 and QD 2 come from the seeded line, and MINQ 5 and MAXQ 12 from the customer's
		// product list. The test expects SD and FMD empty although the line has a size and a
		// finishing method.
		assertTrue(answer.response.contains("<PNLT><PNLID>1</PNLID><PS>1</PS><PC>TOWEL</PC><PD>Towel</PD><SD></SD><FMD></FMD><QO>10</QO><QD>2</QD>"
				+ "<MINQ>5</MINQ><MAXQ>12</MAXQ></PNLT></Packingnoteline><StatusCode>20</StatusCode><PackingNoteID>1</PackingNoteID>"), answer.response);
	}

	@Test
	void routeCountsTheNotesOfEachRouteControl() throws Exception {
		// The same generic types namespace tag that DeliveryFunctionsTest keeps in its field T.
		String t = " xmlns=\"" + NS + "ABSWebGenericTypes\">";
		// PD1 and the 14th of December match the plant department and delivery date of all five
		// notes.
		WebServiceCall answer = WebServiceCall.run(new ProcessPackingAssistantRoute(), "PACKINGASSISTANTROUTE", null, null, request("PackingAssistantRouteRequest",
				"<PlantDepartmentCode>PD1</PlantDepartmentCode><DeliveryDate><Year" + t + "2026</Year><Month" + t + "12</Month><Day" + t + "14</Day></DeliveryDate>"));
		// Only route control 1 is listed, with the same counts as in the packing-note test: 0, 1
		// and 1.
		assertTrue(answer.response.contains("<RouteControl><R><RCID>1</RCID><RNR>7</RNR><D>North</D><QN>0</QN><QP>1</QP><QC>1</QC></R></RouteControl>"),
				answer.response);
	}

	@Test
	void settingsOfTheMobileDeviceWithItsPlantRangesAndDepartments() throws Exception {
		// The settings row sets DELNOTEADDFORCOUNTING 1, ALLOWSCANCONTAINERS 'Y' and
		// PRINTORDERFORM 2, which appear as DNC 1, ACS true and POF 2. The other settings come
		// back as 0 or false. The unique ID configuration of length 6 and range C00000 to C99999
		// becomes the container ID code range.
		sql("insert into ADDRESS (ADDRESS_ID, STREET, CITY, ZIPCODE, STATE) values (1, 'Main 1', 'Oulu', '90100', 'PP')",
				"update PLANT set NAME = 'Plant One', ADDRESS_ID = 1", "insert into MOBILEDEVICE (MOBILEDEVICE_ID, PLANT_ID, CODE) values (1, (select PLANT_ID from PLANT), 'PDA1')",
				"insert into PDASETTINGS (PDASETTINGS_ID, MOBILEDEVICE_ID, PLANTDEPARTMENT_ID, DELNOTEADDFORCOUNTING, ALLOWSCANCONTAINERS, PRINTORDERFORM) values (1, 1, 1, 1, 'Y', 2)",
				"insert into UNIQUEIDCONFIGURATION (UNIQUEIDCONFIGURATION_ID, PLANT_ID, IDTYPE, IDLENGTH, MINIMUMRANGE, MAXIMUMRANGE) values (1, (select PLANT_ID from PLANT), 2, 6,"
						+ " 'C00000', 'C99999')");
		String request = request("PackingAssistantSettingsRequest", "<MDC>PDA1</MDC>");
		WebServiceCall answer = WebServiceCall.run(new ProcessPackingAssistantSettings(), "PACKINGASSISTANTSETTINGS", null, null, request);
		assertTrue(answer.response.contains("<Settings><DNC>1</DNC><PDID>1</PDID><ACS>true</ACS><DNPP>0</DNPP><MDID>1</MDID><DNENR>false</DNENR><AORD>0</AORD>"
				+ "<OPI>0</OPI><PCS>false</PCS><SPN>0</SPN><ASB>false</ASB><POF>2</POF></Settings>"), answer.response);
		assertTrue(answer.response.contains("<PN>Plant One</PN><S>Main 1</S><C>Oulu</C><ZIP>90100</ZIP><ST>PP</ST></Plant><ContainerIDCodeRange><CIDR><L>6</L>"
				+ "<MINR>C00000</MINR><MAXR>C99999</MAXR></CIDR></ContainerIDCodeRange><PlantDepartments><PD><PDIDS>1</PDIDS><PDC>PD1</PDC><PDD>Packing</PDD></PD>"),
				answer.response);
		// PDA9 is not a mobile device, so the call gets ABS005.
		answer = WebServiceCall.run(new ProcessPackingAssistantSettings(), "PACKINGASSISTANTSETTINGS", null, null, request.replace("PDA1", "PDA9"));
		assertTrue(answer.header.contains("<Code>ABS005</Code>"), answer.header);
	}

	@Test
	void printQueuesTheDeliveryNoteForTheWorkstationsPrinter() throws Exception {
		// Gives workstation WS1 the printer LaserA for the PackingAssistant application's
		// DeliveryNote report.
		sql("insert into WORKSTATION (WORKSTATION_ID, CODE) values (1, 'WS1')", "insert into WORKSTATIONREPORTPRINTER (WORKSTATIONREPORTPRINTER_ID, WORKSTATION_ID, "
				+ "APPLICATIONNAME, REPORTNAME, PRINTERNAME) values (1, 1, 'PackingAssistant', 'DeliveryNote', 'LaserA')");
		String request = request("PackingAssistantPrintRequest", "<PNID>1</PNID><WSC>WS1</WSC>");
		WebServiceCall answer = WebServiceCall.run(new ProcessPackingAssistantPrint(), "PACKINGASSISTANTPRINT", null, null, request);
		assertTrue(answer.response.contains("<PNID>1</PNID>"), answer.response);
		// Printing note 1 at WS1 queues one row with WS1's printer and report.
		assertEquals(List.of("1 LaserA DeliveryNote 1"), rows("select WORKSTATION_ID, PRINTERNAME, REPORTNAME, PACKINGNOTE_ID from PRINTQUEUE"));
		// WS2 does not exist, so the call gets PA003.
		answer = WebServiceCall.run(new ProcessPackingAssistantPrint(), "PACKINGASSISTANTPRINT", null, null, request.replace("WS1", "WS2"));
		assertTrue(answer.header.contains("<Code>PA003</Code>"), answer.header);
	}

	@Test
	void poolScanPacksTheItemOnItsProductsLineAndShowsItsFlags() throws Exception {
		// T-1 is a TOWEL of size 1 and carries the REPAIR flag with free text "seam"; S-1 is a
		// SHEET.
		sql("insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, IDCODE) values (1, 1, 1, 'T-1')",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, IDCODE) values (2, 2, 'S-1')",
				"insert into FLAG (FLAG_ID, CODE, PRIORITY, COLOR, TRANSFER) values (1, 'REPAIR', 2, 'red', 1)",
				"insert into UNIQUEITEMFLAG (UNIQUEITEM_ID, FLAG_ID, FREETEXT) values (1, 1, 'seam')");
		String request = request("PackingAssistantPoolScanRequest", "<PNID>4</PNID><UIC>T-1</UIC>");
		WebServiceCall answer = WebServiceCall.run(new ProcessPackingAssistantPoolScan(), "PACKINGASSISTANTPOOLSCAN", null, null, request);
		// Scanning T-1 starts the note (StatusCode 20) and leaves QD at 1 rather than the seeded 2
		// plus one. The flag is returned as FC, FT, P, C and A from its code, free text, priority,
		// color and TRANSFER.
		assertTrue(answer.response.contains("<PackingNoteID>4</PackingNoteID><StatusCode>20</StatusCode><UniqueItemID>1</UniqueItemID><UniqueBundleID>0</UniqueBundleID>"
				+ "<Flag><PAF><FC>REPAIR</FC><FT>seam</FT><P>2</P><C>red</C><A>1</A></PAF></Flag><Product><PR><PC>TOWEL</PC><PD>Towel</PD></PR></Product>"
				+ "<Packingnoteline><PAPNL><PNLID>4</PNLID><QO>10</QO><QD>1</QD><MINQ>5</MINQ><MAXQ>12</MAXQ><SB>0</SB></PAPNL></Packingnoteline>"), answer.response);
		// Note 4 has no SHEET line, so scanning S-1 gets PA002.
		assertTrue(WebServiceCall.run(new ProcessPackingAssistantPoolScan(), "PACKINGASSISTANTPOOLSCAN", null, null, request.replace("T-1", "S-1")).header
				.contains("<Code>PA002</Code>"));
		// a bundle's code is a bundle's only with the licensed module UNIQUEBUNDLES: unlicensed, it is an item's ID code
		sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (1, 'UNIQUEBUNDLEFROM', '900')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (2, 'UNIQUEBUNDLETO', '999')",
				"update UNIQUEITEM set BUNDLECODE = '950' where UNIQUEITEM_ID = 1");
		// Without the module, 950 is looked up as an item ID code, finds none, and gets ABS005
		// with the code in the message.
		answer = WebServiceCall.run(new ProcessPackingAssistantPoolScan(), "PACKINGASSISTANTPOOLSCAN", null, null, request.replace("T-1", "950"));
		assertTrue(answer.header.contains("<Code>ABS005</Code><Message>Not found: unique item 950</Message>"), answer.header);
		assertEquals(List.of("1 1"), rows("select DELIVEREDAMOUNT, SCANNEDAMOUNT from PACKINGNOTELINE where PACKINGNOTELINE_ID = 4"));
	}

	@Test
	void appCPLogoutCountsTheLinesOfANewNoteAndStartsIt() throws Exception {
		// Note 2 starts with status 10 and its line with 2 delivered; the count sets the line to
		// 9.
		WebServiceCall answer = WebServiceCall.run(new ProcessAppCPLogout(), "APPCPLOGOUT", null, null,
				request("PackingAssistantCountRequest", "<PNID>2</PNID><PNL><PNLID>2</PNLID><QD>9</QD></PNL>"));
		assertTrue(answer.response.contains("<PackingNoteID>2</PackingNoteID><StatusCode>20</StatusCode><CountProduct><PNL><PNLID>2</PNLID><PS>1</PS>"
				+ "<PC>TOWEL</PC><PD>Towel</PD><SD></SD><FMD></FMD><QO>10</QO><QD>9</QD><MINQD>5</MINQD><MAXQD>12</MAXQD></PNL></CountProduct>"), answer.response);
		// The note moves to status 20, and AMOUNT is 9 delivered × 1.5 price = 13.5.
		assertEquals(List.of("20 9 13.5"), rows("select S.CODE, L.DELIVEREDAMOUNT, L.AMOUNT from PACKINGNOTE P, STATUS S, PACKINGNOTELINE L "
				+ "where P.PACKINGNOTE_ID = 2 and S.STATUS_ID = P.STATUS_ID and L.PACKINGNOTE_ID = 2"));
	}

	@Test
	void countDeliveredQuantityAndContainerScanPackTheNote() throws Exception {
		String count = request("PackingAssistantCountRequest", "<PNID>3</PNID><PNL><PNLID>3</PNLID><QD>9</QD></PNL>");
		// Note 3 has status 30, so counting it is refused with PA001.
		WebServiceCall answer = WebServiceCall.run(new ProcessPackingAssistantCount(), "PACKINGASSISTANTCOUNT", null, null, count);
		assertTrue(answer.header.contains("<Code>PA001</Code>"), answer.header);
		answer = WebServiceCall.run(new ProcessPackingAssistantCount(), "PACKINGASSISTANTCOUNT", null, null, count.replace("<PNID>3", "<PNID>5"));
		assertTrue(answer.header.contains("<Code>ABS005</Code>"), answer.header);

		answer = WebServiceCall.run(new ProcessPackingAssistantDeliveredQuantity(), "PACKINGASSISTANTDELIVEREDQUANTITY", null, null,
				request("PackingAssistantDeliveredQuantityRequest", "<PNLID>5</PNLID><QD>4</QD>"));
		assertTrue(answer.response.contains("<PackingNoteID>5</PackingNoteID><StatusCode>20</StatusCode><PNLID>5</PNLID><QO>10</QO><QD>4</QD>"), answer.response);

		// C-2 has an activation date in the past and C-3 an inactivation date in the past; only
		// C-2 may be scanned.
		sql("insert into CONTAINER (CONTAINER_ID, PRIMARYID, DATEACTIVE) values (2, 'C-2', date '2020-01-01')",
				"insert into CONTAINER (CONTAINER_ID, PRIMARYID, DATEINACTIVE) values (3, 'C-3', date '2020-01-01')");
		// The scan names the note by its number, 5005, which is note 5.
		String scan = request("PackingAssistantContainerScanRequest", "<NNR>5005</NNR><CPID>C-2</CPID>");
		answer = WebServiceCall.run(new ProcessPackingAssistantContainerScan(), "PACKINGASSISTANTCONTAINERSCAN", null, null, scan);
		assertTrue(answer.header.contains("<ResponseCode>OK"), answer.header);
		answer = WebServiceCall.run(new ProcessPackingAssistantContainerScan(), "PACKINGASSISTANTCONTAINERSCAN", null, null, scan.replace("C-2", "C-1"));
		// C-1, already on note 1, is still added to note 5 with sequence 2 after C-2's 1.
		assertTrue(answer.response.contains("<PNID>5</PNID><C><SN>1</SN><CPID>C-2</CPID></C><C><SN>2</SN><CPID>C-1</CPID></C></"), answer.response);
		WebServiceCall.run(new ProcessPackingAssistantContainerScan(), "PACKINGASSISTANTCONTAINERSCAN", null, null, scan);
		// Scanning C-2 a second time adds no row, so note 5 keeps 2 containers.
		assertEquals(List.of("2"), rows("select count(*) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = 5"));
		answer = WebServiceCall.run(new ProcessPackingAssistantContainerScan(), "PACKINGASSISTANTCONTAINERSCAN", null, null, scan.replace("C-2", "C-3"));
		// C-3 is inactive, so the scan gets PA004.
		assertTrue(answer.header.contains("<Code>PA004</Code>"), answer.header);
	}

	@Test
	void aNoteAddedThroughTheWebServiceIsPackedAsItAsks() throws Exception {
		String t = " xmlns=\"" + NS + "ABSWebGenericTypes\">";
		// Restarting both sequences at 100 makes the new note and line get ID 100, which the
		// requests below use. TOWEL is put on distribution point 1's list, and T-3 is a TOWEL item
		// without a size.
		sql("alter sequence PACKINGNOTE_SEQ restart with 100", "alter sequence PACKINGNOTELINE_SEQ restart with 100", "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID) "
				+ "values (1, 1, 1)", "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, IDCODE) values (3, 1, 'T-3')");
		// Adds a note for customer 200, point 6, on the 14th of December, with one line of 24
		// TOWEL.
		WebServiceCall answer = WebServiceCall.run(new ProcessAddPackingNote(), "ADDPACKINGNOTE", null, null, request("PackingNoteRequest", "<CustomerNumber>200"
				+ "</CustomerNumber><DistributionPointNumber>6</DistributionPointNumber><DeliveryDate><Year" + t + "2026</Year><Month" + t + "12</Month><Day" + t
				+ "14</Day></DeliveryDate><Line><ProductCode>TOWEL</ProductCode><Quantity>24</Quantity></Line>"));
		assertTrue(answer.response.contains("<ID>100</ID>"), answer.header);
		// no transport article, size or finishing method
		answer = WebServiceCall.run(new ProcessPackingAssistantPackingNote(), "PACKINGASSISTANTPACKINGNOTE", null, null,
				request("PackingAssistantPackingNoteRequest", "PackingAssistantPackingnoteRequest", "<NNR>100</NNR>"));
		// The new note has number 100, status 10 and stop number 0, and DN 4 comes from
		// distribution point 6's department.
		assertTrue(answer.response.contains("<NNR>100</NNR><PNID>100</PNID><SP>false</SP><SC>10</SC></PackingNote><PackingNoteDetails><SN>0</SN><DN>4</DN>"), answer.response);
		answer = WebServiceCall.run(new ProcessPackingAssistantPackingNoteLine(), "PACKINGASSISTANTPACKINGNOTELINE", null, null,
				request("PackingAssistantPackingNoteLineRequest", "PackingAssistantPackingnoteLineRequest", "<PNID>100</PNID>"));
		// The new line starts with QD equal to the ordered 24.
		assertTrue(answer.response.contains("<PC>TOWEL</PC><PD>Towel</PD><SD></SD><FMD></FMD><QO>24</QO><QD>24</QD>"), answer.response);
		answer = WebServiceCall.run(new ProcessPackingAssistantPoolScan(), "PACKINGASSISTANTPOOLSCAN", null, null,
				request("PackingAssistantPoolScanRequest", "<PNID>100</PNID><UIC>T-3</UIC>"));
		// After one pool scan, QD is 1.
		assertTrue(answer.response.contains("<QO>24</QO><QD>1</QD>"), answer.response);
		answer = WebServiceCall.run(new ProcessPackingAssistantCount(), "PACKINGASSISTANTCOUNT", null, null,
				request("PackingAssistantCountRequest", "<PNID>100</PNID><PNL><PNLID>100</PNLID><QD>24</QD></PNL>"));
		assertTrue(answer.response.contains("<SD></SD><FMD></FMD><QO>24</QO><QD>24</QD>"), answer.response);
	}

	private static String request(String name, String body) {
		// For requests whose element has the same name as its schema.
		return request(name, name, body);
	}

	/** The request XML: the element in the namespace of the schema's name, with the body. */
	private static String request(String schema, String element, String body) {
		// E.g. request("PackingAssistantPrintRequest", "<PNID>1</PNID>") gives that element, in NS
		// + "PackingAssistantPrintRequest", around the body.
		return "<" + element + " xmlns=\"" + NS + schema + "\">" + body + "</" + element + ">";
	}

	private static void sql(String... statements) throws Exception {
		// Gets the TestWork bean from the running server on each call, so it works only between
		// start() and stop().
		Main.getBean(TestWork.class).sql(statements);
	}

	private static List<String> rows(String query) throws Exception {
		// Each row comes back as one string with its values joined by spaces, as the assertions
		// compare them.
		return Main.getBean(TestWork.class).rows(query);
	}
}
