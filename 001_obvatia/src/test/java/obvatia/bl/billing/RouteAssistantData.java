/*
 * Holds the seed rows that RouteAssistantTest runs in array order, through TestWork.sql, on an
 * empty in-memory database. Each of the two route controls of plant P1 ties one driver, reached
 * through his device PDA1 or PDA2, to one truck, one stop of customer 100 and one invoice: route
 * control 1 has invoice 5001, and route control 2 has invoice 5002. The rows use fixed ids, which
 * the test's uploads and queries refer to directly. Driving and invoice dates are current_date, so
 * the data is always for the day the test runs.
 */
package obvatia.bl.billing;

/**
 * A plant with two drivers, each with his device, truck and route control of today with one stop of a customer
 * and an invoice of the stop, in the database; reason codes, safety checks, taxes and invoice line types.
 */
final class RouteAssistantData {

    /**
     * Holds only the constant, so it is never instantiated.
     */
    private RouteAssistantData() {
    }

    /**
     * Only invoice 5001's line is marked for the minimum-amount calculation and has a tax group,
     * and its customer has a minimum of 150 and is taxable at the NY rate of 8. This is why only
     * the merge test, which uploads 5001, sees a minimum line of 55 and a tax line of 7.6. Invoice
     * line types 17 and 18 are the ids that test queries for those lines. Reason code B, id 1, is
     * the code that both uploads send with their adjustments. Status ids 1 to 3 are the invoice
     * statuses, and the uploads move an invoice from 1 to 2.
     */
    static final String[] SQL = {
            "insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')",
            "insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (1, 'USD', 2)",
            "insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'US', 1)",
            "insert into ADDRESS (ADDRESS_ID, STREET, CITY, STATE, ZIPCODE) values (1, '1 Mill Road', 'Albany', 'NY', '12201')",
            "insert into ADDRESS (ADDRESS_ID, STREET, CITY, STATE, ZIPCODE) values (2, '5 Main Street', 'Troy', 'NY', '12180')",
            "insert into PLANT (PLANT_ID, CODE, NAME, COUNTRY_ID, LANGUAGE_ID, ADDRESS_ID) values (1, 'P1', 'Albany plant', 1, 1, 1)",
            "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (1, 'BU1', 1)",
            "insert into MOBILEDEVICE (MOBILEDEVICE_ID, PLANT_ID, CODE) values (1, 1, 'PDA1')",
            "insert into MOBILEDEVICE (MOBILEDEVICE_ID, PLANT_ID, CODE) values (2, 1, 'PDA2')",
            "insert into EMPLOYEE (EMPLOYEE_ID, NAME, EMPLOYEENUMBER, PLANT_ID, MOBILEDEVICE_ID, PDANUMBER) values (1, 'Dan Driver', 77, 1, 1, 1)",
            "insert into EMPLOYEE (EMPLOYEE_ID, NAME, EMPLOYEENUMBER, PLANT_ID, MOBILEDEVICE_ID, PDANUMBER) values (2, 'Uma Driver', 78, 1, 2, 2)",
            "insert into TRUCK (TRUCK_ID, PLANT_ID, CODE, DESCRIPTION) values (1, 1, 'T1', 'Box truck')",
            "insert into TRUCK (TRUCK_ID, PLANT_ID, CODE, DESCRIPTION) values (2, 1, 'T2', 'Van')",
            "insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION, DRIVER_ID, PLANT_ID) values (1, 10, 'Troy north', 1, 1)",
            "insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE, ROUTE_ID, PLANT_ID, DRIVER_ID, TRUCK_ID) values (1, current_date, 1, 1, 1, 1)",
            "insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE, ROUTE_ID, PLANT_ID, DRIVER_ID, TRUCK_ID) values (2, current_date, 1, 1, 2, 2)",
            "insert into STATES (STATES_ID, CODE, NAME, COUNTRY_ID) values (1, 'NY', 'New York', 1)",
            "insert into TAXRATE (TAXRATE_ID, STATES_ID, TAXTYPE, STARTDATE, RATE) values (1, 1, 1, date '2000-01-01', 8)",
            "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, LANGUAGE_ID, COUNTRY_ID, CURRENCY_ID, STATES_ID, VISITADDRESS_ID, DEFAULTBUSINESSUNIT_ID,"
                    + " MINIMUMINVOICEAMOUNT, TAXABLE) values (1, 100, 'Troy Hotel', 1, 1, 1, 1, 2, 1, 150, 'Y')",
            "insert into STOP (STOP_ID, ROUTECONTROL_ID, STOPNUMBER, CUSTOMER_ID) values (1, 1, 1, 1)",
            "insert into STOP (STOP_ID, ROUTECONTROL_ID, STOPNUMBER, CUSTOMER_ID) values (2, 2, 1, 1)",
            "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (1, 'IN', '1')",
            "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (2, 'IN', '2')",
            "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (3, 'IN', '3')",
            "insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, CODE, DESCRIPTION, TAXTYPE) values (1, 1, 'PRODUCT', 'Product', 1)",
            "insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, CODE, DESCRIPTION, TAXTYPE) values (17, 17, 'MIN', 'Minimum invoice amount', 1)",
            "insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, CODE, DESCRIPTION, TAXTYPE) values (18, 18, 'TAX', 'Tax', 1)",
            "insert into TAXGROUP (TAXGROUP_ID, CODE, COUNTRY_ID) values (1, 'STD', 1)",
            "insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'SHIRT')",
            "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, CUSTOMER_ID, STOP_ID, STATUS_ID, PREBILLEDAMOUNT, PAYTHISAMOUNT)"
                    + " values (1, 5001, current_date, 1, 1, 1, 100, 100)",
            "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, CUSTOMER_ID, STOP_ID, STATUS_ID, PREBILLEDAMOUNT, PAYTHISAMOUNT)"
                    + " values (2, 5002, current_date, 1, 2, 1, 100, 100)",
            "insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, INVOICELINETYPE_ID, CODE, DESCRIPTION, PRODUCT_ID, BILLEDQTY, PRICE, AMOUNT,"
                    + " TAXGROUP_ID, INCLMININVAMOUNTCALC) values (101, 1, 1, 1, 'SHIRT', 'Shirt', 1, 10, 10, 100, 1, 'Y')",
            "insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, INVOICELINETYPE_ID, CODE, DESCRIPTION, PRODUCT_ID, BILLEDQTY, PRICE, AMOUNT)"
                    + " values (102, 2, 1, 1, 'SHIRT', 'Shirt', 1, 10, 10, 100)",
            "insert into REASONCODE (REASONCODE_ID, CODE, INVOICEADJUSTMENT, AFFECTSCURRENTINVOICE, EXPORTTOHANDHELD, EXPORTTORA) values (1, 'B', 1, 'Y', 'Y', 'Y')",
            "insert into REASONCODE_DESC (REASONCODE_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Billing correction')",
            "insert into SAFETYCHECK (SAFETYCHECK_ID, PLANT_ID, CODE, DESCRIPTION, FREQUENCY) values (1, 1, 'BRK', 'Brakes', 1)",
            "insert into SAFETYCHECKPERTRUCK (SAFETYCHECKPERTRUCK_ID, TRUCK_ID, SAFETYCHECK_ID) values (1, 1, 1)",
            "insert into SAFETYCHECKPERTRUCK (SAFETYCHECKPERTRUCK_ID, TRUCK_ID, SAFETYCHECK_ID) values (2, 2, 1)",
            "insert into CONTACTCATEGORY (CONTACTCATEGORY_ID, CODE) values (1, 'COMPL')",
            "insert into CONTACTCATEGORY_DESC (CONTACTCATEGORY_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Complaint')",
            "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (1, 'SETTLEMENTACTIVE', 'Y')",
            "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (2, 'LOGDESTINATION', 'target/log')",
            "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (3, 'DEBUG_LEVEL', '1')"};
}
