/*
 * Runs each billing job end to end against the server that TestServer starts, then checks the
 * files written and the rows changed. start brings the server up on a settings copy in the shared
 * temporary folder, seeds the database from billing.sql and opens a session on this thread. The
 * tests then write settings and rows through the test's own connection, run batch jobs with
 * TestServer.runPlantProcess, and read results back through rows and file. All tests share one
 * database and one folder, so each writes to its own export folder or file prefix and adds new
 * rows under ids of their own.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.TestWork;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The billing jobs on the server started as the README starts it, on the invoices, customers and statements of
 * <code>billing.sql</code>: the batch jobs run as plant processes of plant P1 (as its user, at the workstation WS8 of
 * the server's settings), the others as their callers call them, in a session of the plant's user at workstation WS8.
 */
class BillingJobsTest {

    /**
     * This is the URL TestServer.startInMemory builds for the name billing, so con reaches the
     * server's own in-memory database. DB_CLOSE_DELAY=-1 keeps that database alive while no
     * connection is open, and MODE=Oracle is the dialect that the dual, sysdate and trunc in the
     * SQL here are written for.
     */
    private static final String DB = "jdbc:h2:mem:billing;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @TempDir
    static Path dir;

    /**
     * The test-side connection is in JDBC's default auto-commit mode, so each insert, update or
     * setting it makes is visible to the server's jobs as soon as it runs.
     */
    private static Connection con;

    /**
     * A server bean that runs the seed script and the giro test's lambda through the server.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        // The two extra lines go into the settings copy, which the server reads again while it
        // runs. Print jobs land under dir/print, and WS8 is the workstation code carried by the
        // print file names that invoicesAndStatementsPrintedToTextFiles looks for.
        TestServer.startInMemory("billing", dir, "PRINTJOBSFOLDER=" + dir.resolve("print"), "WORKSTATION=WS8");
        con = DriverManager.getConnection(DB, "obvatia", "obvatia");
        work = Main.getBean(TestWork.class);
        String data = new String(BillingJobsTest.class.getResourceAsStream("billing.sql").readAllBytes(), StandardCharsets.UTF_8);
        // Splits on a semicolon followed by optional whitespace and a line break. Each seed
        // statement must therefore end its line with a semicolon, and a semicolon in the middle of
        // a line stays inside its statement.
        work.sql(data.split(";\\s*\\n"));
        // The session uses the seed's ids: user 7, business unit 5 coded BU5 of plant 1 coded P1,
        // language 1 coded EN and workstation 8 coded WS8. These are the codes the export file
        // names, the print folder P1 and the sequence name used below carry.
        Session session = new Session(new SysUserProfile(7));
        BusinessUnit bu = new BusinessUnit(5);
        bu.setCode("BU5");
        bu.setPlant(new Plant(1));
        bu.getPlant().setCode("P1");
        session.setCurrentBusinessUnit(bu);
        session.setCurrentLanguage(new Language(1));
        session.getCurrentLanguage().setCode("EN");
        Workstation workstation = new Workstation(8);
        workstation.setCode("WS8");
        session.setWorkstation(workstation);
        // Binds the session to this thread, which the calls the tests make directly run under.
        AppServer.startSession(session);
    }

    @AfterAll
    static void stop() throws Exception {
        // Undoes start in reverse order: the session first, then the server, then the test
        // connection.
        AppServer.endSession();
        Main.stop();
        con.close();
    }

    /** Runs the method of the bean with the values as a process of plant P1 now; the run's log. */
    static String runPlantProcess(Class<?> bean, String method, String values) throws Exception {
        // TestServer.runPlantProcess returns the status and then the log, and only the log is kept
        // here. The method name doubles as the process's log file name, and a run that has not
        // ended within a minute throws an AssertionError.
        return TestServer.runPlantProcess(1, bean, method, values, method)[1];
    }

