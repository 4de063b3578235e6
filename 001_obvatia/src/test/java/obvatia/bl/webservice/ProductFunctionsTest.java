/*
 * Drives the product, price list, purchase order, employee, sync transaction and card payment web
 * service functions against an in-memory server. The shared setup adds customer 100 with
 * department 1 and distribution point 1, products SHIRT and APRON, size M and finishing method
 * FOLD. Each test adds its own rows, calls functions mostly through ok, which also requires an OK
 * header, and checks responses or rows read back through TestWork. Error cases call
 * WebServiceCall.run directly and look for the error code in the header. All tests share one
 * database for the whole class.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessCreditCardPortal;
import obvatia.bl.webservice.process.ProcessEmployee;
import obvatia.bl.webservice.process.ProcessGeneralPriceList;
import obvatia.bl.webservice.process.ProcessGeneralPriceListLine;
import obvatia.bl.webservice.process.ProcessPriceListPerCustomer;
import obvatia.bl.webservice.process.ProcessProduct;
import obvatia.bl.webservice.process.ProcessProductGroup;
import obvatia.bl.webservice.process.ProcessProductListPerCustomer;
import obvatia.bl.webservice.process.ProcessProductListPerDistribPoint;
import obvatia.bl.webservice.process.ProcessPurchaseOrder;
import obvatia.bl.webservice.process.ProcessPurchaseOrderConfirmation;
import obvatia.bl.webservice.process.ProcessRemoveTransReq;
import obvatia.bl.webservice.process.ProcessRentalQtyAdjustment;
import obvatia.bl.webservice.process.ProcessTurnoverGroup;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dal.TestWork;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The functions of products, prices, purchasing, employees and card payments, each on rows the test puts in. */
class ProductFunctionsTest {

	/**
	 * Namespace prefix of every request; each root element's namespace is this prefix plus the
	 * request type.
	 */
	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";
	/**
	 * A date as year, month and day elements in the generic types namespace; replacing the year
	 * text gives the same day a year later.
	 */
	private static final String DAY = "<Year xmlns=\"" + NS + "ABSWebGenericTypes\">2026</Year><Month xmlns=\"" + NS + "ABSWebGenericTypes\">12</Month>"
			+ "<Day xmlns=\"" + NS + "ABSWebGenericTypes\">1</Day>";
	/** Customer 100's department 1 with distribution point 1, product SHIRT in size M with finishing method FOLD. */
	private static final String POINT = "<CustomerNumber>100</CustomerNumber><DepartmentNumber>1</DepartmentNumber><DistributionPointNumber>1</DistributionPointNumber>"
			+ "<ProductCode>SHIRT</ProductCode><SizeDefinitionCode>M</SizeDefinitionCode><FinishingMethodCode>FOLD</FinishingMethodCode>";

	@BeforeAll
	static void start() throws Exception {
		// Starts the server and adds the user before the rows are inserted, since every test
		// relies on this customer, these products, this size and this finishing method.
		TestServer.startInMemory("wsproducts");
		WebServiceCall.addUser();
		Main.getBean(TestWork.class).sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 100, 'Hotel')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (1, 1, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (1, 1, 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (1001, 'SHIRT'), (1002, 'APRON')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'M')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (1, 'FOLD')");
	}

	@AfterAll
	static void stop() {
		Main.stop();
	}

	private static WebServiceCall ok(WebServiceProcess process, String function, String type, String request) throws Exception {
		// The third argument stays null and type is the operation (ADD, MODIFY, RETRIEVE, DELETE
		// or null). The call is returned so that callers can check its response.
		WebServiceCall answer = WebServiceCall.run(process, function, null, type, request);
		assertTrue(answer.header.contains("<ResponseCode>OK</ResponseCode>"), answer.header);
		return answer;
	}

	private static List<String> rows(String query) throws Exception {
		// Returns every row of the query as a string, with columns joined by spaces when the query
		// selects more than one.
		return Main.getBean(TestWork.class).rows(query);
	}

