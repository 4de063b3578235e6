/*
 * Tests the garment procedures against one database that is prepared once. start inserts a
 * customer, three products, their sizes and two quality grades. Each test then adds its own rows
 * and points plant settings at folders under the shared temp folder. It runs one procedure through
 * ProcedureTests or TestServer and checks the resulting rows and the files written. Rows and files
 * stay for the later tests, and within each table no test reuses another test's IDs; each test
 * also uses its own setting IDs.
 */
package obvatia.bl.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ProcedureTests;
import obvatia.bl.TestServer;
import obvatia.bl.session.AppServer;
import obvatia.dal.TestWork;
import obvatia.dal.plant.IPDPlant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The garment procedures on products, stock, wearers, work orders and purchase orders put in the database, run as
 * the scheduler runs them.
 */
class GarmentProceduresTest {

    /**
     * Being static, JUnit creates the folder before start runs and shares it across all tests. The
     * procedures' logs land under dir/logs and the export and import folders are made inside it.
     */
    @TempDir
    static Path dir;

    /**
     * Set once in start; every sql, run and setting call goes through it.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        // Customer 21 has legacy number H-1, which is the first line of the LCT import file. TOWEL
        // has legacy code TW01 and two sizes, M and XXLARGE, with legacy size codes M and XL.
        // SHEET and CAP have no legacy code.
        work = ProcedureTests.start("garmentprocedures", dir);
        work.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, LEGACYCUSTOMERNUMBER, DEFAULTBUSINESSUNIT_ID) values (21, 1001, 'Hotel', 'H-1', 1)",
                "insert into PRODUCT (PRODUCT_ID, CODE, ACTIVE, RECORDPASSIVESTOCK, VOLUMEUNITS, LEGACYPRODUCTCODE) values (81, 'TOWEL', 'Y', 'Y', 2, 'TW01')",
                "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (81, 1, 'Towel')",
                "insert into PRODUCT (PRODUCT_ID, CODE, ACTIVE, RECORDPASSIVESTOCK, VOLUMEUNITS) values (82, 'SHEET', 'Y', 'N', 3)",
                "insert into PRODUCT (PRODUCT_ID, CODE, ACTIVE, RECORDPASSIVESTOCK, VOLUMEUNITS) values (83, 'CAP', 'Y', 'Y', 0)",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (91, 'M')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (92, 'XXLARGE')",
                "insert into PRODUCTSIZE (PRODUCTSIZE_ID, PRODUCT_ID, SIZEDEFINITION_ID, LEGACYSIZECODE) values (1, 81, 92, 'XL')",
                "insert into PRODUCTSIZE (PRODUCTSIZE_ID, PRODUCT_ID, SIZEDEFINITION_ID, LEGACYSIZECODE) values (2, 81, 91, 'M')",
                "insert into PRODUCTSIZE (PRODUCTSIZE_ID, PRODUCT_ID, SIZEDEFINITION_ID, LEGACYSIZECODE) values (3, 83, 91, 'M')",
                "insert into QUALITYGRADE (QUALITYGRADE_ID, CODE) values (11, 'A')",
                "insert into QUALITYGRADE (QUALITYGRADE_ID, CODE) values (12, 'B')");
    }

    @AfterAll
    static void stop() {
        ProcedureTests.stop();
    }

    /**
     * id is the setting row's ID, so each test passes IDs unused by the others.
     */
    private static void setting(int id, String name, Object value) throws Exception {
        ProcedureTests.setting(work, id, name, value);
    }

    /** The lines of the only file of the folder. */
    private static List<String> onlyFile(Path folder) throws Exception {
        // The filter keeps regular files only, so subfolders are not counted. If the folder does
        // not exist, listFiles returns null and files.length throws.
        File[] files = folder.toFile().listFiles(File::isFile);
        assertEquals(1, files.length);
        return Files.readAllLines(files[0].toPath());
    }

