/*
 * Tests the transaction debug logger, which writes the statements of a delegate call with their
 * bound values to a file in LOGFOLDER. The test rewrites the settings file with
 * TRANSACTIONDEBUG=NO and calls `TransactionDebugProperties.refresh()`. After that the logger must
 * report itself disabled and must not log the next create.
 */
package obvatia.dal.transactiondebug;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.dal.scan.CGPBatchWork;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransactionDebugTest {

    @TempDir
    Path folder;

    @AfterEach
    void stop() {
        Main.stop();
    }

    private String log() throws Exception {
        // Reads the first file whose name has the logger's prefix, so a log file must already
        // exist.
        File[] logs = folder.toFile().listFiles((dir, name) -> name.startsWith(TransactionDebugLogger.FILENAMEPREFIX));
        return new String(Files.readAllBytes(logs[0].toPath()));
    }

    @Test
    void statementOfADelegateIsLoggedWithItsValuesUntilTheSettingsSwitchItOff() throws Exception {
        Path settings = TestServer.startInMemory("debug" + System.nanoTime(), folder, "TRANSACTIONDEBUG=YES", "TRANSACTIONDEBUGSHOWDETAILS=YES", "TRANSACTIONDEBUGSHOWDETAILSASROW=YES", "LOGFOLDER=" + folder);
        CGPBatchWork work = Main.getBean(CGPBatchWork.class);
        work.createWorkstation(7, "CGP7");
        work.create(17432001, 7, null);

        String log = log();
        assertTrue(log.contains("insert into CGPBATCH"), log);
        // The batch number bound to the insert is expected in brackets, as a row of values.
        assertTrue(log.contains("[17432001]"), log);

        // Only TRANSACTIONDEBUG is switched off in the settings file; `refresh` must then read the
        // file again.
        Files.write(settings, Files.readAllLines(settings).stream().map(l -> l.replace("TRANSACTIONDEBUG=YES", "TRANSACTIONDEBUG=NO")).toList());
        TransactionDebugProperties.refresh();
        assertFalse(TransactionDebugLogger.getInstance().isEnabled());
        work.create(17439999, 7, null);
        assertFalse(log().contains("17439999"));
        // "Grouped statements" and "Explain Plan:" are still expected in the log file after
        // logging is switched off.
        assertTrue(log().contains("Grouped statements"));
        assertTrue(log().contains("Explain Plan:"));
    }
}
