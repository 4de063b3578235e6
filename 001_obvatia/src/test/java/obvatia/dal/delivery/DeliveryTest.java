/*
 * Tests the delivery data access for container scans, stock count devices and packing notes,
 * against an in-memory server. Setup seeds a business unit, two customers each with one department
 * and distribution point, two stays, a container type, a transaction type and a day. The device
 * and packing note tests insert their own extra rows first. Each test creates objects through its
 * bean, stores a change, reads it back and checks the joined values its queries return. It then
 * removes one object and counts again, with all database work run through the shared TestWork.
 */
package obvatia.dal.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.ContainerScan;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.StockCountDevice;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.TestWork;
import obvatia.dto.delivery.DTOPackingNote;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeliveryTest {

    /**
     * Set once in start and shared by every test.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("delivery");
        Session session = new Session(new SysUserProfile(5));
        session.setCurrentLanguage(new Language(1));
        AppServer.startSession(session);
        work = Main.getBean(TestWork.class);
        // The hotel, customer 21, reaches distribution point 41 through department 31. The clinic,
        // customer 22, reaches point 42 through department 32. Stay 2 and the container type get a
        // language 1 description, while day 11 has one only in language 2.
        work.sql("insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION) values (1, 'BU1', 'Laundry')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, LANGUAGE_ID) values (21, 1001, 'Hotel', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (22, 1002, 'Clinic')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION, OCCUPANCY) values (31, 21, 3, 'Rooms', 40)",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (32, 22, 1, 'Ward')",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DESCRIPTION) values (41, 31, 4, 'Floor 1')",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (42, 32, 1)",
                "insert into STAY (STAY_ID, FACTORYDESCRIPTION) values (1, 'At customer')",
                "insert into STAY (STAY_ID, FACTORYDESCRIPTION) values (2, 'In plant')",
                "insert into STAY_DESC (STAY_ID, LANGUAGE_ID, DESCRIPTION) values (2, 1, 'Plant')",
                "insert into CONTAINERTYPE (CONTAINERTYPE_ID, CODE) values (1, 'CART')",
                "insert into CONTAINERTYPE_DESC (CONTAINERTYPE_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Cart')",
                "insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, FACTORYDESCRIPTION) values (511, 'Inscan')",
                "insert into DAY (DAY_ID, DAYNUMBER) values (11, 1)",
                "insert into DAY_DESC (DAY_ID, LANGUAGE_ID, DESCRIPTION) values (11, 2, 'Maandag')");
    }

    @AfterAll
    static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void containerScansGiveTheStaysOfTheContainer() throws Exception {
        IPDContainerScan pd = Main.getBean(IPDContainerScan.class);
        long now = System.currentTimeMillis();
        ContainerScan first = scan(new Timestamp(now), 1, null);
        // This scan is one minute after the first and moves from stay 1 to stay 2, so it is the
        // latest scan of container C1.
        ContainerScan second = scan(new Timestamp(now + 60000), 2, 1L);
        work.run(() -> pd.create(first) + pd.create(second));
        second.setTareWeight(18.5);
        work.run(() -> { pd.store(second); return null; });

        ContainerScan loaded = new ContainerScan(second.getID());
        work.run(() -> { pd.load(loaded); return null; });
        assertEquals(18.5, loaded.getTareWeight());
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("primaryID", SelectionCriteria.EQUAL, "C1", SelectionCriteria.AND);
        List<ContainerScan> scans = work.run(() -> pd.getCollection(sc));
        // The later scan is expected first in the collection.
        assertEquals(second.getID(), scans.get(0).getID());
        // Point 41 leads through department 31 to customer 21, the hotel.
        assertEquals("Hotel", scans.get(0).getDistributionPoint().getDepartment().getCustomer().getName());
        // Stay 2 is read by its language 1 description. The previous stay 1 is read by its factory
        // description, since it has no description row.
        assertEquals("Plant", scans.get(0).getStay().getDescription(1));
        assertEquals("At customer", scans.get(0).getPrevStay().getFactoryDescription());
        assertEquals("Cart", scans.get(0).getContainerType().getDescription(1));

        // Both stays are expected to come from the latest scan: current stay 2 and previous stay
        // 1.
        ContainerScan current = work.run(() -> pd.getCurrentAndPreviousStay("C1"));
        assertEquals(2, current.getStay().getID());
        assertEquals(1, current.getPrevStay().getID());
        assertEquals(second.getID(), work.run(() -> pd.getNextContainerScan(first.getScanTimestamp(), "C1")).getID());
        // Gives the second scan stay 2 as its previous stay, which the next read confirms.
        work.run(() -> { pd.updateNextContainerScan(second.getID(), 2); return null; });
        assertEquals(2, work.run(() -> pd.getCurrentAndPreviousStay("C1")).getPrevStay().getID());
        // Both scans of C1 are counted for customer 21.
        assertEquals(2, work.run(() -> pd.getNrOfInscannedContainersByCustomer(1, 21)));

        work.run(() -> { pd.remove(first); return null; });
        // Only the second scan is left, and a search from its own timestamp finds nothing, so a
        // scan at exactly that time is not returned as the next one.
        assertNull(work.run(() -> pd.getNextContainerScan(new Timestamp(now + 60000), "C1")));
        // A null criteria is accepted and lists every scan.
        assertEquals(1, work.run(() -> pd.getCollection(null)).size());
    }

    @Test
    void deviceGivesWhatItCountsForTheCustomer() throws Exception {
        // Schedule 51 of the hotel has mobile device 61 and covers day 11, department 31 and point
        // 41. Point 41 lists product 81 in size 91, with a norm stock of 30 and a standard
        // delivery of 25 for day 11. The hotel's own product list gives product 81 the code MYTW
        // and its own description.
        work.sql("insert into STOCKCOUNTSCHEDULE (STOCKCOUNTSCHEDULE_ID, CUSTOMER_ID, CODE, DESCRIPTION, REPLENISHMENTTYPE) values (51, 21, 'S1', 'Weekly', 2)",
                "insert into STOCKCOUNTDEVICE (STOCKCOUNTSCHEDULE_ID, MOBILEDEVICE_ID) values (51, 61)",
                "insert into STOCKCOUNTSCHEDULEDAY (STOCKCOUNTSCHEDULE_ID, DAY_ID) values (51, 11)",
                "insert into STOCKCOUNTSCHEDULEDEPT (STOCKCOUNTSCHEDULE_ID, DEPARTMENT_ID, COUNTSEQUENCE) values (51, 31, 1)",
                "insert into STOCKCOUNTSCHEDULEDIST (STOCKCOUNTSCHEDULE_ID, DISTRIBUTIONPOINT_ID, COUNTSEQUENCE) values (51, 41, 1)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (81, 'TW')",
                "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (81, 1, 'Towel')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (91, 'L')",
                "insert into SIZEDEFINITION_DESC (SIZEDEFINITION_ID, LANGUAGE_ID, DESCRIPTION) values (91, 2, 'Groot')",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (95, 'F')",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, "
                        + "FINISHINGMETHOD_ID, ORDERINGMETHOD, COUNTSEQUENCE) values (71, 41, 81, 91, 95, 1, 1)",
                "insert into NORMSTOCKAMOUNT (PRODUCTLISTPERDISTRIBPOINT_ID, DAY_ID, AMOUNT) values (71, 11, 30)",
                "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE) values (72, 71, date '2020-01-01', date '9999-12-31')",
                "insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (72, 11, 25)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
                        + "DATEACTIVE, DATEINACTIVE, CUSTOMCODE, CUSTOMDESCRIPTION) values (1, 21, 81, 91, 95, date '2020-01-01', date '9999-12-31', 'MYTW', 'Our towel')");
        IPDStockCountDevice pd = Main.getBean(IPDStockCountDevice.class);
        StockCountDevice device = new StockCountDevice();
        device.setStockCountSchedule(new StockCountSchedule(51));
        device.setMobileDevice(new MobileDevice(62));
        // Adds a second device, mobile device 62, to schedule 51.
        work.run(() -> pd.create(device));
        work.run(() -> { pd.store(device); return null; });
        // The IDs are sorted before comparing, so the order loadAll returns does not matter.
        assertEquals(List.of(61L, 62L), work.run(() -> pd.loadAll(51)).stream()
                .map(d -> ((StockCountDevice) d).getMobileDevice().getID()).sorted().toList());
        work.run(() -> { pd.remove(device); return null; });
        assertEquals(1, work.run(() -> pd.loadAll(51)).size());
        // Built with the schedule's ID 51; loading is expected to find the one device left, mobile
        // device 61.
        StockCountDevice loaded = new StockCountDevice(51);
        work.run(() -> { pd.load(loaded); return null; });
        assertEquals(61, loaded.getMobileDevice().getID());

        // The customer and its language are read through the schedule that device 61 belongs to.
        StockCountSchedule schedule = ((StockCountDevice) work.run(() -> pd.getCustomers(61)).get(0)).getStockCountSchedule();
        assertEquals(1001, schedule.getCustomer().getNumber());
        assertEquals(1, schedule.getCustomer().getLanguage().getID());
        // Day 11 has a description only in language 2, and that is the one read back.
        Day day = (Day) work.run(() -> pd.getDays(61, 21, 1, 2)).get(0);
        assertEquals("Maandag", day.getDescription(2));
        assertEquals("S1", ((StockCountSchedule) work.run(() -> pd.getRoutes(61, 21, 11)).get(0)).getCode());
        // Department 31 is the one in schedule 51, and it carries occupancy 40.
        assertEquals(40, ((Department) work.run(() -> pd.getDepartments(51)).get(0)).getOccupancy());
        DistributionPoint point = work.run(() -> pd.getDepartmentAndDistributionPointForLA(51)).get(0);
        // Point 41 belongs to department 31, whose number is 3.
        assertEquals(3, point.getDepartment().getNumber());

        // Both queries get the same arguments and are expected to return results of the same
        // shape.
        for (List<?> products : List.of(work.run(() -> pd.getDistributionPoints(21, 41, 11, 1, 2)),
                work.run(() -> pd.getDistributionPointsForLAPDA(21, 41, 11, 1, 2)))) {
            // The first element is the product line; the second, checked below, is a number.
            ProductListPerDistributionPoint product = (ProductListPerDistributionPoint) products.get(0);
            // The customer's own code and description replace those of product 81.
            assertEquals("MYTW", product.getProduct().getCode());
            assertEquals("Our towel", product.getProduct().getDescription(1));
            assertEquals("Groot", product.getSizeDefinition().getDescription(2));
            // 25 is the standard delivery amount for day 11.
            assertEquals(25, product.getHolydayUsageFactor());
            // 30.0 is the norm stock amount for day 11.
            assertEquals(30.0, products.get(1));
        }
    }

    @Test
    void packingNotesAreListedWithTheirContainersAndLines() throws Exception {
        // Status 1 is the packing note status, with a language 1 description. Status 3 belongs to
        // invoice header 1, which the put-up line below points at.
        work.sql("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (1, 'PN', '20')",
                "insert into STATUS_DESC (STATUS_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Packed')",
                "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (3, 'IN', '2')",
                "insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE) values (1, 'DOCK')",
                "insert into PLANTDEPARTMENT (PLANTDEPARTMENT_ID, CODE) values (1, 'PACK')",
                "insert into TRANSPORTARTICLE (TRANSPORTARTICLE_ID, CODE) values (1, 'CAGE')",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER) values (1, 12)",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, STATUS_ID) values (1, 5001, 3)");
        IPDPackingNote pd = Main.getBean(IPDPackingNote.class);
        IPDPackingNoteContainer containers = Main.getBean(IPDPackingNoteContainer.class);
        PackingNote hotel = packingNote(41, 7001);
        PackingNote clinic = packingNote(42, 7002);
        work.run(() -> pd.create(hotel) + pd.create(clinic));
        // Two containers go to the hotel note and none to the clinic note, which gives the count
        // of 2 checked below.
        for (int i = 1; i <= 2; i++) {
            PackingNoteContainer container = new PackingNoteContainer();
            container.setPackingNoteID(hotel.getID());
            container.setContainerType(new ContainerType(1));
            container.setSequenceNumber(i);
            // Each pass declares a new container, so the lambda can capture it as effectively
            // final.
            work.run(() -> containers.create(container));
        }
        // Inserted by SQL after create, because the line needs the note's assigned ID.
        work.sql("insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, INVOICEHEADER_ID, PUTUP) values (1, " + hotel.getID() + ", 1, 'Y')");
        hotel.setRemark("Fragile");
        work.run(() -> { pd.store(hotel); return null; });
        PackingNote loaded = new PackingNote(hotel.getID());
        work.run(() -> { pd.load(loaded); return null; });
        assertEquals("Fragile", loaded.getRemark());

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customernumber", SelectionCriteria.EQUAL, 1001L, SelectionCriteria.AND);
        // Only the hotel note has customer number 1001; the clinic note sits on point 42 of
        // customer 1002.
        List<DTOPackingNote> notes = work.run(() -> pd.getDetailsCollection("", sc, false));
        assertEquals(1, notes.size());
        DTOPackingNote note = notes.get(0);
        assertEquals(7001, note.getNoteNumber());
        assertEquals("Packed", note.getStatusDescription());
        assertEquals("Hotel", note.getCustomerName());
        assertEquals(12, note.getRouteNumber());
        assertEquals(2, note.getNumberOfContainers());
        // Set by the one line with PUTUP 'Y'.
        assertTrue(note.isHasLinesWithPutUp());

        SelectionCriteria invoiced = new SelectionCriteria();
        invoiced.addCondition("finalinvoice", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
        // Only the hotel note has a line tied to an invoice, and its status code is expected to be
        // null in this result.
        List<DTOPackingNote> final_ = work.run(() -> pd.getDetailsCollection("1", invoiced, false));
        assertEquals(List.of(7001L), List.of(final_.get(0).getNoteNumber()));
        assertNull(final_.get(0).getStatusCode());

        work.run(() -> { pd.remove(clinic); return null; });
        // With empty criteria, only the hotel note remains.
        assertEquals(1, work.run(() -> pd.getDetailsCollection("", new SelectionCriteria(), false)).size());
    }

    /**
     * Every scan is for container C1 at point 41 with transaction type 511; a null prevStayID
     * leaves the previous stay unset.
     */
    private static ContainerScan scan(Timestamp time, long stayID, Long prevStayID) {
        ContainerScan scan = new ContainerScan();
        scan.setScanTimestamp(time);
        scan.setBusinessUnit(new BusinessUnit(1));
        scan.setPrimaryID("C1");
        scan.setDistributionPoint(new DistributionPoint(41));
        scan.setContainerType(new ContainerType(1));
        scan.setStay(new Stay(stayID));
        scan.setPrevStay(prevStayID == null ? null : new Stay(prevStayID));
        scan.setTransactionType(new TransactionType(511));
        return scan;
    }

    /**
     * The notes differ only in number and distribution point; every other reference points at a
     * seeded row with ID 1.
     */
    private static PackingNote packingNote(long distributionPointID, long number) {
        PackingNote note = new PackingNote();
        note.setNoteNumber(number);
        note.setDeliveryDate(Date.valueOf("2026-12-11"));
        note.setStatus(new Status(1));
        note.setDistributionPoint(new DistributionPoint(distributionPointID));
        note.setDeliveryPoint(new obvatia.bl.customer.DeliveryPoint(1));
        note.setPlantDepartment(new obvatia.bl.plant.PlantDepartment(1));
        note.setTransportArticle(new obvatia.bl.customer.TransportArticle(1));
        note.setProcessBU(new BusinessUnit(1));
        note.setInvoiceBU(new BusinessUnit(1));
        note.setRoute(new Route(1));
        return note;
    }
}