    @Test
    void productsAreExportedToTheLeanLift() throws Exception {
        Path export = Files.createDirectories(dir.resolve("leanlift"));
        setting(11, "EXPDIRLEANLIFT", export);
        // Only TOWEL is expected, one line per size with M before XL. Each line holds TW01, the
        // padded description "Towel", the 2 volume units written as 002, and the legacy size code.
        ProcedureTests.run(work, LeanLiftProcedures.class, "exportProducts", "false", "log");
        assertEquals(List.of("TW01  Towel                         002M  ", "TW01  Towel                         002XL "),
                Files.readAllLines(export.resolve("LEANLIFT.EXP")));
    }

    @Test
    void averagePricesAreUpdatedInTheDefinitiveRunOnly() throws Exception {
        // Rows 1 and 2 are TOWEL size M in grades A and B, the second also tied to customer 21.
        // Row 3 is TOWEL size XXLARGE.
        work.sql("insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (1, 'EUR', 2)",
                "insert into STOCKVALUEAVGPP (STOCKVALUEAVGPP_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUALITYGRADE_ID, AVGPURCHASEPRICE) values (1, 81, 91, 11, 10)",
                "insert into STOCKVALUEAVGPP (STOCKVALUEAVGPP_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUALITYGRADE_ID, CUSTOMER_ID, AVGPURCHASEPRICE) values (2, 81, 91, 12, 21, 11)",
                "insert into STOCKVALUEAVGPP (STOCKVALUEAVGPP_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUALITYGRADE_ID, AVGPURCHASEPRICE) values (3, 81, 92, 11, 9)");
        // Runs the same price update twice, first with the last field false and then true.
        for (boolean definitive : new boolean[] {false, true})
            ProcedureTests.run(work, PriceAvgUpdates.class, "updatePrices", "1;false;true;A;N;;;TOWEL;81;1;10;5;3;Hotel;21;10.00;12.345;0;New price;" + definitive, "log");

        // Rows 1 and 2 end at 12.35, the 12.345 of the parameters shown to two places, and get
        // currency 1. Row 3 keeps 9 and no currency.
        assertEquals(List.of("1 12.35 1", "2 12.35 1", "3 9 -"), work.run(() -> ProcedureTests.rows("select STOCKVALUEAVGPP_ID, AVGPURCHASEPRICE, CURRENCY_ID from STOCKVALUEAVGPP order by 1")));
        // Exactly one change row per updated price, holding the old and new price and the remark.
        // This shows the first run, with false, wrote no change rows.
        assertEquals(List.of("1 10 12.35 New price", "2 11 12.35 New price"),
                work.run(() -> ProcedureTests.rows("select STOCKVALUEAVGPP_ID, OLDPRICE, NEWPRICE, REMARK from STOCKVALUEAVGPPCHANGE order by 1")));
        // Only log files whose name contains "Definitive" are kept. logs[0] assumes at least one
        // exists.
        File[] logs = dir.resolve("logs").resolve("PRICEUPDATE").toFile().listFiles((folder, name) -> name.contains("Definitive"));
        List<String> log = Files.readAllLines(logs[0].toPath());
        // Columns are tab-separated and padded to 20 characters: code, description, size, grade,
        // old price 10.00 and new price 12.35.
        assertTrue(log.contains("TOWEL               \tTowel                         \tM                   \tA                   \t10.00               \t12.35               "), log.toString());
    }

