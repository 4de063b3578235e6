/*
 * Runs the delivery and device web-service processes against an in-memory server with one seeded
 * customer, number 100, whose distribution point 7 has only SHIRT on its product list. start()
 * starts the server, adds a user and inserts the customer, its products, a route with driver,
 * truck, route control and stop, and a mobile device. Each test builds XML bodies with request()
 * and date(), sends them through WebServiceCall.run, and checks the OK or ERROR header, fragments
 * of the response, or the rows written, which TestWork.rows returns as space-joined strings. All
 * tests share the one database seeded once, so the row counts they assert hold only while no other
 * test writes to the same tables.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessAddPackingNote;
import obvatia.bl.webservice.process.ProcessAddSalesNote;
import obvatia.bl.webservice.process.ProcessCancelPackingNote;
import obvatia.bl.webservice.process.ProcessCompleteSoilCount;
import obvatia.bl.webservice.process.ProcessDeliveryVariation;
import obvatia.bl.webservice.process.ProcessPDARouteDataUSDownload;
import obvatia.bl.webservice.process.ProcessPDARouteDataUSUpload;
import obvatia.bl.webservice.process.ProcessPDATestConnection;
import obvatia.bl.webservice.process.ProcessPrintClientDeliveryNote;
import obvatia.bl.webservice.process.ProcessProductsSoilCount;
import obvatia.bl.webservice.process.ProcessRouteStopTime;
import obvatia.bl.webservice.process.ProcessSoilCountProcessing;
import obvatia.bl.webservice.process.ProcessStandardDeliveries;
import obvatia.bl.webservice.process.ProcessStandardDelivery;
import obvatia.bl.webservice.process.ProcessStandardDeliveryLine;
import obvatia.bl.webservice.process.ProcessStandardDeliveryLineDeliveryStop;
import obvatia.bl.webservice.process.ProcessStandardDeliveryLineInstructions;
import obvatia.dal.TestWork;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The delivery and device functions on a customer with a distribution point, its products, route stop, route control
 * and the plant's device: standard deliveries, notes, soil counts, route data and stop times.
 */
class DeliveryFunctionsTest {

	/**
	 * Root of every namespace here: each request element uses it plus its own name, and the
	 * generic date and time parts use it plus ABSWebGenericTypes.
	 */
	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";
	/**
	 * Keys that match the seeded CUSTOMERNUMBER 100 and DISTRIBUTIONPOINTNUMBER 7, put at the
	 * front of most request bodies.
	 */
	private static final String DP = "<CustomerNumber>100</CustomerNumber><DistributionPointNumber>7</DistributionPointNumber>";

	/**
	 * Set in start() once the server is up, then used by the tests to seed rows and read them
	 * back.
	 */
	private static TestWork work;

