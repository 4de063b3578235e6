/*
 * Tests the persistence helpers of the data layer on an in-memory database shared by all tests.
 * Every database step runs inside TestWork, which commits each run, so each store is visible to
 * the next run. The tests cover amounts per day stored under one line, codes and descriptions per
 * language changed by their flags, including a caching transaction, and the two flags of one price
 * finder. The session opened in start() stays open until stop().
 */
package obvatia.dal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.AmountPerDay;
import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Language;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.garment.PurchaseRequisitionPriceFinderDefaultSearchAlsoByVol1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HelpersTest {

    /**
     * Shared by all tests and set in start(), after the session is opened.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("helpers");
        AppServer.startSession(new Session(new SysUserProfile(5)));
        work = Main.getBean(TestWork.class);
        // Days 11 and 12 have day numbers 1 and 2, and languages 1 and 2 are EN_GB and NL_NL. The
        // tests below rely on these ids.
        work.sql("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN_GB')",
                "insert into LANGUAGE (LANGUAGE_ID, CODE) values (2, 'NL_NL')",
                "insert into DAY (DAY_ID, DAYNUMBER) values (11, 1)",
                "insert into DAY (DAY_ID, DAYNUMBER) values (12, 2)");
    }

    @AfterAll
    static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void amountsPerDayAreReplacedByThePositiveOnes() throws Exception {
        // The select orders by DAYNUMBER, so the loaded amounts come back as day 11 first, then
        // day 12.
        AmountPerDayPDHelper helper = new AmountPerDayPDHelper(
                "insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT, PREVIOUSAMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)",
                "delete from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ?",
                "select a.DAY_ID, d.DAYNUMBER, a.AMOUNT, a.PREVIOUSAMOUNT from STANDARDDELIVERYAMOUNT a, DAY d "
                        + "where a.DAY_ID = d.DAY_ID and a.STANDARDDELIVERYLINE_ID = ? order by d.DAYNUMBER",
                AppServer.getCurrentSession());
        // At first, day 11 has amount 4 with previous amount 3, and day 12 has amount 0. The
        // second store differs only in day 12's amount, now 6.
        ArrayList<AmountPerDay> amounts = new ArrayList<>(List.of(new AmountPerDay(new Day(11), 4), new AmountPerDay(new Day(12), 0)));
        amounts.get(0).setPreviousAmount(3);
        work.run(() -> { helper.storeAll(Transaction.getConnection(), 100, amounts, true); return null; });
        amounts.get(1).setAmount(6);
        work.run(() -> { helper.storeAll(Transaction.getConnection(), 100, amounts, true); return null; });

        List<AmountPerDay> loaded = work.run(() -> helper.loadAll(Transaction.getConnection(), 100));
        assertEquals(2, loaded.size());
        // The 11L and the int cast make the boxed types match, because a Long never equals an
        // Integer in List.equals.
        assertEquals(List.of(11L, 1, 4, 3), List.of(loaded.get(0).getID(), (int) loaded.get(0).getDayNumber(), loaded.get(0).getAmount(),
                loaded.get(0).getPreviousAmount()));
        assertEquals(6, loaded.get(1).getAmount());
    }

    @Test
    void descriptionsAreInsertedUpdatedAndRemovedByTheirFlags() throws Exception {
        DescriptionObjectPDHelper helper = Main.getBean(DescriptionObjectPDHelper.class);
        // The helper is initialized on the DAY_DESC table, and the day's codes and descriptions
        // are stored in pairs under day 11.
        helper.initialize("DAY_DESC");
        work.run(() -> { helper.storeDescriptions(11, 5,
                List.of(new DescriptionObject('I', new Language(1), "MO"), new DescriptionObject('I', new Language(2), "MA")),
                List.of(new DescriptionObject('I', new Language(1), "Monday"), new DescriptionObject('I', new Language(2), "Maandag")));
                return null; });
        // The second store updates the English code and description to MON and Mon., and deletes
        // both Dutch entries, so one code remains.
        work.run(() -> { helper.storeDescriptions(11, 5,
                List.of(new DescriptionObject('U', new Language(1), "MON"), new DescriptionObject('D', new Language(2), "MA")),
                List.of(new DescriptionObject('U', new Language(1), "Mon."), new DescriptionObject('D', new Language(2), "Maandag")));
                return null; });

        // The first list holds the codes and the second holds the descriptions. Only the English
        // pair is left.
        List<List<DescriptionObject>> loaded = (List) work.run(() -> helper.loadCodesAndDescriptions(11));
        assertEquals(1, loaded.get(0).size());
        assertEquals("MON", loaded.get(0).get(0).getDescription());
        assertEquals("EN_GB", loaded.get(1).get(0).getLanguage().getCode());
        // The static lookup finds the description of day 11 in language 1.
        assertEquals("Mon.", work.run(() -> DescriptionObjectPDHelper.getDescription("DAY", 11, 1, null)));

        DescriptionObjectPDHelper statuses = Main.getBean(DescriptionObjectPDHelper.class);
        statuses.initialize("STATUS_DESC");
        // Inside one caching transaction, the second load returns the very collection the first
        // load returned. The update to Done is therefore not seen, and the first collection still
        // holds Packed.
        List<Collection> cached = work.run(() -> {
            Transaction.startCaching();
            statuses.storeDescriptions(1, 5, List.of(new DescriptionObject('I', new Language(1), "Packed")));
            Collection first = statuses.loadDescriptions(1);
            statuses.storeDescriptions(1, 5, List.of(new DescriptionObject('U', new Language(1), "Done")));
            return List.of(first, statuses.loadDescriptions(1));
        });
        assertEquals("Packed", ((DescriptionObject) cached.get(0).iterator().next()).getDescription());
        assertTrue(cached.get(0) == cached.get(1));
    }

    @Test
    void priceFinderOfVolumeOneSearchesByVolumeOneWithoutUpdatingDeliveryDays() {
        // This price finder searches by volume one as well and does not update delivery days.
        PurchaseRequisitionPriceFinderDefaultSearchAlsoByVol1 finder = Main.getBean(PurchaseRequisitionPriceFinderDefaultSearchAlsoByVol1.class);
        assertTrue(finder.isSearchAlsoByVol1());
        assertFalse(finder.isUpdateDeliveryDays());
    }
}
