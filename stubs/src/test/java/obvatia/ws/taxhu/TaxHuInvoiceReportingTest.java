package obvatia.ws.taxhu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.billing.HuTaxToken;
import obvatia.bl.billing.ProcessExportInvoicesTaxHu;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.exceptions.ServerArchipelException;
import obvatia.stubs.taxhu.TaxHuInvoiceServiceStandIn;
import obvatia.ws.taxhu.clientrestws.ManageInvoiceRequestAdapter;
import obvatia.ws.taxhu.clientrestws.TaxHuInvoiceServiceClient;
import obvatia.ws.taxhu.types.InvoiceData;
import obvatia.ws.taxhu.types.ManageInvoiceRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A Hungarian plant's invoices reported by its plant process, run by the server's scheduler, to the stand-in of the
 * tax authority's invoice service; a request with a token the service did not give refused.
 */
class TaxHuInvoiceReportingTest {

    private static final String DB = "jdbc:h2:mem:taxhu;MODE=Oracle;DB_CLOSE_DELAY=-1";

    private static final String EXCHANGE_KEY = "0123456789abcdef";

    private static TaxHuInvoiceServiceStandIn service;

    @BeforeAll
    static void start() throws Exception {
        service = new TaxHuInvoiceServiceStandIn(0);
        service.addUser("plantuser", "secret", "signkey", EXCHANGE_KEY, "12345678");
        TestServer.start(DB);
        TestServer.sql(DB, "insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS, INVOICEAMOUNTDECIMALS) values (1, 'HUF', 2, 0)",
                "insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (2, 'HU', 1)",
                "insert into PLANT (PLANT_ID, CODE, NAME, COUNTRY_ID, SYSUSERPROFILE_ID) values (3, 'HU1', 'Mosoda', 2, 7)",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (5, 'BU5', 3)",
                "insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, BUSINESSUNIT_ID) values (7, 'BATCH', 5)",
                "insert into ADDRESS (ADDRESS_ID, STREET, CITY, STATE, ZIPCODE) values (8, 'Fo utca 1', 'Budapest', 'HU', '1011')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, VATNUMBER, COUNTRY_ID, INVOICEADDRESS_ID) values (21, 1001, 'Szalloda', '87654321-2-41', 2, 8)",
                "insert into TAXGROUP (TAXGROUP_ID, CODE, TAXRATE) values (9, 'AFA27', 27)",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, CUSTOMER_ID, DEBTOR_ID, INVOICEBUSINESSUNIT_ID, CURRENCY_ID, "
                        + "TOTALAMOUNTEXCLVAT, TOTALAMOUNTINCLVAT, PAYTHISAMOUNT) values (91, 5001, date '2026-12-01', 21, 21, 5, 1, 1000, 1270, 1270)",
                "insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, BILLEDQTY, PRICE, AMOUNT, TAXGROUP_ID) "
                        + "values (92, 91, 1, 'Towels', 40, 25, 1000, 9)",
                "insert into PLANTTAXEXPORTSETTINGS (PLANTTAXEXPORTSETTINGS_ID, PLANT_ID, SERVICEURL, LOGIN, PASSWORD, SIGNATUREKEY, EXCHANGEKEY, TAXNUMBER) "
                        + "values (1, 3, '" + service.getURL() + "', 'plantuser', 'secret', 'signkey', '" + EXCHANGE_KEY + "', '12345678')",
                "insert into PROCESS (PROCESS_ID, DESCRIPTION, BEANCLASS, METHODNAME, LOGFILENAME) values (1, 'Tax report', '"
                        + ProcessExportInvoicesTaxHu.class.getName() + "', 'exportInvoices', 'TaxHu')",
                "insert into PLANTPROCESS (PLANTPROCESS_ID, PLANT_ID, PROCESS_ID, APPSERVERCLUSTER_ID, PARAMETERVALUES, NEXTRUN, INTERVALMINUTES) "
                        + "select 11, 3, 1, APPSERVERCLUSTER_ID, '', sysdate - 1 / 1440, 1440 from APPSERVERCLUSTER where CODE = 'MAIN'");
    }

    @AfterAll
    static void stop() {
        Main.stop();
        service.stop();
    }

    @Test
    void thePlantsNewInvoicesAreReported() throws Exception {
        for (int i = 0; i < 120 && TestServer.query(DB, "select STATUS from PLANTPROCESSHISTORY where PLANTPROCESS_ID = 11 and ENDTIMESTAMP is not null").isEmpty(); i++)
            Thread.sleep(500);
        assertEquals("T1", TestServer.query(DB, "select TAXHUTRANSACTIONID from INVOICEHEADER where INVOICEHEADER_ID = 91"));
        List<InvoiceData> invoices = service.getInvoices("T1");
        assertEquals("5001", invoices.get(0).getInvoiceNumber());
        assertEquals("87654321", invoices.get(0).getInvoiceMain().getInvoiceHead().getCustomerInfo().getCustomerTaxNumber().getTaxpayerId());
        assertEquals("1000", invoices.get(0).getInvoiceMain().getInvoiceLines().getLine().get(0).getLineAmountsNormal().getLineNetAmount().toPlainString());
        assertEquals("270", invoices.get(0).getInvoiceMain().getInvoiceSummary().getSummaryNormal().getInvoiceVatAmount().toPlainString());
    }

    @Test
    void aTokenTheServiceDidNotGiveIsRefused() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EXCHANGE_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        HuTaxToken forged = new HuTaxToken(Base64.getEncoder().encodeToString(cipher.doFinal("forged".getBytes(StandardCharsets.UTF_8))), EXCHANGE_KEY);
        PlantTaxExportSettings settings = new PlantTaxExportSettings();
        settings.setServiceURL(service.getURL());
        settings.setLogin("plantuser");
        settings.setPassword("secret");
        settings.setSignatureKey("signkey");
        settings.setTaxNumber("12345678");
        ManageInvoiceRequest request = new ManageInvoiceRequestAdapter<>(List.of(), forged, settings, new Plant()).convert();
        ServerArchipelException refused = assertThrows(ServerArchipelException.class, () -> new TaxHuInvoiceServiceClient(settings).manageInvoice(request));
        assertTrue(refused.getMessage().startsWith("INVALID_EXCHANGE_TOKEN"), refused.getMessage());
    }
}