    /**
     * Runs on con, not through the server, in array order. The first statement that fails stops
     * the rest.
     */
    static void sql(String... statements) throws Exception {
        try (Statement stmt = con.createStatement()) {
            for (String sql : statements)
                stmt.executeUpdate(sql);
        }
    }

    /**
     * Only the first column of each row is read, which is why the queries below join several
     * columns with || into one string.
     */
    static List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = con.createStatement().executeQuery(query)) {
            while (rs.next())
                rows.add(rs.getString(1));
        }
        return rows;
    }

    /**
     * Deleting before inserting keeps one row per name for plant 1, so a test can replace a
     * setting that another test already wrote. The value is written through its toString, so a
     * Path becomes its path text.
     */
    static void setting(String name, Object value) throws Exception {
        sql("delete from SYSTEMSETTING where PLANT_ID = 1 and NAME = '" + name + "'", "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (SYSTEMSETTING_SEQ.nextval, 1, '" + name + "', '"
                + value + "')");
    }

    /** The lines of the only file in the folder whose name starts so. */
    static List<String> file(Path folder, String prefix) throws Exception {
        // Fails the test, listing what matched, unless exactly one file in the folder has the
        // prefix.
        try (var files = Files.list(folder)) {
            List<Path> found = files.filter(f -> f.getFileName().toString().startsWith(prefix)).collect(Collectors.toList());
            assertEquals(1, found.size(), found.toString());
            return Files.readAllLines(found.get(0), StandardCharsets.UTF_8);
        }
    }

    @Test
    void stralforsExportWritesEachInvoiceOnceWithItsTrailers() throws Exception {
        // Each export test points EXPDIREXTINVOICE at its own subfolder, so the one-file check in
        // file() never sees another export's output.
        setting("EXPDIREXTINVOICE", dir.resolve("stralfors"));
        runPlantProcess(ExportInvoicesToStralfors.class, "exportInvoices", "");
        // The file name carries today's date in the same ddMMyyyy pattern that the records use for
        // dates.
        List<String> lines = file(dir.resolve("stralfors"), "Exp_Stralfors_" + new SimpleDateFormat("ddMMyyyy").format(new java.util.Date()));
        // amounts with two decimals, dates ddMMyyyy; each trailer counts the records of its invoice, the file's those of the file; a plain invoice (no parent) has layout E
        assertTrue(lines.get(4).startsWith("IH|1|2|1|") && lines.get(4).contains("|5001-BE |15032026|SEK|100.40|125.50|"), lines.get(4));
        // Exactly two invoice trailers appear, in file order, one for each exported invoice.
        assertEquals(List.of("IT|1|2|1|14|30.00", "IT|1|3|2|7|"), lines.stream().filter(l -> l.startsWith("IT|")).collect(Collectors.toList()));
        // The file trailer counts 2 invoices and every line of the file, itself included, so a
        // file of n lines must end with FT|2|n.
        assertEquals("FT|2|" + lines.size(), lines.get(lines.size() - 1));
        assertTrue(lines.contains("SA|1|2|1|900|1|1|1|7001|Anna Berg|2020|Chef jacket|L|15.00|2|30.00|0.00|"), "the garment appendix");
        // The run stamps today's export date on invoices 5001 and 5003 only; 5002 gets no stamp.
        assertEquals(List.of("5001", "5003"), rows("select INVOICENUMBER from INVOICEHEADER where STRALFORSEXPORTDATE >= trunc(sysdate) order by 1"));
    }

    @Test
    void smgExportZipsTheInvoicesAndLeavesOneItCannotWrite() throws Exception {
        // Every setting this export reads is written before the run: its folder, the weight unit
        // and whether the appendix uses copies.
        setting("EXPDIREXTINVOICE", dir.resolve("smg"));
        setting("WEIGHTUNIT", "kg");
        setting("USECOPIESFORAPPENDIX", "N");
        // The sequence is created new here, so its first value is 1, which is the run number that
        // the last assertion expects on 5001.
        sql("create sequence SEQ_EXTPRINTINVOICES_BU5");
        String log = runPlantProcess(ProcessExportInvoicesSMG.class, "exportInvoices", "");
        // The zip is named 1_ followed by today's ddMMyyyy. The run's log serves as the failure
        // message.
        assertTrue(Files.exists(dir.resolve("smg").resolve("1_" + new SimpleDateFormat("ddMMyyyy").format(new java.util.Date()) + ".ZIP")), log);
        // The per-invoice files are read from the Save subfolder of the export folder. Each prefix
        // must match exactly one file there.
        assertTrue(file(dir.resolve("smg").resolve("Save"), "I_1001_5001_GARM").contains("Invoice 5001, customer 1001"));
        // a plain invoice (no parent) is exported with its own lines
        assertTrue(file(dir.resolve("smg").resolve("Save"), "I_1001_5001.").contains("1010 Bath towel 40.0 x 2.51 = 100.4"), log);
        // 5002 has no currency: not exported, the others are
        assertEquals(List.of("5001 1"), rows("select INVOICENUMBER || ' ' || SMGRUNNUMBER from INVOICEHEADER where SMGRUNNUMBER is not null"));
    }

    @Test
    void proteusExportsCustomersDepartmentsProductsAndInvoices() throws Exception {
        // The whole temporary folder is the export folder here, so the ASC and INV names must not
        // match any other file in it.
        setting("EXPORTDIRPROTEUS", dir);
        // Each job takes its parameters as one semicolon-separated string. The range 1000 to 1999
        // appears in both the customer and the invoice runs, the same range the customer query
        // below uses.
        runPlantProcess(ExportToProteus.class, "exportCustomersDepartments", "true;true;1000;1999;1");
        runPlantProcess(ExportToProteus.class, "exportProductsAndWeighingCat", "true;true;1000;1999;A;Z;1;false");
        runPlantProcess(ExportToProteus.class, "exportInvoices", ";1000;1999;2026;3;;false");
        List<String> customers = file(dir, "BU5_CUSTOMER.ASC");
        // Two customer records, one for each customer whose export is checked at the next line.
        assertEquals(2, customers.size());
        assertTrue(customers.get(0).startsWith("0071BU5 S00001001Hotel Royal "), customers.get(0));
        // Exported customers get EXPORTDATEFIN set, and the query uses it to pick them out.
        assertEquals(List.of("1001", "1002"), rows("select CUSTOMERNUMBER from CUSTOMER where CUSTOMERNUMBER between 1000 and 1999 and EXPORTDATEFIN is not null order by 1"));
        assertEquals(List.of("007000001001001Kitchen                             "), file(dir, "BU5_DEPARTMENT.ASC"));
        List<String> products = file(dir, "BU5_PRODUCT.ASC");
        assertTrue(products.get(0).startsWith("00701010                Bath towel ") && products.get(1).startsWith("0070WC1 "), products.toString());
        List<String> invoices = file(dir, "L10000.INV");
        // the trailer: the records and the amount in cents (125.50 + 50.00)
        assertTrue(invoices.get(invoices.size() - 1).startsWith("STATUSL10000.INV  000000006000017550"), invoices.toString());
        // Two invoice records carry the 00100BU5 prefix, one for each amount in the trailer's
        // total.
        assertEquals(2, invoices.stream().filter(l -> l.startsWith("00100BU5")).count());
    }

    @Test
    void invoicesAndStatementsPrintedToTextFiles() throws Exception {
        // The invoices are requested as 5003 then 5001. The assertion below finds 5001 before 5003
        // in the file, so the print order is not the order of the request.
        runPlantProcess(PrintInvoiceToTextFile.class, "printInvoices", "5003,5001;true;false;DLG");
        // The two statement jobs each write one STATEMENT_WS8_ file into print/P1, which is where
        // the count of 2 below comes from.
        runPlantProcess(PrintStatementToTextFile.class, "printStatements", "9001;1;DLG");
        runPlantProcess(PrintStatementToTextFileLeef.class, "printStatements", "9001;1;true;2026-03-31;DLG");
        // Print output lands in PRINTJOBSFOLDER/P1, in files whose names start with the kind of
        // job and the workstation code.
        String invoices = String.join("\n", file(dir.resolve("print").resolve("P1"), "DIRECTINVOICE_WS8_"));
        assertTrue(invoices.indexOf(" 5001 ") < invoices.indexOf(" 5003 ") && invoices.contains("1Bath towel"), invoices);
        try (var files = Files.list(dir.resolve("print").resolve("P1"))) {
            List<Path> statements = files.filter(f -> f.getFileName().toString().startsWith("STATEMENT_WS8_")).collect(Collectors.toList());
            assertEquals(2, statements.size());
            for (Path statement : statements) {
                String text = Files.readString(statement, StandardCharsets.UTF_8);
                // Each statement shows 125.50, a credit of -20.00 and their sum 105.50.
                assertTrue(text.contains("125.50") && text.contains("-20.00") && text.contains("105.50"), text);
            }
        }
    }

    @Test
    void acceptGiroReferenceAndCodeLine() throws Exception {
        // The expected progress message is looked up from this bundle rather than written out, so
        // the test holds for whatever text the bundle has.
        ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
        CallbackObject pl = new CallbackObject("giro");
        // Inside work.run, each invoice is loaded by id and then filled. The filled objects are
        // returned to the test for the checks below.
        InvoiceHeader[] invoices = work.run(() -> {
            IPDInvoiceHeader pd = Main.getBean(IPDInvoiceHeader.class);
            InvoiceHeader[] ihs = { new InvoiceHeader(101), new InvoiceHeader(103) };
            for (InvoiceHeader ih : ihs) {
                pd.load(ih);
                Main.getBean(AcceptGiroReferenceProcedures.class).fillAcceptGiroFields(res, new ProxyCallbackProgressListener(pl), ih);
            }
            return ihs;
        });
        // The expected reference is three fixed digit groups of 6, 12 and 8 digits, 26 in all,
        // followed by the check digit over those 26. This is the algorithm that the first
        // assertion of checkDigitsAndNumberFormats checks.
        String reference = "123456" + "000000001001" + "00005001";
        reference += ABSUtil.getCheckDigit(reference);
        assertEquals(reference, invoices[0].getAcceptGiroReference());
        // The amount part of the code line is 01 and then ten digits, 0000012550, which is 125.50
        // in cents. Its own check digit comes next, then the reference and a fixed tail.
        String amount = "01" + "0000012550";
        assertEquals(amount + ABSUtil.getCheckDigit(amount) + ">" + reference + "+ 120000345>", invoices[0].getAcceptGiroCodeLine());
        // The reference is also written to the database, not only set on the object.
        assertEquals(List.of(reference), rows("select ACCEPTGIROREFERENCE from INVOICEHEADER where INVOICEHEADER_ID = 101"));
        // the debtor of 5003 has no laundry bank: zeros in its place, and the caller told
        assertTrue(invoices[1].getAcceptGiroReference().startsWith("000000000000001002"));
        // The listener collected exactly one message, the laundry-bank one, while the second
        // invoice was filled.
        assertEquals(List.of(res.getString("msgLaundryBank")), pl.createUpdate(0).getMessages());
    }

    @Test
    void financialPeriodClosedAndReopened() throws Exception {
        // The first close sums three transactions, for customers 21 and 22 (a debit of 125.5, a
        // credit of 20 and a debit of 5), and one route control that has no route.
        sql("insert into ARTRANSACTION (ARTRANSACTION_ID, CUSTOMER_ID, ARTRANSACTIONTYPE, DEBITCREDIT, AMOUNT, OPENAMOUNT) values (901, 21, 1, 'D', 125.5, 105.5)",
                "insert into ARTRANSACTION (ARTRANSACTION_ID, CUSTOMER_ID, ARTRANSACTIONTYPE, DEBITCREDIT, AMOUNT, OPENAMOUNT) values (902, 21, 5, 'C', 20, 0)",
                "insert into ARTRANSACTION (ARTRANSACTION_ID, CUSTOMER_ID, ARTRANSACTIONTYPE, DEBITCREDIT, AMOUNT, OPENAMOUNT) values (903, 22, 7, 'D', 5, 5)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, PLANT_ID, DRIVINGDATE) values (951, 1, date '2026-03-20')");
        runPlantProcess(MaintainARBalance.class, "closeFinancialPeriod", "");
        List<String> balance = rows("select ARBALANCE_ID || ' ' || ENDBALANCE || ' ' || INVOICEAMOUNT || ' ' || PAYMENTSAMOUNT || ' ' || MISCPLUSAMOUNT from ARBALANCE");
        assertEquals(1, balance.size());
        String id = balance.get(0).split(" ")[0];
        // The end balance is 125.5 - 20 + 5 = 110.5, split into invoices of 125.5, payments of 20
        // and miscellaneous plus of 5.
        assertEquals(id + " 110.5 125.5 20.0 5.0", balance.get(0));
        // The close stamps its ARBALANCE_ID on all three transactions and on the route control,
        // four ids in all.
        assertEquals(List.of(id, id, id, id), rows("select ARBALANCE_ID from ARTRANSACTION where ARTRANSACTION_ID > 900 union all select ARBALANCE_ID from ROUTECONTROL"));
        // the next close checks the routes' amounts first
        // the route's COD (collection type 1) and charge (2) agree with its invoices
        sql("insert into ROUTE (ROUTE_ID, ROUTENUMBER, PLANT_ID) values (951, 10, 1)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, PLANT_ID, DRIVINGDATE, TOTALCODPAYTHISAMNT, TOTALCHARGEPAYTHISAMNT) values (952, 951, 1, date '2026-03-21', 40, 60)",
                "insert into STOP (STOP_ID, ROUTECONTROL_ID) values (952, 952)",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DOCUMENTTYPE, CUSTOMER_ID, STOP_ID, ORIGINALCOLLECTIONTYPE) values (951, 9051, 1, 21, 952, 1)",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DOCUMENTTYPE, CUSTOMER_ID, STOP_ID, ORIGINALCOLLECTIONTYPE) values (952, 9052, 1, 21, 952, 2)",
                "insert into ARTRANSACTION (ARTRANSACTION_ID, CUSTOMER_ID, INVOICEHEADER_ID, ARTRANSACTIONTYPE, DEBITCREDIT, AMOUNT, OPENAMOUNT) values (904, 21, 951, 1, 'D', 40, 40)",
                "insert into ARTRANSACTION (ARTRANSACTION_ID, CUSTOMER_ID, INVOICEHEADER_ID, ARTRANSACTIONTYPE, DEBITCREDIT, AMOUNT, OPENAMOUNT) values (905, 21, 952, 1, 'D', 60, 60)");
        // The second close runs over the new route's control of the next day, with one stop and
        // the two invoices of 40 and 60, one for each collection type.
        String log = runPlantProcess(MaintainARBalance.class, "closeFinancialPeriod", "");
        // The log line shows the route's amounts against its invoices: 40 and 40 for collection
        // type 1, and 60 and 60 for type 2.
        assertTrue(log.contains("2026-03-21    10                 40.0              40.0                 60.0                 60.0"), log);
        String next = rows("select ARBALANCE_ID from ARBALANCE where ARBALANCE_ID <> " + id).get(0);
        // The next period starts at the previous end of 110.5, adds invoices of 40 + 60 = 100, and
        // ends at 210.5.
        assertEquals(List.of("110.5 210.5 100.0"), rows("select STARTBALANCE || ' ' || ENDBALANCE || ' ' || INVOICEAMOUNT from ARBALANCE where ARBALANCE_ID = " + next));
        // Reopened newest first, then the first period. After both, no balance row remains and no
        // transaction keeps a balance id.
        runPlantProcess(MaintainARBalance.class, "reopenFinancialPeriod", next);
        runPlantProcess(MaintainARBalance.class, "reopenFinancialPeriod", id);
        assertEquals(List.of(), rows("select ARBALANCE_ID from ARBALANCE union all select ARBALANCE_ID from ARTRANSACTION where ARBALANCE_ID is not null"));
    }

    @Test
    void paymentsAppliedToTheirInvoicesAndOpenCredit() throws Exception {
        // A new customer 23 under a second business unit, BU6, with invoice 5004 of 200 fully
        // open.
        sql("insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (6, 'BU6', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, DEBTOR_ID) values (23, 3003, 'Cafe', 6, 23)",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DOCUMENTTYPE, CUSTOMER_ID, DEBTOR_ID) values (104, 5004, 1, 23, 23)",
                "insert into ARTRANSACTION (ARTRANSACTION_ID, CUSTOMER_ID, INVOICEHEADER_ID, ARTRANSACTIONTYPE, DEBITCREDIT, AMOUNT, OPENAMOUNT) values (911, 23, 104, 1, 'D', 200, 200)");
        // Gives profile 7 a password so that the client below can log in as BATCH. The credit rows
        // then carry user 7.
        sql("update SYSUSERPROFILE set PASSWORD = 'pw' where SYSUSERPROFILE_ID = 7");
        // A client connection over the server's port, so the manager calls go through login and
        // the remote proxy instead of this test's session.
        ProxyAppServer client = ProxyAppServer.connect("localhost", AppServer.getInstance().getPortNumber());
        client.login("BATCH", "pw");
        // The payments are 150 with reference 5004 and message 0, and 30 with the unknown
        // reference X9 and message 1.
        client.getBillingMgr().processPaymentTransaction(new CallbackObject("pay"), new ArrayList<>(List.of(payment("5004", 150, 0), payment("X9", 30, 1))), "bank file");
        // Then 40 is moved as open credit against 5004, with no progress callback.
        client.getBillingMgr().processOpenCredit(null, new ArrayList<>(List.of(payment("5004", 40, 0))), "moved");
        // 200 less 150 for 5004, less the 30 of the unknown reference applied later
        assertEquals(List.of("C 0.0", "C 0.0", "D 20.0"), rows("select DEBITCREDIT || ' ' || OPENAMOUNT from ARTRANSACTION where CUSTOMER_ID = 23 order by ARTRANSACTION_ID"));
        // recorded as the caller's user
        assertEquals(List.of("7", "7"), rows("select SYSTEMUSER_ID from ARTRANSACTION where CUSTOMER_ID = 23 and DEBITCREDIT = 'C'"));
    }

    /**
     * Every payment is for customer 23 on the same fixed date; only the reference, the amount and
     * the message number change.
     */
    static PaymentTransaction payment(String reference, double amount, int message) {
        PaymentTransaction pt = new PaymentTransaction();
        pt.setCustomerLink(new CustomerLink(23));
        pt.setPaymentDate(Date.valueOf("2026-03-25"));
        pt.setReference(reference);
        pt.setAmount(amount);
        pt.setMessageNumber(message);
        return pt;
    }

    @Test
    void checkDigitsAndNumberFormats() {
        // For 7992739871, the digits in odd places from the right (1, 8, 3, 2, 9) are doubled, and
        // the digits of each product are added: 2+7+7+9+6+7+4+9+9+7 = 67, and 10 - 7 = 3.
        assertEquals("3", ABSUtil.getCheckDigit("7992739871"), "Luhn, weights 2 and 1 from the right");
        assertEquals("9", ABSUtil.getCheckDigitDK("12345"));
        // For 12345 from the right: 5·2 + 4·3 + 3·4 + 2·5 + 1·6 = 50. Then 50 mod 11 = 6, and 11 -
        // 6 = 5.
        assertEquals("5", ABSUtil.getCheckDigitDK2("12345"), "mod 11, weights 2 to 7");
        assertEquals("0", ABSUtil.getCheckDigitDK2("0000006"), "11 - 1 = 10 gives 0");
    }
}
