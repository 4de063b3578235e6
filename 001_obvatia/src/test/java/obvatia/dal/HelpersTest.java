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
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HelpersTest {

    private static HelpersWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("helpers");
        AppServer.startSession(new Session(new SysUserProfile(5)));
        work = Main.getBean(HelpersWork.class);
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
        ArrayList<AmountPerDay> amounts = new ArrayList<>();
        amounts.add(new AmountPerDay(new Day(11), 4));
        amounts.add(new AmountPerDay(new Day(12), 0));
        amounts.get(0).setPreviousAmount(3);
        work.amountsPerDay(100, amounts);
        amounts.get(1).setAmount(6);

        List<AmountPerDay> loaded = work.amountsPerDay(100, amounts);
        assertEquals(2, loaded.size());
        assertEquals(11, loaded.get(0).getID());
        assertEquals(1, loaded.get(0).getDayNumber());
        assertEquals(4, loaded.get(0).getAmount());
        assertEquals(3, loaded.get(0).getPreviousAmount());
        assertEquals(6, loaded.get(1).getAmount());
    }

    @Test
    void codesAndDescriptionsAreInsertedUpdatedAndRemovedByTheirFlags() throws Exception {
        work.dayCodesAndDescriptions(11,
                List.of(new DescriptionObject('I', new Language(1), "MO"), new DescriptionObject('I', new Language(2), "MA")),
                List.of(new DescriptionObject('I', new Language(1), "Monday"), new DescriptionObject('I', new Language(2), "Maandag")));
        List<List<DescriptionObject>> loaded = (List) work.dayCodesAndDescriptions(11,
                List.of(new DescriptionObject('U', new Language(1), "MON"), new DescriptionObject('D', new Language(2), "MA")),
                List.of(new DescriptionObject('U', new Language(1), "Mon."), new DescriptionObject('D', new Language(2), "Maandag")));

        assertEquals(1, loaded.get(0).size());
        assertEquals("MON", loaded.get(0).get(0).getDescription());
        assertEquals("EN_GB", loaded.get(1).get(0).getLanguage().getCode());
        assertEquals("Mon.", work.description("DAY", 11, 1));
    }

    @Test
    void priceFinderOfVolumeOneSearchesByVolumeOneWithoutUpdatingDeliveryDays() {
        PurchaseRequisitionPriceFinderDefaultSearchAlsoByVol1 finder = Main.getBean(PurchaseRequisitionPriceFinderDefaultSearchAlsoByVol1.class);
        assertTrue(finder.isSearchAlsoByVol1());
        assertFalse(finder.isUpdateDeliveryDays());
    }
}
