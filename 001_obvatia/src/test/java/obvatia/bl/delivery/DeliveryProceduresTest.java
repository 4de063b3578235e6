/*
 * Integration tests that run the delivery procedures against a test database and check what they
 * leave behind: export files, table rows, run logs and progress messages. start() builds one
 * shared TestWork rooted in the temporary directory and inserts the base customers, departments,
 * points, products and sizes. Each test then inserts its own rows through work.sql, points export
 * settings into the temporary directory, and runs the procedure in one of three ways:
 * ProcedureTests.run, a Main.getBean bean called inside work.run, or a TestServer remote
 * interface. The ids seeded by different tests are kept apart (packing notes 1–4 against 101–103,
 * product-list rows 61–68).
 */
package obvatia.bl.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ProcedureTests;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Department;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.callback.CallbackObject;
import obvatia.dal.TestWork;
import obvatia.dal.Transaction;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.delivery.IPDWeighingTicketLine;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.ResultSet;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The delivery procedures on packing notes, weighings, adjustments and averages put in the database, called as
 * their callers (the scheduler, a station, a delegate) call them.
 */
class DeliveryProceduresTest {

    /**
     * Static, so JUnit creates one directory for the whole class; the database work, the export
     * directories and the logs folder read by log() all live under it.
     */
    @TempDir
    static Path dir;

    /**
     * Set once in start() and shared by every test: sql runs insert scripts, and run executes a
     * lambda and returns its result, which is how the queries and bean calls below get their
     * values.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        // These rows refer to business unit 1, plant 1 and language 1, which this class never
        // inserts. Customer 21 has legacy number H-1 and customer 22 has none. Size XXLARGE is
        // longer than the size column of the PassePartout export.
        work = ProcedureTests.start("deliveryprocedures", dir);
        work.sql("insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION, PLANT_ID) values (2, 'BU2', 'Depot', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, LEGACYCUSTOMERNUMBER, DEFAULTBUSINESSUNIT_ID) values (21, 1001, 'Hotel', 'H-1', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (22, 1002, 'Clinic', 1)",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (31, 21, 3, 'Rooms')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (32, 22, 1, 'Ward')",
                "insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID) values (51, 'D1', 21)",
                "insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID) values (52, 'D2', 22)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DELIVERYPOINT_ID) values (41, 31, 4, 51)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DELIVERYPOINT_ID) values (42, 32, 1, 52)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (81, 'TOWEL')",
                "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (81, 1, 'Towel')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (82, 'SHEET')",
                "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (82, 1, 'Sheet')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (91, 'M')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (92, 'XXLARGE')",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (71, 'FOLD')");
    }

    @AfterAll
    static void stop() {
        // Pairs with ProcedureTests.start in start().
        ProcedureTests.stop();
    }

    private static void setting(int id, String name, Object value) throws Exception {
        // Each caller passes its own id (11 to 15), so the settings rows of different tests don't
        // collide.
        ProcedureTests.setting(work, id, name, value);
    }

    /** Packing notes 7001 and 7002 of the hotel and 7003 of the clinic; a line's size code is too long to export whole. */
    private static void packingNotes() throws Exception {
        work.sql("insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PROCESSBUSINESSUNIT_ID, REFERENCENUMBER, REMARK, TOTALAMOUNT) "
                        + "values (1, 7002, date '2026-03-03', 41, 51, 1, null, 'Extra;' || chr(13) || chr(10) || 'towels', 12.5)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PROCESSBUSINESSUNIT_ID, REFERENCENUMBER, TOTALAMOUNT) "
                        + "values (2, 7001, date '2026-03-02', 41, 51, 1, 'PO-9', 30)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PROCESSBUSINESSUNIT_ID) "
                        + "values (3, 7003, date '2026-03-02', 42, 52, 2)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PROCESSBUSINESSUNIT_ID) "
                        + "values (4, 7004, date '2026-04-02', 42, 52, 2)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (1, 1, 81, 91, 71, 20)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (2, 1, 82, 92, 71, -3)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (3, 3, 81, 91, 71, 5)");
    }

