/*
 * Drives the UHF manager the way an RFID station does: through a proxy connected to the port of a
 * server started on an in-memory database. The @BeforeAll method inserts one plant, one
 * concentrator, a reader configuration tied to workstation 2 and transaction type 10, and two
 * unique items. Each test sends DTOs built by the small helpers and checks the result in the
 * answer or with SQL on the same database. The tests share that database, so rows left by one test
 * stay visible to the others.
 */
package obvatia.bl.uhf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServer;
import obvatia.dto.uhf.ConcentratorConfigurationDTO;
import obvatia.dto.uhf.MonitorWorkstationDTO;
import obvatia.dto.uhf.UhfDTO;
import obvatia.dto.uhf.UniqueItemDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An RFID station calls the UHF manager of the started server over the remote bridge, on a plant with a
 * concentrator, a reader at a workstation and unique items put in the database.
 */
class UhfMgrTest {

    /**
     * In-memory H2 in Oracle mode; DB_CLOSE_DELAY=-1 keeps the database alive after its
     * connections close, so the server and the test's own queries see the same data.
     */
    private static final String DB = "jdbc:h2:mem:uhf;MODE=Oracle;DB_CLOSE_DELAY=-1";

    private static IUhfMgr uhfMgr;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(DB);
        sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 5)",
                "insert into TRANSACTIONTYPE_DESC (TRANSACTIONTYPE_ID, LANGUAGE_ID, DESCRIPTION) values (10, 5, 'Soil in')",
                "insert into WORKSTATION (WORKSTATION_ID, CODE) values (2, 'UHF2')",
                "insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, FACTORYDESCRIPTION, UHFMONITORSEQUENCE) values (10, 'Soil receipt', 1)",
                "insert into UHFCONCENTRATOR (UHFCONCENTRATOR_ID, CODE, PLANT_ID, HTTPPORTNUMBER) values (3, 'C3', 1, 8080)",
                "insert into UHFREADERCONFIGURATION (UHFREADERCONFIGURATION_ID, DESCRIPTION, TRANSACTIONTYPE_ID) values (4, 'Soil tunnel', 10)",
                "insert into WORKSTATIONUHFREADER (WORKSTATIONUHFREADER_ID, WORKSTATION_ID, UHFREADERCONFIGURATION_ID, UHFCONCENTRATOR_ID) values (5, 2, 4, 3)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, IDCODE) values (6, 'E006')",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, IDCODE) values (7, 'E007')");
        // The proxy goes over the network bridge to the started server's port, so each call below
        // crosses the remote boundary instead of calling the manager directly.
        uhfMgr = ProxyAppServer.connect("localhost", AppServer.getInstance().getPortNumber()).getUhfMgr();
    }

    @AfterAll
    static void stop() {
        Main.stop();
    }

    private static void sql(String... statements) throws Exception {
        TestServer.sql(DB, statements);
    }

    private static String query(String select) throws Exception {
        return TestServer.query(DB, select);
    }

    /**
     * Most manager calls take the plant from this DTO, with only its ID set.
     */
    private static UhfDTO plant(long plantID) {
        UhfDTO dto = new UhfDTO();
        dto.setPlantID(plantID);
        return dto;
    }

    /**
     * The container flag separates container tags from item tags; K001 below is a container tag
     * with no UNIQUEITEM row.
     */
    private static UniqueItemDTO tag(String idCode, boolean containerTag) {
        UniqueItemDTO tag = new UniqueItemDTO();
        tag.setIdCode(idCode);
        tag.setContainerTag(containerTag);
        return tag;
    }

    @Test
    void aBatchIsCreatedItsTagsAreRegisteredAndProcessedUnattendedThenItIsDeleted() throws Exception {
        assertTrue(uhfMgr.serverIsUpAndRunning());

        MultiReadScanBatch batch = new MultiReadScanBatch();
        batch.setWorkstation(new Workstation(2));
        batch.setTransactionType(new TransactionType(10));
        // The server's copy replaces the local batch, because only that copy carries the generated
        // ID.
        batch = uhfMgr.createMultiReadScanBatch(plant(1), batch);
        assertTrue(batch.getID() > 0);

        // A LinkedHashSet keeps the tags in the order they were added, although the check below
        // sorts by IDCODE anyway.
        Set<UniqueItemDTO> tags = new LinkedHashSet<>();
        tags.add(tag("E006", false));
        tags.add(tag("E007", false));
        tags.add(tag("E999", false));
        tags.add(tag("K001", true));
        // Registers the tags as sub-batch 1 of the new batch.
        uhfMgr.registerScannedItems(plant(1), batch.getID(), 1, tags);

        // Rows are joined with ";" and columns with spaces. Known items and the container tag get
        // status 1 with no reason, while E999, which has no UNIQUEITEM row, gets -1 and
        // UNKNOWNTAG.
        assertEquals("E006 1 null;E007 1 null;E999 -1 UNKNOWNTAG;K001 1 null", query("select IDCODE, STATUS, EXCEPTIONREASON from "
                + "MULTIREADSCANBATCHCONTENT where MULTIREADSCANBATCH_ID = " + batch.getID() + " and SUBBATCH = 1 order by IDCODE"));
        // Only the two known items get the batch's transaction type 10 and workstation 2 as their
        // last ones.
        assertEquals("6 10 2;7 10 2", query("select UNIQUEITEM_ID, LASTTRANSACTIONTYPE_ID, LASTWORKSTATION_ID from UNIQUEITEM order by 1"));
        // the monitor's buffer of the reader's workstation holds the items scanned there
        assertEquals(2, uhfMgr.findProductionProcessBuffersPerPlant(1, null).get(1).get(0).getNumberOfItems());
        // no licence names a number of concentrators: none is in excess
        assertNull(uhfMgr.getConcentratorLicenseExceedingInfo(plant(1), "P1"));

        // Deleting the batch removes its content rows as well as the batch row.
        uhfMgr.deleteMultiReadScanBatch(plant(1), batch);
        assertEquals("0", query("select count(*) from MULTIREADSCANBATCHCONTENT"));
        assertEquals("0", query("select count(*) from MULTIREADSCANBATCH"));
    }

    @Test
    void theMonitorAndTheConcentratorAreAnsweredFromTheData() throws Exception {
        // The graph-hours setting has no plant, while the status-mail setting belongs to plant 1
        // and supplies the mail recipient checked at the end.
        sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (SYSTEMSETTING_SEQ.nextval, 'UHFMONITORGRAPHHOURS', '12')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (SYSTEMSETTING_SEQ.nextval, 1, 'UHFREADERSTATUSMAIL', 'ops@p1')",
                "insert into UHFREGION (UHFREGION_ID, CODE) values (8, 'ETSI')");
        assertEquals("Plant one", uhfMgr.getPlantByCode("P1").getName());
        assertEquals(12, uhfMgr.getNumberOfHoursForGraphDisplay(1));
        assertEquals("Soil tunnel", uhfMgr.getUhfReaderConfigForWorkstation(2).getDescription());

        // without a language the plant's own
        Map<TransactionType, List<MonitorWorkstationDTO>> monitor = uhfMgr.getWorkstationsForTransactionTypes(1, 0);
        // Only one transaction type has a monitor sequence here, so the first key is type 10.
        TransactionType soilIn = monitor.keySet().iterator().next();
        // The description comes from the row for language 5, the plant's own language.
        assertEquals("Soil in", soilIn.getDescription(5));
        assertEquals("UHF2", monitor.get(soilIn).get(0).getWorkstationCode());

        ConcentratorConfigurationDTO config = uhfMgr.getConcentratorConfiguration("C3");
        // The concentrator's answer joins in its plant's code and name and its HTTP port.
        assertEquals("P1 Plant one 8080", config.getPlantCode() + " " + config.getPlantName() + " " + config.getPort());
        assertEquals("UHF2", config.getUhfReaders().get(0).getWorkstation().getCode());
        assertEquals("ETSI", config.getUhfRegions().get(0).getCode());
        // An unknown concentrator code gives null instead of an error.
        assertNull(uhfMgr.getConcentratorConfiguration("NONE"));

        // a reader that connects, then fails: its failure is mailed
        uhfMgr.updateStatusForUnattendedUhfReaderConfiguration(Map.of(4L, plant(1)), 1);
        uhfMgr.updateStatusForUnattendedUhfReaderConfiguration(Map.of(4L, plant(1)), -1);
        // Asked this time with language 5 explicitly, the monitor shows the reader's latest
        // status, -1.
        assertEquals(-1, uhfMgr.getWorkstationsForTransactionTypes(1, 5).values().iterator().next().get(0).getReaderStatus());
        // The mail goes to the plant's setting value, and its subject names the configuration's
        // description.
        assertEquals("ops@p1 UHF reader Soil tunnel failed", query("select RECIPIENTS, SUBJECT from MAILQUEUE"));
    }

    @Test
    void aCallForAnUnknownPlantIsAnsweredWithItsError() {
        // Plant 999 does not exist, and the server's exception reaches the caller through the
        // proxy with its message intact.
        ServerArchipelException e = assertThrows(ServerArchipelException.class,
                () -> uhfMgr.createMultiReadScanBatch(plant(999), new MultiReadScanBatch()));
        assertEquals("This plant is not known to the server: 999", e.getMessage());
        e = assertThrows(ServerArchipelException.class, () -> uhfMgr.getPlantByCode("NONE"));
        assertEquals("This plant is not known to the server: NONE", e.getMessage());
    }
}
