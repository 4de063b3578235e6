/*
 * Runs the customer procedures, each through the path its real caller uses: inside work.run, as a
 * plant process through TestServer.runPlantProcess, or as a remote call through TestServer.remote.
 * Setup starts an in-memory server and a session built in memory, with user 5, language EN, plant
 * P1, business unit BU1 and workstation 7. It also seeds customer 1001 with one department,
 * distribution point 7 and two product lines (sheet and towel, both size L). Each test adds its
 * own rows with ids that don't overlap, runs one procedure and checks the resulting rows. Tests
 * that log also check the newest log file through lastLog, which BatchJobsTest uses as well. All
 * tests share one database, so rows one test inserts stay visible to the others.
 */
package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.scan.RagReason;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.TestWork;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The customer procedures, each run as its caller runs it, on customers, products and routes put in the database.
 */
class CustomerProceduresTest {

    /**
     * This TestWork bean runs the seed SQL, reads rows back as space-joined strings with nulls
     * shown as "-", and runs lambdas through run. A failure inside run is passed on to the caller.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("customerprocedures");
        // Profile 5 is also the SYSUSERPROFILE row that the order form test inserts and sets as
        // plant 1's user.
        SysUserProfile user = new SysUserProfile(5);
        user.setFullName("Anna Smith");
        Session session = new Session(user);
        Language english = new Language(1);
        english.setCode("EN");
        Plant plant = new Plant(1);
        plant.setCode("P1");
        plant.setLanguage(english);
        BusinessUnit businessUnit = new BusinessUnit(1);
        businessUnit.setCode("BU1");
        businessUnit.setPlant(plant);
        // The session's workstation has id 7. The sales person log rows record WORKSTATION_ID 7,
        // while the order form, run as a plant process, reports WS1 from the server's settings
        // instead.
        Workstation workstation = new Workstation(7);
        workstation.setCode("PC7");
        session.setCurrentLanguage(english);
        session.setCurrentBusinessUnit(businessUnit);
        session.setWorkstation(workstation);
        // The session has to be started before the bean is fetched and the first work.run call.
        AppServer.startSession(session);
        work = Main.getBean(TestWork.class);
        work.sql("insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (1, 'BU1', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (21, 1001, 'Hotel', 1)",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (31, 21, 1, 'Rooms')",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (41, 31, 7)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (51, 'SHEET')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (52, 'TOWEL')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (61, 'L')",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (71, 41, 51, 61)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (72, 41, 52, 61)");
    }

    @AfterAll
    static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void budgetProtectionIsEnforcedWhenACustomerOrProductIsStored() throws Exception {
        // Products 151 and 152 are type 1 with material maintenance protection 1 and 0, and 153 is
        // type 2, so the three product lines of customer 23 each receive a different share of the
        // customer's protection.
        work.sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (201, 'BPAUTOSETPLPCFROMCUST', '0')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (23, 1003, 'Clinic')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (25, 1005, 'Shop')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (33, 23, 1)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (43, 33, 1)",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, MATERIALMAINTENANCEPROTECTION) values (151, 'BLANKET', 1, 1)",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, MATERIALMAINTENANCEPROTECTION) values (152, 'MOP', 1, 0)",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (153, 'JACKET', 2)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID) values (181, 23, 151)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID) values (182, 23, 152)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID) values (183, 23, 153)");
        IPDCustomer pdCustomer = Main.getBean(IPDCustomer.class);
        // The 'I' flag makes store insert a protection for customer 23 with 5 percent material
        // maintenance, garment maintenance and garment loss.
        CustomerBudgetProtection protection = new CustomerBudgetProtection(23);
        protection.setDbFlag('I');
        protection.setMaterialMaintenacePercentage(5);
        protection.setGarmentMaintenance(true);
        protection.setGarmentLoss(true);
        work.run(() -> store(pdCustomer, 23, protection, null));
        // The protection row's id equals the customer id, which is what the join uses. The Y/N
        // columns are the flags as set, followed by whether MBYOPERC is above zero.
        assertEquals(List.of("221211 5.0 Y N Y N N"), work.rows("select C.GARMENTINSURANCE, B.MATERIALMAINTENANCEPERC, B.GARMENTMAINTENANCE, "
                + "B.GARMENTSETUP, B.GARMENTLOSS, B.GARMENTREPAIR, case when B.MBYOPERC > 0 then 'Y' else 'N' end from CUSTOMER C "
                + "join CUSTOMERBUDGETPROTECTION B on B.CUSTOMERBUDGETPROTECTION_ID = C.CUSTOMER_ID"));
        assertEquals(List.of("43 Y Y N Y N N", "181 Y N N N N N", "182 N N N N N N", "183 N Y N Y N N"), protections());

        IPDProduct pdProduct = Main.getBean(IPDProduct.class);
        work.run(() -> {
            Product blanket = new Product(151);
            pdProduct.loadInfo(blanket);
            blanket.setMaterialMaintenanceProtection(0);
            pdProduct.store(blanket);
            return null;
        });
        ContractComponentBgProtection repairOnly = new ContractComponentBgProtection();
        repairOnly.setGarmentRepair(true);
        // Enforcing with a component that sets only garment repair replaces the earlier flags
        // instead of adding to them.
        work.run(() -> Main.getBean(BudgetProtectionHelper.class).enforceCustomerBudgetProtection(23, repairOnly));
        assertEquals(List.of("43 N N N N Y N", "181 N N N N N N", "182 N N N N N N", "183 N N N N Y N"), protections());
        assertEquals(List.of("111121"), work.rows("select GARMENTINSURANCE from CUSTOMER where CUSTOMER_ID = 23"));

        CustomerBudgetProtection none = new CustomerBudgetProtection(25);
        none.setDbFlag('D');
        // Storing customer 25 with a protection flagged 'D' fails with a ServerArchipelException.
        assertThrows(ServerArchipelException.class, () -> work.run(() -> store(pdCustomer, 25, none, "Renamed shop")));
        // The rename made in the same failed store is not kept either, so the customer row is left
        // as inserted.
        assertEquals(List.of("Shop 111111"), work.rows("select NAME, GARMENTINSURANCE from CUSTOMER where CUSTOMER_ID = 25"));
    }

    @Test
    void salesPersonOfTheCustomersOfAZipCodeIsReplaced() throws Exception {
        work.sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (301, 1, 'LOGDESTINATION', '2')",
                "insert into EMPLOYEE (EMPLOYEE_ID, NAME) values (91, 'Old Rep')",
                "insert into EMPLOYEE (EMPLOYEE_ID, NAME) values (92, 'New Rep')",
                "insert into ADDRESS (ADDRESS_ID, ZIPCODE) values (95, '1234AB')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, VISITADDRESS_ID, SALESPERSON_ID) values (24, 1004, 'Spa', 95, 91)",
                "insert into ACTIVITY (ACTIVITY_ID, CODE) values (96, 'LIN')",
                "insert into CUSTOMERACTIVITIES (ACTIVITY_ID, CUSTOMER_ID, SALESPERSON_ID) values (96, 24, 91)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, SALESPERSON_ID) values (191, 24, 51, 61, 91)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SALESPERSON_ID) values (192, 24, 52, 92)");
        ProxyCallbackProgressListener pl = new ProxyCallbackProgressListener(new CallbackObject("salesperson"));
        UpdateSalesPerson update = Main.getBean(UpdateSalesPerson.class);
        // Zip "9999" matches no customer, so the run only logs that there is nothing to change.
        work.run(() -> { update.updateSalesPerson(pl, 1, "9999", 1, 91, "Old Rep", 92, "New Rep", true, "UPDATESALESPERSON"); return null; });
        assertTrue(lastLog("", "UpdateSalesPerson").contains("No customer of the zip code has the sales person to change."));

        // Zip "1234" finds customer 24, whose zip is "1234AB".
        work.run(() -> { update.updateSalesPerson(pl, 2, "1234", 1, 91, "Old Rep", 92, "New Rep", true, "UPDATESALESPERSON"); return null; });
        // All four places now hold rep 92: the customer, its activity and both product lines.
        assertEquals(List.of("92 92 92 92"), work.rows("select C.SALESPERSON_ID, A.SALESPERSON_ID, L1.SALESPERSON_ID, L2.SALESPERSON_ID from CUSTOMER C "
                + "join CUSTOMERACTIVITIES A on A.CUSTOMER_ID = C.CUSTOMER_ID join PRODUCTLISTPERCUSTOMER L1 on L1.PRODUCTLISTPERCUSTOMER_ID = 191 "
                + "join PRODUCTLISTPERCUSTOMER L2 on L2.PRODUCTLISTPERCUSTOMER_ID = 192 where C.CUSTOMER_ID = 24"));
        List<String> log = lastLog("", "UpdateSalesPerson");
        // The log lists each changed item with the customer, zip and old rep, one line for the
        // activity and one for the sheet product of size L.
        assertTrue(log.contains("Spa                          1234AB         Old Rep        LIN"));
        assertTrue(log.contains("Spa                          1234AB         Old Rep                          SHEET          L"));
        // ABSLOGPROCESSJOB is shared by the whole class, so the count covers job parts from every
        // test run before this assertion. The joined job carries plant 1, the session's
        // workstation 7 and WRITEALSOINFILE Y.
        assertEquals(List.of("2 UPDATESALESPERSON 1 7 Y"), work.rows("select count(*), max(P.PROCESSNAME), max(J.PLANT_ID), max(J.WORKSTATION_ID), "
                + "max(J.WRITEALSOINFILE) from ABSLOGPROCESSJOB J join ABSLOGPROCESSJOBPART P on P.ABSLOGPROCESSJOB_ID = J.ABSLOGPROCESSJOB_ID "
                + "where J.ENDTIMESTAMP >= J.STARTTIMESTAMP"));
    }

    @Test
    void priceListOfAMainAccountIsInheritedByItsCustomers() throws Exception {
        // Hotel North and Hotel South have main account 26. South already has price list 5 of type
        // 2 from the same start day that the main account's list will use.
        work.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (26, 1006, 'Hotel chain')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, MAINACCOUNT_ID) values (27, 1007, 'Hotel North', 26)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, MAINACCOUNT_ID) values (28, 1008, 'Hotel South', 26)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE) values (5, 'GPL')",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRICETYPE, DATEACTIVE) "
                        + "values (1001, 28, 5, 2, date '2026-01-01')");
        // The main account's price list exists only in memory; no PRICELISTPERCUSTOMER row is
        // stored for customer 26, so priceLists never shows 26.
        PriceListPerCustomer plpc = new PriceListPerCustomer();
        plpc.setCustomer(new Customer(26));
        plpc.setGeneralPriceList(new GeneralPriceList(5));
        plpc.setPriceType((short) 2);
        plpc.setDateActive(Date.valueOf("2026-01-01"));
        PriceListPerCustomer moved = new PriceListPerCustomer();
        moved.setCustomer(new Customer(26));
        moved.setGeneralPriceList(new GeneralPriceList(5));
        moved.setPriceType((short) 2);
        moved.setDateActive(Date.valueOf("2026-02-01"));
        CallbackObject pl = new CallbackObject("inherit");
        InheritPriceListFromMAInterface inherit = Main.getBean(InheritPriceListFromMAInterface.class);
        // With only the first flag set, the main account's list is added to each customer under
        // it. South, which already has the same list, is skipped, and each customer gets one
        // message on the callback.
        work.run(() -> { inherit.inheritPriceListMA(true, false, false, pl, null, plpc); return null; });
        assertEquals(List.of("27 2026-01-01", "28 2026-01-01"), priceLists());
        // The messages come out in customer order, 1007 before 1008, and both mention the customer
        // number and name.
        assertEquals(List.of("Price list of the main account added to customer 1007 Hotel North",
                "Price list of the main account not added, the customer has it already: 1008 Hotel South"), pl.createUpdate(0).getMessages());
        assertTrue(lastLog("", "CreatePriceListsOfMasterAccount").contains("Price list of the main account added to customer 1007 Hotel North"));

        // With only the second flag set, the old list plpc is replaced by moved. Both customers'
        // rows, including South's own earlier row, now start on the new day. The callback may be
        // null here.
        work.run(() -> { inherit.inheritPriceListMA(false, true, false, null, plpc, moved); return null; });
        assertEquals(List.of("27 2026-02-01", "28 2026-02-01"), priceLists());
        // With only the third flag set, moved is removed from both customers, so no row with list
        // 5 remains.
        work.run(() -> { inherit.inheritPriceListMA(false, false, true, null, null, moved); return null; });
        assertEquals(List.of(), priceLists());
    }

    @Test
    void standardDeliveryLinesEndingInAPeriodAreRenewed() throws Exception {
        work.sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (401, 1, 'ALLOWDUPLICATECPL', 'Y')",
                "insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER) values (1, 4)",
                "update CUSTOMER set CLUSTERCODE = 'A', INVOICEFREQUENCY_ID = 1 where CUSTOMER_ID = 21",
                "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE, FIXEDRENTQUANTITY) "
                        + "values (1001, 71, date '2026-01-01', date '2026-03-31', 10)",
                "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE, FIXEDRENTQUANTITY) "
                        + "values (1002, 72, date '2026-01-01', date '2026-03-15', 6)",
                "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE, FIXEDRENTQUANTITY) "
                        + "values (1003, 72, date '2026-03-16', date '9999-12-31', 8)",
                "update STANDARDDELIVERYLINE set DELIVERYSCHEME_ID = 5 where STANDARDDELIVERYLINE_ID = 1001",
                "insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT, PREVIOUSAMOUNT) values (1001, 11, 4, 3)");
        ProxyCallbackProgressListener pl = new ProxyCallbackProgressListener(new CallbackObject("renewal"));
        // The first call's period starts after it ends, so no line ends in it and the run only
        // logs that. The bounds 1000 to 1999 and "A" to "Z" enclose customer number 1001 and its
        // cluster code A.
        work.run(() -> { renewal().processRenewal(pl, date("2026-04-01"), date("2026-03-01"), 1000, 1999, "A", "Z", 1, " ", "Z", false); return null; });
        assertTrue(lastLog("processes", "CPLRenewal").contains("No standard delivery line ends in the period."));

        work.run(() -> { renewal().processRenewal(pl, date("2026-03-01"), date("2026-03-31"), 1000, 1999, "A", "Z", 1, " ", "Z", false); return null; });
        assertEquals(List.of("71 2026-01-01 2026-03-31 10", "71 2026-04-01 9999-12-31 10", "72 2026-01-01 2026-03-15 6", "72 2026-03-16 9999-12-31 8"),
                work.rows("select PRODUCTLISTPERDISTRIBPOINT_ID, to_char(DATEACTIVE, 'YYYY-MM-DD'), to_char(DATEINACTIVE, 'YYYY-MM-DD'), FIXEDRENTQUANTITY "
                        + "from STANDARDDELIVERYLINE order by 1, 2"));
        // The renewed line copies the delivery scheme and the day amount, with both the amount and
        // the previous amount.
        assertEquals(List.of("5 11 4 3"), work.rows("select L.DELIVERYSCHEME_ID, A.DAY_ID, A.AMOUNT, A.PREVIOUSAMOUNT from STANDARDDELIVERYLINE L, STANDARDDELIVERYAMOUNT A "
                + "where A.STANDARDDELIVERYLINE_ID = L.STANDARDDELIVERYLINE_ID and L.DATEACTIVE = date '2026-04-01'"));
        List<String> log = lastLog("processes", "CPLRenewal");
        assertTrue(log.contains("1001           7      SHEET          L                             01-01-2026  01-04-2026  Renewed"));
        assertTrue(log.contains("1001           7      TOWEL          L                             01-01-2026  16-03-2026  Exists"));
        assertTrue(log.contains("Lines renewed: 1"));
    }

    /** The renewal as its manager makes it: in its transaction, where it reads its setting. */
    private static CPLRenewal renewal() {
        return Main.getBean(CPLRenewal.class);
    }

