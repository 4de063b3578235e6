/*
 * Tests `DBTool`, which runs SQL scripts from the folder named by the SQLSCRIPTSFOLDER setting.
 * Each test gets a fresh in-memory database, a settings file in a temporary folder, an empty
 * scripts folder and its own connection. The connection is closed before the server stops. The
 * checks cover running scripts in name order and moving them to Completed, building an empty
 * database's schema, and refusing a gap in the numbering.
 */
package obvatia.dal.session;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBToolTest {

    @TempDir
    Path folder;

    private Path settings;

    private Connection con;

    @BeforeEach
    void start() throws Exception {
        // `startInMemory` returns the path of the settings file it wrote; the schema test loads
        // that file again.
        settings = TestServer.startInMemory("scripts" + System.nanoTime(), folder, "SQLSCRIPTSFOLDER=" + folder.resolve("scripts"));
        Files.createDirectories(folder.resolve("scripts"));
        con = TransactionManager.getInstance().createConnection();
    }

    @AfterEach
    void stop() throws Exception {
        con.close();
        Main.stop();
    }

    private void script(String name, String sql) throws Exception {
        Files.write(folder.resolve("scripts").resolve(name), sql.getBytes());
    }

    @Test
    void newScriptsRunInTheirOrderAndAreMovedToTheCompletedFolder() throws Exception {
        // The scripts are written out of order. The test expects 01, which creates the table, to
        // run before 02, which inserts into it, and only that order works.
        script("Script_08.01.02.02.sql", "insert into T_LINE (T_LINE_ID) values (2);\n");
        script("Script_08.01.02.01.sql", "-- the table\ncreate table T_LINE (T_LINE_ID NUMBER(19));\n");

        assertEquals(2, DBTool.runPendingScripts(con).size());

        try (ResultSet rs = con.createStatement().executeQuery("select T_LINE_ID from T_LINE")) {
            assertTrue(rs.next());
            assertEquals(2, rs.getLong(1));
        }
        // Once both scripts have run, only the Completed folder is left in the scripts folder.
        assertArrayEquals(new String[] { "Completed" }, folder.resolve("scripts").toFile().list());
        assertTrue(Files.exists(folder.resolve("scripts/Completed/Script_08.01.02.01.sql")));
        assertTrue(Files.exists(folder.resolve("scripts/Completed/Script_08.01.02.02.sql")));
    }

    @Test
    void theToolCreatesTheSchemaOfAnEmptyDatabaseAndRunsScriptsWithItsNames() throws Exception {
        script("Script_08.01.02.01.sql", "create table T_LINE (T_LINE_ID NUMBER(19), YEAR NUMBER(4));\n");
        // The same settings are loaded but pointed at a new, empty H2 database in Oracle mode.
        // `DB_CLOSE_DELAY=-1` keeps that in-memory database alive after the tool closes its
        // connection, so `TestServer.query` can still read it.
        PropertiesChecked prop = new PropertiesChecked(null);
        prop.load(settings.toString());
        String url = "jdbc:h2:mem:tool" + System.nanoTime() + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
        prop.setProperty("DBURL", url);

        assertEquals(1, DBTool.run(prop).size());
        assertEquals("Script_08.01.02.01.sql", TestServer.query(url, "select NAME from DBSCRIPT"));
        // The tool is expected to have built the schema, so APPSERVERCLUSTER exists and is empty,
        // and DBSCRIPT records the one script that ran.
        assertEquals("0", TestServer.query(url, "select count(*) from APPSERVERCLUSTER"));
    }

    @Test
    void aMissingNumberAfterTheLastScriptRunIsRefused() throws Exception {
        // Script 01 runs first, so the next one expected is 02. Script 03 then leaves a gap and is
        // expected to be refused, stay in the scripts folder and insert no row.
        script("Script_08.01.02.01.sql", "create table T_LINE (T_LINE_ID NUMBER(19));\n");
        DBTool.runPendingScripts(con);
        script("Script_08.01.02.03.sql", "insert into T_LINE (T_LINE_ID) values (3);\n");

        assertThrows(ServerArchipelException.class, () -> DBTool.runPendingScripts(con));
        assertTrue(Files.exists(folder.resolve("scripts/Script_08.01.02.03.sql")));
        try (ResultSet rs = con.createStatement().executeQuery("select count(*) from T_LINE")) {
            rs.next();
            assertEquals(0, rs.getLong(1));
        }
    }
}
