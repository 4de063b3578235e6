/*
 * Tests the mobile devices' web services as a remote client sees them. The server is started once
 * on a shared in-memory database holding a plant, a device profile, a web user, customers, routes,
 * a packing note and items, and then the test logs in over the proxy. Every test calls the one
 * manager obtained there, so each test's writes stay visible to the tests that run after it. The
 * route assistant's calls report their errors by throwing, and the tests read the error code from
 * the exception. The other assistants' calls report theirs in the error code of the returned DTO.
 */
package obvatia.bl.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.session.AppServer;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.MobileWebUserDTO;
import obvatia.dto.ga.GAResponseDTO;
import obvatia.dto.ga.GAScanTransactionDTO;
import obvatia.dto.id.ItemDispenseSyncronizeRequestDTO;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAOccupancyLevelsTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAResponseDTO;
import obvatia.dto.la.LAScanTransactionDTO;
import obvatia.dto.pa.PAContainerTrackingDTO;
import obvatia.dto.pa.PAPackingNScanRequestDTO;
import obvatia.dto.ra.MobileDeviceDataDTO;
import obvatia.dto.ra.RouteDownloadedDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.dto.si.SIClientItemDTO;
import obvatia.exceptions.WebServicesException;
import obvatia.proxy.ProxyAppServer;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * What serves the mobile devices logs in to the started server and calls its web services' manager over the remote
 * bridge, on a plant, web users, customers, routes, packing notes and items put in the database.
 */
class WebservicesMgrTest {

    /**
     * H2 keeps the named in-memory database alive while no connection is open (DB_CLOSE_DELAY=-1),
     * so the rows inserted in start() survive between calls. Oracle mode and NON_KEYWORDS let DAY
     * and YEAR be used as plain table and column names.
     */
    private static final String DB = "jdbc:h2:mem:mobile;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=DAY,YEAR";

    /**
     * Taken once per run. It stamps the uploaded transactions and gives the expected driving date,
     * which must equal the current_date written into ROUTECONTROL.
     */
    private static final Timestamp NOW = new Timestamp(System.currentTimeMillis());

