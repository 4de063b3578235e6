package obvatia.bl.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.TestWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The delivery procedures on packing notes, weighings, adjustments and averages put in the database, called as
 * their callers (the scheduler, a station, a delegate) call them.
 */
class DeliveryProceduresTest {

    @TempDir
    static Path dir;

    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("deliveryprocedures");
        Language english = new Language(1);
        english.setCode("EN");
        BusinessUnit bu = new BusinessUnit(1);
        bu.setPlant(new Plant(1));
        Session session = new Session(new SysUserProfile(5));
        session.setCurrentLanguage(english);
        session.setCurrentBusinessUnit(bu);
        AppServer.startSession(session);
        work = Main.getBean(TestWork.class);
        work.sql("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')",
                "insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION, PLANT_ID) values (1, 'BU1', 'Laundry', 1)",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION, PLANT_ID) values (2, 'BU2', 'Depot', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, LEGACYCUSTOMERNUMBER, DEFAULTBUSINESSUNIT_ID) values (21, 1001, 'Hotel', 'H-1', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (22, 1002, 'Clinic', 1)",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (31, 21, 3, 'Rooms')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (32, 22, 1, 'Ward')",
                "insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID) values (51, 'D1', 21)",
                "insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID) values (52, 'D2', 22)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DELIVERYPOINT_ID) values (41, 31, 4, 51)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DELIVERYPOINT_ID) values (42, 32, 1, 52)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (81, 'TOWEL')",
                "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (81, 1, 'Towel')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (82, 'SHEET')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (91, 'M')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (92, 'XXLARGE')",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (71, 'FOLD')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (1, 'LOGFOLDER', '" + dir.resolve("logs") + "')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (2, 'EXPORTCHARSET', '0')");
    }

    @AfterAll
    static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    private static void setting(int id, String name, Object value) throws Exception {
        work.sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (" + id + ", 1, '" + name + "', '" + value + "')");
    }

    /** Packing notes 7001 and 7002 of the hotel and 7003 of the clinic; a line's size code is too long to export whole. */
    private static void packingNotes() throws Exception {
        work.sql("insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PROCESSBUSINESSUNIT_ID, REFERENCENUMBER, REMARK, TOTALAMOUNT) "
                        + "values (1, 7002, date '2026-03-03', 41, 51, 1, null, 'Extra;' || chr(13) || chr(10) || 'towels', 12.5)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PROCESSBUSINESSUNIT_ID, REFERENCENUMBER, TOTALAMOUNT) "
                        + "values (2, 7001, date '2026-03-02', 41, 51, 1, 'PO-9', 30)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PROCESSBUSINESSUNIT_ID) "
                        + "values (3, 7003, date '2026-03-02', 42, 52, 2)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PROCESSBUSINESSUNIT_ID) "
                        + "values (4, 7004, date '2026-04-02', 42, 52, 2)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (1, 1, 81, 91, 71, 20)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (2, 1, 82, 92, 71, -3)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (3, 3, 81, 91, 71, 5)");
    }

    @Test
    void deliveryInfoAndDeliveryNotesAreExportedToTheirFiles() throws Exception {
        packingNotes();
        Path pp = dir.resolve("passepartout");
        setting(11, "FINEXPORTDIRECTORY", pp);
        setting(12, "FINEXPORTFILENAME", "DELIV.TXT");
        Path tvn = dir.resolve("tvn");
        setting(13, "EXPDIRTVN", tvn);

        CallbackObject progress = new CallbackObject("passepartout");
        work.run(() -> {
            Main.getBean(ExportDeliveryInfoToPassePartout.class).exportDeliveryInfoToPassePartout(progress, Date.valueOf("2026-03-01"), Date.valueOf("2026-03-31"));
            return null;
        });
        List<String> lines = Files.readAllLines(pp.resolve("DELIV.TXT"), StandardCharsets.ISO_8859_1);
        assertEquals(List.of("K00700100001001" + "02/03/2026",
                "K00700200001001" + "03/03/2026",
                "D007002       TOWEL     M  FOLD                         Towel000020.00000000.000000000.000",
                "D007002       SHEETXXLARG  FOLD                              -00003.00000000.000000000.000",
                "K00700300001002" + "02/03/2026",
                "D007003       TOWEL     M  FOLD                         Towel000005.00000000.000000000.000"),
                lines.stream().map(String::stripTrailing).toList());
        assertTrue(progress.createUpdate(0).getMessages().stream().anyMatch(m -> m.startsWith("1002 Clinic")));

        ExportDeliveryNotes notes = Main.getBean(ExportDeliveryNotes.class);
        work.run(() -> {
            notes.initialize(new Plant(1));
            notes.exportDeliveryNote();
            return null;
        });
        File[] files = tvn.toFile().listFiles();
        assertEquals(1, files.length);
        assertEquals(List.of("02/03/2026;H-1;PO-9;30.0;7001;", "03/03/2026;H-1;Extratowels;12.5;7002;", "02/03/2026;1002;;0.0;7003;",
                "02/04/2026;1002;;0.0;7004;"), Files.readAllLines(files[0].toPath()));
        assertEquals(4, work.run(() -> count("select count(*) from PACKINGNOTE where EXPORTEDTODELNOTE = 'Y'")));
    }

    static int count(String query) throws Exception {
        try (var rs = obvatia.dal.Transaction.getConnection().createStatement().executeQuery(query)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
