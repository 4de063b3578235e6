package obvatia.forms.billing;

import obvatia.forms.TestClient;

/**
 * The invoices statuses (type IN: 1 unsettled, 2 settled, 3 cancelled) and a customer (1001, business unit BU1)
 * with a client and an invoice of each status, all of today, on a client logged in to a server started in-test.
 */
public final class BillingTestData {

    private BillingTestData() {
    }

    public static void start(String name) throws Exception {
        TestClient.start(name);
        // Invoices 30, 31 and 32 have statuses 1, 2 and 3, so each status list holds one. They
        // refer to customer 10 and client 20 by these IDs. current_date makes them all of today.
        TestClient.sql("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (1, 'IN', '1'), (2, 'IN', '2'), (3, 'IN', '3')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, MAINCUSTOMERTYPE) values (10, 1001, 'Care home', 1, 1)",
                "insert into CLIENT (CLIENT_ID, CUSTOMER_ID, CLIENTNUMBER, NAME) values (20, 10, 1, 'Mr Adams')",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, STATUS_ID, INVOICEDATE, CUSTOMER_ID, CLIENT_ID, INVOICEBUSINESSUNIT_ID, "
                        + "PAYTHISAMOUNT) values (30, 5001, 1, current_date, 10, 20, 1, 12.5), (31, 5002, 2, current_date, 10, 20, 1, 20), "
                        + "(32, 5003, 3, current_date, 10, 20, 1, 7)");
    }
}