    @Test
    void lctTransactionsAreImportedFromTheirFile() throws Exception {
        Path upload = Files.createDirectories(dir.resolve("lct"));
        // The setting holds the folder path with a trailing separator.
        setting(12, "IMPORTDIRLCTTRANS", upload + File.separator);
        // The first line names the customer by legacy number and is followed by the line "0203".
        // Each transaction line holds a transaction number and a 15-digit wearer number, then a
        // product code. TX0 has no wearer number, TX3 has the unknown product XXX, and TX4 has a
        // blank product.
        Files.write(upload.resolve("TRANSVL.ASC"), List.of("H-1", "0203",
                "TX0                           TOWEL ", "TX1            000000000000123TOWEL ", "TX2            000000000000123SHEET ",
                "TX3            000000000000124XXX   ", "TX4            000000000000124      "));
        ProcedureTests.run(work, ProcessImportLctTransactions.class, "run", "", "log");

        // TX1 and TX2 are stored for wearer 123, with its leading zeros gone, and point to TOWEL
        // and SHEET. TX4 is stored with no product, while TX0 and TX3 are not stored.
        assertEquals(List.of("123 TX1 81", "123 TX2 82", "124 TX4 -"), work.run(() -> ProcedureTests.rows("select W.WEARERNUMBER, T.TRANSACTIONNUMBER, T.PRODUCT_ID "
                + "from LCTTRANSACTION T join WEARER W on W.WEARER_ID = T.WEARER_ID where W.CUSTOMER_ID = 21 order by 2")));
        // The processed file moves to DONE and still holds the rejected TX3 line.
        assertTrue(onlyFile(upload.resolve("DONE")).contains("TX3            000000000000124XXX   "));
        // listFiles()[0] is the one file onlyFile just found, and it is expected to end in .ERR.
        assertTrue(upload.resolve("DONE").toFile().listFiles()[0].getName().endsWith(".ERR"));
        List<String> log = onlyFile(dir.resolve("logs").resolve("ImportLctTransactions"));
        // The two skipped rows are TX0 and TX3.
        assertTrue(log.contains("Total rows skipped:      2"), log.toString());
    }