    /**
     * This manager is shared by all tests and is set only in start(), after the login.
     */
    private static IWebservicesMgr mgr;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(DB);
        // The web user nurse is linked to customer 1 only, so the data of customer 2 (Hotel, with
        // item E002) must be refused. Route control 1 is driven by employee 1, whose number is 77,
        // while route control 2 names driver 2, for whom no employee row exists. The packing note
        // hangs on route control 1 and distribution point 1.
        sql("insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (1, 'BU1', 1)",
                "insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, PASSWORD, BUSINESSUNIT_ID) values (1, 'DEVICES', 'secret', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 1001, 'Hospital')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (2, 1002, 'Hotel')",
                "insert into WEBUSER (WEBUSER_ID, LOGINNAME, PASSWORD, NAME) values (1, 'nurse', 'pw', 'Nurse One')",
                "insert into WEBUSERCUSTOMER (WEBUSERCUSTOMER_ID, WEBUSER_ID, CUSTOMER_ID) values (1, 1, 1)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'SHEET')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (2, 'TOWEL')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, CUSTOMCODE) values (1, 1, 1, 'S1')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION, OCCUPANCY) values (1, 1, 10, 'Ward A', 20)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (1, 1, 1)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, COUNTSEQUENCE) values (1, 1, 1, 1)",
                "insert into DAY (DAY_ID, DAYNUMBER) values (1, 1)",
                "insert into NORMSTOCKAMOUNT (PRODUCTLISTPERDISTRIBPOINT_ID, DAY_ID, AMOUNT) values (1, 1, 40)",
                "insert into STOCKCOUNTSCHEDULE (STOCKCOUNTSCHEDULE_ID, CUSTOMER_ID, CODE, REPLENISHMENTTYPE) values (1, 1, 'WEEKLY', 1)",
                "insert into STOCKCOUNTSCHEDULEDAY (STOCKCOUNTSCHEDULE_ID, DAY_ID) values (1, 1)",
                "insert into WORKSTATION (WORKSTATION_ID, CODE) values (1, 'WS1')",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, NAME) values (1, 1, 'W1', 'Ann')",
                "insert into LOCKER (LOCKER_ID, CUSTOMER_ID, BANK, LOCKERSTATUS) values (1, 1, 'B1', 0)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, RELATEDCUSTOMER_ID, WEARER_ID, IDCODE, CLIENTCODE) values (1, 1, 1, 1, 'E001', 'C-1')",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, RELATEDCUSTOMER_ID, IDCODE) values (2, 2, 2, 'E002')",
                "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (10, 'PN', '10')",
                "insert into EMPLOYEE (EMPLOYEE_ID, NAME, EMPLOYEENUMBER, PLANT_ID) values (1, 'Dan', 77, 1)",
                "insert into MOBILEDEVICE (MOBILEDEVICE_ID, PLANT_ID, CODE) values (1, 1, 'PDA1')",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER) values (1, 5)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE, ROUTE_ID, PLANT_ID, DRIVER_ID) values (1, current_date, 1, 1, 1)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE, ROUTE_ID, PLANT_ID, DRIVER_ID) values (2, current_date, 1, 1, 2)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, ROUTECONTROL_ID, STOPNUMBER, DISTRIBUTIONPOINT_ID, STATUS_ID, DELIVERYDATE) "
                        + "values (1, 5001, 1, 3, 1, 10, current_date + 1)");
        // The client connects to the port the started AppServer listens on and logs in with the
        // DEVICES profile inserted above. Only then does it fetch the manager, so every call runs
        // under that login.
        ProxyAppServer server = ProxyAppServer.connect("localhost", AppServer.getInstance().getPortNumber());
        server.login("DEVICES", "secret");
        mgr = server.getWebservicesMgr();
    }

    @AfterAll
    static void stop() {
        // Stops the server that TestServer.start brought up, once all tests are done.
        Main.stop();
    }

    private static void sql(String... statements) throws Exception {
        TestServer.sql(DB, statements);
    }

    private static String query(String select) throws Exception {
        return TestServer.query(DB, select);
    }

    /**
     * Joins the error code, the web user's name and the customer list into one string, so that a
     * single assertEquals checks all three.
     */
    private static String customers(MobileWebUserDTO webUser) {
        return webUser.getErrorCode() + " " + webUser.getWebUserName() + " " + webUser.getCustomers();
    }

    /**
     * Fails the test unless the call throws WebServicesException, and otherwise returns that
     * exception's error code for comparison.
     */
    private static String errorCode(Executable call) {
        return assertThrows(WebServicesException.class, call).getErrorCode();
    }

    @Test
    void theRouteAssistantDownloadsItsRoutesMarksThemExportedAndUploadsItsTransactions() throws Exception {
        // The arguments are the version, an action text, employee number 77, plant P1 and device
        // PDA1. Only route control 1 comes back, because route control 2 belongs to another
        // driver.
        MobileDeviceDataDTO data = mgr.downloadAllData("2.1", "download", "77", "P1", "PDA1");
        assertEquals("OK [RouteDTO[routeControlID=1, routeNumber=5, drivingDate=" + new java.sql.Date(NOW.getTime()) + "]]",
                data.getErrorCode() + " " + data.getRoutes());
        assertEquals("[RouteDeliveryDTO[routeControlID=1, packingNoteID=1, noteNumber=5001, stopNumber=3, customerID=1, customerName=Hospital]]",
                data.getDeliveries().toString());
        // The download records the device's version 2.1 and leaves INITIALLOADREQUIRED set to N.
        assertEquals("2.1 N", query("select ROUTEASSISTANTVERSION, INITIALLOADREQUIRED from MOBILEDEVICE"));

        // Marking route control 1 as exported moves its POCKETPCSTATUS to 1.
        assertEquals("OK", mgr.markRoutesAsExportedToPDA("2.1", "export", "77", "P1", "PDA1", List.of(new RouteDownloadedDTO(1))));
        assertEquals("1", query("select POCKETPCSTATUS from ROUTECONTROL where ROUTECONTROL_ID = 1"));

        // a transaction on another driver's route control refuses the upload: nothing of it is kept
        TransactionDTO delivered = new TransactionDTO(1, 3, 0, 1, 12, NOW);
        // The first transaction in this list is valid on its own. It is still not stored, and the
        // status stays 1, so the upload is all or nothing.
        assertEquals("ERR_RC_001", errorCode(() -> mgr.uploadRouteData("2.1", "upload", "77", "P1", "PDA1",
                List.of(delivered, new TransactionDTO(2, 3, 0, 1, 1, NOW)))));
        assertEquals("0 1", query("select (select count(*) from ROUTETRANSACTION), POCKETPCSTATUS from ROUTECONTROL where ROUTECONTROL_ID = 1"));

        // The same valid transaction alone is accepted. The route's POCKETPCSTATUS then goes from
        // 1 to 2, and the stored row's MOBILEDEVICE_ID is 1, the id of PDA1.
        assertEquals("OK", mgr.uploadRouteData("2.1", "upload", "77", "P1", "PDA1", List.of(delivered)));
        assertEquals("1 3 1 1 12 2", query("select T.ROUTECONTROL_ID, T.ROUTETRANSACTIONTYPE_ID, T.MOBILEDEVICE_ID, T.PRODUCTLISTPERCUSTOMER_ID, "
                + "T.NUMBERVALUE1, R.POCKETPCSTATUS from ROUTETRANSACTION T, ROUTECONTROL R where R.ROUTECONTROL_ID = T.ROUTECONTROL_ID"));
        // its data came back: the route is no longer downloaded
        assertEquals("[]", mgr.downloadAllData("2.1", "download", "77", "P1", "PDA1").getRoutes().toString());
    }

    @Test
    void theLinenAssistantGetsItsCustomersDataAndRecordsCountsScansOccupancyAndCountOrder() throws Exception {
        // The web user logs in from device D1. Only Hospital is listed, because WEBUSERCUSTOMER
        // links nurse to customer 1 alone.
        assertEquals("OK Nurse One [MobileCustomerDTO[id=1, number=1001, name=Hospital]]", customers(mgr.loginWebUserAndRetrieveData("1", "nurse", "pw", "D1")));
        LAResponseDTO ui = mgr.downloadUIDataLA("1", 1, 1, true);
        // The single norm stock row comes back: distribution point product 1, day number 1, amount
        // 40.
        assertEquals("[LANormStockDTO[productListPerDistribPointID=1, dayNumber=1, amount=40]]", ui.getNormStock().toString());
        assertEquals("S1", mgr.downloadCustomerProductDataLA("1", 1, 1).getCustomerProducts().get(0).customCode());
        // Customer 2 is not one of nurse's customers, so the refusal comes back as ERR_CUST_001 in
        // the DTO rather than as an exception.
        assertEquals("ERR_CUST_001", mgr.downloadCustomerProductDataLA("1", 1, 2).getErrorCode());
        assertEquals("Ward A", mgr.downloadCustomerDepartmentDataLA(1).getDepartments().get(0).description());
        assertEquals(5001, mgr.downloadDeliveryDataLA(1).getDeliveries().get(0).noteNumber());
        assertEquals("SHEET", mgr.downloadCustomerPLPDDataLA(1).getDistributionPointProducts().get(0).productCode());
        assertEquals("WEEKLY", mgr.downloadReplSchedDataLA(1, 1).getReplenishmentSchedules().get(0).code());
        assertEquals(1, mgr.refreshCustomerDataLA(1).getCustomerProducts().size());

        DTOMobileDeviceInfo device = new DTOMobileDeviceInfo("1", "P1", "nurse", "D1");
        // The count of 35 is stored with the web user's id and the device code, and the stored row
        // has ORDERCONFIRMED set to Y.
        assertEquals(1, mgr.uploadCountTransactions(device, List.of(new LACountTransactionDTO(1, 35, NOW)), 1, true).getProcessed());
        assertEquals("1 D1 1 35 Y", query("select WEBUSER_ID, MOBILEDEVICECODE, PRODUCTLISTPERDISTRIBPOINT_ID, COUNTEDQUANTITY, ORDERCONFIRMED from LACOUNTTRANSACTION"));
        // of the two scans only the known item counts
        LAResponseDTO scans = mgr.uploadScanTransactions(device, List.of(new LAScanTransactionDTO("E001", 0, NOW), new LAScanTransactionDTO("X9", 0, NOW)), "WS1");
        // The error code stays OK even though X9 is unknown. Only the processed count shows that
        // one of the two scans was dropped.
        assertEquals("OK 1", scans.getErrorCode() + " " + scans.getProcessed());
        // The known item's last workstation becomes WS1, whose id is 1.
        assertEquals("1", query("select LASTWORKSTATION_ID from UNIQUEITEM where IDCODE = 'E001'"));
        // Department 1's occupancy changes from 20 to 24, and the count sequence of distribution
        // point product 1 changes from 1 to 7, as the query below checks.
        assertEquals(1, mgr.uploadOccupationLevelsTransactions(device, List.of(new LAOccupancyLevelsTransactionDTO(1, 24))).getProcessed());
        assertEquals(1, mgr.uploadProductSeqChangesTransactions(device, List.of(new LAProductSeqChangesTransactionDTO(1, 7))).getProcessed());
        assertEquals("24 7", query("select D.OCCUPANCY, L.COUNTSEQUENCE from DEPARTMENT D, PRODUCTLISTPERDISTRIBPOINT L"));
    }

    @Test
    void theGarmentAssistantGetsWearersLockersAndProductsAndRecordsItsScans() throws Exception {
        // The garment assistant has its own login, here from device D2, and answers with the same
        // web user and customers.
        assertEquals("OK Nurse One [MobileCustomerDTO[id=1, number=1001, name=Hospital]]", customers(mgr.loginWebUserAndRetrieveDataGA("1", "nurse", "pw", "D2")));
        assertEquals("Ann", mgr.downloadUIDataGA("1", 1, 1).getWearers().get(0).name());
        assertEquals("B1", mgr.downloadLockerDataGA("1", 1, 1).getLockers().get(0).bank());
        assertEquals("SHEET", mgr.downloadCustomerProductDataGA("1", 1, 1).getCustomerProducts().get(0).productCode());
        GAResponseDTO refreshed = mgr.refreshCustomerDataGA(1);
        // The refresh returns the customer's one product, SHEET, and its one department, Ward A.
        assertEquals("1 1", refreshed.getCustomerProducts().size() + " " + refreshed.getDepartments().size());
        GAResponseDTO scans = mgr.uploadScanTransactionsGA(List.of(new GAScanTransactionDTO("E001", 0, NOW)), "WS1");
        assertEquals("OK 1", scans.getErrorCode() + " " + scans.getProcessed());
        // The workstation code NONE matches no workstation, so the upload is refused with
        // ERR_WS_001.
        assertEquals("ERR_WS_001", mgr.uploadScanTransactionsGA(List.of(new GAScanTransactionDTO("E001", 0, NOW)), "NONE").getErrorCode());
    }

    @Test
    void theItemDispenserSynchronizesItsDispensedItemsAndGetsItsData() throws Exception {
        // One request carries the login, the workstation and the dispensed item codes. The answer
        // counts E001 as processed and sends back the items, departments and customer products.
        ItemDispenseWebUserDTO data = mgr.synchronizeDataItemDispense(new ItemDispenseSyncronizeRequestDTO("nurse", "pw", "WS1", 0, List.of("E001")));
        assertEquals("OK 1 [E001] 1 1", data.getErrorCode() + " " + data.getProcessed() + " " + data.getItems().stream().map(i -> i.idCode()).toList()
                + " " + data.getDepartments().size() + " " + data.getCustomerProducts().size());
        // With a wrong password the synchronization returns ERR_LOGIN_001 in its DTO instead of
        // throwing.
        assertEquals("ERR_LOGIN_001", mgr.synchronizeDataItemDispense(new ItemDispenseSyncronizeRequestDTO("nurse", "no", "WS1", 0, List.of())).getErrorCode());
    }

    @Test
    void theSITagFindsAnItemOfItsCustomersByItsIdOrClientCode() throws Exception {
        assertEquals("OK Nurse One [MobileCustomerDTO[id=1, number=1001, name=Hospital]]", customers(mgr.loginWebUserSI("1", "nurse", "pw", "D3")));
        // C-1 is the client code of item E001, so the item is found by its client code as well as
        // by its id code. Its wearer is Ann, and its customer is Hospital.
        SIClientItemDTO item = mgr.retrieveClientItemSI("C-1", 1, "1", "D3");
        assertEquals("OK E001 SHEET Hospital Ann", item.getErrorCode() + " " + item.getIdCode() + " " + item.getProductCode() + " "
                + item.getCustomerName() + " " + item.getWearerName());
        // the hotel's item is not the web user's
        assertEquals("ERR_SI_001", mgr.retrieveClientItemSI("E002", 1, "1", "D3").getErrorCode());
    }

    @Test
    void thePackingAssistantIsRefusedWithoutItsLicence() {
        DTOMobileDeviceInfo device = new DTOMobileDeviceInfo("1.0", "P1", "DEVICES", "PA1");
        // Each of the three packing calls answers ERR_LOGIN_011 even with empty request DTOs, so
        // the licence is checked before the request is used.
        assertEquals("ERR_LOGIN_011", mgr.loginPAUserAndRetrieveData(device).getErrorCode());
        assertEquals("ERR_LOGIN_011", mgr.scanPackingNote(device, new PAPackingNScanRequestDTO()).getErrorCode());
        assertEquals("ERR_LOGIN_011", mgr.getNumberOfContainersForPackingNote(device, new PAContainerTrackingDTO()).getErrorCode());
    }

    @Test
    void aWrongLoginAndAnUnknownPlantOrDeviceAreRefusedWithTheirErrors() {
        // A wrong password gives ERR_LOGIN_001 at login, and checkCredentialsForAuthentication
        // answers with a plain boolean for the same two cases.
        assertEquals("ERR_LOGIN_001", mgr.loginWebUserAndRetrieveData("1", "nurse", "wrong", "D1").getErrorCode());
        assertTrue(mgr.checkCredentialsForAuthentication("nurse", "pw"));
        assertFalse(mgr.checkCredentialsForAuthentication("nurse", "wrong"));
        // The plant NONE, the device NONE and the employee number 99 each match no row, and each
        // raises its own code: 002, 003 and 005.
        assertEquals("ERR_LOGIN_002", errorCode(() -> mgr.downloadAllData("2.1", "download", "77", "NONE", "PDA1")));
        assertEquals("ERR_LOGIN_003", errorCode(() -> mgr.downloadAllData("2.1", "download", "77", "P1", "NONE")));
        assertEquals("ERR_LOGIN_005", errorCode(() -> mgr.downloadAllData("2.1", "download", "99", "P1", "PDA1")));
        // The packing login on an unknown plant answers ERR_LOGIN_002, not the licence error, so
        // the plant is checked first.
        assertEquals("ERR_LOGIN_002", mgr.loginPAUserAndRetrieveData(new DTOMobileDeviceInfo("1.0", "NONE", "DEVICES", "PA1")).getErrorCode());
    }
}
