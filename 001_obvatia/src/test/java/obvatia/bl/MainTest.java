/*
 * Starts the server twice on one file database, adding a workstation and a batch in the first run.
 */
package obvatia.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.dal.scan.CGPBatchWork;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @Test
    void serverCreatesItsDatabaseOnTheFirstStartAndReusesItOnTheNext(@TempDir Path dir) throws Exception {
        // A file in the temporary folder, so the data outlives Main.stop(); H2 runs in its Oracle
        // compatibility mode.
        String url = "jdbc:h2:" + dir.resolve("obvatia") + ";MODE=Oracle";
        TestServer.start(url);
        try {
            Main.getBean(CGPBatchWork.class).createWorkstation(1, "SOIL1");
            Main.getBean(CGPBatchWork.class).create(17432001, 1, null);
        } finally {
            Main.stop();
        }

        TestServer.start(url);
        try {
            // Equals 1 only if the second start kept the first run's batch.
            assertEquals(1, Main.getBean(CGPBatchWork.class).all().size());
        } finally {
            Main.stop();
        }
    }
}
