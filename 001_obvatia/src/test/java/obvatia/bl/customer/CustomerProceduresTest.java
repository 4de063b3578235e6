package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.TestWork;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer procedures, each run as its caller runs it, on customers, products and routes put in the database.
 */
class CustomerProceduresTest {

    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("customerprocedures");
        AppServer.startSession(new Session(new SysUserProfile(5)));
        work = Main.getBean(TestWork.class);
        work.sql("insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (1, 'BU1', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (21, 1001, 'Hotel', 1)",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (31, 21, 1, 'Rooms')",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (41, 31, 7)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (51, 'SHEET')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (52, 'TOWEL')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (61, 'L')",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (71, 41, 51, 61)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (72, 41, 52, 61)");
    }

    @AfterAll
    static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void automaticBillingBillsTheSamplesWhosePeriodIsOver() throws Exception {
        work.sql("insert into REASONCODE (REASONCODE_ID, CODE, LINENREASON) values (1, 'SMP', 'Y')",
                "insert into REASONCODE (REASONCODE_ID, CODE, LINENREASON) values (2, 'AUTO', 'Y')",
                "insert into REASONCODE (REASONCODE_ID, CODE, GARMENTREASON) values (3, 'GAR', 'Y')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (101, 1, 'REASONCODESAMPLEPERIOD', 'SMP')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (102, 1, 'REASONCODEFORAUTOBILLING', 'GAR')",
                "insert into RENTALQUANTITYADJUSTMENT (RENTALQUANTITYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, REASONCODE_ID, QUANTITY, SAMPLEPERIODENDDATE) "
                        + "values (1, 71, 1, 20, sysdate - 3)",
                "insert into RENTALQUANTITYADJUSTMENT (RENTALQUANTITYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, REASONCODE_ID, QUANTITY, SAMPLEPERIODENDDATE) "
                        + "values (2, 72, 1, 5, sysdate + 3)");
        Plant plant = new Plant(1);
        plant.setCode("P1");
        InterfaceAutomaticBilling billing = Main.getBean(InterfaceAutomaticBilling.class);
        assertThrows(ServerArchipelException.class, () -> work.run(() -> { billing.runProcess(plant); return null; }));
        assertTrue(lastLog("processes", "AutomaticBilling").contains("Reason code  REASONCODEFORAUTOBILLING  is not for linen"));

        work.sql("update SYSTEMSETTING set SETTINGVALUE = 'AUTO' where SYSTEMSETTING_ID = 102");
        work.run(() -> { billing.runProcess(plant); return null; });
        assertEquals(List.of("1 2", "2 1"), work.rows("select RENTALQUANTITYADJUSTMENT_ID, REASONCODE_ID from RENTALQUANTITYADJUSTMENT order by 1"));
        List<String> log = lastLog("processes", "AutomaticBilling");
        assertTrue(log.contains("1001              1              7              SHEET                         L         20        Y    "));
        assertTrue(log.contains("1001              1              7              TOWEL                         L         5         N    "));
    }

    /** The lines of the newest log of the process in the folder of the server's log folder. */
    static List<String> lastLog(String folder, String process) throws Exception {
        File[] logs = new File(ABSFolders.getInstance().getLogFolder(), folder).listFiles((dir, name) -> name.startsWith(process + "_"));
        return Files.readAllLines(Arrays.stream(logs).max(Comparator.comparingLong(File::lastModified)).get().toPath());
    }
}
