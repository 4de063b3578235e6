/*
 * Exercises the weighing-category persistence delegate against an in-memory database. Reference
 * rows and a user session are set up once, and both tests share them. Categories are then created,
 * loaded, changed, stored, listed, exported and removed through the delegate. Each delegate call
 * is wrapped in `work.run`, so it runs inside a transaction of the test bean. The helpers
 * `create`, `load`, `taxGroup` and `count` are shared by both tests, and `count` reads through
 * `Transaction.getConnection()`, so every caller here wraps it in `work.run`.
 */
package obvatia.dal.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.TestWork;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProductTest {

    /**
     * Test bean that runs raw SQL through `sql` and runs lambdas in a transaction through `run`,
     * returning the lambda's result.
     */
    private static TestWork work;

    /**
     * The delegate under test, shared by every test and helper.
     */
    private static IPDWeighingCategory pd;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("product");
        Plant plant = new Plant(1);
        plant.setCountry(new Country(1));
        plant.setLanguage(new Language(1));
        BusinessUnit businessUnit = new BusinessUnit(1);
        businessUnit.setPlant(plant);
        Session session = new Session(new SysUserProfile(5));
        session.setCurrentLanguage(new Language(1));
        session.setCurrentBusinessUnit(businessUnit);
        AppServer.startSession(session);
        work = Main.getBean(TestWork.class);
        pd = Main.getBean(IPDWeighingCategory.class);
        // Two languages are inserted so that each category can hold an English and a Finnish
        // description. Business unit 1 is linked only to activity 2, and customer 21 has business
        // unit 1 as its default; the first test relies on both rows.
        work.sql("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN_GB')",
                "insert into LANGUAGE (LANGUAGE_ID, CODE) values (2, 'FI_FI')",
                "insert into COUNTRY (COUNTRY_ID, CODE, DEFINETAX) values (1, 'NL', 'Y')",
                "insert into TAXGROUP (TAXGROUP_ID, CODE, DESCRIPTION, TAXRATE, COUNTRY_ID) values (1, 'HIGH', 'High', 21, 1)",
                "insert into TAXGROUP (TAXGROUP_ID, CODE, DESCRIPTION, TAXRATE, COUNTRY_ID) values (2, 'LOW', 'Low', 9, 1)",
                "insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE) values (1, 'ENV')",
                "insert into ACTIVITY (ACTIVITY_ID, CODE) values (1, 'WASH')",
                "insert into ACTIVITY_DESC (ACTIVITY_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Washing')",
                "insert into ACTIVITY (ACTIVITY_ID, CODE) values (2, 'RENT')",
                "insert into TURNOVERGROUP (TURNOVERGROUP_ID, CODE, LEGACYCODE, TAXGROUP_ID) values (1, 'TG1', 'L1', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, DEFAULTBUSINESSUNIT_ID) values (21, 1001, 1)",
                "insert into BUSINESSUNITACTIVITIES (BUSINESSUNIT_ID, ACTIVITY_ID) values (1, 2)",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (1, 'USETURNOVERGROUP', 'Y')");
    }

    @AfterAll
    static void stop() {
        // The session is ended before the server is stopped, in the reverse order of `start`.
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void categoryIsSavedWithItsDescriptionsTaxGroupsAndCharges() throws Exception {
        // The category is linked to customer 21 by row 1; the second test uses row 2, so the two
        // links stay distinct in the shared database.
        WeighingCategory category = create("BED", 8712345678906L);
        work.sql("insert into WEIGHINGCATEGPERCUSTOMER (WEIGHINGCATEGPERCUSTOMER_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID) values (1, 21, " + category.getID() + ")");
        WeighingCategory loaded = load(category.getID());
        assertEquals("Bed linen", loaded.getDescription(1));
        assertEquals("HIGH", loaded.getTaxGroups().get(0).getCode());
        assertEquals("ENV", loaded.getSpecialCharges().get(0).getCode());
        assertEquals("WASH", loaded.getActivity().getCode());

        // The activity moves from WASH to RENT, the tax group HIGH is replaced by LOW, the charge
        // is flagged 'D' for deletion and the English description is flagged 'U'. `store` must
        // then write each of these.
        loaded.setActivity(new Activity(2));
        loaded.getTaxGroups().set(0, taxGroup(2));
        loaded.getSpecialCharges().get(0).setDbFlag('D');
        loaded.setAllDescriptions(List.of(new DescriptionObject('U', new Language(1), "Bed sheets")));
        work.run(() -> { pd.store(loaded); return null; });

        WeighingCategory stored = load(category.getID());
        assertEquals("RENT", stored.getActivity().getCode());
        assertEquals("LOW", stored.getTaxGroups().get(0).getCode());
        assertTrue(stored.getSpecialCharges().isEmpty());
        assertEquals("Bed sheets", stored.getDescription(1));
        // Only the English description was passed to `setAllDescriptions`, yet the Finnish one is
        // expected to survive the store.
        assertEquals("Vuodevaatteet", stored.getDescription(2));
        // RENT is the activity linked to business unit 1, which is customer 21's default, so the
        // store is expected to leave exactly one CUSTOMERACTIVITIES row for that pair.
        assertEquals(1, work.run(() -> count("CUSTOMERACTIVITIES where ACTIVITY_ID = 2 and CUSTOMER_ID = 21")));

        work.run(() -> { pd.remove(stored); return null; });
        assertEquals(0, work.run(() -> count("WEIGHINGCATEGORY where CODE = 'BED'")));
        // The category row itself is gone after `remove`, but a WEIGHINGCATEGORY_LINK row with
        // code BED is expected to remain, with its category ID cleared.
        assertEquals(1, work.run(() -> count("WEIGHINGCATEGORY_LINK where CODE = 'BED' and WEIGHINGCATEGORY_ID is null")));
    }

    @Test
    void categoriesAreListedExportedAndDescribed() throws Exception {
        WeighingCategory towels = create("TOWEL", 8712345678913L);
        // Customer link 2 gets turnover group 1 (TG1) as its customer default; the listing and
        // tax-change checks below read it.
        work.sql("insert into WEIGHINGCATEGPERCUSTOMER (WEIGHINGCATEGPERCUSTOMER_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID) values (2, 21, " + towels.getID() + ")",
                "insert into CUSTOMERWEIGHINGCATEGTOGDEF (WEIGHINGCATEGPERCUSTOMER_ID, TURNOVERGROUP_ID) values (2, 1)");
        SelectionCriteria active = new SelectionCriteria();
        active.addCondition("active", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
        WeighingCategory listed = work.run(() -> pd.getCollection(active)).get(0);
        assertEquals("TG1", listed.getTurnoverGroup().getCode());
        // TG1 is tied to tax group 1 in the setup rows, and the listed category is expected to
        // report that group, HIGH.
        assertEquals("HIGH", listed.getTaxGroup().getCode());
        assertEquals("Washing", listed.getActivity().getDescription(1));
        assertEquals("Towels", work.run(() -> pd.getCollectionForCombo(null)).get(0).getDescription(1));
        List<WeighingCategory> links = work.run(() -> pd.getAllLinkWeighingCategorys(null));
        assertEquals("Towels", links.get(links.size() - 1).getDescription(1));

        WeighingCategory invoiced = new WeighingCategory(towels.getID());
        work.run(() -> { pd.loadAdditionalInfoForManualInvoice(invoiced, 1, 3); return null; });
        assertEquals("Towels", invoiced.getAllDescriptions().get(0).getDescription());
        // TOWEL's EAN is not unique when asked for on behalf of another ID (999), but it counts as
        // unique for the category that owns it.
        assertFalse(work.run(() -> pd.isEANNumberUnique(999, 8712345678913L)));
        assertTrue(work.run(() -> pd.isEANNumberUnique(towels.getID(), 8712345678913L)));
        // Customer link 2, whose turnover group maps to tax group 1, is the one row expected to be
        // counted for tax group 2.
        assertEquals(1, work.run(() -> pd.getNoOfCustGDefTaxChangedForWeighingCategory(towels.getID(), 2)));

        // The export is asked for codes A to Z in language 2, so the description returned is the
        // Finnish one. Customer 21 is expected to be reported in `getSystemUserID`.
        List<WeighingCategory> export = work.run(() -> pd.getWeighingCategoryForProteusExport("A", "Z", 2, true));
        assertEquals("Pyyhkeet", export.get(0).getAllDescriptions().get(0).getDescription());
        assertEquals(21, export.get(0).getSystemUserID());
        work.run(() -> { pd.updateExportDate(towels.getID()); return null; });
        // Once the export date is set, the same export call is expected to return nothing for this
        // category.
        assertTrue(work.run(() -> pd.getWeighingCategoryForProteusExport("A", "Z", 2, true)).isEmpty());

        WeighingCategory minimal = new WeighingCategory(towels.getID());
        work.run(() -> { pd.loadWeighingCategoryMinimalInfo(minimal); return null; });
        // The minimal load is expected to fill the code and the language-1 description.
        assertEquals("TOWEL Towels", minimal.getCode() + " " + minimal.getDescription());
    }

    /**
     * Builds a category with activity WASH, turnover group 1, tax group HIGH, charge 1 and two
     * descriptions flagged 'I', then creates it in a transaction, which gives it the ID that the
     * tests read. The tax-group and charge lists are copied into `ArrayList`s because the first
     * test later calls `set` and changes entries, and `List.of` lists cannot be changed.
     */
    private static WeighingCategory create(String code, long ean) throws Exception {
        WeighingCategory category = new WeighingCategory();
        category.setCode(code);
        category.setActive(true);
        category.setActivity(new Activity(1));
        category.setTurnoverGroup(new TurnoverGroup(1));
        category.setEANNumber(ean);
        // Any code other than BED gets the towel descriptions.
        boolean bed = code.equals("BED");
        category.addDescription(new DescriptionObject('I', new Language(1), bed ? "Bed linen" : "Towels"));
        category.addDescription(new DescriptionObject('I', new Language(2), bed ? "Vuodevaatteet" : "Pyyhkeet"));
        category.setTaxGroups(new ArrayList<>(List.of(taxGroup(1))));
        SpecialCharge charge = new SpecialCharge(1);
        charge.setDbFlag('I');
        category.setSpecialCharges(new ArrayList<>(List.of(charge)));
        work.run(() -> pd.create(category));
        return category;
    }

    /**
     * Returns a freshly loaded copy, so assertions see what the database holds rather than the
     * object that was stored.
     */
    private static WeighingCategory load(long id) throws Exception {
        WeighingCategory category = new WeighingCategory(id);
        work.run(() -> { pd.load(category); return null; });
        return category;
    }

    /**
     * Tax groups get country 1 because both tax-group rows in the setup belong to country 1.
     */
    private static TaxGroup taxGroup(long id) {
        TaxGroup taxGroup = new TaxGroup(id);
        taxGroup.setCountry(new Country(1));
        return taxGroup;
    }

    /**
     * `from` is appended as is, so callers pass a table name followed by an optional `where`
     * clause. `count(*)` always yields one row, so `next()` is not checked.
     */
    private static long count(String from) throws Exception {
        try (java.sql.ResultSet rs = obvatia.dal.Transaction.getConnection().createStatement().executeQuery("select count(*) from " + from)) {
            rs.next();
            return rs.getLong(1);
        }
    }
}