    @Test
    void deliveryInfoAndDeliveryNotesAreExportedToTheirFiles() throws Exception {
        packingNotes();
        // The PassePartout file path comes from two settings, a directory and a file name.
        // Delivery notes only get a directory, so their file name is not fixed here.
        Path pp = dir.resolve("passepartout");
        setting(11, "FINEXPORTDIRECTORY", pp);
        setting(12, "FINEXPORTFILENAME", "DELIV.TXT");
        Path tvn = dir.resolve("tvn");
        setting(13, "EXPDIRTVN", tvn);

        // The parameter is the date range "from;to", which leaves out note 7004.
        PlantProcess passePartout = ProcedureTests.run(work, ExportDeliveryInfoToPassePartout.class, "exportDeliveryInfoToPassePartout", "2026-03-01;2026-03-31", "PassePartout");
        List<String> lines = Files.readAllLines(pp.resolve("DELIV.TXT"), StandardCharsets.ISO_8859_1);
        // Headers follow note number, not row id, so 7001 (id 2) comes first. Each header is K,
        // the note number padded to six digits, the customer number padded to eight, then
        // dd/MM/yyyy. 7001 has no lines and so gets a header only. XXLARGE is cut to XXLARG, and
        // -3 prints as -00003.000 where 20 prints as 000020.000. Trailing blanks are stripped
        // before comparing, so padding at the end of a line is not checked.
        assertEquals(List.of("K00700100001001" + "02/03/2026",
                "K00700200001001" + "03/03/2026",
                "D007002       TOWEL     M  FOLD                         Towel000020.00000000.000000000.000",
                "D007002       SHEETXXLARG  FOLD                         Sheet-00003.00000000.000000000.000",
                "K00700300001002" + "02/03/2026",
                "D007003       TOWEL     M  FOLD                         Towel000005.00000000.000000000.000"),
                lines.stream().map(String::stripTrailing).toList());
        // The run log names the clinic by customer number and name.
        assertTrue(passePartout.getRunLog().contains("1002 Clinic"));

        // An empty parameter sets no date range, so the April note 7004 is exported too.
        ProcedureTests.run(work, ExportDeliveryNotes.class, "exportDeliveryNote", "", "ExportDeliveryNotes");
        File[] files = tvn.toFile().listFiles();
        // All four notes land in a single file.
        assertEquals(1, files.length);
        // Fields are date;customer;reference;total;note number. The clinic has no legacy number,
        // so its number 1002 stands in. 7002 has no reference, so its remark is used with ';' and
        // CR LF removed ("Extratowels"), keeping the line one record. A null total prints as 0.0.
        assertEquals(List.of("02/03/2026;H-1;PO-9;30.0;7001;", "03/03/2026;H-1;Extratowels;12.5;7002;", "02/03/2026;1002;;0.0;7003;",
                "02/04/2026;1002;;0.0;7004;"), Files.readAllLines(files[0].toPath()));
        // The filter on PACKINGNOTE_ID ≤ 4 restricts the check to this test's notes, all of which
        // must now be marked exported.
        assertEquals(4, work.run(() -> count("select count(*) from PACKINGNOTE where EXPORTEDTODELNOTE = 'Y' and PACKINGNOTE_ID <= 4")));
    }

