/*
 * Checks the client invoices form against BillingTestData's customer 1001: once the customer is
 * searched, its unsettled and settled lists each hold one invoice, and the list of all unsettled
 * invoices holds one.
 */
package obvatia.forms.billing;

import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.pwb.Client;
import obvatia.forms.TestClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client invoices (PWB): the customer's unsettled and settled invoices each with its client.
 */
class JMaintainClientInvoicesTest {

    @BeforeAll
    static void start() throws Exception {
        BillingTestData.start("maintainclientinvoices");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void clientInvoicesOfCustomerAreListed() throws Exception {
        JMaintainClientInvoices form = new JMaintainClientInvoices();
        onEdt(() -> form.srfCustomer.searchCustomer("1001"));
        assertEquals(1, form.customerUnsettledTable.getTableModel().getRowCount());
        // Model column 60 yields the invoice's Client object, here the one client seeded.
        Client client = (Client) form.customerUnsettledTable.getTableModel().getValueAt(0, 60);
        assertEquals("Mr Adams", client.getName());
        assertEquals(1, form.customerSettledTable.getTableModel().getRowCount());
        assertEquals(1, form.allUnsettledTable.getTableModel().getRowCount());
    }
}
