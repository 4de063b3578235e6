/*
 * Starts an in-memory server with server diagnostics on and its log folder set to the test's
 * temporary folder, and checks that a begin thread dump appears there. It then makes one failing
 * login and stops the server. Stopping must pack both thread dumps and the executed-transactions
 * log into one zip named after the diagnostics id, leaving no loose thread dump in the folder.
 */
package obvatia.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.session.IAppServerMgr;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerDiagnosticsTest {

    @TempDir
    Path folder;

    @Test
    void diagnosticsFilesAreWrittenWhenTheServerStartsAndZippedWhenItStops() throws Exception {
        // The nanoTime suffix makes the first argument differ on every run.
        TestServer.startInMemory("diagnostics" + System.nanoTime(), folder, "SERVERDIAGNOSTICS=YES", "LOGFOLDER=" + folder);
        String[] begin = folder.toFile().list((dir, name) -> name.endsWith("-begin.tdump"));
        assertEquals(1, begin.length);
        // The refused login gives the transaction log something to record; the zipped log is later
        // expected to mention SYSUSERPROFILE.
        assertThrows(ServerArchipelException.class, () -> Main.getBean(IAppServerMgr.class).login("NOBODY", "none"));

        Main.stop();

        // Example: threaddump-42-begin.tdump yields the id 42, which then names the zip, the end
        // dump and the transactions log.
        String id = begin[0].substring("threaddump-".length(), begin[0].length() - "-begin.tdump".length());
        try (ZipFile zip = new ZipFile(new File(folder.toFile(), Diagnostics.getDiagnosticsFileZipName(id)))) {
            List<String> names = Collections.list(zip.entries()).stream().map(e -> e.getName()).toList();
            assertTrue(names.contains(begin[0]), names.toString());
            assertTrue(names.contains("threaddump-" + id + "-end.tdump"), names.toString());
            String log = new String(zip.getInputStream(zip.getEntry("ExecutedTransactionsLog_" + id + ".log")).readAllBytes());
            assertTrue(log.contains("SYSUSERPROFILE"), log);
        }
        // No .tdump may remain in the folder once stop has put the dumps into the zip.
        assertEquals(0, folder.toFile().list((dir, name) -> name.endsWith(".tdump")).length);
    }
}