	@Test
	void employeeIsAddedAndReadWithPlantAndFunction() throws Exception {
		// The function code DRV must exist before an employee can be added with it.
		Main.getBean(TestWork.class).sql("insert into EMPLOYEEFUNCTION (EMPLOYEEFUNCTION_ID, CODE) values (1, 'DRV')");
		String request = "<EmployeeRequest xmlns=\"" + NS + "EmployeeRequest\"><EmployeeNumber>42</EmployeeNumber><PlantCode>P1</PlantCode><Name>Ann</Name>"
				+ "<EmployeeFunctionCode>DRV</EmployeeFunctionCode><ReliefDriver>true</ReliefDriver></EmployeeRequest>";
		ok(new ProcessEmployee(), "EMPLOYEE", "ADD", request);
		// Reading by number alone returns the stored employee, with WorkSpot "Own Plant" and an
		// empty mobile device code.
		String answer = ok(new ProcessEmployee(), "EMPLOYEE", null, "<EmployeeRequest xmlns=\"" + NS + "EmployeeRequest\"><EmployeeNumber>42</EmployeeNumber>"
				+ "</EmployeeRequest>").response;
		assertTrue(answer.contains("<PlantCode>P1</PlantCode><EmployeeNumber>42</EmployeeNumber><Name>Ann</Name><WorkSpot>Own Plant</WorkSpot>"
				+ "<EmployeeFunctionCode>DRV</EmployeeFunctionCode><MobileDeviceCode></MobileDeviceCode><ReliefDriver>true</ReliefDriver>"), answer);
		// Adding employee 42 a second time is refused with ABS006.
		assertTrue(WebServiceCall.run(new ProcessEmployee(), "EMPLOYEE", null, "ADD", request).header.contains("<Code>ABS006</Code>"));
	}

