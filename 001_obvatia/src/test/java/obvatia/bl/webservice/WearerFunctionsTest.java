/*
 * Drives the wearer, inventory, garment-flag, locker, on-site quantity and soil-transfer functions
 * end to end against an in-memory server. Each test inserts rows with TestWork SQL, calls a
 * function through WebServiceCall as customer 100, and checks the header or response text and then
 * the rows the call left. All tests in the class share one database started once in start. The
 * customer, product, sizes, department and distribution point inserted there serve every test, and
 * rows one test adds stay in place for the others. The run helper wraps each body in a root
 * element whose namespace is NS plus the root's name. WebServiceCall.run first checks that
 * ProcessFactory maps the function name to the given process class.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessAddLocker;
import obvatia.bl.webservice.process.ProcessAddWearer;
import obvatia.bl.webservice.process.ProcessAddWearerInventory;
import obvatia.bl.webservice.process.ProcessDecreaseWearerInventory;
import obvatia.bl.webservice.process.ProcessFlagGarments;
import obvatia.bl.webservice.process.ProcessInactivateLocker;
import obvatia.bl.webservice.process.ProcessIncreaseWearerInventory;
import obvatia.bl.webservice.process.ProcessModifyWearer;
import obvatia.bl.webservice.process.ProcessOnSiteInventoryAdjustment;
import obvatia.bl.webservice.process.ProcessProducSizeChange;
import obvatia.bl.webservice.process.ProcessTransferSoil;
import obvatia.bl.webservice.process.ProcessUnflagGarments;
import obvatia.bl.webservice.process.ProcessWearerInventoryEndDateChange;
import obvatia.bl.webservice.process.ProcessWearerInventoryModificationChange;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dal.TestWork;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The functions of wearers, their inventories, garments' flags, lockers, quantities on site and soil counts. */
class WearerFunctionsTest {

	/**
	 * Namespace prefix to which run appends the request root's name, so each request type has its
	 * own namespace; the prefix plus "ABSWebGenericTypes" is used for date parts.
	 */
	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";
	/**
	 * The header fragment of a successful call; tests look for it with contains, not equality.
	 */
	private static final String OK = "<ResponseCode>OK</ResponseCode>";

