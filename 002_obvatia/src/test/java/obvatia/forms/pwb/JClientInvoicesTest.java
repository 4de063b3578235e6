/*
 * With customer 1001 and the client at index 1 chosen, expects one unsettled invoice, 5001. Filter
 * value 2 switches to settled invoices, the first being 5002 for 20.0, and a from-date of tomorrow
 * leaves none.
 */
package obvatia.forms.pwb;

import static obvatia.forms.TestClient.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.forms.TestClient;
import obvatia.forms.billing.BillingTestData;
import obvatia.models.billing.InvoiceHeaderTableModel;
import obvatia.util.ABSUtil;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The invoices of a client: the test (unsettled) ones, then the final (settled) ones since a date.
 */
class JClientInvoicesTest {

    @BeforeAll
    static void start() throws Exception {
        // The invoices and customer 1001 come from the shared billing test data.
        BillingTestData.start("clientinvoices");
    }

    @AfterAll
    static void stop() {
        TestClient.stop();
    }

    @Test
    void clientInvoicesAreListedByDate() throws Exception {
        JClientInvoices form = new JClientInvoices();
        ClientInvoicesTable invoices = form.invoicesTable;
        onEdt(() -> {
            form.srfCustomer.searchCustomer("1001");
            form.cmbClient.setSelectedIndex(1);
        });
        assertEquals(1, invoices.getTableModel().getRowCount());
        // Invoice numbers come back as Long, hence 5001L.
        assertEquals(5001L, invoices.getTableModel().getValueAt(0, InvoiceHeaderTableModel.INV_NUMBER));

        onEdt(() -> invoices.rbShowFilterInvoices.setSelectedValue(2));
        assertEquals(5002L, invoices.getTableModel().getValueAt(0, InvoiceHeaderTableModel.INV_NUMBER));
        assertEquals(20.0, invoices.getTableModel().getValueAt(0, InvoiceHeaderTableModel.FINAL_AMOUNT));

        // final invoices since tomorrow: none
        onEdt(() -> {
            // Tomorrow is the truncated system date plus one day; populate then reloads the table
            // with it.
            invoices.setFromDate(ABSUtil.getDatePlusDays(ABSUtil.getTruncSysdate(), 1));
            invoices.populate();
        });
        assertEquals(0, invoices.getTableModel().getRowCount());
    }
}
