/*
 * Tests the active-stock-location, CGP sort-box unique-item and batch-contents delegates on one
 * in-memory database that all tests share. Business unit 1 (BU1) is inserted once. Locations are
 * built by `location` and `children`, created or reloaded in a transaction, and looked up as free
 * stock places through `available`. Because the database is shared, the location counts checked in
 * the first test depend on no other test creating locations.
 */
package obvatia.dal.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.TestServer;
import obvatia.dal.TestWork;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationDay;
import obvatia.bl.scan.ActiveStockLocationDelScheme;
import obvatia.bl.scan.CGPBatch;
import obvatia.bl.scan.CGPBatchContents;
import obvatia.bl.scan.CGPSortBox;
import obvatia.bl.scan.CGPSortBoxUniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScanTest {

    private static TestWork work;

    private static IPDActiveStockLocation locations;

    private static IPDCGPSortBoxUniqueItem sortBoxes;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("scan");
        work = Main.getBean(TestWork.class);
        locations = Main.getBean(IPDActiveStockLocation.class);
        sortBoxes = Main.getBean(IPDCGPSortBoxUniqueItem.class);
        // BUSINESSUNIT row 1 is inserted so that a loaded location can report its business unit's
        // code.
        work.sql("insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION) values (1, 'BU1', 'Laundry')");
    }

    @AfterAll
    static void stop() {
        Main.stop();
    }

    @Test
    void locationIsSavedWithItsDaysAndSchemesAndFoundFreeByPriority() throws Exception {
        // Shelf A/01 has priority 1, does not allow multiple storage and has day 11. Rack A/02 has
        // priority 2, allows multiple storage and has no days. Day rack B/01 has priority 0,
        // allows multiple storage and has day 12.
        ActiveStockLocation shelf = create(location("A", "01", 1, false, children(new ActiveStockLocationDay(), 11)));
        ActiveStockLocation rack = create(location("A", "02", 2, true, null));
        ActiveStockLocation dayRack = create(location("B", "01", 0, true, children(new ActiveStockLocationDay(), 12)));
        ActiveStockLocationDelScheme scheme = new ActiveStockLocationDelScheme();
        scheme.setDeliveryScheme(new DeliveryScheme(3));
        scheme.setDbFlag('I');
        // The rack gets delivery scheme 3 flagged 'I' and a narrower maximum width of 90, and both
        // are written by a separate `store`.
        rack.setAllDelSchemes(new ArrayList<>(List.of(scheme)));
        rack.setMaximumWidth(90);
        work.run(() -> { locations.store(rack); return null; });
        // A unique item is put on the shelf; its customer, product and size IDs (500, 600, 700)
        // are the ones that `available` passes.
        work.sql("insert into UNIQUEITEM (UNIQUEITEM_ID, ACTIVESTOCKLOCATION_ID, RELATEDCUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (1, " + shelf.getID() + ", 500, 600, 700)");

        ActiveStockLocation loaded = load(rack.getID());
        assertEquals(90, loaded.getMaximumWidth());
        assertEquals(3, loaded.getAllDelSchemes().get(0).getDeliveryScheme().getID());
        assertEquals("BU1", loaded.getBusinessUnit().getCode());
        assertEquals(11, load(shelf.getID()).getAllDays().get(0).getDay().getID());

        // For scheme 3 and day 11 the rack is expected to be chosen, not the occupied
        // single-storage shelf. For day 12 the day rack is expected, and an empty scheme list is
        // expected to find nothing.
        assertEquals(rack.getID(), available("(3)", "(11)").getID());
        assertEquals(dayRack.getID(), available("(3)", "(12)").getID());
        assertEquals(null, available("", "(11)"));

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("section", SelectionCriteria.EQUAL, "A", SelectionCriteria.AND);
        sc.addCondition("loadDays", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
        // Section A with loaded days is expected to return the shelf and then the rack, in that
        // order.
        assertEquals(List.of(shelf.getID(), rack.getID()), ids(work.run(() -> locations.getCollection(sc))));

        work.run(() -> { locations.remove(dayRack); return null; });
        // After the day rack is removed, two locations are left in the whole table.
        assertEquals(2, work.run(() -> locations.getCollection(null)).size());
    }

    @Test
    void sortBoxKeepsItsUniqueItems() throws Exception {
        // Sort box 9 gets unique items 101 and 102. Item 101 is then stored again and reloaded,
        // which is expected to fill its timestamp.
        work.run(() -> sortBoxes.create(sortBoxItem(9, 101)));
        work.run(() -> sortBoxes.create(sortBoxItem(9, 102)));
        CGPSortBoxUniqueItem item = sortBoxItem(9, 101);
        work.run(() -> { sortBoxes.store(item); sortBoxes.load(item); return null; });

        assertTrue(item.getTimestamp() != null);
        assertEquals(2, work.run(() -> sortBoxes.loadAll(9)).size());
        assertEquals(1, work.run(() -> sortBoxes.getCGPSortBoxUniqueItemForUIAndSortBox(9, 102)));
        // The test expects 1 when asked with item 102, and 2 when asked with 0.
        assertEquals(2, work.run(() -> sortBoxes.getCGPSortBoxUniqueItemForUIAndSortBox(9, 0)));
        work.run(() -> { sortBoxes.removeCGPSortBoxUniqueItem(9, 101); return null; });
        // After item 101 is removed, only 102 is left in box 9.
        assertEquals(List.of(102L), work.run(() -> sortBoxes.getCGPSortBoxUniqueItemForSortBox(9)));
    }

    @Test
    void batchIsLoadedWithItsContents() throws Exception {
        // The batch bean commits on its own, and workstation 7 must exist in this database before
        // a batch can refer to it.
        CGPBatchWork batches = Main.getBean(CGPBatchWork.class);
        batches.createWorkstation(7, "CGP7");
        CGPBatch batch = batches.create(17432001, 7, null);
        for (long customer : new long[] {21, 22}) {
            CGPBatchContents contents = new CGPBatchContents();
            contents.setCgpBatch(batch);
            contents.setCustomerLink(new CustomerLink(customer));
            IPDCGPBatchContents pd = Main.getBean(IPDCGPBatchContents.class);
            // Only the sum of `create` and `getUnique` is checked, to be positive for each of
            // customers 21 and 22.
            assertTrue(work.run(() -> pd.create(contents) + pd.getUnique(contents)) > 0);
        }

        assertEquals(2, batches.load(batch.getID()).getAllCGPBatchContents().size());
    }

    /**
     * Returns the same object, which now carries the ID that `create` gave it.
     */
    private static ActiveStockLocation create(ActiveStockLocation location) throws Exception {
        work.run(() -> locations.create(location));
        return location;
    }

    private static ActiveStockLocation load(long id) throws Exception {
        ActiveStockLocation location = new ActiveStockLocation(id);
        work.run(() -> { locations.load(location); return null; });
        return location;
    }

    /**
     * Asks for a free location in business unit 1 with fixed IDs 500, 600, 700 and fixed sizes 50
     * by 50. Schemes and days are passed as parenthesised list strings, such as "(3)".
     */
    private static ActiveStockLocation available(String schemes, String days) throws Exception {
        return work.run(() -> locations.getAvailableActiveStockLocation(1, 500, 600, 700, 50, 50, schemes, days));
    }

    /**
     * Every location is active, measures 100 by 100 and allows several customers and several
     * product sizes. Only the multiple-storage flag differs between them.
     */
    private static ActiveStockLocation location(String section, String place, int priority, boolean multipleStorage, ArrayList<ActiveStockLocationDay> days) {
        ActiveStockLocation location = new ActiveStockLocation();
        location.setBusinessUnit(new BusinessUnit(1));
        location.setSection(section);
        location.setLocation(place);
        location.setPriority(priority);
        location.setActive(true);
        location.setMaximumLength(100);
        location.setMaximumWidth(100);
        location.setMultipleStorageAllowed(multipleStorage);
        location.setMultipleCustomersAllowed(true);
        location.setMultipleProductSizeAllowed(true);
        location.setAllDays(days);
        return location;
    }

    /**
     * The day is flagged 'I' so that the location's `create` inserts it, and it is wrapped in an
     * `ArrayList` of one.
     */
    private static ArrayList<ActiveStockLocationDay> children(ActiveStockLocationDay day, long dayID) {
        day.setDay(new Day(dayID));
        day.setDbFlag('I');
        return new ArrayList<>(List.of(day));
    }

    /**
     * Builds an item that only refers to box and item IDs; no DB flag is set.
     */
    private static CGPSortBoxUniqueItem sortBoxItem(long sortBoxID, long uniqueItemID) {
        CGPSortBoxUniqueItem item = new CGPSortBoxUniqueItem();
        item.setCgpSortBox(new CGPSortBox(sortBoxID));
        item.setUniqueItem(new UniqueItemNonPool(uniqueItemID));
        return item;
    }

    /**
     * Keeps the list order, so it can be compared with `List.of` of the expected IDs.
     */
    private static List<Long> ids(List<? extends PersistentObject> objects) {
        List<Long> ids = new ArrayList<>();
        for (PersistentObject po : objects)
            ids.add(po.getID());
        return ids;
    }
}