	/**
	 * Runs once for the class: starts the in-memory server under the name wsgarments, adds the
	 * plant, business unit and WSUSER, then the master rows the tests refer to by number, with
	 * customer 100 as CUSTOMER_ID 1, size M as 1 and size L as 2.
	 */
	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("wsgarments");
		WebServiceCall.addUser();
		work().sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 100, 'Hotel')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'SHIRT')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'M')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (2, 'L')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (1, 1, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (1, 1, 1)");
	}

	/**
	 * Stops the server started in start once all tests have run.
	 */
	@AfterAll
	static void stop() {
		Main.stop();
	}

	/**
	 * Looks TestWork up from the running server, so it is usable only between start and stop.
	 */
	private static TestWork work() {
		return Main.getBean(TestWork.class);
	}

	/**
	 * Sends the body as customer 100 with no transaction type; for root "LockerRequest" the
	 * request becomes <LockerRequest xmlns="...LockerRequest">body</LockerRequest>.
	 */
	private static WebServiceCall run(WebServiceProcess process, String function, String root, String body) throws Exception {
		return WebServiceCall.run(process, function, "100", null, "<" + root + " xmlns=\"" + NS + root + "\">" + body + "</" + root + ">");
	}

	@Test
	void flagGarmentsFlagsTheGarmentsNamedAndUnflagGarmentsTakesTheFlagAway() throws Exception {
		work().sql("insert into UNIQUEITEM (UNIQUEITEM_ID, IDCODE) values (1, 'T-1')", "insert into FLAG (FLAG_ID, CODE) values (1, 'REPAIR')");
		// BU1 is the business unit addUser inserted; the same XML serves both flag and unflag,
		// whose requests share the FlagGarmentsRequest root.
		String flag = "<FlagGarments><FlagCode>REPAIR</FlagCode><FreeText>Torn</FreeText><Action>MEND</Action><UniqueItem><BusinessUnitCode>BU1</BusinessUnitCode>"
				+ "<UniqueItemIDCode>T-1</UniqueItemIDCode></UniqueItem></FlagGarments>";
		WebServiceCall answer = run(new ProcessFlagGarments(), "FLAGGARMENTS", "FlagGarmentsRequest", flag);
		assertTrue(answer.header.contains(OK) && answer.response.contains("<FlagGarmentResponse"), answer.header);
		// The stored row links garment 1 (T-1) to flag 1 (REPAIR) with the request's free text and
		// action.
		assertEquals(List.of("1 1 Torn MEND"), work().rows("select UNIQUEITEM_ID, FLAG_ID, FREETEXT, ACTION from UNIQUEITEMFLAG"));
		assertTrue(run(new ProcessUnflagGarments(), "UNFLAGGARMENTS", "FlagGarmentsRequest", flag).header.contains(OK));
		// Unflagging removes that row, leaving the table empty.
		assertEquals(List.of(), work().rows("select UNIQUEITEM_ID from UNIQUEITEMFLAG"));
		// Garment T-9 was never inserted, so the answer is ABS005 with a message naming it.
		answer = run(new ProcessFlagGarments(), "FLAGGARMENTS", "FlagGarmentsRequest", flag.replace("T-1", "T-9"));
		assertTrue(answer.header.contains("<Code>ABS005</Code><Message>Not found: garment T-9</Message>"), answer.header);
	}

	@Test
	void addAndModifyWearerSetTheWearerAndTheLockerItsEmploymentOccupies() throws Exception {
		// Both lockers belong to customer 1 and start at status 1.
		work().sql("insert into LOCKER (LOCKER_ID, CUSTOMER_ID, LOCKERNUMBER, LOCKERSTATUS) values (11, 1, 11, 1)",
				"insert into LOCKER (LOCKER_ID, CUSTOMER_ID, LOCKERNUMBER, LOCKERSTATUS) values (12, 1, 12, 1)");
		String wearer = "<Wearer><CustomerNumber>100</CustomerNumber><WearerNumber>7</WearerNumber><Name>Smith</Name><FirstName>Ann</FirstName>"
				+ "<LockerNumber>11</LockerNumber></Wearer>";
		// The new wearer is expected back with WearerID 1.
		assertTrue(run(new ProcessAddWearer(), "ADDWEARER", "WearerRequest", wearer).response.contains("<WearerID>1</WearerID>"));
		// The subquery lists the status of every LOCKER row in id order, so the expected strings
		// hold only while lockers 11 and 12 are the only rows in the table.
		String wearerAndLocker = "select W.NAME, E.LOCKER_ID, (select listagg(LOCKERSTATUS, ',') within group (order by LOCKER_ID) from LOCKER) "
				+ "from WEARER W join WEAREREMPLOYMENT E on E.WEARER_ID = W.WEARER_ID where W.WEARERNUMBER = '7'";
		// Locker 11, now held by the employment, has moved from status 1 to 2, while locker 12
		// keeps 1.
		assertEquals(List.of("Smith 11 2,1"), work().rows(wearerAndLocker));
		// Adding wearer 7 a second time is refused with ABS006.
		assertTrue(run(new ProcessAddWearer(), "ADDWEARER", "WearerRequest", wearer).header.contains("<Code>ABS006</Code>"));
		// Only the CustomerNumber element becomes 999; the header still names customer 100, and
		// the unknown customer in the body is reported as not found.
		assertTrue(run(new ProcessAddWearer(), "ADDWEARER", "WearerRequest", wearer.replace(">100<", ">999<")).header.contains("Not found: CUSTOMER 999"));

		// Wearer number 7 contains no ">11<", so the second replace changes only the locker
		// number, to 12.
		wearer = wearer.replace("Smith", "Smythe").replace(">11<", ">12<");
		assertTrue(run(new ProcessModifyWearer(), "MODIFYWEARER", "WearerRequest", wearer).header.contains(OK));
		// Moving the employment swaps the statuses: locker 11 returns to 1 and locker 12 goes to
		// 2.
		assertEquals(List.of("Smythe 12 1,2"), work().rows(wearerAndLocker));
		// Wearer 8 does not exist, so modifying it is answered with ABS005 naming it.
		WebServiceCall answer = run(new ProcessModifyWearer(), "MODIFYWEARER", "WearerRequest", wearer.replace(">7<", ">8<"));
		assertTrue(answer.header.contains("<Code>ABS005</Code><Message>Not found: wearer 8</Message>"), answer.header);
	}

	@Test
	void wearerInventoryFunctionsChangeTheWearersLineOfTheProductAndSize() throws Exception {
		// Wearer 50 with one employment, inserted directly so the inventory calls start from an
		// existing wearer.
		work().sql("insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (50, 1, '50')",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID) values (50, 50)");
		// The element is left open so each call can append its own fields before the closing tag.
		String line = "<WearerInventory><CustomerNumber>100</CustomerNumber><WearerNumber>50</WearerNumber><ProductCode>SHIRT</ProductCode><SizeCode>M</SizeCode>";
		// Ends in ">" so that "<Year" + t opens a Year element in the generic types namespace.
		String t = " xmlns=\"" + NS + "ABSWebGenericTypes\">";
		// Each row holds the process, the function name, extra request XML, and the text expected
		// in header or response; rows run in order, each on the state the earlier ones left.
		// Quantities trace as 3, then 3 + 2 = 5, then a decrease of 6 is refused with ABS006 and
		// leaves 5, then 5 - 1 = 4. The size change moves the line to L, so the next add at size M
		// creates a second line, and adding M once more is a duplicate answered with ABS006.
		Object[][] calls = {
				{new ProcessAddWearerInventory(), "ADDWEARERINVENTORY", "<Quantity>3</Quantity>", "<Quantity>3</Quantity>"},
				{new ProcessIncreaseWearerInventory(), "INCREASEWEARERINVENTORY", "<Quantity>2</Quantity>", "<Quantity>5</Quantity>"},
				{new ProcessDecreaseWearerInventory(), "DECREASEWEARERINVENTORY", "<Quantity>6</Quantity>", "<Code>ABS006</Code>"},
				{new ProcessDecreaseWearerInventory(), "DECREASEWEARERINVENTORY", "<Quantity>1</Quantity>", "<Quantity>4</Quantity>"},
				{new ProcessWearerInventoryModificationChange(), "WEARERINVENTORYMODIFICATIONCHANGE", "<Modification>Name tag</Modification>"
						+ "<Modification>Short sleeves</Modification>", OK},
				{new ProcessWearerInventoryEndDateChange(), "WEARERINVENTORYENDDATECHANGE", "<DateInactive><Year" + t + "2027</Year><Month" + t + "1</Month>"
						+ "<Day" + t + "31</Day></DateInactive>", OK},
				{new ProcessProducSizeChange(), "PRODUCTSIZECHANGE", "<NewSizeCode>L</NewSizeCode>", OK},
				{new ProcessAddWearerInventory(), "ADDWEARERINVENTORY", "<Quantity>1</Quantity>", OK},
				{new ProcessAddWearerInventory(), "ADDWEARERINVENTORY", "<Quantity>1</Quantity>", "<Code>ABS006</Code>"}};
		for (Object[] call : calls) {
			// All nine calls share the WearerInventoryRequest root and the same wearer, product
			// and size prefix.
			WebServiceCall answer = run((WebServiceProcess) call[0], (String) call[1], "WearerInventoryRequest", line + call[2] + "</WearerInventory>");
			// Header and response are searched together, since OK sits in the header while
			// quantities sit in the response; the failure message names the function of the
			// failing row.
			assertTrue((answer.header + answer.response).contains((String) call[3]), call[1] + " " + answer.header + answer.response);
		}
		// The first line ends with quantity 4, size 2 (L), the end date and both modifications in
		// sequence order; the second line, added at M after the size change, has quantity 1 and
		// neither end date nor modifications.
		assertEquals(List.of("4 2 2027-01-31 00:00:00 Name tag,Short sleeves", "1 1 - -"), work().rows("select QUANTITY, SIZEDEFINITION_ID, DATEINACTIVE, "
				+ "(select listagg(DESCRIPTION, ',') within group (order by SEQUENCENUMBER) from WEARERINVENTORYMODIFICATION M "
				+ "where M.WEARERINVENTORY_ID = I.WEARERINVENTORY_ID) from WEARERINVENTORY I order by WEARERINVENTORY_ID"));
	}

	@Test
	void addLockerAddsAFreeLockerAndInactivateLockerInactivatesOnlyAnUnusedOne() throws Exception {
		// Locker 30 starts at status 2 and is held by employment 30, which has no wearer.
		work().sql("insert into LOCKER (LOCKER_ID, CUSTOMER_ID, LOCKERNUMBER, LOCKERSTATUS) values (30, 1, 30, 2)",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, LOCKER_ID) values (30, 30)");
		String locker = "<CustomerNumber>100</CustomerNumber><LockerNumber>20</LockerNumber><Bank>B1</Bank>";
		// A new locker 20 is answered with status 1; adding the same number again gives ABS006.
		assertTrue(run(new ProcessAddLocker(), "ADDLOCKER", "LockerRequest", locker).response.contains("<LockerStatus>1</LockerStatus>"));
		assertTrue(run(new ProcessAddLocker(), "ADDLOCKER", "LockerRequest", locker).header.contains("<Code>ABS006</Code>"));
		// Inactivating the unused locker 20 answers status 3, and the next check reads the bank
		// and status stored for it.
		assertTrue(run(new ProcessInactivateLocker(), "INACTIVATELOCKER", "LockerRequest", locker).response.contains("<LockerStatus>3</LockerStatus>"));
		assertEquals(List.of("B1 3"), work().rows("select BANK, LOCKERSTATUS from LOCKER where LOCKERNUMBER = 20"));
		// Locker 30 is held by employment 30, so inactivation is refused with a message naming the
		// locker.
		WebServiceCall answer = run(new ProcessInactivateLocker(), "INACTIVATELOCKER", "LockerRequest", locker.replace(">20<", ">30<"));
		assertTrue(answer.header.contains("The locker 30 is in use."), answer.header);
	}

	@Test
	void onSiteInventoryAdjustmentChangesTheQuantityOnSiteButNotBelowZero() throws Exception {
		// Product SHIRT in size M at distribution point 1 starts with 10 on site.
		work().sql("insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, ONSITEQUANTITY) "
				+ "values (1, 1, 1, 1, 10)");
		String adjustment = "<CustomerNumber>100</CustomerNumber><DepartmentNumber>1</DepartmentNumber><DistributionPointNumber>1</DistributionPointNumber>"
				+ "<ProductCode>SHIRT</ProductCode><SizeCode>M</SizeCode><Quantity>-4</Quantity>";
		// 10 + (-4) leaves 6 on site.
		WebServiceCall answer = run(new ProcessOnSiteInventoryAdjustment(), "ONSITEINVENTORYADJUSTMENT", "OnSiteInventoryAdjustmentRequest", adjustment);
		assertTrue(answer.response.contains("<OnSiteQuantity>6</OnSiteQuantity>"), answer.response);
		// 6 - 7 would go below zero, so the call is refused and the message reports the unchanged
		// 6.
		answer = run(new ProcessOnSiteInventoryAdjustment(), "ONSITEINVENTORYADJUSTMENT", "OnSiteInventoryAdjustmentRequest", adjustment.replace("-4", "-7"));
		assertTrue(answer.header.contains("The quantity on site is 6."), answer.header);
	}

	@Test
	void transferSoilMovesAnOpenSoilCountToTheDistributionPoint() throws Exception {
		// B1 has status 1 and B2 status 2; neither has a customer or distribution point yet.
		work().sql("insert into SOILCOUNT (SOILCOUNT_ID, BATCHNUMBER, STATUS) values (1, 'B1', 1)",
				"insert into SOILCOUNT (SOILCOUNT_ID, BATCHNUMBER, STATUS) values (2, 'B2', 2)");
		String transfer = "<BatchNumber>B1</BatchNumber><CustomerNumber>100</CustomerNumber><DepartmentNumber>1</DepartmentNumber>"
				+ "<DistributionPointNumber>1</DistributionPointNumber>";
		// The response names soil count 1, the one transferred.
		assertTrue(run(new ProcessTransferSoil(), "TRANSFERSOIL", "TransferSoilRequest", transfer).response.contains("<SoilCountID>1</SoilCountID>"));
		// Count 1 now points to customer 1 and distribution point 1, while count 2 is unchanged.
		assertEquals(List.of("1 1 1", "2 - -"), work().rows("select SOILCOUNT_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID from SOILCOUNT order by 1"));
		// B2's status makes the transfer refused with a message ending in "is complete."
		WebServiceCall answer = run(new ProcessTransferSoil(), "TRANSFERSOIL", "TransferSoilRequest", transfer.replace("B1", "B2"));
		assertTrue(answer.header.contains("is complete."), answer.header);
	}
}