    @Test
    void mountingOrdersAreGeneratedWithStockReserved() throws Exception {
        // with(MONDAY) moves to the Monday of the current ISO week, which may lie in the past, and
        // plusWeeks(1) moves it forward. On a Wednesday it steps back two days and then forward
        // seven, giving the Monday five days ahead. On a Sunday it gives the next day.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(1);
        // Turns on stock reservation for mounting orders and names the reason codes MNT and DMT,
        // inserted below as 31 and 32.
        setting(13, "MOUNTINGORDERRESERVATION", 1);
        setting(14, "REASONCODEFORMOUNTING", "MNT");
        setting(15, "REASONCODEFORDISMOUNTING", "DMT");
        // Builds seven DAY inserts, IDs and numbers 1 to 7, joined by semicolons into the first
        // string passed to work.sql.
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= 7; day++)
            days.append("insert into DAY (DAY_ID, DAYNUMBER) values (").append(day).append(", ").append(day).append(");");
        // Stockroom 5 serves business unit 1 and holds 3 of TOWEL size M grade A. Distribution
        // points 41 and 42 share delivery point 51, which route 7 stops at on day 1. The rqa rows
        // are: 5 of grade A on Monday and 2 of grade B on Monday at point 41, minus 4 on Tuesday
        // at point 41, and 1 on Monday at point 42. Only point 41 has a standard delivery.
        work.sql(days.toString(), "update PRODUCT set DELIVERFROMONPICKLISTRSCMO = 1 where PRODUCT_ID = 81",
                "insert into REASONCODE (REASONCODE_ID, CODE) values (31, 'MNT')", "insert into REASONCODE (REASONCODE_ID, CODE) values (32, 'DMT')",
                "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (41, 'MO', '10')", "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (42, 'MO', '05')",
                "insert into ORDERPRIORITY (ORDERPRIORITY_ID, CODE, ORDERTYPE, DEFAULTPRIORITY) values (1, 'N', 'WORKORDER', 'Y')",
                "insert into STOCKROOM (STOCKROOM_ID, CODE, NAME) values (5, 'SR1', 'Main store')",
                "insert into STOCKROOMSERVICINGBU (STOCKROOMSERVICINGBU_ID, STOCKROOM_ID, BUSINESSUNIT_ID, PRIORITY) values (1, 5, 1, 1)",
                "insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKROOM_ID, PRODUCTSIZE_ID, QUALITYGRADE_ID, QUANTITYINSTOCK) values (1, 5, 2, 11, 3)",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (71, 'FOLD')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (31, 21, 3, 'Rooms')",
                "insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID) values (51, 'D1', 21)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DESCRIPTION, DELIVERYPOINT_ID) values (41, 31, 4, 'Floor 1', 51)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DESCRIPTION, DELIVERYPOINT_ID) values (42, 31, 5, 'Floor 2', 51)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (61, 41, 81, 91, 71)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (62, 42, 81, 91, 71)",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER, DRIVINGDAY_ID) values (7, 12, 1)",
                "insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, STOPNUMBER, CUSTOMER_ID, DELIVERYPOINT_ID) values (8, 7, 3, 21, 51)",
                rqa(1, 61, monday, 5, 11), rqa(2, 61, monday, 2, 12), rqa(3, 61, monday.plusDays(1), -4, 11), rqa(4, 62, monday, 1, 11),
                "insert into STANDARDDELIVERY (STANDARDDELIVERY_ID, DISTRIBUTIONPOINT_ID) values (1, 41)");
        // the consumption points by the IDs of their standard deliveries, and the customer
        String[] run = TestServer.runPlantProcess(1, GenerateMountingOrder.class, "generateMountingOrder", "1;21", "log");
        // run[1] is the run's text, shown if the check fails.
        assertEquals("2", run[0], run[1]);
        // (?s) lets .* cross line breaks. The line under "Consumption points" ends in 4, the
        // number of distribution point 41.
        assertTrue(run[1].matches("(?s).*Consumption points\\R[-0-9 :.]+ 4\\R.*"), run[1]);

        // Two work orders, both with status 41 and stockroom 5. Origin 10 is dated Monday and
        // carries route 7 and stop 8. Origin 11 is dated Tuesday and has no route.
        assertEquals(List.of("10 41 5 7 8 " + monday, "11 41 5 - - " + monday.plusDays(1)), work.run(() -> ProcedureTests.rows("select ORIGIN, STATUS_ID, "
                + "PROCESSINGSTOCKROOM_ID, ROUTE_ID, ROUTESTOP_ID, to_char(EXPECTEDMOUNTINGDATE, 'YYYY-MM-DD') from WORKORDER where ORIGIN is not null order by WORKORDERNUMBER")));
        // Adjustment 1 orders 5 but reserves only the 3 in stock. Adjustment 2, grade B, reserves
        // 0 since no grade B stock exists. The negative adjustment 3 reserves 0, and adjustment 4
        // at point 42 gets no line.
        assertEquals(List.of("10 5 3 11 1", "10 2 0 12 2", "11 -4 0 11 3"), work.run(() -> ProcedureTests.rows("select W.ORIGIN, L.QUANTITYORDERED, L.QUANTITYRESERVED, "
                + "L.REQUESTEDGRADE_ID, L.RENTALQUANTITYADJUSTMENT_ID from WORKORDERLINE L join WORKORDER W on W.WORKORDER_ID = L.WORKORDER_ID "
                + "where W.ORIGIN is not null order by L.WORKORDERLINE_ID")));
        // 3 reserved and 2 on backorder, the 5 ordered less the 3 in stock.
        assertEquals(List.of("3 2"), work.run(() -> ProcedureTests.rows("select QUANTITYRESERVED, QUANTITYBACKORDER from STOCKRESERVATIONPERGRADE")));
        // Adjustments 1 to 3 are tied to a mounting order; adjustment 4, at point 42 without a
        // standard delivery, is not.
        assertEquals(List.of("1 Y", "2 Y", "3 Y", "4 N"), work.run(() -> ProcedureTests.rows("select RENTALQUANTITYADJUSTMENT_ID, "
                + "case when MOUNTINGORDER_ID is null then 'N' else 'Y' end from RENTALQUANTITYADJUSTMENT order by 1")));
        // This message belongs to the Tuesday order built from the negative adjustment, the one
        // with no route.
        assertTrue(run[1].contains("The dismounting order has no route."), run[1]);
    }

    @Test
    void purchaseOrdersAreExportedAndReExportedByBatch() throws Exception {
        // The export folder is not created here.
        Path export = dir.resolve("po");
        setting(16, "EXPDIRPURCHASEORDER", export);
        setting(17, "NROFWEARERSEXPORTAPPAREL", 0);
        setting(18, "APPARELEXPORTLAYOUT", 0);
        work.sql("insert into ADDRESS (ADDRESS_ID, STREET, CITY, STATE, ZIPCODE) values (901, 'Main Street 1', 'Springfield', 'IL', '62701')",
                "update PLANT set NAME = 'Laundry One', ADDRESS_ID = 901, PHONENO = '555-0100' where PLANT_ID = 1",
                "insert into DEBTOR (DEBTOR_ID, DEBTORNUMBER) values (901, 7)",
                "update CUSTOMER set DATEACTIVE = date '2025-01-01', DEBTOR_ID = 901 where CUSTOMER_ID = 21",
                "insert into CONTACTPERSON (CONTACTPERSON_ID, CUSTOMER_ID, NAME, INVOICECONTACT) values (901, 21, 'Bob Payer', 'Y')",
                "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (51, 'PO', '10')", "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (52, 'PO', '20')",
                "insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME, BUYERCODE) values (901, 100, 'Weaver', 'B7')",
                "insert into MODIFICATION (MODIFICATION_ID, CODE) values (901, 'HEM')",
                "insert into REASONCODE (REASONCODE_ID, CODE) values (933, 'NW')",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, SORTADDRESS) values (972, 'PRESS', 'A')",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER, DRIVINGDAY_ID) values (917, 12, 3)",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FIRSTNAME, EMBLEMNAME) values (901, 21, 'W1', 'Ann', 'ANN S.')",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID) values (901, 901)",
                "insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, CUSTOMER_ID, REQUESTDATE, ROUTE_ID, WEAREREMPLOYMENT_ID, REMARK) "
                        + "values (901, 777, 21, date '2026-02-20', 917, 901, 'Rush')",
                "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, REQUESTEDGRADE_ID, REASONCODE_ID, "
                        + "CODEUNIQUELY, INSTRUCTIONS, QUANTITYORDERED) values (901, 901, 81, 91, 972, 11, 933, 'Y', 'Iron', 1)",
                "insert into WORKORDERLINEMODIFICATION (WORKORDERLINEMODIFICATION_ID, WORKORDERLINE_ID, SEQUENCENUMBER, MODIFICATION_ID) values (901, 901, 1, 901)",
                "insert into EMBLEMPROPERTY (EMBLEMPROPERTY_ID, CODE, DESCRIPTION) values (901, 'FAB1', 'Twill')",
                "insert into EMBLEMPROPERTY (EMBLEMPROPERTY_ID, CODE, DESCRIPTION) values (902, 'ARL', 'Arial')",
                "insert into EMBLEMTEMPLATELINE (EMBLEMTEMPLATELINE_ID, EMBLEMTYPE, DESCRIPTION, FABRIC_ID, FONT_ID) values (901, 1, 'ACME LAUNDRY', 901, 902)",
                "insert into EMBLEMTEMPLATELINE (EMBLEMTEMPLATELINE_ID, EMBLEMTYPE, DESCRIPTION, FABRIC_ID) values (902, 2, 'ANN', 901)",
                "insert into WORKORDERLINEEMBLEM (WORKORDERLINEEMBLEM_ID, WORKORDERLINE_ID, EMBLEMTEMPLATELINE_ID) values (901, 901, 901)",
                "insert into WORKORDERLINEEMBLEM (WORKORDERLINEEMBLEM_ID, WORKORDERLINE_ID, EMBLEMTEMPLATELINE_ID) values (902, 901, 902)",
                "insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, STATUS_ID, ORDERTYPE, ORDERDATE) values (901, 5001, 901, 51, 0, date '2026-03-02')",
                "insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, STATUS_ID, ORDERTYPE, ORDERDATE) values (902, 5002, 901, 51, 1, date '2026-03-03')",
                "insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITYORDERED, QUANTITYCANCELLED, MODIFICATION1_ID) "
                        + "values (901, 901, 81, 91, 10, 2, 901)",
                "insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITYORDERED) values (902, 901, 81, 92, 4)",
                "insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITYORDERED, WORKORDERLINE_ID) "
                        + "values (903, 902, 81, 91, 1, 901)",
                "insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITYORDERED) values (904, 902, 81, 92, 1)");
        // Inside a work session, reloads the plant's info after the PLANT row changed above; the
        // header checked below holds the new name.
        work.run(() -> { Main.getBean(IPDPlant.class).loadInfo(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant()); return null; });
        ProcedureTests.run(work, ExportPurchaseOrders.class, "exportPurchaseOrders", "901, 902", "log");
        // Waits over one second between the two runs. The test then expects two separate files
        // whose lines differ only in their last 20 characters.
        Thread.sleep(1100);
        // Re-exports batch 1 of today, the batch number the first export gives both headers, as
        // checked at the end.
        ProcedureTests.run(work, ExportPurchaseOrders.class, "reExportPurchaseOrders", "1;" + LocalDate.now(), "log");

        // listFiles gives no fixed order, but the comparison below holds either way, since the
        // lines are equal once the tail is cut.
        File[] files = export.toFile().listFiles();
        assertEquals(2, files.length);
        List<String> exported = Files.readAllLines(files[0].toPath());
        assertEquals(exported.stream().map(l -> l.substring(0, l.length() - 20)).toList(),
                Files.readAllLines(files[1].toPath()).stream().map(l -> l.substring(0, l.length() - 20)).toList());
        // Type 0 gets an HM header and type 1 an HP header, each followed by L0 lines; 5001's two
        // lines come before 5002's header.
        assertEquals(List.of("HM", "L0", "L0", "HP", "L0"), exported.stream().map(l -> l.substring(0, 2)).toList());
        // Holds the PO number padded to 8 digits, the date as MM/dd/yyyy and buyer code B7, then
        // BU1 and the plant name padded to 25 characters.
        assertTrue(exported.get(0).startsWith("HM00005001 03/02/2026B7BU1" + String.format("%-25s", "Laundry One") + "Laundry"), exported.get(0));
        assertTrue(exported.get(1).startsWith("L000100005001 03/02/2026"), exported.get(1));
        assertTrue(exported.get(1).contains("0000000TOWELM         00080000000HEM"), exported.get(1));
        assertTrue(exported.get(3).startsWith("HP00005002 03/03/2026ACBU1"), exported.get(3));
        // Shows work order 777, the customer's active date, the request date, route number 12 as
        // 012, reason NW and customer number 1001. It also shows finishing PRESS with sort address
        // A, the customer name and the invoice contact.
        assertTrue(exported.get(4).contains("00000077701/01/202502/20/2026012NW0000001001PRESS A    Hotel                  Bob Payer"), exported.get(4));
        assertTrue(exported.get(4).contains("ACME LAUNDRY"), exported.get(4));
        // The work order's remark comes first, then the line's instructions, joined by a space.
        assertTrue(exported.get(4).contains("Rush Iron"), exported.get(4));
        // Both headers get batch 1, status 52 (PO code 20) and export user 5. trunc(sysdate)
        // matches only rows exported today.
        assertEquals(List.of("901 1 52 5", "902 1 52 5"), work.run(() -> ProcedureTests.rows("select PURCHASEORDERHEADER_ID, EXPORTBATCHNUMBER, STATUS_ID, EXPORTUSER_ID "
                + "from PURCHASEORDERHEADER where EXPORTDATE = trunc(sysdate) order by 1")));
    }

    /**
     * The date goes in as an ISO literal through LocalDate.toString. Every row uses reason code
     * 31, MNT, and is marked to be mounted; quantity may be negative.
     */
    private static String rqa(int id, int plpd, LocalDate date, int quantity, int grade) {
        return "insert into RENTALQUANTITYADJUSTMENT (RENTALQUANTITYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DESIREDMOUNTINGDATE, QUANTITY, "
                + "QUALITYGRADE_ID, REASONCODE_ID, TOBEMOUNTED) values (" + id + ", " + plpd + ", date '" + date + "', " + quantity + ", " + grade + ", 31, 'Y')";
    }
}
