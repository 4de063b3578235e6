/*
 * Tests the customer data access for price index history, price lists per market segment and price
 * update history, against an in-memory server. Setup seeds a user with its plant, business unit
 * and workstation, two customers, one process job run with its part, two currencies and a general
 * price list. Each test creates rows through its bean, changes and stores one of them, and reads
 * them back through loads and criteria. It then removes one row and counts again. All calls go
 * through the shared TestWork, and the three tests share the seeded rows.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.MarketSegment;
import obvatia.bl.customer.PriceIndex;
import obvatia.bl.customer.PriceIndexHistory;
import obvatia.bl.customer.PriceListPerMarketSegment;
import obvatia.bl.customer.PriceUpdateHistory;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.TestWork;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CustomerTest {

    /**
     * Set once in start and shared by every test.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("customer");
        AppServer.startSession(new Session(new SysUserProfile(5)));
        work = Main.getBean(TestWork.class);
        // Profile 5, the session's user, sits in business unit 1 of plant 1. Process job 1 runs at
        // plant 1 on workstation 7, and its start and end are ninety minutes apart. The price
        // update test reads that back through job part 1 as the duration 01:30:00.
        work.sql("insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, BUSINESSUNIT_ID) values (5, 'ANNA', 1)",
                "insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (1, 'BU1', 1)",
                "insert into WORKSTATION (WORKSTATION_ID, CODE) values (7, 'PC7')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (21, 1001, 'Hotel')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (22, 1002, 'Clinic')",
                "insert into ABSLOGPROCESSJOB (ABSLOGPROCESSJOB_ID, PLANT_ID, WORKSTATION_ID, STARTTIMESTAMP, ENDTIMESTAMP) "
                        + "values (1, 1, 7, timestamp '2026-06-01 08:00:00', timestamp '2026-06-01 09:30:00')",
                "insert into ABSLOGPROCESSJOBPART (ABSLOGPROCESSJOBPART_ID, ABSLOGPROCESSJOB_ID, PROCESSNAME) values (1, 1, 'Price update')",
                "insert into CURRENCY (CURRENCY_ID, CODE) values (1, 'USD')",
                "insert into CURRENCY (CURRENCY_ID, CODE) values (2, 'EUR')",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, DESCRIPTION) values (5, 'GPL', 'General')");
    }

    @AfterAll
    static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void priceIndexHistoryMovesItsStartDateAndIsListed() throws Exception {
        IPDPriceIndexHistory pd = Main.getBean(IPDPriceIndexHistory.class);
        PriceIndexHistory january = indexHistory("2026-01-01", 2.5);
        PriceIndexHistory july = indexHistory("2026-07-01", 3);
        // The sum only gives the lambda a value to return. Java evaluates left to right, so
        // january is created before july.
        work.run(() -> pd.create(january) + pd.create(july));
        // The current date is kept as the old date before the date moves, so store gets both the
        // date to look up and the new one.
        july.setOldDate(july.getDate());
        july.setDate(Date.valueOf("2026-08-01"));
        july.setPercRent(4);
        work.run(() -> { pd.store(july); return null; });

        // The zero percentages are expected to be overwritten by loadInfo: percRent by the stored
        // 4 and percWashLog by the unchanged 3.
        PriceIndexHistory loaded = indexHistory("2026-08-01", 0);
        work.run(() -> { pd.loadInfo(loaded); return null; });
        assertEquals(4, loaded.getPercRent());
        assertEquals(3, loaded.getPercWashLog());
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("PERCRENT", SelectionCriteria.GREATER, 3.0, SelectionCriteria.AND);
        // Of the rents 2.5 and 4, only the moved row exceeds 3.0, hence one match.
        assertEquals(1, work.run(() -> pd.getCollection(sc)).size());

        work.run(() -> { pd.remove(january); return null; });
        // Once january is removed, the only row under index history 1 is the one with the moved
        // date.
        assertEquals(Date.valueOf("2026-08-01"), ((PriceIndexHistory) work.run(() -> pd.loadAll(1)).get(0)).getDate());
        assertEquals(1, work.run(() -> pd.loadAll(1)).size());
    }

    @Test
    void priceListsOfMarketSegmentAreListedByCurrency() throws Exception {
        IPDPriceListPerMarketSegment pd = Main.getBean(IPDPriceListPerMarketSegment.class);
        PriceListPerMarketSegment dollars = priceList(1, null);
        PriceListPerMarketSegment euros = priceList(2, new GeneralPriceList(5));
        work.run(() -> pd.create(dollars) + pd.create(euros));
        euros.setPriority((short) 2);
        // Store and load run in one call, so the reload reads what the store just wrote.
        work.run(() -> { pd.store(euros); pd.load(euros); return null; });

        List<PriceListPerMarketSegment> lists = work.run(() -> pd.loadAll(3));
        // The euro list, with priority 2 and general price list 5, is expected first. The dollar
        // list, which has no general price list, is expected second.
        assertEquals("EUR", lists.get(0).getCurrency().getCode());
        assertEquals("GPL", lists.get(0).getGeneralPriceList().getCode());
        assertEquals(2, lists.get(0).getPriority());
        assertNull(lists.get(1).getGeneralPriceList());

        work.run(() -> { pd.remove(dollars); return null; });
        assertEquals(1, work.run(() -> pd.loadAll(3)).size());
    }

    @Test
    void priceUpdateHistoryOfCustomerIsListedWithItsRun() throws Exception {
        IPDPriceUpdateHistory pd = Main.getBean(IPDPriceUpdateHistory.class);
        PriceUpdateHistory hotel = updateHistory(21, "IDX1");
        PriceUpdateHistory clinic = updateHistory(22, "IDX2");
        work.run(() -> pd.create(hotel) + pd.create(clinic));
        // Only the hotel line changes; the clinic line keeps the new price of 10.5.
        hotel.setNewPrice(11.5);
        work.run(() -> { pd.store(hotel); return null; });

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", SelectionCriteria.EQUAL, 21L, SelectionCriteria.AND);
        // Each key is passed under the name dynamicGetCollection receives, princeIndexCode
        // included as spelt.
        sc.addCondition("princeIndexCode", SelectionCriteria.EQUAL, "IDX1", SelectionCriteria.AND);
        sc.addCondition("adjustmentType", SelectionCriteria.EQUAL, 1, SelectionCriteria.AND);
        List<PriceUpdateHistory> found = work.run(() -> pd.dynamicGetCollection(sc));
        assertEquals(1, found.size());
        PriceUpdateHistory line = found.get(0);
        assertEquals(11.5, line.getNewPrice());
        // The history holds only references, so the customer number, plant and workstation codes,
        // process name and duration are expected to be filled in from the seeded rows. The user is
        // never set on it, so the name matches the session's profile 5.
        assertEquals(1001, line.getCustomer().getNumber());
        assertEquals("ANNA", line.getSystemuser().getName());
        assertEquals("P1", line.getPlant().getCode());
        assertEquals("PC7", line.getWorkstation().getCode());
        assertEquals("Price update", line.getProcessName());
        assertEquals("01:30:00", line.getDuration());

        SelectionCriteria count = new SelectionCriteria();
        count.setCountSelect(true);
        // With the count flag on, the result is a single Long, the number of matching rows, which
        // here is both lines.
        assertEquals(List.of(2L), work.run(() -> pd.dynamicGetCollection(count)));
        SelectionCriteria second = new SelectionCriteria();
        second.setRowsToLoad(2, 2);
        // Rows 2 to 2 are expected to hold only the clinic line, the second one created.
        assertEquals(List.of(clinic.getID()), List.of(((PriceUpdateHistory) work.run(() -> pd.dynamicGetCollection(second)).get(0)).getID()));

        work.run(() -> { pd.remove(clinic); return null; });
        assertEquals(1, work.run(() -> pd.dynamicGetCollection(new SelectionCriteria())).size());
    }

    private static PriceIndexHistory indexHistory(String date, double percentage) {
        // Every history built here has ID 1 and price index 1, so the rows differ only by date.
        PriceIndexHistory history = new PriceIndexHistory(1);
        history.setPriceIndex(new PriceIndex(1));
        history.setDate(Date.valueOf(date));
        history.setPercWashLog(percentage);
        history.setPercRent(percentage);
        return history;
    }

    private static PriceListPerMarketSegment priceList(long currencyID, GeneralPriceList generalPriceList) {
        PriceListPerMarketSegment priceList = new PriceListPerMarketSegment();
        priceList.setMarketSegment(new MarketSegment(3));
        priceList.setCurrency(new Currency(currencyID));
        // The price type copies the currency ID: 1 for dollars and 2 for euros.
        priceList.setPriceType((short) currencyID);
        priceList.setGeneralPriceList(generalPriceList);
        priceList.setPriority((short) 1);
        return priceList;
    }

    /**
     * Both lines point at job part 1 and use adjustment type 1, so only the customer and the index
     * code tell them apart in the criteria.
     */
    private static PriceUpdateHistory updateHistory(long customerID, String indexCode) {
        PriceUpdateHistory history = new PriceUpdateHistory();
        history.setAbsLogProcessJobPart(new AbsLogProcessJobPart(1));
        history.setCustomer(new Customer(customerID));
        history.setOldPrice(10);
        history.setNewPrice(10.5);
        history.setPercentage(5);
        history.setAdjustmentType(1);
        history.setNewPriceIndexCode(indexCode);
        return history;
    }
}