	@BeforeAll
	static void start() throws Exception {
		// Comes before every other step, because addUser, getBean and the inserts all need the
		// running server.
		TestServer.startInMemory("deliveryfunctions");
		WebServiceCall.addUser();
		work = Main.getBean(TestWork.class);
		// IDs start at 901. The statements that select from PLANT take the PLANT_ID of the plant
		// row the server already holds, which the PLANT update also expects to exist. SHIRT (901)
		// is on both the distribution point's and the customer's product lists and TOWEL (902) is
		// on neither, which the error cases rely on. Status 903 is the PN code 30 given to the
		// note that must not be cancelled.
		work.sql("insert into LANGUAGE (LANGUAGE_ID, CODE) values (901, 'EN')",
				"insert into ADDRESS (ADDRESS_ID, STREET, CITY) values (901, '1 Mill Road', 'Albany')",
				"insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (901, 'USD', 2)",
				"insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (901, 'US', 901)",
				"update PLANT set LANGUAGE_ID = 901, NAME = 'Albany plant', ADDRESS_ID = 901, COUNTRY_ID = 901",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (901, 100, 'Troy Hotel')",
				"insert into CUSTOMERROUTEINFO (CUSTOMERROUTEINFO_ID, ROUTEDESCRIPTION) values (901, 'Back door')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID) values (901, 901)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (901, 901, 7)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (901, 'SHIRT')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (902, 'TOWEL')",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID) values (901, 901, 901)",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID) values (901, 901, 901)",
				"insert into DAY (DAY_ID, DAYNUMBER) values (901, 1)",
				"insert into DAY (DAY_ID, DAYNUMBER) values (902, 2)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (901, 'PN', '10')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (903, 'PN', '30')",
				"insert into MOBILEDEVICE (MOBILEDEVICE_ID, PLANT_ID, CODE) select 901, PLANT_ID, 'PDA1' from PLANT",
				"insert into EMPLOYEE (EMPLOYEE_ID, NAME, EMPLOYEENUMBER, PLANT_ID, MOBILEDEVICE_ID) select 901, 'Dan Driver', 77, PLANT_ID, 901 from PLANT",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, DRIVER_ID, PLANT_ID) select 901, 10, 901, PLANT_ID from PLANT",
				"insert into TRUCK (TRUCK_ID, PLANT_ID, CODE) select 901, PLANT_ID, 'T1' from PLANT",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE, ROUTE_ID, PLANT_ID, DRIVER_ID, TRUCK_ID) select 901, current_date, 901, PLANT_ID, 901, 901 from PLANT",
				"insert into STOP (STOP_ID, ROUTECONTROL_ID, STOPNUMBER, CUSTOMER_ID) values (901, 901, 1, 901)",
				"insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE) values (901, 'DOCK')",
				"insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, DELIVERYPOINT_ID, STOPNUMBER) values (901, 901, 901, 901, 1)");
	}

	@AfterAll
	static void stop() {
		// Stops the server once the last test in the class has finished.
		Main.stop();
	}

	@Test
	void standardDeliveriesAreKeptAndListed() throws Exception {
		// Creates the standard delivery for point 7, active from day 1; the line added next hangs
		// on it.
		WebServiceCall answer = WebServiceCall.run(new ProcessStandardDelivery(), "STANDARDDELIVERY", null, "ADD",
				request("StandardDeliveryRequest", DP + date("DateActive", 1)));
		assertOk(answer);
		// Day 1 gets 20 and day 2 gets 15. The element name Amount is used both for each day's
		// entry and for the quantity inside it.
		String line = DP + "<ProductCode>SHIRT</ProductCode>" + date("DateActive", 1)
				+ "<Amount><DayNumber>1</DayNumber><Amount>20</Amount></Amount><Amount><DayNumber>2</DayNumber><Amount>15</Amount></Amount>";
		assertOk(WebServiceCall.run(new ProcessStandardDeliveryLine(), "STANDARDDELIVERYLINE", null, "ADD", request("StandardDeliveryLineRequest", line)));
		// Asks on day 2 with the customer number only, so the list must find the delivery active
		// since day 1 through the customer.
		answer = WebServiceCall.run(new ProcessStandardDeliveries(), "GETSTDDELIVERY", null, null,
				request("StandardDeliveriesRequest", "<CustomerNumber>100</CustomerNumber>" + date("Date", 2)));
		assertTrue(answer.response.contains("<DistributionPointNumber>7</DistributionPointNumber>"), answer.response);
		assertTrue(answer.response.contains("<ProductCode>SHIRT</ProductCode>"), answer.response);
		// FixedRentQuantity is 0 because the line sent none, and the day amounts follow in day
		// order.
		assertTrue(answer.response.contains("<FixedRentQuantity>0</FixedRentQuantity><Amount><DayNumber>1</DayNumber><Amount>20</Amount></Amount>"
				+ "<Amount><DayNumber>2</DayNumber><Amount>15</Amount></Amount>"), answer.response);

		// A stop from day 5 to day 9, which the TEMPORARYDELIVERYSTOP assertion below reads back.
		assertOk(WebServiceCall.run(new ProcessStandardDeliveryLineDeliveryStop(), "STANDARDDELIVERYLINEDELIVERYSTOP", null, "ADD",
				request("StandardDeliveryLineDeliveryStopRequest", DP + "<ProductCode>SHIRT</ProductCode>" + date("StartDate", 5) + date("EndDate", 9))));
		// Keyed by customer number and the delivery point code DOCK rather than by distribution
		// point; the text lands on route stop 901.
		assertOk(WebServiceCall.run(new ProcessStandardDeliveryLineInstructions(), "STANDARDDELIVERYLINEINSTRUCTION", null, null,
				request("StandardDeliveryLineInstructionsRequest", "<CustomerNumber>100</CustomerNumber><DeliveryPointCode>DOCK</DeliveryPointCode>"
						+ "<Instructions>Ring twice</Instructions>")));
		// A one-off quantity of 4 on day 3.
		assertOk(WebServiceCall.run(new ProcessDeliveryVariation(), "DELIVERYVARIATION", null, null,
				request("DeliveryVariationRequest", DP + "<ProductCode>SHIRT</ProductCode>" + date("DeliveryDate", 3) + "<Amount>4</Amount>")));
		// Dates come back with a midnight time, and the values of each row are joined by spaces.
		assertEquals(List.of("2026-01-05 00:00:00 2026-01-09 00:00:00"), work.rows("select STARTDATE, ENDDATE from TEMPORARYDELIVERYSTOP"));
		assertEquals(List.of("Ring twice"), work.rows("select ROUTLISTINSTRUCTIONS from ROUTESTOP"));
		// The codes in the request were turned into the internal IDs 901 for the point and 901 for
		// SHIRT.
		assertEquals(List.of("901 901 2026-01-03 00:00:00 4"), work.rows("select DISTRIBUTIONPOINT_ID, PRODUCT_ID, DELIVERYDATE, AMOUNT from DELIVERYVARIATIONS"));

		// a product that is not in the distribution point's product list
		answer = WebServiceCall.run(new ProcessDeliveryVariation(), "DELIVERYVARIATION", null, null,
				request("DeliveryVariationRequest", DP + "<ProductCode>TOWEL</ProductCode>" + date("DeliveryDate", 3) + "<Amount>4</Amount>"));
		// TOWEL exists as a product but is not on point 7's list, so the variation is refused with
		// ABS005.
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode><Code>ABS005</Code>"), answer.header);
		// a change that does not name the standard delivery
		answer = WebServiceCall.run(new ProcessStandardDelivery(), "STANDARDDELIVERY", null, "MODIFY", request("StandardDeliveryRequest", DP + date("DateActive", 1)));
		// The same body as the ADD above, but MODIFY needs the standard delivery to be named, so
		// it gets ABS007.
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode><Code>ABS007</Code>"), answer.header);
	}

	@Test
	void packingAndSalesNotesAreAddedPrintedAndCancelled() throws Exception {
		// One note body for both kinds of note: delivery on day 6, a remark, and one line of 12
		// SHIRT.
		String note = DP + date("DeliveryDate", 6) + "<Remark>Back door</Remark><Line><ProductCode>SHIRT</ProductCode><Quantity>12</Quantity></Line>";
		WebServiceCall answer = WebServiceCall.run(new ProcessAddPackingNote(), "ADDPACKINGNOTE", null, null, request("PackingNoteRequest", note));
		assertOk(answer);
		// The server assigns the note number, so it is found again through the remark.
		String number = work.rows("select NOTENUMBER from PACKINGNOTE where REMARK = 'Back door'").get(0);
		answer = WebServiceCall.run(new ProcessPrintClientDeliveryNote(), "PRINTCLIENTDELIVERYNOTE", null, null,
				request("NoteNumberRequest", "<NoteNumber>" + number + "</NoteNumber>"));
		// The printed note takes the customer number and name from the seeded customer.
		assertTrue(answer.response.contains("<CustomerNumber>100</CustomerNumber><CustomerName>Troy Hotel</CustomerName>"), answer.response);
		assertTrue(answer.response.contains("<Remark>Back door</Remark><Line><ProductCode>SHIRT</ProductCode><Quantity>12</Quantity></Line>"), answer.response);
		assertOk(WebServiceCall.run(new ProcessCancelPackingNote(), "CANCELPACKINGNOTE", null, null, request("NoteNumberRequest", "<NoteNumber>" + number + "</NoteNumber>")));
		// Both tables are empty, so cancelling removes the note and its lines rather than only
		// changing a status. DUAL gives the sum as a single row.
		assertEquals(List.of("0"), work.rows("select (select count(*) from PACKINGNOTE) + (select count(*) from PACKINGNOTELINE) from DUAL"));

		// The same body with TOWEL in place of SHIRT: it is accepted as a sales note even though
		// TOWEL is not on the point's list.
		assertOk(WebServiceCall.run(new ProcessAddSalesNote(), "ADDSALESNOTE", null, null, request("PackingNoteRequest", note.replace("SHIRT", "TOWEL"))));
		// The sales note becomes a work order with ORIGIN 6, needed on day 6, whose single line
		// holds TOWEL (902), 12 units and SALESITEM Y.
		assertEquals(List.of("6 901 2026-01-06 00:00:00 902 12 Y"), work.rows("select W.ORIGIN, W.DISTRIBUTIONPOINT_ID, W.NEEDEDDATE, L.PRODUCT_ID, L.QUANTITYORDERED, L.SALESITEM"
				+ " from WORKORDER W join WORKORDERLINE L on L.WORKORDER_ID = W.WORKORDER_ID"));

		// a packed note is not cancelled
		work.sql("insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID) values (990, 990, 903)");
		// Note 990 has status 903, PN code 30, so the cancel is refused with ABS006.
		answer = WebServiceCall.run(new ProcessCancelPackingNote(), "CANCELPACKINGNOTE", null, null, request("NoteNumberRequest", "<NoteNumber>990</NoteNumber>"));
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode><Code>ABS006</Code>"), answer.header);
		// The refused cancel left the note in place.
		assertEquals(List.of("1"), work.rows("select count(*) from PACKINGNOTE where PACKINGNOTE_ID = 990"));
	}

	@Test
	void soilCountsAreCountedAndProcessed() throws Exception {
		WebServiceCall answer = WebServiceCall.run(new ProcessProductsSoilCount(), "PRODUCTSSOILCOUNT", null, null,
				request("SoilCountRequest", "<CustomerNumber>100</CustomerNumber>"));
		// SHIRT is listed for customer 100 because it is on the customer's product list.
		assertTrue(answer.response.contains("<Product>SHIRT</Product><"), answer.response);
		// Counts 30 SHIRT in batch B7 at point 7.
		answer = WebServiceCall.run(new ProcessCompleteSoilCount(), "COMPLETESOILCOUNT", null, null, request("SoilCountRequest", DP
				+ "<BatchNumber>B7</BatchNumber><Line><ProductCode>SHIRT</ProductCode><Quantity>30</Quantity></Line>"));
		assertOk(answer);
		// The line ID is generated, so it is read back to build the processing requests.
		String lineID = work.rows("select SOILCOUNTLINE_ID from SOILCOUNTLINE").get(0);
		// Completing the count leaves the SOILCOUNT row with STATUS 2 and one line of 30.
		assertEquals(List.of("901 B7 2 30"), work.rows("select C.DISTRIBUTIONPOINT_ID, C.BATCHNUMBER, C.STATUS, L.QUANTITY from SOILCOUNT C join SOILCOUNTLINE L on L.SOILCOUNT_ID = C.SOILCOUNT_ID"));
		// Template for the processing line: QTY is replaced in each request, and CountType 4 is
		// the type the next call expects to go into CountAbused.
		String processing = "<Line><SoilCountLineID>" + lineID + "</SoilCountLineID><Quantity>QTY</Quantity><CountType>4</CountType></Line>";
		answer = WebServiceCall.run(new ProcessSoilCountProcessing(), "PROCESSSOILCOUNT", null, null, request("SoilCountRequest", processing.replace("QTY", "3")));
		// CountType 4 records 3 as CountAbused and leaves the counted 30 as it was.
		assertTrue(answer.response.contains("<ProductCode>SHIRT</ProductCode><Quantity>30</Quantity><CountAbused>3</CountAbused>"), answer.response);
		// a key pad count adds to the counted quantity
		answer = WebServiceCall.run(new ProcessSoilCountProcessing(), "PROCESSSOILCOUNT", null, null,
				request("SoilCountRequest", processing.replace("QTY", "2").replace("<CountType>4", "<CountType>3")));
		// CountType 3 adds its 2 to the counted quantity, giving 30 + 2 = 32, while CountAbused
		// stays at 3.
		assertTrue(answer.response.contains("<ProductCode>SHIRT</ProductCode><Quantity>32</Quantity><CountAbused>3</CountAbused>"), answer.response);

		// a count below 0 is refused
		answer = WebServiceCall.run(new ProcessSoilCountProcessing(), "PROCESSSOILCOUNT", null, null, request("SoilCountRequest", processing.replace("QTY", "-5")));
		// The header alone is checked here, since the test expects no error code in particular.
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode>"), answer.header);
		// Still 3, so the refused -5 changed nothing.
		assertEquals(List.of("3"), work.rows("select COUNTABUSED from SOILCOUNTLINE"));
		// a line that is not there is not found
		answer = WebServiceCall.run(new ProcessSoilCountProcessing(), "PROCESSSOILCOUNT", null, null,
				request("SoilCountRequest", processing.replace("QTY", "1").replace("<SoilCountLineID>" + lineID, "<SoilCountLineID>999999")));
		// ID 999999 names no line, so the call gets ABS005.
		assertTrue(answer.header.contains("<Code>ABS005</Code>"), answer.header);
	}

	@Test
	void routeStopTimeRecordsWhenTheDriverWasThere() throws Exception {
		// T is a static field declared further down; it is set when the class is initialized,
		// before any test runs. The arrival is at 8:15 on day 2.
		String times = "<ArrivalTime><Year" + T + "2026</Year><Month" + T + "1</Month><Day" + T + "2</Day><Hours" + T + "8</Hours><Minutes" + T
				+ "15</Minutes></ArrivalTime>";
		// Route control 901 and stop 901 are the seeded pair, so the time is stored on that stop.
		WebServiceCall answer = WebServiceCall.run(new ProcessRouteStopTime(), "ROUTESTOPTIME", null, null,
				request("RouteStopTimeRequest", "<RouteControlID>901</RouteControlID><StopID>901</StopID>" + times));
		assertTrue(answer.response.contains("<RouteStopTimeResponse"), answer.response);
		// The time is stored with minute precision and zero seconds.
		assertEquals(List.of("2026-01-02 08:15:00"), work.rows("select ARRIVALTIME from STOP where STOP_ID = 901"));

		// Route control 902 does not exist, so the stop is not found and the call gets ABS005.
		answer = WebServiceCall.run(new ProcessRouteStopTime(), "ROUTESTOPTIME", null, null,
				request("RouteStopTimeRequest", "<RouteControlID>902</RouteControlID><StopID>901</StopID>" + times));
		assertTrue(answer.header.contains("<ResponseCode>ERROR</ResponseCode><Code>ABS005</Code>"), answer.header);
	}

	@Test
	void routeDataIsDownloadedAndUploadedAndAnUnknownDeviceRefused() throws Exception {
		// PDA1 is the seeded MOBILEDEVICE code.
		String device = "<PlantCode>P1</PlantCode><PDACode>PDA1</PDACode>";
		assertOk(WebServiceCall.run(new ProcessPDATestConnection(), "PDATESTCONNECTION", null, null, request("PDARouteDataRequest", device)));
		// Both device versions are asked in turn, and each must return the config and route 10.
		for (String version : List.of("11.00", "12.00")) {
			WebServiceCall answer = WebServiceCall.run(new ProcessPDARouteDataUSDownload(), "PDAROUTEDATAUSDOWNLOAD", null, null,
					request("PDARouteDataRequest", device + "<VersionPDA>" + version + "</VersionPDA>"));
			assertOk(answer);
			assertTrue(answer.response.contains("<Name>configXML</Name>"), answer.response);
			// The route data comes back as escaped XML; replacing the !lt; and !gt; form with &lt;
			// and &gt; lets a single search cover either escaping.
			assertTrue(answer.response.replace("!lt;", "&lt;").replace("!gt;", "&gt;").contains("&lt;RouteNumber&gt;10&lt;/RouteNumber&gt;"), answer.response);
		}
		// After the downloads, route control 901's POCKETPCSTATUS is 1.
		assertEquals(List.of("1"), work.rows("select POCKETPCSTATUS from ROUTECONTROL where ROUTECONTROL_ID = 901"));

		// ConfigXML and Routes carry whole XML documents as escaped text. The route with ID 901
		// brings a safety remark, and ContactCalls is sent empty.
		String upload = "<PDARouteDataUSUpload><PlantCode>P1</PlantCode><PDACode>PDA1</PDACode>"
				+ "<ConfigXML>&lt;Config&gt;&lt;FileVersion&gt;12.00&lt;/FileVersion&gt;&lt;/Config&gt;</ConfigXML>"
				+ "<Routes>&lt;Routes&gt;&lt;Route&gt;&lt;ID&gt;901&lt;/ID&gt;&lt;SafetyRemarks&gt;Mirror loose&lt;/SafetyRemarks&gt;&lt;/Route&gt;&lt;/Routes&gt;</Routes>"
				+ "<ContactCalls></ContactCalls></PDARouteDataUSUpload>";
		assertOk(WebServiceCall.run(new ProcessPDARouteDataUSUpload(), "PDAROUTEDATAUSUPLOAD", null, null, request("PDARouteDataUSUploadRequest", upload)));
		// The upload moves POCKETPCSTATUS from 1 to 2 and stores the route's safety remark.
		assertEquals(List.of("2 Mirror loose"), work.rows("select POCKETPCSTATUS, SAFETYREMARKS from ROUTECONTROL where ROUTECONTROL_ID = 901"));

		WebServiceCall answer = WebServiceCall.run(new ProcessPDARouteDataUSUpload(), "PDAROUTEDATAUSUPLOAD", null, null,
				request("PDARouteDataUSUploadRequest", upload.replace("PDA1", "PDA9").replace("Mirror loose", "Unknown")));
		// PDA9 is not a known device, so the upload is refused with PDA002.
		assertTrue(answer.header.contains("<Code>PDA002</Code><Message>Unknown mobile device.</Message>"), answer.header);
		// Nothing from the refused upload was written to any route control.
		assertEquals(List.of("0"), work.rows("select count(*) from ROUTECONTROL where SAFETYREMARKS = 'Unknown'"));
	}

	/**
	 * Closes a start tag with the generic types namespace, e.g. "<Year" + T gives a Year element
	 * in that namespace.
	 */
	private static final String T = " xmlns=\"" + NS + "ABSWebGenericTypes\">";

	/** The element with the day of January 2026. */
	private static String date(String element, int day) {
		// Only the day varies; date("DateActive", 1) gives a DateActive element holding Year,
		// Month and Day, each in the generic types namespace.
		return "<" + element + "><Year" + T + "2026</Year><Month" + T + "1</Month><Day" + T + day + "</Day></" + element + ">";
	}

	private static String request(String name, String body) {
		// The root element sits in a namespace named after itself, e.g. SoilCountRequest in NS +
		// "SoilCountRequest".
		return "<" + name + " xmlns=\"" + NS + name + "\">" + body + "</" + name + ">";
	}

	private static void assertOk(WebServiceCall answer) {
		// The header is the failure message, so a failed check shows the error code the service
		// returned.
		assertTrue(answer.header.contains("<ResponseCode>OK</ResponseCode>"), answer.header);
	}
}
