/*
 * Tests the garment data access for locker sort groups and wearer app profiles, the status quo
 * header lookup of SQProcessHelper, and the scheduled clean-up of wearers, all against an
 * in-memory server. Setup seeds a plant, a business unit and customer 21. The clean-up test adds
 * wearers, lockers, employments and settings, runs ProcessCleanUpWearers as a plant process, and
 * checks the tables through rows and the log file that was written. Everything that touches the
 * database runs through the shared TestWork.
 */
package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.LockerSortGroup;
import obvatia.bl.garment.MUAWearerProfile;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.session.TaskScheduledProcess;
import obvatia.dal.TestWork;
import obvatia.dal.Transaction;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GarmentTest {

    /**
     * Set once in start and shared by every test.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("garment");
        AppServer.startSession(new Session(new SysUserProfile(5)));
        work = Main.getBean(TestWork.class);
        work.sql("insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (1, 'BU1', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (21, 1001, 'Hotel', 1)");
    }

    @AfterAll
    static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void sortGroupsOfTheCustomerAndItsLockerBanks() throws Exception {
        IPDLockerSortGroup pd = Main.getBean(IPDLockerSortGroup.class);
        LockerSortGroup first = sortGroup(1);
        LockerSortGroup second = sortGroup(2);
        work.run(() -> pd.create(first) + pd.create(second));
        second.setDescription("Kitchen");
        work.run(() -> { pd.store(second); return null; });
        // Locker 1 of the hotel, in bank A, is tied only to the second group.
        work.sql("insert into LOCKER (LOCKER_ID, CUSTOMER_ID, BANK, LOCKERSORTGROUP_ID) values (1, 21, 'A', " + second.getID() + ")");

        LockerSortGroup loaded = new LockerSortGroup(second.getID());
        work.run(() -> { pd.load(loaded); return null; });
        assertEquals("Kitchen", loaded.getDescription());
        // Groups 1 and 2 exist, so the next number is 3.
        assertEquals(3, work.run(() -> pd.getNextSortGroupNumberForCustomer(21)));
        assertEquals(second.getID(), work.run(() -> pd.getLockerSortGroupNumberForSameBank(21, 2, "A")).getID());
        // Group 1 has no locker in bank A, hence null.
        assertNull(work.run(() -> pd.getLockerSortGroupNumberForSameBank(21, 1, "A")));

        work.run(() -> { pd.remove(first); return null; });
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, 21L, SelectionCriteria.AND);
        assertEquals(List.of(second.getID()), ids(work.run(() -> pd.getCollection(sc))));
    }

    @Test
    void wearerHasOneAppProfile() throws Exception {
        IPDMUAWearerProfile pd = Main.getBean(IPDMUAWearerProfile.class);
        MUAWearerProfile profile = new MUAWearerProfile(31);
        profile.setPin("1234");
        work.run(() -> pd.create(profile));
        profile.setFailedLoginCount(2);
        work.run(() -> { pd.store(profile); return null; });

        assertEquals(2, work.run(() -> pd.loadWearerProfile(31)).getFailedLoginCount());
        assertNull(work.run(() -> pd.loadWearerProfile(32)));
        // A second profile for wearer 31 fails on uniqueness, so a wearer holds at most one
        // profile.
        assertThrows(UniqueConstrainedException.class, () -> work.run(() -> pd.create(new MUAWearerProfile(31))));
        work.run(() -> { pd.remove(profile); return null; });
        assertTrue(work.run(() -> pd.getCollection(null)).isEmpty());
    }

    @Test
    void statusQuoHeadersOfTheWeekOrTheLastWeekBefore() throws Exception {
        // Headers 1 and 2 are in week 10 for invoice business unit 1, and header 3 is in week 8
        // for the same unit. Header 4 is in week 9 but belongs to unit 2.
        work.sql("insert into STATUSQUOHEADER (STATUSQUOHEADER_ID, YEAR, WEEK, INVOICEBUSINESSUNIT_ID, STATUSQUOTYPE, SUBTYPE) values (1, 2026, 10, 1, 1, 1)",
                "insert into STATUSQUOHEADER (STATUSQUOHEADER_ID, YEAR, WEEK, INVOICEBUSINESSUNIT_ID, STATUSQUOTYPE, SUBTYPE) values (2, 2026, 10, 1, 1, 2)",
                "insert into STATUSQUOHEADER (STATUSQUOHEADER_ID, YEAR, WEEK, INVOICEBUSINESSUNIT_ID, STATUSQUOTYPE, SUBTYPE) values (3, 2026, 8, 1, 1, 1)",
                "insert into STATUSQUOHEADER (STATUSQUOHEADER_ID, YEAR, WEEK, INVOICEBUSINESSUNIT_ID, STATUSQUOTYPE, SUBTYPE) values (4, 2026, 9, 2, 1, 1)");
        SQProcessHelper helper = Main.getBean(SQProcessHelper.class);
        // Passed to every lookup; the week 5 lookup is expected to hand back this same object.
        PersistentObject none = new Customer(0);
        List<Object> clauses = work.run(() -> {
            // The statements are prepared before any lookup and closed after the last one, all
            // within one run call.
            helper.prepareStatementsForInvInAdvance(1, 1, new ArrayList<>(List.of(1, 2)), false, false);
            List<Object> found = new ArrayList<>();
            for (int week : new int[] {10, 9, 5})
                found.add(helper.getSQHeaderInClause(none, true, 1, 2026, week, false, false, null));
            helper.closeStatementsForInvInAdvance();
            return found;
        });
        // Week 10 gives its own headers 1 and 2. Week 9 has no header for unit 1, so it falls back
        // to header 3 from week 8. Week 5 has no header at or before it, so the passed object
        // comes back, and header 4 never appears.
        assertEquals(List.of(" STATUSQUOHEADER_ID in ( 1, 2) and ", " STATUSQUOHEADER_ID in ( 3) and ", none), clauses);
    }

    @Test
    void cleanUpInactivatesUnusedWearersAndDeletesLongInactiveOnes(@TempDir Path logs) throws Exception {
        // Wearers 1 and 2 last circulated 100 days ago, past the value 30 in
        // WEARERINACTIVEWITHNOCIRC. Wearers 3 and 4 have been inactive for 100 days, past the 60
        // in WEARERDELETEWHENINACTIVE, and wearer 5 circulated 2 days ago. Wearer 2 has a work
        // order and wearer 4 a unique item, which the log gives as the reasons they are skipped.
        work.sql("update SYSTEMSETTING set SETTINGVALUE = '30' where NAME = 'WEARERINACTIVEWITHNOCIRC'",
                "update SYSTEMSETTING set SETTINGVALUE = '60' where NAME = 'WEARERDELETEWHENINACTIVE'",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (3, null, 'LOGFOLDER', '" + logs + "')",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, LASTCIRCULATIONDATE) values (1, 21, 'W1', sysdate - 100)",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, LASTCIRCULATIONDATE) values (2, 21, 'W2', sysdate - 100)",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, DATEINACTIVE) values (3, 21, 'W3', sysdate - 100)",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, DATEINACTIVE) values (4, 21, 'W4', sysdate - 100)",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, LASTCIRCULATIONDATE) values (5, 21, 'W5', sysdate - 2)",
                "insert into LOCKER (LOCKER_ID, CUSTOMER_ID, LOCKERSTATUS, CONNECTEDWEAREREMPLOYMENT_ID, DELIVERYPOINT_ID) values (11, 21, 2, 1, 8)",
                "insert into LOCKER (LOCKER_ID, CUSTOMER_ID, LOCKERSTATUS, CONNECTEDWEAREREMPLOYMENT_ID, DELIVERYPOINT_ID) values (13, 21, 2, 3, 8)",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, LOCKER_ID) values (1, 1, 11)",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, LOCKER_ID) values (3, 3, 13)",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, QUANTITY) values (1, 3, 5)",
                "insert into WORKORDER (WORKORDER_ID, WEARER_ID, WORKORDERSTATUS) values (1, 2, 1)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, WEARER_ID) values (1, 4)",
                "insert into MUAWEARERPROFILE (WEARER_ID, PIN) values (1, '0000')");
        // Built in memory for plant 1; its process carries the log file name, the bean class and
        // the method of the clean-up.
        PlantProcess plantProcess = new PlantProcess(1);
        plantProcess.setPlant(new Plant(1));
        plantProcess.setProcess(new Process(1));
        plantProcess.getProcess().setLogFileName("CleanUpWearers");
        plantProcess.getProcess().setBeanClassName(ProcessCleanUpWearers.class.getName());
        plantProcess.getProcess().setMethodName("run");
        // The clean-up runs inside one run call, and every check below reads what it left.
        work.run(() -> { new TaskScheduledProcess(plantProcess, null, null, null).run(); return null; });

        // Wearer 3 is gone. Wearer 1 is inactive, and its employment now holds locker 11's
        // delivery point 8 and no locker. Wearers 2 and 4 stay, and wearer 5 is untouched.
        assertEquals(List.of("1 1 8 -", "2 0 - -", "4 1 - -", "5 0 - -"), work.run(() -> rows(
                "select W.WEARER_ID, case when W.DATEINACTIVE is null then 0 else 1 end, E.DELIVERYPOINT_ID, E.LOCKER_ID "
                        + "from WEARER W left join WEAREREMPLOYMENT E on E.WEARER_ID = W.WEARER_ID order by 1")));
        // Both lockers go from status 2 to 1 and lose their connected employment.
        assertEquals(List.of("11 1 -", "13 1 -"), work.run(() -> rows("select LOCKER_ID, LOCKERSTATUS, CONNECTEDWEAREREMPLOYMENT_ID from LOCKER order by 1")));
        // Wearer 1's app profile gets an inactive date, and the inventory row of wearer 3 is gone
        // along with that wearer.
        assertEquals(List.of("1", "0"), work.run(() -> rows("select count(*) from MUAWEARERPROFILE where INACTIVEDATE is not null "
                + "union all select count(*) from WEARERINVENTORY")));
        assertEquals(6, plantProcess.getStatus());
        List<String> log;
        // The directory stream is closed by the try block. The temp folder is new for this test,
        // so its first entry is expected to be the clean-up log.
        try (var files = Files.list(logs)) {
            log = Files.readAllLines(files.findFirst().get());
        }
        assertTrue(log.contains("1001\t\tW1\t\tmade inactive"));
        assertTrue(log.contains("1001\t\tW2\t\tstill has new or running work orders"));
        assertTrue(log.contains("1001\t\tW3\t\tdeleted"));
        assertTrue(log.contains("1001\t\tW4\t\tstill has garments of its own"));
        // Of the two long-inactive wearers, 3 was deleted and 4 was not.
        assertTrue(log.contains("Wearers deleted:\t1\tNot done:\t1"));
    }

    /**
     * Every group belongs to customer 21 and is active; only the number differs.
     */
    private static LockerSortGroup sortGroup(int number) {
        LockerSortGroup group = new LockerSortGroup();
        group.setCustomer(new Customer(21));
        group.setLockerSortGroupNumber(number);
        group.setActive(true);
        return group;
    }

    /** The rows of the query, their columns separated by spaces, "-" for none. */
    private static List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        // Uses the connection of the current transaction, which is why this file calls it only
        // inside work.run.
        try (ResultSet rs = Transaction.getConnection().createStatement().executeQuery(query)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // JDBC columns are 1-based; a null column is written as "-".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.append(i > 1 ? " " : "").append(rs.getString(i) == null ? "-" : rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static List<Long> ids(List<? extends PersistentObject> objects) {
        List<Long> ids = new ArrayList<>();
        for (PersistentObject po : objects)
            ids.add(po.getID());
        return ids;
    }
}
