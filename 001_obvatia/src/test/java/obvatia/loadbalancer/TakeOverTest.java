/*
 * Checks the master takeover between two servers of cluster MAIN that share an H2 file database in
 * AUTO_SERVER mode, so a child JVM and this one can open it together. The test writes a properties
 * file with the database URL and two free ports, starts the first server as a child java process,
 * waits until it is MASTER_ID and gives it the sleep job. It then starts a second server in this
 * JVM, kills the child, and polls until the second server holds the master role and a new run of
 * the job. The first server's run must be recorded as failed.
 */
package obvatia.loadbalancer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.session.AppServer;
import obvatia.util.PropertiesChecked;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two servers of one cluster on this machine, on one file database: the first, started as its own process as the
 * README starts it, is the master and runs a process; when it stops, the second (this JVM's) takes over the master
 * role and the process. This takes one to two minutes: the servers renew their records every 30 seconds.
 */
class TakeOverTest {

    @Test
    void otherServerTakesOverTheMasterRoleAndTheRunningProcessWhenTheMasterStops(@TempDir Path dir) throws Exception {
        // AUTO_SERVER=TRUE lets whichever JVM opens the file first serve it to the others, so both
        // servers and this connection share it.
        String url = "jdbc:h2:" + dir.resolve("obvatia") + ";MODE=Oracle;AUTO_SERVER=TRUE";
        try (Connection con = DriverManager.getConnection(url, "obvatia", "obvatia")) {
            // Starts from the project's server properties, read relative to the working directory,
            // and overrides the database URL and the two ports.
            PropertiesChecked prop = new PropertiesChecked(null);
            prop.load("../Config/absserver.properties");
            prop.setProperty("DBURL", url);
            // Port 0 lets the system pick free ports; the sockets are closed again at the end of
            // this block so the child server can bind those ports.
            try (ServerSocket socket = new ServerSocket(0); ServerSocket webService = new ServerSocket(0)) {
                prop.setProperty("SERVERPORT", String.valueOf(socket.getLocalPort()));
                prop.setProperty("WEBSERVICEPORT", String.valueOf(webService.getLocalPort()));
            }
            // The child runs with dir as its working directory, so it reads
            // Config/absserver.properties from there.
            Files.createDirectories(dir.resolve("Config"));
            try (OutputStream out = new FileOutputStream(dir.resolve("Config").resolve("absserver.properties").toFile())) {
                prop.store(out, "the first server");
            }
            // Takes the surefire test class path when run under Maven, else this JVM's class path,
            // so the child finds the same classes, PlantProcessJobs among them.
            Process first = new ProcessBuilder("java", "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                    "obvatia.bl.Main").directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("first.log").toFile()).start();
            try {
                // Waits up to 60 seconds for the child to create the tables and claim the master
                // role.
                long firstID = waitFor(con, "select MASTER_ID from APPSERVERCLUSTER where CODE = 'MAIN' and MASTER_ID is not null", 60);
                try (Statement stmt = con.createStatement()) {
                    stmt.executeUpdate("insert into PLANT (PLANT_ID, CODE) values (3, 'P3')");
                    stmt.executeUpdate("insert into PROCESS (PROCESS_ID, BEANCLASS, METHODNAME) values (1, '" + PlantProcessJobs.class.getName() + "', 'sleep')");
                    // NEXTRUN at sysdate makes the job due at once; its 600-second sleep keeps it
                    // running through the takeover.
                    stmt.executeUpdate("insert into PLANTPROCESS (PLANTPROCESS_ID, PLANT_ID, PROCESS_ID, APPSERVERCLUSTER_ID, PARAMETERVALUES, NEXTRUN) "
                            + "select 11, 3, 1, APPSERVERCLUSTER_ID, '600', sysdate from APPSERVERCLUSTER where CODE = 'MAIN'");
                }
                // A history row under the first server's id shows that the master ran the job.
                assertEquals(firstID, waitFor(con, "select APPLICATIONSERVER_ID from PLANTPROCESSHISTORY where PLANTPROCESS_ID = 11", 30));

                // The second server joins the same cluster in this JVM and must not be master
                // while the first is alive.
                TestServer.start(url);
                long secondID = AppServer.getInstance().getRegisteredDBObject().getID();
                assertFalse(AppServer.getInstance().isMaster());
                // destroyForcibly ends the first server without a shutdown, so its records are no
                // longer renewed and the second server has to notice that it is gone.
                first.destroyForcibly().waitFor();

                // Allows 180 seconds for an open run of process 11 to appear on a server other
                // than the first; it must be the second.
                assertEquals(secondID, waitFor(con, "select APPLICATIONSERVER_ID from PLANTPROCESSHISTORY where PLANTPROCESS_ID = 11 "
                        + "and ENDTIMESTAMP is null and APPLICATIONSERVER_ID <> " + firstID, 180));
                assertTrue(AppServer.getInstance().isMaster());
                assertEquals(secondID, waitFor(con, "select MASTER_ID from APPSERVERCLUSTER where CODE = 'MAIN'", 1));
                // The first server's run is expected closed as failed (status 4), with a message
                // that its server stopped while running it.
                try (ResultSet rs = con.createStatement().executeQuery("select STATUS, LOGTEXT from PLANTPROCESSHISTORY where APPLICATIONSERVER_ID = " + firstID)) {
                    rs.next();
                    assertEquals(4, rs.getInt(1));
                    assertTrue(rs.getString(2).contains("stopped while it ran the process"), rs.getString(2));
                }
            } finally {
                // Runs even when an assertion fails, so no child JVM outlives the test; Main.stop
                // stops the second server.
                first.destroyForcibly();
                Main.stop();
            }
        }
    }

    /** The first value the query answers with, waiting for one up to the seconds. */
    private static long waitFor(Connection con, String sql, int seconds) throws Exception {
        // Half-second polls, seconds * 2 of them; an SQLException counts as no answer yet, so
        // polling can begin before the tables exist.
        for (int i = 0; i < seconds * 2; i++) {
            try (ResultSet rs = con.createStatement().executeQuery(sql)) {
                if (rs.next())
                    return rs.getLong(1);
            } catch (java.sql.SQLException e) {
                // the first server has not created the tables yet
            }
            Thread.sleep(500);
        }
        throw new AssertionError("Nothing answers " + sql);
    }
}
