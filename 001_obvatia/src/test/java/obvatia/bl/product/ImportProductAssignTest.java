/*
 * Runs the product-assignment import as a plant process twice over one CSV file in a temporary
 * folder, first as a test run and then for real. The first run must change nothing and leave the
 * file in place. The second must assign the one valid line's product to its item, record a scan
 * and a status change, move the invalid lines to an .err file, remove the CSV and write a log for
 * each run. The server and database are started once for the class and shared through the static
 * fields.
 */
package obvatia.bl.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.ProcedureTests;
import obvatia.bl.TestServer;
import obvatia.dal.TestWork;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Product assignments of residents' items imported from their file, first in a test run, then for real, as plant
 * processes that the server's scheduler runs (at the workstation of its settings).
 */
class ImportProductAssignTest {

    @TempDir
    static Path dir;

    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        // Starts the server on this folder and keeps the database handle that the test uses for
        // its inserts and queries.
        work = ProcedureTests.start("importproductassign", dir);
    }

    @AfterAll
    static void stop() {
        ProcedureTests.stop();
    }

    @Test
    void assignmentsAreImportedAfterATestRunAndWrongLinesAreSetAside() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("pwb"));
        // Points the import-folder setting at the new folder, which is where the process looks for
        // PWBIMP.CSV.
        ProcedureTests.setting(work, 11, "IMPDIRPWBASSIGN", folder);
        // Both items start at status 62. Customer 1001's product list gives SHIRT size 191 and
        // finishing 171, and those values are what the real run must copy into the assignment.
        work.sql("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (61, 'UR', '10')",
                "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (62, 'UR', '20')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (21, 1001, 'Care home')",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (181, 'SHIRT', 5)",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (191, 'L')",
                "insert into PRODUCTSIZE (PRODUCTSIZE_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (1, 181, 191)",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (171, 'WASH')",
                "insert into PRODUCTFINISHINGMETHOD (PRODUCTFINISHINGMETHOD_ID, PRODUCT_ID, FINISHINGMETHOD_ID) values (1, 181, 171)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE) "
                        + "values (1, 21, 181, 191, 171, date '2020-01-01', date '9999-12-31')",
                "insert into CLIENT (CLIENT_ID, CUSTOMER_ID, CLIENTTYPE, DEPARTMENTROOM) values (1, 21, 'R', '12B')",
                "insert into UNIQUERESIDENTIALITEM (UNIQUERESIDENTIALITEM_ID, PRIMARYID, CLIENT_ID, BUSINESSUNIT_ID, STATUS_ID) values (1, 'RES001', 1, 1, 62)",
                "insert into UNIQUERESIDENTIALITEM (UNIQUERESIDENTIALITEM_ID, PRIMARYID, CLIENT_ID, BUSINESSUNIT_ID, STATUS_ID) values (2, 'RES002', 1, 1, 62)");
        // Each line fails in its own way: the first has only three fields, the second names an
        // unknown product XXXX, and the third names an unknown item RES999.
        List<String> wrong = List.of("1001,010326,RES002", "1001,010326,RES002,XXXX,WASH,A", "1001,010326,RES999,SHIRT,WASH,B");
        // The one valid line comes second, so the .err file must keep the other lines in their
        // order while skipping it.
        Files.write(folder.resolve("PWBIMP.CSV"), List.of(wrong.get(0), "1001,010326,RES001,SHIRT,WASH,A", wrong.get(1), wrong.get(2)));

        assertEquals("2", TestServer.runPlantProcess(1, ImportProductAssign.class, "importProduct", "true", "log")[0]);
        // The test run (flag "true") leaves no assignment rows behind.
        assertEquals(List.of(), work.run(() -> ProcedureTests.rows("select PRODUCT_ID from UNIQUERESIDENTIALITEMPRODUCT")));
        assertTrue(folder.resolve("PWBIMP.CSV").toFile().exists());
        // Waits just over a second between the runs; the check below expects a separate log file
        // for each of the two runs.
        Thread.sleep(1100);
        assertEquals("2", TestServer.runPlantProcess(1, ImportProductAssign.class, "importProduct", "false", "log")[0]);

        // Item 1 gets remark A and status 61, and its former status 62 moves to LASTSTATUS_ID.
        // Item 2, named only by the short and the bad lines, keeps status 62 with no remark or
        // last status ("-").
        assertEquals(List.of("1 A 61 62", "2 - 62 -"), work.run(() -> ProcedureTests.rows("select UNIQUERESIDENTIALITEM_ID, REMARK, STATUS_ID, LASTSTATUS_ID from UNIQUERESIDENTIALITEM order by 1")));
        assertEquals(List.of("1 181 191 171 1"), work.run(() -> ProcedureTests.rows("select UNIQUERESIDENTIALITEMPRODUCT_ID, PRODUCT_ID, SIZEDEFINITION_ID, "
                + "FINISHINGMETHOD_ID, BUSINESSUNIT_ID from UNIQUERESIDENTIALITEMPRODUCT")));
        // The real run also writes a scan of type 34 for RES001 with the customer, the room and
        // workstation WS1.
        assertEquals(List.of("1 34 RES001 21 12B 181 WS1 61"), work.run(() -> ProcedureTests.rows("select UNIQUERESIDENTIALITEM_ID, TRANSACTIONTYPE_ID, PRIMARYID, "
                + "CUSTOMER_ID, DEPARTMENTROOM, PRODUCT_ID, SCANSTATION, STATUS_ID from RESIDENTIALITEMSCAN")));
        assertEquals(wrong, Files.readAllLines(folder.resolve("PWBIMP.err")));
        assertFalse(folder.resolve("PWBIMP.CSV").toFile().exists());
        // One log per run, and the test run's log counts the valid row just as the real run's
        // does.
        File[] logs = dir.resolve("logs").resolve("Processes").toFile().listFiles();
        assertEquals(2, logs.length);
        for (File log : logs)
            assertTrue(Files.readString(log.toPath()).contains("Rows imported: 1"));
    }
}