    private static long date(String date) {
        // Date.valueOf reads the text as midnight in the JVM's time zone, and getTime turns it
        // into milliseconds, the form processRenewal takes its period in.
        return Date.valueOf(date).getTime();
    }

    private static List<String> priceLists() throws Exception {
        // Only list 5 is read, one row per customer in customer order, so customer 26's in-memory
        // list never shows up.
        return work.rows("select CUSTOMER_ID, to_char(DATEACTIVE, 'YYYY-MM-DD') from PRICELISTPERCUSTOMER where GENERALPRICELIST_ID = 5 order by 1");
    }

    @Test
    void orderFormsOfTheStopsOfARouteArePrintedToXML(@TempDir Path forms) throws Exception {
        // Route 61 with control 71 is printed. Its stop 83 points at return route 62, which holds
        // driving day 1 and the packing deadline. EXPDIRXMLORDERFORM first names a folder that is
        // not there.
        work.sql("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')",
                "insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, BUSINESSUNIT_ID) values (5, 'ANNA', 1)",
                "update PLANT set LANGUAGE_ID = 1, SYSUSERPROFILE_ID = 5 where PLANT_ID = 1",
                "insert into WORKSTATION (WORKSTATION_ID, CODE) values (1, 'WS1')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (501, 1, 'EXPDIRXMLORDERFORM', '" + forms.resolve("none") + "')",
                "insert into DEPOT (DEPOT_ID, CODE, DESCRIPTION) values (1, 'D1', 'North depot')",
                "insert into DAY (DAY_ID, DAYNUMBER) values (1, 1)",
                "insert into DAY_DESC (DAY_ID, LANGUAGE_ID, CODE, DESCRIPTION) values (1, 1, 'MO', 'Monday')",
                "insert into EMPLOYEE (EMPLOYEE_ID, NAME, EMPLOYEENUMBER) values (93, 'Driver', 501)",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION, DRIVER_ID, DEPOT_ID, PRINTORDERFORM) values (61, 12, 'North', 93, 1, 1)",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER, DRIVER_ID, DRIVINGDAY_ID, PACKINGDAY_ID, PACKINGDEADLINE) values (62, 13, 93, 1, 1, time '07:30:00')",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE) values (71, 61, date '2026-06-10')",
                "insert into ADDRESS (ADDRESS_ID, STREET, ZIPCODE, CITY) values (97, 'Main 1', '1000AA', 'Ghent')",
                "insert into DELIVERYPOINT (DELIVERYPOINT_ID, CUSTOMER_ID, CODE, DESCRIPTION, DELIVERYADDRESS_ID) values (81, 21, 'DP1', 'Back door', 97)",
                "update DISTRIBUTIONPOINT set DELIVERYPOINT_ID = 81 where DISTRIBUTIONPOINT_ID = 41",
                "insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, DELIVERYPOINT_ID, STOPNUMBER, RETURNROUTE_ID, ROUTLISTINSTRUCTIONS, "
                        + "INSTRUCTIONSSTARTDATE, INSTRUCTIONSENDDATE) values (82, 61, 21, 81, 1, 62, 'Ring twice', date '2026-06-01', date '2026-06-30')",
                "insert into STOP (STOP_ID, ROUTECONTROL_ID, ROUTESTOP_ID, STOPNUMBER, CUSTOMER_ID, DELIVERYPOINT_ID) values (83, 71, 82, 1, 21, 81)",
                "insert into STOP (STOP_ID, ROUTECONTROL_ID, STOPNUMBER, CUSTOMER_ID) values (84, 71, 2, 23)",
                "insert into WEIGHINGCATEGORY (WEIGHINGCATEGORY_ID, CODE, ACTIVE, REWASH, RESIDENTIALLAUNDRY, EXTRAINPUT, LEGACYWEIGHINGCATEGORYCODE) "
                        + "values (91, 'WC1', 'Y', 'N', 'N', 'N', 'L1')",
                "insert into WEIGHINGCATEGORY_DESC (WEIGHINGCATEGORY_ID, LANGUAGE_ID, DESCRIPTION) values (91, 1, 'Flat linen')",
                "insert into WEIGHINGCATEGPERCUSTOMER (WEIGHINGCATEGPERCUSTOMER_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID) values (1001, 21, 91)",
                "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (51, 1, 'Sheet')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, DATEACTIVE, DATEINACTIVE) "
                        + "values (1101, 21, 51, date '2026-01-01', date '9999-12-31')");
        // as a plant process of plant 1 (its user 5, the workstation WS1 of the server's settings): the route control, the print location, stops
        String[] noFolder = TestServer.runPlantProcess(1, PrintXMLOrderForm.class, "exportOrderFormReportsToXML", "71;PRINTER1;83,84", "OrderForms");
        // runPlantProcess returns the status first and the message second. A missing export folder
        // gives status "4" and a message containing "does not exist".
        assertTrue(noFolder[0].equals("4") && noFolder[1].contains("does not exist"), noFolder[1]);

        work.sql("update SYSTEMSETTING set SETTINGVALUE = '" + forms + "' where SYSTEMSETTING_ID = 501");
        // Once the setting names the temp folder, the run ends with status "2" like the other
        // plant processes.
        assertEquals("2", TestServer.runPlantProcess(1, PrintXMLOrderForm.class, "exportOrderFormReportsToXML", "71;PRINTER1;83,84", "OrderForms")[0]);
        File[] files = forms.toFile().listFiles((dir, name) -> name.endsWith(".XML"));
        // Two stops are passed but only one file is written, for stop 83, which has a route stop
        // and a delivery point.
        assertEquals(1, files.length);
        // The file name carries business unit BU1, an 8-digit and a 6-digit stamp, then route 12,
        // stop 1, customer 1001 and delivery point DP1.
        assertTrue(files[0].getName().matches("Orderform_Sample_Client_BUBU1_\\d{8}_\\d{6}_12_1_1001_DP1\\.XML"), files[0].getName());
        String form = Files.readString(files[0].toPath());
        // Customer 1001 is shown as "1.001". The delivery day MO comes from DAY_DESC in language
        // 1. Tour 13 and the 07:30 packing start come from return route 62. The remark is the
        // legacy weighing category code L1. The instruction is shown because its window encloses
        // the driving date.
        for (String node : new String[] {"<WorkStationCode>WS1</WorkStationCode>", "<PrintLocation>PRINTER1</PrintLocation>", "<Customer Nr=\"1.001\">",
                "<Name>Hotel</Name>", "<Description>Back door</Description>", "<StreetNo>Main 1</StreetNo>", "<City>Ghent</City>",
                "<Tour Date=\"2026-06-10\">", "<DeliveryDay>MO</DeliveryDay>", "<TourID>12</TourID>", "<DriverID>501</DriverID>",
                "<Depot-Id>D1</Depot-Id>", "<TourID>13</TourID>", "<PackingStartTime>07:30</PackingStartTime>",
                "<WeighingCategory Code=\"WC1\">", "<Description>Flat linen</Description>", "<Remark>L1</Remark>",
                "<Product Code=\"SHEET\">Sheet</Product>", "<Instruction>Ring twice</Instruction>", "<Department Nr=\"1\">Rooms</Department>"})
            assertTrue(form.contains(node), node + " in " + form);
    }

    @Test
    void productListOfACustomerIsCopiedToOtherCustomers(@TempDir Path logs) throws Exception {
        // Customer 30 has apron 1201, which has a price, and bib 1202. Customer 31 already has the
        // bib and only becomes active later than the source lines, which decides the copied start
        // date.
        work.sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (601, 1, 'DELIVERYDAYS_US', 'N')",
                "insert into ACTIVITY (ACTIVITY_ID, CODE) values (270, 'COAT')",
                "insert into BUSINESSUNITACTIVITIES (BUSINESSUNIT_ID, ACTIVITY_ID) values (1, 270)",
                "insert into PRODUCTGROUP (PRODUCTGROUP_ID, CODE, ACTIVITY_ID) values (260, 'WORK', 270)",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (280, 'FOLD')",
                "insert into PRODUCT (PRODUCT_ID, CODE, PRODUCTGROUP_ID, TYPEOFMERCHANDISE) values (251, 'APRON', 260, 1)",
                "insert into PRODUCT (PRODUCT_ID, CODE, PRODUCTGROUP_ID, TYPEOFMERCHANDISE) values (252, 'BIB', 260, 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (30, 1030, 'Bakery', 1)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, DATEACTIVE) values (31, 1031, 'Butcher', 1, date '2026-02-01')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
                        + "DATEINACTIVE) values (1201, 30, 251, 61, 280, date '2020-01-01', date '9999-12-31')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
                        + "DATEINACTIVE) values (1202, 30, 252, 61, 280, date '2020-01-01', date '9999-12-31')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
                        + "DATEINACTIVE) values (1203, 31, 252, 61, 280, date '2020-01-01', date '9999-12-31')",
                "insert into CUSTOMERSPECIFICPRICE (CUSTOMERSPECIFICPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICETYPE, PRICE) values (1001, 1201, 2, 2.5)");
        // The log goes to a temporary file. The writer's try-with-resources closes it before the
        // file is read.
        File log = logs.resolve("copy.log").toFile();
        ProxyCallbackProgressListener pl = new ProxyCallbackProgressListener(new CallbackObject("copy"));
        work.run(() -> {
            try (FileEncodingWriter writer = new FileEncodingWriter(log)) {
                // Customer 30 is the source, and 1031 to 1031 limits the targets to customer 31.
                Main.getBean(ProductListPerCustomerAdditional.class).copyProductListPerCustomer(pl, writer, 30, -1, true, true, "", "", true, true,
                        false, false, false, 1031, 1031, false, -1, false, -1, false, -1, 1, true, true);
            }
            return null;
        });
        // The apron is copied with its size, finishing method and price 2.5. Its start moves from
        // the source line's earlier date to customer 31's own active date. The bib keeps customer
        // 31's earlier line without a price.
        assertEquals(List.of("31 251 61 280 2026-02-01 2.5", "31 252 61 280 2020-01-01 -"), work.rows("select L.CUSTOMER_ID, L.PRODUCT_ID, "
                + "L.SIZEDEFINITION_ID, L.FINISHINGMETHOD_ID, to_char(L.DATEACTIVE, 'YYYY-MM-DD'), P.PRICE from PRODUCTLISTPERCUSTOMER L left join "
                + "CUSTOMERSPECIFICPRICE P on P.PRODUCTLISTPERCUSTOMER_ID = L.PRODUCTLISTPERCUSTOMER_ID where L.CUSTOMER_ID = 31 order by 2"));
        // The copy also gives customer 31 product group 260 as active, plus activity 270 of that
        // group.
        assertEquals(List.of("260 Y 270"), work.rows("select G.PRODUCTGROUP_ID, G.ACTIVE, A.ACTIVITY_ID from PRODUCTGROUPPERCUSTOMER G "
                + "join CUSTOMERACTIVITIES A on A.CUSTOMER_ID = G.CUSTOMER_ID where G.CUSTOMER_ID = 31"));
        List<String> lines = Files.readAllLines(log.toPath());
        // The bib line is reported as not copied because customer 31 already has it. That accounts
        // for the one skipped line next to the one copied line.
        assertTrue(lines.contains("             BIB          L         FOLD       Already on the list: not copied"), String.join("\n", lines));
        assertTrue(lines.containsAll(List.of("Lines copied: 1", "Lines skipped: 1")));
    }

    @Test
    void lostCustomerIsRecordedInvoicedAndItsGarmentsRagged() throws Exception {
        // Customer 40 has two garments. G1 has 50 washes and full fixed info, while G2 has a
        // fixed-info row without dates. Replacement list 6 prices the shirt at 20 in size L, and
        // invoice line types 24 and 25 are enabled for plant 1.
        work.sql("insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS, INVOICEAMOUNTDECIMALS) values (1, 'EUR', 2, 2)",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, CURRENCY_ID) values (40, 1040, 'Lost hotel', 1, 1)",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (701, 1, 'RESVALUEAFTER', 'RV1')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (702, 1, 'LOSTREVENUEPERCAFTER', '80')",
                "insert into RESIDUALVALUESCHEME (RESIDUALVALUESCHEME_ID, CODE, NORMALLIFETIME, NORMALWASHES) values (1, 'RV1', 100, 200)",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (62, '*')",
                "insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, CODE, DESCRIPTION) values (24, 24, 'RV', 'Residual value')",
                "insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, CODE, DESCRIPTION) values (25, 25, 'LR', 'Lost revenue')",
                "insert into PLANTINVOICELINETYPE (PLANT_ID, INVOICELINETYPE_ID) values (1, 24)",
                "insert into PLANTINVOICELINETYPE (PLANT_ID, INVOICELINETYPE_ID) values (1, 25)",
                "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (11, 'IN', '1')",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (351, 'SHIRT', 2)",
                "insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (351, 1, 'Shirt')",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE) values (6, 'REPL')",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE) values (7, 'RENT')",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRICETYPE, DATEACTIVE) "
                        + "values (1006, 40, 6, 3, date '2020-01-01')",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRICETYPE, DATEACTIVE) "
                        + "values (1007, 40, 7, 2, date '2020-01-01')",
                "insert into GENERALPRICELISTPRICE (GENERALPRICELISTPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, PRICE, DATEACTIVE) "
                        + "values (1, 6, 351, 61, 20, date '2020-01-01')",
                "insert into GENERALPRICELISTPRICE (GENERALPRICELISTPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, PRICE, DATEACTIVE) "
                        + "values (2, 7, 351, 62, 1.5, date '2020-01-01')",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, IDCODE, PRODUCT_ID, SIZEDEFINITION_ID, RELATEDCUSTOMER_ID, WASHESTOTAL) values (401, 'G1', 351, 61, 40, 50)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, IDCODE, PRODUCT_ID, SIZEDEFINITION_ID, RELATEDCUSTOMER_ID) values (402, 'G2', 351, 61, 40)",
                "insert into UNIQUEITEMFIXEDINFO (UNIQUEITEMFIXEDINFO_ID, FIRSTISSUEDATE, LASTISSUEDATE, DAYSINCIRCPREVISSUE, ENDDATEFULLRENT) "
                        + "values (401, date '2025-01-01', date '2026-01-01', 350, date '2026-12-31')",
                "insert into UNIQUEITEMFIXEDINFO (UNIQUEITEMFIXEDINFO_ID) values (402)",
                "insert into SQITEMINCIRCULATION (SQITEMINCIRCULATION_ID, CUSTOMER_ID, PRODUCT_ID, QTYRENTEDPERPIECE, DATEACTIVE, DATEINACTIVE) "
                        + "values (1, 40, 351, 10, date '2020-01-01', date '9999-12-31')",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, CUSTOMER_ID, INVOICEDATE) values (1001, 9001, 40, date '2026-01-05')",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, CUSTOMER_ID, INVOICEDATE) values (1002, 9002, 40, date '2026-02-02')",
                "insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, PRODUCT_ID, AMOUNT) values (1001, 1001, 1, 351, 100)",
                "insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, PRODUCT_ID, AMOUNT) values (1002, 1002, 1, 351, 60)");
        ContractsPerCustomer contract = new ContractsPerCustomer();
        contract.setDateActive(Date.valueOf("2024-01-01"));
        // Every condition is added with the same two extra arguments, 1 and 9. The calculation
        // reads the customer, the dates, weeksLeft 10 and the contract from these names.
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", 1, new Customer(40), 9);
        sc.addCondition("action", 1, 2, 9);
        sc.addCondition("contractEndDate", 1, Date.valueOf("2026-12-31"), 9);
        sc.addCondition("lostDate", 1, Date.valueOf("2026-06-01"), 9);
        sc.addCondition("weeksLeft", 1, 10, 9);
        sc.addCondition("contractspercust", 1, contract, 9);
        sc.addCondition("selectedAnswer", 1, 1, 9);
        // The two steps are called through the remote interface, as a client would, not inside
        // work.run.
        IRecordLostCustomerProcedures procedures = TestServer.remote(IRecordLostCustomerProcedures.class);
        // The result carries generatedInvoiceHeader and logFileName, and the finalize step needs
        // both passed back.
        SelectionCriteria result = procedures.recordLostCustomer_calcResValAndCreateInvoice(new CallbackObject("lost"), sc);
        // The customer gets the lost date, weeksLeft 10 and 52.0. The lost-revenue invoice line
        // below is 520.0, ten times that amount.
        assertEquals(List.of("2026-06-01 10 52.0"), work.rows("select to_char(LOSTDATE, 'YYYY-MM-DD'), CONTRACTWEEKSLEFT, LOSTREVENUEAMOUNT from CUSTOMER "
                + "where CUSTOMER_ID = 40"));
        // Only G1 is valued: 28.429 percent of the replacement price 20. G2 has no issue date.
        assertEquals(List.of("401 28.429 20.0"), work.rows("select UNIQUEITEM_ID, RESIDUALVALUEPERC, PRICE from RESIDUALVALUELOSTCUSTOMER"));
        InvoiceHeader invoice = (InvoiceHeader) result.getConditionForField("generatedInvoiceHeader").value;
        // The residual value line is 20 × 28.429% = 5.6858, rounded to 5.69 for a currency with 2
        // decimals. Adding the 520.0 line gives the prebilled 525.69. The invoice number is still
        // 0 at this point.
        assertEquals(List.of("0 525.69 24 5.69", "0 525.69 25 520.0"), work.rows("select H.INVOICENUMBER, H.PREBILLEDAMOUNT, L.INVOICELINETYPE_ID, L.AMOUNT "
                + "from INVOICEHEADER H join INVOICELINE L on L.INVOICEHEADER_ID = H.INVOICEHEADER_ID where H.INVOICEHEADER_ID = " + invoice.getID() + " order by 3"));

        SelectionCriteria finalize = new SelectionCriteria();
        finalize.addCondition("generatedInvoiceHeader", 1, invoice, 9);
        finalize.addCondition("logFileName", 1, result.getConditionForField("logFileName").value, 9);
        finalize.addCondition("reasonCode", 1, new ReasonCode(3), 9);
        finalize.addCondition("ragReason", 1, new RagReason(4), 9);
        // Finalizing numbers the invoice and rags the garments with the given reason code 3 and
        // rag reason 4, which only need to exist as ids in the columns.
        InvoiceHeader finalized = procedures.recordLostCust_FinalizeInvAndRagGarments(new CallbackObject("final"), finalize);
        assertTrue(finalized.getInvoiceNumber() > 0);
        // The finalized invoice gets a number above 0 and status 11.
        assertEquals(List.of(finalized.getInvoiceNumber() + " 11"), work.rows("select INVOICENUMBER, STATUS_ID from INVOICEHEADER where INVOICEHEADER_ID = "
                + invoice.getID()));
        // G1 gets rag reason 4, reason code 3 and the invoice as its rag invoice. G2, which was
        // not valued, keeps null reasons and rag invoice 0.
        assertEquals(List.of("401 4 3 " + invoice.getID(), "402 - - 0"), work.rows("select UNIQUEITEMFIXEDINFO_ID, RAGREASON_ID, REASONCODE_ID, "
                + "RAGINVOICEHEADER_ID from UNIQUEITEMFIXEDINFO order by 1"));
        // The log sits in its own folder, named after the customer number 1040.
        List<String> log = lastLog("RecordLostCustomer", "RecordLostCustomer_1040");
        assertTrue(log.contains("Garment G2 has no issue date: not valued"), String.join("\n", log));
        // The garment line pads its columns with spaces, so it is matched by pattern rather than
        // equality.
        assertTrue(log.stream().anyMatch(line -> line.matches(" *G1 +SHIRT +Shirt +L .*")), String.join("\n", log));
        assertTrue(log.contains("Invoice created: " + finalized.getInvoiceNumber()));
    }

    /**
     * This is a helper for work.run: it returns null so it can be the lambda's result.
     */
    private static Object store(IPDCustomer pdCustomer, long customerID, CustomerBudgetProtection protection, String name) throws Exception {
        Customer customer = new Customer(customerID);
        // The customer is loaded first so that store writes back its existing fields, with only
        // the protection and the optional name changed.
        pdCustomer.load(customer);
        customer.setCustomerBudgetProtection(protection);
        // A null name leaves the loaded name unchanged.
        if (name != null)
            customer.setName(name);
        pdCustomer.store(customer);
        return null;
    }

    private static List<String> protections() throws Exception {
        // Distribution point and product line protections are read as one list ordered by id.
        // Distribution point ids (43) and product line ids (181 to 183) don't overlap, so the
        // order stays fixed.
        return work.rows("select DISTRIBPOINTBGPROTECTION_ID, MATERIALMAINTENANCE, GARMENTMAINTENANCE, GARMENTSETUP, GARMENTLOSS, GARMENTREPAIR, "
                + "MBYOPROTECTION from DISTRIBPOINTBGPROTECTION union all select PLPCBUDGETPROTECTION_ID, MATERIALMAINTENANCE, GARMENTMAINTENANCE, "
                + "GARMENTSETUP, GARMENTLOSS, GARMENTREPAIR, MBYOPROTECTION from PLPCBUDGETPROTECTION order by 1");
    }

    /** The lines of the newest log of the process in the folder of the server's log folder. */
    static List<String> lastLog(String folder, String process) throws Exception {
        // An empty folder reads the log folder itself. The process name must be followed by '_',
        // so "Job1" does not pick up a "Job10_" file. A missing folder makes listFiles return
        // null, and no matching file makes get fail.
        File[] logs = new File(ABSFolders.getInstance().getLogFolder(), folder).listFiles((dir, name) -> name.startsWith(process + "_"));
        // The newest file is the one with the latest modification time. Trailing spaces are
        // stripped, so expected lines are written without their padding.
        return Files.readAllLines(Arrays.stream(logs).max(Comparator.comparingLong(File::lastModified)).get().toPath())
                .stream().map(String::stripTrailing).collect(Collectors.toList());
    }
}