	@Test
	void rentalQuantityIsAdjustedAndReadForTheProductOfTheDistributionPoint() throws Exception {
		// Row 1001 ties distribution point 1 to SHIRT in size M with finishing FOLD, so the
		// adjustment below can find its product by codes.
		Main.getBean(TestWork.class).sql("insert into REASONCODE (REASONCODE_ID, CODE) values (1, 'EXTRA')",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) "
						+ "values (1001, 1, 1001, 1, 1)");
		// Moves the point's elements into the p namespace: "<ProductCode>SHIRT</ProductCode>"
		// becomes "<p:ProductCode>SHIRT<p:/ProductCode>" and then
		// "<p:ProductCode>SHIRT</p:ProductCode>".
		String adjustment = "<RentalQtyAdjustment><ProductListPerDistributionPoint>" + POINT.replace("<", "<p:").replace("<p:/", "</p:")
				+ "</ProductListPerDistributionPoint><ReasonCode>EXTRA</ReasonCode><AdjustmentDate>" + DAY + "</AdjustmentDate><Quantity>5</Quantity></RentalQtyAdjustment>";
		String request = "<RentalQtyAdjustmentRequest xmlns=\"" + NS + "RentalQtyAdjustmentRequest\" xmlns:p=\"" + NS + "ProductListPerDistribRequest\">"
				+ adjustment + "</RentalQtyAdjustmentRequest>";
		// The leading and trailing .* take up the rest of the response, leaving only the digits of
		// RentalQtyAdjustmentID.
		String id = ok(new ProcessRentalQtyAdjustment(), "RENTALQTYADJUSTMENT", "ADD", request).response.replaceAll(".*<RentalQtyAdjustmentID>(\\d+)<.*", "$1");
		// Exactly one adjustment row exists: the returned id, quantity 5, and the date stored with
		// a midnight time.
		assertEquals(List.of(id + " 5 2026-12-01 00:00:00"), rows("select RENTALQUANTITYADJUSTMENT_ID || ' ' || QUANTITY || ' ' || ADJUSTMENTDATE from RENTALQUANTITYADJUSTMENT"));
		// RETRIEVE with the same request returns the adjustment with its codes resolved back:
		// customer, product, reason and quantity 5.
		String answer = ok(new ProcessRentalQtyAdjustment(), "RENTALQTYADJUSTMENT", "RETRIEVE", request).response;
		assertTrue(answer.matches(".*CustomerNumber>100<.*ProductCode>SHIRT<.*ReasonCode>EXTRA<.*Quantity>5<.*"), answer);
	}

	@Test
	void removeTransactionRequestRemovesTheTransactionsUpToTheDateButDeletesOnlyWhenAsked() throws Exception {
		// Transaction 1 (ADD) and 2 (DELETE) lie before the requested day, and 3 (ADD) lies after
		// it.
		Main.getBean(TestWork.class).sql("insert into WEBSRVSYNCTRANSACTION (WEBSRVSYNCTRANSACTION_ID, TRANSACTIONTYPE, TRANSACTIONDATE) values "
				+ "(1, 'ADD', timestamp '2026-11-30 10:00:00'), (2, 'DELETE', timestamp '2026-11-30 11:00:00'), (3, 'ADD', timestamp '2026-12-02 10:00:00')");
		String request = "<RemoveTransactionRequest xmlns=\"" + NS + "RemoveTransactionsRequest\"><TransactionDate>" + DAY
				+ "</TransactionDate><Includedelete>false</Includedelete></RemoveTransactionRequest>";
		// With Includedelete false only transaction 1 goes: 2 is a DELETE and 3 is after the day.
		ok(new ProcessRemoveTransReq(), "REMOVETRANSACTIONREQUEST", null, request);
		assertEquals(List.of("2", "3"), rows("select WEBSRVSYNCTRANSACTION_ID from WEBSRVSYNCTRANSACTION order by 1"));
		// With true, the DELETE transaction 2 goes as well, and 3 stays because it is after the
		// day.
		ok(new ProcessRemoveTransReq(), "REMOVETRANSACTIONREQUEST", null, request.replace(">false<", ">true<"));
		assertEquals(List.of("3"), rows("select WEBSRVSYNCTRANSACTION_ID from WEBSRVSYNCTRANSACTION"));
	}

	@Test
	void turnoverGroupProductGroupProductAndGeneralPriceListAreMaintainedByCode() throws Exception {
		// The turnover group and product group must exist before the product refers to them by
		// code.
		ok(new ProcessTurnoverGroup(), "TURNOVERGROUP", "ADD", "<TurnoverGroupRequest xmlns=\"" + NS + "TurnoverGroupRequest\"><TurnoverGroup><Code>TG1</Code>"
				+ "</TurnoverGroup></TurnoverGroupRequest>");
		ok(new ProcessProductGroup(), "PRODUCTGROUP", "ADD", "<ProductGroupRequest xmlns=\"" + NS + "ProductGroupRequest\"><ProductGroup><Code>PG1</Code>"
				+ "<LegacyCode>OLD</LegacyCode></ProductGroup></ProductGroupRequest>");
		String product = "<ProductRequest xmlns=\"" + NS + "ProductRequest\"><Product><Code>TOWEL</Code><ProductGroupCode>PG1</ProductGroupCode>"
				+ "<TurnoverGroupCode>TG1</TurnoverGroupCode></Product></ProductRequest>";
		ok(new ProcessProduct(), "PRODUCT", "ADD", product);
		// MODIFY adds a short description, and the response shows the product active by default.
		assertTrue(ok(new ProcessProduct(), "PRODUCT", "MODIFY", product.replace("</Code>", "</Code><ShortDescription>Bath towel</ShortDescription>")).response
				.contains("<Code>TOWEL</Code><ShortDescription>Bath towel</ShortDescription><ProductGroupCode>PG1</ProductGroupCode>"
						+ "<TurnoverGroupCode>TG1</TurnoverGroupCode><Active>true</Active>"));
		// Adding TOWEL again gives ABS006, while an unknown product group PG9 gives ABS005, so MAT
		// is never created.
		assertTrue(WebServiceCall.run(new ProcessProduct(), "PRODUCT", null, "ADD", product).header.contains("<Code>ABS006</Code>"));
		assertTrue(WebServiceCall.run(new ProcessProduct(), "PRODUCT", null, "ADD", product.replace("TOWEL", "MAT").replace("PG1", "PG9")).header
				.contains("<Code>ABS005</Code>"));
		String list = "<GeneralPriceListRequest xmlns=\"" + NS + "GeneralPriceListRequest\"><GeneralPriceList><Code>GPL</Code><Description>Standard</Description>"
				+ "</GeneralPriceList></GeneralPriceListRequest>";
		// The price list is added and then deleted by code, which leaves a count of 0 below.
		ok(new ProcessGeneralPriceList(), "GENERALPRICELIST", "ADD", list);
		ok(new ProcessGeneralPriceList(), "GENERALPRICELIST", "DELETE", list);
		// The turnover group code is stored as the product's WASHTURNOVERGROUP_ID, and ACTIVE is
		// stored as 'Y'.
		assertEquals(List.of("TG1 PG1 OLD TOWEL Y 0"), rows("select T.CODE || ' ' || G.CODE || ' ' || G.LEGACYPRODUCTGROUPCODE || ' ' || P.CODE || ' ' || P.ACTIVE"
				+ " || ' ' || (select count(*) from GENERALPRICELIST where CODE = 'GPL') from PRODUCT P join PRODUCTGROUP G on G.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID"
				+ " join TURNOVERGROUP T on T.TURNOVERGROUP_ID = P.WASHTURNOVERGROUP_ID"));
	}

	@Test
	void customersProductListsProductGroupsAndPriceListsAreAddedAndListed() throws Exception {
		// Product group LINEN and price list WASH get id 50, where the other tests add no rows.
		Main.getBean(TestWork.class).sql("insert into PRODUCTGROUP (PRODUCTGROUP_ID, CODE) values (50, 'LINEN')",
				"insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE) values (50, 'WASH')");
		// Valid from DAY to the same day a year later.
		String date = "<DateActive>" + DAY + "</DateActive><DateInactive>" + DAY.replace("2026", "2027") + "</DateInactive>";
		assertTrue(ok(new ProcessProductListPerCustomer(), "PRODUCTLISTPERCUSTOMER", "ADD", "<ProductListPerCustomerRequest xmlns=\"" + NS
				+ "ProductListPerCustomerRequest\"><CustomerNumber>100</CustomerNumber><Line><ProductCode>SHIRT</ProductCode><SizeDefinitionCode>M</SizeDefinitionCode>"
				+ date + "</Line></ProductListPerCustomerRequest>").response.contains("<ProductCode>SHIRT</ProductCode><SizeDefinitionCode>M</SizeDefinitionCode>"
						+ "<DateActive>"));
		// Trace: SHIRT becomes "APRON</ProductCode><X>", and everything from <X> on is then cut
		// off. The point therefore names customer, department, point and product APRON, without
		// size or finishing method.
		String point = "<ProductListPerDistribRequest xmlns=\"" + NS + "ProductListPerDistribRequest\"><ProductListPerDistributionPoint>"
				+ POINT.replace("SHIRT", "APRON</ProductCode><X>").replaceAll("<X>.*", "") + "</ProductListPerDistributionPoint></ProductListPerDistribRequest>";
		ok(new ProcessProductListPerDistribPoint(), "PRODUCTLISTPERDISTRIBPOINT", "ADD", point);
		// Reading the point returns a generated ID and OrderingMethod 0.
		assertTrue(ok(new ProcessProductListPerDistribPoint(), "PRODUCTLISTPERDISTRIBPOINT", null, point).response.matches(".*<ID>\\d+</ID>.*ProductCode>APRON<.*</ProductListPerDistributionPoint><OrderingMethod>0</OrderingMethod>.*"));
		String group = "<ProductGroupPerCustomerRequest xmlns=\"" + NS + "ProductGroupPerCustomerRequest\"><CustomerNumber>100</CustomerNumber><ProductGroup>"
				+ "<ProductGroupCode>LINEN</ProductGroupCode><Active>true</Active></ProductGroup></ProductGroupPerCustomerRequest>";
		ok(new obvatia.bl.webservice.ProcessProductGroupPerCustomer(), "PRODUCTGROUPPERCUSTOMER", "ADD", group);
		// The group text holds "true" only in Active, so the replace turns it off, and MODIFY
		// returns Active false.
		assertTrue(ok(new obvatia.bl.webservice.ProcessProductGroupPerCustomer(), "PRODUCTGROUPPERCUSTOMER", "MODIFY", group.replace("true", "false")).response
				.contains("<ProductGroupCode>LINEN</ProductGroupCode><Active>false</Active>"));
		// Price 1.25 for SHIRT in size M in list WASH.
		ok(new ProcessGeneralPriceListLine(), "GENERALPRICELISTLINE", "ADD", "<GeneralPriceListLineRequest xmlns=\"" + NS + "GeneralPriceListLineRequest\">"
				+ "<GeneralPriceListCode>WASH</GeneralPriceListCode><Line><ProductCode>SHIRT</ProductCode><SizeDefinitionCode>M</SizeDefinitionCode><Price>1.25</Price>"
				+ date + "</Line></GeneralPriceListLineRequest>");
		// Linking WASH to customer 100 with price type 1 returns Priority 1.
		assertTrue(ok(new ProcessPriceListPerCustomer(), "PRICELISTPERCUSTOMER", "ADD", "<PriceListPerCustomerRequest xmlns=\"" + NS + "PriceListPerCustomerRequest\">"
				+ "<CustomerNumber>100</CustomerNumber><PriceList><GeneralPriceListCode>WASH</GeneralPriceListCode><PriceType>1</PriceType>" + date
				+ "</PriceList></PriceListPerCustomerRequest>").response.contains("<GeneralPriceListCode>WASH</GeneralPriceListCode><PriceType>1</PriceType><Priority>1</Priority>"));
		// The join shows the 1.25 price reachable through the customer's price list link.
		assertEquals(List.of("1.25"), rows("select P.PRICE from GENERALPRICELISTPRICE P join PRICELISTPERCUSTOMER C on C.GENERALPRICELIST_ID = P.GENERALPRICELIST_ID"));
		// MODIFY without a PriceList element is refused with ABS006.
		assertTrue(WebServiceCall.run(new ProcessPriceListPerCustomer(), "PRICELISTPERCUSTOMER", null, "MODIFY", "<PriceListPerCustomerRequest xmlns=\"" + NS
				+ "PriceListPerCustomerRequest\"><CustomerNumber>100</CustomerNumber></PriceListPerCustomerRequest>").header.contains("<Code>ABS006</Code>"));
	}

	@Test
	void purchaseOrderIsPlacedAndConfirmedWithWhatIsNotConfirmedCancelled() throws Exception {
		// Supplier 7 and the purchase order status codes 10 and 30.
		Main.getBean(TestWork.class).sql("insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME) values (1, 7, 'Weaver')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (110, 'PO', '10'), (130, 'PO', '30')");
		String answer = ok(new ProcessPurchaseOrder(), "PURCHASEORDER", "ADD", "<PurchaseOrderRequest xmlns=\"" + NS + "PurchaseOrderRequest\"><PurchaseOrder>"
				+ "<SupplierNumber>7</SupplierNumber><Line><ProductCode>SHIRT</ProductCode><SizeDefinitionCode>M</SizeDefinitionCode><QuantityOrdered>40</QuantityOrdered>"
				+ "</Line></PurchaseOrder></PurchaseOrderRequest>").response;
		// Keeps only the digits of the generated order number.
		String number = answer.replaceAll(".*<PurchaseOrderNumber>(\\d+)<.*", "$1");
		assertTrue(answer.contains("<SupplierNumber>7</SupplierNumber><StatusCode>10</StatusCode>"), answer);
		// Worked numbers: 40 ordered and 30 confirmed give QuantityCancelled 10 = 40 - 30, and the
		// order moves to status 30.
		answer = ok(new ProcessPurchaseOrderConfirmation(), "PURCHASEORDERCONFIRMATION", null, "<PurchaseOrderConfirmationRequest xmlns=\"" + NS
				+ "PurchaseOrderConfirmationRequest\"><PurchaseOrderNumber>" + number + "</PurchaseOrderNumber><Line><ProductCode>SHIRT</ProductCode>"
				+ "<SizeDefinitionCode>M</SizeDefinitionCode><QuantityConfirmed>30</QuantityConfirmed></Line></PurchaseOrderConfirmationRequest>").response;
		assertTrue(answer.contains("<StatusCode>30</StatusCode><Line><ProductCode>SHIRT</ProductCode><SizeDefinitionCode>M</SizeDefinitionCode>"
				+ "<QuantityOrdered>40</QuantityOrdered><QuantityCancelled>10</QuantityCancelled>"), answer);
	}

	@Test
	void cardPaymentWithoutThePaymentModuleIsAnErrorAndRecordsNothing() throws Exception {
		// Invoice 9001 and the three settings the card payment reads.
		Main.getBean(TestWork.class).sql("insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER) values (1, 9001)",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (901, 'EFSNETURL', 'https://efsnet.invalid/'), "
						+ "(902, 'EFSNETSTOREID', 'S1'), (903, 'EFSNETSTOREKEY', 'K1')");
		// Pays 12.5 against invoice 9001 with card details.
		String header = WebServiceCall.run(new ProcessCreditCardPortal(), "CREDITCARDPORTAL", null, null, "<CreditCardPortalRequest xmlns=\"" + NS
				+ "CreditCardPortalRequest\"><InvoiceNumber>9001</InvoiceNumber><Amount>12.5</Amount><CreditCard><Number>4111111111111111</Number>"
				+ "<ExpirationYear>2030</ExpirationYear><ExpirationMonth>12</ExpirationMonth></CreditCard></CreditCardPortalRequest>").header;
		// The header reports ERROR with a "not installed" text.
		assertTrue(header.contains("<ResponseCode>ERROR</ResponseCode>") && header.contains("not installed"), header);
		// The failed payment leaves no PAYMENTDTO row.
		assertEquals(List.of("0"), rows("select count(*) from PAYMENTDTO"));
	}
}
