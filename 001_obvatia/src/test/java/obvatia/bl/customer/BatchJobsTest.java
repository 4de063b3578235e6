/*
 * Lets the server's own scheduler run five plant processes and then reads back what they wrote.
 * Setup starts the server on a named H2 database, seeds plant 3 with its data, and registers each
 * job with a next run one minute in the past. That makes every job due as soon as the server
 * polls. Each test then waits through endedRun for the history row of its own plant process, so
 * the tests don't depend on their order. Results are checked with TestServer.query on the same
 * database URL and through the log files that CustomerProceduresTest.lastLog reads.
 */
package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.contract.ProcessUSPSImportExport;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The batch jobs of the customer and contract procedures, run as plant processes by the server started as the
 * README starts it: each is due when the server starts, and what its run changed and logged is read back.
 */
class BatchJobsTest {

    /**
     * MODE=Oracle lets the seed use sysdate and Oracle-style date arithmetic. DB_CLOSE_DELAY=-1
     * keeps the in-memory database alive between connections, so the server, TestServer.sql and
     * TestServer.query all see the same data.
     */
    private static final String DB = "jdbc:h2:mem:batchjobs;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(DB);
        // The seed covers the three job groups. Adjustment 1's sample period ended three days ago
        // and adjustment 2's ends in three days. Fed strip 2 names customer number 9999, which no
        // customer has. Route 61 is a subcontractor route with controls 71 and 72, while route 62
        // is not. Invoice 92 on stop 81 already has status 3.
        TestServer.sql(DB, "insert into PLANT (PLANT_ID, CODE, NAME, SYSUSERPROFILE_ID) values (3, 'P3', 'Laundry three', 7)",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (5, 'BU5', 3)",
                "insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, BUSINESSUNIT_ID) values (7, 'BATCH', 5)",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (1001, 3, 'LOGDESTINATION', '1')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (21, 1001, 'Hotel', 5)",
                // automatic billing
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (1002, 3, 'REASONCODESAMPLEPERIOD', 'SMP')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (1003, 3, 'REASONCODEFORAUTOBILLING', 'AUTO')",
                "insert into REASONCODE (REASONCODE_ID, CODE, LINENREASON) values (1, 'SMP', 'Y')",
                "insert into REASONCODE (REASONCODE_ID, CODE, LINENREASON) values (2, 'AUTO', 'Y')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (31, 21, 1)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (41, 31, 7)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (51, 'SHEET')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (52, 'TOWEL')",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID) values (71, 41, 51)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID) values (72, 41, 52)",
                "insert into RENTALQUANTITYADJUSTMENT (RENTALQUANTITYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, REASONCODE_ID, QUANTITY, "
                        + "SAMPLEPERIODENDDATE) values (1, 71, 1, 20, sysdate - 3)",
                "insert into RENTALQUANTITYADJUSTMENT (RENTALQUANTITYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, REASONCODE_ID, QUANTITY, "
                        + "SAMPLEPERIODENDDATE) values (2, 72, 1, 5, sysdate + 3)",
                // USPS imports
                "insert into EDI_I_FEDSTRIP (EDI_I_FEDSTRIP_ID, PONUMBER, CUSTOMERNUMBER, STARTDATE) values (1, 'FS1', 1001, date '2026-03-01')",
                "insert into EDI_I_FEDSTRIP (EDI_I_FEDSTRIP_ID, PONUMBER, CUSTOMERNUMBER, STARTDATE) values (2, 'FS2', 9999, date '2026-03-01')",
                "insert into EDI_I_CONTRACTPO (EDI_I_CONTRACTPO_ID, PONUMBER, CUSTOMERNUMBER, STARTDATE, ENDDATE) "
                        + "values (1, 'C1', 1001, date '2026-01-01', date '2026-12-31')",
                // subcontractor routes
                "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (2, 'IN', '2')",
                "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (3, 'IN', '3')",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER, SUBCONTRACTOR) values (61, 40, 'Y')",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER) values (62, 41)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, PLANT_ID, DRIVINGDATE) values (71, 61, 3, date '2026-06-10')",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, PLANT_ID, DRIVINGDATE) values (72, 61, 3, date '2026-07-15')",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, PLANT_ID, DRIVINGDATE) values (73, 62, 3, date '2026-06-10')",
                "insert into STOP (STOP_ID, ROUTECONTROL_ID, STOPNUMBER, CUSTOMER_ID) values (81, 71, 1, 21)",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, STOP_ID, CUSTOMER_ID, PAYTHISAMOUNT) values (91, 5001, 81, 21, 120)",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, STOP_ID, CUSTOMER_ID, PAYTHISAMOUNT, STATUS_ID) values (92, 5002, 81, 21, 80, 3)");
        // Each row holds the bean class, the method and the parameter string. Row i becomes
        // PROCESS i+1, PLANTPROCESS i+11 and log file Job(i+1), so the fourth and fifth rows are
        // plant processes 14 and 15 with logs Job4 and Job5. The fifth passes the same period with
        // its start after its end.
        String[][] processes = {
            {InterfaceAutomaticBilling.class.getName(), "runProcess", ""},
            {ProcessUSPSImportExport.class.getName(), "callImportFedStripPOProcedure", "7"},
            {ProcessUSPSImportExport.class.getName(), "callImportContractPOProcedure", "7"},
            {SettleSubcontractorRoutesProcessing.class.getName(), "settleSubcontractorRoutes", "2026-06-01;2026-06-30"},
            {SettleSubcontractorRoutesProcessing.class.getName(), "settleSubcontractorRoutes", "2026-06-30;2026-06-01"}};
        // NEXTRUN is sysdate minus 1/1440 of a day, one minute ago, and INTERVALMINUTES 1440
        // defers the next run by a day, so each job runs once during the test. The plant process
        // is an insert-select on the cluster coded MAIN: without that cluster no row is added and
        // endedRun times out. Values are concatenated into SQL, which works here because none of
        // them holds a quote.
        for (int i = 0; i < processes.length; i++)
            TestServer.sql(DB, "insert into PROCESS (PROCESS_ID, DESCRIPTION, BEANCLASS, METHODNAME, LOGFILENAME) values (" + (i + 1) + ", '" + processes[i][1] + "', '"
                    + processes[i][0] + "', '" + processes[i][1] + "', 'Job" + (i + 1) + "')",
                    "insert into PLANTPROCESS (PLANTPROCESS_ID, PLANT_ID, PROCESS_ID, APPSERVERCLUSTER_ID, PARAMETERVALUES, NEXTRUN, INTERVALMINUTES) "
                            + "select " + (i + 11) + ", 3, " + (i + 1) + ", APPSERVERCLUSTER_ID, '" + processes[i][2] + "', sysdate - 1 / 1440, 1440 "
                            + "from APPSERVERCLUSTER where CODE = 'MAIN'");
    }

    @AfterAll
    static void stop() {
        // No session was started here, so only the server is stopped.
        Main.stop();
    }

    @Test
    void automaticBillingBillsTheSamplesWhosePeriodIsOver() throws Exception {
        // Plant process 11 is the automatic billing job.
        assertEquals(2, endedRun(11));
        // Adjustment 1, whose sample period is over, moves from reason 1 (SMP) to reason 2 (AUTO).
        // Adjustment 2 keeps reason 1.
        assertEquals(List.of("1 2", "2 1"), rows("select RENTALQUANTITYADJUSTMENT_ID, REASONCODE_ID from RENTALQUANTITYADJUSTMENT order by 1"));
        // This job writes its log under its own name in the processes folder, not as Job1.
        List<String> log = CustomerProceduresTest.lastLog("processes", "AutomaticBilling");
        // The trailing column reads Y for the sheet adjustment that was billed and N for the towel
        // adjustment that was not. The first assert prints the whole log if it fails.
        assertTrue(log.contains("1001              1              7              SHEET                                   20        Y"), log.toString());
        assertTrue(log.contains("1001              1              7              TOWEL                                   5         N"));
    }

    @Test
    void uspsFedStripsAndContractPurchaseOrdersAreImported() throws Exception {
        // The fed strip import ends with status 6 and the contract purchase order import with
        // status 2.
        assertEquals(6, endedRun(12));
        assertEquals(2, endedRun(13));
        // Fed strip 1 gets status 1 with a null message, rendered "null" by TestServer.query. Fed
        // strip 2, with unknown customer number 9999, gets status 2 and the message.
        assertEquals(List.of("1 1 null", "2 2 Unknown customer number"), rows("select EDI_I_FEDSTRIP_ID, STATUS, ERRORMESSAGE from EDI_I_FEDSTRIP order by 1"));
        // Ordering by PO number puts C1 before FS1. Both purchase orders carry user 7, the
        // parameter given to both import jobs and also plant 3's user.
        assertEquals(List.of("21 C1 C 7", "21 FS1 F 7"), rows("select CUSTOMER_ID, PONUMBER, POTYPE, SYSTEMUSER_ID from CUSTOMERPURCHASEORDER order by 2"));
    }

    @Test
    void subcontractorRoutesOfThePeriodAreSettled() throws Exception {
        // The reversed period in job 15 still ends with status 2; it only logs that nothing was
        // settled.
        assertEquals(2, endedRun(14));
        assertEquals(2, endedRun(15));
        // Only control 71 is changed. It belongs to subcontractor route 61 and its driving date is
        // inside the period. Control 72 of the same route falls after the period, and control 73
        // belongs to route 62, which is not a subcontractor route.
        assertEquals(List.of("71 3 2", "72 0 0", "73 0 0"), rows("select ROUTECONTROL_ID, SETTLEMENTSTATUS, POCKETPCSTATUS from ROUTECONTROL order by 1"));
        // Invoice 91 on the settled stop moves to status 2, while invoice 92 keeps status 3.
        assertEquals(List.of("91 2", "92 3"), rows("select INVOICEHEADER_ID, STATUS_ID from INVOICEHEADER order by 1"));
        // the totals count the invoices settled, not the cancelled one
        assertEquals(List.of("120.0"), rows("select TOTALCODPAYTHISAMNT from ROUTECONTROL where ROUTECONTROL_ID = 71"));
        // Jobs 4 and 5 log under their LOGFILENAME in the log folder itself, hence the empty
        // folder name.
        assertTrue(CustomerProceduresTest.lastLog("", "Job4").contains("Route 40 of 2026-06-10 settled"));
        assertTrue(CustomerProceduresTest.lastLog("", "Job5").contains("No subcontractor route to settle in the period"));
    }

    /** The status of the plant process's run once it has ended, waiting for it up to a minute. */
    private static int endedRun(long plantProcessID) throws Exception {
        // The loop makes 120 polls 500 ms apart, at most about a minute, before the run counts as
        // not ended.
        for (int i = 0; i < 120; i++) {
            String status = TestServer.query(DB, "select STATUS from PLANTPROCESSHISTORY where PLANTPROCESS_ID = " + plantProcessID
                    + " and ENDTIMESTAMP is not null");
            // An empty answer means no history row with an end time yet. More than one finished
            // run would come back joined and fail to parse, which the one-day interval avoids
            // during a test.
            if (!status.isEmpty())
                return Integer.parseInt(status);
            Thread.sleep(500);
        }
        throw new AssertionError("Plant process " + plantProcessID + " did not end");
    }

    /**
     * TestServer.query joins rows with ';'. An empty result gives a list holding one empty string,
     * and a value containing ';' would be split.
     */
    private static List<String> rows(String query) throws Exception {
        return List.of(TestServer.query(DB, query).split(";"));
    }
}
