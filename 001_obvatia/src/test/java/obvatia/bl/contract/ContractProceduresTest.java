/*
 * Runs the contract procedures the way their callers run them and checks the rows they leave
 * behind. A static setup starts an in-memory server and a session for user profile 5, then seeds
 * one customer, plant, business unit, user and contract attribute. One test saves a compliancy
 * rule three times as a plant process and once straight on the bean with a cancelled job. The
 * other test re-imports selected contract purchase orders. Both tests share the TestWork bean and
 * its database, so ids are chosen not to collide.
 */
package obvatia.bl.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.ProcessSaveContractCompliancyRule;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.TestWork;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ContractProceduresTest {

    /**
     * Shared by both tests: sql runs statements, rows returns each row as its columns joined by
     * spaces, with a null column read back as "-" as the expectations show, and run executes a
     * lambda on the server side.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("contract");
        // User profile 5 matches the SYSUSERPROFILE row and the plant owner inserted below, so the
        // session user and the plant's user are the same.
        AppServer.startSession(new Session(new SysUserProfile(5)));
        work = Main.getBean(TestWork.class);
        // Only attribute 3 gets a CONTRACTATTRIBUTE row; attribute 4 is used by the compliancy
        // test only as a raw CONTRACTCOMPLIANCY column.
        work.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (21, 1001, 'Post office')",
                "insert into PLANT (PLANT_ID, CODE, SYSUSERPROFILE_ID) values (1, 'P1', 5)",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (1, 'BU1', 1)",
                "insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, BUSINESSUNIT_ID) values (5, 'ANN', 1)",
                "insert into CONTRACTATTRIBUTE (CONTRACTATTRIBUTE_ID, CODE, DESCRIPTION) values (3, 'SLA', 'Service level')");
    }

    @AfterAll
    static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void compliancyRuleIsCreatedUpdatedWithTheOnesCombinedWithItAndDeleted() throws Exception {
        save(2);
        // The insert-select copies one row per existing compliancy. After save(2) only attribute
        // 3's row exists, so exactly one row 100 is added: attribute 4 of contract 1, combined
        // with attribute 3's row.
        work.sql("insert into CONTRACTCOMPLIANCY (CONTRACTCOMPLIANCY_ID, CONTRACT_ID, CONTRACTATTRIBUTE_ID, COMPLIANCYRULE, COMBINEDWITH_ID) "
                + "select 100, 1, 4, 2, CONTRACTCOMPLIANCY_ID from CONTRACTCOMPLIANCY");
        save(5);
        // Saving rule 5 on attribute 3 also set rule 5 on the attribute 4 row that points at it,
        // while attribute 3's own COMBINEDWITH_ID stays null.
        assertEquals(List.of("1 3 5 -", "1 4 5 " + compliancyOf(3)), compliancies());
        save(999);
        // With rule 999, attribute 3's row is gone, and the attribute 4 row keeps rule 5 but no
        // longer points at anything.
        assertEquals(List.of("1 4 5 -"), compliancies());

        CallbackObject cancelled = new CallbackObject("cancelled");
        // The job is cancelled before doProcess starts, so the call made straight on the bean
        // inside work.run must end in a ServerArchipelException rather than save rule 7.
        cancelled.cancelJob();
        assertThrows(ServerArchipelException.class, () -> work.run(() -> {
            Main.getBean(ProcessSaveContractCompliancyRule.class).doProcess(cancelled, new ContractAttribute(3), 1, 7);
            return null;
        }));
        // The cancellation leaves its message on the callback, read through the update at index 0.
        assertTrue(cancelled.createUpdate(0).getMessages().get(0).startsWith("~The process cancelled"));
        // Rule 7 was never written; the table is as the deletion left it.
        assertEquals(List.of("1 4 5 -"), compliancies());
    }

    @Test
    void contractPurchaseOrdersSelectedInTheListAreImportedAgain() throws Exception {
        // Row 1 carries status 2 and an error message, and row 2 already has status 1, so the job
        // starts from rows in two different states.
        work.sql("insert into EDI_I_CONTRACTPO (EDI_I_CONTRACTPO_ID, PONUMBER, CUSTOMERNUMBER, STARTDATE, STATUS, ERRORMESSAGE) "
                        + "values (1, 'C1', 1001, date '2026-01-01', 2, 'Unknown customer number')",
                "insert into EDI_I_CONTRACTPO (EDI_I_CONTRACTPO_ID, PONUMBER, CUSTOMERNUMBER, STARTDATE, STATUS) values (2, 'C2', 1001, date '2026-06-01', 1)");
        // The selected rows are passed as one comma-separated id list, "1,2".
        assertEquals("2", TestServer.runPlantProcess(1, ProcessUSPSImportExport.class, "callImportContractPOForSelectedRows", "1,2", "ContractPO")[0]);
        // Both rows end with status 1, and row 1's error message is cleared to null.
        assertEquals(List.of("1 1 -", "2 1 -"), work.rows("select EDI_I_CONTRACTPO_ID, STATUS, ERRORMESSAGE from EDI_I_CONTRACTPO order by 1"));
        // Only C1 became a purchase order for customer 21 (number 1001), with type C and user 5.
        // Row 2, which already had status 1, added no C2.
        assertEquals(List.of("21 C1 C 2026-01-01 5"), work.rows("select CUSTOMER_ID, PONUMBER, POTYPE, to_char(STARTDATE, 'YYYY-MM-DD'), SYSTEMUSER_ID "
                + "from CUSTOMERPURCHASEORDER order by 1"));
    }

    /** Saves the rule of attribute 3 of contract 1 as a plant process. */
    private static void save(int rule) throws Exception {
        // The parameter string is attribute;contract;rule, the same order as the arguments of the
        // direct doProcess call in the test.
        assertEquals("2", TestServer.runPlantProcess(1, ProcessSaveContractCompliancyRule.class, "doProcess", "3;1;" + rule, "Compliancy")[0]);
    }

    private static long compliancyOf(long attributeID) throws Exception {
        // This takes the first id found for the attribute. The call fails if the attribute has no
        // compliancy row.
        return Long.parseLong(work.rows("select CONTRACTCOMPLIANCY_ID from CONTRACTCOMPLIANCY where CONTRACTATTRIBUTE_ID = " + attributeID).get(0));
    }

    private static List<String> compliancies() throws Exception {
        // Ordering by attribute puts attribute 3's row before attribute 4's, which the list
        // equality in the test depends on.
        return work.rows("select CONTRACT_ID, CONTRACTATTRIBUTE_ID, COMPLIANCYRULE, COMBINEDWITH_ID from CONTRACTCOMPLIANCY order by CONTRACTATTRIBUTE_ID");
    }
}