    @Test
    void chippingRateIsCalculatedAndStoredOncePerWeek() throws Exception {
        // Monday of last week. Note 101 falls on last Tuesday and 102 on last Sunday, while 103 is
        // the Sunday before and must be ignored.
        LocalDate lastWeek = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1);
        work.sql("insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, PROCESSBUSINESSUNIT_ID, EXPORTEDTODELNOTE) "
                        + "values (101, 8001, date '" + lastWeek.plusDays(1) + "', 41, 1, 'Y')",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, PROCESSBUSINESSUNIT_ID, EXPORTEDTODELNOTE) "
                        + "values (102, 8002, date '" + lastWeek.plusDays(6) + "', 42, 2, 'Y')",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, PROCESSBUSINESSUNIT_ID, EXPORTEDTODELNOTE) "
                        + "values (103, 8003, date '" + lastWeek.minusDays(1) + "', 41, 1, 'Y')",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, DELIVEREDAMOUNT, SCANNEDAMOUNT) values (101, 101, 10, 8)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, DELIVEREDAMOUNT, SCANNEDAMOUNT) values (102, 101, 5, 5)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, DELIVEREDAMOUNT, SCANNEDAMOUNT) values (103, 102, 4, 0)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, DELIVEREDAMOUNT, SCANNEDAMOUNT) values (104, 103, 7, 7)");
        // Formula 1 runs twice. The second run must refuse, because that week's rates already
        // exist.
        for (int formula : new int[] {1, 2, 1})
            ProcedureTests.run(work, ProcessChippingRate.class, "calculateChippingPercentage", String.valueOf(formula), "ChippingRate" + formula);

        // Formula 1 sums amounts: hotel 10+5 delivered and 8+5 scanned gives 13/15 = 86.67.
        // Formula 2 counts lines, and 2 lines with 1 fully scanned gives 50. The clinic scanned
        // nothing, so both of its rates are 0. Had note 103's 7/7 been included, formula 1 would
        // read 20/22. No second formula-1 row appears.
        assertEquals(List.of("1 21 1 15 13 86.67", "1 21 2 2 1 50", "2 22 1 4 0 0", "2 22 2 1 0 0"), work.run(() -> ProcedureTests.rows(
                "select BUSINESSUNIT_ID, CUSTOMER_ID, FORMULATYPE, TOTALDELIVERED, TOTALSCANNED, CHIPPINGRATE from CHIPPINGRATE order by 1, 2, 3")));
        // The formula-2 log row gives business unit, lines and scanned lines in columns of 32, 16
        // and 16 characters, then the rate with one decimal.
        assertTrue(log("ChippingRate2").contains(ABSUtil.rightPad("BU1 Laundry", 32, ' ') + ABSUtil.rightPad("2", 16, ' ') + ABSUtil.rightPad("1", 16, ' ') + "50.0"));
        // The log file has the same name for both formula-1 runs, so log() reads the message of
        // the repeat run.
        assertTrue(log("ChippingRate1").contains("The chipping rates of this week were calculated already."));
    }

    @Test
    void freeOfChargeAdjustmentsAreRenewed() throws Exception {
        // Five days ahead, inside the window of 7 passed to the renewal run.
        LocalDate expiry = LocalDate.now().plusDays(5);
        // Point 41 has types 1 and 2 with renewal asked for. Point 42 has one type 1 without
        // renewal, one type 1 with renewal expiring two days later, and a type 4 that starts after
        // both.
        work.sql("insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (61, 41, 81, 91, 71)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (62, 42, 81, 91, 71)",
                foca(1, 61, 1, "2025-01-01", expiry, 10, 1), foca(2, 61, 2, "2025-06-01", expiry, 3, 1),
                foca(3, 62, 1, "2025-01-01", expiry, 4, 0), foca(4, 62, 1, "2025-02-01", expiry.plusDays(2), 6, 1),
                foca(5, 62, 4, expiry.plusDays(3).toString(), expiry.plusDays(400), 9, 1));
        // a contract end whose renewal (a year on) exists already
        work.sql("insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (66, 41, 81, 91, 71)",
                foca(6, 66, 3, expiry.toString(), expiry, 2, 1), foca(7, 66, 3, expiry.plusYears(1).minusDays(1).toString(), expiry.plusYears(1).plusDays(1), 2, 0));
        // The parameter "7" is the only input; every adjustment that is checked expires within 7
        // days, or starts after that.
        ProcedureTests.run(work, ProcessAutomaticRenewalFOCA.class, "renewContract", "7", "RenewalFOCA");

        // One year on from the expiry date, the end of every renewed period checked below.
        LocalDate nextYear = expiry.plusYears(1);
        // Two type-3 rows for 66 show that no further contract end was added, because the one a
        // year on already exists.
        assertEquals(List.of("2"), work.run(() -> ProcedureTests.rows("select count(*) from FREEOFCHARGEADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = 66 and ADJUSTMENTTYPE = 3")));
        // For 61, a type-3 end on the expiry date with quantity 10 is added and marked processed.
        // So are a type-3 end one year later and a type-4 row running from the day after expiry to
        // that date, whose quantity 13 is 10 + 3; both of these are unprocessed. The two original
        // rows end up marked processed. Point 42 gains no rows, and both of its type-1 rows are
        // marked processed.
        assertEquals(List.of("61 1 2025-01-01 " + expiry + " 10 1", "61 2 2025-06-01 " + expiry + " 3 1", "61 3 " + expiry + " " + expiry + " 10 1",
                "61 3 " + nextYear + " " + nextYear + " 10 0", "61 4 " + expiry.plusDays(1) + " " + nextYear + " 13 0",
                "62 1 2025-01-01 " + expiry + " 4 1", "62 1 2025-02-01 " + expiry.plusDays(2) + " 6 1",
                "62 4 " + expiry.plusDays(3) + " " + expiry.plusDays(400) + " 9 0"), work.run(() -> ProcedureTests.rows("select PRODUCTLISTPERDISTRIBPOINT_ID, "
                + "ADJUSTMENTTYPE, ADJUSTMENTDATE, EXPIRATIONDATE, QUANTITY, AUTOPROCESSED from FREEOFCHARGEADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID <> 66 order by 1, 2, 3")));
        List<String> log = log("RenewalFOCA");
        // Exactly one contract end is logged as not renewed: the one on 66.
        assertEquals(1, log.stream().filter(line -> line.contains("Contract end not renewed")).count());
        // The columns are customer number, department number, distribution point number, product,
        // size, adjustment date and quantity, in widths 10/10/10/16/16/16/10, then the outcome.
        assertTrue(log.contains(String.format("%-10s%-10s%-10s%-16s%-16s%-16s%-10s%s", 1001, 3, 4, "TOWEL", "M", "2025-01-01", 10, "Renewed")));
        // The clinic's type 1 asking for renewal is logged as not renewed, with a type 4 for the
        // same line starting after it.
        assertTrue(log.contains(String.format("%-10s%-10s%-10s%-16s%-16s%-16s%-10s%s", 1002, 1, 1, "TOWEL", "M", "2025-02-01", 6, "Not renewed")));
    }

    private static String foca(int id, int plpd, int type, String from, LocalDate to, int quantity, int renew) {
        // LocalDate.toString gives yyyy-MM-dd, the same form as the string dates, so both fit the
        // date '…' literal.
        return "insert into FREEOFCHARGEADJUSTMENT (FREEOFCHARGEADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTTYPE, ADJUSTMENTDATE, "
                + "EXPIRATIONDATE, QUANTITY, RENEWONEXPIRATIONDATE) values (FREEOFCHARGEADJUSTMENT_SEQ.nextval, " + plpd + ", " + type
                + ", date '" + from + "', date '" + to + "', " + quantity + ", " + renew + ")";
    }

    @Test
    void weighingLinesAreAddedToTheExportFileWhenStored() throws Exception {
        // The setting is given an existing directory.
        Path export = Files.createDirectories(dir.resolve("weighing"));
        setting(14, "EXPDIRWEIGHDATA", export);
        // The category code contains a comma. In the export it becomes "BED LINEN", so the CSV
        // field stays whole.
        work.sql("insert into WEIGHINGCATEGORY (WEIGHINGCATEGORY_ID, CODE, ACTIVE, REWASH, RESIDENTIALLAUNDRY, EXTRAINPUT) values (65, 'BED,LINEN', 'Y', 'N', 'N', 'N')",
                "insert into WEIGHINGTICKET (WEIGHINGTICKET_ID, TICKETNUMBER, WEIGHINGDATE, CUSTOMER_ID) values (1, 500, sysdate, 21)");
        IPDWeighingTicketLine pd = Main.getBean(IPDWeighingTicketLine.class);
        WeighingTicketLine line = new WeighingTicketLine();
        line.setWeighingTicket(new WeighingTicket(1));
        line.setDepartment(new Department(31));
        line.setWeighingCategory(new WeighingCategory(65));
        // Net weight is 112.5 − 100 = 12.50, as written by the create.
        line.setGrossWeight(112.5);
        line.setTareWeight(100);
        work.run(() -> pd.create(line));
        // After the change the net weight is 115 − 100 = 15.00.
        line.setGrossWeight(115);
        // The store and the remove run in one work.run call, and each appends its own line.
        work.run(() -> { pd.store(line); pd.remove(line); return null; });

        // One line per action: + for create, * for store, - for remove. Then come customer number,
        // name, department number, category and net weight to two decimals. The last 16 characters
        // of each line are cut off and not compared.
        assertEquals(List.of("+,1001,Hotel,3,BED LINEN,12.50", "*,1001,Hotel,3,BED LINEN,15.00", "-,1001,Hotel,3,BED LINEN,15.00"),
                Files.readAllLines(export.resolve("WEIGHDATA_WS1.csv")).stream().map(l -> l.substring(0, l.length() - 16)).toList());
    }

    @Test
    void averageDeliveryVariationsAreGeneratedAndAddedTo() throws Exception {
        // Wednesday of next week, matching the averages stored for day number 3. The day-4 average
        // of 99 must be ignored.
        LocalDate wednesday = LocalDate.now().with(DayOfWeek.WEDNESDAY).plusWeeks(1);
        // Setting for the clinic's temporary delivery stop, which spans that Wednesday.
        setting(15, "ALWAYSCONSIDERDELSTOPCPL", 2);
        work.sql("insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (63, 41, 81, 91, 71)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (64, 42, 82, 92, 71)",
                "insert into DELIVERYAVERAGE (DELIVERYAVERAGE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DAYNUMBER, AVERAGE) values (1, 63, 3, 10)",
                "insert into DELIVERYAVERAGE (DELIVERYAVERAGE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DAYNUMBER, AVERAGE) values (2, 64, 3, 4.5)",
                "insert into DELIVERYAVERAGE (DELIVERYAVERAGE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DAYNUMBER, AVERAGE) values (3, 63, 4, 99)",
                "insert into TEMPORARYDELIVERYSTOP (TEMPORARYDELIVERYSTOP_ID, PRODUCTLISTPERDISTRIBPOINT_ID, STARTDATE, ENDDATE) "
                        + "values (1, 64, date '" + wednesday.minusDays(1) + "', date '" + wednesday.plusDays(1) + "')");
        // Collects the progress messages of both runs so they can be read back afterwards.
        CallbackObject progress = new CallbackObject("averages");
        // Two runs: the second finds the variations of the first and adds to them.
        for (int run = 0; run < 2; run++)
            work.run(() -> {
                // The expected amounts match average × 150 / 100, rounded, for each run. For the
                // hotel, 10 gives 15, which two runs make 30. For the clinic, 4.5 gives 6.75 and
                // then 7, which two runs make 14.
                Main.getBean(GenerateAverageDeliveryVariations.class).generateAverageDeliveryVariations(new ProxyCallbackProgressListener(progress),
                        Date.valueOf(wednesday), 1000, 1999, 0, 99, 0, 99, "", "", "", "", "A", "Z", false, true, false, null, 150, "AVG", false);
                return null;
            });

        // The clinic's variation, stopped that day, is stored already processed ('Y'). Both carry
        // reference AVG and origin 3.
        assertEquals(List.of("41 81 91 30 N AVG 3", "42 82 92 14 Y AVG 3"), work.run(() -> ProcedureTests.rows("select DISTRIBUTIONPOINT_ID, PRODUCT_ID, "
                + "SIZEDEFINITION_ID, AMOUNT, PROCESSED, REFERENCE, ORIGIN from DELIVERYVARIATIONS order by 1")));
        List<String> messages = progress.createUpdate(0).getMessages();
        assertTrue(messages.contains("In total 1 delivery variations were created."));
        assertTrue(messages.contains("In total 1 delivery variations were added to."));
        // The hotel gets a message in each of the two runs. The stopped clinic line gets none.
        assertEquals(List.of(2L, 0L), List.of(messages.stream().filter(m -> m.startsWith("1001")).count(),
                messages.stream().filter(m -> m.startsWith("1002")).count()));
    }

    @Test
    void internetOrdersAreListedInTheOrderOfTheirLines() throws Exception {
        // Order 3 is the clinic's. Among the hotel's orders, 1 has the SHEET line, 4 has size
        // XXLARGE, 2 and 5 differ only in date, and 6 is dated April.
        work.sql(order(1, 41, "2026-03-03", 82, 91), order(2, 41, "2026-03-02", 81, 91), order(3, 42, "2026-03-04", 81, 91),
                order(4, 41, "2026-03-02", 81, 92), order(5, 41, "2026-03-04", 81, 91), order(6, 41, "2026-04-01", 81, 91));
        List<InternetOrder> orders = work.run(() -> Main.getBean(IPDInternetOrder.class).getInternetOrders(Date.valueOf("2026-03-01"), Date.valueOf("2026-03-31")));
        // Expected sequence: clinic first; then SHEET before TOWEL; size M before XXLARGE; and
        // order 2 before order 5 by date. Order 6 falls outside the March range.
        assertEquals(List.of(3L, 1L, 2L, 5L, 4L), orders.stream().map(InternetOrder::getID).toList());
    }

    private static String order(int id, int distributionPoint, String date, int product, int size) {
        // Both statements go to work.sql in one string, as the exchange-cart test also does. Each
        // order gets one line with the same id, finishing FOLD and quantity 5.
        return "insert into INTERNETORDER (INTERNETORDER_ID, DISTRIBUTIONPOINT_ID, ORDERDATE) values (" + id + ", " + distributionPoint + ", date '" + date
                + "'); insert into INTERNETORDERLINE (INTERNETORDERLINE_ID, INTERNETORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY) "
                + "values (" + id + ", " + id + ", " + product + ", " + size + ", 71, 5)";
    }

    @Test
    void exchangeCartIsCountedToTheParOfItsNextDelivery() throws Exception {
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= 7; day++)
            days.append("insert into DAY (DAY_ID, DAYNUMBER) values (").append(day).append(", ").append(day).append(");")
                    .append("insert into EXCHANGECARTSCHEDULE (EXCHANGECARTSCHEDULE_ID, CONTAINER_ID, CUSTOMER_ID, DAY_ID, DELIVERYSCHEME_ID, SCHEDULETYPE) values (")
                    .append(day).append(", 900, 21, ").append(day).append(", 1, 1);")
                    .append("insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (201, ").append(day).append(", ").append(10 * day)
                    .append(");insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (202, ").append(day).append(", 99);");
        work.sql(days.toString(), "insert into DELIVERYSCHEME (DELIVERYSCHEME_ID, FREQUENCY, OFFSETWEEK) values (1, 1, 0)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (67, 41, 81, 91, 71)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (68, 41, 82, 91, 71)",
                "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE, DELIVERYSCHEME_ID) "
                        + "values (201, 67, date '2020-01-01', date '9999-12-31', 1)",
                "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE, DELIVERYSCHEME_ID) "
                        + "values (202, 68, date '2020-01-01', sysdate - 1, 1)",
                "insert into EXCHANGECARTPRODUCT (EXCHANGECARTPRODUCT_ID, CONTAINER_ID, PRODUCTLISTPERDISTRIBPOINT_ID) values (1, 900, 67)",
                "insert into EXCHANGECARTPRODUCT (EXCHANGECARTPRODUCT_ID, CONTAINER_ID, PRODUCTLISTPERDISTRIBPOINT_ID) values (2, 900, 68)");
        // Called through the remote interface, as a station would.
        List<MultiReadExchangeCartCleanReturn> products = TestServer.remote(IExchangeCartCleanCountProcedures.class)
                .getProductsForExchangeCartCleanReturn(900, 21);
        // ISO day number, Monday 1 to Sunday 7.
        int tomorrow = LocalDate.now().plusDays(1).getDayOfWeek().getValue();
        assertEquals(List.of("67 " + 10 * tomorrow, "68 0"), products.stream().map(p -> p.getProductListPerDistributionPoint() + " " + p.getPar()).toList());
    }

    /** The lines of the process's last log, their trailing blanks taken off. */
    private static List<String> log(String logFileName) throws Exception {
        // The logs folder sits under the temporary directory, one file per process name.
        return Files.readAllLines(dir.resolve("logs").resolve(logFileName + ".txt")).stream().map(String::stripTrailing).toList();
    }

    static int count(String query) throws Exception {
        // Needs a connection from Transaction, so call it inside work.run. The query must return a
        // row, and only its first column is read.
        try (ResultSet rs = Transaction.getConnection().createStatement().executeQuery(query)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
