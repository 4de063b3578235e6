package obvatia.dal.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.TestServer;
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

    private static ScanWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("scan");
        work = Main.getBean(ScanWork.class);
        work.sql("insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION) values (1, 'BU1', 'Laundry')");
    }

    @AfterAll
    static void stop() {
        Main.stop();
    }

    @Test
    void locationIsSavedWithItsDaysAndSchemesAndFoundFreeByPriority() throws Exception {
        ActiveStockLocation shelf = work.createLocation(location("A", "01", 1, false, children(new ActiveStockLocationDay(), 11)));
        ActiveStockLocation rack = work.createLocation(location("A", "02", 2, true, null));
        ActiveStockLocation dayRack = work.createLocation(location("B", "01", 0, true, children(new ActiveStockLocationDay(), 12)));
        ActiveStockLocationDelScheme scheme = new ActiveStockLocationDelScheme();
        scheme.setDeliveryScheme(new DeliveryScheme(3));
        scheme.setDbFlag('I');
        rack.setAllDelSchemes(new ArrayList<>(List.of(scheme)));
        rack.setMaximumWidth(90);
        work.storeLocation(rack);
        work.sql("insert into UNIQUEITEM (UNIQUEITEM_ID, ACTIVESTOCKLOCATION_ID, RELATEDCUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (1, " + shelf.getID() + ", 500, 600, 700)");

        ActiveStockLocation loaded = work.loadLocation(rack.getID());
        assertEquals(90, loaded.getMaximumWidth());
        assertEquals(3, loaded.getAllDelSchemes().get(0).getDeliveryScheme().getID());
        assertEquals("BU1", loaded.getBusinessUnit().getCode());
        assertEquals(11, work.loadLocation(shelf.getID()).getAllDays().get(0).getDay().getID());

        assertEquals(rack.getID(), work.availableLocation("(3)", "(11)").getID());
        assertEquals(dayRack.getID(), work.availableLocation("(3)", "(12)").getID());
        assertEquals(null, work.availableLocation("", "(11)"));

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("section", SelectionCriteria.EQUAL, "A", SelectionCriteria.AND);
        sc.addCondition("loadDays", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
        assertEquals(List.of(shelf.getID(), rack.getID()), ids(work.locations(sc)));

        work.removeLocation(dayRack);
        assertEquals(2, work.locations(null).size());
    }

    @Test
    void sortBoxKeepsItsUniqueItems() throws Exception {
        work.createSortBoxItem(sortBoxItem(9, 101));
        work.createSortBoxItem(sortBoxItem(9, 102));
        CGPSortBoxUniqueItem item = sortBoxItem(9, 101);
        work.storeAndLoadSortBoxItem(item);

        assertTrue(item.getTimestamp() != null);
        assertEquals(2, work.sortBoxItems(9).size());
        assertEquals(1, work.countSortBoxItems(9, 102));
        assertEquals(2, work.countSortBoxItems(9, 0));
        work.removeSortBoxItem(9, 101);
        assertEquals(List.of(102L), work.sortBoxItemIDs(9));
    }

    @Test
    void batchIsLoadedWithItsContents() throws Exception {
        CGPBatchWork batches = Main.getBean(CGPBatchWork.class);
        batches.createWorkstation(7, "CGP7");
        CGPBatch batch = batches.create(17432001, 7, null);
        for (long customer : new long[] {21, 22}) {
            CGPBatchContents contents = new CGPBatchContents();
            contents.setCgpBatch(batch);
            contents.setCustomerLink(new CustomerLink(customer));
            assertTrue(work.addContents(contents) > 0);
        }

        assertEquals(2, batches.load(batch.getID()).getAllCGPBatchContents().size());
    }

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

    private static ArrayList<ActiveStockLocationDay> children(ActiveStockLocationDay day, long dayID) {
        day.setDay(new Day(dayID));
        day.setDbFlag('I');
        return new ArrayList<>(List.of(day));
    }

    private static CGPSortBoxUniqueItem sortBoxItem(long sortBoxID, long uniqueItemID) {
        CGPSortBoxUniqueItem item = new CGPSortBoxUniqueItem();
        item.setCgpSortBox(new CGPSortBox(sortBoxID));
        item.setUniqueItem(new UniqueItemNonPool(uniqueItemID));
        return item;
    }

    private static List<Long> ids(List<? extends PersistentObject> objects) {
        List<Long> ids = new ArrayList<>();
        for (PersistentObject po : objects)
            ids.add(po.getID());
        return ids;
    }
}
