/*
 * Starts a server on an in-memory Oracle-mode H2 database, then adds a plant, its business unit
 * and user, and three plant processes on cluster MAIN that fell due a minute ago: the count, fail
 * and sleep jobs of PlantProcessJobs. Each test polls PLANTPROCESSHISTORY over its own JDBC
 * connection until its process's run has an end timestamp, then checks the status code and log
 * text. The expected codes are 2 for success, 4 for failure and 3 for a kill. One server serves
 * all tests and is stopped after them.
 */
package obvatia.loadbalancer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.loadbalancer.LoadBalancerMgr;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Plant processes that are due are run by the master of the server's cluster, on the server started as the README
 * starts it: their runs are recorded.
 */
class PlantProcessTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
     * server and this test's connection see the same data.
     */
    private static final String DB = "jdbc:h2:mem:plantprocess;MODE=Oracle;DB_CLOSE_DELAY=-1";

    private static Connection con;

    @BeforeAll
    static void start() throws Exception {
        // The server starts first; the inserts below need its tables and the MAIN row of
        // APPSERVERCLUSTER.
        TestServer.start(DB);
        con = DriverManager.getConnection(DB, "obvatia", "obvatia");
        try (Statement stmt = con.createStatement()) {
            stmt.executeUpdate("insert into PLANT (PLANT_ID, CODE, NAME, SYSUSERPROFILE_ID) values (3, 'P3', 'Laundry three', 7)");
            stmt.executeUpdate("insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (5, 'BU5', 3)");
            stmt.executeUpdate("insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, BUSINESSUNIT_ID) values (7, 'BATCH', 5)");
            String[] methods = { "count", "fail", "sleep" };
            // Semicolon-separated parameters per job: count gets 3 times, text linen, ids 4 and 5,
            // and the day; fail gets none; sleep gets 600 seconds.
            String[] values = { "3;linen;4, 5;2026-01-31", "", "600" };
            for (int i = 0; i < 3; i++) {
                // Processes get ids 1 to 3 and plant processes 11 to 13, in the order count, fail,
                // sleep.
                stmt.executeUpdate("insert into PROCESS (PROCESS_ID, DESCRIPTION, BEANCLASS, METHODNAME) values (" + (i + 1) + ", '"
                        + methods[i] + " linen', '" + PlantProcessJobs.class.getName() + "', '" + methods[i] + "')");
                // NEXTRUN one minute (1/1440 of a day) in the past makes each due at once;
                // INTERVALMINUTES 60 is the rescheduling the first test checks.
                stmt.executeUpdate("insert into PLANTPROCESS (PLANTPROCESS_ID, PLANT_ID, PROCESS_ID, APPSERVERCLUSTER_ID, PARAMETERVALUES, "
                        + "NEXTRUN, INTERVALMINUTES) select " + (i + 11) + ", 3, " + (i + 1) + ", APPSERVERCLUSTER_ID, '" + values[i]
                        + "', sysdate - 1 / 1440, 60 from APPSERVERCLUSTER where CODE = 'MAIN'");
            }
        }
    }

    @AfterAll
    static void stop() throws Exception {
        Main.stop();
        con.close();
    }

    /** The history of the plant process's run once it has ended, waiting for it up to the seconds. */
    static ResultSet endedRun(Connection con, long plantProcessID, int seconds) throws Exception {
        // Polls every half second, so seconds * 2 attempts cover the wait: 30 seconds is 60 polls.
        for (int i = 0; i < seconds * 2; i++) {
            ResultSet rs = con.createStatement().executeQuery("select STATUS, STARTTIMESTAMP, ENDTIMESTAMP, LOGTEXT, APPLICATIONSERVER_ID "
                    + "from PLANTPROCESSHISTORY where PLANTPROCESS_ID = " + plantProcessID + " and ENDTIMESTAMP is not null");
            // Returned positioned on the run's row, for the caller to read its columns 1 to 5.
            if (rs.next())
                return rs;
            Thread.sleep(500);
        }
        throw new AssertionError("Plant process " + plantProcessID + " did not end");
    }

    static long count(Connection con, String sql) throws Exception {
        try (ResultSet rs = con.createStatement().executeQuery(sql)) {
            // Expects one row with the number in its first column.
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    void dueProcessRunsAsThePlantsUserWithItsValuesAndIsRescheduled() throws Exception {
        // Plant process 11 runs the count job.
        ResultSet run = endedRun(con, 11, 30);
        assertEquals(2, run.getInt(1));
        // The end timestamp may equal the start but not precede it.
        assertTrue(!run.getTimestamp(3).before(run.getTimestamp(2)));
        String expected = "11/P3/3/linen/[4, 5]/2026-01-31/BATCH";
        assertTrue(run.getString(4).contains("Counted " + expected), run.getString(4));
        assertEquals(1, count(con, "select count(*) from SYSTEMSETTING where NAME = 'COUNTED' and SETTINGVALUE = '" + expected + "'"));
        try (ResultSet pp = con.createStatement().executeQuery("select STATUS, NEXTRUN, LASTRUN from PLANTPROCESS where PLANTPROCESS_ID = 11")) {
            pp.next();
            assertEquals(2, pp.getInt(1));
            // NEXTRUN must lie about an hour after now; 58 minutes leaves margin for the time the
            // run and the polling took.
            assertTrue(pp.getTimestamp(2).after(new Timestamp(System.currentTimeMillis() + 58 * 60000L)), "rescheduled an hour on");
            // LASTRUN must be the start timestamp of the recorded run.
            assertEquals(run.getTimestamp(2), pp.getTimestamp(3));
        }
        assertEquals(0, count(con, "select count(*) from FAILOVERPROCESS where FAILOVERPROCESS_ID = 11"));
    }

    @Test
    void processWhoseMethodThrowsIsRecordedAsFailedWithItsMessage() throws Exception {
        ResultSet run = endedRun(con, 12, 30);
        // Status 4 marks a failed run; the exception's message is expected in its log text.
        assertEquals(4, run.getInt(1));
        assertTrue(run.getString(4).contains("No linen left in plant P3"), run.getString(4));
    }

    @Test
    void killedProcessEndsAsKilled() throws Exception {
        // Waits up to 30 seconds (60 half-second polls) for the sleep job, plant process 13, to
        // get a FAILOVERPROCESS row, the sign this test uses that its run has begun, before
        // killing it.
        for (int i = 0; i < 60 && count(con, "select count(*) from FAILOVERPROCESS where FAILOVERPROCESS_ID = 13") == 0; i++)
            Thread.sleep(500);
        Main.getBean(LoadBalancerMgr.class).killPlantProcess(13);
        ResultSet run = endedRun(con, 13, 10);
        // The kill is expected as status 3 on both the history row and the plant process row.
        assertEquals(3, run.getInt(1));
        assertNotNull(run.getString(4));
        assertEquals(3, count(con, "select STATUS from PLANTPROCESS where PLANTPROCESS_ID = 13"));
    }
}
