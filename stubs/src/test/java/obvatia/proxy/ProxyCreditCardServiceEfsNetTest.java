package obvatia.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.paymentservice.CreditCardServiceEfsNet;

import org.junit.jupiter.api.Test;

/**
 * The server's EFSNet proxy with the EFSNet stand-in on the classpath.
 */
class ProxyCreditCardServiceEfsNetTest {

    @Test
    void cardChargeIsDeclined() throws Exception {
        ProxyCreditCardServiceEfsNet efsNet = new ProxyCreditCardServiceEfsNet("https://efsnet.invalid/", "STORE1", "KEY1");
        efsNet.setDebug(true);
        assertTrue(efsNet.isEFSOnline());

        CreditCardServiceEfsNet.Response response = (CreditCardServiceEfsNet.Response) efsNet.chargeCreditCard(
                "4111111111111111", "2030", "12", 25.5, "INV-77", "123", "J SMITH");
        assertFalse(response.isApproved());
        assertEquals("INV-77", response.getReferenceNumber());
        assertEquals("Charge of 25.5 to the card ending 1111 declined", response.getMessage());
    }
}
